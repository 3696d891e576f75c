/*
 * Keeps the package names the battery saver skips in an in-memory set, loaded once from the
 * DataProvider when the manager is built. Every add or remove writes through to the provider, so
 * the set and the table change together. Lookups read only the set. getInstalledBatteryIgnoreList
 * joins the set with the installed apps, drops essential processes, and orders the result by the
 * set's insertion order.
 */
package a.zero.antivirus.security.function.batterysaver.batteryignore;

import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.manager.EssentialProcessFilter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;

/**
 * Apps the battery saver leaves alone, cached over the battery ignore list table.
 */
public class BatteryIgnoreListManager {
    private Context mContext;
    private LinkedHashSet<String> mBatteryIgnoreList;
    private DataProvider mDataProvider;

    public BatteryIgnoreListManager(DataProvider dataProvider, Context context) {
        mDataProvider = dataProvider;
        mContext = context;
        // This set is kept and changed in place by add and remove. Its iteration order is the
        // order getInstalledBatteryIgnoreList sorts by.
        mBatteryIgnoreList = dataProvider.getBatteryIgnoreList();
    }

    public boolean isInBatteryIgnoreList(String packageName) {
        return mBatteryIgnoreList.contains(packageName);
    }

    /**
     * @return the installed apps on the list, the last added first
     */
    public ArrayList<AppItemInfo> getInstalledBatteryIgnoreList() {
        // Copied into a list so that indexOf can give each package its insertion position.
        final ArrayList<String> order = new ArrayList<>(mBatteryIgnoreList);
        ArrayList<AppItemInfo> list = new ArrayList<>();
        for (AppItemInfo itemInfo : AppManager.getInstance().getAllApps()) {
            String packageName = itemInfo.getPackageName();
            // Essential processes are skipped even when they are on the list, so they never appear
            // in the result.
            if (EssentialProcessFilter.isEssentialProcess(packageName)
                    || EssentialProcessFilter.isEssentialProcessMock(packageName, itemInfo.isSysApp())) {
                continue;
            }
            if (isInBatteryIgnoreList(packageName)) {
                list.add(itemInfo);
            }
        }
        Collections.sort(list, new java.util.Comparator<AppItemInfo>() {
            @Override
            public int compare(AppItemInfo lhs, AppItemInfo rhs) {
                // Reversed indexes put later insertions first. With order [a, b, c], compare(b, c)
                // = 2 - 1 = 1, so c sorts before b and the result is c, b, a.
                return order.indexOf(rhs.getPackageName()) - order.indexOf(lhs.getPackageName());
            }
        });
        return list;
    }

    public void addToBatteryIgnoreList(String packageName) {
        // Null or empty names are ignored. Adding a name the LinkedHashSet already holds keeps its
        // old position in the order.
        if (!TextUtils.isEmpty(packageName)) {
            mBatteryIgnoreList.add(packageName);
            mDataProvider.insertIntoBatteryIgnoreList(packageName);
        }
    }

    public void removeFromBatteryIgnoreList(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            mBatteryIgnoreList.remove(packageName);
            mDataProvider.deleteFromBatteryIgnoreList(packageName);
        }
    }
}
