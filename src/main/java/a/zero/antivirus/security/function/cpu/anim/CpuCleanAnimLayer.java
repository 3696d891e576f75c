/*
 * Top-level layer for the CPU cooling run. It owns one CpuCoolDownAnimLayer and draws it on every
 * frame for either layer id. In the process state, the first frame posts a single
 * CpuAnimFullscreenEvent on the global bus; later frames go straight to the child. The layer
 * registers on the bus at construction and unregisters on a cooldown-done event or on onStop.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.cpu.event.CpuAnimFullscreenEvent;
import a.zero.antivirus.security.function.cpu.event.CpuSwitchToCooldownDoneEvent;

import android.graphics.Canvas;

public class CpuCleanAnimLayer extends CpuBaseAnimLayer {

    public static final int LAYER_ID_PROCESS = 1;
    public static final int LAYER_ID_DONE = 2;


    private int mCurrentLayerId = LAYER_ID_PROCESS; // 默认是清理状态

    // 记录是否已经发送了 CpuAnimFullscreenEvent 事件了
    private boolean mHasPostAnimFullscreenEvent = false;

    private CpuCoolDownAnimLayer mCpuAnimProcessLayer;

    public CpuCleanAnimLayer(AnimScene parentScene) {
        super(parentScene);
        mCpuAnimProcessLayer = new CpuCoolDownAnimLayer(mContext);
        addAnimaLayer(mCpuAnimProcessLayer);
        MainApplication.getGlobalEventBus().register(this);
    }


    private void desroyLayer() {
        // The guard lets both the done event and onStop call this, whichever comes first, without
        // unregistering twice.
        if (MainApplication.getGlobalEventBus().isRegistered(this)) {
            MainApplication.getGlobalEventBus().unregister(this);
        }
    }

    private void drawAnimLayer(Canvas canvas, int w, int h, long currentTime, long frameStartTime, CpuAnimLayerGroup animLayer) {
        // The flag limits the post to one per layer instance, on the first process-state frame.
        if (!mHasPostAnimFullscreenEvent) {
            if (animLayer instanceof CpuCoolDownAnimLayer) {
                MainApplication.getGlobalEventBus().post(new CpuAnimFullscreenEvent());
                mHasPostAnimFullscreenEvent = true;
            }
        }

        animLayer.drawFrame(canvas, w, h, currentTime, frameStartTime);
    }


    @Override
    protected void drawFrame(Canvas canvas, int w, int h, long currentTime, long frameStartTime) {
        switch (mCurrentLayerId) {
            case LAYER_ID_PROCESS:
                drawAnimLayer(canvas, w, h, currentTime, frameStartTime, mCpuAnimProcessLayer);
                break;
            case LAYER_ID_DONE:
                // The done state draws the same child directly and never posts the fullscreen
                // event.
                mCpuAnimProcessLayer.drawFrame(canvas, w, h, currentTime, frameStartTime);
                break;
        }
    }


    @Override
    protected void onDrawRectChanged(int w, int h) {
        super.onDrawRectChanged(w, h);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(CpuSwitchToCooldownDoneEvent event) {
        desroyLayer();
    }

    @Override
    public void onStop() {
        desroyLayer();
    }
}
