/*
 * Callback contract through which GOWebView reports progress, titles, long-pressed links,
 * new-window requests, page start and finish, file choosers and untrusted SSL certificates to the
 * screen hosting it. GOWebView calls most of these methods without a null check, so
 * setBrowserController must come first.
 */
package a.zero.antivirus.security.function.browser.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface BrowserController {

    void updateProgress(int progress);

    void updateInputBox(String title, String url);

    void onLongPress(String url);

    void onCreateView(WebView webview, Message resultMsg);

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished(String url);

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void openFileChooser(ValueCallback<Uri> uploadMsg);

    void onReceivedSslError(SslErrorHandler handler, String url);
}
