/*
 * Shows and hides the full-screen lock view (LockerMainView) through CustomWindowManager and
 * tracks its state in ViewStatus. showLocker adds the view to the window and may start fingerprint
 * checking. dismissLock lets the view animate out, after which onDismissAnimEnd takes it off the
 * window. Each wrong password or unrecognized fingerprint raises one shared counter; for premium
 * users this opens the camera one attempt before the configured count and takes an intruder photo
 * on reaching it. The instance registers on the global event bus when built and unregisters in
 * onDestory.
 */
package a.zero.antivirus.security.function.applock.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnAdClickEvent;
import a.zero.antivirus.security.eventbus.event.OnPurchaseStatusChangedEvent;
import a.zero.antivirus.security.eventbus.event.UserPresentEvent;
import a.zero.antivirus.security.function.applock.event.DismissLockEvent;
import a.zero.antivirus.security.function.applock.event.FingerprintUnlockMsgEvent;
import a.zero.antivirus.security.function.applock.fingerprint.FingerprintHelper;
import a.zero.antivirus.security.function.applock.intruder.IntruderGalleryActivity;
import a.zero.antivirus.security.function.applock.intruder.IntruderReadManager;
import a.zero.antivirus.security.function.applock.intruder.IntruderShotInfoActivity;
import a.zero.antivirus.security.function.applock.listener.ILockerChangeListener;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.model.bean.AntiPeepBean;
import a.zero.antivirus.security.function.applock.presenter.AntiPeepDataManager;
import a.zero.antivirus.security.function.applock.presenter.LockerOpenHelper;
import a.zero.antivirus.security.function.applock.presenter.LockerServiceManager;
import a.zero.antivirus.security.function.applock.view.widget.ILockerView;
import a.zero.antivirus.security.function.applock.view.widget.LockerHeaderView;
import a.zero.antivirus.security.function.applock.view.widget.LockerMainView;
import a.zero.antivirus.security.function.applock.view.widget.LockerViewGroup;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.device.Machine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockerViewManager extends ILockerView.DefaultLockerViewImpl implements 
		LockerViewGroup.OnLockerDismissListener{
    /**
     * Between calls this class only leaves SHOWED or HIDDNED. SHOWING is set briefly inside
     * showLocker, and HIDDING is never assigned here but is treated as hidden.
     */
    public enum ViewStatus{
    	SHOWING, SHOWED, HIDDING, HIDDNED };
    	public static final String BOOKMARK_LOCK = "a.zero.antivirus.security.bookmarks";
    	public static final String TAG = "devname Locker LockerViewManager";
    private CustomWindowManager mWindowManager;
    private Context mContext;
    /**
     * True while a runnable posted by onAppLockerQuit is pending; it stops dismissLock from
     * opening the intruder screens during that quit.
     */
    private boolean mIsExecBack = false;
    protected ViewStatus mViewStatus;
    
    
    protected LockerMainView mLockerMainView; // locker
    
    /**
     * Premium means the preference "key_gp_out_of_data" holds any value other than its default of
     * -1; it is cached here and refreshed on OnPurchaseStatusChangedEvent.
     */
    private boolean mPremiumStatus;
    
    public LockerViewManager(Context context) {
    	mContext = context;
    	mViewStatus = ViewStatus.HIDDNED;
    	mWindowManager = new CustomWindowManager(mContext);
        mLockerMainView = new LockerMainView(context);
        mPremiumStatus = LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_gp_out_of_data", -1) != -1;
        
    	// From here on the event bus keeps a reference to this instance until onDestory
    	// unregisters it.
    	MainApplication.getGlobalEventBus().register(this);        
    }
    
	/**
	 * preDismissLock runs in any state, but the dismissal and intruder handling run only when the
	 * view is SHOWED. This manager is passed in as the dismiss listener, so its onDismissAnimStart
	 * and onDismissAnimEnd finish the work.
	 */
	public void dismissLock() {
	    if(mLockerMainView != null)
            mLockerMainView.preDismissLock();
		if(mViewStatus == ViewStatus.SHOWED && mLockerMainView != null) {
			mLockerMainView.dismissLock(LockerViewManager.this);
			// Intruder photos are offered only on a normal dismiss by a premium user, not during
			// onAppLockerQuit.
			if(!mIsExecBack) {
			    if (mPremiumStatus) {
			        Context applicationContext = MainApplication.getAppContext();
			        AntiPeepDataManager antiPeepDataManager = AntiPeepDataManager.getInstance(applicationContext);
			        List<AntiPeepBean> unreadList = antiPeepDataManager.getUnreadPhoto();
			        // The gallery opens only when unread photos exist, the lock is not on this
			        // app's own screen, and IntruderReadManager does not report them all as read.
			        if (unreadList.size() != 0 
			                && !LockerOpenHelper.getInstance().isInsideLock() 
			                && !IntruderReadManager.getInstance().isAllRead(unreadList)) {
			            //弹出入侵者展示对话框
			            Intent intent = IntruderGalleryActivity.getEntryIntent(applicationContext);
			            // The start comes from the application context rather than an Activity, so
			            // Android requires FLAG_ACTIVITY_NEW_TASK.
			            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            applicationContext.startActivity(intent);
			            //设置正在显示入侵者图片的状态为true;
			            LockerOpenHelper.getInstance().setIsShowingIntruderGallery(true);
			            SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
			            // Records once that the intruder page has been entered; the preference is
			            // written only the first time.
			            boolean isShow = sharedPreferencesManager.getBoolean(
			                    "key_is_enter_intruder_show_page", false);
			            if(!isShow){
			                sharedPreferencesManager.commitBoolean("key_is_enter_intruder_show_page", true);
			            }
			        } else if (shouldShowIntruderInfoDialog()) {
			            IntruderShotInfoActivity.popUp();
	                    LockerOpenHelper.getInstance().setIsShowingIntruderGallery(true);
			        }
			    }
			}
			//将应用内状态置后
			if(LockerOpenHelper.getInstance().isInsideLock()) {
				LockerOpenHelper.getInstance().setIsInsideLock(false);
			}
		}
	}

	/**
	 * State SHOWED or SHOWING alone is not enough; the main view must also report itself as
	 * showing.
	 */
	public boolean isLockerShow() {
		if(mViewStatus == ViewStatus.SHOWED || mViewStatus == ViewStatus.SHOWING) {
			return mLockerMainView.isLockerShow();
		}
		return false;
	}
	@Override
	public void numberPasswordChange(String text) {
		mLockerMainView.numberPasswordChange(text);
	}

	/**
	 * Without animation, the view is taken off the window at once on the UI thread, and
	 * dismissLock is skipped entirely. With animation, dismissLock runs after 180 ms. Either way
	 * mIsExecBack is cleared only after that step, so the intruder popup stays suppressed.
	 */
	public void onAppLockerQuit(final String filterAppPackageName, boolean needAnimation) {
		mIsExecBack = true;
		LockerServiceManager.getInstance().choiceQuit(filterAppPackageName);
		if(!needAnimation) {
			MainApplication.postRunOnUiThread(new Runnable() {
				@Override
				public void run() {
					onDismissAnimEnd();
					mIsExecBack = false;
				}
			});
		} else {
			MainApplication.postRunOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissLock();
					mIsExecBack = false;
				}
			}, 180);
		}
	}

    /**
     * The view is destroyed and the bus unregistered before the final window removal, which is a
     * no-op if the locker is already hidden.
     */
    public void onDestory(){
        mLockerMainView.onDestroy();
		MainApplication.getGlobalEventBus().unregister(this);
        this.onDismissAnimEnd();
	}

	@Override
	public synchronized void onDismissAnimEnd() {
		if(mViewStatus == ViewStatus.SHOWED || mViewStatus == ViewStatus.SHOWING) {
			mViewStatus = ViewStatus.HIDDNED;
			mLockerMainView.setVisibility(View.GONE);
			mWindowManager.removeView(mLockerMainView);
		}
	}

	@Override
	public void onDismissAnimStart() {
		// Clears the background dim as the fade starts, stops fingerprint listening so the sensor
		// is not held after unlocking, and broadcasts DismissLockEvent.
		mWindowManager.updateBackgroundDim(mLockerMainView, 0);
		
		if (Machine.HAS_SDK_6) {
			if (FingerprintHelper.getInstance(MainApplication.getAppContext()).isSupportFingerPrint()) {
				FingerprintHelper.getInstance(MainApplication.getAppContext()).stopChecking();
			}
		}

		MainApplication.postEvent(new DismissLockEvent(true));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnPurchaseStatusChangedEvent event) {
		mPremiumStatus = LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_gp_out_of_data", -1) != -1;
	}

	@Override
	public void reset(boolean fadeIn) {
		mLockerMainView.reset(fadeIn);
	}

	@Override
	public void setOnLockerChangeListener(ILockerChangeListener onLockerChangeListener) {
		mLockerMainView.setOnLockerChangeListener(onLockerChangeListener);
	}

	/**
	 * Shares mPwdErrorCount with showPwdError, so failed fingerprints and wrong passwords count
	 * together toward the same photo threshold.
	 */
	public void shotIntruderWhileFingerprint(){
        mPwdErrorCount++;
        if (mPremiumStatus) {
            int shotTimes = AppLockerSettingManager.getInstance().getTimesToShotIntruder();
            if(mPwdErrorCount == shotTimes - 1){
                mLockerMainView.openCamera();
            }else if(mPwdErrorCount == shotTimes){
                mLockerMainView.capturePeep();
            }
        }
	}

	public void setOnLockerHeaderItemClickListener(LockerHeaderView.OnLockerHeaderItemClickListener onLockerHeaderItemClickListener){
		mLockerMainView.setOnLockerHeaderItemClickListener(onLockerHeaderItemClickListener);
	}
	
	/**
	 * Locking this app's own package sets the inside-lock flag, which dismissLock reads to skip
	 * the intruder screens and then clears. If the locker is already up, only its content is
	 * switched to the new package and the window is not added again.
	 */
	public boolean showLocker(String filterAppPackageName, boolean animate, boolean firstPage) {
		if (filterAppPackageName.equals(MainApplication.getAppContext().getPackageName())) {
			LockerOpenHelper.getInstance().setIsInsideLock(true);
		}
		// Each showing starts a fresh count of failed attempts.
		mPwdErrorCount = 0;
		if (mViewStatus == ViewStatus.HIDDING || mViewStatus == ViewStatus.HIDDNED) {
			mViewStatus = ViewStatus.SHOWING;
			mLockerMainView.showLocker(filterAppPackageName, animate, firstPage);
			mLockerMainView.setVisibility(View.VISIBLE);
			mWindowManager.addView(mLockerMainView);
			// The state becomes SHOWED right after addView, without waiting for any show
			// animation.
			mViewStatus = ViewStatus.SHOWED;
		} else {
			mLockerMainView.showLocker(filterAppPackageName, animate, firstPage);
		}

		// Fingerprint checking starts only when Machine.HAS_SDK_6 is true, the sensor is
		// supported, and the fingerprint setting is on; this manager is given as the target for
		// the check.
		if (Machine.HAS_SDK_6) {
			if (FingerprintHelper.getInstance(MainApplication.getAppContext()).isSupportFingerPrint()
					&& AppLockerSettingManager.getInstance().isFingerPrintModeOn()) {
				FingerprintHelper.getInstance(MainApplication.getAppContext()).startCheck(this, filterAppPackageName);
			}
		}
		
		return true;
	}

	private int mPwdErrorCount = 0;

	@Override
	public void showPwdError() {
		mLockerMainView.showPwdError();
		mPwdErrorCount++;
		//如果是开通premium的用户进行抓拍
		if (mPremiumStatus) {
		    int shotTimes = AppLockerSettingManager.getInstance().getTimesToShotIntruder();
            if(mPwdErrorCount == shotTimes - 1){
                mLockerMainView.openCamera();
            }else if(mPwdErrorCount == shotTimes){
                mLockerMainView.capturePeep();
            }
		}
	}

	public void switchLokcer(boolean use_phone_lock_pattern) {
		mLockerMainView.switchLokcer(use_phone_lock_pattern);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FingerprintUnlockMsgEvent event) {
		// A "not_recognized" message is replaced by localized failure text and counted as a failed
		// attempt; any other message is passed to the view as it stands.
		if ("not_recognized".equals(event.getMsg())) {
			mLockerMainView.fingerprintChangeUI(MainApplication.getAppContext().getString(R.string.locker_fingerprint_auth_failed));
			shotIntruderWhileFingerprint();
		} else {
			mLockerMainView.fingerprintChangeUI(event.getMsg());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserPresentEvent event) {
		// When the user unlocks the device while the locker is up, the view gets the "lock_out"
		// fingerprint state.
		if (isLockerShow() && Machine.HAS_SDK_6) {
			if (FingerprintHelper.getInstance(MainApplication.getAppContext()).isSupportFingerPrint()) {
				mLockerMainView.fingerprintChangeUI("lock_out");
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnAdClickEvent event) {
	}

	/**
	 * Same flow as the three-argument showLocker, with fromNotification also passed to the main
	 * view.
	 */
	public boolean showLocker(String filterAppPackageName, boolean animate, boolean firstPage, boolean fromNotification) {
		if (filterAppPackageName.equals(MainApplication.getAppContext().getPackageName())) {
			LockerOpenHelper.getInstance().setIsInsideLock(true);
		}
		mPwdErrorCount = 0;
		if (mViewStatus == ViewStatus.HIDDING || mViewStatus == ViewStatus.HIDDNED) {
			mViewStatus = ViewStatus.SHOWING;
			mLockerMainView.showLocker(filterAppPackageName, animate, firstPage, fromNotification);
			mLockerMainView.setVisibility(View.VISIBLE);
			mWindowManager.addView(mLockerMainView);
			mViewStatus = ViewStatus.SHOWED;
		} else {
			mLockerMainView.showLocker(filterAppPackageName, animate, firstPage, fromNotification);
		}

		if (Machine.HAS_SDK_6) {
			if (FingerprintHelper.getInstance(MainApplication.getAppContext()).isSupportFingerPrint()
					&& AppLockerSettingManager.getInstance().isFingerPrintModeOn()) {
				FingerprintHelper.getInstance(MainApplication.getAppContext()).startCheck(this, filterAppPackageName);
			}

		}
		
		return true;
	}

	private boolean shouldShowIntruderInfoDialog() {
		return false;
	}
	
}
