package prireto.samsung.galaxy.sii;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page at the site_name extra.
 */
public class About extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView page = new WebView(this);
		setContentView(page);
		page.loadUrl(getIntent().getStringExtra("site_name"));
	}
}
