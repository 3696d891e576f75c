/*
 * Opened when leaving the scan result screen, it starts the common ad screen for the last-page
 * entrance only if LastPageAdManager holds an ad, and it finishes itself in both cases, so it
 * never stays on screen.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.common.CommonAdActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 结果页返回时的中转页：有结果页广告时打开广告页（位置 360）后关闭自己。
 */
public class ScanResultProxyActivity extends Activity {

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, ScanResultProxyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LastPageAdManager.getInstance().hasAd()) {
            startActivity(CommonAdActivity.getStartIntent(this, AdEntry.ENTRANCE_LASTPAGE));
        }
        finish();
    }
}
