/*
 * Sets up the battery-saver activity's content: the constructor calls init, which sets the layout
 * and adds one BatterySaverFragment to its container, tagged with the fragment's class name.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * <br>类描述:电池优化Fragment管理器
 */
public class BatterySaverFragmentManager extends BaseFragmentManager {

    public BatterySaverFragmentManager(BatterySaverActivity activity) {
        super(activity);
        init();
    }

    public void init() {
        mActivity.setContentView(R.layout.activity_memory_boosting);
        BatterySaverFragment fragment = new BatterySaverFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.activity_memory_boosting_fragment_container, fragment, BatterySaverFragment.class.getName());
        // commitAllowingStateLoss avoids the exception a plain commit throws once the activity's
        // state has been saved, at the cost of losing this add if that state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void startFragment(BaseFragment presentFragment,
                                 Class<? extends BaseFragment> targetFragmentClass, Bundle bundle) {

    }


}
