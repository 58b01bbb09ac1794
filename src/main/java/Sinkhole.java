/**
 * A sinkhole that catches and releases the ball. It keeps its position in pixels and in 8.8.
 * inRange counts down animFrame and timer, then tests a Manhattan distance against maxDist. Each
 * call to kick counts cooldown down from 50, holding state 1. When cooldown reaches zero, kick
 * turns both velocity components positive, moves the ball by them and returns true.
 */
public class Sinkhole {
	private int startX;
	private int startY;
	private int fixedX;
	private int fixedY;
	private int cooldown;
	private int waitTicks;
	public int state;
	public int animFrame;
	private int maxDist;
	private int timer;

	public Sinkhole(int startX, int startY) {
		this.startX = startX;
		this.startY = startY;
		fixedX = startX << 8;
		fixedY = startY << 8;
		maxDist = 768;
	}

	public void reset() {
		state = 0;
		cooldown = 50;
		waitTicks = 3;
		animFrame = 0;
		timer = 0;
	}

	public boolean inRange(int bx, int by, int ballVel) {
		if (animFrame != 0)
			animFrame--;
		// timer is 3 after a kick, so the next two calls report false whatever the distance.
		if (--timer > 0)
			return false;
		int dx = bx - fixedX;
		int dy = by - fixedY;
		// Example: a ball 2 px right of and 1 px below the hole gives 512+256 = 768 ≤ 768, which
		// is in range.
		return Trig.abs(dx) + Trig.abs(dy) <= Trig.abs(maxDist);
	}

	public boolean kick(Ball ball) {
		if (--cooldown == 0) { // apply post-kick momentum
			if (Ball.velX < 0)
				Ball.velX = -Ball.velX;
			if (Ball.velY < 0)
				Ball.velY = -Ball.velY;
			Ball.posX += Ball.velX;
			Ball.posY += Ball.velY;
			Ball.drawX = Ball.posX;
			Ball.drawY = Ball.posY;
			cooldown = 50;
			state = 0;
			timer = 3;
			return true;
		} else {
			state = 1;
			return false;
		}
	}

	public int getLeft() {
		return startX - 3;
	}

	public int getTop() {
		return startY - 3;
	}
}
