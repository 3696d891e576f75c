/*
 * Holds the package names of apps that have sensitive permissions and builds the two views of
 * them. One groups the apps by permission group; the other lists each app with its permission
 * count and whether it is new since the saved list. init must be given the intent before any
 * grouping, since the groupings read mInitData and stop at once while it is empty. Grouping by
 * permission runs on the caller's thread and posts its event directly. Grouping by app runs on a
 * new thread and posts its result from the UI thread. A PackageRemovedEvent subscriber drops a
 * removed package from every list and regroups.
 */
package a.zero.antivirus.security.function.scan.permission;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventSubscriber;
import a.zero.antivirus.security.eventbus.event.PackageRemovedEvent;
import a.zero.antivirus.security.function.scan.permission.bean.AppBean;
import a.zero.antivirus.security.function.scan.permission.bean.PermissionBean;
import a.zero.antivirus.security.function.scan.permission.event.PermissionAppPermissionDataLoadedEvent;
import a.zero.antivirus.security.function.scan.permission.event.PermissionGroupByAppDataLoadedEvent;
import a.zero.antivirus.security.function.scan.permission.event.PermissionGroupByPermissionDataLoadedEvent;
import a.zero.antivirus.security.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The shared instance is created in an unsynchronized getInstance, and its constructor registers
 * the removal subscriber and fills the icon map.
 */
public class PermissionDataManager {

    public static final String TAG = ">>> permission data";

    private static PermissionDataManager sInstance;

    /**
     * Maps each permission group name to its drawable; it is filled once in prepareData.
     */
    private Map<String, Integer> mIcons;

    // --- init
    private List<String> mInitData = new ArrayList<String>();

    /**
     * 数据库中保存的数据
     */
    private List<String> mDBData;

    /**
     * 过滤的包名
     */
    private List<String> mFilterData;

    private PermissionDataManager() {
        // 监听PackageRemovedEvent
        IOnEventSubscriber subscriber = new IOnEventSubscriber<PackageRemovedEvent>() {

            @Subscribe(threadMode = ThreadMode.MAIN)
            @Override
            public void onEvent(PackageRemovedEvent event) {
                // 删除保存的package name
                String name = event.getPackageName();
                // Stops unless the removed package is one of the current apps, so unrelated
                // uninstalls cause no regrouping.
                if (mInitData.size() <= 0 || TextUtils.isEmpty(name) || !isPackageInList(name)) {
                    return;
                }

                if (mInitData != null && mInitData.size() > 0) {
                    mInitData.remove(name);
                }
                if (mFilterData != null && mFilterData.size() > 0) {
                    mFilterData.remove(name);
                }
                if (mDBData != null && mDBData.size() > 0) {
                    // Dropping the name from the saved list as well means that, if the package
                    // comes back, it is not in mDBData and is shown as new.
                    mDBData.remove(name);
                }

                // 重新分组
                groupDataByPermission();
                uninstallGroupDataByApp();
                uninstallGroupDataByPermissionApp();
            }
        };
        MainApplication.getGlobalEventBus().register(subscriber);
        prepareData();
    }

    /**
     * Drops a package whose app name equals its package name and which has exactly one sensitive
     * permission: "com.x" named "com.x" with one permission is dropped, with two it is kept. A
     * null or empty input gives an empty list.
     */
    private List<String> filter(List<String> data) {
        List<String> ret = new ArrayList<String>();

        // 检查包名是否安装、敏感权限个数为1且包名等于app名过滤掉

        if (data != null && data.size() > 0) {
            for (String name : data) {
                String appName = AppUtils.getAppName(MainApplication.getAppContext(), name);
                List<String> perList = AppUtils.getAppSensitivePermissionList(MainApplication.getAppContext(), name);

                // 不安装的过滤
                if (appName.equals(name) && perList.size() == 1) {
                    continue;
                }

                ret.add(name);
            }
        }

        return ret;
    }

