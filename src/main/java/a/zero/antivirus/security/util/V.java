/*
 * Finds a view by id in an activity or inside a parent view, and casts it to the caller's expected
 * View subtype.
 */
package a.zero.antivirus.security.util;

import android.app.Activity;
import android.view.View;

public class V {
	public static <T extends View> T f(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}
	
	public static <T extends View> T f(View v, int id) {
		return (T) v.findViewById(id);
	}

}
