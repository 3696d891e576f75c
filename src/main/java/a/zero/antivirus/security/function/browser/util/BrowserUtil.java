package a.zero.antivirus.security.function.browser.util;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.util.log.Loger;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Helpers of the private browser: tells an address from a search, builds the search address of
 * the chosen engine (pref "key_browser_search_engine": 0 Baidu, 1 Sogou, 2 360, 3 Google) and hands
 * downloads to the system DownloadManager.
 */
public class BrowserUtil {

    private static final String TAG = "BrowserUtil";

    private static final String[] SEARCH_ENGINES = {
            "https://www.baidu.com/s?wd=",
            "https://www.sogou.com/web?query=",
            "https://www.so.com/s?q=",
            "https://www.google.com/search?q=",
    };

    private static final String[] SCHEMES = {"http://", "https://", "file://", "about:", "javascript:",
            "intent://", "mailto:", "market://"};

    /**
     * True when the text is an address: it has a scheme the WebView handles or looks like a web
     * address (host with a dot, an IP, optional port and path).
     */
    public static boolean isURL(String text) {
        // Null or empty text is never an address.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String url = text.trim();
        // Checked after the trim, so only inner spaces count: "cats and dogs" becomes a search.
        if (url.contains(" ")) {
            return false;
        }
        // Either test is enough: "example.com" matches the pattern, and "about:blank" matches the
        // scheme list.
        return hasScheme(url) || Patterns.WEB_URL.matcher(url).matches();
    }

    private static boolean hasScheme(String url) {
        // Locale.US keeps lowercasing stable in locales such as Turkish, where "I" would not
        // become "i".
        String lower = url.toLowerCase(Locale.US);
        for (String scheme : SCHEMES) {
            if (lower.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns what the user typed into an address: an address without a scheme gets "http://",
     * anything else becomes a search with the chosen engine.
     */
    public static String queryWrapper(String text) {
        // Null becomes empty text, which takes the search path.
        String query = text == null ? "" : text.trim();
        if (isURL(query)) {
            return hasScheme(query) ? query : "http://" + query;
        }
        int engine = LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_browser_search_engine", 0);
        // Any stored value outside 0..3 uses engine 0.
        if (engine < 0 || engine >= SEARCH_ENGINES.length) {
            engine = 0;
        }
        try {
            // URLEncoder turns spaces into "+" and escapes reserved characters, so "a b&c" becomes
            // "a+b%26c".
            return SEARCH_ENGINES[engine] + URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so in practice the raw text is never appended here.
            return SEARCH_ENGINES[engine] + query;
        }
    }

    /**
     * Queues the file with the system DownloadManager into the public Download folder.
     */
    public static void download(Context context, String url, String contentDisposition, String mimeType) {
        try {
            // The name is guessed from the URL, the Content-Disposition and the MIME type. It
            // serves as both the title and the file name in Downloads.
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimeType);
            // Sends the WebView's cookies for that URL, so the download request carries the same
            // session as the page.
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                request.addRequestHeader("Cookie", cookie);
            }
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
        } catch (Exception e) {
            Loger.e(TAG, "download failed: " + e);
        }
    }
}
