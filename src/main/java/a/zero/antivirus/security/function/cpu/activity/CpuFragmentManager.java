/*
 * Hosts the CPU cooling screen in its own activity: the constructor sets the layout and adds a
 * single CpuFragment, and closing that fragment also closes the activity with no exit animation.
 */
package a.zero.antivirus.security.function.cpu.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

public class CpuFragmentManager extends BaseFragmentManager {
    final CpuFragment mCpuFragment;

    public CpuFragmentManager(CpuActivity activity) {
        super(activity);
        activity.setContentView(R.layout.activity_cpu_main);
        mCpuFragment = new CpuFragment();
       
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is added under its class name as tag, and commitAllowingStateLoss lets the
        // commit go through even after the activity state has been saved.
        beginTransaction.add(R.id.activity_cpu_main_fragment_container, mCpuFragment, CpuFragment.class.getName());
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void startFragment(BaseFragment targetFragment,
            Class<? extends BaseFragment> currentFragment, Bundle bundle) {
     // nothing to do, because CpuFragment is never to start other fragment
    }

    @Override
    protected void finishFragment(BaseFragment currentFragment) {
        // Only the CPU fragment ends the whole activity; overridePendingTransition(0, 0) turns off
        // the exit animation.
        if (CpuFragment.class.equals(currentFragment.getClass())) {
            super.finishFragment(mCpuFragment);
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        } else {
            super.finishFragment(currentFragment);
        }
    }
}
