/*
 * Composes the saving animation from a radial background and a SavingLayer that draws a progress
 * ring and the flying icons. The icon list is a CopyOnWriteArrayList and the progress is volatile,
 * so icons and progress can be added while the layer reads them on every frame. Each icon gets its
 * start time on the first frame that sees it, flies for 800 ms, and is then removed from the list
 * by the layer itself.
 */
package a.zero.antivirus.security.function.batterysaver.anim;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.anim.AnimLayerGroup;
import a.zero.antivirus.security.anim.AnimObject;
import a.zero.antivirus.security.anim.AnimScene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The battery saver's saving scene: each app's icon rises from the bottom into a ring in the
 * middle and vanishes there, while the ring fills with the share of apps done.
 */
public class BatterySaverBoostingAnimScene extends AnimScene {

    private static final long ICON_FLY_MS = 800;

    private final CopyOnWriteArrayList<FlyingIcon> mIcons = new CopyOnWriteArrayList<FlyingIcon>();
    private volatile float mProgress;

    public BatterySaverBoostingAnimScene(Context context) {
        super(context);
        AnimLayerGroup content = new AnimLayerGroup(this);
        content.addAnimaLayer(new RadialGradientBg(this, getResources().getColor(R.color.safe_bg_light),
                getResources().getColor(R.color.safe_bg_deep)));
        content.addAnimaLayer(new SavingLayer(this));
        setContentLayer(content);
    }

    /**
     * Sends one app's icon into the ring; a null icon is skipped.
     */
    public void addIcon(Drawable icon) {
        if (icon != null) {
            mIcons.add(new FlyingIcon(icon));
        }
    }

    /**
     * @param current apps done so far
     * @param total apps to do
     */
    public void upDataProcess(int current, int total) {
        // A total of 0 or less counts as done; otherwise the share is capped at 1, e.g. 3 of 12
        // gives 0.25, a quarter of the ring.
        mProgress = total <= 0 ? 1f : Math.min(1f, current / (float) total);
    }

    private static class FlyingIcon {
        final Drawable mIcon;
        /**
         * -1 means not drawn yet; the first frame sets the real start, so an icon added between
         * frames still gets its full flight.
         */
        long mStartTime = -1;

        FlyingIcon(Drawable icon) {
            mIcon = icon;
        }
    }

    private class SavingLayer extends AnimObject {
        private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRingRect = new RectF();

        SavingLayer(AnimScene scene) {
            super(scene);
            mRingPaint.setStyle(Paint.Style.STROKE);
            mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void drawFrame(Canvas canvas, int width, int height, long currentTime, long frameTime) {
            float cx = width / 2f;
            // Centre and radius come from the 1080 x 1920 design frame; on a 720 x 1280 view the
            // centre lands at y 506 and the radius is 200.
            float cy = SceneUtils.convertY(760, height);
            float radius = SceneUtils.convertX(300, width);
            mRingPaint.setStrokeWidth(radius / 12f);
            mRingRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            mRingPaint.setColor(Color.argb(80, 255, 255, 255));
            canvas.drawArc(mRingRect, 0, 360, false, mRingPaint);
            mRingPaint.setColor(Color.WHITE);
            // The arc starts at -90 degrees, the top, and sweeps clockwise by 360 times the
            // progress over the faint full circle.
            canvas.drawArc(mRingRect, -90, 360 * mProgress, false, mRingPaint);

            int iconSize = (int) (radius * 0.8f);
            Iterator<FlyingIcon> iterator = mIcons.iterator();
            while (iterator.hasNext()) {
                FlyingIcon icon = iterator.next();
                if (icon.mStartTime < 0) {
                    icon.mStartTime = currentTime;
                }
                float t = (currentTime - icon.mStartTime) / (float) ICON_FLY_MS;
                if (t >= 1f) {
                    // Removing during the loop is allowed because a CopyOnWriteArrayList iterator
                    // walks a snapshot of the list.
                    mIcons.remove(icon);
                    continue;
                }
                // rises from below the scene to the ring's centre, shrinking on the way
                float y = height + iconSize - (height + iconSize - cy) * t;
                int size = (int) (iconSize * (1f - 0.7f * t));
                icon.mIcon.setBounds((int) (cx - size / 2f), (int) (y - size / 2f), (int) (cx + size / 2f),
                        (int) (y + size / 2f));
                icon.mIcon.setAlpha((int) (255 * (1f - t * t)));
                icon.mIcon.draw(canvas);
            }
        }
    }
}
