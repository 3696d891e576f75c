/*
 * Holds an animation's layer tree and its running state. The draw view draws getRootLayer each
 * frame, and setContentLayer swaps the single content child inside that root. start and stop
 * toggle the state once each and call the subclass hooks. The scene size comes from the root
 * layer's last draw size, or from the display size before the first frame.
 */
package a.zero.antivirus.security.anim;

import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

/**
 * A scene of animated objects drawn by an AnimDrawView. It wraps a Context so that its objects can
 * load resources through it. The draw view starts it before the first frame and stops it when the
 * view goes away; subclasses put their content in onStart and release it in onStop.
 */
public class AnimScene extends ContextWrapper {
    private static final String LOG_TAG = "AnimScene";

    /**
     * Created with the scene and never replaced; content always goes inside it.
     */
    private final AnimLayerGroup mRootLayer;
    private AnimObject mContentLayer;
    /**
     * Volatile because isStart is read without the lock that start and stop hold.
     */
    private volatile boolean mIsStart = false;
    private AnimDrawView mDrawView;
    private Handler mDrawThreadHandler;

    public AnimScene(Context context) {
        super(context);
        mRootLayer = new AnimLayerGroup(this);
    }

    protected void onStart() {
        Loger.d(LOG_TAG, "onStart");
    }

    protected void onStop() {
        Loger.d(LOG_TAG, "onStop");
    }

    /** Replaces the scene's content with the given layer. */
    public void setContentLayer(AnimObject layer) {
        // Only the previous content layer is removed; children added to the root directly stay.
        if (mContentLayer != null) {
            mRootLayer.removeAnimaLayer(mContentLayer);
        }
        mContentLayer = layer;
        mRootLayer.addAnimaLayer(layer);
    }

    public AnimLayerGroup getRootLayer() {
        return mRootLayer;
    }

    /** The looper of the thread that draws the frames. */
    public void initDrawThreadHandler(Looper looper) {
        // AnimView passes the main looper because it draws on the UI thread.
        mDrawThreadHandler = new Handler(looper);
    }

    public boolean isStart() {
        return mIsStart;
    }

    public synchronized void start() {
        // Repeated calls are ignored, so onStart and onStop strictly alternate; synchronized keeps
        // two threads from both passing the check.
        if (mIsStart) {
            return;
        }
        mIsStart = true;
        onStart();
    }

    public synchronized void stop() {
        if (!mIsStart) {
            return;
        }
        mIsStart = false;
        onStop();
    }

    public void setDrawView(AnimDrawView drawView) {
        mDrawView = drawView;
    }

    int getSceneWidth() {
        int w = mRootLayer.getWidth();
        // A root size of -1 (not drawn yet) or 0 falls back to the display width.
        return w > 0 ? w : getResources().getDisplayMetrics().widthPixels;
    }

    int getSceneHeight() {
        int h = mRootLayer.getHeight();
        return h > 0 ? h : getResources().getDisplayMetrics().heightPixels;
    }
}
