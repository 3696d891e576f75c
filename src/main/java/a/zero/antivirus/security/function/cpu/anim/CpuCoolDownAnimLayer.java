/*
 * Draws the cooling scene. A radial gradient background and a fan are fixed child layers. Fan
 * lines and snowflakes are spawned over time from the fan's centre, and a tip line and a
 * temperature reading are drawn on top. Each drawFrame first runs logic to prune finished fan
 * lines, reset finished snowflakes and spawn new ones, then draws the children, then the text. The
 * first CpuCleanAnimStartEvent from the global bus sets the temperature text and counts it down
 * from the start value to the end value over three seconds.
 */
package a.zero.antivirus.security.function.cpu.anim;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.anim.AnimScene;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.AnimatorObject;
import a.zero.antivirus.security.function.batterysaver.anim.RadialGradientBg;
import a.zero.antivirus.security.function.cpu.event.CpuCleanAnimStartEvent;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CpuCoolDownAnimLayer extends CpuAnimLayerGroup implements AnimatorObject {
    private CpuAnimFan mCpuAnimFan;

    private List<CpuAnimFanLine> mFanLines;
    private List<CpuAnimSnowFlower> mSnows;
    private Bitmap mSnowBitmap;
    /**
     * Fan lines spawn at most every 500 ms and snowflakes every 150 ms, timed by
     * System.currentTimeMillis rather than the frame time passed in.
     */
    private long mFanLineIntervalTime = 500;// 两个扇形创建的时间间隔
    private long mFanLineLastCreateTime;// 上一个风扇的创建时间
    private long mSnowIntervalTime = 150; // 两个雪花创建的时间间隔

    private long mSnowLastCreateTime;// 上一个雪花的创建时间
    private Random mRandom;
    // 底部显示的温度--跟着动画走的温度数字加单位
    private String mTemperText = "";
    private float mTemperTextWidth = 0;
    private float mTemperTextMarginTop = 0;
    private String mTemperUnit = "°";

    // 底部显示的提示文字
    private String mTipText = "";
    private float mTipTextWidth = 0;
    private float mTipTextMarginTop = 0;

    private Paint mTextPaint = null;

    private final float mDensity;// 屏幕密度

    /**
     * Once 12 snowflakes exist, no new ones are created; finished ones are reset instead, so the
     * list never grows past 12.
     */
    private static final int MAX_COUNT_SNOWS = 12;

    private RadialGradientBg mLinearGradientBg;

    public CpuCoolDownAnimLayer(AnimScene parentScene) {
        super(parentScene);
        MainApplication.getGlobalEventBus().register(this);

        mLinearGradientBg = new RadialGradientBg(mContext, mContext.getResources().getColor(R.color.safe_bg_light), mContext.getResources().getColor(R.color.safe_bg_deep));
        addAnimaLayer(mLinearGradientBg);
        // 创建风扇
        mCpuAnimFan = new CpuAnimFan(mContext);
        addAnimaLayer(mCpuAnimFan);
        // 创建风扇线
        mFanLines = new ArrayList<CpuAnimFanLine>();
        mRandom = new Random();
        // Back-dating the last creation time by one interval makes the first logic call spawn a
        // fan line at once; the same is done for snowflakes below.
        mFanLineLastCreateTime = System.currentTimeMillis() - mFanLineIntervalTime;

        // 创建雪花
        mSnows = new ArrayList<CpuAnimSnowFlower>();
        mSnowLastCreateTime = System.currentTimeMillis() - mSnowIntervalTime;
        mSnowBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cpu_anim_snow);

        mTipText = mContext.getString(R.string.cpu_anim_cooldown_process_tip_text);
        mTextPaint = new Paint();
        mTextPaint.setColor(mContext.getResources().getColor(R.color.white));
        mTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mDensity = mContext.getResources().getDisplayMetrics().density;
        // The shared paint is sized to 16 dp to measure the tip text and then to 40 dp to measure
        // the temperature text, which is still empty here, so its width is 0. drawText switches
        // the size again for each line.
        mTextPaint.setTextSize(16 * mDensity);
        mTipTextWidth = mTextPaint.measureText(mTipText);

        mTextPaint.setTextSize(40 * mDensity);
        mTemperTextWidth = mTextPaint.measureText(mTemperText);

        // Both baselines are fixed fractions of DrawUtil.sHeightPixels, not of the draw height: on
        // a 1920 px screen they come to 1478.4 and 1632.
        mTipTextMarginTop = DrawUtil.sHeightPixels * 0.77f;
        mTemperTextMarginTop = DrawUtil.sHeightPixels * 0.85f;
    }

    private void drawText(Canvas canvas, int w, int h) {
        mTextPaint.setTextSize(16 * mDensity);
        // Centred horizontally: with w = 1080 and a text width of 280, x = 400.
        canvas.drawText(mTipText, (w - mTipTextWidth) / 2, mTipTextMarginTop, mTextPaint);
        // The temperature line is skipped until the start event has filled in the text.
        if (!TextUtils.isEmpty(mTemperText)) {
            mTextPaint.setTextSize(40 * mDensity);
            canvas.drawText(mTemperText, (w - mTemperTextWidth) / 2, mTemperTextMarginTop, mTextPaint);
            Loger.i("cpuCooler", mTemperText);
        }
    }

    private void logic() {
        // 移除已结束的扇形线
        for (int i = mFanLines.size() - 1; i >= 0; i--) {
            if (mFanLines.get(i).hasEnded()) {
                removeAnimaLayer(mFanLines.get(i));
                mFanLines.remove(i);
            }
        }

        // 重置已结束的雪花
        for (int i = mSnows.size() - 1; i >= 0; i--) {
            if (mSnows.get(i).hasEnded()) {
                // Finished snowflakes are reset with new random values instead of removed, so
                // their layers stay in the group.
                mSnows.get(i).reset(mRandom);
            }
        }

        long frameTime = System.currentTimeMillis();
        // create fan line
        if (frameTime - mFanLineLastCreateTime >= mFanLineIntervalTime) {
            mFanLineLastCreateTime = frameTime;

            // Each fan line gets half the fan width and the fan's centre point.
            CpuAnimFanLine fanLine = new CpuAnimFanLine(mContext, mCpuAnimFan.getFanWidth() / 2, mCpuAnimFan.getCenterX(),
                    mCpuAnimFan.getCenterY());
            addAnimaLayer(fanLine);
            mFanLines.add(fanLine);
        }

        // create snow
        if (mSnows.size() < MAX_COUNT_SNOWS) {
            if (frameTime - mSnowLastCreateTime >= mSnowIntervalTime) {
                mSnowLastCreateTime = frameTime;

                CpuAnimSnowFlower snow = new CpuAnimSnowFlower(mContext, mRandom, mCpuAnimFan.getFanWidth() / 2,
                        mCpuAnimFan.getCenterX(), mCpuAnimFan.getCenterY(), mSnowBitmap);
                addAnimaLayer(snow);
                mSnows.add(snow);
            }
        }
    }

    @Override
    public void drawFrame(Canvas canvas, int w, int h, long currentTime, long frameStartTime) {
        // Logic runs before the children draw, so layers added this frame are drawn at once; the
        // text is drawn last, on top.
        logic();

        super.drawFrame(canvas, w, h, currentTime, frameStartTime);

        drawText(canvas, w, h);
    }

    @Override
    protected void onDrawRectChanged(int w, int h) {
        super.onDrawRectChanged(w, h);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(CpuCleanAnimStartEvent event) {
        // Unregistering at once means only the first start event is handled.
        MainApplication.getGlobalEventBus().unregister(this);
        // If either temperature is not positive, the text stays empty and no temperature is drawn.
        if (event.mEndTemp > 0 && event.mStartTemp > 0) {
            mTemperText = String.valueOf(event.mStartTemp) + event.mTempUnit;
            mTemperUnit = event.mTempUnit;
            // The width is measured once from the starting text and reused for centring while the
            // number changes.
            mTemperTextWidth = mTextPaint.measureText(mTemperText);
            // For example, going from 60 to 45 over 3000 ms with deceleration, each update
            // rewrites the text through setTemperText.
            ValueAnimator animator = ValueAnimator.ofInt(event.mStartTemp, event.mEndTemp);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int temper = (Integer) animation.getAnimatedValue();
                    setTemperText(temper);
                }
            });
            animator.setDuration(3000);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Uses the unit stored from the event, or "°" if none has arrived.
     */
    public void setTemperText(int temper) {
        mTemperText = String.valueOf(temper) + mTemperUnit;
    }
}
