/**
 * A cauldron target with two parts. Four wall segments form a closed box from (x+1,y+15) to
 * (x+13,y+30), and collide checks the ball against them through a WallSet. A level counter is
 * driven by frame: a hit at level 0 sets pending, and frame changes level only every third call,
 * running from 1 up to 6 and then back to 0.
 */
public class Cauldron {
	public int x;
	public int y;
	public int hits;
	public boolean pending;
	private int level;
	private int delay;
	public static int openedAt;
	public boolean active;
	private WallSet walls;

	public Cauldron(int x, int y, int bounce) {
		this.x = x;
		this.y = y;
		walls = new WallSet(4);
		try {
			walls.add(new Segment(x+1, y+30, x+1, y+15, bounce, 1));
			walls.add(new Segment(x+1, y+15, x+13, y+15, bounce, 1));
			walls.add(new Segment(x+13, y+15, x+13, y+30, bounce, 1));
			walls.add(new Segment(x+13, y+30, x+1, y+30, bounce, 1));
		} catch (Exception ex) {}
	}

	public void reset() {
		delay = 2;
		hits = 0;
		level = 0;
		pending = false;
		active = false;
	}

	public void addHit() {
		hits++;
		if (level > 0)
			return;
		else
			pending = true;
	}

	public int frame() {
		if (delay > 0) {
			delay--;
			return level;
		} else {
			delay = 2;
			if (pending) {
				pending = false;
				if (level < 6)
					level++;
			} else {
				if (level > 0 && level < 6)
					level++;
				else
					level = 0;
			}
		}
		return level;
	}

	public boolean collide(Segment seg, Ball ball) {
		return walls.resolve(seg, ball);
	}
}
