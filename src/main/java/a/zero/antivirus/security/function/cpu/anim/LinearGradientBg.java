/*
 * Fills the layer's draw rect with a diagonal two-colour gradient from the top-left corner to the
 * bottom-right. Bounds and shader are rebuilt whenever the draw size changes, and each frame just
 * draws the prepared drawable.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.anim.AnimLayer;
import a.zero.antivirus.security.anim.AnimScene;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * <br>类描述: 线性渐变背景
 */
public class LinearGradientBg extends AnimLayer {

	/**
	 * 背景
	 */
	private final ShapeDrawable mGradientDrawable;
	/**
	 * 渐变颜色
	 */
	private int[] mColors;

	public LinearGradientBg(AnimScene animScene, int startColor, int endColor) {
		super(animScene);
		mColors = new int[2];
		mColors[0] = startColor;
		mColors[1] = endColor;
		mGradientDrawable = new ShapeDrawable(new RectShape());
	}

	@Override
	public void drawFrame(Canvas canvas, int width, int height, long totalTime,
			long frameTime) {
		// Until onDrawRectChanged has run, the drawable has empty bounds and no shader, so nothing
		// shows.
		mGradientDrawable.draw(canvas);
	}

	@Override
	protected void onDrawRectChanged(int width, int height) {
		super.onDrawRectChanged(width, height);
		mGradientDrawable.setBounds(0, 0, width, height);
		// The gradient line spans the whole rect, so startColor lands at (0,0) and endColor at
		// (width,height).
		Shader shader = new LinearGradient(0, 0, width, height, mColors[0],
				mColors[1], Shader.TileMode.CLAMP); // 单向渐变
		mGradientDrawable.getPaint().setShader(shader);
	}

}
