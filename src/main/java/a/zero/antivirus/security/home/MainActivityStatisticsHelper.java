/*
 * Reports home-screen clicks as analytics events through UMSdkHelper.onEvent, with one fixed event
 * name per method. Several methods have empty bodies and report nothing. uploadSheetUp keeps
 * static bottom-sheet state across calls, so it can tell a completed swipe up from one that fell
 * back.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.statistic.UMSdkHelper;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Intent;

public class MainActivityStatisticsHelper {

	/**
	 * True while the sheet is treated as collapsed. A swipe outcome is reported only from this
	 * state.
	 */
	private static boolean sIsCollapsed = true;

	private static void statisticsItemClick(String key) {

	}


	static void statisticsHomeEnter(String source) {

	}

	static void statisticsStartLock() {
		UMSdkHelper.onEvent("applock_click");
	}

	static void uploadProClick() {
	}

	static void uploadBrowserClick() {
		UMSdkHelper.onEvent("safe_browser_click");
	}

	// bottom sheet states: 1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden
	private static int sBottomSheetLastState = 4;

	public static void uploadMoreClick() {}

	/**
	 * Settling (2) is ignored. Only dragging (1) and hidden (5) are stored directly as the last
	 * state. Example: the sequence 4, 1, 2, 3 stores 1, skips 2, then sees 3 after 1 while
	 * collapsed. It passes true to uploadSheetUpInner and sets sIsCollapsed to false. A drag that
	 * ends back at 4 passes false instead.
	 */
	public static void uploadSheetUp(int state) {
		if (state == 2) {
			return;
		}
		if (state == 4 && sBottomSheetLastState == 1 && sIsCollapsed) {
			sBottomSheetLastState = 4;
			Loger.i("MainActivity", "uploadSheetUp: 上滑失败");
			sIsCollapsed = true;
			uploadSheetUpInner(false);
		} else if (state == 3 && sBottomSheetLastState == 1 && sIsCollapsed) {
			sBottomSheetLastState = 3;
			Loger.i("MainActivity", "uploadSheetUp: 上滑成功");
			sIsCollapsed = false;
			uploadSheetUpInner(true);
		}

		// Collapsing (4) always sets sIsCollapsed again, so the next drag can be judged.
		if (state == 1 || state == 5) {
			sBottomSheetLastState = state;
		} else if (state == 4) {
			sIsCollapsed = true;
		}
	}

	static void uploadNotifyClick() {
		UMSdkHelper.onEvent("notice_manage_click");
	}

	static void uploadPrivacyClick() {
		UMSdkHelper.onEvent("privacy_check_click");
	}

	static void uploadJunkClick() {
	}

	static void uploadWifiClick() {
		UMSdkHelper.onEvent("safe_wifi_click");
	}

	static void uploadPirateClick() {
		UMSdkHelper.onEvent("pirate_app_scan_click");
	}

	static void uploadDeepScanClick() {
		UMSdkHelper.onEvent("deepscan_click");
	}

	static void uploadSafeBrowsingClick() {
		UMSdkHelper.onEvent("internet_protect_click");
	}

	static void uploadFlowClick() {
		UMSdkHelper.onEvent("news_flow_click");
	}

	static void uploadOngoingNotificationClick(boolean isOpen) {

	}

	static void uploadFeedbackClick() {
	}

	static void uploadSettingClick() {

	}

	static void uploadNotifyDangerClick(Intent intent) {
	}

	static void uploadAppLockerClick(int status) {
	}


	private static void uploadSheetUpInner(boolean result) {

	}

	public static void uploadWifiDialogShow() {

	}

	public static void uploadWifiDialogOKClick() {

	}

	static void uploadIntruderClick() {
		UMSdkHelper.onEvent("Intrusion_remind_click");
	}
}
