/*
 * Computes the ten corners once in the constructor and keeps the centre and outer radius beside
 * them. It shares RainbowCircle's fade for tick() and isDone().
 */
package cartoon.anime.smurfs.live.wallpapers;

/**
 * A five-pointed star around (x, y), turned by angle degrees, that fades out over its steps ticks.
 * Its points alternate outer and inner corners, to be joined with lineTo.
 */
public class RainbowStar {

	// Inner to outer radius of a regular five-pointed star.
	private static final float INNER_RATIO = 0.382f;

	int x, y;
	float radius_o;
	int color;
	int alpha = 0xff;
	float[] xPositions = new float[10];
	float[] yPositions = new float[10];
	private final int steps;
	private int count = 0;

	public RainbowStar(int x, int y, float radius, int angle, int color, int steps) {
		this.x = x;
		this.y = y;
		this.radius_o = radius;
		this.color = color;
		this.steps = steps;
		for (int i = 0; i < xPositions.length; i++) {
			// Even indices are the outer tips and odd indices the inner corners.
			float r = (i % 2 == 0) ? radius_o : radius_o * INNER_RATIO;
			// Corners lie 36 degrees apart, and the -90 puts corner 0 straight above the centre
			// when angle is 0. Example: radius 50 at (100, 100) gives corner 0 at (100, 50) and
			// corner 1 at radius 19.1 and -54 degrees, about (111.2, 84.5).
			double theta = Math.toRadians(angle - 90 + i * 36);
			xPositions[i] = (float) (x + r * Math.cos(theta));
			yPositions[i] = (float) (y + r * Math.sin(theta));
		}
	}

	public void tick() {
		count++;
		alpha = RainbowCircle.fade(count, steps);
	}

	public boolean isDone() {
		return count >= steps;
	}
}
