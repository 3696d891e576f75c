package a.zero.antivirus.security.ad.common;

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
     * Releases the interstitial held by the manager of the given entrance. Unknown ids are only
     * logged.
     */
    public static void destroyAd(int entrance) {
        switch (entrance) {
            case 28:
                BoostFinishAdManager.getInstance().destroyAd();
                break;

            case 362:
                BatterySaverFinishAdManager.getInstance().destroyAd();
                break;
            case 360:
            case 364:
                LastPageAdManager.getInstance().destroyAd();
                break;
            case 361:
                FullScanAdManager.getInstance().destroyAd();
                break;
            case 363:
                WifiAdManager.getInstance().destroyAd();
                break;
            case 34:
                CpuCoolerAdManager.getInstance().destroyAd();
                break;
            default:
                Loger.i(TAG, "没有对应id销毁广告");
                break;
        }
    }

    /**
     * Entrances 28 and 34, and any unknown entrance, return a new empty list rather than null.
     */
    public static ArrayList<IAdWrapper> getAds(int entrance) {
        ArrayList<IAdWrapper> ads = new ArrayList<>();
        switch (entrance) {
            case 362:
                ads = BatterySaverFinishAdManager.getInstance().getAds();
                break;
            case 360:
            case 364:
                ads = LastPageAdManager.getInstance().getAds();
                break;
            case 361:
                ads = FullScanAdManager.getInstance().getAds();
                break;
            case 363:
                ads = WifiAdManager.getInstance().getAds();
                break;
            default:
                Loger.i(TAG, "没有对应entrance获取广告");
                break;
        }
        return ads;
    }

    /**
     * Returns false for any entrance without a manager, so callers treat unknown ids as having no
     * ad ready.
     */
    public static boolean hasAd(int entrance) {
        boolean hasAd = false;
        switch (entrance) {
            case 28:
                hasAd = BoostFinishAdManager.getInstance().hasAd();
                break;

            case 362:
                hasAd = BatterySaverFinishAdManager.getInstance().hasAd();
                break;
            case 360:
            case 364:
                hasAd = LastPageAdManager.getInstance().hasAd();
                break;
            case 361:
                hasAd = FullScanAdManager.getInstance().hasAd();
                break;
            case 363:
                hasAd = WifiAdManager.getInstance().hasAd();
                break;
            case 34:
                hasAd = CpuCoolerAdManager.getInstance().hasAd();
                break;

            default:
                Loger.i(TAG, "没有对应id获取广告是否存在");
                break;
        }
        return hasAd;
    }

    /**
     * Maps an interstitial entrance to its native-ad entrance: 360 to 377, 361 to 378, 362 to 379,
     * 363 to 380, and 364 to 381. Entrances 28, 34 and any unknown id all map to 0.
     */
    public static int getNativeEntry(int entry) {
        switch (entry) {
            case 360:
                return 377;
            case 361:
                return 378;
            case 362:
                return 379;
            case 363:
                return 380;
            case 364:
                return 381;
            case 28:
                return 0;

            case 34:
                return 0;
        }
        return 0;

    }
}
