/*
 * Builds a LiveEngine from a real service and then, by reflection, sets the private engine state
 * that the system sets when it attaches an engine: a wrapper that carries the preview flag, and
 * leave to draw. The holder's surface hands out canvases over one shared bitmap and counts each
 * lock in frames, so tests can read both what was drawn and how often.
 */
package cartoon.anime.smurfs.live.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Does the system's part for a LiveEngine under Robolectric: attaches it (preview or home screen)
 * and gives its holder a surface that draws into a bitmap.
 */
final class EngineHost {

	final LiveWallpaper.LiveEngine engine;
	final Bitmap screen;
	int frames = 0;

	EngineHost(boolean preview, int width, int height) throws Exception {
		LiveWallpaper service = Robolectric.buildService(LiveWallpaper.class).create().get();
		engine = (LiveWallpaper.LiveEngine) service.onCreateEngine();
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		// allocateInstance runs no constructor, so every field of the wrapper stays null or zero
		// except mIsPreview, which is set below.
		Object wrapper = ((Unsafe) unsafe.get(null)).allocateInstance(
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		((BaseSurfaceHolder) engine.getSurfaceHolder()).mSurface = new Surface() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				// Counts every lock, including the direct draws from restart() and
				// onOffsetsChanged, not only the looper ticks.
				frames++;
				// Each lock wraps the same bitmap in a new Canvas, so frames paint over one
				// another and the bitmap keeps the latest one.
				return new Canvas(screen);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}

			@Override
			public boolean isValid() {
				return true;
			}
		};
	}

	/** Android's order for a new wallpaper: create, surface created and changed, then shown. */
	void show() {
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
		// Visibility comes last, so the first iteration and draw run on a surface that is already
		// sized.
		engine.onVisibilityChanged(true);
	}
}
