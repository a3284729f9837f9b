/*
 * Stand-in for the Google Analytics SDK's tracker, which no registry serves. It sends nothing
 * anywhere: it logs each hit it is given, with the custom vars set at that time.
 */
package com.google.android.apps.analytics;

import java.util.Map;
import java.util.TreeMap;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String LOG_TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker sInstance;
	private final Map<Integer, String> mCustomVars = new TreeMap<Integer, String>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (sInstance == null) {
			sInstance = new GoogleAnalyticsTracker();
		}
		return sInstance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		Log.i(LOG_TAG, "session " + accountId + " started by " + context.getClass().getSimpleName());
	}

	public void stopSession() {
		Log.i(LOG_TAG, "session stopped");
	}

	public void setCustomVar(int index, String name, String value, int scope) {
		mCustomVars.put(index, name + "=" + value + " scope " + scope);
	}

	/**
	 * Only logs the hit; the real tracker stores it and sends it on dispatch.
	 */
	public void trackEvent(String category, String action, String label, int value) {
		Log.i(LOG_TAG, "event " + category + "/" + action + "/" + label + "/" + value + " " + mCustomVars);
	}

	public void trackPageView(String page) {
		Log.i(LOG_TAG, "pageview " + page + " " + mCustomVars);
	}
}
