package com.mitemex.android.jv.bibleis.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mitemex.android.jv.bibleis.R;

/**
 * Registered by each screen for com.mitemex.android.jv.bibleis.NETWORK_ERROR: tells the user that
 * the network can't be reached.
 */
public class NetworkErrorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is not read; every broadcast gives the same message.
		Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
	}
}
