/*
 * A started service base that gives subclasses the same analytics helpers as the activities. An
 * analytics session opens in onCreate and closes in onDestroy, and each hit sends the hostname and
 * API level custom variables first.
 */
package com.mitemex.android.jv.bibleis;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class BibleIsService extends Service {

    protected static String LOG_TAG;
	private GoogleAnalyticsTracker tracker;
	
	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	// A fixed name, where the activities use their class name.
    	LOG_TAG = "BibleIsService";
    	tracker = GoogleAnalyticsTracker.getInstance();	// Google Analytics
		tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	tracker.stopSession();
    }
    
    protected void trackEvent(String category, String action, String label, int value) {
    	if (tracker != null) {

    		setCustomVar(1, "hostname", "Android", 3);
    		setCustomVar(2, "api_level", Build.VERSION.SDK, 3);

    		tracker.trackEvent(category, action, label, value);
    	}
    }
    
    protected void trackPageView(String pageview) {
    	// Null page names are dropped, and all other names are sent with a leading slash.
    	if (tracker != null && pageview != null) {

    		setCustomVar(1, "hostname", "Android", 3);
    		setCustomVar(2, "api_level", Build.VERSION.SDK, 3);

    		tracker.trackPageView("/" + pageview);
    	}
    }
    
    protected void setCustomVar(int index, String name, String value, int scope) {
    	if (tracker != null) {
    		tracker.setCustomVar(index, name, value, scope);
    	}
    }
    
}
