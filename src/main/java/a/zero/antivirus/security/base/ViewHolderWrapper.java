/*
 * A ViewHolder bound for its lifetime to one activity. Strings and the application context are
 * looked up through that activity, and subclasses implement updateTextViews, which BasePresenter
 * calls to refresh text.
 */
package a.zero.antivirus.security.base;

import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.activity.view.ViewHolder;

import android.content.Context;

public abstract class ViewHolderWrapper extends ViewHolder {

    private final BaseActivity mActivity;

    protected ViewHolderWrapper(BaseActivity activity) {
        mActivity = activity;
    }

    public BaseActivity getActivity() {
        return mActivity;
    }

    public Context getApplicationContext() {
        return mActivity.getApplicationContext();
    }

    protected String getString(int id) {
        return mActivity.getString(id);
    }

    protected String getString(int id, Object... args) {
        return mActivity.getString(id, args);
    }

    public abstract void updateTextViews();

}
