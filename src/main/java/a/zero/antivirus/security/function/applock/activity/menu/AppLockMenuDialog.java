/*
 * Shows the app-lock menu as a dialog anchored at the top right, below the title bar, with one
 * clickable row per adapter entry, built once in the Activity-only constructor. Each show first
 * lets rows size to their content. A one-shot pre-draw listener then clamps the dialog width to
 * main_menu_width and stretches every row to fill it. Row clicks go to the registered
 * OnMenuItemClickListener with the row's view, its position and the adapter's id for it.
 */
package a.zero.antivirus.security.function.applock.activity.menu;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.menu.OnMenuItemClickListener;
import a.zero.antivirus.security.common.ui.dialog.BaseDialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class AppLockMenuDialog extends BaseDialog{
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private AppLockMenuAdapter mAppLockAdapter;
	private LinearLayout mMenuItemLayout;
	private int mMaxMenuWidth;
	
	/**
	 * Runs once per showAppLockMenu because it removes itself straight away, so later redraws keep
	 * the width it set; e.g. content 300px wide with a 240px limit gives a 240px dialog.
	 */
	private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			mMenuItemLayout.getViewTreeObserver().removeOnPreDrawListener(this);		
			int width = Math.min(mMenuItemLayout.getWidth(), mMaxMenuWidth);		
			setSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);			
			updateMenuItemsLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT);			
			return true;
		}
	};
	
	public AppLockMenuDialog(Activity activity) {
		super(activity, R.style.main_menu_dialog_theme, true);
		LayoutInflater inflater = activity.getLayoutInflater();
		mMenuItemLayout = (LinearLayout) inflater.inflate(R.layout.main_menu_list, null, false);
		setContentView(mMenuItemLayout);
		mAppLockAdapter = new AppLockMenuAdapter(mActivity);
		int count = mAppLockAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Passing null as convertView inflates a fresh row each time, so child index i stays
			// equal to adapter position i, which updateMenuItems and updateMenuItemsLayoutParams
			// rely on.
			View view = mAppLockAdapter.getView(i, null, mMenuItemLayout);
			mMenuItemLayout.addView(view);
			final int position = i;
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A click before any listener is set does nothing.
					if (null != mOnMenuItemClickListener) {
						mOnMenuItemClickListener.onMenuItemClick(view, position, mAppLockAdapter.getItemId(position));
					}
				}
			});
		}
		mMaxMenuWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.main_menu_width);
	}
	
	/**
	 * Unlike the constructor above, this one and the next leave the menu layout and adapter unset.
	 */
	public AppLockMenuDialog(Activity activity, int theme) {
		super(activity, theme);
	}
	
	public AppLockMenuDialog(Activity activity, boolean cancelable) {
		super(activity, cancelable);
	}
	
	private void updateMenuItems() {
		int count = mAppLockAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = mMenuItemLayout.getChildAt(i);
			// Reuses the existing row as convertView, so the adapter only rewrites its title text.
			mAppLockAdapter.getView(i, view, mMenuItemLayout);
		}
	}
	
	private void updateMenuItemsLayoutParams(int size) {
		int count = mAppLockAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = mMenuItemLayout.getChildAt(i);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = size;
			view.setLayoutParams(lp);
		}
	}
	
	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		mOnMenuItemClickListener = l;
	}
	
	public void showAppLockMenu() {
		mMenuItemLayout.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
		// Rows go back to WRAP_CONTENT so the layout's measured width follows the widest title
		// before the pre-draw listener reads it.
		updateMenuItemsLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
		updateMenuItems();
		setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int offsetX = mActivity.getResources().getDimensionPixelOffset(R.dimen.main_menu_offset_x);
		int offsetY = mActivity.getResources().getDimensionPixelOffset(R.dimen.common_title_height);
		setXY(offsetX, offsetY, Gravity.TOP | Gravity.RIGHT);
		show();
	}
}
