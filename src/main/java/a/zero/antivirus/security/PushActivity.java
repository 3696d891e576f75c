/*
 * Opens an app feature screen when a push notification is clicked, then closes itself. The action
 * name arrives either as the intent_action extra on the launching or a new intent, or inside the
 * JSON body handed to onMessage. Both paths end in executeAction, which maps the name to a target
 * activity. The window is made transparent and shrunk to one pixel, so the activity is barely seen
 * while it forwards the user.
 */
package a.zero.antivirus.security;

import a.zero.antivirus.security.function.batterysaver.BatterySaverAnalyzingActivity;
import a.zero.antivirus.security.function.browser.BrowserMainActivity;
import a.zero.antivirus.security.function.scan.FullDiskScanActivity;
import a.zero.antivirus.security.function.scan.permission.PermissionScanActivity;
import a.zero.antivirus.security.function.wifi.WifiScanActivity;
import a.zero.antivirus.security.home.Main2Activity;
import a.zero.antivirus.security.home.MainActivity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.message.UmengNotifyClickActivity;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统原生通知的ACTIVITY,用于通知点击后打开主界面,配合UMCONFIGURE一起使用
 */
public class PushActivity extends UmengNotifyClickActivity {

    /**
     * Action names are matched after lowercasing, so each constant must stay lowercase for its
     * case to match.
     */
    public static final String ACTION_MAIN_PAGE = "main", ACTION_ONE_KEY_SCAN = "scan";
    private static final String ACTION_DEEP_CLEAN = "deep";
    private static final String ACTION_BATTERY_OPTIMIZATION = "battery";
    private static final String ACTION_WIFI_SCAN = "wifi";
    private static final String ACTION_PIRATE_APP_SCAN = "pirate";
    private static final String ACTION_SAFETY_BROWSER = "browser";

    private static final String TAG = "UMConfigure";
    /**
     * 友盟的启动KEY
     */
    private static final String INTENT_ACTION = "intent_action";


    /**
     * 设置透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();

        // Android 5.0 and later can color the status bar directly, so the translucent flag is
        // cleared and the color set to 0, fully transparent. KitKat lacks setStatusBarColor and
        // falls back to the translucent status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 全透明状态栏

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);// 设置状态栏一直可见

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//打开全系统上透明化
            window.setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 全透明状态栏
        }

        try {
            // Shrinks the window to 1 by 1 pixel; any failure is swallowed so onCreate still goes
            // on to handle the action.
            getWindow().setLayout(1, 1);
        } catch (Throwable e) {
        }
        setFinishOnTouchOutside(true);// 设置触摸窗口外时，activity销毁
        // Finishes only when an action was started; with no action or an unknown one, the tiny
        // window stays until a touch outside closes it.
        if (parseUmAction(getIntent())) {
            finish();
        }
    }

    /**
     * 解析友盟的PUSH ACTION,并且执行
     *
     * @return 是否执行
     */
    private boolean parseUmAction(Intent intent) {
        // A null intent and a missing extra both return false, leaving the activity open.
        if (intent == null) {
            return false;
        }
        boolean hasAction = intent.hasExtra(INTENT_ACTION);
        if (!hasAction) {
            return false;
        }
        String actionText = intent.getStringExtra(INTENT_ACTION);
        return executeAction(actionText);
    }

    /**
     * 解析系统推送中的自定义参数,并执行
     *
     * @return 是否执行
     */
    private boolean parseSystemAction(Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean hasAction = intent.hasExtra("body");
        if (!hasAction) {
            return false;
        }
        String actionText = intent.getStringExtra("body");
        if (TextUtils.isEmpty(actionText)) {
            return false;
        }
        // action stays null if the body is not valid JSON or lacks extra or intent_action, because
        // those cases throw JSONException; executeAction then returns false. For example, a body
        // of {"extra":{"intent_action":"Wifi"}} yields Wifi and opens WifiScanActivity.
        String action = null;
        try {
            JSONObject jsonObject = new JSONObject(actionText);
            action = jsonObject.getJSONObject("extra").getString(INTENT_ACTION);
        } catch (JSONException e) {
        }
        return executeAction(action);
    }

    /**
     * 根据行为执行代码
     *
     * @return 是否执行
     */
    private boolean executeAction(String actionName) {
        if (TextUtils.isEmpty(actionName)) {
            return false;
        }
        Intent intent;
        // Lowercasing lets mixed-case names match, so Scan and SCAN both reach the scan case. Each
        // matched case starts its activity from this context and returns true; the scan case also
        // passes true under the key scan.
        switch (actionName.toLowerCase()) {
            case ACTION_MAIN_PAGE:// 首页
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                return true;
            case ACTION_ONE_KEY_SCAN:// 一键扫描
                intent = new Intent(this, Main2Activity.class);
                intent.putExtra(ACTION_ONE_KEY_SCAN, true);
                startActivity(intent);
                return true;
            case ACTION_DEEP_CLEAN:// 深度清理
                intent = new Intent(this, FullDiskScanActivity.class);
                startActivity(intent);
                return true;

            case ACTION_BATTERY_OPTIMIZATION:// 电池优化
                intent = new Intent(this, BatterySaverAnalyzingActivity.class);
                intent.putExtra("entrance", 3);
                startActivity(intent);
                return true;

            case ACTION_WIFI_SCAN:// wifi 扫描
                intent = new Intent(this, WifiScanActivity.class);
                startActivity(intent);
                return true;

            case ACTION_PIRATE_APP_SCAN:// 盗版扫描
                intent = new Intent(this, PermissionScanActivity.class);
                startActivity(intent);
                return true;

            case ACTION_SAFETY_BROWSER:// 安全浏览器
                intent = new Intent(this, BrowserMainActivity.class);
                intent.putExtra("from_shortcut", false);
                startActivity(intent);
                return true;
            // Unknown names return false, so callers do not finish the activity.
            default:
                return false;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles an intent delivered to the existing instance the same way as a launch intent.
        super.onNewIntent(intent);
        if (parseUmAction(intent)) {
            finish();
        }
    }

    /**
     * 重写帮助类handler
     */
    private static class FinishHandler extends Handler {

        private static final int CODE_FINISH = 240;

        /**
         * Weak reference, so a queued message does not keep a finished activity from being
         * collected.
         */
        private WeakReference<PushActivity> mReference;

        public FinishHandler(PushActivity activity) {
            mReference = new WeakReference<PushActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_FINISH:// 结束ACTIVITY
                    if (mReference == null) {
                        return;
                    }
                    PushActivity activity = mReference.get();
                    if (activity != null) {
                        // Skips finish when the activity is already destroyed or finishing, so a
                        // late message has no effect.
                        if (!activity.isDestroyed() && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onMessage(Intent intent) {
        // Umeng hands system channel pushes here; the action is read from the JSON body rather
        // than from a plain extra.
        super.onMessage(intent);
        if (parseSystemAction(intent)) {
            finish();
        }
    }

}
