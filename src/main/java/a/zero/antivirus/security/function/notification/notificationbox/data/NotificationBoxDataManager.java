/*
 * Keeps notification-box data in two copies: an in-memory cache and a database. The constructor
 * loads the database into the cache once, and after that every stored-notification and
 * intercept-flag read is answered from memory. Each write updates the cache at once on the calling
 * thread, posts the same write to the database on the short-task thread, and then posts a change
 * event: OnNBBeanDataChangedEvent for notifications and OnNBAppDataChangedEvent for intercept
 * apps. The app-list methods merge the stored intercept flags with the installed apps from
 * AppManager and fill in defaults by system or non-system status. A separate list tracks
 * notifications that have not yet been canceled.
 */
package a.zero.antivirus.security.function.notification.notificationbox.data;

import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.function.notification.notificationbox.event.OnNBAppDataChangedEvent;
import a.zero.antivirus.security.function.notification.notificationbox.event.OnNBBeanDataChangedEvent;
import a.zero.antivirus.security.util.log.Loger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationBoxDataManager {
    /**
     * Query modes passed to queryNotifications, which compares against these values; any other
     * value yields an empty list.
     */
    public static final int NOTIFICATION_QUERY_ALL = 1;
    public static final int NOTIFICATION_QUERY_UNCHECKED = 2;
    public static final int NOTIFICATION_QUERY_CHECKED = 3;

    NotificationBoxMemHelper mMemHelper;
    NotificationBoxDBHelper mDBHelper;

    /**
     * Kept only in memory: it is neither loaded from nor written to the database, so it starts
     * empty for each new manager.
     */
    private List<NBBean> mUnCanceledNotificationList = new ArrayList<>();

    public NotificationBoxDataManager() {
        DataProvider dataProvider = LauncherModel.getInstance().getDataProvider();
        mDBHelper = new NotificationBoxDBHelper(dataProvider);
        mMemHelper = new NotificationBoxMemHelper();
        // This load must happen in the constructor because later reads only consult the memory
        // cache.
        loadDBToMem();
    }

    private void loadDBToMem() {
        // 加载通知到内存
        List<NBBean> bean = mDBHelper.queryNotifications(NOTIFICATION_QUERY_ALL);
        // Each bean goes to the front of the cache, so the in-memory order is the reverse of the
        // order the database returns; for example, rows A, B, C end up as C, B, A.
        mMemHelper.insertOrUpdateNotifications(bean);

        // 加载app
        List<NBApp> nbApps = mDBHelper.queryInterceptApps();
        mMemHelper.insertOrUpdateInterceptApps(nbApps);
    }

    /**
     * app 拦截/不拦截数据改变了
     */
    private void nbAppDataChanged() {
        MainApplication.postEvent(new OnNBAppDataChangedEvent());
    }

    /**
     * 通知时时数据改变了
     */
    private void nbBeanDataChanged() {
        MainApplication.postEvent(new OnNBBeanDataChangedEvent());
    }

    public void insertOrUpdateNotification(final NBBean bean) {
        // The memory insert runs inside the log argument, so it happens whatever the log level;
        // removing this log line would also drop the cache update.
        Loger.d("NotificationBoxService", "insert in NotificationBoxMemHelper = "
                + (mMemHelper.insertOrUpdateNotification(bean)));
        // The database write runs later on another thread, so a read right after this call sees
        // the new data from memory even if it is not yet stored.
        MainApplication.postRunOnShortTaskThread(new Runnable() {
            @Override
            public void run() {
                Loger.d("NotificationBoxService", "insert in NotificationBoxDBHelper = "
                        + (mDBHelper.insertOrUpdateNotification(bean)));
            }
        });
        // The event may be posted before the background database write finishes, so listeners
        // should re-read through this manager.
        nbBeanDataChanged();
    }

    public void insertOrUpdateNotifications(final List<NBBean> listBean) {
        mMemHelper.insertOrUpdateNotifications(listBean);
        MainApplication.postRunOnShortTaskThread(new Runnable() {
            @Override
            public void run() {
                mDBHelper.insertOrUpdateNotifications(listBean);
            }
        });
        nbBeanDataChanged();
    }

    /**
     * Served entirely from the memory cache, with the most recently inserted first.
     */
    public List<NBBean> queryNotifications(int queryCondition) {
        return mMemHelper.queryNotification(queryCondition);
    }

    /**
     * Memory removal matches by NBBean equality and happens now; only the database removal runs in
     * the background.
     */
    public void deleteNotification(final List<NBBean> beanList) {
        mMemHelper.deleteNotification(beanList);
        MainApplication.postRunOnShortTaskThread(new Runnable() {
            @Override
            public void run() {
                mDBHelper.deleteNotification(beanList);
            }
        });
        nbBeanDataChanged();
    }

    /**
     * Follows the same memory-first, background-database, then event order as the notification
     * writes, but posts OnNBAppDataChangedEvent.
     */
    public void insertOrUpdateInterceptApp(final NBApp nbApp) {
        mMemHelper.insertOrUpdateInterceptApp(nbApp);
        MainApplication.postRunOnShortTaskThread(new Runnable() {
            @Override
            public void run() {
                mDBHelper.insertOrUpdateInterceptApp(nbApp);
            }
        });
        nbAppDataChanged();
    }

    public void insertOrUpdateInterceptApps(final List<NBApp> listBean) {
        mMemHelper.insertOrUpdateInterceptApps(listBean);
        MainApplication.postRunOnShortTaskThread(new Runnable() {
            @Override
            public void run() {
                mDBHelper.insertOrUpdateInterceptApps(listBean);
            }
        });
        nbAppDataChanged();
    }

    /*--------------------------------应用信息------------------------------------------*/

    /**
     * 获取非系统应用及其拦截状态
     */
    public List<NBApp> getInterceptAppList() {
        // Builds the list for non-system apps only, skipping this app's own package via filterOut.
        List<NBApp> interceptBeans = new ArrayList<>();
        ArrayList<AppItemInfo> appItemList = AppManager.getInstance().getAllApps();
        Map<String, Boolean> interceptMap = queryInterceptAppsMapPrivate();
        for (AppItemInfo bean : appItemList) {
            if (bean.isSysApp()) {
                continue;
            } else {
                NBApp interceptBean = new NBApp();
                String pkgName = bean.getPackageName();
                if (filterOut(pkgName)) {
                    continue;
                }
                interceptBean.setPkgName(pkgName);
                // A non-system app with no stored flag defaults to intercepted.
                boolean isIntercept = true;
                if (interceptMap.containsKey(pkgName)) {
                    isIntercept = interceptMap.get(pkgName);
                }
                interceptBean.setIntercept(isIntercept);
                interceptBeans.add(interceptBean);
            }
        }
        return interceptBeans;
    }

    /**
     * 获取所有应用的拦截状态 Map<String, Boolean>
     */
    public Map<String, Boolean> getInterceptAppMap() {
        // Unlike getInterceptAppList, this covers both system and non-system apps; the default is
        // true for non-system and false for system apps, so an unstored system package maps to
        // false.
        Map<String, Boolean> interceptMap = new HashMap<>();
        ArrayList<AppItemInfo> appItemList = AppManager.getInstance().getAllApps();
        Map<String, Boolean> dbMap = queryInterceptAppsMapPrivate();
        for (AppItemInfo bean : appItemList) {
            String pkgName = bean.getPackageName();
            if (filterOut(pkgName)) {
                continue;
            }
            boolean isIntercept = !bean.isSysApp();
            if (dbMap.containsKey(pkgName)) {
                isIntercept = dbMap.get(pkgName);
            }
            interceptMap.put(pkgName, isIntercept);
        }
        return interceptMap;
    }

    /**
     * 获取系统应用的拦截列表
     */
    public List<NBApp> getIntercepSystemAppList() {
        // Lists only system apps, marked with setIsSystemApp(true); filterOut is not applied here,
        // and an unstored system app defaults to not intercepted.
        List<NBApp> list = new ArrayList<>();
        ArrayList<AppItemInfo> appItemList = AppManager.getInstance().getAllApps();
        Map<String, Boolean> interceptMap = queryInterceptAppsMapPrivate();
        for (AppItemInfo info : appItemList) {
            if (!info.isSysApp()) {
                continue;
            }
            NBApp app = new NBApp();
            app.setIsSystemApp(true);
            String pkgName = info.getPackageName();
            app.setPkgName(pkgName);
            boolean isIntercept = false;
            if (interceptMap.containsKey(pkgName)) {
                isIntercept = interceptMap.get(pkgName);
            }
            app.setIntercept(isIntercept);
            list.add(app);
        }
        return list;
    }

    /**
     * 过滤掉某些包名
     *
     * @param pkgName
     */
    private boolean filterOut(String pkgName) {
        // pkgName must be non-null, since equals is called on it.
        if (pkgName.equals("a.zero.antivirus.security")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从内存缓存查询拦截应用列表
     */
    private List<NBApp> queryInterceptAppsListPrivate() {
        return mMemHelper.queryInterceptApps();
    }

    /**
     * 从内存缓存查询拦截应用列表，转Map<String, Boolean>类型
     */
    private Map<String, Boolean> queryInterceptAppsMapPrivate() {
        return mMemHelper.queryInterceptAppsMap();
    }

    /**
     * 根据包名判断是否该拦截
     *
     * @param pkgName 包名
     * @return 在列表中时按勾选状态；不在列表中时系统应用不拦截，非系统应用拦截；被过滤的包名不拦截
     */
    public boolean isInterceptApp(String pkgName) {
        Map<String, Boolean> interceptAppsMap = queryInterceptAppsMapPrivate();
        boolean shouldIntercept = true;
        // Stored flags win over defaults: a system app stored as true is intercepted, and a
        // non-system app stored as false is not.
        if (interceptAppsMap.containsKey(pkgName)) {
            shouldIntercept = interceptAppsMap.get(pkgName);
        } else {
            //如果不在列表中，先确定是否是系统应用，系统应用默认不拦截，非系统应用默认拦截
            List<NBApp> sysAppList = getIntercepSystemAppList();
            // A package with no stored flag is intercepted unless it appears in the system-app
            // list; a package that AppManager does not report at all also stays intercepted.
            shouldIntercept = true;
            for (NBApp sysApp : sysAppList) {
                if (sysApp.getPkgName().equals(pkgName)) {
                    Loger.i("NotificationBoxService", "该包名不在拦截列表中，且是系统应用，不拦截");
                    shouldIntercept = false;
                    break;
                }
            }
        }
        //过滤通知中心列表
        if (filterOut(pkgName)) {
            // The filtered package is never intercepted, even if its stored flag is true.
            shouldIntercept = false;
        }
        return shouldIntercept;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter the manager's state.
     */
    public List<NBBean> getUnCanceledNotificationList() {
        return mUnCanceledNotificationList;
    }

    public void addUnCanceledNotification(NBBean statusBarNotification) {
        mUnCanceledNotificationList.add(statusBarNotification);
    }

    /**
     * List.remove drops only the first element equal to the argument, so a bean added twice needs
     * two calls.
     */
    public void canceledNotification(NBBean statusBarNotification) {
        mUnCanceledNotificationList.remove(statusBarNotification);
    }
}
