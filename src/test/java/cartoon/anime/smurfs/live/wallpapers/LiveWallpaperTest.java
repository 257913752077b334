/*
 * Exercises LiveEngine through EngineHost with native graphics: its loaded pictures and defaults,
 * its sizes after a surface change, the frame loop against visibility, fading and wave renewal,
 * taps under a scroll offset, background cycling, culling in draw(), and ItemManager's hue and
 * lean ranges. Most timing comes from idling the paused main looper, so posted ticks run in
 * simulated time. Only the background test sleeps for real, lining itself up with the wall clock.
 */
package cartoon.anime.smurfs.live.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

	private static void idle(long ms) {
		// idleFor advances the looper clock and runs every message due in that span in order, so
		// posted ticks fire as they would in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void engineLoadsBackgroundsAndDefaultsThenASurfaceMakesLevelShapes() throws Exception {
		EngineHost host = new EngineHost(false, 480, 800);
		LiveWallpaper.LiveEngine engine = host.engine;
		assertEquals(4, engine.backgroundImages.length);
		for (Bitmap picture : engine.backgroundImages) {
			assertEquals(Bitmap.Config.ARGB_8888, picture.getConfig());
		}
		assertEquals(LiveWallpaper.STAR, engine.item);
		assertEquals(20, engine.level);
		assertEquals(10, engine.second);

		// The surface change must build the default 20 shapes of each kind.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		assertEquals(20, engine.stars.size());
		assertEquals(20, engine.circles.size());
		assertEquals(20, engine.hearts.size());
		// The home screen doubles the drawing width to 960, while the preview below keeps 480.
		assertEquals(960, engine.width);
		assertEquals(480, engine.visibleWidth);

		EngineHost preview = new EngineHost(true, 480, 800);
		preview.engine.onSurfaceChanged(preview.engine.getSurfaceHolder(), 0, 480, 800);
		assertEquals(480, preview.engine.width);
	}

	@Test
	public void loopTicksAndDrawsWhileVisibleAndStopsWhenHidden() throws Exception {
		EngineHost host = new EngineHost(false, 480, 800);
		// Three idled seconds stay far below 60, so the picture check after reshowing sees only
		// picture 0.
		host.engine.second = 60; // keeps pic_0 on screen
		host.show();
		int frames = host.frames;
		idle(1000);
		// At 40 ms a tick, one second gives 25 ticks; the range 20 to 30 allows for where the
		// first tick falls.
		assertTrue(host.engine.iterationCount >= 20 && host.engine.iterationCount <= 30);
		assertTrue(host.frames - frames >= 20);

		host.engine.onVisibilityChanged(false);
		// Hiding must drop the picture array.
		assertNull(host.engine.backgroundImages);
		int ticks = host.engine.iterationCount;
		frames = host.frames;
		idle(1000);
		// Neither count moves, which shows the pending tick was removed rather than left to skip
		// its work.
		assertEquals(ticks, host.engine.iterationCount);
		assertEquals(frames, host.frames);

		host.engine.onVisibilityChanged(true);
		// Showing again must reload only the current picture, not all four.
		assertTrue(host.engine.backgroundImages[0] != null && host.engine.backgroundImages[1] == null);
		idle(1000);
		assertTrue(host.engine.iterationCount > ticks + 20);
		assertNotEquals(1, countColors(host.screen));

		host.engine.item = LiveWallpaper.NONE;
		// 100 ms covers two 40 ms ticks, so a frame drawn with NONE has replaced the last one
		// before the check.
		idle(100);
		assertEquals(1, countColors(host.screen));
	}

	/**
	 * Counts the distinct ARGB values over the whole bitmap; 1 means the screen is one flat
	 * colour.
	 */
	private static int countColors(Bitmap screen) {
		int[] pixels = new int[screen.getWidth() * screen.getHeight()];
		screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
		Set<Integer> colors = new HashSet<Integer>();
		for (int pixel : pixels) {
			colors.add(pixel);
		}
		return colors.size();
	}

	@Test
	public void chosenKindFadesAndANewWaveComesWhenAllAreDone() throws Exception {
		LiveWallpaper.LiveEngine engine = new EngineHost(false, 480, 800).engine;
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		// A copy, because the engine's set changes as shapes finish.
		Set<RainbowStar> firstWave = new HashSet<RainbowStar>(engine.stars);
		RainbowCircle circle = engine.circles.iterator().next();

		// Only the chosen kind, stars by default, ticks: one iteration takes each star below 0xff
		// while the circle stays at full alpha.
		engine.iteration();
		for (RainbowStar star : engine.stars) {
			assertTrue(star.alpha < 0xff && star.alpha > 0);
		}
		assertEquals(0xff, circle.alpha);

		int ticks = 1;
		// Runs until the first star finishes and leaves the set; that takes at least 40 ticks, so
		// no star's steps is below 40.
		while (engine.stars.containsAll(firstWave)) {
			engine.iteration();
			ticks++;
		}
		assertTrue(ticks >= 40);
		// While any first-wave star remains, the set stays under 20, so no new star joins before
		// the whole wave is gone.
		while (!Collections.disjoint(engine.stars, firstWave)) {
			assertTrue(engine.stars.size() < 20);
			engine.iteration();
			ticks++;
		}
		// With the first finish at 40 or later and the last before 60, the wave's steps differ by
		// less than 20.
		assertTrue(ticks < 60);
		assertEquals(20, engine.stars.size());
		for (RainbowStar star : engine.stars) {
			assertEquals(0xff, star.alpha);
		}
	}

	@Test
	public void tapAddsOneShapeOfEachKindAtTheTapPointLessTheOffset() throws Exception {
		LiveWallpaper.LiveEngine engine = new EngineHost(false, 480, 800).engine;
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		// An xPixelOffset of -240 scrolls the window 240 pixels into the doubled width.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
		Set<RainbowCircle> circles = new HashSet<RainbowCircle>(engine.circles);
		Set<RainbowStar> stars = new HashSet<RainbowStar>(engine.stars);
		int hearts = engine.hearts.size();

		// The tap is stored at x = 100 - (-240) = 340, the screen x less the pixel offset, with y
		// unchanged at 300.
		engine.onCommand(WallpaperManager.COMMAND_TAP, 100, 300, 0, null, false);
		// Removing the shapes that existed before the tap leaves only the ones it added.
		engine.circles.removeAll(circles);
		engine.stars.removeAll(stars);
		RainbowCircle circle = engine.circles.iterator().next();
		RainbowStar star = engine.stars.iterator().next();
		assertEquals(1, engine.circles.size());
		assertEquals(340, circle.x);
		assertEquals(300, circle.y);
		assertEquals(340, star.x);
		assertEquals(300, star.y);
		// Hearts are only counted, because RainbowHeart keeps no centre to compare.
		assertEquals(hearts + 1, engine.hearts.size());
	}

	@Test
	public void drawBackStretchesTheCurrentPictureAndMovesOnAtTheInterval() throws Exception {
		EngineHost host = new EngineHost(false, 480, 800);
		LiveWallpaper.LiveEngine engine = host.engine;
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		engine.second = 1;
		Canvas canvas = new Canvas(host.screen);
		// Sleeps to 50 ms past a whole second, so the 1-second interval has just turned over, and
		// the next such sleep reaches the following boundary.
		Thread.sleep(1050 - System.currentTimeMillis() % 1000);
		engine.drawBack(canvas);
		// Forces picture 3, so the next drawBack draws it.
		ReflectionHelpers.setField(engine, "curr_num", 3);
		engine.drawBack(canvas);
		// The picture must reach the last screen pixel, (479, 799), as a stretch over the whole
		// 480 by 800 screen does.
		assertEquals(engine.backgroundImages[3].getPixel(0, 0), host.screen.getPixel(479, 799));

		Thread.sleep(1050 - System.currentTimeMillis() % 1000);
		engine.drawBack(canvas);
		// One interval later the index wraps from 3 to 0, and picture 3 has been recycled.
		assertEquals(0, (int) ReflectionHelpers.getField(engine, "curr_num"));
		assertTrue(engine.backgroundImages[3].isRecycled());
		assertEquals(engine.backgroundImages[0].getPixel(0, 0), host.screen.getPixel(0, 0));
		// A pixel that is not transparent shows picture 0 was loaded and drawn, not left blank.
		assertNotEquals(Color.TRANSPARENT, host.screen.getPixel(0, 0));

		// An interval that the picture count divides, as 10 with 5 pictures, moves on too.
		engine.second = 4;
		Thread.sleep(4050 - System.currentTimeMillis() % 4000);
		engine.drawBack(canvas);
		int shown = (int) ReflectionHelpers.getField(engine, "curr_num");
		Thread.sleep(4050 - System.currentTimeMillis() % 4000);
		engine.drawBack(canvas);
		// Two draws one 4-second interval apart must step the index by exactly one, wrapping 3 to
		// 0.
		assertEquals((shown + 1) % 4, (int) ReflectionHelpers.getField(engine, "curr_num"));
	}

	@Test
	public void drawCullsStarsAndCirclesOutsideTheVisibleWindowButNotHearts() throws Exception {
		LiveWallpaper.LiveEngine engine = new EngineHost(false, 480, 800).engine;
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 480, 800);
		// A pixel offset of -480 shows x 480 to 959 of the 960-wide drawing.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -480, 0);
		engine.stars.clear();
		engine.circles.clear();
		// 420 and 1020 lie more than the radius of 50 outside 480 to 960 (470 and 970 at their
		// nearest edges), so only 500 and 900 count as inside.
		int[] inside = { 500, 900 };
		for (int x : new int[] { 420, 500, 900, 1020 }) {
			engine.stars.add(new RainbowStar(x, 100, 50, 0, Color.RED, 40));
			engine.circles.add(new RainbowCircle(x, 100, 50, Color.RED, 40));
		}
		final int[] calls = { 0 };
		// Overriding both draw calls counts the shapes without depending on what they paint.
		Canvas counting = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				calls[0]++;
			}

			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				calls[0]++;
			}
		};
		for (int kind : new int[] { LiveWallpaper.STAR, LiveWallpaper.Circle, LiveWallpaper.Heart }) {
			engine.item = kind;
			calls[0] = 0;
			engine.draw(counting);
			// Each drawn shape makes two counted calls. Stars and circles count only inside the
			// window, while every heart counts wherever it lies.
			assertEquals(2 * (kind == LiveWallpaper.Heart ? engine.hearts.size() : inside.length), calls[0]);
		}
	}

	@Test
	public void hueFollowsTheHeightAndWrapsRoundAtTheTop() {
		// A screen 1000 high puts y 0 at the top and y 500 halfway down.
		ItemManager manager = new ItemManager(480, 1000);
		Set<RainbowCircle> circles = new HashSet<RainbowCircle>();
		float[] hsv = new float[3];
		boolean low = false, high = false;
		for (int i = 0; i < 200; i++) {
			manager.createCircle(0, 0, circles);
			manager.createCircle(0, 500, circles);
		}
		for (RainbowCircle circle : circles) {
			Color.colorToHSV(circle.color, hsv);
			if (circle.y == 500) {
				// Halfway down, the hue must stay within 19 degrees of 180, half of 360 for half
				// of the height.
				assertTrue(hsv[0] > 161 && hsv[0] < 199);
			} else {
				// At the top the hue must fall within 19 degrees of 0, on either side of the wrap.
				assertTrue(hsv[0] < 19 || hsv[0] > 341);
				low |= hsv[0] < 17;
				high |= hsv[0] > 343;
			}
		}
		// Both sides of the wrap must occur in 200 tries, so the hue wraps round rather than
		// clamping at 0.
		assertTrue(low && high);
	}

	@Test
	public void heartsLeanAtMost45DegreesEitherWay() {
		ItemManager manager = new ItemManager(480, 800);
		Set<RainbowHeart> hearts = new HashSet<RainbowHeart>();
		for (int i = 0; i < 200; i++) {
			manager.createHeart(200, 300, hearts);
		}
		boolean left = false, right = false;
		for (RainbowHeart heart : hearts) {
			// The bottom tip is the middle point; upright, it lies straight below the centre.
			int tip = heart.xPositions.length / 2;
			// atan2 of the tip's sideways and downward distance from the centre gives the lean; an
			// upright heart scores 0.
			double lean = Math.toDegrees(Math.atan2(200 - heart.xPositions[tip], heart.yPositions[tip] - 300));
			// The extra half degree allows for float rounding at exactly 45.
			assertTrue(Math.abs(lean) <= 45.5);
			left |= lean < -30;
			right |= lean > 30;
		}
		// Among 200 hearts, leans past 30 degrees must occur on both sides.
		assertTrue(left && right);
	}
}
