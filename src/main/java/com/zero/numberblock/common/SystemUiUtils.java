/*
 * Gates status bar colouring on the running platform version.
 */
package com.zero.numberblock.common;

import android.os.Build;

/**
 * System UI helpers of the number block module.
 */
public class SystemUiUtils {

    /**
     * Window.setStatusBarColor exists from Lollipop on.
     */
    public static boolean supportsStatusBarColor() {
        // Lollipop is API 21; older devices lack the method.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
