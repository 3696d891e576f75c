/*
 * Forwards WebChromeClient callbacks to its GOWebView, which relays most of them to the
 * BrowserController. Progress, titles, favicons and both file-chooser paths end up there: the
 * Lollipop array-based onShowFileChooser, and the openFileChooser overloads that older WebViews
 * call through a single-Uri callback.
 */
package a.zero.antivirus.security.function.browser.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class GOWebChromeClient extends WebChromeClient {

    private GOWebView mWebView;

    public GOWebChromeClient(GOWebView webview) {
        mWebView = webview;
    }

    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    /**
     * The controller always receives the request together with resultMsg. Returning isUserGesture
     * tells WebView a window is being created only for gesture-started requests.
     */
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        mWebView.getBrowserController().onCreateView(view, resultMsg);
        return isUserGesture;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mWebView.updateProgress(newProgress);
    }

    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        mWebView.onReceiveIcon(icon);
    }

    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Pairs the new title with the view's current URL so the input box shows both.
        mWebView.updateTitle(title, view.getUrl());

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return mWebView.onShowFileChooser(filePathCallback, fileChooserParams);
    }

    /**
     * acceptType is ignored, and here and in the overload below capture is ignored too; only the
     * callback is passed on.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mWebView.openFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType, String capture) {
        mWebView.openFileChooser(uploadMsg);
    }

}
