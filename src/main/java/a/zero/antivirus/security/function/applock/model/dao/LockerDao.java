/*
 * Joins installed launcher apps with the locked component names kept by LockerDatabaseHelper:
 * getLockerInfos marks each app locked or not, the lock and unlock methods pass straight to the
 * helper, and getRecommendLockerData builds unchecked entries for a fixed set of package groups.
 */
package a.zero.antivirus.security.function.applock.model.dao;

import a.zero.antivirus.security.constant.PackageNameConstant;
import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.function.applock.database.LockerDatabaseHelper;
import a.zero.antivirus.security.function.applock.model.bean.LockerGroup;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.util.AppUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The launchable apps and which of them are locked (table applock_locker).
 */
public class LockerDao {

	private Context mContext;
	private LockerDatabaseHelper mLockerDatabaseHelper;

	public LockerDao(Context context, DataProvider provider) {
		mContext = context;
		mLockerDatabaseHelper = new LockerDatabaseHelper(context, provider);
	}

	/**
	 * Every launchable activity except this app's own; checked when its component is stored.
	 */
	public LockerGroup getLockerInfos() {
		LockerGroup group = new LockerGroup();
		List<ResolveInfo> apps = AppUtils.getLauncherApps(mContext);
		if (apps == null) {
			return group;
		}
		// The locked list is read once and reused for every app instead of querying per item.
		List<ComponentName> locked = queryLockerInfo();
		for (ResolveInfo info : apps) {
			// This app's own entries are left out, so it never shows up as lockable.
			if (mContext.getPackageName().equals(info.activityInfo.packageName)) {
				continue;
			}
			LockerItem item = new LockerItem();
			item.setComponentName(info);
			// ComponentName equality compares package and class, so locking one launcher activity
			// of an app does not check its others.
			item.isChecked = locked != null && locked.contains(item.componentName);
			group.getLockerItems().add(item);
		}
		return group;
	}

	public List<ComponentName> queryLockerInfo() {
		return mLockerDatabaseHelper.queryLockerInfo();
	}

	public void lockItem(LockerItem... items) {
		mLockerDatabaseHelper.lockItem(items);
	}

	public void unlockItem(LockerItem... items) {
		mLockerDatabaseHelper.unlockItem(items);
	}

	public void unlockItem(String packageName) {
		mLockerDatabaseHelper.unlockItem(packageName);
	}

	/**
	 * The installed apps worth locking: messaging, mail, social apps, the store, settings and the
	 * package installer, in that order.
	 */
	public List<LockerItem> getRecommendLockerData() {
		// LinkedHashSet keeps the order of adding and drops repeats, so a package that is both the
		// SMS and the mail app appears once, in the SMS place.
		Set<String> pkgs = new LinkedHashSet<String>();
		addAll(pkgs, AppUtils.getSmsPackageName(mContext));
		addAll(pkgs, AppUtils.getEmailPackageName(mContext));
		pkgs.add(PackageNameConstant.WHATSAPP);
		pkgs.add(PackageNameConstant.FACEBOOK);
		pkgs.add(PackageNameConstant.FACEBOOK_MESSENGER);
		pkgs.add(PackageNameConstant.FACEBOOK_LITE);
		pkgs.add(PackageNameConstant.INSTAGRAM);
		pkgs.add(PackageNameConstant.SNAPCHAT);
		pkgs.add(PackageNameConstant.TUMBLR);
		pkgs.add(PackageNameConstant.GOOGLE_PLAY);
		addAll(pkgs, AppUtils.getSettingPackageName(mContext));
		addAll(pkgs, AppUtils.getInstallPackageName(mContext));
		pkgs.remove(mContext.getPackageName());
		ArrayList<LockerItem> result = new ArrayList<LockerItem>();
		for (String pkg : pkgs) {
			// Packages with no activity found are skipped, so apps that are not installed drop
			// out; the first activity found represents the package.
			List<ResolveInfo> activities = AppUtils.findActivitiesForPackage(mContext, pkg);
			if (activities != null && !activities.isEmpty()) {
				LockerItem item = new LockerItem();
				item.setComponentName(activities.get(0));
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * A null list from AppUtils adds nothing.
	 */
	private static void addAll(Set<String> set, List<String> pkgs) {
		if (pkgs != null) {
			set.addAll(pkgs);
		}
	}
}
