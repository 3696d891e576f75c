/*
 * Acts as a trampoline for a home-screen shortcut. On creation it logs the click and starts
 * WifiScanActivity with a from_shortcut flag. It then finishes itself at its first onResume or
 * onStop, so only the Wi-Fi scan screen stays in the back stack.
 */
package a.zero.antivirus.security.shortcut.activity;

import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.function.wifi.WifiScanActivity;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Intent;
import android.os.Bundle;

public class ShortcutWifiScanTransitActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Loger.i("speedtest", "上传快捷方式的点击");
        statisticsFromShortCut();

        final Intent it = new Intent();
        // The boolean extra lets WifiScanActivity tell a shortcut launch from an in-app launch.
        it.putExtra("from_shortcut", true);
        it.setClass(this, WifiScanActivity.class);
        startActivity(it);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarding with isFinishing stops finish from running a second time when onStop follows an
        // onResume that already finished the activity.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isFinishing()) {
            finish();
        }
    }

    private void statisticsFromShortCut() {
    }

}
