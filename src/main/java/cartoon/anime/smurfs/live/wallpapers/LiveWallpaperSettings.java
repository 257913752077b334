/*
 * Binds the screen built from R.xml.settings to the preference file named
 * LiveWallpaper.SHARED_PREFS_NAME, so the values chosen here are written where the engine reads
 * them. It also hands the save entry's click to FileUtil.
 */
package cartoon.anime.smurfs.live.wallpapers;

import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

/**
 * The settings screen the wallpaper picker opens: the kind of shape, the shapes a wave and the
 * picture interval, in the preferences the engine reads, and a button that saves every picture.
 */
public class LiveWallpaperSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Must come before addPreferencesFromResource; otherwise the inflated preferences read and
		// write the default preference file.
		getPreferenceManager().setSharedPreferencesName(LiveWallpaper.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);
		Preference save = findPreference("livewallpaper_save");
		save.setSummary(Environment.getExternalStorageDirectory() + "/" + getString(R.string.saveDir));
		save.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// FileUtil's result is returned as the click's handled flag.
				return new FileUtil(LiveWallpaperSettings.this).saveAllImageToSD();
			}
		});
	}
}
