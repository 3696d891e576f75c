/*
 * Generic FragmentActivity base that owns a BaseFragmentManager of type T. The subclass builds
 * that manager in onCreate, and new intents are forwarded to it. Like BaseActivity, it delegates
 * fonts to FontManagerImpl, keeps a global event bus monitor for the activity's lifetime, and on
 * resume starts GuardService and posts a page-show event. The status bar is made transparent once
 * in onCreate, while each setContentView overload only sets a translucent window format.
 */
package a.zero.antivirus.security.activity;

import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.activity.util.TextViewUpdateUtil;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.OnAdClickEvent;
import a.zero.antivirus.security.eventbus.event.OnPageShowEvent;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.home.MainActivityHelper;
import a.zero.antivirus.security.resource.font.FontManager;
import a.zero.antivirus.security.resource.font.FontManagerImpl;
import a.zero.antivirus.security.service.GuardService;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragmentActivity<T extends BaseFragmentManager> extends FragmentActivity
        implements FontManager {

    /**
     * Null until onCreate calls createBaseFragmentManager. getBaseFragmentManager and onNewIntent
     * depend on it being set by then.
     */
    private T mBaseFragmentManager;
    private GlobalEventMonitor mMonitor;

    @Override
    public void applyTypeface(View view, int textStyle, int fontStyle) {
        FontManagerImpl.getFontManager().applyTypeface(view, textStyle, fontStyle);
    }

    public final T getBaseFragmentManager() {
        return mBaseFragmentManager;
    }

    @Override
    public Typeface getTypeface(Context context, int textStyle, int fontStyle) {
        return FontManagerImpl.getFontManager().getTypeface(context, textStyle, fontStyle);
    }

    protected void leaveApp() {
        // Uses exact class equality, so only MainActivity itself skips the navigation. Any other
        // activity starts MainActivity's enter intent with extra_leave_app set to true and
        // NEW_TASK|CLEAR_TOP, which brings an existing MainActivity up and clears the activities
        // above it. The current activity is then finished either way.
        if (!this.getClass().equals(MainActivity.class)) {
            Intent intent = MainActivityHelper.getEnterIntent(getApplicationContext());
            intent.putExtra("extra_leave_app", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager is created right after super.onCreate and before the monitor registers, so a
        // subclass that calls super.onCreate first has its manager ready for the rest of its own
        // onCreate.
        mBaseFragmentManager = createBaseFragmentManager();
        mMonitor = new GlobalEventMonitor(BaseFragmentActivity.this);
        mMonitor.register();
        ColorStatusBarUtil.transparentStatusBar(this);
    }

    protected abstract T createBaseFragmentManager();

    @Override
    protected void onDestroy() {
        // Unregisters after super.onDestroy, the reverse of BaseActivity's order. There is no
        // destroyed flag here, so isDestroyed is the framework's.
        super.onDestroy();
        mMonitor.unregister();
    }

    protected void onLanguageChange() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes every new intent to the fragment manager, which has to exist by this point.
        getBaseFragmentManager().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GuardService.startGuardService(BaseFragmentActivity.this);
        MainApplication.postEvent(new OnPageShowEvent(getClass().getSimpleName()));
    }

    @Override
    public void setContentView(View view) {
        // Only the window format changes here; the status bar was already handled once in
        // onCreate.
        super.setContentView(view);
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

    public void updateTextView(View view, int id, int language) {
        TextViewUpdateUtil.update(view, id, language);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSLUCENT);
    }

    class GlobalEventMonitor {

        private BaseFragmentActivity<T> mAct;

        public GlobalEventMonitor(BaseFragmentActivity<T> activity) {
            mAct = activity;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(OnAdClickEvent event) {
        }

        public void register() {
            MainApplication.getGlobalEventBus().register(this);
        }

        public void unregister() {
            MainApplication.getGlobalEventBus().unregister(this);
        }
    }

}
