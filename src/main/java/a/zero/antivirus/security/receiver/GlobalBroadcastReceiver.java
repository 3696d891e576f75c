/*
 * Registers one shared receiver under two intent filters, and turns each matching system broadcast
 * into exactly one event on the application's global event bus. The constructor is private, so
 * broadcasts reach onReceive only after initSingleton has run. The package filter carries the
 * package data scheme, so those intents bring the package name in their data URI, and
 * getPackageName reads it from there. The second filter has no data scheme, which is what lets the
 * data-less screen, unlock and connectivity broadcasts match. A missing or unlisted action posts
 * nothing.
 */
package a.zero.antivirus.security.receiver;

import a.zero.antivirus.security.application.MainApplication;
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

/**
 * The app's one receiver of system broadcasts: turns package, screen, unlock and network broadcasts
 * into the events the rest of the app subscribes to on the global event bus. Battery broadcasts are
 * SecurityBatteryManager's: it posts OnBatteryPowerChangedEvent once it holds the new reading.
 */
public class GlobalBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "GlobalBroadcastReceiver";

	private static GlobalBroadcastReceiver sInstance;

	private GlobalBroadcastReceiver() {
	}

	/**
	 * Registers the receiver for the application's lifetime (called once, at its start).
	 */
	public static void initSingleton(Context context) {
		sInstance = new GlobalBroadcastReceiver();
		// Registering on the application context ties the receiver to the process rather than to
		// the caller's lifetime.
		Context appContext = context.getApplicationContext();

		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
		// The package actions arrive with a package: URI, and without this scheme they would not
		// match the filter.
		packageFilter.addDataScheme("package");
		appContext.registerReceiver(sInstance, packageFilter);

		// These broadcasts carry no data, and a filter with a data scheme would reject them, so
		// they need a filter of their own.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		appContext.registerReceiver(sInstance, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or action is ignored, so the switch below never gets a null string.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		String action = intent.getAction();
		Loger.d(TAG, "onReceive: " + action);
		// Package events carry the name from the data URI: for example, package:com.example.app
		// yields com.example.app.
		switch (action) {
			case Intent.ACTION_PACKAGE_ADDED:
				// An update sends removed and added with EXTRA_REPLACING, then replaced: only the
				// replaced broadcast stands for it.
				if (!isReplacing(intent)) {
					post(new PackageAddedEvent(getPackageName(intent)));
				}
				break;
			case Intent.ACTION_PACKAGE_REMOVED:
				// The removal half of an update is dropped here, in the same way as the added case
				// above.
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
				// The boolean is true for screen on and false for screen off.
				post(new ScreenOnOrOffEvent(true));
				break;
			case Intent.ACTION_SCREEN_OFF:
				post(new ScreenOnOrOffEvent(false));
				break;
			case Intent.ACTION_USER_PRESENT:
				post(new UserPresentEvent());
				break;
			case ConnectivityManager.CONNECTIVITY_ACTION:
				// The event carries no state, so a subscriber that needs the network state must
				// query it itself.
				post(new OnNetworkConnectivityEvent());
				break;
			default:
				break;
		}
	}

	/**
	 * Returns false when the extra is absent, so a plain install or uninstall counts as not
	 * replacing.
	 */
	private static boolean isReplacing(Intent intent) {
		return intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
	}

	/**
	 * Returns the part after the scheme, or null when the intent has no data, so package events
	 * may carry a null name.
	 */
	private static String getPackageName(Intent intent) {
		Uri data = intent.getData();
		return data != null ? data.getSchemeSpecificPart() : null;
	}

	/**
	 * The only place this receiver posts to the bus.
	 */
	private static void post(Object event) {
		MainApplication.getGlobalEventBus().post(event);
	}
}
