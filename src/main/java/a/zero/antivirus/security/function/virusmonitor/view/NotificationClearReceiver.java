/*
 * Receives notification broadcasts, reading a type extra (TYPE_SAFE when absent) and a VirusBean
 * parcelled under "virus". It also supplies a static helper that flattens a VirusBean into one
 * '#'-separated remark string.
 */
package a.zero.antivirus.security.function.virusmonitor.view;

import a.zero.antivirus.security.function.scan.result.bean.VirusBean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationClearReceiver extends BroadcastReceiver {

	public static final String KEY_TYPE = "notification_key_type";

	public static final int TYPE_SAFE = 0;

	public static final int TYPE_DANGER = 1;

	public static final String TAG = ">>> NotificationReceive";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		int type = intent.getIntExtra(KEY_TYPE, TYPE_SAFE);
		VirusBean virusBean = intent.getParcelableExtra("virus");
	}


	public static String getRemark(VirusBean info) {
		String remark;
		// info must not be null. The result is package#appName#summary, and a null name field
		// becomes the text "null" through string concatenation.
		String name = info.mPackageName;
		String title = info.mAppName;
		String[] summary = info.mSummary;
		String summaryStr = "";
		if (summary != null && summary.length > 0) {
			for (String str : summary) {
				summaryStr += str + ";";
			}
			// Each summary entry is followed by ';', so the last character is always a surplus
			// separator and is cut off: {"a","b"} gives "a;b;" and then "a;b". A null or empty
			// array leaves the third field empty.
			summaryStr = summaryStr.substring(0, summaryStr.length() - 1);
		}
		remark = name + "#" + title + "#" + summaryStr;

		return remark;
	}

}
