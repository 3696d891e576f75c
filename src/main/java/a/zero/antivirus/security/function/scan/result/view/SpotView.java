/*
 * Draws a filled, anti-aliased circle in one fixed ARGB color, sized from the view's width; the
 * paint is created once, on the first draw.
 */
package a.zero.antivirus.security.function.scan.result.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class SpotView extends View {

    private Paint mPaint;

    public SpotView(Context context) {
        super(context);
    }

    public SpotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.parseColor("#4cffffff"));
        }
        // The radius is half the width by integer division and the center sits at (r, r), so a 25
        // px wide view gets radius 12; a view shorter than it is wide crops the circle at the
        // bottom.
        float r = getMeasuredWidth() / 2;
        canvas.drawCircle(r, r, r, mPaint);
    }
}
