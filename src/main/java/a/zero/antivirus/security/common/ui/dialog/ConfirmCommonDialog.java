/*
 * Adds a title to ConfirmCommonDialog5 by overriding its init. init sets the content view from
 * getLayoutResId, takes the height from a dimension resource and finds the title, buttons and
 * content area. It then lets the subclass fill the content, and only after that wires the dismiss
 * and click listeners and sets the Cancel text.
 */
package a.zero.antivirus.security.common.ui.dialog;

import a.zero.antivirus.security.R;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * ConfirmCommonDialog5 with a title above the middle area; the buttons, listeners and sizing are
 * ConfirmCommonDialog5's.
 */
public abstract class ConfirmCommonDialog extends ConfirmCommonDialog5 {

    protected TextView mTitle;

    public ConfirmCommonDialog(Activity activity) {
        super(activity);
    }

    public ConfirmCommonDialog(Activity activity, boolean isFullScreen) {
        super(activity, isFullScreen);
    }

    /**
     * For the variants shown with a theme of their own.
     */
    protected ConfirmCommonDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    /**
     * The layout init inflates; variants with another arrangement of the same ids override it.
     */
    protected int getLayoutResId() {
        return R.layout.dialog_common_confirm_layout;
    }

    /**
     * As ConfirmCommonDialog5's, with the title looked up before initCustomLayout, which may set it.
     */
    @Override
    protected void init(Activity activity) {
        setContentView(getLayoutResId());
        // The height comes from dialog_common_height, converted to whole pixels by truncation.
        mHeight = (int) activity.getResources().getDimension(R.dimen.dialog_common_height);
        mTitle = (TextView) findViewById(R.id.confirm_common_dialog_title);
        mOk = (TextView) findViewById(R.id.confirm_common_dialog_confirm);
        mCancel = (TextView) findViewById(R.id.confirm_common_dialog_cancel);
        mContentLayout = (RelativeLayout) findViewById(R.id.confirm_common_dialog_contentview);
        initCustomLayout(mContentLayout);

        setOnDismissListener(this);
        mOk.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // This runs after initCustomLayout, so a Cancel text a subclass sets there is overwritten;
        // set it after init instead.
        setCancelText(R.string.common_cancel);
    }

    /**
     * The int overload skips the update when the layout has no title view, but this setter and the
     * colour and visibility setters need the title view to be present.
     */
    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setTitleText(int title) {
        if (mTitle != null) {
            mTitle.setText(getString(title));
        }
    }

    public void setTitleTextColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }
}
