/*
 * Holds the app locker's on/off state as a singleton and owns four manager singletons. They are
 * fetched when the locker is enabled, and torn down through onDestory and then nulled when it is
 * disabled. Construction also checks stored flags and, within two hours of the recorded first
 * start, schedules a wake-up alarm broadcast and registers a receiver for that action. Readiness
 * combines the stored email and password flags with a usage-stats permission check that depends on
 * SDK level. The recommendation notification, built from the recommended-lock list, commits a
 * shown flag after each attempt, so later calls return early.
 */
package a.zero.antivirus.security.function.applock;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.constant.NotificationConstant;
import a.zero.antivirus.security.function.applock.listener.BaseOnAppLockerDataListener;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.function.applock.presenter.LockerReceiverManager;
import a.zero.antivirus.security.function.applock.presenter.LockerServiceManager;
import a.zero.antivirus.security.function.notification.OngoingNotificationManager;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.device.Machine;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.List;

/**
 * 应用加锁器中心
 */

public class AppLockerCenter {
    /**
     * Threshold compared with the integer stored under the install key in the constructor; a
     * missing value reads as -1, which never reaches it.
     */
    public static final int VERSION_TO_SHOW_APPLOCK_RECOMMEND = 35;
    /**
     * 1000 * 60 * 60 * 2 = 7,200,000 ms, that is two hours after the recorded first start.
     */
    public static final long INTERVAL_AFTER_INSTALL_TO_SHOW_APPLOCK_RECOMMEND = 1000 * 60 * 60 * 2;
    /**
     * Intent extra key, set to true on the MainActivity intent that the recommendation
     * notification opens.
     */
    public static final String EXTRA_APPLOCK_NOTIFICATION = "applock-notification";

	private static AppLockerCenter sAppLockerCenter;
	
	
	private static final String TAG = "AppLockerCenter";
	
	/**
	 * This initialiser is overwritten by the constructor, so the singleton starts disabled until
	 * setEnable(true) is called.
	 */
	private boolean mIsAppLockerEnable = true;

