/*
 * Static 2D math helpers, mostly on the x/z plane of Vector3: a whole-degree sine table with
 * quadrant-folded sine and cosine, linear interpolation with optional clamping, segment projection
 * and crossing tests, rectangle overlap, distance from a point to a thick segment, and a few scale
 * factors. The table is static but filled by the constructor, so one Geometry must be built before
 * sinDeg, cosDeg or the sinA/cosA/sinD/cosD fields hold values. Scratch vectors and int pairs are
 * shared across calls, so a returned tmpP is overwritten by the next closestPointOnSegment call.
 */
package app.game;

import java.util.Random;

public final class Geometry {
	public static float sinA;
	public static float cosA;
	public static float sinD;
	public static float cosD;
	private static float sinI;
	private static float cosI;
	private static float[] sinTable;
	private static int[][] offsetsA = { { 0, -1 }, { 0, 1 }, { -1, 0 }, { 1, 0 }, { 0, 0 } };
	private static int[][] offsetsB = { { 0, 1 }, { 0, -1 }, { -1, 0 }, { 1, 0 } };
	public static int angleA = 23;
	public static int angleD = 28;
	private static int angleI = 70;
	private static Random random = new Random();
	private static Vector3 tmpA = new Vector3();
	private static Vector3 tmpB = new Vector3();
	private static Vector3 tmpP = new Vector3();
	private static int[] axisQ = new int[2];
	private static int[] axisR = new int[2];

	/**
	 * Fills the shared static table, then caches sine and cosine for angleA, angleD and angleI;
	 * cosDeg folds onto the table, so cosDeg(23) reads sinTable[67]. Building another instance
	 * refills the table with the same values.
	 */
	public Geometry() {
		// sine lookup table for whole degrees 0..90
		sinTable = new float[91];
		
		for (int i = 0; i < sinTable.length; i++) {
			sinTable[i] = (float) Math.sin((i * Math.PI) / 180);
		}
		
		sinA = sinTable[angleA];
		cosA = Geometry.cosDeg(angleA);
		this.sinD = sinTable[angleD];
		cosD = Geometry.cosDeg(angleD);

		sinI = sinTable[angleI];
		cosI = Geometry.cosDeg(angleI);
	}

	/**
	 * Maps start from the input range onto the output range. With clamp set, a start beyond either
	 * end returns that end's output, for ranges in either direction. Example: start 50 over 0..99
	 * onto -10..10 gives -10 + 50*20/99, about 0.1. An empty input range returns start_output
	 * instead of dividing by zero.
	 */
	public static float interpolate(float start,
			float start_input,
			float end_input,
			float start_output,
			float end_output,
			boolean clamp) {
		if (clamp) {
			if (((start < start_input) && (start_input < end_input))
					|| ((start > start_input) && (start_input > end_input))) {
				return start_output;
			} else if (((start > end_input) && (start_input < end_input))
					|| ((start < end_input) && (start_input > end_input))) {
				return end_output;
			}
		}

		if ((end_input - start_input) == 0) {
			return start_output;
		}

		return start_output
				+ (((start - start_input) * (end_output - start_output)) / (end_input - start_input));
	}

	/**
	 * Returns -2L/((n-1)n), with the product formed in int; L 10 and n 5 gives -20/20 = -1. Ranges
	 * 0 and 1 return 0, which avoids a zero divisor.
	 */
	public static final float decayFactor(float totalLength, int range) {
		if ((range == 0) || (range == 1)) {
			return 0;
		} else {
			return -2f * totalLength / ((range - 1) * range);

		}

	}

	/**
	 * Returns 2L/(n-1); L 10 and n 5 gives 5. A range of 1 returns 0 instead of dividing by zero.
	 */
	public static final float stepOffset(float totalLength, int range) {
		if (range == 1) {
			return 0;
		} else {
			return 2 * totalLength / (range - 1);
		}
	}

	/**
	 * The remainder lies strictly between -roundSize and roundSize, so its absolute value is
	 * 0..roundSize-1; a roundSize of 0 throws ArithmeticException.
	 */
	public static final int randomIndex(int roundSize) {
		return Math.abs(random.nextInt() % roundSize);
	}

