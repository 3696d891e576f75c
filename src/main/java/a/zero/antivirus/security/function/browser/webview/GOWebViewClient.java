package a.zero.antivirus.security.function.browser.webview;

import a.zero.antivirus.security.util.MarketUtil;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GOWebViewClient extends WebViewClient {

    /**
     * The email message MIME type, so ACTION_SEND resolves to apps that handle mail.
     */
    public static final String INTENT_TYPE_MESSAGE_RFC822 = "message/rfc822";

    private Context mContext;
    private GOWebView mWebView;

    public GOWebViewClient(GOWebView webView) {
        mWebView = webView;
        mContext = mWebView.getContext();
    }

    /**
     * Fills recipient, body, subject and cc from the parsed mailto URL; the recipient goes in a
     * one-element array, and cc is passed as a single string.
     */
    public static Intent getEmailIntent(MailTo mailTo) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{mailTo.getTo()});
        intent.putExtra(android.content.Intent.EXTRA_TEXT, mailTo.getBody());
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                mailTo.getSubject());
        intent.putExtra(android.content.Intent.EXTRA_CC, mailTo.getCc());
        intent.setType(INTENT_TYPE_MESSAGE_RFC822);
        return intent;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Reads the setting first, so the write happens only once: on the first finished page
        // below KitKat.
        if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        }

        if (view.getTitle() != null && !view.getTitle().isEmpty()) {
            mWebView.updateTitle(view.getTitle(), url);
        } else {
            mWebView.updateTitle(url, url);
        }
        mWebView.onPageFinished(url);
        // Forces a redraw once the finished page and title have been handled.
        mWebView.invalidate();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mWebView.onPageStarted(url, favicon);
        if (view.getTitle() != null && !view.getTitle().isEmpty()) {
            mWebView.updateTitle(view.getTitle(), url);
        } else {
            mWebView.updateTitle(url, url);
        }

    }

    @Override
    public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
        // WebView waits until the handler gets proceed or cancel. For untrusted certificates the
        // controller makes that call; every other error is refused here.
        if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
            mWebView.onReceivedSslError(handler, view.getUrl());
        } else {
            handler.cancel();
        }
    }

    @Override
    @Deprecated
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Returning true stops WebView from loading the mailto URL itself. The page is reloaded
        // whether or not an email app was found.
        if (url.startsWith("mailto:")) {
            Intent intent = getEmailIntent(MailTo.parse(url));
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            view.reload();
            return true;
        }
        if (url.startsWith("market://")) {
            // Returning true stops WebView from loading the market URL itself.
            MarketUtil.gotoMarket(mContext.getApplicationContext(), url);
            return true;
        }
        if (url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Clearing the component and selector, and adding the browsable category, means
                // the link can only resolve through its action, data and categories to activities
                // that accept browsable intents, never to a component named in the URL.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                mContext.startActivity(intent);
                return true;
            } catch (Exception e) {
                // A parse error or a missing activity falls through to the default below, which
                // returns false, so WebView tries to load the URL itself.
                e.printStackTrace();
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }
}
