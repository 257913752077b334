/*
 * Plays one home-screen session end to end through EngineHost. It shows the engine, runs three
 * simulated seconds of ticks, taps at (240, 400), scrolls to the middle and runs half a second
 * more. It then saves the shared screen bitmap as a PNG.
 */
package cartoon.anime.smurfs.live.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the wallpaper on a home screen as Android would and writes its last frame to
 * target/wallpaper.png. Run it with `mvn -B test -Dtest=WallpaperStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {

	@Test
	public void start() throws Exception {
		EngineHost host = new EngineHost(false, 480, 800);
		host.show();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The tap comes before the offset change, so it is placed with whatever offset the engine
		// held until then.
		host.engine.onCommand(WallpaperManager.COMMAND_TAP, 240, 400, 0, null, false);
		host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
		// Half a second is about 12 more ticks at 40 ms each.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

		// A relative path, so the file lands under target in the working directory of the test
		// run.
		File png = new File("target/wallpaper.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality of 100 has no effect.
			host.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wallpaper frame written to " + png.getAbsolutePath());
	}
}
