/**
 * A drop target at the single point (x+6, y+8); overlaps reports whether a segment's bounding box
 * contains that point, edges included.
 */
public class DropTarget {
	public boolean lit;
	private int left;
	private int top;

	public DropTarget(int x, int y) {
		left = x + 6;
		top = y + 8;
	}

	public void reset() {
		lit = false;
	}

	public boolean overlaps(Segment seg) {
		if (seg.y1 > top && seg.y2 > top)
			return false;
		else if (seg.y1 < top && seg.y2 < top)
			return false;
		else if (seg.x1 > left && seg.x2 > left)
			return false;
		else if (seg.x1 < left && seg.x2 < left)
			return false;
		else
			return true;
	}
}
