/*
 * Holds a dialog's root view, either inflated from a layout id or passed in, and finds child views
 * by id through a per-id cache. Each setter looks a view up, skips it when it is absent or of the
 * wrong type, and otherwise changes it, so a missing id is silently ignored.
 */
package a.zero.antivirus.security.home.dialog;

import a.zero.antivirus.security.application.MainApplication;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * dialog 内容辅助类
 */
class DialogHelper {

    private final View mContentView;
    /**
     * Cache of lookups by id, held as weak references so the cache alone does not keep views
     * alive.
     */
    private SparseArray<WeakReference<View>> mViews = new SparseArray<WeakReference<View>>();

    /**
     * When the activity is already finishing, the application context is used for inflation
     * instead. The null root leaves the view without layout params until it is attached.
     */
    public DialogHelper(Context context, @LayoutRes int res) {
       if(context instanceof Activity){
           if(((Activity) context).isFinishing()){
               context = MainApplication.getAppContext();
           }
       }
        mContentView = LayoutInflater.from(context).inflate(res, null);
    }

    public DialogHelper(View view){
        mContentView = view;
    }

    public View getContentView() {
        return mContentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(@IdRes int res) {
        View view;
        // The first lookup stores its result even when it is null. An id that was not found is
        // therefore cached as an empty reference, and later calls return null without searching
        // again.
        WeakReference<View> viewReference = mViews.get(res);
        if (null == viewReference) {
            view = mContentView.findViewById(res);
            mViews.put(res, new WeakReference<View>(view));
        } else {
            view = viewReference.get();
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller.
        return (T) view;
    }

    public void setImageDrawable(@IdRes int viewID,Drawable drawable){
        View view = getViewById(viewID);
        // Views that are not ImageView are left unchanged.
        if (null != view && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    public void setImageResource(@IdRes int viewID,@DrawableRes int src) {
        View view = getViewById(viewID);
        if (null != view && view instanceof ImageView) {
            ((ImageView) view).setImageResource(src);
        }
    }

    public void setOnClickListener(@IdRes int res, View.OnClickListener onClickListener) {
        View view = getViewById(res);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setStatus(@IdRes int viewId, int visibility) {
        View view = getViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
    public void setText(@IdRes int viewId, CharSequence data) {
        View view = getViewById(viewId);
        if (view != null&&view instanceof TextView) {
            // Null or empty data clears the text instead of leaving earlier text in place.
            if(!TextUtils.isEmpty(data))
                ((TextView)view).setText(data);
            else
                ((TextView)view).setText("");
        }
    }
}
