/*
 * Draws a filled, anti-aliased circle whose diameter and colour come from XML attributes; the
 * diameter also fixes the measured size, ignoring the parent's constraints.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CommonColorableRoundView extends View {

	private int mColor;
	private int mDiameter;
	private float mRadius;

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDiameter == 0) {
			// A diameter of 0 comes from a missing attribute or from the one-argument constructor,
			// which reads no attributes.
			throw new RuntimeException("must set the diameter in xml");
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mColor);
		paint.setStyle(Paint.Style.FILL);
		// The centre and the radius are both half the diameter: 40 px gives a circle at (20, 20)
		// with radius 20 that fills the square.
		canvas.drawCircle(mRadius, mRadius, mRadius, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mDiameter, mDiameter);
	}

	public CommonColorableRoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta =
				context.obtainStyledAttributes(attrs, R.styleable.CommonColorableRoundView);
		mDiameter = ta.getDimensionPixelSize(0, 0);
		mRadius = mDiameter * 0.5f;
		mColor = ta.getColor(1, 0xFFFFFFFF);
		ta.recycle();
	}

	public CommonColorableRoundView(Context context) {
		super(context);
	}
}
