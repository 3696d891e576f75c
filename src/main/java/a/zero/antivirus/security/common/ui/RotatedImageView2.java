/*
 * Replaces ImageView's drawing with a cached, rotated copy of its bitmap. onDraw builds the copy
 * lazily at view size and then reuses it. A new drawable or a new size drops the copy through
 * onDestroy, so the next draw rebuilds it. When the drawable is not a BitmapDrawable, or the view
 * or bitmap has no size, drawing falls back to ImageView's own. The cached bitmap is recycled only
 * in onDestroy, which callers may also call when they are done with the view.
 */
package a.zero.antivirus.security.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Ad cover that shows its bitmap turned by a few degrees and scaled up to still fill the view.
 * The turned copy is drawn once per image and size; onDestroy frees it.
 */
public class RotatedImageView2 extends ImageView {

    private static final float ROTATE_DEGREES = -6f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mRotatedBitmap;

    public RotatedImageView2(Context context) {
        super(context);
    }

    public RotatedImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The old copy still shows the old image, so it is freed here and the next onDraw builds a
        // copy from the new drawable.
        onDestroy();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onDestroy();
    }

    private void createRotatedBitmap() {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        if (!(d instanceof BitmapDrawable) || w == 0 || h == 0) {
            return;
        }
        Bitmap src = ((BitmapDrawable) d).getBitmap();
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) {
            return;
        }
        // The scale makes the turned image still cover the whole view.
        double rad = Math.toRadians(Math.abs(ROTATE_DEGREES));
        // This is the bounding box of the view turned by 6 degrees: a 100 by 50 view gives about
        // 104.7 by 60.2, so a 200 by 100 source is scaled by max(0.523, 0.602) = 0.602.
        float coverW = (float) (w * Math.cos(rad) + h * Math.sin(rad));
        float coverH = (float) (w * Math.sin(rad) + h * Math.cos(rad));
        float scale = Math.max(coverW / src.getWidth(), coverH / src.getHeight());
        Matrix matrix = new Matrix();
        // The posts apply in order: the bitmap's centre is moved to the origin, then it is scaled
        // and turned there, then the centre is put at the view's centre, so the turn happens about
        // the middle.
        matrix.postTranslate(-src.getWidth() / 2f, -src.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(ROTATE_DEGREES);
        matrix.postTranslate(w / 2f, h / 2f);
        // Each rebuild makes a new bitmap the size of the view; the previous one was already
        // recycled by onDestroy, since a rebuild only happens when the field is null.
        mRotatedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(mRotatedBitmap).drawBitmap(src, matrix, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRotatedBitmap == null) {
            createRotatedBitmap();
        }
        if (mRotatedBitmap != null) {
            canvas.drawBitmap(mRotatedBitmap, 0, 0, null);
        } else {
            super.onDraw(canvas);
        }
    }

    public void onDestroy() {
        // A second call does nothing, because the field is already null and a recycled bitmap is
        // never recycled again.
        if (mRotatedBitmap != null && !mRotatedBitmap.isRecycled()) {
            mRotatedBitmap.recycle();
        }
        mRotatedBitmap = null;
    }
}
