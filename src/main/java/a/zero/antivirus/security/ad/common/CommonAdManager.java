/*
 * Routes ad work for an integer entrance to the per-feature ad manager singleton that owns it:
 * teardown, fetching wrapped ads, checking whether an ad is ready, and mapping to a native
 * entrance. ENTRANCE_LASTPAGE and ENTRANCE_PIRATE share LastPageAdManager in every lookup. The
 * methods cover different sets of entrances. Unknown ids are logged where there is a default
 * branch and give neutral results: no call, an empty list, false or 0.
 */
package a.zero.antivirus.security.ad.common;

import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.activity.IAdWrapper;
import a.zero.antivirus.security.ad.common.manager.CpuCoolerAdManager;
import a.zero.antivirus.security.function.batterysaver.BatterySaverFinishAdManager;
import a.zero.antivirus.security.function.boost.BoostFinishAdManager;
import a.zero.antivirus.security.function.scan.FullScanAdManager;
import a.zero.antivirus.security.function.scan.LastPageAdManager;
import a.zero.antivirus.security.function.wifi.WifiAdManager;
import a.zero.antivirus.security.util.log.Loger;

import java.util.ArrayList;

/**
 * <br> 插屏广告工具类
 */
public class CommonAdManager {
    private static final String TAG = "CommonAdManager";

    /**
     * Covers all six entrances. Any other id, including -1, only writes a log line.
     */
    public static void destroyAd(int entrance) {
        switch (entrance) {
            case AdEntry.ENTRANCE_MEMORY_BOOST:
                BoostFinishAdManager.getInstance().destroyAd();
                break;

            case AdEntry.ENTRANCE_POWER_SAVER:
                BatterySaverFinishAdManager.getInstance().destroyAd();
                break;
            case AdEntry.ENTRANCE_LASTPAGE:
            case AdEntry.ENTRANCE_PIRATE:
                LastPageAdManager.getInstance().destroyAd();
                break;
            case AdEntry.ENTRANCE_FULLSCAN:
                FullScanAdManager.getInstance().destroyAd();
                break;
            case AdEntry.ENTRANCE_WIFISEC:
                WifiAdManager.getInstance().destroyAd();
                break;
            case AdEntry.ENTRANCE_CPU_COOLER:
                CpuCoolerAdManager.getInstance().destroyAd();
                break;
            default:
                Loger.i(TAG, "没有对应id销毁广告");
                break;
        }
    }

    /**
     * ENTRANCE_MEMORY_BOOST and ENTRANCE_CPU_COOLER, and any unknown entrance, return a new empty
     * list rather than null.
     */
    public static ArrayList<IAdWrapper> getAds(int entrance) {
        // Created up front so the default path returns an empty list. Known entrances replace it
        // with whatever their manager's getAds() returns.
        ArrayList<IAdWrapper> ads = new ArrayList<>();
        switch (entrance) {
            case AdEntry.ENTRANCE_POWER_SAVER:
                ads = BatterySaverFinishAdManager.getInstance().getAds();
                break;
            case AdEntry.ENTRANCE_LASTPAGE:
            case AdEntry.ENTRANCE_PIRATE:
                ads = LastPageAdManager.getInstance().getAds();
                break;
            case AdEntry.ENTRANCE_FULLSCAN:
                ads = FullScanAdManager.getInstance().getAds();
                break;
            case AdEntry.ENTRANCE_WIFISEC:
                ads = WifiAdManager.getInstance().getAds();
                break;
            default:
                Loger.i(TAG, "没有对应entrance获取广告");
                break;
        }
        return ads;
    }

    /**
     * CommonAdActivity.startLoading uses this to decide whether to wait 500 ms. Unlike getAds,
     * memory boost and CPU cooler are included here; unknown ids keep the false default.
     */
    public static boolean hasAd(int entrance) {
        boolean hasAd = false;
        switch (entrance) {
            case AdEntry.ENTRANCE_MEMORY_BOOST:
                hasAd = BoostFinishAdManager.getInstance().hasAd();
                break;

            case AdEntry.ENTRANCE_POWER_SAVER:
                hasAd = BatterySaverFinishAdManager.getInstance().hasAd();
                break;
            case AdEntry.ENTRANCE_LASTPAGE:
            case AdEntry.ENTRANCE_PIRATE:
                hasAd = LastPageAdManager.getInstance().hasAd();
                break;
            case AdEntry.ENTRANCE_FULLSCAN:
                hasAd = FullScanAdManager.getInstance().hasAd();
                break;
            case AdEntry.ENTRANCE_WIFISEC:
                hasAd = WifiAdManager.getInstance().hasAd();
                break;
            case AdEntry.ENTRANCE_CPU_COOLER:
                hasAd = CpuCoolerAdManager.getInstance().hasAd();
                break;

            default:
                Loger.i(TAG, "没有对应id获取广告是否存在");
                break;
        }
        return hasAd;
    }

    /**
     * Maps an interstitial entrance to its native-ad entrance, each ENTRANCE_* to its *_NATIVE.
     * ENTRANCE_MEMORY_BOOST, ENTRANCE_CPU_COOLER and any unknown id all map to 0.
     */
    public static int getNativeEntry(int entry) {
        // There is no default label, so any unmatched id falls out of the switch to the final
        // return 0.
        switch (entry) {
            case AdEntry.ENTRANCE_LASTPAGE:
                return AdEntry.ENTRANCE_LASTPAGE_NATIVE;
            case AdEntry.ENTRANCE_FULLSCAN:
                return AdEntry.ENTRANCE_FULLSCAN_NATIVE;
            case AdEntry.ENTRANCE_POWER_SAVER:
                return AdEntry.ENTRANCE_POWER_SAVER_NATIVE;
            case AdEntry.ENTRANCE_WIFISEC:
                return AdEntry.ENTRANCE_WIFISEC_NATIVE;
            case AdEntry.ENTRANCE_PIRATE:
                return AdEntry.ENTRANCE_PIRATE_NATIVE;
            case AdEntry.ENTRANCE_MEMORY_BOOST:
                return 0;

            case AdEntry.ENTRANCE_CPU_COOLER:
                return 0;
        }
        return 0;

    }
}
