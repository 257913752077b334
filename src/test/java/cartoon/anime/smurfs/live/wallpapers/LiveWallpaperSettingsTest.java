/*
 * Runs the settings activity under Robolectric with native graphics and checks it against the
 * engine and FileUtil. The three list preferences must show their defaults, and new values must
 * reach an engine built before the change. The save entry must write one JPEG for each drawable
 * pic_0 to pic_3.
 */
package cartoon.anime.smurfs.live.wallpapers;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperSettingsTest {

	@Test
	public void listsShowTheDefaultsAndAChoiceReachesARunningEngine() throws Exception {
		// The engine is built before the activity, so the later asserts show that it follows
		// changes while running, not only when it is created.
		LiveWallpaper.LiveEngine engine = new EngineHost(false, 480, 800).engine;
		LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		ListPreference item = (ListPreference) settings.findPreference("livewallpaper_rainbow_item");
		ListPreference level = (ListPreference) settings.findPreference("livewallpaper_rainbow_level");
		ListPreference second = (ListPreference) settings.findPreference("livewallpaper_rainbow_second");
		assertEquals("0", item.getValue());
		assertEquals("20", level.getValue());
		assertEquals("10", second.getValue());

		// The asserts that follow run without idling the looper, so the engine must pick up each
		// value as it is written.
		item.setValue("2");
		level.setValue("50");
		second.setValue("30");
		// The string "2" must map to LiveWallpaper.Heart, and level and second must arrive as ints
		// parsed from their strings.
		assertEquals(LiveWallpaper.Heart, engine.item);
		assertEquals(50, engine.level);
		assertEquals(30, engine.second);
	}

	@Test
	public void saveWritesEveryPictureAsAJpeg() {
		LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
		Preference save = settings.findPreference("livewallpaper_save");
		// Calls the listener directly, so the boolean it returns is not checked.
		save.getOnPreferenceClickListener().onPreferenceClick(save);

		File dir = new File(Environment.getExternalStorageDirectory(), settings.getString(R.string.saveDir));
		// Names are savePrefix, then n, then .jpg. Only the sizes are compared, because JPEG is
		// lossy and the pixels would differ.
		for (int n = 0; n < 4; n++) {
			Bitmap saved = BitmapFactory.decodeFile(
					new File(dir, settings.getString(R.string.savePrefix) + n + ".jpg").getPath());
			Bitmap picture = BitmapFactory.decodeResource(settings.getResources(),
					settings.getResources().getIdentifier("pic_" + n, "drawable", settings.getPackageName()));
			assertEquals(picture.getWidth(), saved.getWidth());
			assertEquals(picture.getHeight(), saved.getHeight());
		}
		// The folder must hold exactly four entries, so an extra picture or a stray file fails.
		assertEquals(4, dir.list().length);
	}
}
