/*
 * A base activity that screens can extend to share the same setup. In onCreate it forces the app
 * locale, registers a receiver for the package's network error broadcast and starts an analytics
 * session; onDestroy unregisters the receiver and stops the session. Setting a content view
 * reshapes the title and every text view through ArabicUtilities. Subclasses also get helpers for
 * analytics hits and for writing numbers with localized digits.
 */
package com.mitemex.android.jv.bibleis;

import android.app.Activity;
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

public class BibleIsActivity extends Activity
{
	/**
	 * Static, so all instances share it; it holds the local class name of whichever instance ran
	 * onCreate last.
	 */
	protected static String LOG_TAG;
	protected GoogleAnalyticsTracker tracker;
	/**
	 * Passed to BibleIs.getTranslatedDigits. Nothing in this class changes it, so it stays true
	 * unless a subclass sets it.
	 */
	protected boolean mHasNetworkConn = true;
	
	/**
	 * Filled on the first getTranslatedNumber call and reused by every later call, whatever
	 * language code that call passes.
	 */
	protected String[] mTranslatedDigits = null;
	/**
	 * Keeps the receiver registered at most once, and lets it be unregistered only while it is
	 * registered.
	 */
	private boolean mIsNetworkErrorReceiverRegistered = false;
	private NetworkErrorReceiver mNetworkErrorReceiver = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

    	LOG_TAG = getLocalClassName();
    	
    	if ( !"jv".equals("") ) {
    		BibleIs.forceLocalization(this, "jv");
    	}

    	// Register activity to receive network error broadcasts    	
    	registerReceivers();

    	tracker = GoogleAnalyticsTracker.getInstance();	// Google Analytics
		tracker.startNewSession("UA-XXXXXXXX-X", 20, this);
		
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change can carry a different locale, so the forced locale is applied
		// again.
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
		// Returning false keeps the search UI from opening while DISABLE_KEYBOARD is set.
		return BibleIs.DISABLE_KEYBOARD ? false: super.onSearchRequested();
	}
    
    @Override
    public void setContentView(View view) {
    	// The views must be attached before applyReshaper can find them, so super runs first. Only
    	// this View overload triggers reshaping.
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
    		// registered, which the flag check prevents.
    		unregisterReceiver(mNetworkErrorReceiver);
        	mNetworkErrorReceiver = null;
        	mIsNetworkErrorReceiverRegistered = false;
        }
    }
    
    protected void applyReshaper() {
    	setTitle(ArabicUtilities.reshape((String) getTitle()));
    	
    	// android.R.id.content is the frame that holds the content view, so the walk covers
    	// everything passed to setContentView.
    	View view = this.findViewById(android.R.id.content);
        
        applyReshaper(view);
    }
    
    /**
     * Walks the view tree depth first. An EditText is also a TextView, so both its hint and its
     * text are reshaped. Other TextViews get only their text reshaped. Any other view is recursed
     * into, and only a ViewGroup has children to visit.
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

    		// The same two custom variables are written to slots 1 and 2 before every hit.
    		setCustomVar(1, "hostname", "Android", 3);
    		setCustomVar(2, "api_level", Build.VERSION.SDK, 3);

    		tracker.trackEvent(category, action, label, value);
    	}
    }
    
    protected void trackPageView(String pageview) {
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
    
    /**
     * Maps each decimal digit of number to the first character of the matching mTranslatedDigits
     * entry, then reshapes the string. For 12, entries 1 and 2 supply the two characters, in that
     * order.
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
    			// A character that does not parse as a digit, such as a leading minus sign, leaves
    			// its slot holding the char default.
    			int digit = Integer.parseInt(number_str.substring(i, i+1));
    			translated_digits[i] = mTranslatedDigits[digit].charAt(0);
    		}
    		catch (Exception ex) {}
    	}
    	
    	return ArabicUtilities.reshape(new String(translated_digits));
    }

}
