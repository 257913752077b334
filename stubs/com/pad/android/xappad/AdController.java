/*
 * Stand-in for the AdController of an ad SDK that is not available here. Ad services are not
 * rebuilt: it only logs what BootReceiver asks of it and does nothing more.
 */
package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

public class AdController {
	private static final String TAG = "AdController";
	private final String appId;

	public AdController(Context context, String appId) {
		this.appId = appId;
		Log.i(TAG, "created for " + appId);
	}

	public void loadNotification() {
		Log.i(TAG, "loadNotification for " + appId);
	}
}
