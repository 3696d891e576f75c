/*
 * Holds display metrics in static fields and provides unit conversion, color alpha,
 * Drawable-to-Bitmap rendering and scaling, and an approximate Gaussian blur. resetDensity fills
 * the metric fields from a Context; until it runs, the conversions use a density of 1.0 and
 * sTouchSlop keeps 15. The blur path runs fakeGaussBlur, then doFakeGaussBlur, which sizes three
 * box filters with boxesForGauss and applies boxBlur three times. Each boxBlur is a horizontal
 * then a vertical sliding-window pass over a packed ARGB int array. zoomDrawable renders through
 * drawable2Bitmap before scaling with a Matrix.
 */
package a.zero.antivirus.security.util.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

// 收集一些图像处理机制,包含BitMap转换，图像模糊，Drawable缩放和alpha混合等
public class DrawUtil {

	/**
	 * Pixels per dip; it stays 1.0 until resetDensity runs, and every conversion below scales by
	 * it.
	 */
	public static float sDensity = 1.0f;
    public static int sDensityDpi = 0;
	public static float sFontDensity;
	public static int sWidthPixels;
	public static int sHeightPixels;

    public static float sVirtualDensity = -1;
    public static float sVirtualDensityDpi = -1;

    public static int sNavBarLocation;

    //最小滑动距离
    public static int sTouchSlop = 15;

	/**
	 * Adds 0.5 before truncating, which rounds positive results to the nearest integer: 3 dip at
	 * density 1.5 gives 4.5 + 0.5 = 5 px.
	 */
	public static int dip2px(float dipValue) {
		return (int) (dipValue * sDensity + 0.5f);
	}

    /**
     * Rounds the same way: 5 px at density 1.5 gives 3.33 + 0.5, truncated to 3 dip.
     */
    public static int px2dip(float pxValue) {
		return (int) (pxValue / sDensity + 0.5f);
	}

	/**
	 * Divides by sDensity and truncates without rounding: 10 px at density 1.5 gives 6.67,
	 * returned as 6.
	 */
	public static int px2sp(float pxValue) {
		return (int) (pxValue / sDensity);
	}

	/**
	 * Truncates the product without rounding, so 7 sp at density 1.5 gives 10.5, returned as 10
	 * px.
	 */
	public static int sp2px(float spValue) {
		return (int) (sDensity * spValue);
	}

    /**
     * A null context or null resources leaves every field unchanged. sTouchSlop is read in its own
     * try block, so a failing ViewConfiguration lookup keeps its previous value (15 by default)
     * while the metrics are still refreshed.
     */
    public static void resetDensity(Context context) {
        if (context != null && context.getResources() != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            sDensity = dm.density;
            sFontDensity = dm.scaledDensity;
            sWidthPixels = dm.widthPixels;
            sHeightPixels = dm.heightPixels;
            sDensityDpi = dm.densityDpi;

            try {
                ViewConfiguration conf = ViewConfiguration.get(context);
                if (conf != null) {
                    sTouchSlop = conf.getScaledTouchSlop();
                }
            } catch (Throwable e) {

            }
        }
    }

