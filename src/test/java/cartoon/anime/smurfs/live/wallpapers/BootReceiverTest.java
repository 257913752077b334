/*
 * Checks that the manifest registers BootReceiver, and only it, for ACTION_BOOT_COMPLETED. It then
 * checks that delivering that broadcast runs the receiver far enough that a log appears under the
 * SendDroid tag, which the SendDroid stub writes when it is constructed.
 */
package cartoon.anime.smurfs.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	@Test
	public void bootCompletedRunsTheReceiverThroughTheManifest() {
		Context context = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// A second receiver for the same action would fail the size check.
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(boot, 0);
		assertEquals(1, receivers.size());
		assertEquals(BootReceiver.class.getName(), receivers.get(0).activityInfo.name);

		context.sendBroadcast(boot);
		// sendBroadcast only queues delivery on the main looper; idling it runs the receiver
		// before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowLog.getLogsForTag("SendDroid").isEmpty());
	}
}
