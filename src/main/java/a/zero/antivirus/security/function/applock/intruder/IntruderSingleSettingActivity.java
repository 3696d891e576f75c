/*
 * Settings screen with two rows: a switch that turns intruder capture on or off, and a row showing
 * how many wrong passwords trigger a capture, which opens IntruderWrongPassWordTimesDialog. Both
 * values are read from AppLockerSettingManager in onCreate and cached in fields, and
 * refreshItemStatu redraws the rows from those fields. Turning the switch on goes through the base
 * class permission check, with onPermissionGranted completing the switch. The screen listens on
 * the global event bus for AppLockerIngoreTimeChangedEvent to reread the count, and it finishes
 * itself on home, recent-apps or lock.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.applock.event.AppLockerIngoreTimeChangedEvent;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.service.HomeKeyMonitor;
import a.zero.antivirus.security.service.OnHomeKeyListener;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntruderSingleSettingActivity extends IntruderBasePermissionActivity implements View.OnClickListener {
	private CommonTitle mCommonTitle;
	private View mChildrenItem1;
	private View mChildrenItem2;
	private ImageView mChildrenItem1Btn;
	private TextView mChildrenItem2Text;
	private TextView mChildrenItem2Statu;
	/**
	 * Mirrors AppLockerSettingManager.isIntruderOn; switchIntruder keeps the two in step.
	 */
	private boolean mIsIntruderOn;
	/**
	 * Wrong-password count shown in the second row; reread from the manager on each
	 * AppLockerIngoreTimeChangedEvent.
	 */
	private int mTimesToShotIntruder;
	private HomeKeyMonitor mHomeKeyMonitor = null;

	/**
	 * Shared by the home-key callbacks and onDestroy. The callbacks pass true to close the screen,
	 * and onDestroy passes false because the activity is already going away.
	 */
	private void clearHomeKeyListener(boolean finishActivity) {
		if (mHomeKeyMonitor != null) {
			mHomeKeyMonitor.unregisterReceiver();
		}

		if (finishActivity) {
			finish();
		}
	}

	/**
	 * When capture is off, the second row is greyed and its background set to 0, which removes the
	 * pressed-state selector; this matches onClick ignoring the row. For the label, a count of 2
	 * uses the dedicated twice string, and any other count is the number plus the times string,
	 * e.g. 4 gives "4 " followed by that string.
	 */
	private void refreshItemStatu() {
		if (mIsIntruderOn) {
			mChildrenItem1Btn.setImageResource(R.drawable.security_settings_switch_on);
			mChildrenItem2.setBackgroundResource(R.drawable.common_dialog_btn_selector);
			mChildrenItem2Text.setTextColor(Color.parseColor(("#434A54")));
			mChildrenItem2Statu.setTextColor(Color.parseColor(("#434A54")));
		} else {
			mChildrenItem1Btn.setImageResource(R.drawable.security_settings_switch_off);
			mChildrenItem2Text.setTextColor(Color.parseColor(("#BEBEBE")));
			mChildrenItem2Statu.setTextColor(Color.parseColor(("#BEBEBE")));
			mChildrenItem2.setBackgroundResource(0);
		}

        String times;
        if (2 == mTimesToShotIntruder) {
            times = getResources().getString(R.string.app_lock_setting_intruder_twice);
        } else {
            times = mTimesToShotIntruder + " " + getResources().getString(R.string.app_lock_setting_intruder_times);
        }
        mChildrenItem2Statu.setText(times);
	}

	/**
	 * Updates the field first so refreshItemStatu draws the new state, then persists it.
	 * key_intruder_setting_changed is set once and stays true after any toggle, in either
	 * direction.
	 */
	private void switchIntruder(boolean targetOn) {
		mIsIntruderOn = targetOn;
		refreshItemStatu();
		AppLockerSettingManager.getInstance().setIsIntruderOn(mIsIntruderOn);
		SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
		boolean hasChanged = sharedPreferencesManager.getBoolean("key_intruder_setting_changed", false);
		if (!hasChanged) {
			sharedPreferencesManager.commitBoolean("key_intruder_setting_changed", true);
		}
	}

	@Override
	public void onClick(View v) {
        if (v.equals(mChildrenItem1Btn)) {
            // 检测权限是否被拔掉
            if (mIsIntruderOn || isGranted()) {
                switchIntruder(!mIsIntruderOn);
            } else {
                requestPermission();
            }
		}

		// The count can only be changed while capture is on.
		if (v.equals(mChildrenItem2) && mIsIntruderOn) {
			new IntruderWrongPassWordTimesDialog(this).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_single_setting);

		mCommonTitle = (CommonTitle) findViewById(R.id.intruder_single_setting_title);
		mCommonTitle.setTitleName(R.string.app_lock_setting_intruder_setting);
		mCommonTitle.setOnBackListener(new CommonTitle.OnBackListener() {

			@Override
			public void onBackClick() {
				finish();
			}
		});

		TextView titleName = (TextView) findViewById(R.id.security_setting_group_title);
		titleName.setText(R.string.app_lock_setting_intruder);

		mChildrenItem1 = findViewById(R.id.intruder_single_setting_child_item1);
  		TextView item1Text = (TextView) mChildrenItem1.findViewById(R.id.title_setting_item);
  		item1Text.setText(R.string.app_lock_setting_reveal_intruder);
		mChildrenItem1Btn = (ImageView) mChildrenItem1.findViewById(R.id.select_setting_item);
		mChildrenItem1Btn.setOnClickListener(this);
		// Hides the radio widget in the shared setting item layout, so only the switch image shows
		// in this row.
		View intruderRadioView = mChildrenItem1.findViewById(R.id.radio_setting_item);
		intruderRadioView.setVisibility(View.GONE);

		mChildrenItem2 = findViewById(R.id.intruder_single_setting_child_item2);
		mChildrenItem2.setOnClickListener(this);
		mChildrenItem2Text = (TextView) mChildrenItem2.findViewById(R.id.title_setting_item);
		mChildrenItem2Text.setText(R.string.app_lock_setting_intruder_wrong_times);
		View selectGroup = mChildrenItem2.findViewById(R.id.radio_setting_item);
		selectGroup.setVisibility(View.GONE);
		mChildrenItem2Statu = (TextView) mChildrenItem2.findViewById(R.id.select_setting_statu);
		mChildrenItem2Statu.setVisibility(View.VISIBLE);

		mIsIntruderOn = AppLockerSettingManager.getInstance().isIntruderOn();
		mTimesToShotIntruder = AppLockerSettingManager.getInstance().getTimesToShotIntruder();
		refreshItemStatu();

		// Registered here and unregistered in onDestroy, so events stop arriving once the screen
		// is gone.
		MainApplication.getGlobalEventBus().register(this);
		registerHomeKeyListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApplication.getGlobalEventBus().unregister(this);
		clearHomeKeyListener(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(AppLockerIngoreTimeChangedEvent event) {
		mTimesToShotIntruder = AppLockerSettingManager.getInstance().getTimesToShotIntruder();
		refreshItemStatu();
	}

	@Override
	protected void onPermissionGranted() {
		switchIntruder(true);
	}

	/**
	 * The monitor takes this activity as context, and every one of its callbacks releases the
	 * receiver and finishes the screen.
	 */
	public void registerHomeKeyListener() {
		mHomeKeyMonitor = new HomeKeyMonitor(this, new OnHomeKeyListener() {
			@Override
			public void onRecentApps() {
				// 最近任务键
				clearHomeKeyListener(true);
			}

			@Override
			public void onLock() {
				clearHomeKeyListener(true);
			}

			@Override
			public void onHome() {
				// 单击home键
				clearHomeKeyListener(true);
			}
		});

	}
}
