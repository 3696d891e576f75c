/*
 * Base for the app's dialogs. It keeps the owning Activity for string lookups and defaults to the
 * base_dialog_theme style, with every constructor funnelling into the four-argument one.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

	protected Activity mActivity;

	public BaseDialog(Activity activity) {
		this(activity, false);
	}

	public BaseDialog(Activity activity, boolean flagLockDialog) {
		this(activity, R.style.base_dialog_theme, flagLockDialog);
	}

	public BaseDialog(Activity activity, int themeResId) {
		this(activity, themeResId, false);
	}

	public BaseDialog(Activity activity, int themeResId, boolean flagLockDialog) {
		super(activity, themeResId);
		this.mActivity = activity;
		// A true flag lets a touch outside the dialog cancel it, and the default false turns that
		// off.
		setCanceledOnTouchOutside(flagLockDialog);
	}

	protected String getString(int resId) {
		return mActivity.getString(resId);
	}

	public void setSize(int width, int height) {
		Window window = getWindow();
		window.setLayout(width, height);
	}

	public void setXY(int x, int y, int gravity) {
		Window win = getWindow();
		WindowManager.LayoutParams lParam = win.getAttributes();
		// x and y are pixel offsets from the edge chosen by gravity.
		lParam.x = x;
		lParam.y = y;
		win.setGravity(gravity);
	}
}
