/*
 * On any broadcast it receives, creates an AdController with a fixed app id and calls
 * loadNotification, then constructs a SendDroid object with the app's package name.
 */
package cartoon.anime.smurfs.live.wallpapers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pad.android.xappad.AdController;
import com.senddroid.SendDroid;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AdController mycontroller = new AdController(context, "AD_CONTROLLER_APP_ID");
		mycontroller.loadNotification();
		new SendDroid(context, "SENDDROID_APP_ID", context.getPackageName(), true);
	}
}
