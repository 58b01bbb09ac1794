/**
 * Simulates the ball in 8.8 fixed-point (256 units per pixel). Every field is static, so all
 * instances share one ball, and other classes read and change Ball.posX, velY and the rest
 * directly. Each tick, step applies gravity and velocity unless bounce has already moved the ball
 * that tick. On a collision, WallSet.resolve calls moveTo and then bounce. getInfo exposes the
 * tick's travel, from drawX,drawY to posX,posY, for collision tests.
 */
public class Ball {
	public static int posX; // in 8.8 fixed-point
	public static int posY;
	public static int velX;
	public static int velY;
	public static int speedLimit;
	private static int gravity;
	private static int startX;
	private static int startY;
	public static int drawX;
	public static int drawY;
	public static int prevX;
	public static int prevY;
	public static boolean moved;
	public static boolean dead;
	public static boolean enabled;
	private static int floorY;
	private static Segment cachedInfo;
	private static Segment lastHit;

	public Ball(int initX, int initY, int initFloor, int initGravity) {
		posX = initX;
		startX = initX;
		posY = initY;
		startY = initY;
		// The floor arrives in whole pixels and is kept in 8.8, so step can compare it with posY
		// without shifting.
		floorY = initFloor << 8;
		gravity = initGravity;
		speedLimit = 768;
		cachedInfo = new Segment();
	}

	public void reset() {
		prevY = 0;
		prevX = 0;
		// Start coordinates are pixels, so shifting by 8 gives 8.8; for example, 50 becomes 12800.
		// Because drawX equals posX, the first travel segment has no length.
		drawX = posX = startX << 8;
		drawY = posY = startY << 8;
		velY = 1;
		velX = 1;
		moved = false;
		dead = false;
		lastHit = null;
	}

	public boolean step() {
		if (dead)
			return true;
		if (!moved) {
			drawX = posX;
			drawY = posY;
			velY += gravity;
			// Caps downward speed at 1600, which is 6.25 pixels per tick.
			if (velY > 1600)
				velY = 1600;
			posX += velX;
			posY += velY;
			lastHit = null;
		} else
			moved = false;
		// False means the ball has passed below the floor; otherwise the result is true, including
		// while dead.
		if (posY > floorY)
			return false;
		else
			return true;
	}

	public void moveTo(int newX, int newY) {
		prevX = posX;
		prevY = posY;
		posX = newX;
		posY = newY;
	}

	public void bounce(Segment hit) {
		if (hit.velocityY == 0 || hit.velocityX == 0) { // flat-surface collision
			if (hit.velocityY == 0) { // horizontal
				if (hit.velocityX > 0 && velX < 0)
					velX = -velX;
				else if (hit.velocityX < 0 && velX > 0)
					velX = -velX;
			} else { // vertical
				if (hit.velocityY > 0 && velY < 0)
					velY = -velY;
				else if (hit.velocityY < 0 && velY > 0)
					velY = -velY;
				velY >>= 1; // dampen vertical bounce
			}
		} else {
			int angle = Trig.angleBetween(prevX, prevY, drawX, drawY);
			// The outgoing angle is the wall's doubleAngle minus the incoming travel angle,
			// wrapped by Trig.normalize; moveTo must run first so that prevX and prevY hold the
			// pre-hit position.
			int reflect = Trig.normalize(hit.doubleAngle - angle);
			if (hit.bounce != 999) {
				velX = ((Trig.cos(reflect) << 1)) * hit.bounce;
				velY = -(((Trig.sin(reflect) << 1)) * hit.bounce);
			} else { // special high-bounce type
				GameLoop.vibrate(50);
				GameLoop.playSound(12);
				velX = ((Trig.cos(reflect) << 1)) * 3;
				velY = ((Trig.sin(reflect) << 1)) * 6;
				if (velY > 0)
					velY = -velY;
			}

			// keep the horizontal direction given by the segment
			if (hit.velocityX > 0 && velX < 0)
				velX = -velX;
			else if (hit.velocityX < 0 && velX > 0)
				velX = -velX;
		}

		// Marks the tick as done, so the next step skips its own gravity and move and only clears
		// this flag.
		moved = true;
		posX += hit.velocityX;
		posY += hit.velocityY;
		velY += gravity;
		if (velY > 1600)
			velY = 1600;
		posX += velX;
		posY += velY;

		// same segment hit twice in a row
		if (lastHit == hit) {
			// With no plain step between two bounces off one wall, the travel segment collapses to
			// the new position.
			drawX = posX;
			drawY = posY;
		}
		lastHit = hit;
	}

	public int angle() {
		return Trig.angleBetween(prevX, prevY, drawX, drawY);
	}

	// Position accessors
	public void setPosX(int x) {
		posX = (x << 8);
	}

	public void setPosY(int y) {
		posY = (y << 8);
	}

	public int getPosX() {
		return posX >> 8;
	}

	public int getPosY() {
		return posY >> 8;
	}

	public int getMinX() {
		return (posX >> 8) - 3;
	}

	public int getMinY() {
		return (posY >> 8) - 3;
	}

	public Segment getInfo() {
		// The same Segment object is returned on every call, so each call overwrites what earlier
		// callers received.
		cachedInfo.x1 = drawX >> 8;
		cachedInfo.y1 = drawY >> 8;
		cachedInfo.x2 = posX >> 8;
		cachedInfo.y2 = posY >> 8;
		cachedInfo.fx1 = drawX;
		cachedInfo.fy1 = drawY;
		cachedInfo.fx2 = posX;
		cachedInfo.fy2 = posY;
		return cachedInfo;
	}
}
