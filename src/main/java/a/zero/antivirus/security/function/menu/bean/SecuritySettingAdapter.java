/*
 * Binds a two-level settings list: group rows show a title and a divider, and item rows show a
 * title and an on/off switch image read from the shared settings manager. A tap on a row either
 * opens another screen or goes through handleCommonClick. That method flips the matching setting,
 * reports it and calls notifyDataSetChanged, so onGetChildView redraws every switch from the
 * manager. Advanced protection goes through a confirmation dialog and a device-admin request
 * instead of a direct toggle. checkDevicePermission later copies the live device-admin state back
 * into the stored flag.
 */
package a.zero.antivirus.security.function.menu.bean;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.SecuritySettingsManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.dialog.ConfirmCommonDialog;
import a.zero.antivirus.security.common.ui.floatlistview.bean.AbsAdapter;
import a.zero.antivirus.security.function.menu.activity.AboutActivity;
import a.zero.antivirus.security.function.menu.activity.SecurityMenuSettingActivity;
import a.zero.antivirus.security.function.menu.activity.SecuritySettingConfirmDialog;
import a.zero.antivirus.security.function.menu.activity.SecuritySettingDialog;
import a.zero.antivirus.security.function.scan.result.IgnoreListActivity;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchSettingChangedEvent;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.shortcut.ShortcutUtil;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.QuickClickGuard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class SecuritySettingAdapter extends AbsAdapter<SecuritySettingGroupDataBean> {

	/**
	 * Block ids for statisticsSetSwitch, one per switchable item; they share values with the other
	 * constant groups below, so they are only distinct within their own group.
	 */
	public final static int SET_SWITCH_REALTIME_PROTECTION = 1;
	public final static int SET_SWITCH_DOWNLOAD_PROTECTION = 2;
	public final static int SET_SWITCH_BROWSER_HISTORY = 3;
	public final static int SET_SWITCH_SEARCH_HISTORY = 4;
	public final static int SET_SWITCH_CLIPBOARD = 5;
	public final static int SET_SWITCH_USER_EXPERIENCE = 6;
	public final static int SET_SWITCH_WIFI_STRANGE = 7;
	public final static int SET_SWITCH_WIFI_RISK = 8;
	public final static int SET_SWITCH_ONGOING_NOTIFICATION = 9;
	public final static int SET_SWITCH_ADVANCED_PROTECTION = 10;
	public final static int SET_SWITCH_WIFI_SWITCH = 11;
	public final static int SET_SWITCH_REMIND_SCAN_DAYS = 12;
	public final static int SET_SWITCH_REMIND_SCAN_VIRUS = 13;
	public final static int SET_SWITCH_REMIND_SCAN_BROWSER = 14;
	public final static int SET_SWITCH_REMIND_SCAN_DEEPSCAN = 15;
	/**
	 * Values for showAdvancedProtectionDialog naming the direction the user asked for: 1 asks to
	 * turn protection on, 2 asks to turn it off.
	 */
	public final static int SET_OPEN_ADVANCED_PROTECTION = 1;
	public final static int SET_CLOSE_ADVANCED_PROTECTION = 2;
	/**
	 * Block ids for statisticsSetClick, used by the navigation rows.
	 */
	public final static int SET_CLICK_IGNORE_LIST = 1;
	public final static int SET_CLICK_LANGUAGE = 2;
	public final static int SET_CLICK_UPGRADE = 3;
	public final static int SET_CLICK_USER_EXPERIENCE = 4;
	/**
	 * One request code serves both adding and removing device admin, so a result handler cannot
	 * tell the direction from the code alone and has to re-read the admin state.
	 */
	public final static int CODE_REQUEST_ADMIN = 4;

	private SecuritySettingsManager mSettingMgr;
	private SharedPreferencesManager mPerferenceManager;
	/**
	 * Set after the first Wi-Fi shortcut request and never cleared, so each adapter instance sends
	 * the shortcut at most once.
	 */
	private boolean mFlagShrotcut = false;
	/**
	 * Loaded once in the constructor and shared by every row instead of being decoded on each
	 * bind.
	 */
	private Drawable mDrawableOn, mDrawableOff;
	/**
	 * Filters rapid repeated taps on a row view so one gesture does not toggle a setting twice.
	 */
	private QuickClickGuard mQuickClickGuard;

	public SecuritySettingAdapter(List<SecuritySettingGroupDataBean> list, Context context) {
		super(list, context);
		// Both managers come from the LauncherModel singleton, so values written here are the same
		// ones other screens read.
		mSettingMgr = LauncherModel.getInstance().getSecuritySettingManager();
		mPerferenceManager = LauncherModel.getInstance().getSharedPreferencesManager();
		Resources res = context.getResources();
		mDrawableOn = res.getDrawable(R.drawable.security_settings_switch_on);
		mDrawableOff = res.getDrawable(R.drawable.security_settings_switch_off);
		mQuickClickGuard = new QuickClickGuard();
	}

	/**
	 * Returns true when it has launched the overlay-permission screen, telling the caller to stop.
	 * It returns false below API 23 or when overlays are already allowed. A result comes back only
	 * when the context is SecurityMenuSettingActivity; any other context gets a plain start with
	 * no result.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean checkOverlay(int resultCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			if (mContext instanceof SecurityMenuSettingActivity) {
				((SecurityMenuSettingActivity) mContext).startActivityForResult(intent, resultCode);
			} else {
				mContext.startActivity(intent);
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns true when a runtime request was made. That happens on API 23+ if either location
	 * permission is missing, and both are then requested together. Below 23 it always returns
	 * false.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private boolean checkPermission(int resultCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				((SecurityMenuSettingActivity) mContext).requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
						resultCode);
				return true;
			}
		}
		return false;
	}


	/**
	 * Handles taps on switch-style items. Most cases read the current value, write its opposite,
	 * report the new value and redraw. Example: with real-time protection on, a tap stores false,
	 * reports (1, false), and the next bind shows mDrawableOff.
	 */
	private void handleCommonClick(SecuritySettingItemType itemType, final ViewHolderItem holder) {
		switch (itemType) {
			case REAL_TIME_PROTECTION:
				if (mSettingMgr.isOpenRealTimeProtection()) {
					mSettingMgr.setRealTimeProtection(false);
					statisticsSetSwitch(SET_SWITCH_REALTIME_PROTECTION, false);
				} else {
					mSettingMgr.setRealTimeProtection(true);
					statisticsSetSwitch(SET_SWITCH_REALTIME_PROTECTION, true);
				}
				notifyDataSetChanged();
				break;
			case ADVANCED_PROTECTION:
				// Clears the one-time badge preference so later binds keep the badge hidden, and
				// hides it on this holder at once without waiting for a redraw.
				mPerferenceManager.commitBoolean("key_advanced_protection", false);
				holder.mIvFlag.setVisibility(View.GONE);
				// Does not change the setting itself; the dialog and device-admin flow decide it.
				if (mSettingMgr.isOpenAdvancedProtection()) {
					showAdvancedProtectionDialog(SET_CLOSE_ADVANCED_PROTECTION);
				} else {
					showAdvancedProtectionDialog(SET_OPEN_ADVANCED_PROTECTION);
				}
				break;
			case BROWSER_HISTORY:
				if (mSettingMgr.isClearBrowserHistory()) {
					mSettingMgr.setClearBrowserHistory(false);
					statisticsSetSwitch(SET_SWITCH_BROWSER_HISTORY, false);
				} else {
					mSettingMgr.setClearBrowserHistory(true);
					statisticsSetSwitch(SET_SWITCH_BROWSER_HISTORY, true);
				}
				notifyDataSetChanged();
				break;
			case SEARCH_HISTORY:
				if (mSettingMgr.isClearSearchHistory()) {
					mSettingMgr.setClearSearchHistory(false);
					statisticsSetSwitch(SET_SWITCH_SEARCH_HISTORY, false);
				} else {
					mSettingMgr.setClearSearchHistory(true);
					statisticsSetSwitch(SET_SWITCH_SEARCH_HISTORY, true);
				}
				notifyDataSetChanged();
				break;
			case CLIPBOARD_CONTENT:
				if (mSettingMgr.isClearClipboard()) {
					mSettingMgr.setClearClipboard(false);
					statisticsSetSwitch(SET_SWITCH_CLIPBOARD, false);
				} else {
					mSettingMgr.setClearClipboard(true);
					statisticsSetSwitch(SET_SWITCH_CLIPBOARD, true);
				}
				notifyDataSetChanged();
				break;
			case WIFI_STRANGE:
				// The permission checks run only when switching on. Location comes first, and
				// because of the short-circuit the overlay screen is reached only once location is
				// granted. If either one launches a request, the method returns and the setting
				// stays as it was. Switching off needs no permission.
				if (!mSettingMgr.getWifiStrange()) {
					if (checkPermission(160) || checkOverlay(160)) {
						return;
					}
				}

				// The value is re-read here; after the guard above it is known to be off on the
				// turn-on path, so this branch turns it on.
				if (mSettingMgr.getWifiStrange()) {
					mSettingMgr.setWifiStrange(false);
					statisticsSetSwitch(SET_SWITCH_WIFI_STRANGE, false);
				} else {
					mSettingMgr.setWifiStrange(true);
					statisticsSetSwitch(SET_SWITCH_WIFI_STRANGE, true);
				}
				notifyDataSetChanged();
				break;
			case WIFI_RISK:
				if (!mSettingMgr.getWifiRisk()) {
					if (checkPermission(161) || checkOverlay(161)) {
						return;
					}
				}

				if (mSettingMgr.getWifiRisk()) {
					mSettingMgr.setWifiRisk(false);
					statisticsSetSwitch(SET_SWITCH_WIFI_RISK, false);
				} else {
					mSettingMgr.setWifiRisk(true);
					statisticsSetSwitch(SET_SWITCH_WIFI_RISK, true);
				}
				notifyDataSetChanged();
				break;
			case WIFI_SWITCH:
				if (!mSettingMgr.getWifiSwitch()) {
					if (checkPermission(162) || checkOverlay(162)) {
						return;
					}
				}

				// The value is captured before writing so the same negated value is both stored
				// and reported.
				boolean isWifiSwitchOn = mSettingMgr.getWifiSwitch();
				// Marks the change as user-made before the new value is stored.
				mSettingMgr.setWifiSwitchChangeByUser(true);
				mSettingMgr.setWifiSwitch(!isWifiSwitchOn);
				// Listeners get an event with no payload, so they have to read the new value from
				// the settings manager; it is already stored by this point.
				MainApplication.getGlobalEventBus().post(new WifiSwitchSettingChangedEvent());
				statisticsSetSwitch(SET_SWITCH_WIFI_SWITCH, !isWifiSwitchOn);
				notifyDataSetChanged();
				break;
			case REMIND_SCAN_DAYS:
				// The remind-scan toggles also record that the user changed them, which the plain
				// toggles above do not.
				boolean isRemindScanDaysOn = mSettingMgr.getRemindScanDays();
				mSettingMgr.setRemindScanDaysChangeByUser(true);
				mSettingMgr.setRemindScanDays(!isRemindScanDaysOn);
				statisticsSetSwitch(SET_SWITCH_REMIND_SCAN_DAYS, !isRemindScanDaysOn);
				notifyDataSetChanged();
				break;
			case REMIND_SCAN_VIRUS:
				boolean isRemindScanVirusOn = mSettingMgr.getRemindScanVirus();
				mSettingMgr.setRemindScanVirusChangeByUser(true);
				mSettingMgr.setRemindScanVirus(!isRemindScanVirusOn);
				statisticsSetSwitch(SET_SWITCH_REMIND_SCAN_VIRUS, !isRemindScanVirusOn);
				notifyDataSetChanged();
				break;
			case REMIND_SCAN_DEEPSCAN:
				boolean isRemindScanDeepScanOn = mSettingMgr.getRemindScanDeepScan();
				mSettingMgr.setRemindScanDeepScanChangeByUser(true);
				mSettingMgr.setRemindScanDeepScan(!isRemindScanDeepScanOn);
				statisticsSetSwitch(SET_SWITCH_REMIND_SCAN_DEEPSCAN, !isRemindScanDeepScanOn);
				notifyDataSetChanged();
				break;
			case REMIND_SCAN_BROWSER:
				boolean isRemindScanBrowserOn = mSettingMgr.getRemindScanBrowser();
				mSettingMgr.setRemindScanBrowserChangeByUser(true);
				mSettingMgr.setRemindScanBrowser(!isRemindScanBrowserOn);
				statisticsSetSwitch(SET_SWITCH_REMIND_SCAN_BROWSER, !isRemindScanBrowserOn);
				notifyDataSetChanged();
				break;
			case ONGOING_NOTIFICATION:
				if (mSettingMgr.getOngoingNotification()) {
					mSettingMgr.setOngoingNotification(false);
					statisticsSetSwitch(SET_SWITCH_ONGOING_NOTIFICATION, false);
				} else {
					mSettingMgr.setOngoingNotification(true);
					statisticsSetSwitch(SET_SWITCH_ONGOING_NOTIFICATION, true);
				}
				notifyDataSetChanged();
				// Runs after the new value is saved so the refreshed notification reflects it.
				GuardService.startGuardService(mContext, GuardService.COMMAND_REFRESH_NOTIFICATION, null);
				break;
			case LOCK_SCREEN_DISPLAY:
				// No setting is stored for this item here; the tap only triggers a redraw.
				notifyDataSetChanged();
				break;
			case MEMORY_BOOST_NOTIFY:
				// Flips the memory-boost flag in one expression, going through LauncherModel
				// instead of mSettingMgr, and reports nothing.
				LauncherModel.getInstance().getSecuritySettingManager().setMemoryBoostNotifyOn(!LauncherModel.getInstance().getSecuritySettingManager().isMemoryBoostNotifyOn());
				notifyDataSetChanged();
				break;
			default:
				break;
		}
	}

	private void statisticsSetClick(int block) {
	}

	private void statisticsSetSwitch(int block, boolean on) {
	}

	/**
	 * Maps the request to the dialog arguments: the current state (isOpen) and clickItem 1 or 2.
	 * Any unknown value is treated like an open request. For example,
	 * SET_CLOSE_ADVANCED_PROTECTION gives isOpen true and clickItem 2.
	 */
	private void showAdvancedProtectionDialog(final int setAdvancedProtection) {
		final boolean isOpen;
		final int clickItem;
		if (setAdvancedProtection == SET_OPEN_ADVANCED_PROTECTION) {
			isOpen = false;
			clickItem = 1;
		} else if (setAdvancedProtection == SET_CLOSE_ADVANCED_PROTECTION) {
			isOpen = true;
			clickItem = 2;
		} else {
			isOpen = false;
			clickItem = 1;
		}
		ConfirmCommonDialog securityAdvancedDialog = new SecuritySettingDialog((Activity) mContext, isOpen, clickItem);
		securityAdvancedDialog.setOnConfirmDetailListener(new ConfirmCommonDialog.OnConfirmDetailListener() {

			@Override
			public void onCancel() {
				// For a close request, the dialog's cancel action is the one that starts
				// device-admin removal.
				if (setAdvancedProtection == SET_CLOSE_ADVANCED_PROTECTION) {
					try {
						((Activity) mContext).startActivityForResult(AppUtils.getRemoveDeviceAdminIntent(mContext), CODE_REQUEST_ADMIN);
					} catch (Exception e) {
						// If the removal screen cannot be launched, admin is removed directly and
						// the stored flag cleared, so the switch still ends up off.
						AppUtils.removeDeviceAdmin(mContext);
						mSettingMgr.setAdvancedProtection(false);
						notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onConfirm() {
				// For an open request, confirming starts the device-admin request; the admin state
				// is read again later by checkDevicePermission or by the next bind.
				if (setAdvancedProtection == SET_OPEN_ADVANCED_PROTECTION) {
					((Activity) mContext).startActivityForResult(AppUtils.getDeviceAdminIntent(mContext), CODE_REQUEST_ADMIN);
				}
			}

			@Override
			public void onBackPress() {
			}
		});
		securityAdvancedDialog.showDialog();
	}

	/**
	 * Makes the live device-admin state the source of truth. If admin is active while the stored
	 * flag is still off, on API 19 or lower a confirmation dialog is shown first. Example: admin
	 * just granted on API 19 with the flag false shows the dialog, then stores true and redraws.
	 */
	public void checkDevicePermission() {
		boolean isTip = AppUtils.isDeviceAdminAlive(mContext);
		if (isTip && !mSettingMgr.isOpenAdvancedProtection()) {
			if (isTip && Build.VERSION.SDK_INT <= 19) {
				new SecuritySettingConfirmDialog((Activity) mContext, true).showDialog();
			}
		}
		mSettingMgr.setAdvancedProtection(isTip);
		notifyDataSetChanged();
	}

	/**
	 * Binds one setting row, reusing the holder kept in the view tag when the view is recycled.
	 */
	@Override
	public View onGetChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final ViewHolderItem holder;

		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.security_setting_item, parent, false);
			holder = new ViewHolderItem(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderItem) convertView.getTag();
		}

		// Recycled views may carry the hidden state left by a navigation row, so both views are
		// made visible again before binding.
		holder.mTv.setVisibility(View.VISIBLE);
		holder.mImgV.setVisibility(View.VISIBLE);

		final SecuritySettingItemDataBean child = (SecuritySettingItemDataBean) getChild(groupPosition, childPosition);
		holder.mTv.setText(child.getItemType().getTitleHtml(mContext));

		final SecuritySettingItemType itemType = child.getItemType();
		switch (itemType) {
			case REAL_TIME_PROTECTION:
				if (mSettingMgr.isOpenRealTimeProtection()) {
					holder.mImgV.setImageDrawable(mDrawableOn);
				} else {
					holder.mImgV.setImageDrawable(mDrawableOff);
				}
				break;
			case ADVANCED_PROTECTION:
				// Binding writes back as well as reads: the switch and the stored flag both follow
				// the live device-admin state, so each redraw re-syncs the setting.
				if (AppUtils.isDeviceAdminAlive(mContext)) {
					holder.mImgV.setImageDrawable(mDrawableOn);
					mSettingMgr.setAdvancedProtection(true);
				} else {
					holder.mImgV.setImageDrawable(mDrawableOff);
					mSettingMgr.setAdvancedProtection(false);
				}
				break;
			case BROWSER_HISTORY:
				if (mSettingMgr.isClearBrowserHistory()) {
					holder.mImgV.setImageDrawable(mDrawableOn);
				} else {
					holder.mImgV.setImageDrawable(mDrawableOff);
				}
				break;
			case SEARCH_HISTORY:
				if (mSettingMgr.isClearSearchHistory()) {
					holder.mImgV.setImageDrawable(mDrawableOn);
				} else {
					holder.mImgV.setImageDrawable(mDrawableOff);
				}
				break;
			case CLIPBOARD_CONTENT:
				if (mSettingMgr.isClearClipboard()) {
					holder.mImgV.setImageDrawable(mDrawableOn);
				} else {
					holder.mImgV.setImageDrawable(mDrawableOff);
				}
				break;
			case USER_EXPERIENCE_PROGRAM:
				if (mSettingMgr.isJoinUserExperienceProgram()) {
					holder.mImgV.setImageDrawable(mDrawableOn);
				} else {
					holder.mImgV.setImageDrawable(mDrawableOff);
				}
				break;
			case WIFI_STRANGE:
				if (mSettingMgr.getWifiStrange()) {
					holder.mImgV.setImageDrawable(mDrawableOn);
				} else {
					holder.mImgV.setImageDrawable(mDrawableOff);
				}
				break;
			case WIFI_RISK:
				if (mSettingMgr.getWifiRisk()) {
					holder.mImgV.setImageDrawable(mDrawableOn);
				} else {
					holder.mImgV.setImageDrawable(mDrawableOff);
				}
				break;
			case WIFI_SWITCH:
				boolean isWifiSwitchOn = mSettingMgr.getWifiSwitch();
				holder.mImgV.setImageDrawable(isWifiSwitchOn ? mDrawableOn : mDrawableOff);
				break;
			case REMIND_SCAN_DAYS:
				boolean isRemindScanDaysOn = mSettingMgr.getRemindScanDays();
				holder.mImgV.setImageDrawable(isRemindScanDaysOn ? mDrawableOn : mDrawableOff);
				break;
			case REMIND_SCAN_VIRUS:
				boolean isRemindScanVirusOn = mSettingMgr.getRemindScanVirus();
				holder.mImgV.setImageDrawable(isRemindScanVirusOn ? mDrawableOn : mDrawableOff);
				break;
			case REMIND_SCAN_DEEPSCAN:
				boolean isRemindScanDeepScanOn = mSettingMgr.getRemindScanDeepScan();
				holder.mImgV.setImageDrawable(isRemindScanDeepScanOn ? mDrawableOn : mDrawableOff);
				break;
			case REMIND_SCAN_BROWSER:
				boolean isRemindScanBrowserOn = mSettingMgr.getRemindScanBrowser();
				holder.mImgV.setImageDrawable(isRemindScanBrowserOn ? mDrawableOn : mDrawableOff);
				break;
			case ONGOING_NOTIFICATION:
				if (mSettingMgr.getOngoingNotification()) {
					holder.mImgV.setImageDrawable(mDrawableOn);
				} else {
					holder.mImgV.setImageDrawable(mDrawableOff);
				}
				break;
			case MEMORY_BOOST_NOTIFY:
				holder.mImgV.setImageDrawable(mSettingMgr.isMemoryBoostNotifyOn() ? mDrawableOn : mDrawableOff);
				break;
			default:
				break;
		}

		// Navigation rows have no switch; INVISIBLE keeps its space so titles line up with the
		// switch rows.
		if (SecuritySettingItemType.IGNORE_LIST.equals(itemType) || SecuritySettingItemType.WIFI_SHORTCUT.equals(itemType) || SecuritySettingItemType.LANGUAGE.equals(itemType)
				|| SecuritySettingItemType.UPDATE.equals(itemType) || SecuritySettingItemType.ABOUT.equals(itemType)) {
			holder.mImgV.setVisibility(View.INVISIBLE);
		}

		convertView.setBackgroundResource(R.drawable.bg_card_menu_item);

		// The badge shows while the preference holds its default of true, until the first tap on
		// this item clears it.
		if (itemType.equals(SecuritySettingItemType.ADVANCED_PROTECTION)) {
			if (mPerferenceManager.getBoolean("key_advanced_protection", true)) {
				holder.mIvFlag.setVisibility(View.VISIBLE);
			}
		} else {
			holder.mIvFlag.setVisibility(View.GONE);
		}

		// The lock-screen row trades one title line for a tip line; every other row resets to two
		// lines and hides the tip, because the views are recycled.
		if (itemType.equals(SecuritySettingItemType.LOCK_SCREEN_DISPLAY)) {
			holder.mTv.setLines(1);
			holder.mTip.setVisibility(View.VISIBLE);
			holder.mTip.setText(R.string.settings_tip_lock_screen_display);
		} else {
			holder.mTip.setVisibility(View.GONE);
			holder.mTv.setLines(2);
		}

		// A fresh listener is set on every bind so it captures this position's item and not one
		// from a recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mQuickClickGuard.isQuickClick(v)) {
					return;
				}

				// Navigation items are handled here. LANGUAGE and UPDATE do nothing on tap, and
				// any other item falls through to handleCommonClick.
				switch (child.getItemType()) {
				case IGNORE_LIST:
					IgnoreListActivity.start(mContext, 2);
					statisticsSetClick(SET_CLICK_IGNORE_LIST);
					break;
				case WIFI_SHORTCUT:
					// the shortcut is only sent once per adapter, the tip is shown every time
					if (!mFlagShrotcut) {
						mFlagShrotcut = true;
						ShortcutUtil.sendWifiScanShortcut(mContext);
					}
					Toast.makeText(mContext, mContext.getString(R.string.create_shortcut_suc_tips), Toast.LENGTH_SHORT).show();
					break;
				case LANGUAGE:
				case UPDATE:
					break;
				case ABOUT:
					Intent intent = new Intent(mContext, AboutActivity.class);
					mContext.startActivity(intent);
					break;
				case USER_EXPERIENCE_PROGRAM:
					PrivacyHelper.gotoUepInfoPage(mContext);
					statisticsSetClick(SET_CLICK_USER_EXPERIENCE);
					break;
	
				default:
					handleCommonClick(itemType, holder);
					break;
				}
			}
		});

		// The switch image has its own click path. For the user-experience item it toggles
		// membership, whereas the row tap opens the info page; for every other item it does the
		// same as a row tap.
		holder.mImgV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemType == SecuritySettingItemType.USER_EXPERIENCE_PROGRAM) {
					if (mSettingMgr.isJoinUserExperienceProgram()) {
						mSettingMgr.setJoinUserExperienceProgram(false);
						statisticsSetSwitch(SET_SWITCH_USER_EXPERIENCE, false);
					} else {
						mSettingMgr.setJoinUserExperienceProgram(true);
						statisticsSetSwitch(SET_SWITCH_USER_EXPERIENCE, true);
					}
					notifyDataSetChanged();
				} else {
					handleCommonClick(itemType, holder);
				}
			}
		});

		return convertView;
	}

	/**
	 * Binds a group header, hiding the divider above the first group so the list does not start
	 * with a separator line.
	 */
	@Override
	public View onGetGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		final ViewHolderGroup holder;

		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.security_setting_group, parent, false);
			holder = new ViewHolderGroup(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderGroup) convertView.getTag();
		}

		SecuritySettingGroupDataBean dataBean = getGroup(groupPosition);
		holder.mTitle.setText(dataBean.getGroupTitleId());

		if (groupPosition == 0) {
			holder.mGroupDivider.setVisibility(View.GONE);
		} else {
			holder.mGroupDivider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches one item row's views so findViewById runs only when the row is inflated.
	 */
	private class ViewHolderItem {
		private TextView mTv;
		private TextView mTip;
		private ImageView mImgV;
		private ImageView mIvFlag;

		public ViewHolderItem(View view) {
			mTv = (TextView) view.findViewById(R.id.security_setting_item_title);
			mImgV = (ImageView) view.findViewById(R.id.security_setting_item_switch);
			mIvFlag = (ImageView) view.findViewById(R.id.security_setting_item_flag);
			mTip = (TextView) view.findViewById(R.id.security_setting_item_tip);
		}
	}

	/**
	 * Caches a group header's title and divider.
	 */
	private class ViewHolderGroup {

		private TextView mTitle;
		private LinearLayout mGroupDivider;

		public ViewHolderGroup(View view) {
			mGroupDivider = (LinearLayout) view.findViewById(R.id.security_setting_group_divider);
			mTitle = (TextView) view.findViewById(R.id.security_setting_group_title);
		}
	}

}
