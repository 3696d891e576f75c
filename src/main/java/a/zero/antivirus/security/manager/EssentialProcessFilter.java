/*
 * Gives two static checks and one shared record. isEssentialProcess runs from cheap to costly
 * tests: empty name, fixed names, this app, name prefixes, the default keyboard, then the
 * launchers. It returns at the first match. addKilledProcess and isRecentKilled share a map of
 * kill times measured with SystemClock.elapsedRealtime.
 */
package a.zero.antivirus.security.manager;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.AppUtils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Decides which packages must never be killed by a boost (the system's own processes, this app,
 * the launchers, the keyboard in use) and remembers which packages were killed lately, so lists
 * don't offer them again right away.
 */
public class EssentialProcessFilter {

	/** How long a killed package counts as recently killed. */
	private static final long RECENT_KILLED_DURATION = 3 * 60 * 1000L;

	/**
	 * Exact package names: a name that only starts with one of these does not match here.
	 */
	private static final Set<String> ESSENTIAL_PACKAGES = new HashSet<>(Arrays.asList(
			"android",
			"system",
			"com.android.systemui",
			"com.android.phone",
			"com.android.server.telecom",
			"com.android.settings",
			"com.android.keyguard",
			"com.android.bluetooth",
			"com.android.nfc",
			"com.android.inputmethod.latin",
			"com.android.defcontainer",
			"com.android.packageinstaller",
			"com.android.shell",
			"com.google.android.gms",
			"com.google.android.gsf",
			"com.google.process.gapps"));

	/**
	 * Matched with startsWith, so every package under these prefixes counts as essential.
	 */
	private static final String[] ESSENTIAL_PREFIXES = {
			"com.android.providers.",
			"com.android.inputmethod.",
			"com.google.android.inputmethod."};

	/**
	 * Maps a package name to its kill time. Every access locks the map itself, and a second kill
	 * of the same package replaces the first time.
	 */
	private static final Map<String, Long> sKilledProcesses = new HashMap<>();

	public static boolean isEssentialProcess(String packageName) {
		// A missing name counts as essential, so it is never offered for killing.
		if (TextUtils.isEmpty(packageName)) {
			return true;
		}
		Context context = MainApplication.getAppContext();
		if (ESSENTIAL_PACKAGES.contains(packageName) || packageName.equals(context.getPackageName())) {
			return true;
		}
		for (String prefix : ESSENTIAL_PREFIXES) {
			if (packageName.startsWith(prefix)) {
				return true;
			}
		}
		String inputMethod = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		// The setting holds "package/class", so the slash stops "com.foo" from matching
		// "com.foobar/.Ime".
		if (inputMethod != null && inputMethod.startsWith(packageName + "/")) {
			return true;
		}
		return AppUtils.isPkgNameHome(context, packageName);
	}

	/**
	 * Judged from the package alone, without its processes: a system app that has no launcher
	 * entry only serves the system, so it counts as essential.
	 */
	public static boolean isEssentialProcessMock(String packageName, boolean isSys) {
		if (!isSys) {
			return false;
		}
		Context context = MainApplication.getAppContext();
		// A system app that has no launch intent counts as essential; a launchable one does not.
		return context.getPackageManager().getLaunchIntentForPackage(packageName) == null;
	}

	public static void addKilledProcess(String packageName) {
		synchronized (sKilledProcesses) {
			sKilledProcesses.put(packageName, android.os.SystemClock.elapsedRealtime());
		}
	}

	/**
	 * @param elapsedRealtime now, as {@link android.os.SystemClock#elapsedRealtime()}
	 */
	public static boolean isRecentKilled(String packageName, long elapsedRealtime) {
		Long killedTime;
		synchronized (sKilledProcesses) {
			killedTime = sKilledProcesses.get(packageName);
		}
		// The window includes its end. A package killed at 10,000 ms is still recent at 190,000 ms
		// and no longer recent at 190,001 ms.
		return killedTime != null && elapsedRealtime - killedTime <= RECENT_KILLED_DURATION;
	}
}
