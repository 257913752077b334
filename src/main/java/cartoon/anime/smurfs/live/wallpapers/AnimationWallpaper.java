/*
 * Drives a self-scheduling frame loop for a wallpaper engine. Visibility and surface changes call
 * restart(), which while visible runs iteration() and drawFrame() at once. iteration() clears any
 * pending tick and, while visible, posts mIteration again, whose run() calls iteration() again, so
 * the chain keeps going. The mVisible flag alone gates the chain: hiding, surface destruction or
 * engine destruction clear it and drop the pending tick. Subclasses must call super.iteration(),
 * or the loop stops after one frame.
 */
package cartoon.anime.smurfs.live.wallpapers;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engine runs a frame loop on a Handler: while the wallpaper is visible,
 * each tick calls iteration() and then drawFrame(), about 25 times a second.
 */
public abstract class AnimationWallpaper extends WallpaperService {

	/**
	 * Integer division gives 40 ms, so 25 ticks fill 1000 ms.
	 */
	static final int FRAME_DELAY_MS = 1000 / 25;

	protected abstract class AnimationEngine extends Engine {

		/**
		 * Handler() binds to the Looper of the thread that builds the engine, so every tick runs
		 * on that thread.
		 */
		private final Handler mHandler = new Handler();
		private boolean mVisible = false;

		private final Runnable mIteration = new Runnable() {
			public void run() {
				iteration();
				drawFrame();
			}
		};

		@Override
		public void onDestroy() {
			super.onDestroy();
			mVisible = false;
			// Removing the callback keeps a tick that is already queued from running on a
			// destroyed engine.
			mHandler.removeCallbacks(mIteration);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			restart();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			restart();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mIteration);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			if (mVisible) {
				// Redraws at once so a scroll shows without waiting for the next tick, and leaves
				// the tick schedule as it was.
				drawFrame();
			}
		}

		// Starts the loop and draws at once while visible; stops it while hidden.
		private void restart() {
			if (mVisible) {
				iteration();
				drawFrame();
			} else {
				mHandler.removeCallbacks(mIteration);
			}
		}

		protected abstract void drawFrame();

		/**
		 * Schedules the next tick while visible. Subclasses do their work and then call super.
		 */
		protected void iteration() {
			// Removing first keeps at most one tick pending, even when restart() calls this while
			// a tick is already queued.
			mHandler.removeCallbacks(mIteration);
			if (mVisible) {
				mHandler.postDelayed(mIteration, FRAME_DELAY_MS);
			}
		}
	}
}
