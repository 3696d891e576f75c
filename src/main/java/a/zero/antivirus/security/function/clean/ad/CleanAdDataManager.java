/*
 * Builds the list of ad-clean entries by joining the provider's ad paths with their localized
 * titles. One lazily created, process-wide instance keeps the application context and the data
 * provider it gets at construction. getAdBeanList then looks up each path's title under a key made
 * of the ad id, '#' and the current language. It falls back to the en_US title, and drops any ad
 * that has neither.
 */
package a.zero.antivirus.security.function.clean.ad;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.database.CleanAdDataProvider;
import a.zero.antivirus.security.function.clean.bean.CleanAdBean;
import a.zero.antivirus.security.function.clean.bean.CleanAdPathBean;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提供广告内容
 *
 */
public class CleanAdDataManager {


    private CleanAdDataProvider mDataProvider;
    private Context mContext;
    private static CleanAdDataManager sInstance;
    private static boolean sIsUpdated;

    private CleanAdDataManager(Context c) {
        // Stores the application context, since the singleton outlives any caller's context.
        mContext = c.getApplicationContext();
        initData();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * ignores its context argument.
     */
    public static synchronized CleanAdDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CleanAdDataManager(context);
        }
        return sInstance;
    }

    private void initData() {
        mDataProvider = CleanAdDataProvider.getInstance(mContext);
    }

    public boolean checkIsUpdated(){
        return sIsUpdated;
    }

    public List<CleanAdBean> getAdBeanList( ) {

        List<CleanAdBean> cleanAdBeanList = new ArrayList<CleanAdBean>();
        if (mDataProvider == null) {
            Loger.e("kvan", "must call the initData method first.");
            return cleanAdBeanList;
        }

        // 包
        ArrayList<CleanAdPathBean> list = mDataProvider.queryAllAdPath();
        // 语言

        Map<String, String> map = mDataProvider.queryAllAdLang();
        // With no titles nothing can match, so an empty list is returned before the path loop.
        if (map == null || map.isEmpty()) {
            return cleanAdBeanList;
        }

        for (CleanAdPathBean cleanAdPathBean : list) {
            // 先匹配语言
            CleanAdBean cleanAdBean = new CleanAdBean();
            // If the current language were fr_FR, ad id 7 would give the key 7#fr_FR.
            String adKey = cleanAdPathBean.getAdId() + "#" + LauncherModel.getInstance().getCurrentLanguageWithLocale();
            if (map.containsKey(adKey)) {
                // The ad path serves as both the database key and the displayed path.
                cleanAdBean.setDBKey(cleanAdPathBean.getPath());
                cleanAdBean.setPath(cleanAdPathBean.getPath());
                cleanAdBean.setTitle(map.get(adKey));
            } else {
                // 当前语言不存在时，我们就显示en_US
                String adKeyDefault = cleanAdPathBean.getAdId() + "#en_US";
                if (map.containsKey(adKeyDefault)) {
                    cleanAdBean.setDBKey(cleanAdPathBean.getPath());
                    cleanAdBean.setPath(cleanAdPathBean.getPath());
                    cleanAdBean.setTitle(map.get(adKeyDefault));
                } else {
                    Loger.e("kvan", "something wrong with ad langMap");
                    // An ad with neither a current-language title nor an en_US title is left out
                    // of the result.
                    continue;
                }
            }

            cleanAdBeanList.add(cleanAdBean);

        }

        return cleanAdBeanList;

    }

}
