/*
 * Supplies the boost screen with its data. A lazily created process-wide instance, holding the
 * application context, runs a RunningAppScanner and hands the listener up to 36 selected package
 * names along with the summed memory of those apps. It also reports whether the boost time stored
 * in shared preferences is less than 90 seconds old.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.boost.bean.RunningAppModel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>功能详细描述:为BoostMainActivity提供需要展示及杀死的App数据
 */
public class BoostDataProvider {
	private Context mContext;
	private static BoostDataProvider sInstance;
	private long mTotalSizeToFree;

	private BoostDataProvider(Context context) {
		mContext = context.getApplicationContext();
	}

	public static BoostDataProvider getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BoostDataProvider(context);
		}
		return sInstance;
	}

	public interface DataReadyListener {
		void onDataReady(List<String> packageNames, long totalSize);
	}

	public void getRunningAppInfo(final DataReadyListener listener) {
		// The scan callback adds into this field rather than into a local, so it is reset before
		// each scan and the total covers only the apps placed in the list.
		mTotalSizeToFree = 0;
		RunningAppScanner scanner = new RunningAppScanner(mContext);
		scanner.setRunningAppScannerListener(new RunningAppScanner.RunningAppScannerListener() {
			@Override
			public void onRunningAppScanningFinish(List<RunningAppModel> allList, List<RunningAppModel> selectedList) {
				List<String> packageNames = new ArrayList<>();
				for (RunningAppModel model : selectedList) {
					packageNames.add(model.mPackageName);
					mTotalSizeToFree += model.mMemory;
					// The loop stops after the 36th name, whose memory has already been added.
					// With 50 selected apps the listener receives 36 names and the sum of those 36
					// sizes.
					if (packageNames.size() >= 36) {
						break;
					}
				}
				if(listener != null) {
					listener.onDataReady(packageNames, mTotalSizeToFree);
				}
			}
		});
		scanner.scanningRunningApps();
	}

	public boolean isDuringBoostProtectTime(){
		long lastTime = LauncherModel.getInstance().getSharedPreferencesManager().getLong("key_last_memory_boost_time", 0);
		return System.currentTimeMillis() - lastTime < 90000L;
	}

}
