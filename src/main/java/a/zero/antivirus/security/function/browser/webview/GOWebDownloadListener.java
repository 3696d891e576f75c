/*
 * Handles WebView download requests. If its context is an Activity, it first asks the user in a
 * dialog that shows the guessed file name. Otherwise no dialog can be shown, so the request goes
 * straight to BrowserUtil.download.
 */
package a.zero.antivirus.security.function.browser.webview;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.browser.util.BrowserUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

public class GOWebDownloadListener implements DownloadListener {

    private Context mContext;

    public GOWebDownloadListener(Context context) {
        this.mContext = context;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimeType, long l) {

        // An AlertDialog needs an Activity context, so any other context skips the prompt and
        // downloads at once.
        if (!(mContext instanceof Activity)) {
            BrowserUtil.download(mContext, url, contentDisposition, mimeType);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        builder.setTitle(R.string.common_download);
        builder.setMessage(URLUtil.guessFileName(url, contentDisposition, mimeType));

        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.common_cancel, null);

        builder.setPositiveButton(R.string.common_download, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the application context rather than the Activity that owned the dialog.
                BrowserUtil.download(mContext.getApplicationContext(), url, contentDisposition, mimeType);
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
