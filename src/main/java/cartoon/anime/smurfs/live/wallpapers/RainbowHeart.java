/*
 * Builds the heart's outline once in the constructor from a parametric heart curve, scaled and
 * turned about (x, y). It keeps only the point arrays, the colour and the fade state, and tick()
 * and isDone() follow RainbowCircle's fade.
 */
package cartoon.anime.smurfs.live.wallpapers;

/**
 * A heart around (x, y), scaled by scale, turned by angle degrees, that fades out over its steps
 * ticks. Its outline points are joined with quadTo, point i the control and point i + 1 the end.
 */
public class RainbowHeart {

	/**
	 * 33 points over t from 0 to 2π make 32 equal steps, so point 32 repeats point 0 and the
	 * outline closes; point 16 sits at t = π.
	 */
	private static final int POINTS = 33;
	// Outline units per unit of the heart curve: a scale of 0.05 to 0.08 gives a half-width of 40
	// to 64 pixels.
	private static final float UNIT = 50f;

	int color;
	int alpha = 0xff;
	float[] xPositions = new float[POINTS];
	float[] yPositions = new float[POINTS];
	private final int steps;
	private int count = 0;

	public RainbowHeart(int x, int y, float scale, int angle, int color, int steps) {
		this.color = color;
		this.steps = steps;
		double cos = Math.cos(Math.toRadians(angle));
		double sin = Math.sin(Math.toRadians(angle));
		for (int i = 0; i < POINTS; i++) {
			double t = 2 * Math.PI * i / (POINTS - 1);
			double px = 16 * Math.pow(Math.sin(t), 3) * UNIT * scale;
			// The leading minus turns the curve's upward y into screen y, which grows downwards.
			// At t = π the bracket is -13 - 5 + 2 - 1 = -17, so the tip lands 17 * UNIT * scale
			// below the centre.
			double py = -(13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t)) * UNIT * scale;
			// A standard rotation; because screen y points down, a positive angle turns the heart
			// clockwise on screen.
			xPositions[i] = (float) (x + px * cos - py * sin);
			yPositions[i] = (float) (y + px * sin + py * cos);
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
