/*
 * Gives the home scan panel's step animations a length in milliseconds, using the stored last
 * duration of that scan type.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.constant.Constants;

/**
 * 首页扫描面板各步骤动画时长（毫秒）：取该阶段上次实际扫描耗时，限制在 1 到 5 秒之间，没有记录时用默认值。
 */
public class ScanTimeTestUtils {
    private static final int MIN_TIME = 1000;
    private static final int MAX_TIME = 5000;

    public static int getJunkScanTime() {
        return getScanTime(Constants.SCAN_JUNK, 3000);
    }

    public static int getPrivacyScanTime() {
        return getScanTime(Constants.SCAN_PRIVACY, 2000);
    }

    private static int getScanTime(int type, int defaultTime) {
        long time = LauncherModel.getInstance().getSharedPreferencesManager()
                .getLong(ScanMaster.KEY_SCAN_TIME + type, defaultTime);
        // For example, a stored 7200 gives 5000 and a stored 400 gives 1000, while a default of
        // 3000 or 2000 passes through unchanged.
        return (int) Math.max(MIN_TIME, Math.min(MAX_TIME, time));
    }
}
