/*
 * Moves qualifying notifications out of the status bar and into the notification box database
 * while the box function is enabled. Each posted notification goes through save: it is stored when
 * isNeedSave passes, and otherwise recorded as left in place. cancel then removes only the stored
 * ones from the status bar. saveAll and cancelAll repeat this for every active notification when
 * the listener connects, when the intercepted app set changes, or when the function is switched
 * on. The managers and the event bus registration are set up in onCreate and released in
 * onDestroy. The bill manager's box display is cancelled on unbind or disable and refreshed when a
 * stored bean changes.
 */
package a.zero.antivirus.security.function.notification.notificationbox;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.notification.notificationbox.bill.NBBillManager;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBBean;
import a.zero.antivirus.security.function.notification.notificationbox.data.NotificationBoxDataManager;
import a.zero.antivirus.security.function.notification.notificationbox.event.NotificationBoxFunctionSettingChangeEvent;
import a.zero.antivirus.security.function.notification.notificationbox.event.OnNBAppDataChangedEvent;
import a.zero.antivirus.security.function.notification.notificationbox.event.OnNBBeanDataChangedEvent;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通知盒子服务类 绑定功能中通知插入,修改,删除全部需要在这里处理,盒子展示由bill类处理
 *
 */
@TargetApi(18)
public class NotificationBoxService extends NotificationListenerService {

	public static final String TAG = "NotificationBoxService";

	private NotificationBoxManager mManager;
	private NotificationBoxDataManager mDataManager;
	private NBBillManager mNBBillManager;

	@Override
	public IBinder onBind(Intent intent) {
		Loger.d(TAG, "NotificationListenerService bind");
		return super.onBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Loger.d(TAG, "NotificationListenerService unbind");
		// The box display is taken down whenever the system unbinds the listener.
		mNBBillManager.cancelNBBill();
		return super.onUnbind(intent);
	}

	@Override
	public void onListenerConnected() {
		Loger.d(TAG, "NotificationListenerService Listener connected");
		// A full sweep is done here because the active notification list is only available once
		// the listener is connected.
		doConnectBusiness();
	}

	@Override
	public void onCreate() {
		Loger.d(TAG, "NotificationListenerService create");
		super.onCreate();
		mManager = NotificationBoxManager
				.getInstance(this.getApplicationContext());
		mDataManager = mManager.getDataManager();
		// The records returned for argument 3 are purged each time the service is created.
		List<NBBean> list = mDataManager.queryNotifications(3);
		mDataManager.deleteNotification(list);

		mNBBillManager = new NBBillManager(getApplicationContext());
		// 监听app和notification设置变化
		MainApplication.getGlobalEventBus().register(this);
	}

	@Override
	public void onDestroy() {
		Loger.d(TAG, "NotificationListenerService destroy");
		// Pairs with the register call in onCreate; without it the bus would keep delivering
		// events to a destroyed service.
		MainApplication.getGlobalEventBus().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Loger.d(TAG, "NotificationListenerService post");
		doNotificationPostBusiness(sbn);
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		// Runs even when the function is disabled, so the data manager always learns which
		// notifications are gone.
		NBBean bean = NBBean.createNBBean(this, sbn);
		mDataManager.canceledNotification(bean);
	}

	/**
	 * 全部数据库缓存数据的更新和消失通知的清除
	 */
	private void doConnectBusiness() {
		// When disabled, nothing is stored and nothing is cancelled.
		if (mManager.isFunctionEnable()) {
			// saveAll returns only the intercepted beans, so cancelAll never touches notifications
			// from apps that are not intercepted.
			List<NBBean> list = saveAll(this.getActiveNotifications());
			cancelAll(list);
		}
	}

	/**
	 * 按照设置来解决单一数据的更新和通知的清除
	 * 
	 * @param statusBarNotification
	 */
	private void doNotificationPostBusiness(
			StatusBarNotification statusBarNotification) {
		// 1.没打开通知盒子不生效.
		if (mManager.isFunctionEnable()) {
			Loger.d(TAG, "mManager is FunctionEnable()");
			//2.判断是否需要存入数据库
			NBBean createNBBean = save(statusBarNotification);
			//3.已存入的通知从状态栏取消,未存入的直接跳过
			cancel(createNBBean);
		}
	}

	/**
	 * Returns null when the notification is not stored; cancel treats null as a no-op.
	 */
	public NBBean save(StatusBarNotification statusBarNotification) {
		NBBean createNBBean;
		if (isNeedSave(statusBarNotification)) {
			createNBBean = NBBean.createNBBean(this, statusBarNotification);
			Loger.d(TAG,
					"mDataManager is null? =" + (mDataManager == null));
			mDataManager.insertOrUpdateNotification(createNBBean);
			// Debug output of the first three records from query 1.
			testLog(mDataManager.queryNotifications(1), 3);
		} else {
			createNBBean = NBBean.createNBBean(this, statusBarNotification);
			mDataManager.addUnCanceledNotification(createNBBean);
			// Nulled after being recorded so the caller leaves this notification in the status
			// bar.
			createNBBean = null;
		}
		return createNBBean;
	}

