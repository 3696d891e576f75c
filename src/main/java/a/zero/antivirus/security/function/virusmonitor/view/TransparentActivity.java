/*
 * Launches the app named in a clicked safe-app notification. When started with
 * ACTION_NOTI_SAFE_OPEN and a package-name extra, it resolves that package's launcher intent and
 * starts it, then finishes at once so no screen of its own stays up.
 */
package a.zero.antivirus.security.function.virusmonitor.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * <br>功能描述:启动通知中对应的应用
 */
public class TransparentActivity extends Activity {

    public static final String ACTION_NOTI_SAFE_OPEN = "a.zero.antivirus.security.action.notification.safeopen";  //点击安全应用通知启动对应应用
    public static final String EXTRA_KEY_PACKAGE_NAME = "extra_key_package_name";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (action != null) {
            if (action.equals(ACTION_NOTI_SAFE_OPEN)) { // 安全通知栏点击打开操作
                String pkgName = intent.getStringExtra(EXTRA_KEY_PACKAGE_NAME);
                if (pkgName != null) {
                    // getLaunchIntentForPackage returns null for a package that is not installed
                    // or has no launcher activity, and then nothing is started.
                    Intent startIntent = getPackageManager().getLaunchIntentForPackage(pkgName);
                    if (startIntent != null) {
                        startActivity(startIntent);
                    }
                }
            }
        }
        // Reached on every path, including a missing intent, another action or a missing package
        // name.
        finish();
    }


}