    /**
     * 判断当前是否是新安装的 从数据库查询数据并更新
     */
    private List<String> getDBData() {
        // On the first call after a reset, this loads the saved package list and saves a copy of
        // the current apps on a new thread. The list returned is the earlier one, so apps missing
        // from it count as new, and after the next reset they do not.
        if (mDBData == null) {
            mDBData = LauncherModel.getInstance().getDataProvider().getPermissionApps();
            if (mInitData != null && mInitData.size() > 0) {
                final List<String> initData = new ArrayList<String>(mInitData);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        LauncherModel.getInstance().getDataProvider().savePermissionApps(initData);
                    }
                }).start();
            }
        }
        return mDBData;
    }

    /**
     * Looks up the string resource "permission_group_" plus the name, so "sms" finds
     * permission_group_sms. When no such resource exists, the account group string is used.
     */
    private String getGroupName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        Context context = MainApplication.getAppContext();

        int resId = getResourceByIdentifier("permission_group_" + name, "string");
        if (resId == 0) {
            // 没有相关分组的资源，给个默认值
            resId = R.string.permission_group_account;
        }

        return context.getResources().getString(resId);
    }

    public static PermissionDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionDataManager();
        }

        return sInstance;
    }

    /**
     * Five permission names are matched; any other permission, not only SMS ones, falls into the
     * SMS group.
     */
    private PermissionGroup getPermissionGroup(String permission) {
        if (permission.equals("android.permission.READ_CONTACTS") || permission.equals("android.permission.WRITE_CONTACTS")) {
            return PermissionGroup.CONTACT;
        } else if (permission.equals("android.permission.ACCESS_FINE_LOCATION") || permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
            return PermissionGroup.LOCATION;
        } else if (permission.equals("android.permission.GET_ACCOUNTS") || permission.equals("android.permission.GET_ACCOUNTS_PRIVILEGED")
                || permission.equals("android.permission.ACCOUNT_MANAGER")) {
            return PermissionGroup.ACCOUNT;
        } else if (permission.equals("android.permission.READ_PHONE_STATE")) {
            return PermissionGroup.ID;
        } else {
            return PermissionGroup.SMS;
        }
    }

    /**
     * Unboxes the map value; the group names passed in come from PermissionGroup, whose five names
     * were all put in by prepareData.
     */
    private int getPermissionIcon(String group) {
        if (TextUtils.isEmpty(group)) {
            return R.drawable.ic_flat_launcher;
        }

        return mIcons.get(group);
    }

    private int getResourceByIdentifier(String id, String defType) {
        Context context = MainApplication.getAppContext();
        // getIdentifier returns 0 when no resource of that name and type exists, and getGroupName
        // checks for that.
        return context.getResources().getIdentifier(id, defType, context.getPackageName());
    }

    private void prepareData() {
        mIcons = new HashMap<String, Integer>();
        // A null list makes the next getDBData read the saved package list from the database
        // again.
        mDBData = null;

        mIcons.put(PermissionGroup.ACCOUNT.name, R.drawable.ic_permission_account);
        mIcons.put(PermissionGroup.LOCATION.name, R.drawable.ic_permission_location);
        mIcons.put(PermissionGroup.CONTACT.name, R.drawable.ic_permission_contact);
        mIcons.put(PermissionGroup.ID.name, R.drawable.ic_permission_id);
        mIcons.put(PermissionGroup.SMS.name, R.drawable.ic_permission_sms);
    }

    private void uninstallGroupDataByApp() {
        groupDataByApp(mInitData, true);
    }

    private void uninstallGroupDataByPermissionApp() {
        groupDataByApp(mFilterData, false);
    }

    public int getCount() {
        return mInitData == null ? 0 : mInitData.size();
    }

    /**
     * 获得最初的拿到的未经处理的数据
     */
    public List<String> getInitData() {
        // Returns the live list, not a copy, so callers' changes reach this manager.
        return mInitData == null ? new ArrayList<String>() : mInitData;
    }

    public void groupDataByApp() {
        groupDataByApp(mInitData, true);
    }

    /**
     * Lists each app once per group even if it has several permissions there; an app with
     * READ_CONTACTS and WRITE_CONTACTS appears once under contact. The HashMap order is arbitrary,
     * so the beans are sorted afterwards.
     */
    public void groupDataByPermission() {
        if (mInitData == null || mInitData.size() <= 0) {
            return;
        }

        Context context = MainApplication.getAppContext();
        List<PermissionBean> dataByPermission = new ArrayList<PermissionBean>();
        Map<String, List<String>> map = new HashMap<String, List<String>>();
        for (String name : mInitData) {
            List<String> perList = AppUtils.getAppSensitivePermissionList(context, name);
            for (String permission : perList) {
                String group = getPermissionGroup(permission).name;
                if (map.get(group) == null) {
                    map.put(group, new ArrayList<String>());
                }

                if (!map.get(group).contains(name)) {
                    map.get(group).add(name);
                }
            }
        }

        for (String key : map.keySet()) {
            PermissionBean bean = new PermissionBean();
            bean.group = getGroupName(key);
            bean.icon = getPermissionIcon(key);
            bean.count = map.get(key).size();
            bean.apps = map.get(key);
            bean.order = PermissionGroup.getGroup(key).order;
            bean.type = PermissionGroup.getGroup(key).id;

            dataByPermission.add(bean);
        }

        Collections.sort(dataByPermission, new Comparator<PermissionBean>() {

            @Override
            public int compare(PermissionBean lhs, PermissionBean rhs) {
                // Ascending order field gives the order contact, location, sms, account, id.
                return lhs.order - rhs.order;
            }
        });

        MainApplication.getGlobalEventBus().post(new PermissionGroupByPermissionDataLoadedEvent(dataByPermission));
    }

    public void groupDataByPermissionApp() {
        groupDataByApp(mFilterData, false);
    }

    /**
     * Resets the saved list so the next by-app grouping reloads it. A null intent changes nothing,
     * and a missing extra gives an empty list through filter.
     */
    public void init(Intent intent) {
        if (intent != null) {
            // 重置数据库缓存，下次分组时重新读取
            mDBData = null;
            mInitData = filter(intent.getStringArrayListExtra("sensitive-apps"));
        }
    }

    public boolean isPackageInList(String name) {
        return mInitData != null && mInitData.contains(name);
    }

    /**
     * A null or empty list leaves the previous filtered list in place.
     */
    public void update(List<String> data) {
        if (data != null && data.size() > 0) {
            mFilterData = filter(data);
        }
    }

    /**
     * Copies the list before starting the thread, so later changes to it do not affect the loop,
     * and skips packages that are no longer installed. When the saved list is empty, no app is
     * marked new.
     */
    public void groupDataByApp(final List<String> data, final boolean isAll) {
        if (data == null || data.size() <= 0) {
            return;
        }

        final List<String> snapshot = new ArrayList<String>(data);
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<String> dbData = getDBData();
                Context context = MainApplication.getAppContext();
                final List<AppBean> dataByApp = new ArrayList<AppBean>();

                for (String name : snapshot) {
                    if (!AppUtils.isAppExist(MainApplication.getAppContext(), name)) {
                        continue;
                    }

                    AppBean bean = new AppBean();
                    bean.name = AppUtils.getAppName(context, name);
                    bean.packageName = name;
                    bean.count = AppUtils.getAppSensitivePermissionList(context, name).size();
                    bean.isNew = dbData.size() == 0 ? false : !dbData.contains(name);

                    dataByApp.add(bean);
                }

                // 先比较是否是新安装的，再比较敏感权限数量，最后比较apk name
                Collections.sort(dataByApp, new Comparator<AppBean>() {

                    @Override
                    public int compare(AppBean lhs, AppBean rhs) {
                        // New apps come first, then the higher permission count. Equal counts
                        // compare rhs to lhs by name, so "Zoo" sorts before "Alpha".
                        if (lhs.isNew == rhs.isNew) {
                            if (rhs.count == lhs.count) {
                                return rhs.name.compareToIgnoreCase(lhs.name);
                            }

                            return rhs.count - lhs.count;
                        }
                        return lhs.isNew ? -1 : 1;
                    }
                });

                // isAll chooses the event: true for the full list from mInitData, false for the
                // filtered list set by update.
                MainApplication.postRunOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (isAll) {
                            MainApplication.getGlobalEventBus().post(new PermissionGroupByAppDataLoadedEvent(dataByApp));
                        } else {
                            MainApplication.getGlobalEventBus().post(new PermissionAppPermissionDataLoadedEvent(dataByApp));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * id becomes PermissionBean.type and order sets the display order. getGroup returns SMS for
     * any name it does not know.
     */
    private enum PermissionGroup {

        CONTACT("contact", 1, 1), //
                LOCATION("location", 3, 2), //
                ACCOUNT("account", 5, 4), //
                ID("id", 4, 5), //
                SMS("sms", 2, 3);//
        public String name;
        public int id;
        public int order;

        PermissionGroup(String name, int id, int order) {
            this.name = name;
            this.id = id;
            this.order = order;
        }

        static PermissionGroup getGroup(String name) {
            if (name.equals(ACCOUNT.name)) {
                return PermissionGroup.ACCOUNT;
            } else if (name.equals(CONTACT.name)) {
                return PermissionGroup.CONTACT;
            } else if (name.equals(ID.name)) {
                return PermissionGroup.ID;
            } else if (name.equals(LOCATION.name)) {
                return PermissionGroup.LOCATION;
            }

            return SMS;
        }
    }
}
