/*
 * Paints the boost progress as a stroked arc that sweeps clockwise from 12 o'clock. Once a value
 * has been set, it also paints a large remaining-size number with a unit suffix and a smaller
 * caption above it. The host view calls onSizeChanged and onLayout to build the circle, then
 * setSizeToFree to fix the starting amount. It then calls setValue with degrees 0 to 360, which
 * both extends the arc and counts the number down; restore clears the arc and text.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.home.view.painter.Painter;
import a.zero.antivirus.security.resource.font.FontManagerImpl;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.ToolUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

public class BoostProgressPainter implements Painter {

	private float mX;
	private float mY;
	private float mLength;
	private int mTextColor = 0xffffffff;
	private Paint mPaint;
	private int mColor;
	private RectF mCircle;
	/**
	 * -90 degrees is 12 o'clock in Canvas angles; mPlusAngle is the clockwise sweep from there.
	 */
	private float mStartangle = -90;
	private float mPlusAngle = 0;
	private TextPaint mTextPaint;

	private boolean mDrawText;
	private float mTextSize;
	private Typeface mRobotThin;
	/**
	 * Stored already divided into the unit that is shown (see setSizeToFree).
	 */
	private float mSizeToFree;
	private boolean mIsMB = true;
	/**
	 * 进度对应的String
	 */
	private String mTextString;
	/**
	 * Free的String
	 */
	private String mFreeText;

	public BoostProgressPainter(Context context, int color) {
		mColor = color;
		mDrawText = false;
		initPainter(context);
		DrawUtil.resetDensity(context);
		mTextSize = DrawUtil.dip2px(60);
		mFreeText = context.getString(R.string.memory_finish_boosted_anim_text);
	}

	private int getTextWidth(String text, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Returns the right edge of the text bounds rather than the plain width, so the left
		// bearing is included.
		return bounds.left + bounds.width();
	}

	private void initCircle() {
		// The circle is built only once, and only after both the center and the side length are
		// nonzero. onLayout and onSizeChanged each call this, so it works in either order, and
		// draw needs the circle to exist.
		if (mCircle == null && mX != 0 && mY != 0 && mLength != 0) {
			mCircle = new RectF();
			mCircle.set(mX - mLength / 2, mY - mLength / 2, mX + mLength / 2,
					mY + mLength / 2);
		}
	}

	/**
	 * @param context
	 */
	private void initPainter(Context context) {
		ToolUtil.dp2px(2, context);
		ToolUtil.dp2px(2, context);
		// The stroke is 10.8dp thick, and STROKE style paints only the ring outline.
		float strokeWidth = ToolUtil.dp2px(10.8f, context);
		mPaint = new Paint();
		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setColor(mColor);
		mPaint.setStyle(Paint.Style.STROKE);//空心
		mTextPaint = new TextPaint();
		mRobotThin = FontManagerImpl.getFontManager().getTypeface(context, 2, 0);
	}

	@Override
	public void draw(Canvas canvas) {
		mPaint.setAntiAlias(true);
		// 画线 圆圈周围
		canvas.drawArc(mCircle, mStartangle, mPlusAngle, false, mPaint);
		if (mDrawText) {
			drawText(canvas);
		}
	}

	public void drawText(Canvas canvas) {
		if (mTextString != null) {
			mTextPaint.setStrokeWidth(0);//设置描边宽度
			mTextPaint.setTypeface(mRobotThin);//设置字体
			mTextPaint.setAntiAlias(true);//设置抗锯齿
			mTextPaint.setColor(mTextColor);//设置画笔颜色
			mTextPaint.setTextSize(mTextSize);//设置字体大小
			Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();//FontMetricsInt：FontMetrics的整数形式
			// The baseline is chosen so the font's top-to-bottom box is centered vertically on the
			// circle; fontMetrics.top is negative, so subtracting it pushes the baseline down.
			int y = (int) (mCircle.bottom + mCircle.top - fontMetrics.bottom - fontMetrics.top)/2;//计算文字竖直方向上的中心位置
			mTextPaint.setTextAlign(Paint.Align.CENTER);//设置居中绘制
			canvas.drawText(mTextString, mX, y, mTextPaint);//绘制文字-剩#的#部分
			// 偏移量
			int moveDis = getTextWidth(mTextString, mTextPaint)/2;
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			//还原成默认字体
			mTextPaint.setTypeface(Typeface.DEFAULT);
			// The unit and caption use a size 3.75 times smaller than the number, so 60dp gives
			// 16dp.
			mTextPaint.setTextSize(mTextSize / 3.75f);//420/112=3.75
			if (mIsMB) {
				canvas.drawText("MB", mX + moveDis, y, mTextPaint);//绘制文字-剩#的MB部分
			} else {
				canvas.drawText("KB", mX + moveDis, y, mTextPaint);//绘制文字-剩#的KB部分
			}
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			mTextPaint.setTextSize(mTextSize / 3.75f);//420/112=3.75
			// The caption is centered one full number size above the number's baseline.
			canvas.drawText(mFreeText, mX, y-mTextSize, mTextPaint);//绘制文字-剩余可用空间
		}
	}

	@Override
	public void onLayout(int left, int top, int right, int bottom) {
		// The int sums are divided as integers before widening to float, so an odd width loses
		// half a pixel.
		mX = (left + right) / 2;//left是左边的x，right是右边的x，bottom是下边的y，top是上面的y
		mY = (top + bottom) / 2;
		initCircle();
	}

	@Override
	public void onSizeChanged(int w, int h) {
		mLength = w;//w=h
		initCircle();
	}

	public void restore() {
		mPlusAngle = 0;
		mDrawText = false;
		mTextString = null;
	}

	public void setSizeToFree(long sizeToFree) {
		// Values below 1024 are kept as they are and labeled KB; larger ones are divided by 1024
		// with long division and labeled MB, so 1500 shows 1 and 2048 shows 2.
		if (sizeToFree < 1024) {
			mIsMB = false;
			mSizeToFree = sizeToFree;
		} else {
			mIsMB = true;
			mSizeToFree = sizeToFree / 1024;
		}
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}

	@Override
	public void setValue(int value) {
		mPlusAngle = value;
		mDrawText = true;
		// The remaining amount falls linearly with the sweep: 512 at 180 degrees gives 256, and at
		// 360 it gives 0; negatives are clamped to 0.
		int showFree = (int) (mSizeToFree * (1 - ((float) mPlusAngle) / 360f));
		mTextString = String.valueOf(showFree < 0 ? 0 : showFree);
	}
}
