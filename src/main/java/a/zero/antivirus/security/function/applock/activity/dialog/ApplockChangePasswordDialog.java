/*
 * Shows a dialog with two buttons, graphic lock and number lock, and reports the choice through
 * OnLockTypeSelectListener as true or false before dismissing. A shared touch listener shows a
 * cover view over a button while it is pressed and hides it on release. Each constructor calls
 * init after the superclass setup, which sets the layout and a height of 266 dp.
 */
package a.zero.antivirus.security.function.applock.activity.dialog;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.common.ui.dialog.ConfirmCommonDialog;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ApplockChangePasswordDialog extends ConfirmCommonDialog {
	/**
	 * Without a listener, the buttons never dismiss the dialog.
	 */
	private OnLockTypeSelectListener mListener;

	public interface OnLockTypeSelectListener {

		/**
		 * @param isGraphic
		 *            true graphic lock, false number
		 */
		void onSelect(boolean isGraphic);
	}

	private View mGraphicBtn;
	private View mGraphicBtnCover;
	private View mNumberBtn;
	private View mNumberBtnCover;

	public ApplockChangePasswordDialog(Activity activity) {
		super(activity);
		init(activity);
	}

	public ApplockChangePasswordDialog(Activity activity, boolean cancelable) {
		super(activity, cancelable);
		init(activity);
	}

	@Override
	protected void initCustomLayout(RelativeLayout customLayout) {
	}

	/**
	 * Called from both constructors; setContentView must come before the findViewById calls that
	 * look up the buttons.
	 */
	@Override
	protected void init(Activity activity) {
		setContentView(R.layout.applock_change_password_dialog);
		mGraphicBtn = findViewById(R.id.applock_change_pw_graphic_btn);
		mGraphicBtnCover = findViewById(R.id.applock_change_pw_graphic_btn_cover);
		mNumberBtn = findViewById(R.id.applock_change_pw_number_btn);
		mNumberBtnCover = findViewById(R.id.applock_change_pw_number_btn_cover);

		// Refreshes the density DrawUtil uses for this activity before it converts 266 dp to
		// pixels.
		DrawUtil.resetDensity(activity);
		this.setHeight(DrawUtil.dip2px(266.0F));

		View.OnTouchListener onTouch = new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN shows the cover and only ACTION_UP hides it; other actions
				// leave the cover as it is.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v.equals(mGraphicBtn)) {
						mGraphicBtnCover.setVisibility(View.VISIBLE);
					} else if (v.equals(mNumberBtn)) {
						mNumberBtnCover.setVisibility(View.VISIBLE);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (v.equals(mGraphicBtn)) {
						mGraphicBtnCover.setVisibility(View.INVISIBLE);
					} else if (v.equals(mNumberBtn)) {
						mNumberBtnCover.setVisibility(View.INVISIBLE);
					}

				}
				// Returning false leaves the touch unconsumed, so the click listener still
				// receives the tap.
				return false;
			}};
		View.OnClickListener onClick = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog closes only when a listener is set, right after the listener is told
				// the choice.
				if (mListener != null) {
					if (v.equals(mGraphicBtn)) {
						mListener.onSelect(true);
					} else if (v.equals(mNumberBtn)) {
						mListener.onSelect(false);
					}
					dismiss();
				}
				
			}};
		mGraphicBtn.setOnClickListener(onClick);
		mNumberBtn.setOnClickListener(onClick);
		mGraphicBtn.setOnTouchListener(onTouch);
		mNumberBtn.setOnTouchListener(onTouch);
	}

	public void setOnLockTypeSelectListener(OnLockTypeSelectListener listener) {
		this.mListener = listener;
	}

}
