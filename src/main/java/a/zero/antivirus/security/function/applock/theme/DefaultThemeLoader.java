/*
 * Supplies the default look of the lock screen. It provides fixed drawable resources for pattern
 * and number-pad parts, newly built Paints for pattern lines, and constant flags for which
 * animations apply. Every drawable getter goes through getThemeDrawable, which loads from the
 * context passed in. The loader also holds a set-password-view flag for callers to set and read.
 */
package a.zero.antivirus.security.function.applock.theme;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class DefaultThemeLoader {

	private Context mContext;

	/**
	 * Only written and read through the two accessors at the end; no other method here reads it.
	 */
	private boolean mIsInSetPasswordView;
	private Paint mPatternNormalPaint;
	private Paint mPatternErrorPaint;

	public DefaultThemeLoader(Context context) {
		mContext = context;
	}

	public Drawable getGraphicBackBgIcon() {
		return getThemeDrawable(R.drawable.locker_graphic_back_bg);
	}

	public Drawable getGraphicBackBgPressIcon() {
		return getThemeDrawable(R.drawable.locker_graphic_back_bg_down);
	}

	public Drawable getGraphicBackFgIcon() {
		return getThemeDrawable(R.drawable.locker_graphic_back_fg);
	}

	public Drawable getGraphicBgIcon() {
		return getThemeDrawable(R.drawable.locker_graphic_bg);
	}

	public Drawable getGraphicCheckIcon() {
		return getThemeDrawable(R.drawable.locker_graphic_normal);
	}

	public Drawable getGraphicErrorIcon() {
		return getThemeDrawable(R.drawable.locker_graphic_error);
	}

	/**
	 * A new Paint is built on each call, so callers may change it without affecting other users.
	 * Error lines use a fixed colour with a 12 px stroke.
	 */
	public Paint getGraphicErrorPaint() {
		Paint errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		errorPaint.setColor(Color.parseColor("#ff7352"));
		errorPaint.setStrokeWidth(12.0f);
		errorPaint.setStyle(Paint.Style.FILL);
		return errorPaint;
	}

	/**
	 * Same resource as getGraphicCheckIcon.
	 */
	public Drawable getGraphicNormalIcon() {
		return getThemeDrawable(R.drawable.locker_graphic_normal);
	}

	/**
	 * Like the error paint, but "#ffffffff" is ARGB with full alpha, which gives opaque white.
	 */
	public Paint getGraphicNormalPaint() {
		Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setColor(Color.parseColor("#ffffffff"));
		normalPaint.setStrokeWidth(12.0f);
		normalPaint.setStyle(Paint.Style.FILL);
		return normalPaint;
	}

	public Drawable getLockerWallpaper() {

		return getThemeDrawable(R.drawable.locker_default_bg);
	}

	public Drawable getMenuBodyBgIcon() {
		return getThemeDrawable(R.drawable.locker_header_content_bg);
	}

	public Drawable getMenuBodyItemBg() {
		return getThemeDrawable(R.drawable.locker_header_menu_item_seletcer);

	}

	public Drawable getMenuHeadBgIcon() {
		return getThemeDrawable(R.drawable.locker_header_btn_selecter);
	}

	public Drawable getMenuHeadIcon() {
		return getThemeDrawable(R.drawable.locker_header_btn);
	}

	/**
	 * index is not read, so every cell gets the same background.
	 */
	public Drawable getNumberCellBgIcon(int index) {
		return getThemeDrawable(R.drawable.locker_pwd_number_bg);

	}

	/**
	 * Maps a keypad cell index to its face: 0 to 9 give the digit images, 10 the back image and 11
	 * the delete image. Any other index leaves resId at -1, and Resources rejects that id with
	 * Resources.NotFoundException.
	 */
	public Drawable getNumberCellFGIcon(int index) {
		int resId = -1;
		switch (index) {
		case 0: {
			resId = R.drawable.locker_number_0;
		}
			break;
		case 1: {
			resId = R.drawable.locker_number_1;
		}
			break;

		case 2: {
			resId = R.drawable.locker_number_2;
		}
			break;
		case 3: {
			resId = R.drawable.locker_number_3;
		}
			break;
		case 4: {
			resId = R.drawable.locker_number_4;
		}
			break;
		case 5: {
			resId = R.drawable.locker_number_5;
		}
			break;

		case 6: {
			resId = R.drawable.locker_number_6;
		}
			break;
		case 7: {
			resId = R.drawable.locker_number_7;
		}
			break;
		case 8: {
			resId = R.drawable.locker_number_8;
		}
			break;

		case 9: {
			resId = R.drawable.locker_number_9;
		}
			break;
		case 10: {
			resId = R.drawable.locker_number_back;
		}
			break;
		case 11: {
			resId = R.drawable.locker_number_delete;
		}
			break;

		default:
			break;
		}
		return getThemeDrawable(resId);
	}

	public Drawable getNumberCellIBGPressIcon(int index) {
		return getThemeDrawable(R.drawable.locker_pwd_number_bg_press);
	}

	public Drawable getNumberIndicatorCheckIcon() {
		return getThemeDrawable(R.drawable.locker_number_pwd_selecter_checked);
	}

	public Drawable getNumberIndicatorErrorIcon() {
		return getThemeDrawable(R.drawable.locker_number_pwd_selecter_error);
	}

	public Drawable getNumberIndicatorNormalIcon() {
		return getThemeDrawable(R.drawable.locker_number_pwd_selecter_normal);

	}

	/**
	 * Each call loads through the context's Resources; nothing is cached in this class.
	 */
	public Drawable getThemeDrawable(int resId) {

		return mContext.getResources().getDrawable(resId);
	}

	/**
	 * The four animation flags are constants for this theme; only the pattern check and number-pad
	 * error animations are on.
	 */
	public boolean hasGraphicBackBtnPressAnim() {
		return false;
	}

	public boolean hasGraphicCheckAnim() {
		return true;
	}

	public boolean hasNumberCellPressAnim() {
		return false;
	}

	public boolean hasNumberCellPwdErrorAnim() {
		return true;
	}

	public boolean isInSetPasswordView() {
		return mIsInSetPasswordView;
	}

	public void setInSetPasswordView(boolean isInSetPasswordView) {
		this.mIsInSetPasswordView = isInSetPasswordView;
	}

}
