package a.zero.antivirus.security.receiver;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnBatteryPowerChangedEvent;
import a.zero.antivirus.security.eventbus.event.OnNetworkConnectivityEvent;
import a.zero.antivirus.security.eventbus.event.PackageAddedEvent;
import a.zero.antivirus.security.eventbus.event.PackageChangedEvent;
import a.zero.antivirus.security.eventbus.event.PackageDataClearedEvent;
import a.zero.antivirus.security.eventbus.event.PackageRemovedEvent;
import a.zero.antivirus.security.eventbus.event.PackageReplacedEvent;
import a.zero.antivirus.security.eventbus.event.PackageRestartedEvent;
import a.zero.antivirus.security.eventbus.event.ScreenOnOrOffEvent;
import a.zero.antivirus.security.eventbus.event.UserPresentEvent;
import a.zero.antivirus.security.util.log.Loger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;

/**
 * The app's one receiver of system broadcasts: turns package, screen, unlock, network and battery
 * broadcasts into the events the rest of the app subscribes to on the global event bus.
 */
public class GlobalBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "GlobalBroadcastReceiver";

	private static GlobalBroadcastReceiver sInstance;

	/** Last battery level in percent, -1 before the first battery broadcast. */
	private float mBatteryPower = -1;

	private GlobalBroadcastReceiver() {
	}

	/**
	 * Registers the receiver for the application's lifetime (called once, at its start).
	 */
	public static void initSingleton(Context context) {
		sInstance = new GlobalBroadcastReceiver();
		Context appContext = context.getApplicationContext();

		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
		packageFilter.addDataScheme("package");
		appContext.registerReceiver(sInstance, packageFilter);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		appContext.registerReceiver(sInstance, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		String action = intent.getAction();
		Loger.d(TAG, "onReceive: " + action);
		switch (action) {
			case Intent.ACTION_PACKAGE_ADDED:
				// An update sends removed and added with EXTRA_REPLACING, then replaced: only the
				// replaced broadcast stands for it.
				if (!isReplacing(intent)) {
					post(new PackageAddedEvent(getPackageName(intent)));
				}
				break;
			case Intent.ACTION_PACKAGE_REMOVED:
				if (!isReplacing(intent)) {
					post(new PackageRemovedEvent(getPackageName(intent)));
				}
				break;
			case Intent.ACTION_PACKAGE_REPLACED:
				post(new PackageReplacedEvent(getPackageName(intent)));
				break;
			case Intent.ACTION_PACKAGE_CHANGED:
				post(new PackageChangedEvent(getPackageName(intent)));
				break;
			case Intent.ACTION_PACKAGE_RESTARTED:
				post(new PackageRestartedEvent(getPackageName(intent)));
				break;
			case Intent.ACTION_PACKAGE_DATA_CLEARED:
				post(new PackageDataClearedEvent(getPackageName(intent)));
				break;
			case Intent.ACTION_SCREEN_ON:
				post(new ScreenOnOrOffEvent(true));
				break;
			case Intent.ACTION_SCREEN_OFF:
				post(new ScreenOnOrOffEvent(false));
				break;
			case Intent.ACTION_USER_PRESENT:
				post(new UserPresentEvent());
				break;
			case ConnectivityManager.CONNECTIVITY_ACTION:
				post(new OnNetworkConnectivityEvent());
				break;
			case Intent.ACTION_BATTERY_CHANGED:
				onBatteryChanged(intent);
				break;
			default:
				break;
		}
	}

	private void onBatteryChanged(Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if (level < 0 || scale <= 0) {
			return;
		}
		float power = level * 100f / scale;
		if (power != mBatteryPower) {
			float prePower = mBatteryPower < 0 ? power : mBatteryPower;
			mBatteryPower = power;
			post(OnBatteryPowerChangedEvent.getInstance(prePower, power));
		}
	}

	private static boolean isReplacing(Intent intent) {
		return intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
	}

	private static String getPackageName(Intent intent) {
		Uri data = intent.getData();
		return data != null ? data.getSchemeSpecificPart() : null;
	}

	private static void post(Object event) {
		MainApplication.getGlobalEventBus().post(event);
	}
}
