/*
 * Covers three jobs: junk-scan detection of ad folders with the clean ignore list, the memory
 * scan's running-app list with the boost ignore list, and media-store deletes by file path. scan
 * starts a junk scan and waits for its finish event on the global event bus, pumping the main
 * looper meanwhile. The results are then read from the JunkScanManager singleton. Files are
 * written under Robolectric's external storage after it is marked mounted. A fake provider
 * registered under the media authority records each delete as a string, so the exact URI,
 * selection and arguments can be compared.
 */
package a.zero.antivirus.security.function.clean;

import a.zero.antivirus.security.RunningApps;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.clean.bean.CleanAdBean;
import a.zero.antivirus.security.function.clean.bean.CleanMemoryBean;
import a.zero.antivirus.security.function.clean.file.FileType;
import a.zero.antivirus.security.function.filecategory.FileCategoryManager;
import a.zero.antivirus.security.function.scan.event.ScanFinishEvent;
import a.zero.antivirus.security.function.scan.boost.MemoryScanManager;
import a.zero.antivirus.security.function.scan.junkscan.JunkScanManager;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The junk scan's ad folders with the clean ignore list, and deleting a picture's media entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanJobsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    public static class Finish {
        volatile ScanFinishEvent mEvent;

        @Subscribe
        public void onEvent(ScanFinishEvent event) {
            if (event.getType() == 2) {
                mEvent = event;
            }
        }
    }

    /**
     * Creates the parent folders and writes that many zero bytes, so the sizes the scan adds up
     * are exact.
     */
    private static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * Registers a new subscriber, starts the scan, then runs up to 300 rounds, each advancing the
     * main looper by 100 ms and sleeping 20 ms. A last idle drains work posted with the finish
     * event. The method fails if no event arrived.
     */
    private ScanFinishEvent scan() throws Exception {
        Finish finish = new Finish();
        MainApplication.getGlobalEventBus().register(finish);
        JunkScanManager.getInstance().startJunkFileScanTask();
        for (int i = 0; i < 300 && finish.mEvent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainApplication.getGlobalEventBus().unregister(finish);
        assertNotNull("scan finished", finish.mEvent);
        return finish.mEvent;
    }

    @Test
    public void junkScanReportsListedAdFoldersAndSkipsIgnoredOnes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "adsdk/cache/a.tmp"), 1000); // a folder on the shipped list
        write(new File(root, "adsdk/cache/img/b.tmp"), 500);
        // This file lies outside the listed folder, so its 300 bytes must not be counted.
        write(new File(root, "other/c.tmp"), 300);

        ScanFinishEvent event = scan();
        List<CleanAdBean> ads = new ArrayList<>();
        for (Object bean : JunkScanManager.getInstance().getAdList()) {
            ads.add((CleanAdBean) bean);
        }
        // Both files under adsdk/cache, including the nested img folder, form one entry: 1000 +
        // 500 = 1500 bytes over 2 files. The finish event reports the same 1500.
        assertEquals(1, ads.size());
        CleanAdBean ad = ads.get(0);
        assertEquals("Ad SDK cache", ad.getTitle());
        assertEquals(1500, ad.getSize());
        assertEquals(2, ad.getFileCount());
        assertEquals(1500, event.getItemFounded());

        // the ignore list keeps it out of the next scan, and survives in the database
        JunkScanManager.getInstance().addAdIgnore(ad);
        // The ignore entry must be readable straight back.
        assertEquals(1, JunkScanManager.getInstance().queryAdIgnore().size());
        // With the folder ignored, the next scan must find 0 bytes and leave the ad list empty.
        assertEquals(0, scan().getItemFounded());
        assertTrue(JunkScanManager.getInstance().getAdList().isEmpty());

        JunkScanManager.getInstance().removeAdIgnore(
                (a.zero.antivirus.security.function.clean.ignore.CleanIgnoreAdBean) JunkScanManager.getInstance().queryAdIgnore().get(0));
        // Removing the only entry empties the list, and the folder counts again at 1500.
        assertTrue(JunkScanManager.getInstance().queryAdIgnore().isEmpty());
        assertEquals(1500, scan().getItemFounded());
    }

    /** Records the deletes the media store receives. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Static, so the test can read what the provider instance received. The deletes test
         * clears it first.
         */
        static final List<String> sDeleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Records the path, selection and arguments joined by spaces, for example
            // "/external/images/media _data=? [/sdcard/a.jpg]". It reports 1 row deleted.
            sDeleted.add(uri.getPath() + " " + selection + " " + Arrays.toString(selectionArgs));
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void memoryScanListsTheRunningAppsItWouldFreeButNotIgnoredOnes() throws Exception {
        RunningApps.install(mApp, "com.example.game", "Game");
        RunningApps.install(mApp, "com.example.chat", "Chat");
        RunningApps.run(mApp, "com.example.game", "com.example.chat");
        // Both apps run, but chat is on the boost ignore list, so only game may be listed.
        LauncherModel.getInstance().getBoostIgnoreListManager().addToBoostIgnoreList("com.example.chat");

        MemoryScanManager.getInstance().scanMemory();
        List<String> found = new ArrayList<>();
        // Polls up to 100 rounds and stops at the first round whose list is not empty. The bean
        // paths are compared as package names.
        for (int i = 0; i < 100 && found.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (CleanMemoryBean bean : MemoryScanManager.getInstance().getMemoryList()) {
                found.add(bean.getPath());
            }
        }
        assertEquals(Arrays.asList("com.example.game"), found);
    }

    @Test
    public void deletingPicturesRemovesTheirMediaEntries() {
        // Registered under the media authority, so MediaStore content URIs resolve to
        // FakeMediaProvider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        FakeMediaProvider.sDeleted.clear();

        // started with the app
        FileCategoryManager.getInstence().deleteFileUriByPath(FileType.IMAGE, Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));

        // One delete per path, in input order, each on the external images URI with an _data=?
        // selection.
        assertEquals(Arrays.asList("/external/images/media _data=? [/sdcard/a.jpg]",
                "/external/images/media _data=? [/sdcard/b.jpg]"), FakeMediaProvider.sDeleted);
    }
}
