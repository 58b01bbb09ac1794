/**
 * Integer trigonometry for the physics. Angles are whole degrees 0..359 counted with the y axis
 * pointing up the screen; sin and cos are in 8.8 fixed point (256 is 1.0).
 */
public class Trig {
	/**
	 * A quarter wave, 0 to 90 degrees.
	 */
	private static final short[] sines = { 0, 4, 9, 13, 18, 22, 27, 31, 36, 40, 44, 49, 53, 58, 62,
			66, 71, 75, 79, 83, 88, 92, 96, 100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 139,
			143, 147, 150, 154, 158, 161, 165, 168, 171, 175, 178, 181, 184, 187, 190, 193, 196,
			199, 202, 204, 207, 210, 212, 215, 217, 219, 222, 224, 226, 228, 230, 232, 234, 236,
			237, 239, 241, 242, 243, 245, 246, 247, 248, 249, 250, 251, 252, 253, 254, 254, 255,
			255, 255, 256, 256, 256, 256 };

	public static int abs(int a) {
		return a < 0 ? -a : a;
	}

	public static int square(int a) {
		return a * a;
	}

	/**
	 * The integer square root, worked a bit pair at a time.
	 */
	public static int sqrt(int n) {
		int root = 0;
		int bit = 1 << 30;
		while (bit > n)
			bit >>= 2;
		while (bit != 0) {
			if (n >= root + bit) {
				n -= root + bit;
				root = (root >> 1) + bit;
			} else
				root >>= 1;
			bit >>= 2;
		}
		return root;
	}

	public static int normalize(int a) {
		a %= 360;
		if (a < 0)
			a += 360;
		return a;
	}

	public static int sin(int a) {
		a = normalize(a);
		if (a <= 90)
			return sines[a];
		if (a <= 180)
			return sines[180 - a];
		if (a <= 270)
			return -sines[a - 180];
		return -sines[360 - a];
	}

	public static int cos(int a) {
		return sin(a + 90);
	}

	/**
	 * The direction from (x1, y1) to (x2, y2), in screen coordinates whose y grows downward.
	 */
	public static int angle(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y1 - y2;
		int ax = abs(dx);
		int ay = abs(dy);
		// The first angle of the quadrant whose tangent reaches ay / ax.
		int low = 0;
		int high = 90;
		while (low < high) {
			int mid = (low + high) >> 1;
			if (sines[mid] * ax >= sines[90 - mid] * ay)
				high = mid;
			else
				low = mid + 1;
		}
		if (dx >= 0 && dy >= 0)
			return low;
		if (dx < 0 && dy >= 0)
			return 180 - low;
		if (dx < 0)
			return 180 + low;
		return 360 - low;
	}

	/**
	 * The same direction for points in 8.8 fixed point.
	 */
	public static int angleBetween(int x1, int y1, int x2, int y2) {
		return angle(x1, y1, x2, y2);
	}
}
