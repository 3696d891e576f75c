/*
 * Drives the in-app browser activity and the accessibility-based safe-browsing check under
 * Robolectric. A shadow swaps the WebView page-icon store for an object whose methods do nothing,
 * so the browser activity can start on the host. The helper go submits text through the address
 * bar and returns the newest WebView. The tests then read that WebView's last loaded URL and call
 * its WebViewClient callbacks by hand. The last test seeds the malicious-URL cache, starts a
 * BrowserMonitor, feeds a synthetic URL-bar accessibility event to the service, and polls the
 * application for the warning activity. All tests share process-wide singletons, such as the
 * LauncherModel preferences.
 */
package a.zero.antivirus.security.function.browser;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.applock.activity.InitializationPasswordActivity;
import a.zero.antivirus.security.function.browser.data.WebBrowserDataManager;
import a.zero.antivirus.security.function.browser.view.ChangeSearchEngineDialog;
import a.zero.antivirus.security.function.safebrowse.BrowserMonitor;
import a.zero.antivirus.security.function.safebrowse.MaliciousCacheDataProvider;
import a.zero.antivirus.security.function.safebrowse.MaliciousDialogActivity;
import a.zero.antivirus.security.function.urlmonitor.accessibility.SecurityAccessibilityService;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.trustlook.sdk.urlscan.CatType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The private browser (home, address and search, safe and danger marks, search engine)
 * and the safe-browsing warning raised from the accessibility service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserAndSafeBrowsingTest.ShadowWebIconDatabase.class)
public class BrowserAndSafeBrowsingTest {

    /** The host has no WebView provider, so the page-icon store the browser opens is a no-op one. */
    @Implements(WebIconDatabase.class)
    public static class ShadowWebIconDatabase {
        /**
         * Every override has an empty body, so opening, closing and icon requests on this store
         * never do any work.
         */
        private static final WebIconDatabase NO_ICONS = new WebIconDatabase() {
            @Override public void open(String path) { }
            @Override public void close() { }
            @Override public void removeAllIcons() { }
            @Override public void requestIconForPageUrl(String url, IconListener listener) { }
            @Override public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) { }
            @Override public void retainIconForPageUrl(String url) { }
            @Override public void releaseIconForPageUrl(String url) { }
        };

