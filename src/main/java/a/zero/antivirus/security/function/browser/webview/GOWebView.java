package a.zero.antivirus.security.function.browser.webview;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.browser.util.BrowserUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.net.URISyntaxException;

public class GOWebView extends WebView {

    /**
     * The constructing context, used for resources, cache and files directories, toasts and
     * startActivity.
     */
    private Context mContext;

    private BrowserController mBrowserController = null;

    private GOWebViewClient mWebViewClient;

    private GOWebChromeClient mWebChromeClient;

    private GOWebDownloadListener mDownloadListener;

    private GOWebClickHandler mClickHandler;

    private GestureDetector mGestureDetector;

    /**
     * Favicon from GOWebChromeClient.onReceivedIcon; set to null by loadUrl and reload, so
     * getWebIcon returns null until the new page sends an icon.
     */
    private Bitmap mWebIcon;

    /**
     * The helpers are built before initWebView because it installs them; initPreferences runs last
     * and adds the JavaScript and window settings.
     */
    public GOWebView(Context context) {
        super(context);
        mContext = context;
        mWebViewClient = new GOWebViewClient(this);
        mWebChromeClient = new GOWebChromeClient(this);
        mDownloadListener = new GOWebDownloadListener(context);
        mClickHandler = new GOWebClickHandler(this);
        mGestureDetector = new GestureDetector(context, new GOWebGestureListener(this));
        initWebView();
        initWebSettings();
        initPreferences();
    }

    /**
     * From Lollipop on, it flushes and then starts an asynchronous removal whose result is
     * ignored. Older versions use the synchronous removeAllCookie.
     */
    private void clearCookie() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.flush();
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                }
            });
        } else {
            CookieManager.getInstance().removeAllCookie();
        }

    }

    /**
     * File and content access are on, but from Jelly Bean on, file URLs may not read other files
     * or other origins. The cache mode is LOAD_NO_CACHE. Below KitKat images are not loaded
     * automatically; GOWebViewClient.onPageFinished turns this back on once a page finishes.
     */
    private synchronized void initWebSettings() {
        WebSettings settings = getSettings();
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(mContext.getCacheDir().getAbsolutePath());
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationDatabasePath(mContext.getFilesDir().toString());
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
    }

    /**
     * Scroll bars start hidden, and updateProgress turns them on at 100 percent.
     */
    private synchronized void initWebView() {
        setAlwaysDrawnWithCacheEnabled(true);
        setAnimationCacheEnabled(true);
        setDrawingCacheBackgroundColor(0);
        setDrawingCacheEnabled(true);
        setWillNotCacheDrawing(false);
        setSaveEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(null);
            getRootView().setBackground(null);
        }
        setBackgroundColor(mContext.getResources().getColor(R.color.white));
        setFocusable(true);
        setFocusableInTouchMode(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollbarFadingEnabled(true);
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mWebChromeClient);
        setDownloadListener(mDownloadListener);
        // The gesture detector sees every touch, but returning false leaves scrolling and clicks
        // to the WebView itself.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * The clearing calls come before super.destroy because they need a live WebView. Cookie
     * removal is posted to MainApplication's short-task thread, so it may finish after this method
     * returns.
     */
    public synchronized void destroy() {
        stopLoading();
        onPause();

        clearHistory();
        clearCache(true);
        clearFormData();
        clearSslPreferences();
        WebStorage.getInstance().deleteAllData();

        MainApplication.postRunOnShortTaskThread(new Runnable() {
            @Override
            public void run() {
                clearCookie();
            }
        });

        setVisibility(View.GONE);
        removeAllViews();
        destroyDrawingCache();
        // Runs just before the base destroy, so the reflective cleanup happens while this instance
        // still exists.
        releaseAllWebViewCallback();
        super.destroy();
    }

    public BrowserController getBrowserController() {
        return mBrowserController;
    }

    public Bitmap getWebIcon() {
        return mWebIcon;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public synchronized void initPreferences() {
        PreferenceManager.getDefaultSharedPreferences(mContext);
        WebSettings webSettings = getSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setGeolocationEnabled(true);
        // JavaScript may open windows, but multiple-window support is off.
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSaveFormData(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    /**
     * WebView progress runs from 0 to 100, so 100 means the current load has finished.
     */
    public boolean isLoadFinish() {
        return getProgress() >= 100;
    }

    public synchronized void loadUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
            return;
        }

        url = url.trim();
        url = BrowserUtil.queryWrapper(url);

        if (url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                mContext.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }

        // Clears the old favicon so the next page never reports the previous page's icon.
        mWebIcon = null;
        super.loadUrl(url);
    }

    /**
     * requestFocusNodeHref fills the message data with the link under the focused node and sends
     * it to mClickHandler, which reaches GOWebClickHandler.handleMessage.
     */
    public void onLongPress() {
        Message msg = mClickHandler.obtainMessage();
        if (msg != null) {
            msg.setTarget(mClickHandler);
        }
        requestFocusNodeHref(msg);
    }

    public void onPageFinished(String url) {
        mBrowserController.onPageFinished(url);
    }

    public void onPageStarted(String url, Bitmap icon) {
        mBrowserController.onPageStarted(url, icon);
    }

    public void onReceiveIcon(Bitmap icon) {
        mWebIcon = icon;
    }

    public void onReceivedSslError(SslErrorHandler handler, String url) {
        mBrowserController.onReceivedSslError(handler, url);
    }

    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return mBrowserController.onShowFileChooser(filePathCallback, fileChooserParams);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mBrowserController.openFileChooser(uploadMsg);
    }

    /**
     * Uses reflection to set a static sConfigCallback field to null. Below Jelly Bean the field is
     * reached through WebView's mWebViewCore and its mBrowserFrame type; from Jelly Bean on, the
     * class is looked up by name. Any exception, such as a missing field, is swallowed and printed
     * only when Loger.DEBUG is set.
     */
    public void releaseAllWebViewCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                // The field is static, so the instance argument is null.
                field.set(null, null);
            } catch (Exception e) {
                if (Loger.DEBUG) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (Exception e) {
                if (Loger.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void reload() {
        mWebIcon = null;
        super.reload();
    }

    public void setBrowserController(BrowserController controller) {
        mBrowserController = controller;
    }

    /**
     * Scroll bars hidden by initWebView are turned on at 100 percent and stay on, because only the
     * constructor hides them.
     */
    public synchronized void updateProgress(int progress) {
        mBrowserController.updateProgress(progress);
        if (isLoadFinish()) {
            setHorizontalScrollBarEnabled(true);
            setVerticalScrollBarEnabled(true);
            setScrollbarFadingEnabled(true);
        }
    }

    /**
     * Called by GOWebViewClient at page start and finish, and by GOWebChromeClient when a title
     * arrives.
     */
    public synchronized void updateTitle(String title, String url) {
        mBrowserController.updateInputBox(title, url);
    }
}
