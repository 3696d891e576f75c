/*
 * Forwards each call to an HWAutoStartManager when RomUtils reports a Huawei ROM. Otherwise it
 * answers with defaults: no check is needed, the component is null, and gotoSetting does nothing.
 */
package a.zero.antivirus.security.function.scan.autostart;

import unnamed.RomUtils;

import android.content.ComponentName;
import android.content.Context;

public class AutoStartManagerProxy extends AutoStartManager {

    /**
     * Set only on a Huawei ROM and null everywhere else, so every method checks it before
     * delegating.
     */
    private AutoStartManager mBaseManager;

    public AutoStartManagerProxy() {
        if (RomUtils.checkIsHuaweiRom()) {
            mBaseManager = new HWAutoStartManager();
        }
    }

    @Override
    public ComponentName getComponentName() {
        if (mBaseManager != null) {
            return mBaseManager.getComponentName();
        }
        return null;
    }

    @Override
    public void gotoSetting(Context context) {
        if (mBaseManager != null) {
            mBaseManager.gotoSetting(context);
        }
    }

    @Override
    public boolean isNeedCheck() {
        if (mBaseManager != null) {
            return mBaseManager.isNeedCheck();
        }
        return false;
    }
}
