/*
 * Base activity for the intruder screens that checks and requests storage and camera permission
 * without blocking. A subclass calls requestPermission and overrides onPermissionGranted. The
 * callback runs only when both permissions come back granted under this class's request code.
 * Below API 23 the permissions count as granted and nothing is requested.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.activity.BaseActivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 *
 *          说明：非阻塞请求权限
 */

public class IntruderBasePermissionActivity extends BaseActivity{

    /**
     * Order matters: onRequestPermissionsResult reads the results at index 0 and 1 in this order.
     */
    private static final String[] INTRUDER_PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA };
    protected static final int PERMISSION_REQUEST_CODE = 248;

    /**
     * Below API 23 permissions are granted at install time, so this returns true without checking.
     */
    protected boolean isGranted() {
        int version = Build.VERSION.SDK_INT;
        if(version < Build.VERSION_CODES.M){
            return true;
        }
        int p1 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int p2 = checkSelfPermission(Manifest.permission.CAMERA);
        return p1 == PackageManager.PERMISSION_GRANTED && p2 == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == PERMISSION_REQUEST_CODE){
            // Requires exactly two results, both granted. A denial, or a cancelled dialog that
            // returns an empty array, calls nothing.
            if(grantResults.length == 2
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                onPermissionGranted();
            }
        }
    }

    /**
     * Empty hook for subclasses; it runs only after the system dialog grants both permissions.
     */
    protected void onPermissionGranted(){

    }

    /**
     * The answer arrives later in onRequestPermissionsResult, so callers must not assume the
     * permissions are granted when this returns.
     */
    protected void requestPermission(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        requestPermissions(INTRUDER_PERMISSION, PERMISSION_REQUEST_CODE);
    }
}
