/*
 * Shows a thin progress strip as an overlay window at the top of the screen, and when its timed
 * animation ends it removes the strip and notifies one listener. The constructor inflates and
 * attaches the strip right away, but nothing animates until setOnRemindBgScanFinishListener is
 * called. That call both stores the listener and starts the PROCESS_TIME run. After the end
 * callback the view reference is cleared, so the same object cannot run again.
 */
package a.zero.antivirus.security.function.scan.remind.notify;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.ToolUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

public class RemindBgScanProgressView {
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private int mProcessHeight = 0;
    private RemindScanProcessLayout mProcessView; // 顶部整个进度条
    private OnRemindBgScanFinishListener mOnRemindBgScanFinishListener; // 进度条走完后回调事件

    public RemindBgScanProgressView(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        initView();
    }

    private void initView() {
        // When called from the constructor the view is always null, so this branch is skipped.
        // When it is non-null, the old strip is detached first, and an IllegalArgumentException
        // from a view that was never attached is only logged.
        if (mProcessView != null) {
            // 进度条已经存在，将其移除，出现进度条时重新生成，里面控件的初始状态比较好控制
            try {
                mWindowManager.removeView(mProcessView);
            } catch (IllegalArgumentException e) {
                Loger.i("REMIND_SCAN", "在进度条未add进去的时候remove了");
            }

        }
        mProcessView = (RemindScanProcessLayout) LayoutInflater.from(mContext).inflate(R.layout.remind_scan_float_layout_process, null);
        // The window height is REMIND_SCAN_WINDOW_PROCESS_HEIGHT (4 dp) converted to pixels.
        mProcessHeight = ToolUtil.dp2px(RemindScanFloatWindow.REMIND_SCAN_WINDOW_PROCESS_HEIGHT, mContext);
        initWindowParams(mProcessHeight);
        try {
            mWindowManager.addView(mProcessView, mWindowParams);
        } catch (SecurityException | WindowManager.BadTokenException e) {
            // If the overlay type is refused, the add is retried as TYPE_TOAST with only the
            // touch-through and non-focusable flags, which drops the fullscreen and
            // layout-in-screen flags. A second failure is logged and leaves the view unattached.
            mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            // 尝试添加页面可以点穿
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            try {
                mWindowManager.addView(mProcessView, mWindowParams);
            } catch (SecurityException | WindowManager.BadTokenException e2) {
                Loger.i("REMIND_SCAN", "TYPE_TOAST add failed");
            }
        }
        // A null parent means neither add attempt succeeded. This is only logged and not reported
        // to the caller.
        if (mProcessView.getParent() == null) {
            Loger.i("REMIND_SCAN", "添加悬浮窗失败");
        } else {
            Loger.i("REMIND_SCAN", "添加悬浮窗成功");
        }
    }

    /**
     * The strip is full width and pinned to the top. Its type is TYPE_APPLICATION_OVERLAY on
     * Android O and later and TYPE_SYSTEM_ERROR before that. It is not focusable and not touch
     * modal, so touches outside it reach the windows below, and it is locked to portrait.
     */
    private void initWindowParams(int mHeight) {
        mWindowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, mHeight, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY:WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                , WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , PixelFormat.TRANSLUCENT);
        mWindowParams.gravity = Gravity.TOP;
        mWindowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void setOnRemindBgScanFinishListener(OnRemindBgScanFinishListener listener) {
        mOnRemindBgScanFinishListener = listener;
        if (mProcessView == null) {
            return;
        }
        // Setting the listener is what starts the 8000 ms progress run. If an earlier end has
        // already cleared the view, the listener is stored but no run starts and the listener is
        // never called.
        mProcessView.startProcess(RemindScanFloatWindow.PROCESS_TIME, new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator arg0) {
                super.onAnimationEnd(arg0);
                // 移除View
                if (mProcessView != null) {
                    // The view is removed only when it has a parent, because a failed add leaves
                    // it unattached. Nulling the field afterwards turns any later listener call
                    // into a no-op.
                    if (mProcessView.getParent() != null) {
                        mWindowManager.removeView(mProcessView);
                    }
                    mProcessView = null;
                }
                // 进度条走完回调
                mOnRemindBgScanFinishListener.onRemindBgScanFinish();
            }
        });
    }

    /**
     * 进度条走完后的回调，需赋值
     */
    public interface OnRemindBgScanFinishListener {
        public void onRemindBgScanFinish();
    }

}
