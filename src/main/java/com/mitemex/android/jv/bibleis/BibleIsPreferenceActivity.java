/*
 * A PreferenceActivity base that mirrors the other activity bases. onCreate forces the locale,
 * registers a receiver for the package's network error broadcast and opens an analytics session,
 * and onDestroy releases the receiver and closes the session. Setting a content view reshapes the
 * title and the text of every text view with ArabicUtilities. It has the same event, page view and
 * custom variable helpers, without the digit translation.
 */
package com.mitemex.android.jv.bibleis;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mitemex.android.jv.bibleis.utility.NetworkErrorReceiver;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.amr.arabic.ArabicUtilities;

public class BibleIsPreferenceActivity extends PreferenceActivity {
	/**
	 * Static, so it is shared across instances and holds the local class name of whichever
	 * instance was created last.
	 */
	protected static String LOG_TAG;
	private GoogleAnalyticsTracker tracker;
	/**
	 * Ensures the receiver is registered at most once, and unregistered only while it is
	 * registered.
	 */
	private boolean mIsNetworkErrorReceiverRegistered = false;
	private NetworkErrorReceiver mNetworkErrorReceiver = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	if ( !"jv".equals("") ) {
    		BibleIs.forceLocalization(this, "jv");
    	}
    	
    	// Register activity to receive network error broadcasts
    	registerReceivers();
    	LOG_TAG = getLocalClassName();
    	
    	tracker = GoogleAnalyticsTracker.getInstance();	// Google Analytics
		tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The forced locale is reapplied because a configuration change may carry another locale.
		if ( !"jv".equals("") ) {
    		BibleIs.forceLocalization(this, "jv");
    	}
	}
    
    @Override
    protected void onDestroy() {
    	unregisterReceivers();
    	tracker.stopSession();
    	super.onDestroy();
    }
    
    @Override
	public boolean onSearchRequested() {
		// While DISABLE_KEYBOARD is set, returning false suppresses the search UI.
		return BibleIs.DISABLE_KEYBOARD ? false: super.onSearchRequested();
	}
    
    @Override
    public void setContentView(View view) {
    	// Reshaping can only reach views after super has attached them; the View overload is the
    	// only one that triggers it.
    	super.setContentView(view);
    	applyReshaper();
    }
    
    private void registerReceivers() {
    	if (!mIsNetworkErrorReceiverRegistered) {
    		mNetworkErrorReceiver = new NetworkErrorReceiver();
    		IntentFilter filter = new IntentFilter("com.mitemex.android.jv.bibleis.NETWORK_ERROR");
        	registerReceiver(mNetworkErrorReceiver, filter);
        	mIsNetworkErrorReceiverRegistered = true;
        }
    }
    
    private void unregisterReceivers() {
    	// Unregister activity from receiving network error broadcasts
    	if (mIsNetworkErrorReceiverRegistered) {
    		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    		// registered, so the flag is checked first.
    		unregisterReceiver(mNetworkErrorReceiver);
        	mNetworkErrorReceiver = null;
        	mIsNetworkErrorReceiverRegistered = false;
        }
    }
    
    protected void applyReshaper() {
    	setTitle(ArabicUtilities.reshape((String) getTitle()));
    	
    	View view = this.findViewById(android.R.id.content);
        
        applyReshaper(view);
    }
    
    /**
     * Depth-first walk from the given view. An EditText, being a TextView, has both its hint and
     * its text reshaped. Other TextViews have their text reshaped, and every other view is
     * recursed into, though only ViewGroups have children.
     */
    protected void applyReshaper(View view) {
        ViewGroup vg = null;
        if(view instanceof ViewGroup){
        	vg = (ViewGroup)view;
        }
        
        if(vg!=null){
	        for (int i = 0; i < vg.getChildCount(); i++) {
	            View v = vg.getChildAt(i);
	            
	            if(v instanceof EditText){
	            	// Replace hint text with reshaped value
	            	CharSequence hint = ((EditText)v).getHint();
	            	if(hint!=null && !hint.toString().equals("")){
	            		((EditText)v).setHint( ArabicUtilities.reshape(hint.toString()) );
	            	}
	            }
	            
			    if (v instanceof TextView) {
			    	// Replace display text with reshaped value
			        ((TextView) v).setText(ArabicUtilities.reshape(((TextView) v).getText().toString()));
			    } 
			    else{
			        // Not a TextView, so recurse in case it holds children
			        applyReshaper(v);
			    }
	        }
        }
    }
    
    protected void trackEvent(String category, String action, String label, int value) {
    	if (tracker != null) {

    		// Slots 1 and 2 are written again before every event.
    		setCustomVar(1, "hostname", "Android", 3);
    		setCustomVar(2, "api_level", Build.VERSION.SDK, 3);

    		tracker.trackEvent(category, action, label, value);
    	}
    }
    
    protected void trackPageView(String pageview) {
    	if (tracker != null && pageview != null) {

    		setCustomVar(1, "hostname", "Android", 3);
    		setCustomVar(2, "api_level", Build.VERSION.SDK, 3);

    		// Page names get a leading slash, and a null name sends nothing.
    		tracker.trackPageView("/" + pageview);
    	}
    }
    
    protected void setCustomVar(int index, String name, String value, int scope) {
    	if (tracker != null) {
    		tracker.setCustomVar(index, name, value, scope);
    	}
    }

}
