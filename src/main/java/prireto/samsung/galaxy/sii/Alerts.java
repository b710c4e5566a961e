package prireto.samsung.galaxy.sii;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;

public class Alerts {

	/** An alert with the title and the HTML rendered as text, closed by OK. */
	public static void showAlert(String title, String html, Context context) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(Html.fromHtml(html))
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
