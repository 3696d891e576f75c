/*
 * Shrinks the text so it fits on one line within the view's width, and never enlarges it past the
 * size the view was created with. Each time the width or the text changes, a binary search on a
 * private Paint finds the largest size whose measured width stays below the width without padding.
 * The view then takes the smaller of that size and the starting size.
 */
package a.zero.antivirus.security.home.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView2 extends TextView {
	/**
	 * A copy of the view's paint, so the test measurements use the same typeface and flags without
	 * changing the paint used to draw.
	 */
	private Paint		mTestPaint;
	/**
	 * The text size in pixels when the view was created, which is the upper limit for every refit.
	 */
	private float		mDefaultTextSize;

	public FontFitTextView2(Context context) {
		super(context);
		initialise();
	}

	public FontFitTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	private void initialise() {
		mTestPaint = new Paint();
		mTestPaint.set(this.getPaint());
		mDefaultTextSize = getTextSize();
	}

	/* Re size the font so the specified text fits in the text box
	 * assuming the text box is the specified width.
	 */
	private void refitText(String text, int textWidth) {
		// Before layout, getWidth() returns 0, so calls from onTextChanged stop here without
		// measuring anything.
		if (textWidth <= 0) {
		    return;
		}

		int targetWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
		float hi = 500;
		float lo = 12;

		final float threshold = 0.5f; // How close we have to be

		mTestPaint.set(this.getPaint());

		// The gap starts at 488 and halves on each pass, so after 10 passes it is about 0.48 and
		// the loop stops; lo is always a size that fit, or the floor of 12.
		while((hi - lo) > threshold) {
			float size = (hi+lo)/2;
			mTestPaint.setTextSize(size);
			if(mTestPaint.measureText(text) >= targetWidth) {
			    hi = size; // too big
			} else {
			    lo = size; // too small
			}
		}

		// For example, if the view starts at 40px and the search ends at lo = 63.8, the size stays
		// 40. If lo is 18.2, the text drops to 18.2px. It never goes below 12 even if that still
		// overflows.
		float textSize = mDefaultTextSize < lo ? mDefaultTextSize : lo;
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
	    // Refits against the size from the width spec, not the measured width, so the text is
	    // fitted to the space the parent offers.
	    refitText(this.getText().toString(), parentWidth);
	 }

	 @Override
	 protected void onSizeChanged (int w, int h, int oldw, int oldh) {
	    if (w != oldw) {
	        refitText(this.getText().toString(), w);
	    }
	 }

	@Override
	protected void onTextChanged(final CharSequence text,
	            final int start, final int before, final int after) {
	    // Uses the current laid-out width, which may be older than the size the next measure pass
	    // will use.
	    refitText(text.toString(), this.getWidth());
	}
}
