/*
 * Holds the in-memory notification beans and per-app intercept flags as two lists. Notification
 * inserts put a cloned bean at the front, so the cache stays ordered newest first, while app
 * inserts append at the end. Queries build fresh lists that still hold the cached objects, and the
 * map view turns the app list into package-name-to-flag lookups.
 */
package a.zero.antivirus.security.function.notification.notificationbox.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationBoxMemHelper {
    /**
     * Ordered newest first; lookup and removal rely on NBBean equality.
     */
    private List<NBBean> mCache = new ArrayList<NBBean>();
    private List<NBApp> mAppInterceptCache = new ArrayList<NBApp>();

    /*--------------------------------通知信息------------------------------------------*/
    /**
     * 插入/更新信息
     *
     * @param bean
     */
    public boolean insertOrUpdateNotification(NBBean bean) {
        //如果存在,从列表中删除，并把更新时时数据插入到列表首位
        if (mCache.contains(bean)) {
            // The cache keeps the clone, not the caller's bean; remove drops the first entry equal
            // to bean before the clone goes to index 0.
            NBBean copy = bean.cloneNBBean();
            mCache.remove(bean);
            mCache.add(0, copy);
        } else {
            //如果不存在，直接插入到首位
            NBBean copy = bean.cloneNBBean();
            mCache.add(0, copy);
        }
        // Always reports success, so the batch result below is always true as well.
        return true;
    }

    public boolean insertOrUpdateNotifications(List<NBBean> listBean) {
        boolean flag = true;
        for (NBBean bean : listBean) {
            // The call is placed before && so it still runs for every bean once flag is false.
            flag = insertOrUpdateNotification(bean) && flag;
        }
        return flag;
    }

    /**
     * @param queryCondition 查询模式
     *                       NOTIFICATION_QUERY_ALL 全部
     *                       NOTIFICATION_QUERY_UNCHECKED 未选中的
     *                       NOTIFICATION_QUERY_CHECKED 已选中的
     */
    public List<NBBean> queryNotification(int queryCondition) {
        // An unknown queryCondition matches no branch and yields an empty list.
        List<NBBean> result = new ArrayList<NBBean>();
        for (NBBean nbBean : mCache) {
            if (NotificationBoxDataManager.NOTIFICATION_QUERY_ALL == queryCondition) {
                result.add(nbBean);
            } else if (NotificationBoxDataManager.NOTIFICATION_QUERY_UNCHECKED == queryCondition) {
                if (!nbBean.isChecked()) {
                    result.add(nbBean);
                }
            } else if (NotificationBoxDataManager.NOTIFICATION_QUERY_CHECKED == queryCondition) {
                if (nbBean.isChecked()) {
                    result.add(nbBean);
                }
            }
        }
        return result;
    }

    /**
     * 删除通知
     *
     * @param beanList
     */
    public boolean deleteNotification(List<NBBean> beanList) {
        // Removes every cached entry equal to any listed bean and returns true if at least one was
        // removed.
        return mCache.removeAll(beanList);
    }


    /*--------------------------------应用选择信息------------------------------------------*/
    /**
     * 插入/更新应用是否拦截信息
     *
     * @param bean
     */
    public boolean insertOrUpdateInterceptApp(NBApp bean) {
        // The found entry is removed by equality with the clone, and the clone is appended at the
        // end, so updated apps move to the back.
        if (mAppInterceptCache.contains(bean)) {
            NBApp copy = bean.cloneNBApp();
            mAppInterceptCache.remove(copy);
            return mAppInterceptCache.add(copy);
        } else {
            NBApp copy = bean.cloneNBApp();
            return mAppInterceptCache.add(copy);
        }
    }

    /**
     * 批量插入信息
     *
     * @param listBean
     */
    public boolean insertOrUpdateInterceptApps(List<NBApp> listBean) {
        boolean flag = true;
        for (NBApp bean : listBean) {
            flag = insertOrUpdateInterceptApp(bean) && flag;
        }
        return flag;
    }

    /**
     * 查询出应用列表的信息
     */
    public List<NBApp> queryInterceptApps() {
        // A new list is returned, so callers can reorder it without touching the cache, but its
        // elements are the cached objects.
        List<NBApp> listApps = new ArrayList<NBApp>();
        for (NBApp bean : mAppInterceptCache) {
            listApps.add(bean);
        }
        return listApps;
    }

    /**
     * 查询出应用列表的信息,并转为Map string是包名，Boolean是是否拦截
     */
    public Map<String, Boolean> queryInterceptAppsMap() {
        List<NBApp> listApps = queryInterceptApps();
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        for (NBApp app : listApps) {
            // If two entries share a package name, the later one in the list wins.
            map.put(app.getPkgName(), app.isIntercept());
        }
        return map;
    }
}
