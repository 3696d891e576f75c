/*
 * Caches the locked package names so lookups need no database access; run rebuilds the set and
 * findAppByAppLockerData only reads it.
 */
package a.zero.antivirus.security.function.applock.model;

import android.content.ComponentName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The packages the lock screen guards, reloaded from applock_locker on the model thread each time
 * startModelHandle is called.
 */
public class LockerServiceDataModel extends BaseModel {

	private volatile Set<String> mLockedPackages = new HashSet<String>();

	@Override
	public void run() {
		Set<String> packages = new HashSet<String>();
		List<ComponentName> components = AppLockerDataManager.getInstance().queryLockerInfo();
		if (components != null) {
			for (ComponentName componentName : components) {
				packages.add(componentName.getPackageName());
			}
		}
		// The new set is built apart and swapped in by one volatile write, so readers on other
		// threads see the old or the new set, never a half-filled one.
		mLockedPackages = packages;
	}

	public boolean findAppByAppLockerData(String packageName) {
		return packageName != null && mLockedPackages.contains(packageName);
	}
}
