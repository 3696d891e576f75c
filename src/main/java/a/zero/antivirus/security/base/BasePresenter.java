/*
 * Base presenter that holds its activity and a view-holder wrapper and forwards text refreshes to
 * that wrapper, skipping the call when the wrapper is null.
 */
package a.zero.antivirus.security.base;

import a.zero.antivirus.security.activity.BaseActivity;

import android.content.Context;

public abstract class BasePresenter implements ILanguagePresenter {

    protected BaseActivity mActivity;
    protected ViewHolderWrapper mViewHolderWrapper;

    public BasePresenter(BaseActivity activity) {
        mActivity = activity;
        // The abstract factory runs during this constructor, before any subclass fields are
        // initialized.
        mViewHolderWrapper = initHolderWrapper(activity);
    }

    public Context getApplicationContext() {
        return mActivity.getApplicationContext();
    }

    public BaseActivity getContext() {
        return mActivity;
    }

    @Override
    public void updateTextViews() {
        if (mViewHolderWrapper != null) {
            mViewHolderWrapper.updateTextViews();
        }
    }

    protected abstract ViewHolderWrapper initHolderWrapper(BaseActivity activity);

}
