package prireto.samsung.galaxy.sii;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.Facebook;

import java.io.IOException;

/**
 * The "Get in sync" tab: posts the config's wall post through Face.facebook, which Drip makes.
 */
public class Face extends Activity implements View.OnClickListener {
	public static Facebook facebook;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button post = new Button(this);
		post.setText("Post " + splash.FULL_PRODUCT_NAME + " news to your wall");
		post.setOnClickListener(this);
		setContentView(post);
	}

	public void onClick(View v) {
		Bundle wallPost = new Bundle();
		wallPost.putString("name", splash.wallPostTitle);
		wallPost.putString("description", splash.wallPostDescription);
		try {
			facebook.request("me/feed", wallPost, "POST");
			Toast.makeText(this, "Posted to your wall", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, "Can't post to your wall now", Toast.LENGTH_SHORT).show();
		}
	}
}
