/*
 * Draws a rocket bitmap that flies from off-screen left to an end point while rotating, with a
 * thin line trailing from the start point to the rocket. onDrawRectChanged rebuilds the translate,
 * rotate and combined animations for each new size. drawFrame samples the set into the inherited
 * mTransformation on every frame. isEnd reports true before the set exists and once it has ended,
 * so drawFrame depends on a size change having come first.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.anim.AnimObject;
import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.anim.RotateAnim;
import a.zero.antivirus.security.anim.TranslateAnim;
import a.zero.antivirus.security.function.batterysaver.anim.SceneUtils;
import a.zero.antivirus.security.util.MathUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

/**
 * Anim: move up to center;
 * 
 */
public class AnimDoneRocket extends AnimObject {

    /**
     * Start and end of the flight in scene pixels, recomputed from the draw size in
     * onDrawRectChanged.
     */
    private final PointF mStartPoint = new PointF();
    private final PointF mEndPoint = new PointF();

    private TranslateAnim mTranslateAnim;
    private RotateAnim mRotateAnim;
    private AnimationSet mAnimationSet;

    private Paint mPaint;
    private Bitmap mRocket;

    private Paint mLinePaint = new Paint();

    public AnimDoneRocket(AnimScene scene) {
        super(scene);
        mLinePaint.setColor(0x80ffffff);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(2.0f);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPaint.setAlpha(210);
        mRocket = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.boost_anim_done_rocket);
        // mRectF takes the bitmap's size; it supplies the rotation pivot and the trail line's
        // vertical offset.
        mRectF.set(0, 0, mRocket.getWidth(), mRocket.getHeight());
    }

    @Override
    protected void drawFrame(Canvas canvas, int w, int h, long currentTime, long lastDrawTime) {
        // The set's matrix combines the rotation and translation, so a single drawBitmap places
        // and turns the rocket.
        mAnimationSet.getTransformation(currentTime, mTransformation);

        canvas.save();
        canvas.drawBitmap(mRocket, mTransformation.getMatrix(), mPaint);
        canvas.restore();

        canvas.save();
        // Moves the trail down by 4/5 of the rocket height minus 8; for a 100 px tall rocket that
        // is 72 px.
        canvas.translate(0, mRectF.height() * 4 / 5 - 8);
        // The line ends 20 px left of the translate animation's current point, so it stops behind
        // the rocket instead of crossing it.
        canvas.drawLine(mStartPoint.x, mStartPoint.y, mTranslateAnim.getCurrentX() - 20 ,mTranslateAnim.getCurrentY(), mLinePaint);
        canvas.restore();
    }

    @Override
    public boolean isEnd() {
        return mAnimationSet == null || mAnimationSet.hasEnded();
    }

    @Override
    protected void onDrawRectChanged(int w, int h) {
        super.onDrawRectChanged(w, h);

        // Starting two bitmap widths left of the origin keeps the rocket fully off-screen at the
        // first frame.
        mStartPoint.set(-mRocket.getWidth() * 2, SceneUtils.convertY(725, h));
        mEndPoint.set(SceneUtils.convertX(600, w), SceneUtils.convertY(380, h));

        mTranslateAnim = new TranslateAnim(mStartPoint.x, mStartPoint.y, mEndPoint.x, mEndPoint.y);
        mTranslateAnim.setDuration(AnimTimeProvider.normalBoostRocketTranslateAnimDuration());
        mTranslateAnim.setInterpolator(new EaseCubicInterpolator(0.0f, 1.18f, 0.08f, 0.88f));
        mTranslateAnim.reset();
        mTranslateAnim.start();

        // The rotation runs from 43 minus the start-to-end angle that MathUtil.degree returns,
        // down to 0.
        float rotateDegree = (float) (43 - MathUtil.degree(mStartPoint.x, mStartPoint.y, mEndPoint.x, mEndPoint.y));
        mRotateAnim = new RotateAnim(mRectF.width() / 2, mRectF.height() / 2, rotateDegree, 0);
        mRotateAnim.setDuration(1000);
        mRotateAnim.setStartOffset(10);
        mRotateAnim.setRepeatMode(Animation.RESTART);
        mRotateAnim.setRepeatCount(Animation.INFINITE);
        mRotateAnim.reset();
        mRotateAnim.start();


        // false keeps each child's own interpolator, so the translate keeps its eased curve.
        mAnimationSet = new AnimationSet(false);
        mAnimationSet.addAnimation(mRotateAnim);
        mAnimationSet.addAnimation(mTranslateAnim);
        mAnimationSet.setStartOffset(10);
        mAnimationSet.setDuration(AnimTimeProvider.normalBoostRocketTranslateAnimDuration());
        mAnimationSet.reset();
        mAnimationSet.start();

        // Clears any matrix left over from the previous size before the new animations are
        // sampled.
        mTransformation.clear();
    }
}
