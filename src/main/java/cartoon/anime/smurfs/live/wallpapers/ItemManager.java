/*
 * Creates rainbow-colored shapes and adds them to sets the caller owns, either at a random point
 * inside a given area or at a given point such as a tap. Each shape's hue comes from its y
 * position relative to the stored height, jittered by up to 0.05 either way and wrapped back into
 * 0 to 1. Each add locks the set, so code that also locks it while drawing or ticking never sees
 * it change mid-loop.
 */
package cartoon.anime.smurfs.live.wallpapers;

import android.graphics.Color;

import java.util.Set;

public class ItemManager {

	/**
	 * height scales y into the hue rate for every shape; width is stored beside it.
	 */
	int width;
	int height;

	public ItemManager(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * x and y are drawn uniformly from 0 up to, but not including, the given width and height.
	 */
	public void createRandomCircle(int width, int height, Set<RainbowCircle> circles) {
		int x = (int) (Math.random() * width);
		int y = (int) (Math.random() * height);
		createCircle(x, y, circles);
	}
	
	public void createRandomStar(int width, int height, Set<RainbowStar> stars) {
		int x = (int) (Math.random() * width);
		int y = (int) (Math.random() * height);
		createStar(x, y, stars);
	}
	
	public void createRandomHeart(int width, int height, Set<RainbowHeart> hearts) {
		int x = (int) (Math.random() * width);
		int y = (int) (Math.random() * height);
		createHeart(x, y, hearts);
	}

	public void createCircle(int x, int y, Set<RainbowCircle> circles) {

		// The radius lies from 40 up to, but not including, 60.
		float radius = (float) (40.0 + (Math.random() * 20.0));

		// Example: y 300 with height 600 gives 0.5, jittered into 0.45 to 0.55; y 0 can fall to
		// -0.05, which wraps to 0.95.
		float rate = (float) y / height;
		rate = (rate + 0.05f) - (float) (Math.random() * 0.1f);
		if (rate < 0) {
			rate = rate + 1.0f;
		}
		if (rate > 1) {
			rate = rate - 1.0f;
		}

		int color = getColor(rate);
		int steps = (int) (Math.random() * 20) + 40;

		RainbowCircle circle = new RainbowCircle(x, y, radius, color, steps);

		synchronized (circles) {
			circles.add(circle);
		}
	}

	public void createStar(int x, int y, Set<RainbowStar> stars) {

		float radius = (float) (40.0 + (Math.random() * 20.0));

		float rate = (float) y / height;
		rate = (rate + 0.05f) - (float) (Math.random() * 0.1f);
		if (rate < 0) {
			rate = rate + 1.0f;
		}
		if (rate > 1) {
			rate = rate - 1.0f;
		}

		int color = getColor(rate);
		int angle = (int) (Math.random() * 360);
		int steps = (int) (Math.random() * 20) + 40;

		RainbowStar star = new RainbowStar(x, y, radius, angle, color, steps);

		synchronized (stars) {
			stars.add(star);
		}
	}
	
	public void createHeart(int x, int y, Set<RainbowHeart> hearts) {

		float scale = (float) (0.05f + (Math.random() * 0.03f));

		float rate = (float) y / height;
		rate = (rate + 0.05f) - (float) (Math.random() * 0.1f);
		if (rate < 0) {
			rate = rate + 1.0f;
		}
		if (rate > 1) {
			rate = rate - 1.0f;
		}

		int color = getColor(rate);
		// Angles 46 to 89 move to 316 to 359, so each heart tilts at most 45 degrees either way
		// from 0.
		int angle = (int) (Math.random() * 90);
		if(angle > 45 && angle < 90){
			angle += 270;
		}
		int steps = (int) (Math.random() * 20) + 40;

		RainbowHeart heart = new RainbowHeart(x, y, scale, angle, color, steps);

		synchronized (hearts) {
			hearts.add(heart);
		}
	}

	public int getColor(float rate) {

		// Saturation and value are full; rate 0 and rate 1 both give red, as hue 0 and hue 360.
		float[] hsv = new float[] { 360.0f * rate, 1.0f, 1.0f };
		return Color.HSVToColor(hsv);

	}
}
