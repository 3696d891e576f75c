/*
 * Plain holder of an app's package, name, component and system flag.
 */
package a.zero.antivirus.security.function.boost.bean;

import android.content.ComponentName;

public class BaseAppModel {
	
	public String mPackageName ;
	public String mAppName;
	public ComponentName mComponent;
	public boolean mIsSysApp;

}
