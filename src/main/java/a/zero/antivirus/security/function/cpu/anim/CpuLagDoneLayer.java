/*
 * Draws the finished screen for CPU lag: a background drawable stretched to the frame, a rocket
 * and three twinkling stars as child layers, and a slanted text block that slides in from past the
 * left edge. checkInitTextAnim rebuilds the text animation whenever the message is set or the draw
 * size changes, because its start and end points depend on the scene size and the measured text
 * width. Each size change also gives the stars new random placements.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.anim.EaseCubicInterpolator;
import a.zero.antivirus.security.anim.TranslateAnim;
import a.zero.antivirus.security.function.batterysaver.anim.AnimDoneStar;
import a.zero.antivirus.security.function.batterysaver.anim.SceneUtils;
import a.zero.antivirus.security.resource.font.FontManager;
import a.zero.antivirus.security.resource.font.FontManagerImpl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CpuLagDoneLayer extends CpuAnimLayerGroup {
	// 飞行动画
	private AnimDoneRocket mAnimDoneRocket;
	// 闪烁星星数据
	private final Random mRandom = new Random();
	private final List<AnimDoneStar> mAnimStars = new ArrayList<AnimDoneStar>();
	// 显示的文字
	private String mBoostSizeText = "";
	private TranslateAnim mTranslateTextAnim;
	private final PointF mStartPoint = new PointF();
	private final PointF mEndPoint = new PointF();
	private String mTipsText = "";

	private final float mDensity;
	private Paint mSizeTextPaint;
	private Paint mTipsTextPaint;

	private final Drawable mPageDoneBackGround;

	public CpuLagDoneLayer(AnimScene parentScene) {
		super(parentScene);

		mSizeTextPaint = new Paint();
		mDensity = mContext.getResources().getDisplayMetrics().density;
		mSizeTextPaint.setTextSize(50 * mDensity);
		mSizeTextPaint.setAntiAlias(true);
		mSizeTextPaint.setColor(Color.WHITE);
		FontManager fontManager = FontManagerImpl.getFontManager();
		Typeface typeface = fontManager.getTypeface(mContext, 2, 0);
		mSizeTextPaint.setTypeface(typeface);

		mTipsTextPaint = new Paint();
		mTipsTextPaint.setAntiAlias(true);
		mTipsTextPaint.setTypeface(typeface);
		mTipsTextPaint.setTextSize(32 * mDensity);
		mTipsTextPaint.setColor(Color.WHITE);
		mTipsTextPaint.setTypeface(typeface);

		mAnimDoneRocket = new AnimDoneRocket(mContext);
		addAnimaLayer(mAnimDoneRocket);
		// 闪烁星星
		for (int i = 0; i < 3; i++) {
			AnimDoneStar doneStar = new AnimDoneStar(mContext);
			mAnimStars.add(doneStar);
			addAnimaLayer(doneStar);
		}
		// This builds the animation now; onDrawRectChanged builds it again once the real draw size
		// is known.
		setBoostSizeText(mContext.getString(R.string.cpu_anim_lag_done_tip_text));

		mPageDoneBackGround = mContext.getResources().getDrawable(R.drawable.fs_commerce_card_layout_bg);
	}

	private void checkInitTextAnim() {
		// With an empty message no animation is built, and drawFrame skips the text too, so the
		// null animation is never read.
		if (TextUtils.isEmpty(mBoostSizeText)) {
			return;
		}
		final int w = getSceneWidth();
		final int h = getSceneHeight();
		// The wider of the two lines is used so the block starts fully off-screen at x =
		// -textWidth. The end x sits at three quarters of the leftover width: with w = 1080 and
		// textWidth = 400, it is 510.
		float textWidth = Math.max(mSizeTextPaint.measureText(mBoostSizeText), mTipsTextPaint.measureText(mTipsText));
		// The y position moves from the converted 1140 point to the converted 1100 point for
		// height h.
		mStartPoint.set(-textWidth, SceneUtils.convertY(1140, h));
		mEndPoint.set((w - textWidth) * 3f / 4, SceneUtils.convertY(1100, h));

		mTranslateTextAnim = new TranslateAnim(mStartPoint.x, mStartPoint.y, mEndPoint.x, mEndPoint.y);
		mTranslateTextAnim.setStartOffset(10);
		mTranslateTextAnim.setDuration(AnimTimeProvider.cpuTextTranslateAnimDuration());
		mTranslateTextAnim.setInterpolator(new EaseCubicInterpolator(0f, 1.18f, 0.08f, 0.88f));
		// Resetting before start makes each rebuilt animation run again from its beginning.
		mTranslateTextAnim.reset();
		mTranslateTextAnim.start();
	}

	@Override
	public void drawFrame(Canvas canvas, int w, int h, long currentTime, long frameStartTime) {
		// 根据长宽绘制图片背景
		mPageDoneBackGround.setBounds(0, 0, w, h);
		mPageDoneBackGround.draw(canvas);

		// The children are drawn over the background and under the text.
		super.drawFrame(canvas, w, h, currentTime, frameStartTime);

		// 绘制文字
		if (!TextUtils.isEmpty(mBoostSizeText)) {
			// Advances the slide to currentTime before its position is read below.
			mTranslateTextAnim.getTransformation(currentTime, null);
			canvas.save();
			// tan(-18°) is about -0.325, so each unit of x shifts y by about -0.325 and the text
			// slopes upward to the right. save and restore confine the skew and the translation to
			// the text.
			canvas.skew(0, (float) Math.tan(Math.toRadians(-18)));
			canvas.translate(mTranslateTextAnim.getCurrentX(), mTranslateTextAnim.getCurrentY());
			canvas.drawText(mBoostSizeText, 0, 0, mSizeTextPaint);
			// The tips line is drawn 8 dp to the right of and 50 dp below the main text's
			// baseline.
			canvas.drawText(mTipsText, 8 * mDensity, 50 * mDensity, mTipsTextPaint);
			canvas.restore();
		}
	}

	@Override
	protected void onDrawRectChanged(int w, int h) {
		super.onDrawRectChanged(w, h);
		checkInitTextAnim();

		// 初始化
		int index = 0;
		for (AnimDoneStar star : mAnimStars) {
			// Each star gets the same Random, the new size and its own index, 0 to 2.
			star.initRandom(mRandom, w, h, index);
			++index;
		}
	}

	public void setBoostSizeText(String boostSizeText) {
		mBoostSizeText = boostSizeText;
		checkInitTextAnim();
	}

}
