/*
 * Decides whether the user counts as premium from a stored preference int and pushes that result
 * into the safe-browsing setting. A lazily created singleton captures the app context and
 * LauncherModel's preferences and settings managers once. onPremiumStatusChanged reads isPremium
 * and hands it to updateSafeBrowsing, which turns the setting off for non-premium users and on for
 * premium ones, except that when Machine.HAS_SDK_6 is set and accessibility is disabled it leaves
 * the setting untouched.
 */
package a.zero.antivirus.security.billing;

import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.safebrowse.accessibility.SecurityAccessibilityManager;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

public class PremiumStatusHelper {
	private Context mContext;
	private SharedPreferencesManager mPreferencesManager;
	SecuritySettingsManager mSettingManager;
	private static PremiumStatusHelper sInstance;
	
	public static PremiumStatusHelper getInstance() {
		if (null == sInstance) {
			sInstance = new PremiumStatusHelper();
		}
		return sInstance;
	}
	
	private PremiumStatusHelper() {
		mContext = MainApplication.getAppContext();
		mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
		mSettingManager = LauncherModel.getInstance().getSecuritySettingManager();
	}
	
	/**
	 * Premium means the key holds any value but the -1 default: an absent key gives -1 and false,
	 * while a stored 0 gives true.
	 */
	public boolean isPremium() {
		if (mPreferencesManager.getInt("key_gp_out_of_data", -1) != -1) {
			return true;
		}
		return false;
	}
	
	public void onPremiumStatusChanged() {
		updateSafeBrowsing(isPremium());
	}
	
	private void updateSafeBrowsing(boolean isPremium) {
		if (isPremium) {
			if (Machine.HAS_SDK_6) {
				if (!SecurityAccessibilityManager.getInstance().isAccessibilityServiceEnable()) {
					Loger.i("SAFE_BROWSER", "付费用户>=6.0，未开启辅助");
					return;
				}
				mSettingManager.setSafeBrowsing(true);
				Loger.i("SAFE_BROWSER", "付费用户>=6.0，已开启服务");
				return;
			}
			mSettingManager.setSafeBrowsing(true);
			Loger.i("SAFE_BROWSER", "付费用户<6.0");
		} else {
			mSettingManager.setSafeBrowsing(false);
		}
	}
	
}
