/*
 * Adds the permission detail fragment into R.id.container when asked for group 1; any other group
 * value does nothing. The inherited startFragment hook is left empty, so startFragmentByGroup is
 * the way this manager shows a fragment.
 */
package a.zero.antivirus.security.function.scan.permission;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class PermissionDetailManager extends BaseFragmentManager {
    private FragmentManager mManager;

    public PermissionDetailManager(FragmentActivity activity) {
        super(activity);
        mManager = getSupportFragmentManager();
    }

    @Override
    protected void startFragment(BaseFragment to, Class<? extends BaseFragment> from, Bundle bundle) {

    }

    /**
     * A transaction is begun for every value but committed only for group 1.
     * commitAllowingStateLoss lets the add go through even after the activity has saved its state.
     */
    public void startFragmentByGroup(int group) {
        FragmentTransaction transaction = mManager.beginTransaction();
        switch (group) {
            case 1: // app group
                PermissionDetailFragment appFragment = PermissionDetailFragment.newInstance();
                // The fragment's simple class name is used as its tag in the container.
                transaction.add(R.id.container, appFragment, appFragment.getClass().getSimpleName());
                transaction.commitAllowingStateLoss();
                break;

            default:
                break;
        }
    }
}
