/**
 * Runs a timed random pick. arm draws a countdown from GameLoop.randomAbs and starts a 100-call
 * run, during which advance cycles elapsed through 1 to period-1 and returns it. On the last call
 * of the run, fired is set; consume reports it once, and after the run advance returns the
 * countdown.
 */
public class FeatureRandomiser {
	private boolean fired;
	public int startX;
	public int startY;
	private int interval;
	private int countdown;
	private int elapsed;
	private int mode;

	public FeatureRandomiser(int startX, int startY, int period) {
		this.startX = startX;
		this.startY = startY;
		interval = period - 1;
	}

	public void reset() {
		fired = false;
		countdown = 0;
		mode = 0;
		elapsed = 0;
	}

	public boolean consume() {
		if (fired) {
			fired = false;
			return true;
		} else
			return false;
	}

	public void arm() {
		fired = false;
		countdown = GameLoop.randomAbs(interval) + 1;
		mode = 100;
	}

	public int advance() {
		if (mode == 0)
			return countdown;
		if (mode == 1)
			fired = true;
		mode--;
		elapsed++;
		if (elapsed > interval)
			elapsed = 1;
		return elapsed;
	}
}
