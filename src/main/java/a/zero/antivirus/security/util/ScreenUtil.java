/*
 * Pixel measures of the screen, read from the resources of the given context.
 */
package a.zero.antivirus.security.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

	public static int getStatusBarHeight(Context context) {
		Resources res = context.getResources();
		// The framework dimension is looked up by name; id 0 means it is absent, and the height is
		// then 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/** With no Context the system's display metrics are used. */
	public static int dip2px(Context context, float dpValue) {
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, which
		// becomes 5.
		return (int) (dpValue * res.getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
