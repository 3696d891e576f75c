/*
 * Base of everything drawn in an AnimScene. It holds the scene, plus a rect and a Transformation
 * that subclasses reuse across frames. It tracks the last draw size so that size-dependent setup
 * in onDrawRectChanged runs only on a real change. Size queries are delegated to the scene.
 */
package a.zero.antivirus.security.anim;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.animation.Transformation;

/**
 * One drawable element of an AnimScene. The draw view calls checkDrawRectChanged before each frame,
 * so onDrawRectChanged runs once per new size, then drawFrame with the scene clock's time.
 */
public abstract class AnimObject {
    /** The scene this object belongs to; it is also the Context for resources. */
    protected final AnimScene mContext;
    /**
     * Allocated once with the object and reused by subclasses on every frame.
     */
    protected final RectF mRectF = new RectF();
    protected final Transformation mTransformation = new Transformation();

    /**
     * -1 is never a real size, so the first checkDrawRectChanged always reaches onDrawRectChanged,
     * even for a 0x0 view.
     */
    private int mDrawWidth = -1;
    private int mDrawHeight = -1;

    public AnimObject(AnimScene scene) {
        mContext = scene;
    }

    /**
     * @param currentTime time of the scene clock for this frame
     * @param frameTime   time passed since the previous frame
     */
    protected abstract void drawFrame(Canvas canvas, int width, int height, long currentTime, long frameTime);

    /** Objects that finish by themselves override this; the default runs for as long as the scene. */
    public boolean isEnd() {
        return false;
    }

    protected void onDrawRectChanged(int width, int height) {
    }

    public void checkDrawRectChanged(int width, int height) {
        // Both sides are compared, so rotating from 1080x1920 to 1920x1080 counts as a change.
        if (width != mDrawWidth || height != mDrawHeight) {
            mDrawWidth = width;
            mDrawHeight = height;
            onDrawRectChanged(width, height);
        }
    }

    /** Width of the scene's draw rect; before the first frame, the screen width. */
    public int getSceneWidth() {
        return mContext.getSceneWidth();
    }

    /** Height of the scene's draw rect; before the first frame, the screen height. */
    public int getSceneHeight() {
        return mContext.getSceneHeight();
    }
}
