/*
 * Translucent dialog-style activity that recommends the notification box. Confirm opens the
 * settings screen with the recommend-dialog entrance and finishes at once. A tap on the
 * background, a tap on cancel, or back fades the cover out over 150 ms and finishes only when the
 * animation ends.
 */
package a.zero.antivirus.security.function.notification.notificationbox.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxSettingsActivity;
import a.zero.antivirus.security.util.device.Machine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class NotificationBoxRecommendActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (v.equals(mConfirm)) {
			startActivity(NotificationBoxSettingsActivity.getEntranceIntent(this, NotificationBoxSettingsActivity.ENTRANCE_RECOMMEND_DIALOG));
			finish();
		} else if (v.equals(mBg) || v.equals(mCancel)) {
			bgFadeout();
		}
	}

	private View mBg;
	private TextView mConfirm;
	private TextView mCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later, the status and navigation bars are made translucent so the cover
		// can extend behind them.
		if (Machine.HAS_SDK_KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.notification_box_recommend_dialog);
		mBg = findViewById(R.id.notification_box_recommend_dialog_cover_bg);
		View content = findViewById(R.id.notification_box_recommend_dialog_content);
		mConfirm = (TextView) findViewById(R.id.notification_box_recommend_dialog_confirm);
		mCancel = (TextView) findViewById(R.id.notification_box_recommend_dialog_cancel);
		// The content view gets this listener too, but onClick matches none of its branches for
		// it, so a tap inside the content does nothing.
		content.setOnClickListener(this);
		mBg.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		bgFadeout();
	}

	/**
	 * mBg is null only before onCreate assigns it; in that case no animation starts and the
	 * activity stays open.
	 */
	private void bgFadeout() {
		if (mBg != null) {
			AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
			alphaAnimation.setDuration(150);
			// setFillAfter keeps the cover at alpha 0 until finish runs, so it does not flash back
			// to full opacity.
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					finish();
				}
			});
			mBg.startAnimation(alphaAnimation);
		}
	}
}
