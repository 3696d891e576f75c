/*
 * Draws its drawable scaled to fill the padded width with its aspect ratio kept. onDraw renders
 * the drawable into a bitmap at its intrinsic size, scales that by drawWidth / drawableWidth
 * through a matrix, and paints it at x = 0. An image shorter than the padded height sits at the
 * top, and a taller one is shifted up so that equal parts are cut off top and bottom. When
 * creating the scaled bitmap fails, or memory runs out, drawing falls back to ImageView's own
 * onDraw.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdjustImageView extends ImageView {
	private Paint mPaint = new Paint();
	private Matrix mMatrix = new Matrix();
	
	private static final String LOG_TAG = "AdjustImageView";
	
	public AdjustImageView(Context context) {
		this(context, null);
	}

	public AdjustImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public AdjustImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable  = getDrawable();
		if(drawable == null) {
			return;
		}
		
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		
		Loger.i(LOG_TAG, "drawableWidth = " + drawableWidth + ";" + "drawableHeight = " + drawableHeight);
		// Drawables with no intrinsic size report -1, and no bitmap can be sized from that.
		if(drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		
		int imageViewHeight = getHeight();
		int imageViewWidth = getWidth();
		Loger.i(LOG_TAG, "imageViewWidth = " + imageViewWidth + ";" + "imageViewHeight = " + imageViewHeight);
		
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		
		int drawHeight = imageViewHeight - paddingTop - paddingBottom;
		int drawWidth =imageViewWidth - paddingLeft - paddingRight;
		Loger.i(LOG_TAG, "drawWidth=" + drawWidth + ";" + "drawHeight =" + drawHeight);
		//算出拉伸或压缩比例
		float sacle = (float) drawWidth / (float) drawableWidth;
		Loger.i(LOG_TAG, "Scale = " + sacle);
		try {
			// RGB_565 has no alpha channel, so it is used only when the drawable reports itself
			// opaque.
			Bitmap bitmap = Bitmap.createBitmap(drawableWidth,  drawableHeight, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas2 = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawableWidth, drawableHeight);
			drawable.draw(canvas2);
			
			if(mMatrix == null) {
				mMatrix = new Matrix(); 
			}
			
			mMatrix.reset();
			mMatrix.postScale(sacle, sacle);
			Bitmap tmp = null;
			try {
				// If this fails, the default ImageView drawing is used instead.
				tmp =  Bitmap.createBitmap(bitmap, 0, 0, drawableWidth, drawableHeight, mMatrix, true);
			} catch (Exception e) {
				Loger.i(LOG_TAG, e.toString());
				super.onDraw(canvas);
				return;
			}
			
			canvas.save();
			
			//计算应显示图片的高度
			float y = (int)((drawHeight - drawableHeight  * sacle) / 2);
			Loger.i(LOG_TAG, "y = " + y);
				
			// A positive y means the scaled image is shorter than the area; it is drawn at the top
			// instead of being centred.
			if(y > 0) {
				canvas.drawBitmap(tmp, 0, 0, mPaint);
			} else {
				canvas.drawBitmap(tmp, 0, y, mPaint);
			}
			
			canvas.restore();
		} catch (OutOfMemoryError e) {
			// Rendering or scaling ran out of memory, so ImageView draws the drawable its own way.
			super.onDraw(canvas);
			Loger.i(LOG_TAG, "super.onDraw()");
		}
		
	}
	
}
