// Stand-in for the Facebook SDK (sign-in and Facebook's servers are not rebuilt): keeps each
// request it is asked to make, such as a wall post, and sends nothing.
package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Facebook {
	public final String appId;
	/** Each request's parameters, with its "graphPath" and "method" added. */
	public final List<Bundle> requests = new ArrayList<Bundle>();

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Answers with a count-based id, not Facebook's reply as in the SDK.
	 */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		Bundle kept = new Bundle(parameters);
		kept.putString("graphPath", graphPath);
		kept.putString("method", httpMethod);
		requests.add(kept);
		return "{\"id\":\"" + requests.size() + "\"}";
	}
}