	/**
	 * Scales by 2/42.4, so 21.2 becomes 1.0.
	 */
	public static final float normalize(float stageSize) {
		return 2.0f * stageSize / 42.4f;
	}

	/**
	 * Integer form of the float interpolate, with the same clamping; the product is formed in int
	 * and the division truncates toward zero, so start 5 over 0..10 onto 0..3 gives 15/10 = 1.
	 */
	public static final int interpolate(int start,
			int start_input,
			int end_input,
			int start_output,
			int end_output,
			boolean clamp) {
		if (clamp) {
			if (((start < start_input) && (start_input < end_input))
					|| ((start > start_input) && (start_input > end_input))) {
				return start_output;
			} else if (((start > end_input) && (start_input < end_input))
					|| ((start < end_input) && (start_input > end_input))) {
				return end_output;
			}
		}

		if ((end_input - start_input) == 0) {
			return start_output;
		}

		return start_output
				+ (((start - start_input) * (end_output - start_output)) / (end_input - start_input));
	}

	public static Vector3 closestPointOnSegment(Vector3 a, Vector3 b, Vector3 q) {
		Vector3.subtractInto(b, a, tmpA);
		Vector3.subtractInto(q, a, tmpB);

		// k is the projection of aq onto ab over the squared length of ab, using x and z only; 0
		// means a and 1 means b. If a and b share x and z the divisor is zero, k is NaN, neither
		// bound test passes and tmpP gets NaN coordinates.
		float k = (tmpA.x * tmpB.x + tmpA.z * tmpB.z)
				/ (tmpA.x * tmpA.x + tmpA.z * tmpA.z);

		// Ends are returned as the caller's own a or b objects, not copies.
		if (k <= 0) {
			return a;
		}

		if (k >= 1) {
			return b;
		}

		// Only x and z are written; tmpP.y is never set by this method.
		tmpP.x = a.x + tmpA.x * k;
		tmpP.z = a.z + tmpA.z * k;

		return tmpP;
	}

	/**
	 * Z component of the cross product in the x/z plane; its sign tells which side of u the vector
	 * v lies on, and 0 means collinear.
	 */
	private static final float cross(Vector3 u, Vector3 v) {
		return u.x * v.z - u.z * v.x;
	}

	/**
	 * Both rectangles take y as the top edge and span down to y-h. Strict comparisons make
	 * touching edges count as overlap: xa 0, wa 10 and xb 10 returns true.
	 */
	public static boolean rectsOverlap(float xa,
			float ya,
			float wa,
			float ha,
			float xb,
			float yb,
			float wb,
			float hb) {
		if ((xa + wa) < xb) {
			return false;
		}

		if (xa > (xb + wb)) {
			return false;
		}

		if (ya < (yb - hb)) {
			return false;
		}

		return !((ya - ha) > yb);
	}

	public static boolean rectsOverlapInt(int xa,
			int ya,
			int wa,
			int ha,
			int xb,
			int yb,
			int wb,
			int hb,
			boolean vertical_invert) {
		if ((xa + wa) < xb) {
			return false;
		}

		if (xa > (xb + wb)) {
			return false;
		}

		// When set, y is the top edge as in rectsOverlap; otherwise y is the bottom edge and the
		// rectangle spans up to y+h.
		if (vertical_invert) {
			if (ya < (yb - hb)) {
				return false;
			}

			if ((ya - ha) > yb) {
				return false;
			}
		} else {
			if ((ya + ha) < yb) {
				return false;
			}

			if (ya > (yb + hb)) {
				return false;
			}
		}

		return true;
	}

	public static boolean segmentsCross(Vector3 a,
			Vector3 b,
			Vector3 c,
			Vector3 d) {
		Vector3.subtractInto(b, a, tmpA);
		Vector3.subtractInto(c, a, tmpB);

		float s_1 = cross(tmpA, tmpB);
		Vector3.subtractInto(b, a, tmpA);
		Vector3.subtractInto(d, a, tmpB);

		float s_2 = cross(tmpA, tmpB);
		Vector3.subtractInto(d, c, tmpA);
		Vector3.subtractInto(a, c, tmpB);

		float s_3 = cross(tmpA, tmpB);
		Vector3.subtractInto(d, c, tmpA);
		Vector3.subtractInto(b, c, tmpB);

		float s_4 = cross(tmpA, tmpB);

		// c and d must lie on opposite sides of ab, and a and b on opposite sides of cd; a
		// touching endpoint or collinear segments give a zero product and return false.
		return ((s_1 * s_2) < 0) && ((s_3 * s_4) < 0);
	}

