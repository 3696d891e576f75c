/*
 * Navigation controller for one FragmentActivity, working on that activity's support
 * FragmentManager. Subclasses open fragments, while closing, the back key and new intents are
 * handled here. finishFragment pops or removes a fragment, then finishes the activity when no
 * other visible BaseFragment remains. It uses the same top-fragment search that
 * dispatchBackPressed uses to choose which fragment sees the back key.
 */
package a.zero.antivirus.security.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Owned by a BaseFragmentActivity: moves between the BaseFragments of that activity. Each
 * subclass decides in startFragment which fragment a request opens.
 */
public abstract class BaseFragmentManager {

    protected FragmentActivity mActivity;

    public BaseFragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentManager getSupportFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    /**
     * Opens the fragment of class targetFragmentClass on behalf of fragment.
     */
    protected abstract void startFragment(BaseFragment fragment, Class<? extends BaseFragment> targetFragmentClass,
            Bundle args);

    /**
     * Closes the fragment: a fragment on top of the back stack is popped, any other one removed.
     * When no other fragment is left the activity finishes.
     */
    protected void finishFragment(BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        String name = fragment.getClass().getName();
        int count = fm.getBackStackEntryCount();
        // Pops only when the newest back stack entry was added under this fragment's class name,
        // so the whole transaction is undone. Otherwise the fragment alone is removed.
        if (count > 0 && name.equals(fm.getBackStackEntryAt(count - 1).getName())) {
            fm.popBackStack();
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            // Allowing state loss lets finishing work even after the activity has saved its state;
            // the removal is then not part of the saved state.
            ft.commitAllowingStateLoss();
        }
        // The closing fragment is excluded because the pop or remove above is executed later and
        // it may still be listed as added.
        if (getTopFragment(fragment) == null) {
            mActivity.finish();
        }
    }

    /**
     * The visible BaseFragment added last, other than except, or null.
     */
    BaseFragment getTopFragment(Fragment except) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks from the end so the most recently added fragment wins; a null entry fails
        // instanceof and is skipped with hidden or removing ones.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != except && f instanceof BaseFragment && f.isAdded() && !f.isHidden() && !f.isRemoving()) {
                return (BaseFragment) f;
            }
        }
        return null;
    }

    /**
     * Gives the top fragment the back key first; true when it consumed it.
     */
    public boolean dispatchBackPressed() {
        BaseFragment top = getTopFragment(null);
        // With no visible BaseFragment the key is reported as not consumed, leaving it to the
        // activity.
        return top != null && top.onBackPressed();
    }

    /**
     * Makes the new intent the activity's current one, so fragments read it through getIntent.
     */
    public void onNewIntent(Intent intent) {
        mActivity.setIntent(intent);
    }
}
