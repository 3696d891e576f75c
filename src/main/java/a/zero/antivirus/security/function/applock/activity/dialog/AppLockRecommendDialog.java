/*
 * Shows a dialog listing recommended apps, where each row has a lock toggle that writes straight
 * into its LockerItem.isChecked. showDialog must run first, because it supplies the list, inflates
 * the layout and builds the adapter. Confirm locks the checked items and one-key checks and locks
 * every item. A registered IAppLockRecommendDialogClickListener can take over confirm, one-key or
 * a row click by returning true. Every dismissal posts an AppLockRecommendDialogDismissEvent
 * holding the package names of the checked items. The list height is capped by a one-shot layout
 * listener.
 */
package a.zero.antivirus.security.function.applock.activity.dialog;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.view.GroupSelectBox;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.ClickTransparentImageView;
import a.zero.antivirus.security.common.ui.dialog.BaseDialog;
import a.zero.antivirus.security.eventbus.event.AppLockRecommendDialogDismissEvent;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppLockRecommendDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTitleTextView;
    private ClickTransparentImageView mCancelImageView;
    private ListView mContentListView;
    private TextView mOneKeyTextView;
    private TextView mOkTextView;

    /**
     * This is the caller's list itself, not a copy, so toggles and one-key change the caller's
     * LockerItem objects.
     */
    private ArrayList<LockerItem> mRecommendItems;

    private AppLockRecommendAdapter mAppLockRecommendAdapter;
    private LayoutInflater mLayoutInflater;
    /**
     * The density is truncated to an int. For example, density 2.75 gives 2 and density 1.5 gives
     * 1, so the 310 cap in the layout listener is 620 px or 310 px.
     */
    private int mDpi;
    private IAppLockRecommendDialogClickListener mIAppLockRecommendDialogClickListener;

    public AppLockRecommendDialog(Activity activity) {
        super(activity, R.style.base_dialog_theme);
        mLayoutInflater = (LayoutInflater) activity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDpi = (int) dm.density;
    }

    private void initView(View view) {
        mTitleTextView = (TextView) view.findViewById(R.id.applock_recommend_title);
        mCancelImageView = (ClickTransparentImageView) view.findViewById(R.id.applock_recommend_cancel);
        mCancelImageView.setOnClickListener(this);
        mContentListView = (ListView) view.findViewById(R.id.applock_recommend_listView);
        mOneKeyTextView = (TextView) view.findViewById(R.id.applock_recommend_onekey);
        mOneKeyTextView.setOnClickListener(this);
        mOkTextView = (TextView) view.findViewById(R.id.applock_recommend_ok);
        mOkTextView.setOnClickListener(this);
    }

    /**
     * Reads mRecommendItems, so it needs showDialog to have run first. It is reached from cancel,
     * confirm and one-key, so the event is posted for each of them.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        // The list holds every item whose isChecked is true when the dialog closes. After one-key
        // that is every package.
        ArrayList<String> unLockItems = new ArrayList<String>();
        for (int i = 0; i < mRecommendItems.size(); ++i) {
            if (mRecommendItems.get(i).isChecked) {
                unLockItems.add(mRecommendItems.get(i).mPackageName);
            }
        }
        MainApplication.getGlobalEventBus().post(new AppLockRecommendDialogDismissEvent(unLockItems));
    }

    /**
     * Does nothing before showDialog, since the adapter does not exist yet.
     */
    public void notifyDataChanged() {
        if (mAppLockRecommendAdapter != null) {
            mAppLockRecommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.applock_recommend_cancel:
            dismiss();
            break;
        case R.id.applock_recommend_onekey:
            onClickOneKey();
            break;
        case R.id.applock_recommend_ok:
            // Locking and dismissing happen only when a listener is set and its onConfirmClick
            // returns false; in every other case this click does nothing here.
            if (mIAppLockRecommendDialogClickListener != null
                    && !mIAppLockRecommendDialogClickListener.onConfirmClick()) {
                ArrayList<LockerItem> lockedItems = new ArrayList<LockerItem>();
                for (int i = 0; i < mRecommendItems.size(); ++i) {
                    if (mRecommendItems.get(i).isChecked) {
                        lockedItems.add(mRecommendItems.get(i));
                    }
                }
                AppLockerDataManager.getInstance().lockItem(
                        lockedItems.toArray(new LockerItem[lockedItems.size()]));
                dismiss();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Public so callers can trigger it directly. A listener returning true from onOneKeyClick
     * skips all of the default work below.
     */
    public void onClickOneKey() {
        if (mIAppLockRecommendDialogClickListener != null) {
            if (mIAppLockRecommendDialogClickListener.onOneKeyClick()) {
                return;
            }
        }

        // Setting isChecked first makes both the refreshed rows and the dismiss event report every
        // item as locked.
        for (int i = 0; i < mRecommendItems.size(); ++i) {
            mRecommendItems.get(i).isChecked = true;
        }
        AppLockerDataManager.getInstance().lockItem(
                mRecommendItems.toArray(new LockerItem[mRecommendItems.size()]));
        mAppLockRecommendAdapter.notifyDataSetChanged();
        dismiss();
    }

    public void setIAppLockRecommendDialogClickListener(IAppLockRecommendDialogClickListener listener) {
        mIAppLockRecommendDialogClickListener = listener;
    }

    public void showDialog(List<LockerItem> recommendItems) {
        // The cast means callers must pass an ArrayList; any other List type throws
        // ClassCastException.
        mRecommendItems = (ArrayList<LockerItem>) recommendItems;
        View view = mLayoutInflater.inflate(R.layout.activity_applock_recommend_dialog_layout, null, false);
        initView(view);
        mAppLockRecommendAdapter = new AppLockRecommendAdapter();
        mContentListView.setAdapter(mAppLockRecommendAdapter);
        // The field initializer has already run before the constructor body, so
        // mOnGlobalLayoutListener is non-null here even though it is declared at the end of the
        // class.
        mContentListView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        setContentView(view);
        show();
    }

    /**
     * Reads mRecommendItems on every call, so any change to that list shows after
     * notifyDataSetChanged.
     */
    class AppLockRecommendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRecommendItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecommendItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            View itemView;
            // A new row builds its holder and click listener once. A recycled row reuses them and
            // only rebinds mLockerItem, so a click always acts on the item the row shows now.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                itemView = mLayoutInflater.inflate(R.layout.applock_recommend_listview_item, null, false);
                viewHolder.mIconImageView = (ImageView) itemView.findViewById(R.id.applock_recommend_item_icon);
                viewHolder.mAppNameTextView = (TextView) itemView.findViewById(R.id.applock_recommend_item_title);
                viewHolder.mGroupSelectBox = (GroupSelectBox) itemView.findViewById(R.id.applock_recommend_item_state);
                viewHolder.mGroupSelectBox.setImageSource(R.drawable.applock_unlock,
                        R.drawable.applock_unlock, R.drawable.applock_lock);
                viewHolder.mLockerItem = mRecommendItems.get(position);
                viewHolder.mDivideView = itemView.findViewById(R.id.applock_recommend_item_devider);
                viewHolder.mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A listener returning true from onItemClick leaves the box and isChecked
                        // unchanged.
                        if (mIAppLockRecommendDialogClickListener != null
                                && mIAppLockRecommendDialogClickListener.onItemClick(position, viewHolder.mLockerItem)) {
                            return;
                        }

                        // The click flips the box and the model together, so the state survives
                        // recycling and is what confirm and dismiss read.
                        if (viewHolder.mGroupSelectBox.getState() == GroupSelectBox.SelectState.ALL_SELECTED) {
                            viewHolder.mGroupSelectBox.setState(GroupSelectBox.SelectState.NONE_SELECTED);
                            viewHolder.mLockerItem.isChecked = false;
                        } else {
                            viewHolder.mGroupSelectBox.setState(GroupSelectBox.SelectState.ALL_SELECTED);
                            viewHolder.mLockerItem.isChecked = true;
                        }
                    }
                };
                viewHolder.mGroupSelectBox.setOnClickListener(viewHolder.mOnClickListener);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                itemView = convertView;
                viewHolder.mLockerItem = mRecommendItems.get(position);
            }

            IconLoader.getInstance().displayImage(viewHolder.mLockerItem.mPackageName,
                    viewHolder.mIconImageView);
            viewHolder.mAppNameTextView.setText(viewHolder.mLockerItem.getTitle());

            // Both states are set explicitly because a recycled row may still show the previous
            // item's state.
            if (viewHolder.mLockerItem.isChecked) {
                viewHolder.mGroupSelectBox.setState(GroupSelectBox.SelectState.ALL_SELECTED);
            } else {
                viewHolder.mGroupSelectBox.setState(GroupSelectBox.SelectState.NONE_SELECTED);
            }

            // Only the last row hides its divider. Other rows set VISIBLE again to undo that on
            // recycled views.
            if (position == mRecommendItems.size() - 1) {
                viewHolder.mDivideView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.mDivideView.setVisibility(View.VISIBLE);
            }

            return itemView;
        }
    }

    /**
     * Binds one list row's views to the LockerItem it currently shows.
     */
    class ViewHolder {
        public ImageView mIconImageView;
        public TextView mAppNameTextView;
        public GroupSelectBox mGroupSelectBox;
        public LockerItem mLockerItem;
        public View mDivideView;
        private View.OnClickListener mOnClickListener;
    }

    /**
     * On Jelly Bean and later it removes itself after the first layout, so it runs once; on older
     * SDKs it stays and runs on every layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @SuppressLint("NewApi")
        @Override
        public void onGlobalLayout() {
            if (Machine.HAS_SDK_JELLY_BEAN) {
                mContentListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // Caps the list at 310 times the truncated density. For example, at mDpi 2 a measured
            // height of 700 px becomes 620 px, while a list of 500 px keeps its own height.
            if (mContentListView.getMeasuredHeight() >= (mDpi * 310)) {
                mContentListView.getLayoutParams().height = mDpi * 310;
            }
        }
    };
}
