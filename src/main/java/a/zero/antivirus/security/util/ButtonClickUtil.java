/*
 * Detects clicks that arrive within 500 ms of the last accepted click.
 */
package a.zero.antivirus.security.util;

public class ButtonClickUtil {

    private static long sLastClickTime;

    /**
     * 判断按键是否为双击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - sLastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        // Fast clicks skip this step, so each gap is measured from the last accepted click.
        sLastClickTime = time;
        return false;
    }
}