	/**
	 * Schedules the alarm only if the stored threshold value is at least 35, the recommendation
	 * was neither shown nor entered, and less than two hours have passed since first start.
	 * Example: first start at 10:00 and construction at 11:30 gives 1.5 h < 2 h, so an RTC_WAKEUP
	 * alarm is set for 12:00. A missing first-start time reads as 0, the gap is huge and nothing
	 * is scheduled.
	 */
	private AppLockerCenter() {
        mIsAppLockerEnable = false;
        
        boolean isAlreadyEntered = LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_applock_recommend_notification_menu_clicked", false);
        boolean isAlreadyShowed = LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_applock_recommend_notification_showed", false);
        
      //如果不符合以下条件，那么将不作提示这件事
        if (LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_install_after_170_first_time", -1) >= VERSION_TO_SHOW_APPLOCK_RECOMMEND
        		&& !isAlreadyShowed && !isAlreadyEntered) {
        	
        	//发送定时的广播
        	long installTime = LauncherModel.getInstance().getSharedPreferencesManager().getLong("key_first_start_app_time", 0);
    		if (System.currentTimeMillis() - installTime < INTERVAL_AFTER_INSTALL_TO_SHOW_APPLOCK_RECOMMEND) {
    			Context context = MainApplication.getAppContext();
    			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    			// Request code 0 with FLAG_UPDATE_CURRENT makes repeated construction reuse the
    			// same pending broadcast, so set replaces the earlier alarm rather than adding
    			// another.
    			PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_APPLOCK_RECOMMEND_NOTIFICATION), PendingIntent.FLAG_UPDATE_CURRENT);
                am.set(AlarmManager.RTC_WAKEUP, INTERVAL_AFTER_INSTALL_TO_SHOW_APPLOCK_RECOMMEND + installTime, pi);
    			
    			// Registered on the application context so that the alarm's broadcast for this
    			// action has a dynamic receiver.
    			context.registerReceiver(new NotificationTimerReceiver(), new IntentFilter(ACTION_APPLOCK_RECOMMEND_NOTIFICATION));
    		}
        	
        }
        
    }
	
	/**
	 * Lollipop MR1 and above and plain Lollipop use different AppUtils checks; below Lollipop
	 * usage-stats access is not required, so the check passes.
	 */
	private boolean checkUsageStatsPermission(){
        if(Machine.HAS_SDK_5_1_1){
            return AppUtils.isPermissionPackageUsageStatsGrandedLollipopMr1(MainApplication.getAppContext());
        }else if(Machine.HAS_SDK_LOLLIPOP){
            return AppUtils.isPermissionPackageUsageStatsGrandedOnLollipop(MainApplication.getAppContext());
        }else{
            return true;
        }
	}
	
	/**
	 * True only when the email flag (default true), the password flag (default false) and the
	 * usage-stats permission all hold; with nothing stored the password flag reads false, so the
	 * result is false.
	 */
	public boolean isAppLockerInitialed(){
	    SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
	    return sharedPreferencesManager.getBoolean("key_has_set_app_locker_email",true) 
                && sharedPreferencesManager.getBoolean("key_has_set_app_locker_password", false)
                && checkUsageStatsPermission();
	}
	
	/**
	 * Only fetches the four singletons into fields; it is reached from setEnable when the state
	 * flips from disabled to enabled.
	 */
	private void enableAppLocker() {
		mAppLockerSettingManager = AppLockerSettingManager.getInstance();
		mAppLockerDataManager = AppLockerDataManager.getInstance();
		mLockerReceiverManager = LockerReceiverManager.getInstance();
		mLockerServiceManager = LockerServiceManager.getInstance();
		
	}
	
	/**
	 * 获取AppLockerCenter类的单例
	 */
	public static AppLockerCenter getInstance() {
		
		if (null == sAppLockerCenter) {
			sAppLockerCenter = new AppLockerCenter();
		}
		
		return sAppLockerCenter;
	}
	
	/**
	 * 应用加锁器是否可用
	 */
	public boolean isAppLockerEnable() {
		return mIsAppLockerEnable;
	}

	/**
	 * 设置应用加锁器是否可用
	 * 
	 * @param isEnable 若为true，可用;若为false，不可用
	 */
	public void setEnable(boolean isEnable) {
		//该属性没有变化，那么就不作任何动作
		if (mIsAppLockerEnable == isEnable) {
			return ;
		}
		
		// Disabling calls onDestory on each manager that was fetched, then drops all four
		// references, so a later enable fetches them again through getInstance. The flag is
		// updated last, after either branch.
		if (isEnable) {
			enableAppLocker();
		}
		else {
			//清空广播接收的监听
			if (null != mLockerReceiverManager) {
				mLockerReceiverManager.onDestory();
			}
			
			//清空applock的服务
			if (null != mLockerServiceManager) {
				mLockerServiceManager.onDestory();
			}					 
			
			
			//清空相应读取数据类
			if (null != mAppLockerDataManager) {
				mAppLockerDataManager.onDestory();
			}
			
			//清空相应设置数据类
			if (null != mAppLockerSettingManager) {
				mAppLockerSettingManager.onDestory();
			}
			
			//关闭相应的所有资源
			mAppLockerSettingManager = null;
			mAppLockerDataManager = null;
			mLockerReceiverManager = null;
			mLockerServiceManager = null;
		}
		
		mIsAppLockerEnable = isEnable;
	}
	
	
	
	/**
	 * Null while disabled; filled by enableAppLocker and cleared by setEnable(false), which is why
	 * each use there is null-checked.
	 */
	private AppLockerSettingManager mAppLockerSettingManager = null;
	private AppLockerDataManager mAppLockerDataManager = null;
	private LockerReceiverManager mLockerReceiverManager = null;
	private LockerServiceManager mLockerServiceManager = null;
	
	
	private static final String ACTION_APPLOCK_RECOMMEND_NOTIFICATION = "a.zero.antivirus.security.function.applock.ACTION_APPLOCK_RECOMMEND_NOTIFICATION";
	private class NotificationTimerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//只校验action，不做其他处理
			intent.getAction().equals(ACTION_APPLOCK_RECOMMEND_NOTIFICATION);
		}
	}
	
	/**
	 * Exits early if the recommendation was already entered or shown; otherwise it requests the
	 * recommended-lock list through a listener callback.
	 */
	private void showRecommendNotification() {
		
		boolean isAlreadyEntered = LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_applock_recommend_notification_menu_clicked", false);
		if (isAlreadyEntered) {
			return;
		}
		boolean isAlreadyShowed = LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_applock_recommend_notification_showed", false);
		if (isAlreadyShowed) {
			return;
		}
		AppLockerDataManager.getInstance().getRecommendLockerData(new BaseOnAppLockerDataListener() {
			@Override
			public void onGetRecommendLockerData(List<LockerItem> appLockerInfoList) {
				// Posts only when at least three apps are recommended, showing the first one's
				// icon. With fewer, nothing is posted but the shown flag below is still committed,
				// so the notification is not attempted again.
				if (appLockerInfoList.size() >= 3) {
					LockerItem appItemInfo = appLockerInfoList.get(0);
					Context context = MainApplication.getAppContext();
					
					Notification.Builder builder = new Notification.Builder(context);
					builder.setAutoCancel(false);
					Notification notificationNew = builder.getNotification();
					//设置点击后消失
					notificationNew.flags |= Notification.FLAG_AUTO_CANCEL;
					//设置通知发生时间
					notificationNew.when = System.currentTimeMillis();
					//设置显示在状态栏的图标
					notificationNew.icon = R.drawable.notification_toggle_silver_icon;
					//设置下拉视图
					RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_applock);
					remoteView.setImageViewBitmap(R.id.iv_noti_icon, DrawUtil.drawable2Bitmap(AppUtils.getIconByPkgname(context, appItemInfo.getPackageName())));
					// The title colour follows the shade's text colour: black shade text gets the
					// dialog-title colour, and any other colour gets white.
					if (OngoingNotificationManager.getTextColor() == Color.BLACK) {
						remoteView.setTextColor(R.id.tv_noti_title, context.getResources().getColor(R.color.common_dialog_title));
					} else {
						remoteView.setTextColor(R.id.tv_noti_title, context.getResources().getColor(R.color.white));
					}
					remoteView.setTextViewText(R.id.tv_noti_title, context.getString(R.string.app_lock_recommend_notification_text));
					notificationNew.contentView = remoteView;
					//点击后的动作
					Intent intent  = new Intent(context, MainActivity.class);
					intent.putExtra(EXTRA_APPLOCK_NOTIFICATION, true);
					// From SDK 19 up, SINGLE_TOP with CLEAR_TOP makes a running MainActivity
					// receive the intent instead of stacking a new copy.
					if (Build.VERSION.SDK_INT > 18) {
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					// FLAG_UPDATE_CURRENT refreshes the extras of an existing activity
					// PendingIntent with request code 1 instead of keeping stale ones.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					notificationNew.contentIntent = pendingIntent;
					//发送通知
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Posted with fixed id APPLOCK_NOTIFY_ID, so a repeat replaces the existing
					// notification instead of stacking.
					notificationManager.notify(NotificationConstant.APPLOCK_NOTIFY_ID, notificationNew);
				}
			
				// Committed for any list size once the callback runs, whether or not a
				// notification was posted.
				LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_applock_recommend_notification_showed", true);
			}
		});
	}
}
