/*
 * Builds the PIN keypad and drives its four indicator dots. Key taps go to mPasswordManager from
 * LockerBasePassword, and the dots are redrawn through numberPasswordChange with the current
 * entry. showPwdError paints every dot with the error icon and sets mIsShowingError, which blocks
 * redraws. The flag is cleared by a delayed runnable, which then redraws from the buffer's current
 * contents, or by the next digit tap.
 */
package a.zero.antivirus.security.function.applock.view.widget.number;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.applock.theme.DefaultThemeLoader;
import a.zero.antivirus.security.function.applock.theme.ThemeManager;
import a.zero.antivirus.security.function.applock.view.widget.LockerBasePassword;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The PIN pad of the lock screen: four indicator dots, the digits 0-9, back and delete. Each key
 * goes to the password buffer, which reports the whole PIN to the listener.
 */
public class LockerNumberPasswordPanel extends LockerBasePassword implements View.OnClickListener {
	private static final int PASSWORD_LENGTH = 4;
	private static final long ERROR_SHOW_TIME = 500L;

	/**
	 * Position in this array is each key's tag and its theme index: 0-9 are the digits themselves,
	 * 10 is back and 11 is delete, which is what onClick tests for.
	 */
	private static final int[] CELL_IDS = { R.id.number0, R.id.number1, R.id.number2, R.id.number3,
			R.id.number4, R.id.number5, R.id.number6, R.id.number7, R.id.number8, R.id.number9,
			R.id.back, R.id.delete };
	private static final int[] INDICATOR_IDS = { R.id.locker_number_indicator1,
			R.id.locker_number_indicator2, R.id.locker_number_indicator3, R.id.locker_number_indicator4 };

	private ImageView[] mIndicators = new ImageView[PASSWORD_LENGTH];
	private boolean mIsShowingError = false;
	private final Runnable mClearErrorRunnable = new Runnable() {
		@Override
		public void run() {
			mIsShowingError = false;
			numberPasswordChange(mPasswordManager.getPassword());
		}
	};

	public LockerNumberPasswordPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		DefaultThemeLoader loader = ThemeManager.getInstance().getDefaultThemeLoader();
		for (int i = 0; i < CELL_IDS.length; i++) {
			ImageView cell = (ImageView) findViewById(CELL_IDS[i]);
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[] { android.R.attr.state_pressed }, loader.getNumberCellIBGPressIcon(i));
			bg.addState(new int[] {}, loader.getNumberCellBgIcon(i));
			cell.setBackgroundDrawable(bg);
			cell.setImageDrawable(loader.getNumberCellFGIcon(i));
			// The tag carries the index, so a single onClick can serve all twelve keys.
			cell.setTag(i);
			cell.setOnClickListener(this);
		}
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			mIndicators[i] = (ImageView) findViewById(INDICATOR_IDS[i]);
		}
		// Starts with all four dots in the empty state.
		numberPasswordChange("");
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index == 10) {
			if (mLockerChangeListener != null) {
				mLockerChangeListener.onBackPress(true);
			}
		} else if (index == 11) {
			mPasswordManager.rollback();
		} else if (mPasswordManager.getPassword().length() < PASSWORD_LENGTH) {
			mIsShowingError = false;
			removeCallbacks(mClearErrorRunnable);
			mPasswordManager.add(String.valueOf(index));
		}
	}

	@Override
	public void setVisible(int viewId, int visibility) {
		View view = findViewById(viewId);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * One dot is filled per digit entered; after a wrong PIN all dots stay red for a moment.
	 */
	@Override
	public void numberPasswordChange(String password) {
		if (mIsShowingError) {
			return;
		}
		DefaultThemeLoader loader = ThemeManager.getInstance().getDefaultThemeLoader();
		// A null password draws as empty; e.g. "12" fills dots 0 and 1 and leaves dots 2 and 3
		// normal.
		int length = password == null ? 0 : password.length();
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			mIndicators[i].setImageDrawable(i < length ? loader.getNumberIndicatorCheckIcon()
					: loader.getNumberIndicatorNormalIcon());
		}
	}

	@Override
	public void showPwdError() {
		mIsShowingError = true;
		DefaultThemeLoader loader = ThemeManager.getInstance().getDefaultThemeLoader();
		for (ImageView indicator : mIndicators) {
			indicator.setImageDrawable(loader.getNumberIndicatorErrorIcon());
		}
		// Removing first leaves only one pending clear, so a second error within 500 ms restarts
		// the full error period instead of being cut short by the first.
		removeCallbacks(mClearErrorRunnable);
		postDelayed(mClearErrorRunnable, ERROR_SHOW_TIME);
	}
}
