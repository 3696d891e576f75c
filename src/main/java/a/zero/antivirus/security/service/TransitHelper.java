/*
 * Turns a Bundle describing a destination into an action. getTransitBundle packs a destination
 * key, an entry code, a URL and an optional nested Bundle. performTransit, which GuardService
 * calls for COMMAND_TRANSIT, reads them back and either builds an Intent or acts directly. Intents
 * built by the branches are launched at the end with FLAG_ACTIVITY_NEW_TASK. The CPU,
 * battery-saver and app-lock branches do their own work and clear isStartActivity. The
 * future-decided key loads an activity class by name from the URL, written as
 * "ClassName#anything".
 */
package a.zero.antivirus.security.service;

import a.zero.antivirus.security.function.applock.AppLockerCenter;
import a.zero.antivirus.security.function.applock.activity.AppLockActivity;
import a.zero.antivirus.security.function.applock.activity.AppLockPreActivity;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.presenter.LockerServiceManager;
import a.zero.antivirus.security.function.batterysaver.BatterySaverAnalyzingActivity;
import a.zero.antivirus.security.function.cpu.anim.CpuAnimController;
import a.zero.antivirus.security.function.scan.FullDiskScanActivity;
import a.zero.antivirus.security.function.scan.remind.notify.RemindScanFloatWindow;
import a.zero.antivirus.security.function.scan.remind.notify.RemindScanNotification;
import a.zero.antivirus.security.function.wifi.WifiScanActivity;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TransitHelper {

	public static final String TAG = "TransitHelper";

	public static final String DEST_INTENT_KEY = "dest_intent_key";
	public static final String DEST_INTENT_ENTRY_KEY = "dest_intent_entry_key";
	public static final String DEST_INTENT_URL = "dest_intent_url";
	public static final String DEST_INTENT_EXTRA = "dest_intent_extra";

	/**
	 * Accumulates string pairs into one lazily created Bundle; each get call adds a key and
	 * returns that same Bundle.
	 */
	public static class TransitBundleExtra {

		private Bundle mBundle = null;

		public static final String TYPE = "type";
		public static final String ID = "id";

		public Bundle get(String key, String value) {
			if (mBundle == null) {
				mBundle = new Bundle();
			}
			mBundle.putString(key, value);
			return mBundle;
		}
	}

	public static class Entry {
		public static final int ENTRY_FROM_LOW_POWER_BILL_TO_BOOST = 11;
		public static final int ENTRY_FROM_POWER_SLUMP_BILL_TO_BATTERY_SAVER = 13;
	}

	/**
	 * Values compared with equals against the destination key in performTransit; a key matching
	 * none of them does nothing.
	 */
	public static class Transit {
		public static final String DEST_INTENT_VALUE_SCAN = "MainActivity";
		public static final String DEST_INTENT_VALUE_DEEP_SCAN = "FullDiskScanActivity";
		public static final String DEST_INTENT_VALUE_CPU = "CpuActivity";
		public static final String DEST_INTENT_VALUE_WIFI_SCAN = "WifiScanActivity";
		public static final String DEST_INTENT_VALUE_APP_LOCK = "AppLockActivity";
		public static final String DEST_INTENT_VALUE_WEB_URL = "WebUrl";
		public static final String DEST_INTENT_VALUE_NOTIFICATION_MANAGER = "NotificationManagerActivity";
		public static final String DEST_INTENT_VALUE_FUTURE_DECIDED_ACTIVITY = "FutureDecideActivity";
		public static final String DEST_INTENT_VALUE_BATTERY_SAVER = "BatterySaverAnalyzingActivity";

	}

	// 无入口
	public static final int NO_ENTRY = -1;
	// 通知栏入口
	public static final int NOTIFICATION_ENTRY = -2;
	// 未来决定的
	public static final int PROTOCOL_ACTION_TYPE_FUTURE_DECIDED_ACTIVITY = 7;
	// 网页地址
	public static final int PROTOCOL_ACTION_TYPE_WEB_URL = 8;

	/**
	 * The shorter overloads fill in an empty URL and a null nested extra.
	 */
	public static Bundle getTransitBundle(Context context, String toKey, int fromEntry, String toUrl) {
		return getTransitBundle(context, toKey, fromEntry, toUrl, null);
	}

	public static Bundle getTransitBundle(Context context, String toKey, int fromEntry) {
		return getTransitBundle(context, toKey, fromEntry, "");
	}

	public static Bundle getTransitBundle(Context context, String toKey, int fromEntry, String toUrl, Bundle transitBundleExtra) {
		Bundle bundle = new Bundle();
		bundle.putString(DEST_INTENT_KEY, toKey);
		bundle.putInt(DEST_INTENT_ENTRY_KEY, fromEntry);
		bundle.putString(DEST_INTENT_URL, toUrl);
		bundle.putBundle(DEST_INTENT_EXTRA, transitBundleExtra);
		return bundle;
	}

	/**
	 * Returns null instead of throwing when the class is absent; Class.forName needs the fully
	 * qualified name.
	 */
	private static Class<?> getReflectClass(String className) {
		Class<?> reflectClass = null;
		try {
			reflectClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			Loger.d(TAG, "ClassNotFoundException: " + className + " e:" + e.getMessage());
		}
		return reflectClass;
	}

	/**
	 * Splits on "#": "a.b.FooActivity#2" yields ["a.b.FooActivity", "2"], and text without "#"
	 * yields one element; callers only test whether a second part exists.
	 */
	private static String[] parseClassNameAndEntry(String urlContent) {
		String[] mClassName_Entry = urlContent.split("#");
		if (mClassName_Entry.length > 0) {
			Loger.d(TAG, "className: " + mClassName_Entry[0]);
		}

		if (mClassName_Entry.length > 1) {
			Loger.d(TAG, "entry: " + mClassName_Entry[1]);
		}

		return mClassName_Entry;
	}

	public static void performTransit(Context context, Bundle extra) {
		String key = extra.getString(DEST_INTENT_KEY);
		// A missing entry reads as NO_ENTRY (-1), which lies outside the remind-scan range checked
		// below.
		int entry = extra.getInt(DEST_INTENT_ENTRY_KEY, NO_ENTRY);
		String url = extra.getString(DEST_INTENT_URL);
		extra.getBundle(DEST_INTENT_EXTRA);

		boolean isStartActivity = true;

		Intent intent = null;
		if (Transit.DEST_INTENT_VALUE_SCAN.equals(key)) {
			intent = new Intent(context, MainActivity.class);
			// Clears activities above an existing MainActivity so it is shown again.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除最上层的MainActivity,
															// 重新打开
			if (entry >= RemindScanFloatWindow.REMIND_SCAN_TYPE_DAYS && entry <= RemindScanFloatWindow.REMIND_SCAN_TYPE_DEEPSCAN) {
				intent.putExtra("key_from_remind_scan", entry);
				intent.putExtra("key_where_from", "key_from_remind_scan");
				RemindScanNotification.remindScanStatistaics(entry, false);
			}
		} else if (Transit.DEST_INTENT_VALUE_DEEP_SCAN.equals(key)) {
			intent = new Intent(context, FullDiskScanActivity.class);
		} else if (Transit.DEST_INTENT_VALUE_CPU.equals(key)) {
			// Plays the CPU scan animation instead of opening an activity.
			CpuAnimController.getInstance().startCpuScanAnim(context, 3);
			isStartActivity = false;
		} else if (Transit.DEST_INTENT_VALUE_WIFI_SCAN.equals(key)) {
			intent = new Intent(context, WifiScanActivity.class);
		} else if (Transit.DEST_INTENT_VALUE_BATTERY_SAVER.equals(key)) {///电池省电模式
			// Launched here with entrance 3 and NEW_TASK plus CLEAR_TOP, so the shared launch at
			// the end is skipped.
			intent = new Intent(context, BatterySaverAnalyzingActivity.class);
			intent.putExtra("entrance", 3);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			isStartActivity = false;


			Loger.i("powerSavingBean","click entrance = "+url);
		} else if (Transit.DEST_INTENT_VALUE_APP_LOCK.equals(key)) {
			// Turns the locker on if needed and resets sGotoIntruder; with a password set it locks
			// this app's own package, otherwise it opens the setup entrance activity.
			if (!AppLockerCenter.getInstance().isAppLockerEnable()) {
				AppLockerCenter.getInstance().setEnable(true);
			}
			// 重置
			AppLockActivity.sGotoIntruder = false;
			if (AppLockerDataManager.getInstance().hasPassword()) {
				LockerServiceManager.getInstance().lockApp(context.getPackageName());
			} else {
				Intent appLockIntent = AppLockPreActivity.getEntranceIntent(context);
				appLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(appLockIntent);
			}
			isStartActivity = false;
		} else if (Transit.DEST_INTENT_VALUE_WEB_URL.equals(key)) {
			// The URL is passed as both arguments; no Intent is built, so the final launch does
			// nothing.
			AppUtils.openGooglePlay(context, url, url);
		} else if (Transit.DEST_INTENT_VALUE_FUTURE_DECIDED_ACTIVITY.equals(key)) {
			String[] mClassName_Entry = parseClassNameAndEntry(url);
			String className = mClassName_Entry[0];

			// Whitespace around the class name is trimmed; an unknown class leaves intent null and
			// only logs.
			Class<?> reflectClass = getReflectClass(className.trim());
			if (reflectClass != null) {
				intent = new Intent(context, reflectClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				Loger.d(TAG, "获取反射类失败");
			}

			// Any text after "#" sets the second-tab flag; the text itself is not used.
			if (mClassName_Entry.length > 1 && intent != null) {
				intent.putExtra("extra_key_is_need_show_second_tab", true);
			}
		}

		// NEW_TASK is required because the context may not be an Activity; GuardService passes its
		// application context.
		if (isStartActivity && intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
