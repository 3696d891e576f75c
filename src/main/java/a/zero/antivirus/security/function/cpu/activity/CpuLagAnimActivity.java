/*
 * Shows the CPU cooldown animation screen. onCreate builds a CpuAnimViewHolder (third argument 3),
 * shows its title and ad layout, and uses its view as the content view. The title back button, the
 * back key and onDestroy all release the holder through checkDestroyCpuAnimView.
 */
package a.zero.antivirus.security.function.cpu.activity;

import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.function.cpu.anim.CpuAnimViewHolder;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 过程动画-->降温
 *
 */
public class CpuLagAnimActivity extends BaseActivity implements CommonTitle.OnBackListener {

    private CpuAnimViewHolder mCpuAnimView;

    /**
     * Builds an explicit intent for this screen; CpuAnimController.startCpuLagAnim launches it
     * with this intent.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, CpuLagAnimActivity.class);
        if (!(context instanceof Activity)) {
            // 如果context不是activity类型，那么我们需要添加FLAG_ACTIVITY_NEW_TASK这个标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Releases the holder and nulls the field, so the later calls made on the same exit (back,
     * then onDestroy) do nothing.
     */
    private void checkDestroyCpuAnimView() {
        if (mCpuAnimView != null) {
            mCpuAnimView.onDestroy();
            mCpuAnimView = null;
        }
    }

    @Override
    public void onBackClick() {
        // Destroys the animation before finish() so it stops at once rather than when onDestroy
        // runs.
        checkDestroyCpuAnimView();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        checkDestroyCpuAnimView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // cpu降温视图
        LayoutInflater inflater = LayoutInflater.from(this);
        // createView inflates with no parent and without attaching; setContentView below is what
        // places the view on screen.
        mCpuAnimView = new CpuAnimViewHolder(this, CpuAnimViewHolder.createView(inflater, null, false), 3);
        mCpuAnimView.setOnBackListener(this);
        mCpuAnimView.setCommonTitleVisibility(View.VISIBLE);
        mCpuAnimView.showAdLayout();

        setContentView(mCpuAnimView.getContentView());
        Loger.i("cpuCooler", "进入到cpu卡顿过程动画");
    }

    @Override
    protected void onDestroy() {
        checkDestroyCpuAnimView();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
