/*
 * Hosts the intruder gallery. On construction it adds an IntruderGalleryFragment to the gallery
 * container, tagged with this class's simple name, and commits allowing state loss. Every fragment
 * start request, whatever class is asked for, opens AppLockImageShareFragment in that same
 * container with the given arguments.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.function.applock.activity.fragment.AppLockImageShareFragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class IntruderGalleryManager extends BaseFragmentManager {

    public IntruderGalleryManager(FragmentActivity activity) {
        super(activity);
        createFragment();
    }

    private void createFragment(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        IntruderGalleryFragment fragment = new IntruderGalleryFragment();
        transaction.add(R.id.intruder_gallery_fragment_content, fragment, IntruderGalleryManager.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void startFragment(BaseFragment fromFragment, Class<? extends BaseFragment> toClass, Bundle args) {
        // fromFragment and toClass are not used; only args reach the share fragment.
        AppLockImageShareFragment.startFragment(R.id.intruder_gallery_fragment_content, args, getSupportFragmentManager());
    }

}
