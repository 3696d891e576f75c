/*
 * Small geometry helpers for view code, plus one shared Random instance.
 */
package a.zero.antivirus.security.util;

import android.graphics.PointF;

import java.util.Random;

public class MathUtil {
	public static final Random RANDOM = new Random();

	/**
	 * Whether the point lies in (or on) the ellipse with this centre and semi-axes a (x) and b (y).
	 */
	public static boolean isEllipseContainsPoint(PointF center, float a, float b, PointF point) {
		if (a <= 0 || b <= 0) {
			return false;
		}
		float dx = point.x - center.x;
		float dy = point.y - center.y;
		// Standard ellipse equation; a=2, b=1 and an offset of (1, 0.5) give 0.25 + 0.25 = 0.5, so
		// the point is inside.
		return (dx * dx) / (a * a) + (dy * dy) / (b * b) <= 1f;
	}

	/**
	 * The angle in degrees of the line from (x1, y1) to (x2, y2) above the horizontal, in screen
	 * coordinates (y grows downwards): a line up and to the right at 45 degrees gives 45.
	 */
	public static double degree(float x1, float y1, float x2, float y2) {
		// y1 - y2 flips the screen y axis; the result lies between -180 and 180, so a line
		// straight down gives -90.
		return Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
	}
}
