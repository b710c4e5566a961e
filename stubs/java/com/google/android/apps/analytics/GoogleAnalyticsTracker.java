// Stand-in for Google's analytics tracker (its service is not rebuilt): keeps the session, events and
// custom variables it is given; dispatch hands the events on to the log.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance;

	public String accountId;
	public final List<String> events = new ArrayList<String>();
	public final Map<Integer, String> customVars = new TreeMap<Integer, String>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	/**
	 * dispatchPeriod and context are ignored, so nothing dispatches on a timer as in the real
	 * tracker.
	 */
	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		events.add(category + " | " + action + " | " + label + " | " + value);
	}

	public synchronized boolean setCustomVar(int index, String name, String value, int scope) {
		customVars.put(index, name + "=" + value);
		return true;
	}

	public synchronized boolean dispatch() {
		for (String event : events)
			Log.i("GoogleAnalytics", accountId + ": " + event);
		events.clear();
		return true;
	}

	public void stopSession() {
		accountId = null;
	}
}
