/*
 * Static helpers that run fragment transactions through the support FragmentManager taken from a
 * BaseFragmentManager. addMainFragment sets the activity's content to the common layout and adds
 * the first fragment without a back stack entry. startFragment adds further fragments into that
 * same container, optionally on the back stack. showFragment shows a hidden fragment again and
 * passes it new arguments. Each transaction is committed allowing state loss and named by the
 * fragment's class name.
 */
package a.zero.antivirus.security.activity.fragment;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseFragmentActivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentManagerHelper {

    public static void addMainFragment(BaseFragmentManager baseFragmentManager,
            BaseFragmentActivity baseFragmentActivity, BaseFragment fragment) {
        addMainFragment(baseFragmentManager, baseFragmentActivity, fragment, null);
    }

    public static void addMainFragment(BaseFragmentManager baseFragmentManager,
            BaseFragmentActivity baseFragmentActivity, BaseFragment fragment, Bundle args) {
        // The container id used by both add calls belongs to the layout set here, so this method
        // sets up what startFragment later adds into.
        baseFragmentActivity.setContentView(R.layout.common_fragment_activity_layout);
        FragmentManager fm = baseFragmentManager.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (null != args) {
            fragment.setArguments(args);
        }
        ft.add(R.id.common_activity_fragment_container, fragment, fragment.getClass().getName());
        // Allowing state loss means the commit does not throw after the activity has saved its
        // state, but the change may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    public static void showFragment(BaseFragmentManager baseFragmentManager, BaseFragment fragment, Bundle args) {
        // Only a hidden fragment gets a show transaction and back stack entry. Its new arguments
        // are delivered whether it was hidden or not.
        if (fragment.isHidden()) {
            FragmentManager fm = baseFragmentManager.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.show(fragment);
            ft.addToBackStack(fragment.getClass().getName());
            ft.commitAllowingStateLoss();
        }
        fragment.onNewArguments(args);
    }

    public static void startFragment(BaseFragmentManager baseFragmentManager, BaseFragment fragment, Bundle args) {
        startFragment(baseFragmentManager, fragment, args, true);
    }

    public static void startFragment(BaseFragmentManager baseFragmentManager, BaseFragment fragment, Bundle args,
            boolean addToBackStack) {
        FragmentManager fm = baseFragmentManager.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Arguments are set even when null, which replaces any arguments the fragment already had.
        fragment.setArguments(args);
        String fragmentName = fragment.getClass().getName();
        // The tag is the class name, so two instances of the same fragment class share a tag and a
        // back stack name.
        ft.add(R.id.common_activity_fragment_container, fragment, fragmentName);
        if (addToBackStack) {
            ft.addToBackStack(fragmentName);
        }
        ft.commitAllowingStateLoss();
    }
}
