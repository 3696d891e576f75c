/*
 * Composite AnimObject that forwards each frame and each size change to its children in insertion
 * order. It also records the last size it received, which AnimScene uses to report the scene size.
 */
package a.zero.antivirus.security.anim;

import android.graphics.Canvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layer holding other objects, drawn in the order they were added. Children may be added or
 * removed between frames and from other threads.
 */
public class AnimLayerGroup extends AnimLayer {

    /**
     * Copy-on-write, so drawFrame iterates a snapshot; a child added or removed during a frame
     * takes effect from the next frame.
     */
    private final List<AnimObject> mChildren = new CopyOnWriteArrayList<AnimObject>();
    /**
     * -1 until the first size change; AnimScene treats non-positive values as unknown and falls
     * back to the display size.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    public AnimLayerGroup(AnimScene scene) {
        super(scene);
    }

    public void addAnimaLayer(AnimObject layer) {
        // Null is ignored, which lets AnimScene.setContentLayer(null) simply clear the content.
        if (layer != null) {
            mChildren.add(layer);
        }
    }

    public void removeAnimaLayer(AnimObject layer) {
        mChildren.remove(layer);
    }

    @Override
    protected void drawFrame(Canvas canvas, int width, int height, long currentTime, long frameTime) {
        for (AnimObject child : mChildren) {
            // A child added after the last size change learns the size before its first frame.
            child.checkDrawRectChanged(width, height);
            child.drawFrame(canvas, width, height, currentTime, frameTime);
        }
    }

    @Override
    protected void onDrawRectChanged(int width, int height) {
        super.onDrawRectChanged(width, height);
        mWidth = width;
        mHeight = height;
        // Children already holding this size skip their own onDrawRectChanged.
        for (AnimObject child : mChildren) {
            child.checkDrawRectChanged(width, height);
        }
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }
}
