/*
 * Adds, removes and re-dims a full-screen lock view as an overlay window through the system
 * WindowManager. addView and removeView use the view's parent as the record of whether it is
 * attached, so repeated calls do nothing, and every WindowManager failure is logged rather than
 * thrown. updateBackgroundDim only has an effect after addView, because it edits the window
 * LayoutParams that createParams gave the view.
 */
package a.zero.antivirus.security.function.applock.view;

import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * Shows the lock screen as a full-screen overlay window above every app.
 */
class CustomWindowManager {
	private static final String TAG = "CustomWindowManager";
	private static final float DIM_AMOUNT = 0.5f;

	private WindowManager mWindowManager;

	public CustomWindowManager(Context context) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	private LayoutParams createParams() {
		LayoutParams params = new LayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.format = PixelFormat.TRANSLUCENT;
		// Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows, so older
		// releases get TYPE_SYSTEM_ERROR instead.
		params.type = Machine.HAS_OREO ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_SYSTEM_ERROR;
		// FLAG_DIM_BEHIND is what makes dimAmount take effect, darkening everything below the
		// window by half until updateBackgroundDim changes it.
		params.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = DIM_AMOUNT;
		params.screenOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		return params;
	}

	public void addView(View view) {
		if (view.getParent() != null) {
			return;
		}
		try {
			mWindowManager.addView(view, createParams());
		} catch (Exception e) {
			Loger.e(TAG, "add locker window failed: " + e.getMessage());
		}
	}

	public void removeView(View view) {
		if (view.getParent() == null) {
			return;
		}
		try {
			// At once, so the same lock view can be shown again right after it is dismissed.
			mWindowManager.removeViewImmediate(view);
		} catch (Exception e) {
			Loger.e(TAG, "remove locker window failed: " + e.getMessage());
		}
	}

	/**
	 * Changes how much the apps behind the lock screen are darkened (0 = not at all).
	 */
	public void updateBackgroundDim(View view, float dimAmount) {
		// A detached view, or one whose params are not window params, has no window to update, so
		// the call is ignored.
		if (view.getParent() == null || !(view.getLayoutParams() instanceof LayoutParams)) {
			return;
		}
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.dimAmount = dimAmount;
		try {
			mWindowManager.updateViewLayout(view, params);
		} catch (Exception e) {
			Loger.e(TAG, "update locker window failed: " + e.getMessage());
		}
	}
}
