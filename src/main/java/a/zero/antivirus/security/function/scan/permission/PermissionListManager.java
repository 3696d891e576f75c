/*
 * Switches the fragment in the activity's scrollView container between the app list and the
 * permission group view. The inherited startFragment hook is left empty, so fragments change only
 * through startFragmentByGroup. Each call there begins one transaction and commits it immediately.
 */
package a.zero.antivirus.security.function.scan.permission;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class PermissionListManager extends BaseFragmentManager {
    private FragmentManager mManager;

    public PermissionListManager(FragmentActivity activity) {
        super(activity);
        mManager = getSupportFragmentManager();
    }

    @Override
    protected void startFragment(BaseFragment baseFragment, Class<? extends  BaseFragment> clazz,
            Bundle bundle) {

    }

    /**
     * useBack does double duty: it is passed as the list fragment's from-permission flag and also
     * decides whether Back can undo the replacement. The group fragment is never added to the back
     * stack. Commits allow state loss, so a switch made after the activity saved its state may be
     * lost on restore.
     */
    public void startFragmentByGroup(int grouptype, boolean useBack) {
        FragmentTransaction fragmentTransaction = mManager.beginTransaction();

        // 1: grouped by app, 2: grouped by permission
        if (1 == grouptype) {
            PermissionListFragment listFragment = PermissionListFragment.newInstance(useBack);
            fragmentTransaction.replace(R.id.scrollView, listFragment, listFragment.getClass().getSimpleName());

            if (useBack) {
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commitAllowingStateLoss();
        } else if (2 == grouptype) {
            PermissionGroupFragment groupFragment = PermissionGroupFragment.newInstance();
            fragmentTransaction.replace(R.id.scrollView, groupFragment, groupFragment.getClass().getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
