/**
 * Moves the ball along a fixed ramp path. checkHit starts a ride when the ball moves upward
 * through the hit zone, and each hit increments hits; the fourth hit in a row uses killPath
 * instead of ridePath. update then places the ball on the next path point on each call and
 * releases it at the end. After the fourth hit, update waits out timeout and replays the path
 * backwards.
 */
public class GhoulRamp {
	public static boolean riding;
	private static int index;
	private static int step;
	private static Segment hitZone;
	public static int hits;
	private static int timeout;
	private short[] path;
	private short[] killPath = new short[] {
			76, 58, 78, 52, 79, 47, 79, 43, 79, 40, 79, 38, 80, 36, 80, 35, 80,
			34, 80, 33, 81, 32, 81, 31, 81, 30, 82, 29, 82, 28, 82, 27, 83, 26,
			83, 25, 83, 24, 83, 22 };
	private short[] ridePath = new short[] {
			76, 56, 79, 51, 79, 44, 77, 39, 73, 36, 66, 36, 61, 39, 59, 44, 59,
			52, 60, 58, 63, 63, 66, 67, 70, 70, 76, 74, 83, 77, 87, 80, 91, 84,
			94, 89, 95, 95, 96, 101, 97, 107, 95, 112, 91, 118, 88, 122, 84,
			125, 79, 127, 77, 133, 76, 139 };

	public GhoulRamp() {
		hitZone = new Segment(73, 60, 79, 62, 1);
	}

	public void reset() {
		timeout = 50;
		index = 0;
		step = 2;
		riding = false;
		hits = 0;
	}

	public void update(Ball ball, Sprite unlit, Sprite lit) {
		// The path holds x,y pixel pairs, so index moves by 2, and the check index+1 < length
		// keeps both coordinates in range; with step -2 the walk ends once index drops below 0.
		if (path.length > index + 1 && index >= 0) {
			lit.visible = true;
			unlit.visible = false;
			// The old position becomes the draw position, so the travel segment spans this jump.
			Ball.drawX = Ball.posX;
			Ball.drawY = Ball.posY;
			ball.setPosX(path[index]);
			ball.setPosY(path[index + 1]);
			index += step;
		} else if (hits != 4) {
			lit.visible = false;
			unlit.visible = true;
			// On leaving the path, vertical velocity reverses; a forward ride stops horizontal
			// motion, while a reversed ride flips it.
			Ball.velY = -Ball.velY;
			if (step > 0)
				Ball.velX = 0;
			else
				Ball.velX = -Ball.velX;
			riding = false;
		} else if (--timeout == 0) {
			index = path.length - 2;
			step = -step;
			hits = 0;
			timeout = 50;
			lit.visible = true;
		} else
			lit.visible = false;
	}

	public boolean checkHit(Ball ball, Segment seg) {
		if (hitZone.intersects(seg) && Ball.velY < 0) {
			index = 0;
			step = 2;
			riding = true;
			// The fourth hit in a row (hits 3) takes the other path. Hits 4 then waits out
			// timeout in update.
			if (hits == 3) {
				path = killPath;
				hits++;
			} else {
				path = ridePath;
				hits++;
			}
			return true;
		} else {
			return false;
		}
	}
}
