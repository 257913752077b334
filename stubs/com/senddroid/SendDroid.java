/*
 * Stand-in for the SendDroid ad SDK, which is not available here. Ad services are not rebuilt:
 * it only logs what BootReceiver asks of it and does nothing more.
 */
package com.senddroid;

import android.content.Context;
import android.util.Log;

public class SendDroid {
	public SendDroid(Context context, String appId, String packageName, boolean enabled) {
		Log.i("SendDroid", "registered " + packageName + " for " + appId + ", enabled " + enabled);
	}
}
