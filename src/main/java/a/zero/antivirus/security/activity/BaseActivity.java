/*
 * Base AppCompat activity that hands font work to the shared FontManagerImpl and ties lifecycle
 * callbacks to app-wide services. onCreate registers an inner monitor on the global event bus and
 * onDestroy unregisters it, so the two calls pair up over the activity's life. onResume and
 * onPause report to Umeng's MobclickAgent. onResume also starts GuardService and posts an
 * OnPageShowEvent named after the concrete subclass. The lifecycle keeps visible and destroyed
 * flags for callers, and every setContentView path switches the window to a translucent pixel
 * format.
 */
package a.zero.antivirus.security.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.util.TextViewUpdateUtil;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnAdClickEvent;
import a.zero.antivirus.security.eventbus.event.OnPageShowEvent;
import a.zero.antivirus.security.resource.font.FontManager;
import a.zero.antivirus.security.resource.font.FontManagerImpl;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity implements FontManager {

    /**
     * Set in onDestroy and read by isDestroyed only below API 17. It is protected, so subclasses
     * can read it directly.
     */
    protected boolean mDestroyed;
    /**
     * True between onStart and onStop, so it follows whether the activity is started, not whether
     * it has input focus.
     */
    private boolean mIsVisible;
    private GlobalEventMonitor mMonitor;

    @Override
    public void applyTypeface(View view, int textStyle, int fontStyle) {
        FontManagerImpl.getFontManager().applyTypeface(view, textStyle, fontStyle);
    }

    @Override
    public Typeface getTypeface(Context context, int textStyle, int fontStyle) {
        return FontManagerImpl.getFontManager().getTypeface(context, textStyle, fontStyle);
    }

    @Override
    public boolean isDestroyed() {   // sdk版本低于17时无法调用
        if (Build.VERSION.SDK_INT >= 17) {
            // On API 17 and above the framework answer is used and mDestroyed is ignored.
            return super.isDestroyed();
        } else {
            return mDestroyed;
        }
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /**
     * Here this only finishes the current activity; BaseFragmentActivity's version also routes
     * back to MainActivity.
     */
    protected void leaveApp() {
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // Any exception from the framework back handling is caught and the activity is finished
        // instead, so pressing back closes the page even when the default handling throws.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The monitor, not the activity, is the bus subscriber, so registration lasts exactly as
        // long as this object stays registered.
        mMonitor = new GlobalEventMonitor(BaseActivity.this);
        mMonitor.register();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attr) {
        return super.onCreateView(parent, name, context, attr);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before unregistering and before super.onDestroy, so isDestroyed already
        // reports true during teardown on older APIs.
        mDestroyed = true;
        mMonitor.unregister();
        super.onDestroy();
    }

    protected void onLanguageChange() {
    }

    @Override
    protected void onPause() {
        // Analytics pause is reported before super.onPause and resume after super.onResume, so
        // each analytics session lies inside the framework's resumed state.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // This runs on every resume, so startGuardService is called each time the page comes back.
        // The event carries only the simple class name, for example "MainActivity".
        GuardService.startGuardService(this);
        MainApplication.postEvent(new OnPageShowEvent(getClass().getSimpleName()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsVisible = false;
    }

    protected void setBackground(int fullScanResult) { // 设置背景
        // Maps a scan result code to a window background. A code of 1 picks the suspicious
        // drawable and 2 the danger one; any other value, including 0 or a negative number, keeps
        // the safe drawable.
        int drawableId = R.drawable.bg_safe_common;
        switch (fullScanResult) {
            case 1:
                drawableId = R.drawable.bg_suspicious_common;
                break;
            case 2:
                drawableId = R.drawable.bg_danger_common;
                break;
            default:
                break;
        }

        Resources res = getResources();
        Drawable drawable;
        // The two-argument getDrawable with a null theme is used only from API 22 upward; API 21
        // and lower take the one-argument call.
        if (Build.VERSION.SDK_INT > 21) {
            drawable = res.getDrawable(drawableId, null);
        } else {
            drawable = res.getDrawable(drawableId);
        }
        // The window background changes only when a drawable was found, so a null result leaves
        // the current background in place.
        if (drawable != null) {
            getWindow().setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent and passes the view to the single-View overload, so the
        // transparent status bar step also runs for layout ids.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ColorStatusBarUtil.transparentStatusBar(this);
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * Unlike the single-View overload, this one leaves the status bar as it is and only sets the
     * translucent format.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
    }

    public void updateTextView(int id, int language) {
        TextViewUpdateUtil.update(this, id, language);
    }

    @Override
    public void applyTypeface(View view, int textStyle) {
        FontManagerImpl.getFontManager().applyTypeface(view, textStyle);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    public void updateTextView(View view, int viewId, int resId) {
        TextViewUpdateUtil.update(view, viewId, resId);
    }

    /**
     * Inner bus subscriber that keeps a reference to its activity in mAct. Registering this object
     * rather than the activity keeps the activity's own methods off the bus.
     */
    class GlobalEventMonitor {

        private BaseActivity mAct;

        public GlobalEventMonitor(BaseActivity activity) {
            mAct = activity;
        }

        public void register() {
            MainApplication.getGlobalEventBus().register(this);
        }

        public void unregister() {
            MainApplication.getGlobalEventBus().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(OnAdClickEvent event) {
        }
    }

}
