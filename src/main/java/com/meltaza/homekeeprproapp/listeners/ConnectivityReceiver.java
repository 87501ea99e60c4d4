package com.meltaza.homekeeprproapp.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives connectivity changes and, when no network is left, sends the "CONNECTION_LOST_ACTION"
 * broadcast that the activities listen for.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!haveNetworkConnection(context)) {
			context.sendBroadcast(new Intent("CONNECTION_LOST_ACTION"));
		}
	}

	/**
	 * True when any network is connected or connecting.
	 */
	public static boolean haveNetworkConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}
}
