/*
 * A ListActivity base with the same shared setup as BibleIsActivity. On creation it forces the
 * locale, registers a network error broadcast receiver and starts an analytics session, and on
 * destruction it unregisters the receiver and stops the session. Giving it a content view reshapes
 * the title and all text views with ArabicUtilities. Subclasses get analytics helpers and a way to
 * render numbers with localized digits.
 */
package com.mitemex.android.jv.bibleis;

import android.app.ListActivity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mitemex.android.jv.bibleis.utility.NetworkErrorReceiver;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.amr.arabic.ArabicUtilities;

public class BibleIsListActivity extends ListActivity {
	/**
	 * Static, so one value is shared by every instance: the local class name of the most recent
	 * instance to run onCreate.
	 */
	protected static String LOG_TAG;
	protected boolean mHasNetworkConn = true;
	/**
	 * Loaded lazily by getTranslatedNumber, then reused for later calls regardless of their
	 * language code.
	 */
	protected String[] mTranslatedDigits = null;
	private GoogleAnalyticsTracker tracker;
	/**
	 * Stops a second registration, and stops an unregister of a receiver that was never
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
		// A new configuration may bring a different locale, so the forced one is set again.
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
		// When DISABLE_KEYBOARD is set, returning false means the search UI is not shown.
		return BibleIs.DISABLE_KEYBOARD ? false: super.onSearchRequested();
	}
    
    @Override
    public void setContentView(View view) {
    	// The views are only searchable once super attaches them, so reshaping follows it. This
    	// View overload is the only one that reshapes.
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
    		// unregisterReceiver throws IllegalArgumentException for an unregistered receiver,
    		// which the flag guards against.
    		unregisterReceiver(mNetworkErrorReceiver);
        	mNetworkErrorReceiver = null;
        	mIsNetworkErrorReceiverRegistered = false;
        }
    }
    
    protected void applyReshaper() {
    	setTitle(ArabicUtilities.reshape((String) getTitle()));
    	
    	// The content frame contains whatever was set as the content view, so the traversal starts
    	// there.
    	View view = this.findViewById(android.R.id.content);
        
        applyReshaper(view);
    }
    
    /**
     * Recursive traversal of the view tree. EditText inherits from TextView, so it has its hint
     * and then its text reshaped. Plain TextViews have their text reshaped. Every other view is
     * recursed into, but only ViewGroups yield children.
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

    		setCustomVar(1, "hostname", "Android", 3);
    		setCustomVar(2, "api_level", Build.VERSION.SDK, 3);

    		tracker.trackEvent(category, action, label, value);
    	}
    }
    
    protected void trackPageView(String pageview) {
    	// Unlike BibleIsActivity, this passes pageview exactly as given, with no leading slash and
    	// no null check.
    	if (tracker != null) {

    		// Both custom variables are re-sent ahead of each tracked hit.
    		setCustomVar(1, "hostname", "Android", 3);
    		setCustomVar(2, "api_level", Build.VERSION.SDK, 3);

    		tracker.trackPageView(pageview);
    	}
    }
    
    protected void setCustomVar(int index, String name, String value, int scope) {
    	if (tracker != null) {
    		tracker.setCustomVar(index, name, value, scope);
    	}
    }
	
	/**
	 * Looks up each decimal digit of number in mTranslatedDigits, takes the first character of
	 * that entry, and reshapes the joined result. For 305, entries 3, 0 and 5 give the three
	 * characters.
	 */
	protected String getTranslatedNumber(Integer number, String lang_code)
	{ 	
		String number_str = String.valueOf(number);
		if(mTranslatedDigits==null) {
			mTranslatedDigits = BibleIs.getTranslatedDigits(this, lang_code, mHasNetworkConn);
		}
		
		final char[] translated_digits = new char[number_str.length()];
		
		if(lang_code == null || lang_code == ""){
			lang_code = BibleIs.getCurrentLanguageCode(this);
		}
		
    	for(int i=0; i<number_str.length(); i++) {
    		try {
    			// A character that fails to parse as a digit, such as a minus sign, leaves its
    			// slot as the char default.
    			int digit = Integer.parseInt(number_str.substring(i, i+1));
    			translated_digits[i] = mTranslatedDigits[digit].charAt(0);
    		}
    		catch (Exception ex) {}
    	}
    	
    	return ArabicUtilities.reshape(new String(translated_digits));
    }
}
