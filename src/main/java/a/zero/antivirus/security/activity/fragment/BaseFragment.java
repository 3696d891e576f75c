/*
 * Base for fragments hosted in a BaseFragmentActivity. Its navigation calls (startFragment,
 * finish, back) go to a BaseFragmentManager. That is either the manager given to the constructor
 * or, when none was given, the host activity's manager, looked up again on every call. The manager
 * calls back into the fragment through onBackPressed when it dispatches the back key.
 */
package a.zero.antivirus.security.activity.fragment;

import a.zero.antivirus.security.activity.BaseFragmentActivity;
import a.zero.antivirus.security.activity.util.TextViewUpdateUtil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment of a BaseFragmentActivity: it opens other fragments and closes itself through the
 * activity's BaseFragmentManager.
 */
public class BaseFragment extends Fragment {

    /**
     * Null unless the one-argument constructor was used; it is then preferred over the activity's
     * manager.
     */
    private BaseFragmentManager mBaseFragmentManager;

    public BaseFragment() {
    }

    /**
     * For a fragment given its manager up front; otherwise the host activity's manager is used.
     */
    public BaseFragment(BaseFragmentManager manager) {
        mBaseFragmentManager = manager;
    }

    private BaseFragmentManager getBaseFragmentManager() {
        if (mBaseFragmentManager != null) {
            return mBaseFragmentManager;
        }
        // Without an injected manager the fragment must be attached to a BaseFragmentActivity.
        // Before attachment getActivity returns null, and any other host fails the cast.
        return ((BaseFragmentActivity<?>) getActivity()).getBaseFragmentManager();
    }

    public void startFragment(Class<? extends BaseFragment> targetFragmentClass, Bundle args) {
        // Passes this fragment as the source, so the manager subclass knows who asked.
        getBaseFragmentManager().startFragment(this, targetFragmentClass, args);
    }

    public void finish() {
        getBaseFragmentManager().finishFragment(this);
    }

    /**
     * Leaves this fragment as the back key would when the fragment does not consume it.
     */
    public void back() {
        // The default simply closes; the manager may then finish the whole activity if nothing
        // else is visible.
        finish();
    }

    /**
     * Looks the id up in this fragment's view, which exists from onViewCreated on.
     */
    public View findViewById(int id) {
        // getView is null until onCreateView has returned a view and again after the view is
        // destroyed, so this throws outside that span.
        return getView().findViewById(id);
    }

    public void updateTextView(View view, int viewId, int resId) {
        TextViewUpdateUtil.update(view, viewId, resId);
    }

    /**
     * The back key, offered to the visible fragment first; true when consumed.
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * An already shown fragment is asked to show again with these arguments.
     */
    protected void onNewArguments(Bundle args) {
    }
}
