/*
 * Reads the stored settings of the four scan reminders (virus, days, browser, deep scan) into a
 * RemindScanSettingBean. Every getter follows the same order. A reminder the user switched off
 * returns a closed bean at once. Otherwise one of two stored key sets, "buy" or "nonbuy", is read
 * with per-type defaults. Finally, a user who switched the reminder on overrides a stored closed
 * flag by resetting the bean. Both manager fields are taken from the LauncherModel singleton when
 * the helper is constructed.
 */
package a.zero.antivirus.security.function.scan.remind.notify;

import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.buyuser.BuyUserManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;

public class RemindScanRemoteCtrlHelper {
    /**
     * Captured once at construction, so LauncherModel must already hold both managers when the
     * helper is created.
     */
    private SharedPreferencesManager mSharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
    private SecuritySettingsManager mSettingManager = LauncherModel.getInstance().getSecuritySettingManager();

    private boolean isBuyUser() {
        return BuyUserManager.getInstance().isBuyUser();
    }

    private boolean isPayUser() {
        // Any stored key_gp_out_of_data value other than -1 counts as paying. A missing key reads
        // as -1 and so counts as not paying.
        return mSharedPreferencesManager.getInt("key_gp_out_of_data", -1) != -1;
    }

    /**
     * Example: the user switched the virus reminder on and key_scan_virus_buy is stored false. The
     * early return is skipped, false is read, and then reset turns the bean open with 12 and 108.
     */
    public RemindScanSettingBean getVirusRemoteSetting() {
        RemindScanSettingBean bean = new RemindScanSettingBean();
        boolean remindScanVirusChanged = mSettingManager.getRemindScanVirusChangeByUser();
        boolean remindScanVirus = mSettingManager.getRemindScanVirus();
        // Checked first, so a user's explicit off wins over any stored value. The returned bean
        // keeps mLastScan 3 and mLastShow 2 from its field initialisers.
        if (remindScanVirusChanged && !remindScanVirus) {
            bean.mFlagOpen = false;
            return bean;
        }
        // A paying user is never given the buy key set, whatever BuyUserManager reports.
        final boolean isBuyUser = !isPayUser() && isBuyUser();
        if (isBuyUser) {
            bean.mFlagOpen = mSharedPreferencesManager.getBoolean("key_scan_virus_buy", true);
            bean.mLastScan = mSharedPreferencesManager.getInt("key_scan_virus_buy_last_scan",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_VIRUS_DEFAULT_LASTSCAN);
            bean.mLastShow = mSharedPreferencesManager.getInt("key_scan_virus_buy_last_show",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_VIRUS_DEFAULT_LASTSHOW);
        } else {
            bean.mFlagOpen = mSharedPreferencesManager.getBoolean("key_scan_virus_nonbuy", true);
            bean.mLastScan = mSharedPreferencesManager.getInt("key_scan_virus_nonbuy_last_scan",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_VIRUS_DEFAULT_LASTSCAN);
            bean.mLastShow = mSharedPreferencesManager.getInt("key_scan_virus_nonbuy_last_show",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_VIRUS_DEFAULT_LASTSHOW);
        }

        // Only reached when the user's setting is on. reset reopens the flag and also replaces the
        // two stored numbers with the type's defaults.
        if (remindScanVirusChanged && !bean.mFlagOpen) {
            bean.reset(RemindScanSettingBean.REMIND_SCAN_BEAN_TYPE_VIRUS);
        }

        return bean;
    }

    /**
     * Same flow as getVirusRemoteSetting with the days keys and the defaults 60 and 36.
     */
    public RemindScanSettingBean getDaysRemoteSetting() {
        RemindScanSettingBean bean = new RemindScanSettingBean();
        boolean remindScanDaysChanged = mSettingManager.getRemindScanDaysChangeByUser();
        boolean remindScanDays = mSettingManager.getRemindScanDays();
        if (remindScanDaysChanged && !remindScanDays) {
            bean.mFlagOpen = false;
            return bean;
        }
        final boolean isBuyUser = !isPayUser() && isBuyUser();
        if (isBuyUser) {
            bean.mFlagOpen = mSharedPreferencesManager.getBoolean("key_scan_days_buy", true);
            bean.mLastScan = mSharedPreferencesManager.getInt("key_scan_days_buy_last_scan",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_DAYS_DEFAULT_LASTSCAN);
            bean.mLastShow = mSharedPreferencesManager.getInt("key_scan_days_buy_last_show",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_DAYS_DEFAULT_LASTSHOW);
        } else {
            bean.mFlagOpen = mSharedPreferencesManager.getBoolean("key_scan_days_nonbuy", true);
            bean.mLastScan = mSharedPreferencesManager.getInt("key_scan_days_nonbuy_last_scan",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_DAYS_DEFAULT_LASTSCAN);
            bean.mLastShow = mSharedPreferencesManager.getInt("key_scan_days_nonbuy_last_show",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_DAYS_DEFAULT_LASTSHOW);
        }

        // A stored closed flag loses to the user's explicit on, and reset loads 60 and 36.
        if (remindScanDaysChanged && !bean.mFlagOpen) {
            bean.reset(RemindScanSettingBean.REMIND_SCAN_BEAN_TYPE_DAYS);
        }

        return bean;
    }

