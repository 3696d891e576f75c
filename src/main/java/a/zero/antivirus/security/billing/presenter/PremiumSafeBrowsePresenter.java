/*
 * Drives the safe-browsing premium screen, keeping the safe-browsing setting in step with the
 * on-screen switch and cover. Only premium users, judged by the same preference int test as
 * PremiumStatusHelper, can flip the switch. When Machine.HAS_SDK_6 is set and the accessibility
 * service is off, enabling opens system accessibility settings, raises a request flag and shows a
 * guide through GuardService. onResume then completes or drops that request, or else turns the
 * setting off if accessibility was withdrawn meanwhile.
 */
package a.zero.antivirus.security.billing.presenter;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.billing.bean.PremiumFunctionFactorItem;
import a.zero.antivirus.security.function.safebrowse.accessibility.SecurityAccessibilityManager;
import a.zero.antivirus.security.function.safebrowse.accessibility.SecurityAccessibilityUtils;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.util.device.Machine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PremiumSafeBrowsePresenter implements PremiumFunctionContract.Presenter {
	private final Context mContext;
	private final PremiumFunctionContract.View mView;
	private SharedPreferencesManager mPreferencesManager;
	private final SecuritySettingsManager mSettingManager;

	public PremiumSafeBrowsePresenter(Context mContext, PremiumFunctionContract.View mView) {
		this.mContext = mContext;
		this.mView = mView;
		this.mPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
		this.mSettingManager = LauncherModel.getInstance().getSecuritySettingManager();
	}

	@Override
	public void onResume() {
		// A pending accessibility request is settled here, and the flag is cleared so this happens
		// once per request.
		if (SecurityAccessibilityManager.getInstance().isRequestAccessibilityService()) {
			// 请求Accessibility权限
			checkAccessibilityPermission();
			SecurityAccessibilityManager.getInstance().setIsRequestAccessibilityService(false);
			// Passes COMMAND_DISMISS_ACCESSIBILITY_GUIDE to the guard service after the request ends,
			// pairing with COMMAND_SHOW_ACCESSIBILITY_GUIDE sent when the request starts.
			GuardService.startGuardService(MainApplication.getAppContext(), GuardService.COMMAND_DISMISS_ACCESSIBILITY_GUIDE, null);
		} else {
			// 对当前的权限值进行校验，如果出现校验失败的情况，需要恢复默认值
			if (Machine.HAS_SDK_6 && mSettingManager.getSafeBrowsing()) {
				// The setting claims on but the service is off, for example after the user
				// disabled it in system settings, so it is reset to off.
				if (!SecurityAccessibilityManager.getInstance().isAccessibilityServiceEnable()) {
					mSettingManager.setSafeBrowsing(false);
					switchFunctionView(false);
				}
			}
		}
	}

	@Override
	public void start() {

	}

	@Override
	public void onFunctionSwitchClick() {
		// Non-premium taps are ignored without any feedback.
		if (!isPremium()) {
			return;
		}
		// Turning the feature off needs no permission, so it is applied at once.
		if (mSettingManager.getSafeBrowsing()) {
			mSettingManager.setSafeBrowsing(false);
			switchFunctionView(false);
			return;
		}
		if (Machine.HAS_SDK_6) {
			if (!SecurityAccessibilityManager.getInstance().isAccessibilityServiceEnable()) {
				// Nothing is enabled yet; the request flag set next lets onResume finish enabling
				// once the user comes back with the service on.
				SecurityAccessibilityUtils.gotoAccessibilitySettings(mContext);
				SecurityAccessibilityManager.getInstance().setIsRequestAccessibilityService(true);
				GuardService.startGuardService(MainApplication.getAppContext(), GuardService.COMMAND_SHOW_ACCESSIBILITY_GUIDE, null);
			} else {
				mSettingManager.setSafeBrowsing(true);
				switchFunctionView(true);
			}
		} else {
			mSettingManager.setSafeBrowsing(true);
			switchFunctionView(true);
		}
	}

	private void checkAccessibilityPermission() {
		// If the user returned without enabling the service, nothing changes and the switch stays
		// off.
		if (SecurityAccessibilityManager.getInstance().isAccessibilityServiceEnable() && isPremium()) {
			mSettingManager.setSafeBrowsing(true);
			switchFunctionView(true);
		}
	}

	private PremiumFunctionFactorItem createFactor(int titleId, int descId) {
		PremiumFunctionFactorItem item = new PremiumFunctionFactorItem();
		item.setTitleId(titleId);
		item.setDescId(descId);
		return item;
	}

	private boolean isPremium() {
		if (mPreferencesManager.getInt("key_gp_out_of_data", -1) != -1) {
			return true;
		}
		return false;
	}

	private void switchFunctionView(boolean isEnabled) {
		mView.switchFunction(isEnabled);
		// 显示或隐藏蒙版
		mView.setCoverVisibility(!isEnabled);
	}

	@Override
	public void initData() {
		List<PremiumFunctionFactorItem> factorList = new ArrayList<PremiumFunctionFactorItem>();
		factorList.add(createFactor(R.string.premium_function_safe_browse_factor_title_1, R.string.premium_function_safe_browse_factor_desc_1));
		factorList.add(createFactor(R.string.premium_function_safe_browse_factor_title_2, R.string.premium_function_safe_browse_factor_desc_2));
		mView.initData(factorList);
		mView.setTitleText(R.string.premium_function_safe_browse_title);
		mView.setSwitchText(R.string.premium_function_safe_browse_title);
		mView.setUpgradeBtnText(R.string.premium_function_safe_browse_upgrade_btn);
		mView.setFunctionIcon(R.drawable.premium_function_safe_browsing_icon);
		boolean premium = isPremium();
		mView.setSwitchLayoutVisibility(premium);
		// Non-premium users get no switch state or cover update here.
		if (premium) {
			switchFunctionView(mSettingManager.getSafeBrowsing());
		}
	}

}
