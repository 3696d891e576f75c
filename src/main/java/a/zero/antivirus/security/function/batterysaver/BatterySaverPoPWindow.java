/*
 * Shows a battery-drain reminder as a floating window added directly to the WindowManager,
 * centered and full width, built from an inflated BatterySavePopLayout. The constructor prepares
 * the window parameters and the view. show adds the view and dismiss removes it, with mHasWindow
 * keeping the add and the remove paired. Clicks and the back key either toggle the "no more"
 * option, open the battery analyzing screen, save a never-pop preference, or close the window. If
 * inflation fails the view is never built and show does nothing.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.Html;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class BatterySaverPoPWindow extends ViewHolder implements View.OnClickListener{
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * True only between a show and the next dismiss; it guards against adding the view twice or
     * removing it when it is not attached.
     */
    private boolean mHasWindow = false;
    private long mTimeFromUnlock2Pop = 0;
    /**
     * Set when inflation fails; mContentView then stays null, so show must not add anything.
     */
    private boolean mIsCrash = false;
    private BatterySavePopLayout mContentView;


    public BatterySaverPoPWindow(Context context, int hour, int minute, int leftBattery, long duration) {
        super();
        // Uses the application context, which is why the click handler must add
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        this.mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        initWindowPara();
        initView(hour, minute, leftBattery);
        mTimeFromUnlock2Pop = duration;
    }

    private void initView(int hour, int minute, int leftBattery){
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            setContentView(inflater.inflate(R.layout.battery_saver_quick_consumption_pop_window, null));
        } catch (InflateException e) {
            Loger.i("BatterySaverPoPWindow","exception");
            mIsCrash = true;
        }

        if(mIsCrash){
            return;
        }

        mContentView = (BatterySavePopLayout) getContentView();
        // Lets the view take focus so the key listener below receives the back key; the window
        // flags don't include FLAG_NOT_FOCUSABLE.
        mContentView.setFocusableInTouchMode(true);
        mContentView.getPopWindowOptimizeTv().setText(mContext.getResources().getString(R.string.battery_pop_window_optimize_btn_text));
        mContentView.getPopWindowTitle().setText(mContext.getResources().getString(R.string.battery_pop_window_title));
        mContentView.getNoMoreShowTv().setText(mContext.getResources().getString(R.string.battery_pop_window_no_longer));

        // The format arguments go in as minute, hour, then battery left; Html.fromHtml renders any
        // markup in the resulting string.
        String tipText = mContext.getResources().getString(R.string.battery_pop_window_tip_text, minute, hour, leftBattery);
        mContentView.getPopWindowTipTv().setText(Html.fromHtml(tipText));
        mContentView.getPopWindowMenu().setOnClickListener(this);
        mContentView.getZoomView().setOnClickListener(this);
        mContentView.getPopWindowClose().setOnClickListener(this);
        mContentView.getNoMoreShowTv().setOnClickListener(this);
        mContentView.getPopWindowOptimizeTvLayout().setOnClickListener(this);
        mContentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on release first hides the "no more" option if it is shown, and closes the
                // window only otherwise; returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Loger.i("SecurityBatteryManager", "监听到返回按键");
                    if (mContentView.getNoMoreShowTv().getVisibility() == View.VISIBLE) {
                        mContentView.getNoMoreShowTv().setVisibility(View.GONE);
                    } else {
                        dismiss();
                    }
                }
                return false;
            }
        });
    }

    private void initWindowPara() {
        // The window type depends on the OS: TYPE_APPLICATION_OVERLAY from Oreo, TYPE_TOAST from
        // KitKat, TYPE_PHONE before that. FLAG_NOT_TOUCH_MODAL lets touches outside the window
        // reach whatever lies behind it.
        mLayoutParams
                = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Machine.HAS_OREO ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : Machine.HAS_SDK_KITKAT ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        mLayoutParams.gravity = Gravity.CENTER;
    }

    public void dismiss() {
        if (mHasWindow) {
            mHasWindow = false;
            // The two animated child views are told to end before the view leaves the window.
            mContentView.getBatterySaverPopCharging().setEndFlag(true);
            mContentView.getBatterySaverPopFlyView().setEnd(true);
            mWindowManager.removeView(mContentView);
        }
    }

    @Override
    public void onClick(View v) {

        // Views are matched by id against the layout's own children; a click on any other view is
        // ignored.
        if(v.getId() == mContentView.getPopWindowOptimizeTvLayout().getId()){
            Intent intent = new Intent(mContext, BatterySaverAnalyzingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            dismiss();
        }else if(v.getId() == mContentView.getNoMoreShowTv().getId()){
            Loger.i("SecurityBatteryManager", "点击No More Remind " + mContentView.getNoMoreShowTv().getId());
            // Storing true for this key records that the reminder should not show again; the
            // window closes right after.
            LauncherModel.getInstance().getSharedPreferencesManager().commitBoolean("key_quick_consumption_pop_window_never_pop",true);
            dismiss();
        }else if(v.getId() == mContentView.getPopWindowClose().getId()){
            dismiss();
        }else if(v.getId() == mContentView.getZoomView().getId()){
            // Tapping the zoom view only hides an open "no more" option and never closes the
            // window.
            if (mContentView.getNoMoreShowTv().getVisibility() == View.VISIBLE) {
                mContentView.getNoMoreShowTv().setVisibility(View.GONE);
            }
        }else if(v.getId() == mContentView.getPopWindowMenu().getId()){
            // The menu button toggles the "no more" option between shown and hidden.
            if (mContentView.getNoMoreShowTv().getVisibility() != View.VISIBLE) {
                mContentView.getNoMoreShowTv().setVisibility(View.VISIBLE);
            }else {
                mContentView.getNoMoreShowTv().setVisibility(View.GONE);
            }
        }
    }

    public void show() {
        if (mIsCrash) {
            return;
        }
        // Adding a view that is already attached would throw, so the flag allows one add per
        // dismiss.
        if (!mHasWindow) {
            mHasWindow = true;
            mWindowManager.addView(mContentView, mLayoutParams);
        }

    }

}
