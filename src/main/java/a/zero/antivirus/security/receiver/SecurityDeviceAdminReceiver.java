package a.zero.antivirus.security.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin component (advanced protection). The settings screen asks for it with
 * AppUtils.getDeviceAdminIntent and reads its state with AppUtils.isDeviceAdminAlive.
 */
public class SecurityDeviceAdminReceiver extends DeviceAdminReceiver {
}