        /**
         * Replaces the static WebIconDatabase.getInstance, so every caller in the app receives the
         * one shared NO_ICONS object.
         */
        @Implementation
        protected static WebIconDatabase getInstance() {
            return NO_ICONS;
        }
    }

    /**
     * Runs every task queued on the main looper up to the current time. Robolectric's paused
     * looper would otherwise leave posted UI work undone, so each step that posts work is followed
     * by this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text in the address bar of the home page and returns the page's WebView. */
    private static WebView go(Activity browser, String text) {
        // The toolbar search button is clicked first, and the idle after it lets whatever that
        // click posts run before the input field is looked up.
        browser.findViewById(R.id.view_browser_toolbar_search_btn).performClick();
        idle();
        EditText input = (EditText) browser.findViewById(R.id.browser_input_edit_text);
        input.setText(text);
        // IME_ACTION_GO stands in for the keyboard's Go key, which is the submit path under test.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        ViewGroup layout = (ViewGroup) browser.findViewById(R.id.browser_main_web_view_layout);
        // The last child of the layout is taken as the page just opened. For example, a layout
        // holding 2 children gives index 1.
        return (WebView) layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void homeAddressSearchAndSafetyMarks() {
        LauncherModel.getInstance().getSharedPreferencesManager().commitInt("key_browser_search_engine", 3);
        Activity browser = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        idle();
        GridView sites = (GridView) browser.findViewById(R.id.browser_main_shortcut_group);
        // The home grid is expected to hold exactly 8 shortcut sites.
        assertEquals(8, sites.getAdapter().getCount());

        WebView web = go(browser, "example.com");
        assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());

        // Nothing really loads here, so the page callbacks are called directly. Finishing the page
        // is what must record its host as safe, and the state is looked up by host alone, without
        // scheme or path.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://example.com/", null);
        client.onPageFinished(web, "http://example.com/");
        WebBrowserDataManager data = WebBrowserDataManager.getInstance(browser);
        assertEquals(WebBrowserDataManager.STATE_SAFE, data.getUrlState("example.com"));

        // The handler only has to exist for the callback. The error's URL matches the shown page,
        // so the same host entry flips.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // The error is taken for the page the WebView shows: its host turns from safe to danger.
        client.onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "http://example.com/"));
        assertEquals(WebBrowserDataManager.STATE_DANGER, data.getUrlState("example.com"));
        // Besides the danger state, the activity must make its SSL error view visible.
        assertEquals(android.view.View.VISIBLE, browser.findViewById(R.id.browser_main_ssl_error_view).getVisibility());
    }

    @Test
    public void searchGoesToTheChosenEngineAndTheChoicePersists() {
        Activity browser = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        // The dialog is built on the running activity and shown directly, without being reached
        // through the menus.
        ChangeSearchEngineDialog dialog = new ChangeSearchEngineDialog(browser);
        dialog.show();
        ListView engines = (ListView) dialog.findViewById(R.id.search_engine_list);
        // performItemClick needs a row view, so getView with a null convertView builds one for
        // position 3. The position and the id passed are both 3.
        engines.performItemClick(engines.getAdapter().getView(3, null, engines), 3, 3);
        // Reading with a default of 0 returns 3 only if the click wrote the choice to preferences
        // at once.
        assertEquals(3, LauncherModel.getInstance().getSharedPreferencesManager().getInt("key_browser_search_engine", 0));

        // Text with spaces is expected to be sent as a query, with each space turned into '+' in
        // the q parameter of the asserted URL.
        WebView web = go(browser, "kittens and cats");
        assertEquals("https://www.google.com/search?q=kittens+and+cats", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bookmarksAskForThePasswordFirstThenAddAndDelete() {
        Activity browser = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        idle();
        GridView sites = (GridView) browser.findViewById(R.id.browser_main_shortcut_group);
        // Clicking the icon of the first shortcut (position 0) must start
        // InitializationPasswordActivity for a result and leave the bookmark list hidden.
        sites.getAdapter().getView(0, null, sites).findViewById(R.id.shortcut_icon).performClick();
        idle();
        Intent ask = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(InitializationPasswordActivity.class.getName(), ask.getComponent().getClassName());
        ListView list = (ListView) browser.findViewById(R.id.lv_browser_bookmark);
        assertFalse(list.isShown());
        // Delivers RESULT_OK with the has-password extra, as the password screen would. The list
        // only shows after this result and an idle.
        shadowOf(browser).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("intent_extra_has_password", true));
        idle();
        assertTrue(list.isShown());

        // The count is taken first, so the check holds whatever bookmarks exist at start.
        int before = list.getAdapter().getCount();
        browser.findViewById(R.id.btn_browser_bookmark_add).performClick();
        // The add dialog is found as the most recent dialog shown.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_browser_bookmark_dialog_address)).setText("http://news.example/");
        ((EditText) add.findViewById(R.id.et_browser_bookmark_dialog_title)).setText("News");
        add.findViewById(R.id.confirm_common_dialog_confirm).performClick();
        idle();
        assertEquals(before + 1, list.getAdapter().getCount());

        // Enters delete mode, then clicks a freshly built row for every position to select it.
        // After confirming, the list must be empty, so every entry, including the one just added,
        // is removed.
        browser.findViewById(R.id.btn_browser_bookmark_delete).performClick();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list).performClick();
        }
        browser.findViewById(R.id.btn_browser_bookmark_confirm_delete).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * Builds what the service sees when the watched browser's address changes. That is a
     * window-content-changed event from that package, whose source node has the url_bar resource
     * id and holds the URL as its text.
     */
    private static void seeInChrome(SecurityAccessibilityService service, String url) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setPackageName("com.android.chrome");
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setViewIdResourceName("com.android.chrome:id/url_bar");
        node.setText(url);
        // The node is attached through the shadow, because the event can only be given a source
        // through a View.
        shadowOf(event).setSourceNode(node);
        service.onAccessibilityEvent(event);
    }

    /**
     * Polls up to 50 rounds, about 5 s in all. Each round idles the main looper, takes the next
     * started activity, and sleeps 100 ms if there is none. Work done off the main thread can land
     * late. Returning null means nothing started, so the good-URL check always waits the full
     * time.
     */
    private static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void listedMaliciousUrlSeenByTheServiceRaisesTheWarning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The category is passed as its ordinal in CatType.values(). good.example gets a different
        // ordinal (1 if Malware is 0, else 0), so it is cached but not as malware.
        int malware = Arrays.asList(CatType.values()).indexOf(CatType.Malware);
        MaliciousCacheDataProvider.getInstance(app).addMalicious("evil.example", malware, null);
        MaliciousCacheDataProvider.getInstance(app).addMalicious("good.example", malware == 0 ? 1 : 0, null);
        // Safe browsing is switched on and the monitor started before the service is created.
        // endMonitor at the end stops the monitor again.
        LauncherModel.getInstance().getSecuritySettingManager().setSafeBrowsing(true);
        BrowserMonitor chrome = new BrowserMonitor(1, Looper.getMainLooper());
        chrome.doMonitor();
        SecurityAccessibilityService service = Robolectric.setupService(SecurityAccessibilityService.class);

        // A cached host of another category must start no activity.
        seeInChrome(service, "good.example/home");
        assertNull(nextStarted(app));

        seeInChrome(service, "evil.example/login");
        Intent warning = nextStarted(app);
        assertEquals(MaliciousDialogActivity.class.getName(), warning.getComponent().getClassName());
        // The warning carries only the host, without the /login path.
        assertEquals("evil.example", warning.getStringExtra(MaliciousDialogActivity.EXTRA_WEBSITE_INFO));
        chrome.endMonitor();
    }
}
