/*
 * Shows the CPU cooling animation screen. On create it reads the start temperature, end
 * temperature and unit from the intent and posts them on the global event bus as a
 * CpuCleanAnimStartEvent. Back from the system button or the title bar is ignored while the
 * BackPressedGuarder refuses it. The guard restarts on every resume. The animation view holder is
 * destroyed once, on whichever of back or onDestroy comes first.
 */
package a.zero.antivirus.security.function.cpu.activity;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.cpu.anim.CpuAnimViewHolder;
import a.zero.antivirus.security.function.cpu.donepage.BackPressedGuarder;
import a.zero.antivirus.security.function.cpu.event.CpuCleanAnimStartEvent;
import a.zero.antivirus.security.privacy.PrivacyGuardActivity;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class CpuCleanAnimActivity extends PrivacyGuardActivity implements CommonTitle.OnBackListener {
    /**
     * Built with 2000 and restarted in onResume; canBack decides whether a back request is
     * honoured.
     */
    private final BackPressedGuarder mBackPressedGuarder = new BackPressedGuarder(2000);
    private CpuAnimViewHolder mCpuAnimView;
    private int mStartTemp = 0;
    private int mEndTemp = 0;
    /**
     * getStringExtra returns null when the extra is absent, so this can become null after
     * onCreate.
     */
    private String mTempUnit = "";

    private static final String INTENT_EXTRA_START_TEMP = "intent_extra_start_temp";
    private static final String INTENT_EXTRA_END_TEMP = "intent_extra_end_temp";
    private static final String INTENT_EXTRA_TEMP_UNIT = "intent_extra_temp_unit";

    /**
     * 可通过这个方法获取CPU降温动画Activity的Intent
     */
    public static Intent getStartIntent(Context context, int startTemp, int endTemp, String tempUnit) {
        // Builds on the plain intent, so the NEW_TASK rule for non-Activity contexts applies here
        // too.
        Intent intent = CpuCleanAnimActivity.getStartIntent(context);
        intent.putExtra(INTENT_EXTRA_START_TEMP, startTemp);
        intent.putExtra(INTENT_EXTRA_END_TEMP, endTemp);
        intent.putExtra(INTENT_EXTRA_TEMP_UNIT, tempUnit);
        return intent;
    }

    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, CpuCleanAnimActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onBackClick() {
        // Handles back from the title bar, which is wired to this activity in onCreate.
        if (!mBackPressedGuarder.canBack()) {
            return;
        }
        // Destroys the view before finishing. Because the field is then nulled, the later
        // onDestroy call does nothing more.
        checkDestroyCpuAnimView();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!mBackPressedGuarder.canBack()) {
            return;
        }
        // Unlike onBackClick, the default back handling runs first and the view is cleaned up
        // after.
        super.onBackPressed();

        checkDestroyCpuAnimView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutInflater layoutInflater = LayoutInflater.from(this);
        View animContentView = CpuAnimViewHolder.createView(layoutInflater, null, false);
        mCpuAnimView = new CpuAnimViewHolder(this, animContentView, 1);
        // Routes the animation view's title-bar back to onBackClick.
        mCpuAnimView.setOnBackListener(this);
        setContentView(mCpuAnimView.getContentView());

        Intent intent = getIntent();
        // With no extras the event is still posted, carrying temperatures of 0 and a null unit.
        if (intent != null) {
            Loger.i("cpuCooler", "进入到cpu降温过程页动画");
            mStartTemp = intent.getIntExtra(INTENT_EXTRA_START_TEMP, 0);
            mEndTemp = intent.getIntExtra(INTENT_EXTRA_END_TEMP, 0);
            mTempUnit = intent.getStringExtra(INTENT_EXTRA_TEMP_UNIT);
            Loger.i("cpuCooler", "开始温度：" + mStartTemp + " 结束温度：" + mEndTemp + " 单位：" + mTempUnit);
            MainApplication.getGlobalEventBus().post(new CpuCleanAnimStartEvent(mStartTemp, mEndTemp, mTempUnit));
        }
    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip both back paths, such as the system ending the activity.
        checkDestroyCpuAnimView();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarted on each resume, so the guard period begins again whenever the screen returns
        // to the front.
        mBackPressedGuarder.startGuard();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Idempotent: the null check and reset let every exit path call this safely more than once.
     */
    private void checkDestroyCpuAnimView() {
        if (mCpuAnimView != null) {
            mCpuAnimView.onDestroy();
            mCpuAnimView = null;
        }
    }
}