	/**
	 * Points are [x, y] pairs. A vertical segment uses an inclusive box test padded by width/2;
	 * otherwise a bounding box padded by width/2 rejects early and the perpendicular distance must
	 * be strictly under width/2, taken in integer division, so width 5 allows distances below 2.
	 */
	public static boolean pointNearSegment(int[] a,
			int[] b,
			int width,
			int[] c) {
		if (b[0] == a[0]) {
			if (c[1] > (((a[1] > b[1]) ? a[1] : b[1]) + (width / 2))) {
				return false;
			}

			if (c[1] < (((a[1] < b[1]) ? a[1] : b[1]) - (width / 2))) {
				return false;
			}

			if (a[0] >= (c[0] - (width / 2))
					&& a[0] <= (c[0] + (width / 2))) {
				return true;
			} else {
				return false;
			}
		} else {
			if (c[0] < (((a[0] < b[0]) ? a[0] : b[0]) - (width / 2))) {
				return false;
			}

			if (c[0] > (((a[0] > b[0]) ? a[0] : b[0]) + (width / 2))) {
				return false;
			}

			if (c[1] > (((a[1] > b[1]) ? a[1] : b[1]) + (width / 2))) {
				return false;
			}

			if (c[1] < (((a[1] < b[1]) ? a[1] : b[1]) - (width / 2))) {
				return false;
			}

			axisQ[0] = c[0] - a[0];
			axisQ[1] = c[1] - a[1];
			axisR[0] = b[0] - a[0];
			axisR[1] = b[1] - a[1];

			// Distance from c to the line through a and b: the absolute cross product of ac and ab
			// over the length of ab, using the shared axis arrays.
			float distance = (float) (Math.abs(axisQ[0] * axisR[1] - axisQ[1] * axisR[0]) / Math.sqrt(axisR[0] * axisR[0]
					+ axisR[1] * axisR[1]));

			return distance < (width / 2);
		}
	}

	/**
	 * Returns 2L/42.4 * -0.8/36; L 21.2 gives about -0.0222.
	 */
	public static final float tiltFactor(float totalLength) {
		float maxTilt = -0.8f;
		float baseSize = 36.0f;
		float baseHeight = 42.4f;

		return 2.0f * totalLength / baseHeight * maxTilt / baseSize;
	}

	/**
	 * Java's % keeps the sign of angle, so negatives are shifted up by 360 and -30 becomes 330.
	 * Each quadrant then folds onto 0..90: 200 reads -sinTable[20] and 330 reads -sinTable[30].
	 */
	public static float sinDeg(int angle) {
		int normalizedAngle = angle % 360;

		if (normalizedAngle < 0) {
			normalizedAngle += 360;
		}

		if (normalizedAngle <= 90) {
			return sinTable[normalizedAngle];
		} else if (normalizedAngle <= 180) {

			return sinTable[180 - normalizedAngle];
		} else if (normalizedAngle <= 270) {
			return -sinTable[normalizedAngle - 180];
		} else {
			return -sinTable[360 - normalizedAngle];
		}
	}

	/**
	 * Same reduction as sinDeg, folding through cos(x) = sin(90-x) per quadrant: 120 reads
	 * -sinTable[30], about -0.5, and 300 reads sinTable[30].
	 */
	public static float cosDeg(int angle) {
		int normalizedAngle = angle % 360;

		if (normalizedAngle < 0) {
			normalizedAngle += 360;
		}

		if (normalizedAngle <= 90) {
			return sinTable[90 - normalizedAngle];
		} else if (normalizedAngle <= 180) {
			return -sinTable[normalizedAngle - 90];
		} else if (normalizedAngle <= 270) {
			return -sinTable[270 - normalizedAngle];
		} else {
			return sinTable[normalizedAngle - 270];
		}
	}

}
