/*
 * Holds a circle's place, size and colour and lowers its opacity on each tick(); the heart and the
 * star reuse fade() for the same ramp.
 */
package cartoon.anime.smurfs.live.wallpapers;

/**
 * A circle that starts opaque and fades out over its steps ticks.
 */
public class RainbowCircle {

	int x, y;
	float radius;
	int color;
	int alpha = 0xff;
	private final int steps;
	private int count = 0;

	public RainbowCircle(int x, int y, float radius, int color, int steps) {
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.color = color;
		this.steps = steps;
	}

	public void tick() {
		count++;
		alpha = fade(count, steps);
	}

	public boolean isDone() {
		return count >= steps;
	}

	// Alpha after count of steps ticks: 0xff at 0, falling evenly to 0 at steps.
	static int fade(int count, int steps) {
		// Example with steps 40: count 1 gives 255 * 39 / 40 = 248 in int arithmetic, and count 20
		// gives 127. Counts at or past steps give 0, and a steps of 0 returns 0 without dividing.
		return count >= steps ? 0 : 0xff * (steps - count) / steps;
	}
}