	public List<NBBean> saveAll(
			StatusBarNotification[] statusBarNotificationArray) {
		StatusBarNotification statusBarNotification;
		NBBean createNBBean;
		List<NBBean> list = new ArrayList<NBBean>();
		for (int i = 0; i < statusBarNotificationArray.length; i++) {
			statusBarNotification = statusBarNotificationArray[i];
			if (isNeedSave(statusBarNotification)) {
				createNBBean = NBBean.createNBBean(this, statusBarNotification);
				list.add(createNBBean);
			} else {
				createNBBean = NBBean.createNBBean(this, statusBarNotification);
				mDataManager.addUnCanceledNotification(createNBBean);
			}
		}
		// All intercepted beans are written in one batch after the loop rather than one by one.
		mDataManager.insertOrUpdateNotifications(list);
		testLog(mDataManager.queryNotifications(1), 3);
		return list;
	}

	/**
	 * 判断是否需要插入数据
	 */
	private boolean isNeedSave(StatusBarNotification statusBarNotification) {
		// 系统是否支持通知盒子
		// 前台在运行的通知不需要支持
		// 未被拦截的应用
		boolean isSupportNotificationListener = NotificationBoxManager
				.isSupportNotificaitonBox();
		boolean ongoing = statusBarNotification.isOngoing();
		boolean interceptApp = mDataManager.isInterceptApp(statusBarNotification.getPackageName());
		Loger.d(TAG, "isSupportNotificaitonBox is? =" + isSupportNotificationListener + ",!ongoing is? ="
				+ !ongoing +
				",intercept is? =" + interceptApp);
		// All three checks must hold: device support, not ongoing, and a package on the intercept
		// list. For example, an ongoing player notification from an intercepted app gives ongoing
		// true, so the result is false and it stays.
		return isSupportNotificationListener && !ongoing
				&& interceptApp;

	}

	public void cancel(NBBean createNBBean) {
		if (createNBBean != null) {
			// From API 21 the notification key identifies it; older levels need the package, tag
			// and id overload.
			if (Build.VERSION.SDK_INT >= 21) {
				String key = createNBBean.getKey();
				this.cancelNotification(key);
			} else {
				String pkgName = createNBBean.getPkgName();
				// The stored tag "custom_null" is turned back into null so the platform matches an
				// untagged notification.
				String tag = createNBBean.getTag().equals("custom_null")? null : createNBBean.getTag();
				int id = createNBBean.getId();
				this.cancelNotification(pkgName, tag, id);
			}
		}
	}

	public void cancelAll(List<NBBean> list) {
		if (Build.VERSION.SDK_INT >= 21) {
			// The array is sized to the list; an empty list yields an empty key array.
			String[] keys = new String[list.size()];
			NBBean createNBBean;
			for (int i = 0; i < list.size(); i++) {
				createNBBean = list.get(i);
				String key = createNBBean.getKey();
				keys[i] = key;
			}
			this.cancelNotifications(keys);
		} else {
			for (NBBean createNBBean : list) {
				String pkgName = createNBBean.getPkgName();
				String tag = createNBBean.getTag().equals("custom_null")? null : createNBBean.getTag();
				int id = createNBBean.getId();
				this.cancelNotification(pkgName, tag, id);
			}

		}
	}

	// 测试用
	private void testLog(List<NBBean> list, int length) {
		int index = 0;
		for (NBBean nbBean : list) {
			index++;
			// Stops after length entries, then prints a separator line.
			if (index > length)
				break;
			Loger.d(TAG, nbBean.toString());
		}
		Loger.d(TAG, "==============================");
	}

	// 测试用
	private void testLog(List<NBBean> list) {
		// Logs the whole list.
		testLog(list, Integer.MAX_VALUE);
	}

	//事件监听
	/**
	 * 监听被管控的app是否发生变化
	 * 
	 * @param event 监听事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnNBAppDataChangedEvent event) {
		Loger.d(TAG, "OnNBAppDataChangedEvent in service");
		// A change in the intercepted apps triggers a new sweep, so notifications from newly added
		// apps are pulled from the status bar.
		doConnectBusiness();
	}

	/**
	 * 通知盒子的单条数据发生变化,则监听通知
	 * 
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnNBBeanDataChangedEvent event) {
		Loger.d(TAG, "OnNBBeanDataChangedEvent in service at NotificationBoxService");
		// A change to a stored bean only refreshes the box display.
		mNBBillManager.refreshNBBill();
	}

	/**
	 * 监听通知盒子开关的状态变化
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(NotificationBoxFunctionSettingChangeEvent event) {
		Loger.d(TAG, "NotificationBoxFunctionSettingChangeEvent in service");
		// Enabling sweeps the active notifications. Disabling only cancels the box display; this
		// handler does not restore notifications that were already cancelled.
		if (event.isFunctionEnable()) {
			doConnectBusiness();
		} else {
			mNBBillManager.cancelNBBill();
		}
	}
	
}
