/*
 * Shows a popup menu whose entries are child views of a LinearLayout built from the adapter, not a
 * list view. updateItem rebuilds those children and their click handlers, and showMenu must follow
 * it because it rebinds and resizes the existing children by index. A one-shot pre-draw listener
 * reads the items' natural width, caps it at a dimension resource and then stretches each item to
 * the dialog's width.
 */
package a.zero.antivirus.security.function.notification.notificationbox.menu;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.menu.OnMenuItemClickListener;
import a.zero.antivirus.security.common.ui.dialog.BaseDialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class NotificationBoxMainMenuDialog extends BaseDialog {

    private NotificationBoxMainMenuAdapter mAdapter;
    /**
     * Upper bound in pixels for the dialog width.
     */
    private int mMaxMenuWidth;
    private LinearLayout mMenuItemLayout;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    public NotificationBoxMainMenuDialog(Activity activity) {
        super(activity, R.style.main_menu_dialog_theme, true);

        LayoutInflater inflater = activity.getLayoutInflater();
        mMenuItemLayout = (LinearLayout) inflater.inflate(R.layout.main_menu_list, null, false);
        setContentView(mMenuItemLayout);

        mMaxMenuWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.main_menu_width);

        mAdapter = new NotificationBoxMainMenuAdapter(mActivity);
    }

    public NotificationBoxMainMenuDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    public NotificationBoxMainMenuDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
    }

    /**
     * Rebinds each existing child through the adapter's convertView path; the children carry the
     * ViewHolder tags set when updateItem created them.
     */
    private void updateMenuItems() {
        final int count = mAdapter.getCount();
        View view = null;
        for (int i = 0; i < count; i++) {
            view = mMenuItemLayout.getChildAt(i);
            mAdapter.getView(i, view, mMenuItemLayout);
        }
    }

    private void updateMenuItemsLayoutParams(int width) {
        final int count = mAdapter.getCount();
        View view = null;
        for (int i = 0; i < count; i++) {
            view = mMenuItemLayout.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    // -------------------------------------------------------------------------
    // show menu
    // -------------------------------------------------------------------------

    public void showMenu() {
        mMenuItemLayout.getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);

        // Resets to WRAP_CONTENT so the layout measures to its widest item, undoing the
        // MATCH_PARENT a previous showMenu left.
        updateMenuItemsLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
        updateMenuItems();

        setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setXY(mActivity.getResources().getDimensionPixelOffset(R.dimen.main_menu_offset_x), mActivity.getResources().getDimensionPixelOffset(R.dimen.common_title_height), Gravity.TOP | Gravity.RIGHT);
        show();
    }

    private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            // Removed first so the resize runs only once for each showMenu.
            mMenuItemLayout.getViewTreeObserver().removeOnPreDrawListener(mOnPreDrawListener);

            // 0) Update dialog size
            final int layoutWidth = mMenuItemLayout.getWidth();
            // For example, a natural width of 300 px with a 240 px cap gives a 240 px dialog,
            // while a narrower layout keeps its own width.
            int menuWidth = Math.min(layoutWidth, mMaxMenuWidth);
            // -2 is WRAP_CONTENT for the height; once the width is fixed, the items switch to
            // MATCH_PARENT so every row and its click area span the whole menu.
            setSize(menuWidth,-2);

            // 1) Update menu item width to -1
            updateMenuItemsLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT);

            return true;
        }
    };

    public void updateItem(boolean isOpen) {
        // New views are created with no convertView, so the old children are dropped first to
        // avoid duplicates.
        mMenuItemLayout.removeAllViews();
        mAdapter.setStatus(isOpen);

        int count = mAdapter.getCount();
        for (int i = 0;i < count;i++) {
            final int position = i;
            final View view = mAdapter.getView(i, null, mMenuItemLayout);
            mMenuItemLayout.addView(view);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener != null) {
                        // Each row captures its own view and position, and the id passed is the
                        // adapter's item id.
                        mOnMenuItemClickListener.onMenuItemClick(view, position, mAdapter.getItemId(position));
                    }
                }
            });
        }
    }
}
