/*
 * Shared controller that launches the clean, lag and scan animation screens and paces the cooldown
 * done event. startCpuClean records its start time and sets mInCpuCleanAnim, so further calls are
 * ignored until the current run ends. switchToCpuCleanDoneAnim posts CpuSwitchToCooldownDoneEvent
 * no sooner than MIN_CLEAN_ANIM_TIME after that start, then clears the flag so a new clean can
 * begin.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.cpu.activity.CpuCleanAnimActivity;
import a.zero.antivirus.security.function.cpu.activity.CpuLagAnimActivity;
import a.zero.antivirus.security.function.cpu.activity.CpuScanAnimActivity;
import a.zero.antivirus.security.function.cpu.bean.TemperatureUnit;
import a.zero.antivirus.security.function.cpu.event.CpuSwitchToCooldownDoneEvent;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

/**
 * cpu降温过程动画总控（内存加速 + cpu降温通用）
 *
 */
public class CpuAnimController {

    /**
     * Scan types passed to CpuScanAnimActivity; only CPU_SCAN_TYPE_CPU_ACTIVITY makes it scan
     * running apps, and the others wait a fixed time.
     */
    public static final int CPU_SCAN_TYPE_MEMORY_BOOST = 1;
    public static final int CPU_SCAN_TYPE_COOLDOWN = 2;
    public static final int CPU_SCAN_TYPE_CPU_ACTIVITY = 3;
    /**
     * Shortest time in ms the clean animation stays up before the done event is posted.
     */
    private static final long MIN_CLEAN_ANIM_TIME = 3000;
    private static CpuAnimController sCpuCleanAnimController;

    private long mCleanAnimStartTime = 0;
    private boolean mInCpuCleanAnim = false;

    private CpuAnimController() {
    }

    /**
     * Creates the instance on first use, with no locking; every later call returns the same
     * object.
     */
    public static CpuAnimController getInstance() {
        if (sCpuCleanAnimController == null) {
            sCpuCleanAnimController = new CpuAnimController();
        }
        return sCpuCleanAnimController;
    }

    /**
     * 开始过程动画-->清理
     *
     * @param context
     */
    public void startCpuCleanAnim(Context context, int adPositionId, int modelId, TemperatureUnit unit) {
        // Ignores a second request while a clean animation is running, so only one clean screen is
        // launched per run.
        if (!mInCpuCleanAnim) {
            context.startActivity(CpuCleanAnimActivity.getStartIntent(context, adPositionId, modelId,unit.getSymbol()));
            mCleanAnimStartTime = System.currentTimeMillis();
            mInCpuCleanAnim = true;
        }
    }

    /**
     * 开始过程动画-->降温
     *
     * @param context
     */
    public void startCpuLagAnim(Context context) {
        context.startActivity(CpuLagAnimActivity.getStartIntent(context));
    }

    /**
     * 开始过程动画-->扫描,type为触发扫描的类型
     *
     * @param context
     * @param type
     */
    public void startCpuScanAnim(Context context, int type) {
        Loger.i("cpuCooler", "startCpuScanAnim");
        context.startActivity(CpuScanAnimActivity.getStartIntent(context, type));
    }

    /**
     * 切换到CPU降温过程完成界面
     */
    public void switchToCpuCleanDoneAnim() {
        // Example: called 1200 ms after the start, so the event is posted 1800 ms later; at 4000
        // ms it is posted at once. If no clean was started, the start time is 0 and delta is
        // large.
        long delta = System.currentTimeMillis() - mCleanAnimStartTime;
        if (delta < MIN_CLEAN_ANIM_TIME) {
            MainApplication.postRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainApplication.getGlobalEventBus().post(new CpuSwitchToCooldownDoneEvent());
                    // The flag clears only when the event is posted, so a clean requested during
                    // the wait is still refused.
                    mInCpuCleanAnim = false;
                }
            }, MIN_CLEAN_ANIM_TIME - delta);
        } else {
            MainApplication.getGlobalEventBus().post(new CpuSwitchToCooldownDoneEvent());
            mInCpuCleanAnim = false;
        }
    }

}
