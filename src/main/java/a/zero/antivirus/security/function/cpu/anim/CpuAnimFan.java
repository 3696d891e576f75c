/*
 * Draws a fan bitmap spinning about a point that is centred across the screen and sits at 40% of
 * screen height, scaled to 43.5% of screen width. Each frame advances the angle before drawing.
 * The centre and width getters let other objects place effects around the fan.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.anim.AnimObject;
import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

public class CpuAnimFan extends AnimObject {

	private Bitmap mFanBitmap = null;
	private int mX = 0;
	private int mY = 0;
	private int mCenterX = 0;
	private int mCenterY = 0;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private int mAngel = 0;
	private int mAngelSpeed = 10;
	private int mFanWidth = 0;
	private Rect mDrawSrcRect = null;
	private Rect mDrawDstRect = null;

	public CpuAnimFan(AnimScene scene) {
		super(scene);
		mFanBitmap = BitmapFactory.decodeResource(scene.getResources(), R.drawable.cpu_anim_fan);
		mScreenWidth = DrawUtil.sWidthPixels;
		mScreenHeight = DrawUtil.sHeightPixels;
		// On a 1080x1920 screen this gives width 469, left 305, top 768 - 234 = 534 and centre
		// (540, 768); the square destination scales the bitmap to 469x469.
		mFanWidth = (int) (mScreenWidth * 0.435f);
		mX = (mScreenWidth - mFanWidth) / 2;
		mY = (int) (mScreenHeight * 0.4f - mFanWidth / 2);
		mCenterX = mScreenWidth / 2;
		mCenterY = (int) (mScreenHeight * 0.4f);
		mAngel = 0;
		mDrawSrcRect = new Rect(0, 0, mFanBitmap.getWidth(), mFanBitmap.getHeight());
		mDrawDstRect = new Rect(mX, mY, mX + mFanWidth, mY + mFanWidth);
	}

	private void logic() {
		// The angle moves 10 degrees per drawn frame rather than per elapsed time, so spin speed
		// follows the frame rate; the modulo keeps the angle in 0..350.
		mAngel += mAngelSpeed;
		mAngel %= 360;
	}

	@Override
	protected void drawFrame(Canvas canvas, int x, int y, long currentTime, long elapsedTime) {
		logic();
		// The rotation is about the fan centre and restore undoes it, so objects drawn later in
		// the frame are not rotated.
		canvas.save();
		canvas.rotate(mAngel, mCenterX, mCenterY);
		canvas.drawBitmap(mFanBitmap, mDrawSrcRect, mDrawDstRect, null);
		canvas.restore();
	}

	public int getCenterX() {
		return mCenterX;
	}

	public int getCenterY() {
		return mCenterY;
	}

	public int getFanWidth() {
		return mFanWidth;
	}

}
