/*
 * Draws one twinkling white star per object in a scene. initRandom fixes its position, size and
 * phase once, and drawFrame turns the current time into a scale that drives both the star's size
 * and its opacity. initRandom must run before drawing: until then mSize is 0 and drawFrame draws
 * nothing.
 */
package a.zero.antivirus.security.function.batterysaver.anim;

import a.zero.antivirus.security.anim.AnimObject;
import a.zero.antivirus.security.anim.AnimScene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Random;

/**
 * A four-pointed star that twinkles at a random place in the upper part of a "done" scene.
 */
public class AnimDoneStar extends AnimObject {

    private static final long PERIOD_MS = 1200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mX;
    private float mY;
    private float mSize;
    private long mPhase;

    public AnimDoneStar(AnimScene scene) {
        super(scene);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Places the star; index spreads the stars across the width and their twinkles in time.
     */
    public void initRandom(Random random, int width, int height, int index) {
        float slot = width / 3f;
        // Each index owns one third of the width, and the star lands in the middle 60% of that
        // third; e.g. width 900 and index 4 give slot 300 and x between 360 and 540.
        mX = slot * (index % 3) + slot * (0.2f + 0.6f * random.nextFloat());
        mY = height * (0.15f + 0.35f * random.nextFloat());
        mSize = Math.max(width, 1) / 40f * (0.6f + 0.8f * random.nextFloat());
        // Indexes 0, 1 and 2 start 0, 400 and 800 ms into the 1200 ms period, plus 0-399 ms at
        // random; index 3 starts at 1200, the same as index 0 within the period.
        mPhase = index * PERIOD_MS / 3 + random.nextInt((int) (PERIOD_MS / 3));
    }

    @Override
    protected void drawFrame(Canvas canvas, int width, int height, long currentTime, long frameTime) {
        if (mSize <= 0) {
            return;
        }
        float t = ((currentTime + mPhase) % PERIOD_MS) / (float) PERIOD_MS;
        // grows and shrinks once a period
        float scale = (float) Math.sin(Math.PI * t);
        float r = mSize * scale;
        float w = r / 4f;
        mPath.reset();
        mPath.moveTo(mX, mY - r);
        mPath.lineTo(mX + w, mY - w);
        mPath.lineTo(mX + r, mY);
        mPath.lineTo(mX + w, mY + w);
        mPath.lineTo(mX, mY + r);
        mPath.lineTo(mX - w, mY + w);
        mPath.lineTo(mX - r, mY);
        mPath.lineTo(mX - w, mY - w);
        mPath.close();
        mPaint.setAlpha((int) (255 * scale));
        canvas.drawPath(mPath, mPaint);
    }
}
