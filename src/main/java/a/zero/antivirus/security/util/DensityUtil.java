/*
 * Converts design sizes into device pixels, either from the screen density or from the screen
 * height.
 */
package a.zero.antivirus.security.util;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds a positive value to the nearest pixel: 3 dp at density
		// 1.5 is 4.5, which gives 5 px instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * A length from a design drawn for a screen designHeight px high, scaled to this screen's
	 * height: value * displayHeight / designHeight.
	 */
	public static float getDisplayHeight(Context context, float designHeight, float value) {
		int displayHeight = context.getResources().getDisplayMetrics().heightPixels;
		return value * displayHeight / designHeight;
	}
}
