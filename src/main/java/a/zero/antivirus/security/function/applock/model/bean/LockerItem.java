/*
 * Builds a lock-list entry from a ResolveInfo through setComponentName or from a database row
 * through readObject, and writes only the component name back out.
 */
package a.zero.antivirus.security.function.applock.model.bean;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.database.IDatabaseObject;
import a.zero.antivirus.security.util.AppUtils;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

/**
 * One launchable activity in the app lock list; stored in applock_locker as its flattened
 * component name.
 */
public class LockerItem implements IDatabaseObject {

	/**
	 * Set by callers; neither method here reads or changes it.
	 */
	public boolean isChecked = false;
	public String mPackageName;
	public ComponentName componentName;
	private String mTitle;

	public LockerItem() {
	}

	public String getTitle() {
		return mTitle;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setComponentName(ResolveInfo info) {
		ActivityInfo activityInfo = info.activityInfo;
		componentName = new ComponentName(activityInfo.packageName, activityInfo.name);
		mPackageName = activityInfo.packageName;
		String label = null;
		try {
			label = AppUtils.getAppName(info, MainApplication.getAppContext().getPackageManager());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When the label lookup throws or gives null, the package name is used as the title.
		mTitle = label != null ? label : mPackageName;
	}

	@Override
	public void readObject(Cursor cursor, String prefix) {
		// unflattenFromString expects "package/class" and gives null for other text, leaving
		// mPackageName as it was; the title is never set on this path.
		componentName = ComponentName.unflattenFromString(cursor.getString(cursor
				.getColumnIndex("componentname")));
		if (componentName != null) {
			mPackageName = componentName.getPackageName();
		}
	}

	@Override
	public void writeObject(ContentValues contentValues, String prefix) {
		// componentName must already be set; a null one fails here.
		contentValues.put("componentname", componentName.flattenToString());
	}
}
