/*
 * Adds an IntruderMainFragment to the main content container as soon as the manager is
 * constructed. Every fragment start request is routed to AppLockImageShareFragment in that same
 * container.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.function.applock.activity.fragment.AppLockImageShareFragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class IntruderMainManager extends BaseFragmentManager {

    public IntruderMainManager(FragmentActivity activity) {
        super(activity);
        createFragment();
    }

    private void createFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        IntruderMainFragment fragment = new IntruderMainFragment();
        transaction.add(R.id.intruder_main_fragment_content, fragment);
        // A plain commit throws if the activity state has already been saved, unlike
        // commitAllowingStateLoss.
        transaction.commit();
    }

    @Override
    protected void startFragment(BaseFragment fromFragment, Class<? extends BaseFragment> toClass, Bundle args) {
        AppLockImageShareFragment.startFragment(R.id.intruder_main_fragment_content, args, getSupportFragmentManager());
    }

}
