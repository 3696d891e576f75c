/*
 * Shows an intruder-photo info dialog in a translucent window and, on the first confirm, runs a
 * one-time camera permission check that decides whether intruder capture is switched on. popUp
 * starts the screen from the application context, and onCreate routes taps on the background,
 * dialog and button to onClick. Confirming hides the layout, shows a camera tip window and, one
 * second later, calls checkCameraPermission. That method hands the result of
 * CameraPermissionCheckView.show to onCheckPermissionDone, either at once or after another second
 * when root is available. The shared flag key_has_check_camera_permission keeps the check from
 * running again, and onDestroy cancels any runnable still pending.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.view.AuthCameraTipFloatWindow;
import a.zero.antivirus.security.function.applock.view.CameraPermissionCheckView;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;
import a.zero.antivirus.security.util.time.TimeProtectHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IntruderShotInfoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mBg;
	private LinearLayout mDialog;
	private TextView mBtn;
	private SharedPreferencesManager mPreferencesManager;
	private CameraPermissionCheckView mCameraPermissionCheckView;
	/**
	 * Held in fields so onDestroy can remove them from the UI thread queue if the activity goes
	 * away before they run.
	 */
	private Runnable mCheckPermissionDoneRunnable;
	private Runnable mCheckCameraPermissionRunnable;
	/**
	 * Consulted before each confirm click is handled, so a tap only proceeds when isNeedToUpdate
	 * allows it; constructed with a 3000 interval.
	 */
	private TimeProtectHelper mBtnProtectHelper = new TimeProtectHelper(3000);
	private View mLayout;
    private AuthCameraTipFloatWindow mCameraTipFloatWindow;

	static final String TAG = "IntruderShotInfo";

	/**
	 * Fades the background from opaque to transparent over 150 ms and finishes only when the fade
	 * ends. setFillAfter keeps it transparent, so it does not flash back before the activity
	 * closes. Does nothing if mBg is still null.
	 */
	private void bgFadeout() {
		if (mBg != null) {
			Animation showAnimation = new AlphaAnimation(1.0f, 0.0f);
			showAnimation.setDuration(150);
			showAnimation.setFillAfter(true);
			showAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					finish();
					// Zero transitions suppress the default exit animation, so the fade is the
					// only visible one.
					IntruderShotInfoActivity.this.overridePendingTransition(0, 0);
				}
			});
			mBg.startAnimation(showAnimation);
		}
	}

	/**
	 * The boolean returned by show() becomes the new intruder setting. When root is available the
	 * result is delivered after 1000 ms, which keeps the check view on screen for that second,
	 * because it is only closed in onCheckPermissionDone. Without root the activity closes
	 * straight away.
	 */
	private void checkCameraPermission() {
		boolean isRootAvailable = LauncherModel.getInstance().getRootManager().isRootAvailable();
		final long curTime = System.currentTimeMillis();
		boolean result = mCameraPermissionCheckView.show();
		if (isRootAvailable) {
			final boolean finalResult = result;
			mCheckPermissionDoneRunnable = new Runnable() {

				@Override
				public void run() {
					onCheckPermissionDone(curTime, finalResult, true);
				}
			};

			MainApplication.postRunOnUiThread(mCheckPermissionDoneRunnable, 1000);
		} else {
			onCheckPermissionDone(curTime, result, false);
		}

	}

	/**
	 * Marks the check as done before finishing, so any later confirm, even in a new instance of
	 * this screen, skips the tip window and the check.
	 */
	private void onCheckPermissionDone(long time, boolean isIntruderOn, boolean isRootAvailable) {
		mCameraPermissionCheckView.close();
		mPreferencesManager.commitBoolean("key_has_check_camera_permission", true);
		AppLockerSettingManager.getInstance().setIsIntruderOn(isIntruderOn);
		mCameraTipFloatWindow.dismiss();
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Can be called from anywhere because it starts the activity from the application context,
	 * which needs FLAG_ACTIVITY_NEW_TASK since there is no calling activity task. It also sets
	 * key_is_enter_intruder_show_page on the first call, and the flag stays true afterwards.
	 */
	public static void popUp() {
		final SharedPreferencesManager manager = LauncherModel.getInstance().getSharedPreferencesManager();
		boolean hasEnterIntruderShowPage = manager.getBoolean("key_is_enter_intruder_show_page", false);
		if (!hasEnterIntruderShowPage) {
			manager.commitBoolean("key_is_enter_intruder_show_page", true);
		}
		Context context = MainApplication.getAppContext().getApplicationContext();
		Intent intent = new Intent(context, IntruderShotInfoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Back does not close at once; it runs the same fade as a background tap.
	 */
	@Override
	public void onBackPressed() {
		bgFadeout();
	}

	@Override
	public void onClick(View v) {
		// The button, background and dialog all route here.
		if (v.equals(mBtn)) {
			if (mBtnProtectHelper.isNeedToUpdate()) {
				Loger.d(TAG, "click ok");
                // Hiding the layout clears the dialog before the camera tip float window appears.
                // If the check has already run, the click does nothing beyond this.
                mLayout.setVisibility(View.GONE);
                boolean hasCheckCameraPermission = mPreferencesManager.getBoolean("key_has_check_camera_permission", false);
                if (!hasCheckCameraPermission) {
                    mCameraTipFloatWindow.show();
                    mCheckCameraPermissionRunnable = new Runnable() {

						public void run() {
                            checkCameraPermission();
						}
					};

					// Runs the check 1000 ms after the tip window is shown; the runnable is kept
					// so onDestroy can cancel it.
					MainApplication.postRunOnUiThread(mCheckCameraPermissionRunnable, 1000);
				}
			}
		} else if (v.equals(mBg)) {
			bgFadeout();
		} else if (v.equals(mDialog)) {

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status and navigation bars need KitKat. The padding appended to the
		// background below keeps its content from sitting under the status bar.
		if (Machine.HAS_SDK_KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.activity_intruder_shot_info);

		mLayout = findViewById(R.id.intruder_shot_info_layout);

		mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();

		mBg = (RelativeLayout) findViewById(R.id.intruder_shot_info_cover_bg);
		ColorStatusBarUtil.appendStatusBarTopPadding(mBg);
		mDialog = (LinearLayout) findViewById(R.id.intruder_shot_info_dialog);
		mBtn = (TextView) findViewById(R.id.intruder_shot_info_btn);
		// The click listener makes the dialog clickable, so taps inside it hit onClick's empty
		// dialog branch instead of reaching the background, which would fade out and close.
		mDialog.setOnClickListener(this);
		mBg.setOnClickListener(this);
		mBtn.setOnClickListener(this);
		// Both are created here because onDestroy calls close and dismiss on them unconditionally.
		mCameraPermissionCheckView = new CameraPermissionCheckView(this);
        mCameraTipFloatWindow = AuthCameraTipFloatWindow.newInstance(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCameraPermissionCheckView != null) {
			// Removes the delayed done callback if the activity is destroyed while a root-path
			// check is still waiting.
			MainApplication.removeFromUiThread(mCheckPermissionDoneRunnable);
		}
		if (mCheckCameraPermissionRunnable != null) {
			MainApplication.removeFromUiThread(mCheckCameraPermissionRunnable);
		}
		mCameraPermissionCheckView.close();
		mCameraTipFloatWindow.dismiss();
		Loger.d(TAG, "onDestroy");
	}
}
