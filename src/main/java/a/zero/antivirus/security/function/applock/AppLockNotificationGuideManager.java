/*
 * Listens on the global event bus for app install and update events. While the stored guide switch
 * is on and the locker email and password are not both set, it checks whether the package is on
 * the recommended-lock list. For a match, the app icon is loaded in the async task's background
 * step and handed back through publishProgress. That icon is then used to post a guide
 * notification unless the build is a market package. The singleton must be created through
 * getInstance before any event can arrive, since registration happens in the constructor.
 */
package a.zero.antivirus.security.function.applock;

import a.zero.antivirus.security.app.event.AppInstallEvent;
import a.zero.antivirus.security.app.event.AppUpdateEvent;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.applock.listener.BaseOnAppLockerDataListener;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.function.applock.notify.ApplockGuideNotification;
import a.zero.antivirus.security.function.notification.SecurityNotificationManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.os.ZAsyncTask;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.MySecurityUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * applock通知弹出引导器
 * 
 * 用户设置了邮箱和密码之后，不再弹出通知
 */
public class AppLockNotificationGuideManager {

	/**
	 * Lazily created by getInstance and kept for the process; the Context passed on the first call
	 * is the one every later notification uses.
	 */
	private static AppLockNotificationGuideManager sInstance;
	private final Context mContext;
	
	
	private static final String TAG = "AppLockNotificationGuid";

	/**
	 * Registering here ties event delivery to construction: until getInstance is first called,
	 * install and update events are not seen by this class.
	 */
	private AppLockNotificationGuideManager(Context context) {
		MainApplication.getGlobalEventBus().register(this);
		mContext = context;
	}

	public static AppLockNotificationGuideManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppLockNotificationGuideManager(context);
		}
		return sInstance;
	}

	
	
	/**
	 * Delivered on the main thread. With nothing stored, the guide switch and the email flag both
	 * default to true and the password flag to false, so a fresh install falls through to
	 * onAppInstall.
	 */
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onEventMainThread(AppInstallEvent event) {
		Loger.i(TAG, "收到应用安装事件");
		
		SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
		
		//applock通知引导开关关闭时，不再处理applock相关事宜
		if (sharedPreferencesManager.getBoolean("key_app_lock_notification_guide", true)) {
			
			Loger.i(TAG, "服务器控制applock的通知引导开关：true");
			
			//用户已经设置了邮箱和密码，那么就不在弹出加锁通知
			boolean hasSetEmail = sharedPreferencesManager.getBoolean("key_has_set_app_locker_email", true);
			boolean hasSetPassword = sharedPreferencesManager.getBoolean("key_has_set_app_locker_password", false);
			if (hasSetEmail && hasSetPassword) {
				Loger.i(TAG, "用户已经设置了邮箱和密码，此时不再弹通知");
			}
			else {
				Loger.i(TAG, "用户没有设置好邮箱和密码，此时需要弹通知");
				
				onAppInstall(event.getAppItemInfo().getPackageName());
			}
		}
		
		
	}
	
	/**
	 * Same gating as the install handler; updated packages also go through onAppInstall, so an
	 * update of a recommended app raises the same guide.
	 */
	@Subscribe(threadMode=ThreadMode.MAIN)
	public void onEventMainThread(AppUpdateEvent event) {
		Loger.i(TAG, "收到应用更新事件");
		
		SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
		
		//applock通知引导开关关闭时，不再处理applock相关事宜
		if (sharedPreferencesManager.getBoolean("key_app_lock_notification_guide", true)) {
			
			Loger.i(TAG, "服务器控制applock的通知引导开关：true");
			
			//用户已经设置了邮箱和密码，那么就不在弹出加锁通知
			if (sharedPreferencesManager.getBoolean("key_has_set_app_locker_email", true) 
					&& sharedPreferencesManager.getBoolean("key_has_set_app_locker_password", false)) {
				Loger.i(TAG, "用户已经设置了邮箱和密码，此时不再弹通知");
			}
			else {
				Loger.i(TAG, "用户没有设置好邮箱和密码，此时需要弹通知");
				
				onAppInstall(event.getAppItemInfo().getPackageName());
			}
		}
	}
	
	
	/**
	 * 处理应用安装或者更新事件。
	 * 
	 * 如果该应用为推荐加锁的应用列表项，那么弹出applock引导通知
	 */
	private void onAppInstall(final String packageName) {
		
		//根据包名判断，是否为推荐加锁的应用，如果是的话，弹出通知
		AppLockerDataManager.getInstance().getRecommendLockerData(new BaseOnAppLockerDataListener() {
			
			@Override
			public void onGetRecommendLockerData(List<LockerItem> appLockerInfoList) {
				
				boolean 是推荐加锁的应用 = false;
				
				// Exact, case-sensitive match on package name; the scan stops at the first hit,
				// and an empty list leaves the flag false.
				for(LockerItem appLockerInfo : appLockerInfoList) {
					if (appLockerInfo.getPackageName().equals(packageName)) {
						是推荐加锁的应用 = true;
						
						Loger.i(TAG, "该应用为推荐加锁的应用列表");
						break;
					}
				}
				
				
				if (是推荐加锁的应用) {
					Loger.i(TAG, "为加锁应用，准备弹出通知");
					
					//在异步线程中加载应用图标，再弹出通知
					new ZAsyncTask<Void, Object, Void>() {
						
						@Override
						protected void onProgressUpdate(Object... values) {
							Loger.i(TAG, "根据包名获取到应用图标，开始弹出通知");
							
							//市场包不弹出引导通知
							if (!MySecurityUtil.isMarketApk(mContext)) {
								ApplockGuideNotification notification = new ApplockGuideNotification(mContext, packageName, (Bitmap)values[0]);
								SecurityNotificationManager.getInstance().showNotification(notification);
							}
						}
						
						@Override
						protected Void doInBackground(Void... params) {
							// The icon loaded off the main thread is passed on through
							// publishProgress and arrives in onProgressUpdate as values[0], which
							// is cast to Bitmap there.
							publishProgress(AppUtils.loadAppIcon(mContext, packageName));
							return null;
						}
					}.execute();
				}
				else {
					Loger.i(TAG, "不是加锁应用，不弹出加锁通知");
				}
			}
		});
		
		
	}

	
}