    /**
     * 设置alpha通道
     *
     * @param color
     * @param alpha
     * @return
     */
    public static int setColorAlpha(int color, int alpha){
        // Clamps to 0..255 so an out-of-range alpha cannot spill into the color channels; the RGB
        // bits of color are kept.
        if(alpha < 0){
            alpha = 0;
        }else if(alpha > 255){
            alpha = 255;
        }
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int setColorAlpha(int color, float alpha){
        // Maps 0..1 to 0..255 by truncation, so 0.5 gives 127; values outside 0..1 are clamped by
        // the int overload.
        return setColorAlpha(color, (int)(alpha * 255));
    }

	/**
	 * 把Drawable转成Bitmap格式
	 *
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		// Renders at intrinsic size, so a drawable without one (intrinsic -1) makes createBitmap
		// throw IllegalArgumentException. setBounds below also changes the caller's drawable
		// bounds.
		int h = drawable.getIntrinsicHeight();
		int w = drawable.getIntrinsicWidth();
		// Opaque drawables use the 16-bit RGB_565 config, which halves memory; anything with
		// transparency needs ARGB_8888.
		Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap newb = Bitmap.createBitmap(w, h, config); // 创建一个新的空bitmap

		Canvas canvas = new Canvas(newb); // 创建一个bitmap类型的画布
		drawable.setBounds(0, 0, w, h); // 设置drawable的边界
		drawable.draw(canvas);
		return newb;
	}

	/**
	 * 改变Drawable大小
	 * 
	 * @param newHeight
	 * @param newWidth
	 * @return
	 */
	public static Drawable zoomDrawable(Context context, Drawable drawable, int newHeight, int newWidth) {
		// Turns target pixel sizes into scale factors: a 48x48 icon asked for 96 wide and 72 high
		// gets 2.0 and 1.5. Height comes before width in the parameters.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;
		return zoomDrawable(context, drawable, scaleWidth, scaleHeight);
	}

	/**
	 * 缩放Drawable
	 * 
	 * @param drawable
	 * @param scaleWidth
	 * @param scaleHeight
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Drawable zoomDrawable(Context context, Drawable drawable, float scaleWidth, float scaleHeight) {
		// The source bitmap is rendered at intrinsic size, so width and height cover all of it;
		// the filtered createBitmap then yields about width*scaleWidth by height*scaleHeight.
		int height = drawable.getIntrinsicHeight();
		int width = drawable.getIntrinsicWidth();
		Bitmap oldbmp = drawable2Bitmap(drawable); // drawable转换成bitmap
		Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象
		matrix.postScale(scaleWidth, scaleHeight); // 缩放图片动作
		Bitmap bitmap = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);// 创建新图片
		return new BitmapDrawable(context.getResources(), bitmap);
	}

    /**
     * 模糊图像
     *
     * @param bitmap
     * @param radius
     */
    static void boxBlur(int[] bitmap, int[] output, int w, int h, int radius) {

        // A negative radius leaves both arrays untouched. The horizontal pass writes into output
        // and the vertical pass writes back into bitmap, so the result ends up in the input array
        // and output is only scratch.
        if (radius < 0) {
            return;
        }
        boxBlurH(bitmap, output, w, h, radius);
        boxBlurV(output, bitmap, w, h, radius);
    }

    private static void boxBlurH(int[] input, int[] output, int w, int h, int radius) {
        for (int i = 0; i < h; i++) {
            // Running channel sums for one row; alpha is not summed, and every output pixel is
            // written fully opaque.
            int tr = 0, tg = 0, tb = 0;

            int li = i * w;
            // Primes the window with the first radius pixels so the first output already includes
            // its right-hand neighbours.
            for (int k = 0; k < radius; k++) {
                int c = input[li + k];
                int cr = (c & 0xff0000) >> 16;
                int cg = (c & 0xff00) >> 8;
                int cb = (c & 0xff);
                tb += cb;
                tg += cg;
                tr += cr;
            }
            int total = radius;
            // Left edge: the window grows from radius+1 to 2*radius+1 pixels, and each average
            // divides by the current count. Reading li+j+radius assumes the row has more than
            // 2*radius pixels.
            for (int j = 0; j <= radius; j++) {
                total++;
                int c = input[li + j + radius];
                int cr = (c & 0xff0000) >> 16;
                int cg = (c & 0xff00) >> 8;
                int cb = (c & 0xff);
                tb += cb;
                tg += cg;
                tr += cr;
                float mx = 1.0f / (total * 1.0f);
                int color = 0xff000000 | ((int) (tr * mx) << 16) | ((int) (tg * mx) << 8) | ((int) (tb * mx));
                output[li + j] = color;
            }

            float mx = 1.0f / (total * 1.0f);

            // Interior: the window holds a constant 2*radius+1 pixels, so one pixel leaves and one
            // enters per step and mx is reused. With radius 1 each output is a three-pixel sum
            // times 1/3; with radius 0 the row is copied unchanged.
            for (int j = radius + 1; j < w - radius; j++) {
                int c1 = input[li + j - 1 - radius];
                int cr1 = (c1 & 0xff0000) >> 16;
                int cg1 = (c1 & 0xff00) >> 8;
                int cb1 = (c1 & 0xff);

                int c2 = input[li + j + radius];
                int cr2 = (c2 & 0xff0000) >> 16;
                int cg2 = (c2 & 0xff00) >> 8;
                int cb2 = (c2 & 0xff);

                tb += cb2 - cb1;
                tg += cg2 - cg1;
                tr += cr2 - cr1;

                int color = 0xff000000 | ((int) (tr * mx) << 16) | ((int) (tg * mx) << 8) | ((int) (tb * mx));
                output[li + j] = color;
            }

            // Right edge: no pixel enters and the leftmost one leaves, so the divisor shrinks back
            // toward radius+1.
            for (int j = w - radius; j < w; j++) {
                total--;
                int c = input[li + j - 1 - radius];
                int cr = (c & 0xff0000) >> 16;
                int cg = (c & 0xff00) >> 8;
                int cb = (c & 0xff);
                tb -= cb;
                tg -= cg;
                tr -= cr;
                float xmx = 1.0f / (total * 1.0f);
                int color = 0xff000000 | ((int) (tr * xmx) << 16) | ((int) (tg * xmx) << 8) | ((int) (tb * xmx));
                output[li + j] = color;
            }
        }
    }

    /**
     * Same sliding window as boxBlurH, run down each column with stride w, so it needs more than
     * 2*radius rows.
     */
    private static void boxBlurV(int[] input, int[] output, int w, int h, int radius) {
        for (int i = 0; i < w; i++) {
            int tr = 0, tg = 0, tb = 0;

            for (int k = 0; k < radius; k++) {
                int c = input[i + k * w];
                int cr = (c & 0xff0000) >> 16;
                int cg = (c & 0xff00) >> 8;
                int cb = (c & 0xff);
                tb += cb;
                tg += cg;
                tr += cr;
            }
            int total = radius;
            for (int j = 0; j <= radius; j++) {
                total++;
                int c = input[i + (j + radius) * w];
                int cr = (c & 0xff0000) >> 16;
                int cg = (c & 0xff00) >> 8;
                int cb = (c & 0xff);
                tb += cb;
                tg += cg;
                tr += cr;
                float mx = 1.0f / (total * 1.0f);
                int cola = (0xff000000);
                int colr = ((int) (tr * mx) << 16);
                int colg = ((int) (tg * mx) << 8);
                int colb = ((int) (tb * mx));
                output[i + j * w] = cola | colr | colg | colb;
            }
            float mx = 1.0f / (total * 1.0f);
            for (int j = radius + 1; j < h - radius; j++) {
                int c1 = input[i + (j - radius - 1) * w];
                int cr1 = (c1 & 0xff0000) >> 16;
                int cg1 = (c1 & 0xff00) >> 8;
                int cb1 = (c1 & 0xff);
                int c2 = input[i + (j + radius) * w];
                int cr2 = (c2 & 0xff0000) >> 16;
                int cg2 = (c2 & 0xff00) >> 8;
                int cb2 = (c2 & 0xff);
                tb += cb2 - cb1;
                tg += cg2 - cg1;
                tr += cr2 - cr1;
                int cola = (0xff000000);
                int colr = (((int) (tr * mx)) << 16);
                int colg = ((int) (tg * mx) << 8);
                int colb = ((int) (tb * mx));

                output[i + j * w] = cola | colr | colg | colb;
            }

            for (int j = h - radius; j < h; j++) {
                total--;
                int c = input[i + (j - radius - 1) * w];
                int cr = (c & 0xff0000) >> 16;
                int cg = (c & 0xff00) >> 8;
                int cb = (c & 0xff);
                tb -= cb;
                tg -= cg;
                tr -= cr;
                float xmx = 1.0f / (total * 1.0f);
                int cola = (0xff000000);
                int colr = ((int) (tr * xmx) << 16);
                int colg = ((int) (tg * xmx) << 8);
                int colb = ((int) (tb * xmx));
                output[i + j * w] = cola | colr | colg | colb;
            }
        }
    }

    /**
     * Chooses n odd box widths whose repeated use approximates a Gaussian: m boxes get wl and the
     * rest wl+2. For radius 10, sigma is about 3.89 and wIdeal about 181.7; sqrt(181.7/3 + 1) is
     * about 7.85, so wl = 7 and wu = 9. m = round(-58.3 / -32) = 2, giving boxes 7, 7, 9.
     */
    private static void boxesForGauss(float sigma, int[] boxes, int n) {
        double wIdeal = (12.0 * sigma * sigma);
        int wl = (int) Math.floor((float) Math.sqrt(wIdeal / n + 1));
        // Box widths must be odd so each window is centred on its pixel.
        if (wl % 2 == 0)
            wl--;
        int wu = wl + 2;
        int m = Math.round((float) (wIdeal - n * wl * wl - n * 4 * wl - 3 * n) / (-wl * 4 - 4));

        for (int i = 0; i < n; i++)
            boxes[i] = (i < m ? wl : wu);
    }

    /**
     * 模糊图像像素数组
     *
     * @param bitmap
     * @param radius 模糊系数
     */
    private static void doFakeGaussBlur(int[] bitmap, int w, int h, int radius) {
        float sigma = radius * 1.0f / 2.57f;
        int n = 3;
        int[] boxes = new int[n];
        boxesForGauss(sigma, boxes, n);

        // One scratch array serves all three passes, and each pass reads the previous result from
        // bitmap because boxBlur leaves its result there. Widths 7, 7, 9 become radii 3, 3, 4.
        int[] output = new int[w * h];
        boxBlur(bitmap, output, w, h, (boxes[0] - 1) / 2);
        boxBlur(bitmap, output, w, h, (boxes[1] - 1) / 2);
        boxBlur(bitmap, output, w, h, (boxes[2] - 1) / 2);

    }

    /**
     * Works on the pixel copy filled by getPixels, so the source bitmap is not modified. The
     * result is a new ARGB_8888 bitmap whose pixels are all opaque, because the box passes discard
     * alpha.
     */
    public static Bitmap fakeGaussBlur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        doFakeGaussBlur(pixels, width, height, radius);
        outBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return outBitmap;
    }

}
