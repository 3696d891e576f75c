/*
 * Keeps the set of package names excluded from memory boost, loaded once from DataProvider and
 * mirrored in memory. Adds and removes update the in-memory set and the database together, while
 * lookups read only the set. getInstalledBoostIgnoreList walks all installed apps, skips essential
 * processes and keeps those in the set. It then sorts them in reverse of the set's iteration
 * order, so names appended later come first.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.app.bean.AppItemInfo;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.manager.EssentialProcessFilter;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;

/**
 * <br>类描述:忽略提升内存的App白名单
 */
public class BoostIgnoreListManager {
    private Context mContext;
    private LinkedHashSet<String> mBoostIgnoreList = null;
    private DataProvider mDataProvider;

    public BoostIgnoreListManager(DataProvider dataProvider, Context context) {
        mDataProvider = dataProvider;
        mContext = context;
        mBoostIgnoreList = dataProvider.getBoostIgnoreList();
    }

    public boolean isInBoostIgnoreList(String packageName) {
        boolean isInList = mBoostIgnoreList.contains(packageName);

        return isInList;
    }

    public ArrayList<AppItemInfo> getInstalledBoostIgnoreList() {
        ArrayList<AppItemInfo> list = new ArrayList<>();

        for (AppItemInfo itemInfo : AppManager.getInstance().getAllApps()) {
            String packageName = itemInfo.getPackageName();
            // 过滤掉关键进程
            if (EssentialProcessFilter.isEssentialProcess(packageName) || EssentialProcessFilter.isEssentialProcessMock(packageName, itemInfo.isSysApp())) {
                continue;
            }
            if (isInBoostIgnoreList(packageName)) {
                list.add(itemInfo);
            }
        }

        class ItemComparator implements Comparator<AppItemInfo> {
            /**
             * 用一个list来维持key-value顺序
             */
            final ArrayList<String> mList = new ArrayList<>(mBoostIgnoreList);

            public ItemComparator() {
                super();
            }

            @Override
            public int compare(AppItemInfo entity1, AppItemInfo entity2) {
                int result = 0;
                String key1 = entity1.getPackageName();
                String key2 = entity2.getPackageName();
                int i1 = mList.indexOf(key1);
                int i2 = mList.indexOf(key2);
                // The comparison reverses the order. For the set order [a, b, c], a has index 0
                // and c has index 2, so compare(a, c) returns 1 and the sorted result is c, b, a.
                if (i1 < i2) {
                    // 小的放在后面，大的放在前面 ---> 新的放在前面
                    result = 1;
                } else if (i1 > i2) {
                    result = -1;
                }
                return result;
            }
        }

        Collections.sort(list, new ItemComparator());

        return list;
    }

    public void addToBoostIgnoreList(String packageName) {
        // Empty or null names are ignored. A name already in the set keeps its old position, so
        // adding it again does not move it to the front of the sorted list.
        if (!TextUtils.isEmpty(packageName)) {
            // 缓存
            mBoostIgnoreList.add(packageName);
            // 数据库
            mDataProvider.insertIntoBoostIgnoreList(packageName);
        }
    }

    public void removeFromBoostIgnoreList(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // 缓存
            mBoostIgnoreList.remove(packageName);
            // 数据库
            mDataProvider.deleteFromBoostIgnoreList(packageName);
        }
    }
}
