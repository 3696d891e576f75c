/*
 * Robolectric tests of the permission scan. A helper installs fake packages that request given
 * permissions. PermissionScanActivity then starts PermissionListActivity with the names of the
 * packages it judged sensitive in the KEY_SENSITIVE_APPS extra. The list activity shows those
 * apps, and clicking a row opens PermissionDetailActivity. The second test builds the list intent
 * by hand and checks the grouped view opened by the ib_more button.
 */
package a.zero.antivirus.security.function.scan;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.scan.permission.PermissionDetailActivity;
import a.zero.antivirus.security.function.scan.permission.PermissionListActivity;
import a.zero.antivirus.security.function.scan.permission.PermissionScanActivity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission scan: apps listed by the sensitive permissions they ask for, then an app's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionScanTest {

    /**
     * Builds a PackageInfo with the requested permissions and a label made from the last part of
     * the package name. For example, "com.example.spy" becomes "spy app".
     */
    private static void install(Application app, String pkg, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1) + " app";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void listsAppsHoldingSensitivePermissionsAndOpensTheirDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // spy asks for READ_CONTACTS as well as INTERNET, while plain asks only for INTERNET. Only
        // spy is expected in the list, so INTERNET alone does not make an app sensitive here.
        install(app, "com.example.spy", "android.permission.READ_CONTACTS", "android.permission.INTERNET");
        install(app, "com.example.plain", "android.permission.INTERNET");

        PermissionScanActivity scan = Robolectric.buildActivity(PermissionScanActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The scan is finished once it starts the list page.
        ScanTestSupport.waitFor("list page", () -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null);
        assertEquals(PermissionListActivity.class.getName(), next[0].getComponent().getClassName());
        ArrayList<String> apps = next[0].getStringArrayListExtra(PermissionScanActivity.KEY_SENSITIVE_APPS);
        assertTrue(apps.contains("com.example.spy"));
        assertFalse(apps.contains("com.example.plain"));

        PermissionListActivity list = Robolectric.buildActivity(PermissionListActivity.class, next[0]).setup().get();
        ListView listView = list.findViewById(R.id.lv_container);
        // The list adapter is set, and filled, some time after setup, so the test polls for at
        // least one row.
        ScanTestSupport.waitFor("app rows", () -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
        // Clicking the first row opens that app's detail screen.
        shadowOf(listView).performItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PermissionDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void groupsAnAppOnlyUnderTheSensitivePermissionsItHolds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.spy", "android.permission.READ_CONTACTS", "android.permission.INTERNET");
        // The list page is opened directly with a sensitive list naming only spy, without running
        // the scan.
        Intent intent = new Intent(app, PermissionListActivity.class);
        intent.putStringArrayListExtra(PermissionScanActivity.KEY_SENSITIVE_APPS, new ArrayList<>(Arrays.asList("com.example.spy")));
        PermissionListActivity list = Robolectric.buildActivity(PermissionListActivity.class, intent).setup().get();
        list.findViewById(R.id.ib_more).performClick();
        // Idling the main looper lets the view switched to by ib_more set its adapter.
        shadowOf(Looper.getMainLooper()).idle();
        ListView groups = list.findViewById(R.id.lv_container);
        ScanTestSupport.waitFor("permission groups", () -> groups.getAdapter() != null);
        // spy holds one sensitive permission, READ_CONTACTS, so it appears in exactly one group;
        // INTERNET adds none.
        assertEquals(1, groups.getAdapter().getCount());
    }
}
