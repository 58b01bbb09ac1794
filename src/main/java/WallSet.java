/**
 * Holds up to capacity wall Segments and a bounding box of their 8.8 endpoints, and resolves a
 * ball's travel segment against them. add stores a segment and widens the box; adding past the
 * capacity given to the constructor overruns the array and throws. resolve first rejects a travel
 * segment lying wholly outside the box, then scans the walls from last to first for crossings. A
 * wall that intersects without a computed point (hitX -1) falls back to the travel start. The
 * chosen point goes to Ball.moveTo and the wall to Ball.bounce, in that order, so bounce sees the
 * pre-hit position.
 */
public class WallSet {
	private Segment[] segments;
	private int count;
	private int capacity;
	private int hitX;
	private int hitY;
	private int maxX;
	private int minX;
	private int maxY;
	private int minY;
	private Segment hit;

	public WallSet(int capacity) {
		this.capacity = capacity;
		this.segments = new Segment[this.capacity];
		count = 0;
		maxX = 0;
		maxY = 0;
		minX = 51200;
		minY = 51200;
	}

	public void add(Segment seg) {
		segments[count++] = seg;
		if (seg.fx1 > maxX)
			maxX = seg.fx1;
		if (seg.fx1 < minX)
			minX = seg.fx1;
		if (seg.fx2 > maxX)
			maxX = seg.fx2;
		if (seg.fx2 < minX)
			minX = seg.fx2;
		if (seg.fy1 > maxY)
			maxY = seg.fy1;
		if (seg.fy1 < minY)
			minY = seg.fy1;
		if (seg.fy2 > maxY)
			maxY = seg.fy2;
		if (seg.fy2 < minY)
			minY = seg.fy2;
	}

	public boolean resolve(Segment seg, Ball ball) {
		if (seg.fy1 > maxY && seg.fy2 > maxY)
			return false;
		else if (seg.fy1 < minY && seg.fy2 < minY)
			return false;
		else if (seg.fx1 > maxX && seg.fx2 > maxX)
			return false;
		else if (seg.fx1 < minX && seg.fx2 < minX)
			return false;

		int bestX = -1;
		int bestY = -1;
		int bestIndex = 0;
		int index = count;
		// A later candidate replaces the best only when it is no farther from the ball's start in
		// both x and y.
		while (--index >= 0) {
			hit = segments[index];
			if (hit.intersects(seg)) {
				hit.computeIntersection(seg);
				hitX = hit.hitX;
				hitY = hit.hitY;
				if (hitX != -1) {
					if (bestX == -1) {
						bestX = hitX;
						bestY = hitY;
						bestIndex = index;
					} else if (Trig.abs(seg.fx1 - hitX) <= Trig.abs(seg.fx1 - bestX)
							&& Trig.abs(seg.fy1 - hitY) <= Trig.abs(seg.fy1 - bestY)) {
						bestX = hitX;
						bestY = hitY;
						bestIndex = index;
					}
				} else if (bestX == -1) {
					bestX = seg.fx1;
					bestY = seg.fy1;
					bestIndex = index;
				}
			}
		}

		if (bestX != -1) {
			ball.moveTo(bestX, bestY);
			ball.bounce(segments[bestIndex]);
			return true;
		} else {
			return false;
		}
	}
}