    /**
     * Same flow as getVirusRemoteSetting with the browser keys and the defaults 12 and 36.
     */
    public RemindScanSettingBean getBrowserRemoteSetting() {
        RemindScanSettingBean bean = new RemindScanSettingBean();
        boolean remindScanBrowserChanged = mSettingManager.getRemindScanBrowserChangeByUser();
        boolean remindScanBrowser = mSettingManager.getRemindScanBrowser();
        if (remindScanBrowserChanged && !remindScanBrowser) {
            bean.mFlagOpen = false;
            return bean;
        }
        final boolean isBuyUser = !isPayUser() && isBuyUser();
        if (isBuyUser) {
            bean.mFlagOpen = mSharedPreferencesManager.getBoolean("key_scan_browser_buy", true);
            bean.mLastScan = mSharedPreferencesManager.getInt("key_scan_browser_buy_last_scan",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_BROWSER_DEFAULT_LASTSCAN);
            bean.mLastShow = mSharedPreferencesManager.getInt("key_scan_browser_buy_last_show",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_BROWSER_DEFAULT_LASTSHOW);
        } else {
            bean.mFlagOpen = mSharedPreferencesManager.getBoolean("key_scan_browser_nonbuy", true);
            bean.mLastScan = mSharedPreferencesManager.getInt("key_scan_browser_nonbuy_last_scan",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_BROWSER_DEFAULT_LASTSCAN);
            bean.mLastShow = mSharedPreferencesManager.getInt("key_scan_browser_nonbuy_last_show",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_BROWSER_DEFAULT_LASTSHOW);
        }

        if (remindScanBrowserChanged && !bean.mFlagOpen) {
            bean.reset(RemindScanSettingBean.REMIND_SCAN_BEAN_TYPE_BROWSER);
        }

        return bean;
    }

    /**
     * Same flow as getVirusRemoteSetting with the deep-scan keys and the defaults 168 and 72.
     */
    public RemindScanSettingBean getDeepScanRemoteSetting() {
        RemindScanSettingBean bean = new RemindScanSettingBean();
        boolean remindScanDeepScanChanged = mSettingManager.getRemindScanDeepScanChangeByUser();
        boolean remindScanDeepScan = mSettingManager.getRemindScanDeepScan();
        if (remindScanDeepScanChanged && !remindScanDeepScan) {
            bean.mFlagOpen = false;
            return bean;
        }
        final boolean isBuyUser = !isPayUser() && isBuyUser();
        if (isBuyUser) {
            bean.mFlagOpen = mSharedPreferencesManager.getBoolean("key_scan_deepscan_buy", true);
            bean.mLastScan = mSharedPreferencesManager.getInt("key_scan_deepscan_buy_last_scan",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_DEEPSCAN_DEFAULT_LASTSCAN);
            bean.mLastShow = mSharedPreferencesManager.getInt("key_scan_deepscan_buy_last_show",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_DEEPSCAN_DEFAULT_LASTSHOW);
        } else {
            bean.mFlagOpen = mSharedPreferencesManager.getBoolean("key_scan_deepscan_nonbuy", true);
            bean.mLastScan = mSharedPreferencesManager.getInt("key_scan_deepscan_nonbuy_last_scan",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_DEEPSCAN_DEFAULT_LASTSCAN);
            bean.mLastShow = mSharedPreferencesManager.getInt("key_scan_deepscan_nonbuy_last_show",
                    RemindScanSettingBean.REMIND_SCAN_BEAN_DEEPSCAN_DEFAULT_LASTSHOW);
        }


        if (remindScanDeepScanChanged && !bean.mFlagOpen) {
            bean.reset(RemindScanSettingBean.REMIND_SCAN_BEAN_TYPE_DEEPSCAN);
        }

        return bean;
    }
}
