package a.zero.antivirus.security.function.scan.engine.core;

import com.trustlook.sdk.data.AppInfo;
import com.trustlook.sdk.data.d;

import java.util.List;

/**
 * Scan result holding the info of the scanned apps.
 */
public class CScanResult  extends d{
	/**
	 * Holds the AppInfo list for a scan; it stays null until setList is called.
	 */
	List<AppInfo> mAppInfos;
	
	public List<AppInfo> getList() {
		return mAppInfos;
	}
	
	public void setList(List<AppInfo> list) {
		mAppInfos = list;
	}
}
