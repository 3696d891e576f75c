/*
 * Receives the message that WebView.requestFocusNodeHref fills after a long press, and passes the
 * link it carries to the controller's onLongPress.
 */
package a.zero.antivirus.security.function.browser.webview;

import android.os.Handler;
import android.os.Message;

public class GOWebClickHandler extends Handler {

    /**
     * Key under which requestFocusNodeHref stores the link's href in the message data.
     */
    public static final String MSG_URL = "url";
    private GOWebView mWebView;

    public GOWebClickHandler(GOWebView view) {
        mWebView = view;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        mWebView.getBrowserController().onLongPress(message.getData().getString(MSG_URL));
    }

}
