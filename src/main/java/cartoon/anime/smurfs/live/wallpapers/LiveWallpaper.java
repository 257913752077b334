/*
 * Runs a live wallpaper that shows the drawables pic_0 upward as a rotating background and
 * animates one kind of rainbow shape on top. Three string preferences choose the shape kind or
 * none, the wave size, and the seconds step of the rotation; all three are re-read on any change.
 * A surface change seeds a wave of every kind, and a tap adds one of each kind. Each iteration
 * ticks only the chosen kind and reseeds it once its set empties, and drawFrame paints the
 * background and then the shapes, shifted by the pixel offsets.
 */
package cartoon.anime.smurfs.live.wallpapers;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LiveWallpaper extends AnimationWallpaper {

	/**
	 * These are the values of the livewallpaper_rainbow_item preference; with NONE only the
	 * background is drawn, and iteration ticks no shapes.
	 */
	public static final int STAR = 0;
	public static final int Circle = 1;
	public static final int Heart = 2;
	public static final int NONE = 3;

	public static final String SHARED_PREFS_NAME = "live settings";

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new LiveEngine();
	}

	class LiveEngine extends AnimationEngine implements SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * The array is indexed by picture number from 0 to max_pic_num - 1; an entry may be null
		 * or recycled, and drawBack decodes it again before use.
		 */
		Bitmap[] backgroundImages = null;
		private SharedPreferences mPrefs;
		Set<RainbowCircle> circles = null;
		Set<RainbowStar> stars = null;
		Set<RainbowHeart> hearts = null;
		int iterationCount = 0;
		Paint paint = null;
		public ItemManager itemManager = null;
		int item = 0;
		int level = 0;
		int second = 0;
		/**
		 * Outside preview, width is twice the surface width; visibleWidth is the surface width
		 * itself and is what drawing and culling use, while waves reseeded in iteration spread
		 * across width.
		 */
		int width, height, visibleWidth;
		int offsetX, offsetY;
		/**
		 * This is the background rotation state: curr_num is the image shown, pre_num the one
		 * shown before the last step, and recycle_flag is true only on the frame where a step
		 * happened.
		 */
		private int previous_match_second = 0;
		private int curr_match_second = 0;
		private int curr_num = 0; 
		private int pre_num = 0;
		private boolean recycle_flag = false;

		public LiveEngine() {
			super();
			paint = new Paint();
			circles = new HashSet<RainbowCircle>();
			stars = new HashSet<RainbowStar>();
			hearts = new HashSet<RainbowHeart>();
			int max_pic_num = Integer.parseInt(getString(R.string.max_pic_num));
			backgroundImages = new Bitmap[max_pic_num];
			for(int i=0; i<backgroundImages.length; i++){
				String picItem = "pic_"+i;
				int picid = getResources().getIdentifier(picItem,"drawable",getPackageName());
				backgroundImages[i] = BitmapFactory.decodeResource(getResources(),picid);
			}
			mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// A null key works because the listener reads all three values regardless; with
			// nothing stored yet this gives item 0 (stars), level 20 and second 10.
			onSharedPreferenceChanged(mPrefs, null);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// Each value is stored as a string, and one that isn't an integer makes parseInt
			// throw; second must not be zero because drawBack takes the current second modulo it.
			item = Integer.parseInt(prefs.getString("livewallpaper_rainbow_item", "0"));
			level = Integer.parseInt(prefs.getString("livewallpaper_rainbow_level", "20"));
			second = Integer.parseInt(prefs.getString("livewallpaper_rainbow_second", "10"));
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			super.onDestroy();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Hiding frees every bitmap and drops the array; showing makes a fresh array with only
			// pic_0 decoded, and drawBack decodes whatever curr_num points at on its first frame.
			if (!visible){
				for(int i=0; i<backgroundImages.length; i++){
					if(backgroundImages[i] != null)
					backgroundImages[i].recycle();
				}
				backgroundImages = null;
			}
			else{
				int max_pic_num = Integer.parseInt(getString(R.string.max_pic_num));
				backgroundImages = new Bitmap[max_pic_num];
				String picItem = "pic_"+0;
				int picid = getResources().getIdentifier(picItem,"drawable",getPackageName());
				backgroundImages[0] = BitmapFactory.decodeResource(getResources(),picid);
			}
			super.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			this.height = height;

			if (this.isPreview()) {
				this.width = width;
			} else {
				this.width = width * 2;
			}
			this.visibleWidth = width;

			this.itemManager = new ItemManager(width, height);

			// Seeds level shapes of each kind on top of whatever the sets already hold, so every
			// surface change adds another wave; this seeding uses the visible width.
			for (int i = 0; i < level; i++) {
				this.itemManager.createRandomCircle(width, height, circles);
				this.itemManager.createRandomStar(width, height, stars);
				this.itemManager.createRandomHeart(width, height, hearts);
			}

			super.onSurfaceChanged(holder, format, width, height);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			// Pixel offsets are added to shape coordinates when drawing and subtracted from tap
			// coordinates, so shapes keep wallpaper-space positions while the screen scrolls.
			this.offsetX = xPixelOffset;
			this.offsetY = yPixelOffset;
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
			if (WallpaperManager.COMMAND_TAP.equals(action)) {
				// The tap is converted to wallpaper space; for example, offsetX -480 and a tap at
				// x 100 create shapes at x 580.
				itemManager.createCircle(x - this.offsetX, y - this.offsetY, circles);
				itemManager.createStar(x - this.offsetX, y - this.offsetY, stars);
				itemManager.createHeart(x - this.offsetX, y - this.offsetY, hearts);
			}
			return super.onCommand(action, x, y, z, extras, resultRequested);
		}


		@Override
		protected void drawFrame() {

			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {

				// lockCanvas can return null, and then nothing is drawn or posted; the finally
				// block posts a locked canvas even if drawing throws.
				c = holder.lockCanvas();
				if (c != null) {
					drawBack(c);

					if (item != NONE) {

						draw(c);
					}
				}
			} finally {

				if (c != null) {
					holder.unlockCanvasAndPost(c);
				}
			}
		}

		void drawBack(Canvas c) {

			int max_pic_num = Integer.parseInt(getString(R.string.max_pic_num));
			GregorianCalendar gc = new GregorianCalendar();
			int second_now = gc.get(GregorianCalendar.SECOND);
			// curr_match_second serves only to detect a change: on a matching second it is that
			// second's minute and second, so each matching second differs from the last. The shown
			// index curr_num just steps by one and wraps at max_pic_num.
			if (second_now % second == 0) {
				// Example with second 10: every frame during minute 5, second 30 computes 5*60+30
				// = 330, so only the first of those frames differs from previous_match_second and
				// advances curr_num. Frames during seconds 31 to 39 keep 330.
				curr_match_second = gc.get(GregorianCalendar.MINUTE) * 60 + second_now;
			} else {
				curr_match_second = previous_match_second;
			}
			if (previous_match_second != curr_match_second) {
				previous_match_second = curr_match_second;
				pre_num = curr_num;
				curr_num++;
				// The index wraps after the last picture; with max_pic_num 3 the order is 0, 1, 2,
				// 0.
				if (curr_num == max_pic_num)
					curr_num = 0;
				recycle_flag = true;
			}
			else{
				recycle_flag = false;
			}
			// The current image is decoded again if hiding dropped it or an earlier step recycled
			// it.
			if(backgroundImages[curr_num] == null || backgroundImages[curr_num].isRecycled()){
				String picItem = "pic_"+curr_num;
				int picid = getResources().getIdentifier(picItem,"drawable",getPackageName());
				backgroundImages[curr_num] = BitmapFactory.decodeResource(getResources(),picid);
			}
			c.save();
			// The whole bitmap is scaled to the visible surface and the offsets are ignored, so
			// the background stays still while shapes scroll.
			c.drawBitmap(backgroundImages[curr_num], new Rect(0, 0,
					backgroundImages[curr_num].getWidth(), backgroundImages[curr_num].getHeight()), new Rect(0, 0,
							visibleWidth, height), null);
			c.restore();
			if(!recycle_flag)
				return;
			// The previous image is recycled only on the step frame, after the new one has been
			// drawn; when its turn comes again it is decoded anew above.
			if(backgroundImages[pre_num] != null ){
				backgroundImages[pre_num].recycle();
			}
		}

		/**
		 * Only the selected kind is drawn, under that set's lock. Each shape is filled in its
		 * color at its alpha, then outlined 3 px wide with a lighter tint of c*3/4+63 per channel,
		 * so 0 becomes 63 and 255 becomes 254.
		 */
		void draw(Canvas c) {
			c.save();
			if (item == STAR) {
				synchronized (stars) {

					Iterator<RainbowStar> ite = stars.iterator();
					while (ite.hasNext()) {

						RainbowStar star = ite.next();

						if (star.alpha == 0x00) {
							continue;
						}
						// Stars lying wholly outside the visible strip from -offsetX to -offsetX +
						// visibleWidth are skipped, judged by their outer radius; with offsetX
						// -480 and visibleWidth 480 the strip runs from x 480 to 960.
						if (star.x - star.radius_o > -offsetX + this.visibleWidth ||
								star.x + star.radius_o < -offsetX) {
							continue;
						}


						paint.setAntiAlias(true);
						paint.setColor(Color.argb(
								star.alpha,
								Color.red(star.color),
								Color.green(star.color),
								Color.blue(star.color)
								));
						paint.setStyle(Paint.Style.FILL_AND_STROKE);


						Path paths = new Path();
						paths.reset();
						// The star's points are joined with straight lines, shifted into screen
						// space, and the outline is closed.
						paths.moveTo(star.xPositions[0] + offsetX,
								star.yPositions[0] + offsetY);
						for (int i = 1; i < star.xPositions.length; i++) {
							paths.lineTo(star.xPositions[i] + offsetX,
									star.yPositions[i] + offsetY);
						}
						paths.close();

						c.drawPath(paths, paint);

						paint.setColor(Color.argb(
								star.alpha,
								Color.red(star.color) * 3 / 4 + 63,
								Color.green(star.color) * 3 / 4 + 63,
								Color.blue(star.color) * 3 / 4 + 63
								));

						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(3);

						c.drawPath(paths, paint);

					}

				}
			} else if (item == Circle) {
				synchronized (circles) {

					Iterator<RainbowCircle> ite = circles.iterator();
					while (ite.hasNext()) {

						RainbowCircle circle = ite.next();
						if (circle.alpha == 0x00) {
							continue;
						}
						if (circle.x - circle.radius > -offsetX + this.visibleWidth ||
								circle.x + circle.radius < -offsetX) {
							continue;
						}
						paint.setAntiAlias(true);
						paint.setColor(Color.argb(
								circle.alpha,
								Color.red(circle.color),
								Color.green(circle.color),
								Color.blue(circle.color)
								));

						paint.setStyle(Paint.Style.FILL_AND_STROKE);



						c.drawCircle(circle.x + offsetX,
								circle.y + offsetY,
								circle.radius,
								paint);


						paint.setColor(Color.argb(
								circle.alpha,
								Color.red(circle.color) * 3 / 4 + 63,
								Color.green(circle.color) * 3 / 4 + 63,
								Color.blue(circle.color) * 3 / 4 + 63
								));

						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(3);

						c.drawCircle(circle.x + offsetX,
								circle.y + offsetY,
								circle.radius,
								paint);
					}

				}
			} else if (item == Heart) {
				// Hearts skip the horizontal culling that stars and circles get; every heart that
				// isn't fully transparent is drawn.
				synchronized (hearts) {

					Iterator<RainbowHeart> ite = hearts.iterator();
					while (ite.hasNext()) {

						RainbowHeart heart = ite.next();

						if (heart.alpha == 0x00) {
							continue;
						}
						paint.setAntiAlias(true);
						paint.setColor(Color.argb(
								heart.alpha,
								Color.red(heart.color),
								Color.green(heart.color),
								Color.blue(heart.color)
								));
						paint.setStyle(Paint.Style.FILL_AND_STROKE);


						Path paths = new Path();
						paths.reset();
						paths.moveTo(heart.xPositions[0] + offsetX,
								heart.yPositions[0] + offsetY);
						final int size = heart.xPositions.length;
						// This builds size-1 quadratic segments, each with point i as control and
						// point i+1 as end, so the first segment's control is its own start point.
						for (int i = 0; i < size - 1; i++) {
							paths.quadTo(heart.xPositions[i] + offsetX,
									heart.yPositions[i] + offsetY,
									heart.xPositions[i+1] + offsetX,
									heart.yPositions[i+1] + offsetY);
						}
						paths.close();

						c.drawPath(paths, paint);

						paint.setColor(Color.argb(
								heart.alpha,
								Color.red(heart.color) * 3 / 4 + 63,
								Color.green(heart.color) * 3 / 4 + 63,
								Color.blue(heart.color) * 3 / 4 + 63
								));

						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(3);

						c.drawPath(paths, paint);

					}

				}
			}
			c.restore();
		}

		@Override
		protected void iteration() {
			// Only the selected kind ticks; the other sets keep their shapes unchanged until their
			// kind is selected again.
			if (item == STAR) {
				synchronized (stars) {

					for (Iterator<RainbowStar> ite = stars.iterator(); ite.hasNext();) {

						RainbowStar star = ite.next();
						star.tick();

						if (star.isDone()) {
							// Removing through the iterator keeps the loop valid while finished
							// shapes are dropped.
							ite.remove();
						}
					}
					iterationCount++;
					// Restart new star
					// A new wave of level shapes starts only once every shape of this type has
					// finished.
					if (stars.size() == 0){
						for (int i = 0; i < level; i++) {
							// Reseeding uses width, which is twice the surface width outside
							// preview, so new stars can land beyond the first screen.
							itemManager.createRandomStar(width, height, stars);
						}
					}
				}
			} else if (item == Circle) {
				synchronized (circles) {

					for (Iterator<RainbowCircle> ite = circles.iterator(); ite.hasNext();) {

						RainbowCircle circle = ite.next();
						circle.tick();

						if (circle.isDone()) {
							ite.remove();
						}
					}
					iterationCount++;
					// Restart new circle
					if (circles.size() == 0){
						// If level is 0 the set stays empty, and this check runs again on every
						// iteration.
						for (int i = 0; i < level; i++) {
							itemManager.createRandomCircle(width, height, circles);
						}
					}
				}
			} else if (item == Heart) {
				synchronized (hearts) {

					for (Iterator<RainbowHeart> ite = hearts.iterator(); ite.hasNext();) {

						RainbowHeart heart = ite.next();
						heart.tick();

						if (heart.isDone()) {
							ite.remove();
						}
					}
					iterationCount++;
					// Restart new heart
					if (hearts.size() == 0){
						for (int i = 0; i < level; i++) {
							itemManager.createRandomHeart(width, height, hearts);
						}
					}
				}
			}

			super.iteration();
		}

	}
}
