/*
 * Wraps a content view and finds child views in it by id, casting them to common widget types.
 * setContentView must run before any lookup, enabled or visibility call, either directly or
 * through the one-argument constructor, because those calls act on the stored view.
 */
package a.zero.antivirus.security.activity.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 辅助类
 *
 *
 */
public abstract class ViewHolder {

    private View mContentView;

    public ViewHolder() {
    }

    public ViewHolder(View view) {
        setContentView(view);
    }

    /**
     * 查找组件
     */
    public final View findViewById(int id) {
        // Throws NullPointerException while no content view is set; an unknown id returns null.
        return mContentView.findViewById(id);
    }

    public Button getButton(int id) {
        // If the view with this id is of another type, the cast throws ClassCastException.
        return (Button) findViewById(id);
    }

    public CheckBox getCheckBox(int id) {
        return (CheckBox) findViewById(id);
    }

    public final View getContentView() {
        return mContentView;
    }

    public EditText getEditText(int id) {
        return (EditText) findViewById(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) findViewById(id);
    }

    /**
     * 根据Id查找TextView
     */
    public TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * 设置内容视图
     */
    public final void setContentView(View contentView) {
        mContentView = contentView;
    }

    public void setEnabled(boolean enabled) {
        mContentView.setEnabled(enabled);
    }

    /**
     * 设置可见性
     */
    public void setVisibility(int visibility) {
        mContentView.setVisibility(visibility);
    }

}
