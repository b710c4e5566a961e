// Stand-in for the Flurry analytics SDK (its service is not rebuilt): keeps the open sessions.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {
	public static final List<Context> sessions = new ArrayList<Context>();

	/**
	 * The API key is ignored here.
	 */
	public static void onStartSession(Context context, String apiKey) {
		sessions.add(context);
	}

	public static void onEndSession(Context context) {
		sessions.remove(context);
	}
}
