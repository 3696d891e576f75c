/*
 * Draws the CPU scan screen as a layer group. The constructor adds a background layer, built from
 * two colour resources, and the scanner layer as children. Each frame, the group's own drawing
 * runs first, then one centred line of tip text is painted on top. The text size, width and
 * position are all fixed at construction.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.function.batterysaver.anim.RadialGradientBg;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

/**
 * <br>功能简述: CPU扫描动画层，绘制背景、扫描器和提示文字
 */
public class CpuScanAnimChildLayer extends CpuAnimLayerGroup {

	private RadialGradientBg mLinearGradientBg;
	private CpuAnimScaner mCpuAnimScaner = null;

	private String mTipText = "";
	private float mTipTextWidth = 0;
	private float mTipTextMarginTop = 0;

	// 画笔
	private Paint mTextPaint = null;

	private boolean mHasPostCpuScanAnimDoneEvent = false;
	private final float mDensity;

	public CpuScanAnimChildLayer(AnimScene animScene) {
		super(animScene);

		mLinearGradientBg = new RadialGradientBg(mContext,
				mContext.getResources().getColor(R.color.safe_bg_light),
				mContext.getResources().getColor(R.color.safe_bg_deep));
		addAnimaLayer(mLinearGradientBg);

		mCpuAnimScaner = new CpuAnimScaner(mContext);
		addAnimaLayer(mCpuAnimScaner);

		mTipText = mContext.getString(R.string.cpu_anim_scan_process_tip_text);

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mDensity = dm.density;

		mTextPaint = new Paint();
		mTextPaint.setColor(mContext.getResources().getColor(R.color.white));
		mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// 16 dp in pixels; at density 3 this is 48 px.
		mTextPaint.setTextSize((mDensity) * 16);
		// This width is measured once and drawText centres with it, so changing the tip text or
		// the text size needs a new measurement.
		mTipTextWidth = mTextPaint.measureText(mTipText);
		// The baseline follows the screen height, not the height passed to drawFrame; on a 1920 px
		// tall screen it sits at about 1478 px.
		mTipTextMarginTop = (DrawUtil.sHeightPixels * 0.77f);

	}

	private void drawText(Canvas canvas, int width, int height) {
		// Centring works out as (width - text width) / 2; a width of 1080 with 400 px of text
		// gives x = 340.
		canvas.drawText(mTipText, (width - mTipTextWidth) / 2.0f,
				mTipTextMarginTop, mTextPaint);
	}

	@Override
	protected void onDrawRectChanged(int width, int height) {
		super.onDrawRectChanged(width, height);
	}

	@Override
	public void drawFrame(Canvas canvas, int width, int height, long totalTime,
			long frameTime) {
		super.drawFrame(canvas, width, height, totalTime, frameTime);
		drawText(canvas, width, height);
	}
}
