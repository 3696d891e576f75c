/*
 * Shows web pages in a reusable fragment: it lazily creates a GOWebView, loads URLs passed in its
 * argument bundle, and receives the view's callbacks through BrowserController to drive the
 * progress bar, address bar and a safe/danger indicator. When a page starts, the host's state from
 * WebBrowserDataManager either shows the indicator right away or starts a scan animation, which
 * runs until the page finishes or an SSL error arrives. Leaving hides the fragment instead of
 * removing it, so the web view and its history survive until onNewArguments picks an ENTER_* mode.
 * Toolbar, popup menu, SSL panel and file-chooser results all funnel through onClick and
 * onActivityResult.
 */
package a.zero.antivirus.security.function.browser.fragment;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.browser.bookmark.BookMarkBean;
import a.zero.antivirus.security.function.browser.data.WebBrowserDataManager;
import a.zero.antivirus.security.function.browser.event.WebHiddenChangedEvent;
import a.zero.antivirus.security.function.browser.event.WebViewCreatedEvent;
import a.zero.antivirus.security.function.browser.view.BrowserToolBarDialog;
import a.zero.antivirus.security.function.browser.webview.BrowserController;
import a.zero.antivirus.security.function.browser.webview.GOWebView;
import a.zero.antivirus.security.function.wifi.wifiswitch.WifiSwitchScanView;
import a.zero.antivirus.security.shortcut.ShortcutUtil;
import a.zero.antivirus.security.util.AnimatorUtils;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.CustomToast;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;

public class BrowserWebFragment extends BaseFragment implements View.OnClickListener, BrowserController {

    /**
     * Values read from EXTRA_ENTER; a bundle without that key counts as ENTER_UNKNOWN. initData
     * acts only on ENTER_URL, while onNewArguments handles all three.
     */
    public static final int ENTER_UNKNOWN = 0;
    public static final int ENTER_URL = 1;
    public static final int ENTER_FORWARD = 2;

    /**
     * BROWSE_URL is also the key under which the address bar text is handed to
     * BrowserInputFragment.
     */
    public static final String BROWSE_URL = "browse_url";
    public static final String EXTRA_ENTER = "extra_enter";

    /**
     * Serves as the fade and zoom duration, as the lock fade's extra timing argument, and as the
     * window within which showSSLState skips a repeat of the same state.
     */
    private static final long SAFE_STATUS_ANIM_TIME = 500;

    private View mRootView;

    private ViewGroup mWebViewLayout;
    private ProgressBar mProgressBar;
    private TextView mAddressBar;
    private View mAddressBarLayout;
    private ImageView mRefreshBtn;

    private View mMenuBtn;
    private ImageButton mForwardBtn;
    private BrowserToolBarDialog mMenuDialog;

    private View mSslErrorView;
    private View mSslErrorGoBack;
    private View mSslErrorGoOn;

    private GOWebView mWebView;

    /**
     * Last non-null URL from updateInputBox; the refresh button reloads it once loading has
     * finished.
     */
    private String mCurrentUrl;
    /**
     * True while updateProgress reports below 100. It is cleared at 100 and by an SSL error, and
     * it picks between stop and reload in onClick.
     */
    private boolean mIsLoading;

    private ImageView mSSLState;
    private ImageView mSSLStateCenter;
    private ImageView mSSLStateLock;
    private WifiSwitchScanView mScanView;
    private boolean mIsSafe;
    /**
     * Field initializers run in order, so this copies mIsSafe's default and both start false.
     */
    private boolean mLastSafeState = mIsSafe;
    /**
     * Time of the last repaint in showSSLState; 0 lets the first call pass the time check.
     */
    private long mLastSSLStateAniTime = 0;
    private BrowserToolBarDialog mSSLSDangerDialog;
    private BrowserToolBarDialog mSSLSafeDialog;

    /**
     * Kept from onReceivedSslError until the user taps go back (cancel) or go on (proceed) on the
     * error panel.
     */
    private SslErrorHandler mSslErrorHandler;
    /**
     * Holds the host of every URL seen by updateInputBox. Nothing in this class removes entries,
     * so each onPageFinished reports every host collected so far.
     */
    private HashSet<String> mLoadHost = new HashSet<>();
    /**
     * Set on hide to whether loading had stopped. ENTER_FORWARD reloads only when it is false,
     * meaning the user left mid-load.
     */
    private boolean mIsFinalLoadSuc = false;

    private WebBrowserDataManager mDataManager;

    /**
     * Red dots stay visible until their preference flags are true.
     */
    private View mMenuRedPoint;
    private View mAddShortcutRedPoint;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onClick has no branch for the root view, so its listener only makes the root take taps.
        mRootView = inflater.inflate(R.layout.activity_browser_web_layout, container, false);
        mRootView.setOnClickListener(this);
        // initView must run first, because initData may call loadUrl, which uses mRefreshBtn and
        // mWebViewLayout.
        initView();
        initData();
        return mRootView;
    }

    private void initData() {
        // Opens the WebView icon database in the app's private "icons" directory before any page
        // loads; the bookmark action later reads the page icon with getWebIcon.
        WebIconDatabase.getInstance().open(getActivity().getDir("icons", Context.MODE_PRIVATE).getPath());

        mDataManager = WebBrowserDataManager.getInstance(getActivity());

        Bundle bundle = getArguments();
        if (null != bundle) {
            // On first creation only ENTER_URL with a non-empty URL loads anything; the other
            // modes leave the page blank.
            int enter = bundle.getInt(EXTRA_ENTER, ENTER_UNKNOWN);
            if (ENTER_URL == enter) {
                String tmpUrl = bundle.getString(BROWSE_URL);
                if (!TextUtils.isEmpty(tmpUrl)) {
                    loadUrl(tmpUrl);
                }
            }
        }
    }

    @Override
    protected void onNewArguments(Bundle newArguments) {
        super.onNewArguments(newArguments);
        if (null != newArguments) {
            int enter = newArguments.getInt(EXTRA_ENTER, ENTER_UNKNOWN);
            switch (enter) {
                // A blank entry clears the address text and tears down the web view.
                case ENTER_UNKNOWN:
                    mAddressBar.setText("");
                    destroyWebView();
                    if (null != mWebView) {
                        mWebView.setVisibility(View.GONE);
                    }
                    break;
                case ENTER_URL:
                    // The indicator goes back to the scan icon, and the old view is destroyed
                    // before loadUrl builds a new one, so the new page starts with no back history
                    // from the previous one.
                    reverseSSLState();
                    mAddressBar.setText("");
                    destroyWebView();
                    String url = newArguments.getString(BROWSE_URL);
                    if (!TextUtils.isEmpty(url)) {
                        loadUrl(url);
                    }
                    break;
                case ENTER_FORWARD:
                    // Returning to the existing page reloads it only if the last hide interrupted
                    // a load.
                    if (!mIsFinalLoadSuc) {
                        if (null != mWebView) {
                            reverseSSLState();
                            mWebView.reload();
                        }
                    }
                    break;
            }
        } else {
            // With no bundle the current web view is only hidden, not destroyed.
            if (null != mWebView) {
                mWebView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the web view on first use, registers this fragment as its controller, fills the
     * layout with it and posts WebViewCreatedEvent once per created view. The refresh button
     * becomes visible from the first load on.
     */
    private void loadUrl(String url) {
        mRefreshBtn.setVisibility(View.VISIBLE);
        if (null == mWebView) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView = new GOWebView(getActivity());
            mWebView.setBrowserController(this);
            mWebView.setLayoutParams(params);
            mWebViewLayout.addView(mWebView);

            MainApplication.getGlobalEventBus().post(new WebViewCreatedEvent());
        }
        mWebView.loadUrl(url);
    }

    private void initView() {
        mAddressBar = (TextView) mRootView.findViewById(R.id.view_browser_toolbar_address);
        mAddressBarLayout = mRootView.findViewById(R.id.view_browser_toolbar_search_btn);
        mAddressBar.setOnClickListener(this);

        mWebViewLayout = (ViewGroup) mRootView.findViewById(R.id.browser_main_web_view_layout);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.browser_main_web_view_progressBar);
        mRefreshBtn = (ImageView) mRootView.findViewById(R.id.view_browser_toolbar_refresh_btn);
        // Stays hidden until loadUrl runs, because refresh needs a page to act on.
        mRefreshBtn.setVisibility(View.GONE);
        mMenuBtn = mRootView.findViewById(R.id.view_browser_toolbar_menu_btn);

        mSslErrorView = mRootView.findViewById(R.id.browser_main_ssl_error_view);
        mSslErrorGoBack = mRootView.findViewById(R.id.browser_ssl_error_go_back_btn);
        mSslErrorGoOn = mRootView.findViewById(R.id.browser_ssl_error_go_on_btn);

        mScanView = (WifiSwitchScanView) mRootView.findViewById(R.id.view_browser_tool_bar_search_scan_view);

        mSSLState = (ImageView) mRootView.findViewById(R.id.view_browser_toolbar_web_state_icon);
        mSSLStateCenter = (ImageView) mRootView.findViewById(R.id.view_browser_toolbar_web_state_icon_center);
        mSSLStateLock = (ImageView) mRootView.findViewById(R.id.view_browser_toolbar_web_state_icon_corner);

        mWebViewLayout.setOnClickListener(this);
        mRefreshBtn.setOnClickListener(this);
        mMenuBtn.setOnClickListener(this);
        mSslErrorGoBack.setOnClickListener(this);
        mSslErrorGoOn.setOnClickListener(this);
        mSSLState.setOnClickListener(this);

        // Must run before the red-point code below, because initMenu is where mAddShortcutRedPoint
        // is found.
        initMenu();
        initSSLSafeDialog();
        initSSLInfoDangerDialog();

        ColorStatusBarUtil.appendStatusBarTopMargin(mRootView.findViewById(R.id.browser_main_tool_bar));

        mMenuRedPoint = mRootView.findViewById(R.id.menu_red_point);
        // The flag is false until the menu button is first tapped, which commits true in onClick;
        // until then the menu dot shows.
        boolean firstClickMenu = LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_browser_menu_clicked", false);
        if (!firstClickMenu) {
            mMenuRedPoint.setVisibility(View.VISIBLE);
        } else {
            mMenuRedPoint.setVisibility(View.GONE);
        }
        // The add-shortcut dot in the popup follows its own preference flag the same way.
        boolean firstClickAddShortCut = LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_browser_add_shortcut_clicked", false);
        if (!firstClickAddShortCut) {
            mAddShortcutRedPoint.setVisibility(View.VISIBLE);
        } else {
            mAddShortcutRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the toolbar popup once; every menu item routes to this fragment's onClick, and the
     * popup is reused each time the menu opens.
     */
    private void initMenu() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View menuRootView = layoutInflater.inflate(R.layout.browser_toolbar_dialog_layout, null);
        mForwardBtn = (ImageButton) menuRootView.findViewById(R.id.btn_browser_menu_forward);
        mForwardBtn.setOnClickListener(this);
        menuRootView.findViewById(R.id.browser_toolbar_dialog_menu_exit_btn).setOnClickListener(this);
        menuRootView.findViewById(R.id.browser_toolbar_dialog_menu_setting_btn).setOnClickListener(this);
        menuRootView.findViewById(R.id.browser_toolbar_dialog_menu_add_shortcut_btn).setOnClickListener(this);
        menuRootView.findViewById(R.id.browser_toolbar_dialog_menu_bookmarks_btn).setOnClickListener(this);
        menuRootView.findViewById(R.id.btn_browser_menu_mark).setOnClickListener(this);
        menuRootView.findViewById(R.id.btn_browser_menu_home).setOnClickListener(this);

        mAddShortcutRedPoint = menuRootView.findViewById(R.id.add_shortcut_red_point);

        mMenuDialog = new BrowserToolBarDialog(getActivity());
        mMenuDialog.setWidth((int)(getResources().getDimension(R.dimen.browser_toolbar_dialog_width)));
        mMenuDialog.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenuDialog.setContentView(menuRootView);
        // A background drawable plus outside-touchable lets a tap outside close the popup;
        // focusable lets it take input.
        mMenuDialog.setBackgroundDrawable(new ColorDrawable(0));
        mMenuDialog.setOutsideTouchable(true);
        mMenuDialog.setFocusable(true);

        updateTextView(menuRootView, R.id.browser_toolbar_dialog_menu_bookmarks_btn, R.string.browser_main_menu_bookmarks);
        updateTextView(menuRootView, R.id.browser_toolbar_dialog_menu_add_shortcut_btn, R.string.browser_main_menu_add_shortcut);
        updateTextView(menuRootView, R.id.browser_toolbar_dialog_menu_setting_btn, R.string.browser_main_menu_setting);
        updateTextView(menuRootView, R.id.browser_toolbar_dialog_menu_exit_btn, R.string.browser_main_menu_exit);
    }

    /**
     * Builds the popup shown when mIsSafe is true; tapping anywhere on its content dismisses it.
     */
    private void initSSLSafeDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View sslSafeRootView = layoutInflater.inflate(R.layout.browser_main_web_view_ssl_safe_dialog_layout, null);
        sslSafeRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mSSLSafeDialog) {
                    mSSLSafeDialog.dismiss();
                }
            }
        });

        mSSLSafeDialog = new BrowserToolBarDialog(getActivity());
        mSSLSafeDialog.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSSLSafeDialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mSSLSafeDialog.setContentView(sslSafeRootView);
        mSSLSafeDialog.setBackgroundDrawable(new ColorDrawable(0));
        mSSLSafeDialog.setOutsideTouchable(true);
        mSSLSafeDialog.setFocusable(true);

        updateTextView(sslSafeRootView, R.id.browser_main_web_view_ssl_dialog_title, R.string.browser_main_web_view_ssl_dialog_title_safe);
        updateTextView(sslSafeRootView, R.id.browser_main_web_view_ssl_dialog_subtitle, R.string.browser_main_web_view_ssl_dialog_subtitle_safe);
    }

    /**
     * Same setup as the safe popup, with danger layout and texts, shown when mIsSafe is false.
     */
    private void initSSLInfoDangerDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View sslDangerRootView = layoutInflater.inflate(R.layout.browser_main_web_view_ssl_danger_dialog_layout, null);
        sslDangerRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mSSLSDangerDialog) {
                    mSSLSDangerDialog.dismiss();
                }
            }
        });

        mSSLSDangerDialog = new BrowserToolBarDialog(getActivity());
        mSSLSDangerDialog.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSSLSDangerDialog.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mSSLSDangerDialog.setContentView(sslDangerRootView);
        mSSLSDangerDialog.setBackgroundDrawable(new ColorDrawable(0));
        mSSLSDangerDialog.setOutsideTouchable(true);
        mSSLSDangerDialog.setFocusable(true);

        updateTextView(sslDangerRootView, R.id.browser_main_web_view_ssl_dialog_title, R.string.browser_main_web_view_ssl_dialog_title_danger);
        updateTextView(sslDangerRootView, R.id.browser_main_web_view_ssl_dialog_subtitle, R.string.browser_main_web_view_ssl_dialog_subtitle_danger);
    }

    @Override
    public boolean onBackPressed() {
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void finish() {
        // Records whether the page had finished loading, so a later ENTER_FORWARD knows whether to
        // reload.
        mIsFinalLoadSuc = !mIsLoading;
        // stop self
        mScanView.stopScan();
        if (null != mWebView) {
            mWebView.stopLoading();
        }

        // Hides instead of removing, so the web view and its history remain for onNewArguments.
        // commitAllowingStateLoss lets this commit even after the activity has saved its state.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.hide(this);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void updateProgress(int progress) {
        mProgressBar.setProgress(progress);
        if (progress >= 100) {
            if (!mIsLoading) {
                return;
            }
            mIsLoading = false;
            mRefreshBtn.setImageResource(R.drawable.browser_toolbar_refresh_icon);
            // Keeps the full bar on screen for 350 ms before it disappears.
            mProgressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setVisibility(View.GONE);
                }
            }, 350);
        } else {
            mIsLoading = true;
            mRefreshBtn.setImageResource(R.drawable.browser_toolbar_stop_icon);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateInputBox(String title, String url) {
        // add loaded host to list
        try {
            URL tmpUrl = new URL(url);
            String host = tmpUrl.getHost();
            mLoadHost.add(host);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // A null URL clears the text but leaves mCurrentUrl on the previous value, so refresh
        // still has a target.
        if (null != url) {
            mCurrentUrl = url;
            mAddressBar.setText(url);
        } else {
            mAddressBar.setText(null);
        }
    }

    /**
     * Repaints the indicator unless the state is unchanged and less than 500 ms have passed.
     * Example: safe at t=0 paints; safe again at t=300 is skipped, even with animation requested;
     * safe at t=700, or danger at any time, repaints.
     */
    private void showSSLState(boolean needAnimation) {
        long curTime = System.currentTimeMillis();
        if (mLastSafeState == mIsSafe && curTime - mLastSSLStateAniTime < SAFE_STATUS_ANIM_TIME) {
            return;
        }
        mLastSSLStateAniTime = curTime;
        mLastSafeState = mIsSafe;

        mSSLState.setImageResource(mIsSafe ? R.drawable.browser_toolbar_safe_icon : R.drawable.browser_toolbar_danger_icon);
        // The corner lock is shown only for a safe page.
        mSSLStateLock.setVisibility(mIsSafe ? View.VISIBLE : View.GONE);

        mSSLStateCenter.setImageResource(mIsSafe ? R.drawable.browser_toolbar_safe_icon_factor : R.drawable.browser_toolbar_danger_icon_factor);
        mSSLStateCenter.setVisibility(View.VISIBLE);

        if (needAnimation) {
            // The icon fade gets 0 where the lock fade gets SAFE_STATUS_ANIM_TIME as the extra
            // timing argument; the center image is zoomed through scales 0.5, 1.5 and 1.
            AnimatorUtils.fadeIn(mSSLState, SAFE_STATUS_ANIM_TIME, 0, null);
            AnimatorUtils.fadeIn(mSSLStateLock, SAFE_STATUS_ANIM_TIME, SAFE_STATUS_ANIM_TIME, null);
            AnimatorUtils.zoomView(mSSLStateCenter, SAFE_STATUS_ANIM_TIME, 0, 0, null, 0.5F, 1.5F, 1F);
        }
    }

    /**
     * Puts the indicator back to the neutral scan icon without touching mIsSafe or the
     * repeat-guard fields.
     */
    private void reverseSSLState() {
        mSSLState.setImageResource(R.drawable.browser_toolbar_scan_icon);
        mSSLStateCenter.setVisibility(View.GONE);
        mSSLStateLock.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mScanView.stopScan();
        destroyWebView();
    }

    /**
     * The view is detached from the layout before destroy. mWebView is then nulled, so the next
     * loadUrl builds a fresh view.
     */
    private void destroyWebView() {
        if (null != mWebView) {
            if (mWebViewLayout.indexOfChild(mWebView) != -1) {
                mWebViewLayout.removeView(mWebView);
            }
            mWebView.destroy();
        }
        mWebView = null;
    }

    /**
     * These two BrowserController callbacks are accepted and ignored.
     */
    @Override
    public void onCreateView(WebView view, Message resultMsg) {
    }

    @Override
    public void onLongPress(String url) {
    }

    @Override
    public void onResume() {
        super.onResume();
        WebHiddenChangedEvent webHiddenChangedEvent = WebHiddenChangedEvent.getInstance();
        webHiddenChangedEvent.setHidden(false);
        MainApplication.getGlobalEventBus().post(webHiddenChangedEvent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding does the same bookkeeping as finish: it saves the load status, stops the scan and
        // stops the page. Both hide and show are then posted on the event bus.
        if (hidden) {
            mIsFinalLoadSuc = !mIsLoading;
            // stop self
            mScanView.stopScan();
            if (null != mWebView) {
                mWebView.stopLoading();
            }
        }
        WebHiddenChangedEvent webHiddenChangedEvent = WebHiddenChangedEvent.getInstance();
        webHiddenChangedEvent.setHidden(hidden);
        MainApplication.getGlobalEventBus().post(webHiddenChangedEvent);
    }

    /**
     * Reports false when no web view exists, so callers need no null check.
     */
    private boolean canGoForward() {
        boolean canGoForward = false;
        if (null != mWebView) {
            canGoForward = mWebView.canGoForward();
        }
        return canGoForward;
    }

    @Override
    public void onClick(View v) {
        // Refresh stops a running load or reloads mCurrentUrl; with no web view it only clears the
        // address text.
        if (v.equals(mRefreshBtn)) {
            if (null != mWebView) {
                if (mIsLoading) {
                    mWebView.stopLoading();
                } else {
                    loadUrl(mCurrentUrl);
                }
            } else {
                mAddressBar.setText("");
            }
        } else if (v.equals(mWebViewLayout)) {
            finish();
        } else if (v.equals(mMenuBtn)) {
            // The forward button's state is refreshed each time the menu opens, because history
            // changes between openings.
            if (canGoForward()) {
                mForwardBtn.setEnabled(true);
                mForwardBtn.setImageResource(R.drawable.icon_browser_forword_blue);
            } else {
                mForwardBtn.setEnabled(false);
                mForwardBtn.setImageResource(R.drawable.icon_browser_forword_gray);
            }

            // Offsets of minus the button's width and height move the popup left and up from the
            // usual below-anchor position, so it sits over the button.
            mMenuDialog.showAsDropDown(mMenuBtn, -mMenuBtn.getWidth(), -mMenuBtn.getHeight());

            // Stores the flag that hides the menu dot from now on.
            LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_browser_menu_clicked",true);
            mMenuRedPoint.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_browser_menu_home) {
            mMenuDialog.dismiss();
            finish();
        } else if (v.getId() == R.id.btn_browser_menu_forward) {
            // Checks again before going forward, because the history may have changed while the
            // menu was open.
            if (canGoForward()) {
                mWebView.goForward();
                mMenuDialog.dismiss();
            }
        } else if (v.getId() == R.id.browser_toolbar_dialog_menu_exit_btn) {
            // Stops the page before the exit screen opens.
            mMenuDialog.dismiss();
            if (null != mWebView) {
                mWebView.stopLoading();
            }
            startFragment(BrowserExitFragment.class, null);
        } else if (v.equals(mSslErrorGoBack)) {
            // Both buttons act only when a handler was stored by onReceivedSslError, then hide the
            // error panel.
            if (null != mSslErrorHandler) {
                mSslErrorHandler.cancel();
                mSslErrorView.setVisibility(View.GONE);
            }
        } else if (v.equals(mSslErrorGoOn)) {
            if (null != mSslErrorHandler) {
                mSslErrorHandler.proceed();
                mSslErrorView.setVisibility(View.GONE);
            }
        } else if (v.equals(mSSLState)) {
            // The popup opens only after scanning ends and a page exists. It is chosen by mIsSafe
            // and placed 5 dp right of the icon and its height lower.
            if (!mScanView.isScanning() && null != mWebView) {
                if (mIsSafe) {
                    mSSLSafeDialog.showAsDropDown(mSSLState, DrawUtil.dip2px(5), mSSLState.getHeight());
                } else {
                    mSSLSDangerDialog.showAsDropDown(mSSLState, DrawUtil.dip2px(5), mSSLState.getHeight());
                }
            }
        } else if (v.getId() == R.id.browser_toolbar_dialog_menu_setting_btn) {
            mMenuDialog.dismiss();
            startFragment(BrowserSettingFragment.class, null);
        } else if (v.getId() == R.id.browser_toolbar_dialog_menu_add_shortcut_btn) {
            mMenuDialog.dismiss();
            // Hides the popup's dot for this menu view; no preference is written here.
            ShortcutUtil.sendPrivateBrowserShortcut(getActivity());

            mAddShortcutRedPoint.setVisibility(View.GONE);
        } else if (v.getId() == R.id.browser_toolbar_dialog_menu_bookmarks_btn) {
            mMenuDialog.dismiss();
            Bundle bundle = new Bundle();
            // Opens the bookmark list with entrance value 2.
            bundle.putInt("BOOKMARK_ENTRANCE_KEY", 2);
            startFragment(BrowserBookMarkFragment.class, bundle);
        } else if (v.getId() == R.id.btn_browser_menu_mark) {
            mMenuDialog.dismiss();
            // Builds the bookmark from the page icon, the title and the address bar text. The
            // DAO's check on that URL decides between adding it and the already-exists toast, and
            // each outcome is logged and toasted.
            BookMarkBean bookMarkBean = new BookMarkBean();
            // Nothing is bookmarked when there is no WebView to read the page from.
            if (null == mWebView) {
                return;
            }
            bookMarkBean.setmIconBitmap(mWebView.getWebIcon());
            bookMarkBean.setmTitle(mWebView.getTitle());
            bookMarkBean.setmUrl(mAddressBar.getText().toString());
            if (!LauncherModel.getInstance().getDataProvider().getBrowserBookMarkDao().isBookmarkExist(bookMarkBean.getmUrl())) {
                boolean ret = LauncherModel.getInstance().getDataProvider().getBrowserBookMarkDao().addBookMark(bookMarkBean);
                if (ret) {
                    Loger.i("SAFE_BROWSER", "添加书签成功");
                    CustomToast.show(getContext(), getString(R.string.browser_bookmark_tips_add_success));

                    try {
                        new URL(mAddressBar.getText().toString());
                    } catch (MalformedURLException e) {
                        // ignore
                    }
                    LauncherModel.getInstance().getSharedPreferencesManager().getBoolean("key_browser_static_switch",false);
                } else {
                    Loger.i("SAFE_BROWSER", "添加书签失败");
                    CustomToast.show(getContext(), getString(R.string.browser_bookmark_tips_add_faild));
                }
            } else {
                Loger.i("SAFE_BROWSER", "添加书签已存在");
                CustomToast.show(getContext(), getString(R.string.browser_bookmark_tips_add_same));
            }
        } else if (v.equals(mAddressBar)) {
            // Hands the search layout's screen position and size, the address text's x position
            // and the trimmed current text to BrowserInputFragment.
            Bundle bundle = new Bundle();

            int[] addressBarLayoutLocation = new int[2];
            mAddressBarLayout.getLocationOnScreen(addressBarLayoutLocation);
            bundle.putInt("X", addressBarLayoutLocation[0]);
            bundle.putInt("Y", addressBarLayoutLocation[1]);
            bundle.putInt("Width", mAddressBarLayout.getWidth());
            bundle.putInt("Height", mAddressBarLayout.getHeight());

            int[] addressBarLocation = new int[2];
            mAddressBar.getLocationOnScreen(addressBarLocation);
            bundle.putInt("TextX", addressBarLocation[0]);

            bundle.putString(BROWSE_URL,mAddressBar.getText().toString().trim());

            startFragment(BrowserInputFragment.class, bundle);
        }
    }

    /**
     * The two request codes tell the single-Uri and Uri-array chooser paths apart in
     * onActivityResult.
     */
    private static final int REQUEST_SELECT_FILE_4 = 224;

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mValueCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_SELECT_FILE_4);
    }

    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A pending callback is answered with null before being replaced, so it is not left
        // waiting.
        if (mValueCallbacks != null) {
            mValueCallbacks.onReceiveValue(null);
            mValueCallbacks = null;
        }
        mValueCallbacks = filePathCallback;
        Intent intent = fileChooserParams.createIntent();
        try {
            startActivityForResult(intent, REQUEST_SELECT_FILE_5);
        } catch (ActivityNotFoundException e) {
            mValueCallbacks = null;
            return false;
        }
        return true;
    }

    private static final int REQUEST_SELECT_FILE_5 = 225;

    @TargetApi(21)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Routes by request code. Each stored callback is answered once and then cleared; a result
        // with no stored callback is ignored.
        if (requestCode == REQUEST_SELECT_FILE_4) {
            if (mValueCallback == null) {
                return;
            }

            Uri result = null;
            // A cancelled pick or a missing intent delivers null.
            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }
            mValueCallback.onReceiveValue(result);
            mValueCallback = null;
        } else if (requestCode == REQUEST_SELECT_FILE_5) {
            if (mValueCallbacks == null) {
                return;
            }
            // parseResult turns the result code and intent into the Uri array WebView expects, or
            // null on cancel.
            mValueCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mValueCallbacks = null;
        }
    }

    private ValueCallback<Uri> mValueCallback;
    private ValueCallback<Uri[]> mValueCallbacks;

    @Override
    public void onPageStarted(String url, Bitmap bitmap) {
        try {
            URL tmpUrl = new URL(url);
            String host = tmpUrl.getHost();

            int state = mDataManager.getUrlState(host);
            switch (state) {
                case 1:
                    mIsSafe = true;
                    showSSLState(false);
                    break;
                case 2:
                    mIsSafe = false;
                    showSSLState(false);
                    break;
                default:
                    // state not known yet: show the scanning animation
                    if (!mScanView.isScanning()) {
                        reverseSSLState();
                        mScanView.setVisibility(View.VISIBLE);
                        mScanView.startScan();
                    }
                    break;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(String url) {
        try {
            URL tmpUrl = new URL(url);
            String host = tmpUrl.getHost();

            Iterator<String> iterator = mLoadHost.iterator();
            while (iterator.hasNext()) {
                String nextHost = iterator.next();
                mDataManager.loadUrl(nextHost, true);
            }

            mIsSafe = mDataManager.getUrlState(host) == 1;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        mScanView.setVisibility(View.GONE);
        mScanView.stopScan();

        showSSLState(true);
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, String url) {
        mIsLoading = false;
        mIsSafe = false;
        try {
            URL tmpUrl = new URL(url);
            String host = tmpUrl.getHost();

            mDataManager.loadUrl(host, false);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        mSslErrorView.setVisibility(View.VISIBLE);
        mSslErrorHandler = handler;

        mScanView.setVisibility(View.GONE);
        mScanView.stopScan();
        showSSLState(true);
    }
}
