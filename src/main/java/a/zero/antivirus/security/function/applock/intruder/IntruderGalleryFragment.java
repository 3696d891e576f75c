/*
 * Shows unread intruder photos one at a time in a horizontal strip, with a "current/total"
 * indicator. In onCreate it subscribes to the event bus and asks AntiPeepDataManager to refresh
 * unread photos. When the done event arrives, onDataLoaded sorts the photos, wraps each path and
 * formatted day in a display bean, and hands one group to the adapter. Swipes move
 * mCurrentPosition by one and scroll to an offset from positionToOffset, and a tap opens the share
 * fragment over the whole group. Delete events remove matching entries from both the display group
 * and the unread list, and onDestroy marks all photos read and unregisters both subscribers.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.view.ViewHolder;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.ProgressWheel;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.function.applock.activity.fragment.AppLockImageShareFragment;
import a.zero.antivirus.security.function.applock.event.AntiPeepUnreadUpdateDoneEvent;
import a.zero.antivirus.security.function.applock.event.AppLockImageDeleteEvent;
import a.zero.antivirus.security.function.applock.model.bean.AntiPeepBean;
import a.zero.antivirus.security.function.applock.presenter.AntiPeepDataManager;
import a.zero.antivirus.security.function.clean.view.HorizontalListView;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.graphic.DrawUtil;
import a.zero.antivirus.security.util.imageloader.ImageLoader;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * create an image gallery by HorizontalListView
 *
 */

public class IntruderGalleryFragment extends BaseFragment implements View.OnClickListener{

    private static final String TAG = "IntruderGalleryFragment";

    private GralleyAdapter mGralleyAdapter;
    private HorizontalListView mGallery;
    private TextView mIndicator;
    /**
     * Pixel sizes set in onCreateView before any data arrives: image width, side padding that
     * centres one image, and the width positionToOffset subtracts so part of the neighbouring
     * image stays visible.
     */
    private int mImgSizeInPix;
    private int mGalleryMargin;
    private int mNextVisibleWidth;
    /**
     * Index of the shown image. showNoContentView sets it to -1, so with a total of 0 the
     * indicator reads 0/0.
     */
    private int mCurrentPosition = 0;
    private int mTotalImgCount = 0;

    /**
     * onDataLoaded appends one group per call. The adapter, indicator, tap handler and deleteImage
     * only ever read the group at index 0.
     */
    private List<IntruderDisplayBean> mIntruderDisplayBeanList = new ArrayList<IntruderDisplayBean>();
    /**
     * Sorted in place by onDataLoaded. deleteImage removes from it so it stays in step with the
     * display group.
     */
    private List<AntiPeepBean> mAllUnReadPhoto;
    private Button mOkBtn;
    private ImageView mSetBtn;
    private RelativeLayout mTitleBar;
    private View mNoContent;
    private ProgressWheel mProgressWheel;
    private IOnEventMainThreadSubscriber<AppLockImageDeleteEvent> mOnImgDeleteSubscriber;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the refresh is requested so that the done event is not missed. The
        // subscriber is a field initializer, so it already exists when onCreate runs.
        MainApplication.getGlobalEventBus().register(mAntiPeepUnreadEventSubscriber);
        AntiPeepDataManager.getInstance(getActivity()).updateUnreadPhoto();
    }

    /**
     *
     * get data after data update event
     *
     */
    private final Object mAntiPeepUnreadEventSubscriber = new Object() {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(AntiPeepUnreadUpdateDoneEvent event) {

            // Runs once, because the subscriber unregisters itself after the first event, so no
            // second group is appended. It relies on the views assigned in onCreateView.
            mAllUnReadPhoto = AntiPeepDataManager.getInstance(getActivity()).getUnreadPhotoAfterUpdate();
            onDataLoaded(mAllUnReadPhoto);
            MainApplication.getGlobalEventBus().unregister(this);
        }

    };

    private void onDataLoaded(List<AntiPeepBean> allUnReadPhoto) {

        // A null or empty result shows the empty view. refreshIndicator below then prints 0/0,
        // since the position is -1 and the total is still 0.
        if (allUnReadPhoto == null || allUnReadPhoto.size() == 0) {
            Loger.d(TAG, "no unReadPhoto,shouldn't enter");
            showNoContentView();
        } else {
            mProgressWheel.stopSpinning();
            mProgressWheel.setVisibility(View.GONE);
            mGallery.setVisibility(View.VISIBLE);

            // Sorts the shared list in place, in the reverse of AntiPeepBeanComparator's order, so
            // mAllUnReadPhoto and the display list have the same order.
            Collections.sort(allUnReadPhoto, Collections.reverseOrder(new AntiPeepBeanComparator()));
            // Each create time in milliseconds is formatted as day/month/year in the device's
            // default time zone.
            DateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
            Calendar ca = Calendar.getInstance();
            List<IntruderDisplaySubBean> unReadList = new ArrayList<IntruderDisplaySubBean>();
            for (AntiPeepBean antiPeepBean : allUnReadPhoto) {
                ca.setTimeInMillis(antiPeepBean.getCreateTime());
                unReadList.add(new IntruderDisplaySubBean(antiPeepBean.getPath(), dateformat.format(ca.getTime())));
            }
            Loger.d(TAG, "unReadList Size: " + unReadList.size());

            IntruderDisplayBean intruderDisplayBean = new IntruderDisplayBean("2016.03.08", unReadList);

            // The group is added, not replaced, and mTotalImgCount is taken from it rather than
            // from allUnReadPhoto. deleteImage keeps the total in step afterwards.
            mIntruderDisplayBeanList.add(intruderDisplayBean);
            mTotalImgCount = mIntruderDisplayBeanList.get(0).getSubList().size();
            mGralleyAdapter = new GralleyAdapter(getActivity(), mIntruderDisplayBeanList);
            mGallery.setAdapter(mGralleyAdapter);
            // The listener returns true for every event, so the strip never scrolls under the
            // finger. Movement happens only through lastImg and nextImg.
            mGallery.setOnTouchListener(new View.OnTouchListener() {

                float mStartX;
                // Horizontal travel of more than 15 dip between down and up counts as a swipe, and
                // anything less counts as a tap.
                int minScrollWidth = DrawUtil.dip2px(15);

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            mStartX = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Moving right past the threshold goes back one image, and moving left
                            // goes forward one. For example, with 15 dip equal to 45 px, a drag
                            // from x=300 to x=200 gives -100 and calls nextImg.
                            if (event.getX() - mStartX > minScrollWidth) {
                                lastImg();
                            } else if (event.getX() - mStartX < -minScrollWidth) {
                                nextImg();
                            } else {
                                // A short movement is a tap: it opens the detail view at the
                                // current index with every path in the group.
                                showDetialFragment(mCurrentPosition, mIntruderDisplayBeanList.get(0).getSubList());
                            }
                            break;
                        default:
                            break;

                    }
                    return true;
                }
            });
        }

        refreshIndicator();

    }

    /**
     * Maps an image index to the strip's scroll offset in pixels. Index 0 is 0. Index 1 scrolls
     * past the padding and one image, less mNextVisibleWidth, and each later index adds one image
     * plus an 18 dip gap. For example, with a 1080 px screen, 840 px images and a 54 px gap:
     * margin 120, visible width 66, index 1 gives 894 and index 2 gives 1788.
     */
    private int positionToOffset(int position) {

        int result = 0;
        if (position == 0) {
            result = 0;
        } else if (position == 1) {
            result = mGalleryMargin + mImgSizeInPix - mNextVisibleWidth;
        } else {
            result = mGalleryMargin + mImgSizeInPix + (mImgSizeInPix + DrawUtil.dip2px(18)) * (position - 1) - mNextVisibleWidth;
        }
        return result;
    }

    private void lastImg() {
        // Keeps the position at 0 or above. The pre-decrement changes the position before its
        // offset is computed.
        if (mCurrentPosition <= 0) {
            return;
        }
        mGallery.scrollTo(positionToOffset(--mCurrentPosition), 600);
        refreshIndicator();

    }

    private void nextImg() {
        // Keeps the position at or below the last index. With a total of 1, no swipe moves the
        // strip.
        if (mCurrentPosition >= mTotalImgCount - 1) {
            return;
        }
        mGallery.scrollTo(positionToOffset(++mCurrentPosition), 600);
        refreshIndicator();
    }

    private void refreshIndicator() {
        // Shows a one-based position, so index 2 of 5 displays 3/5.
        mIndicator.setText((mCurrentPosition + 1) + "/" + mTotalImgCount);
    }

    private void showDetialFragment(int currentImgIndex, List<IntruderDisplaySubBean> subList) {

        // Only the paths are copied, in gallery order, so currentImgIndex points at the same image
        // in the detail view.
        ArrayList<String> arraylist = new ArrayList<String>();
        for (IntruderDisplaySubBean item : subList) {
            arraylist.add(item.getPath());
        }

        startFragment(AppLockImageShareFragment.class, AppLockImageShareFragment.getBundleArgs(arraylist, currentImgIndex, false));

    }


    /**
     * Adapter over the first group only. The list passed in must be non-empty, since the
     * constructor reads index 0. getCount reads the group's size live, so removals made by
     * deleteImage appear after notifyDataSetChanged.
     */
    class GralleyAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private IntruderGalleryVideHolder mViewHolder;
        private IntruderDisplayBean mIntruderDisplayBean;

        public GralleyAdapter(Context context, List<IntruderDisplayBean> allData) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mIntruderDisplayBean = allData.get(0);
        }

        @Override
        public int getCount() {
            return mIntruderDisplayBean.getSubList().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view and holder are created only when no recycled view is offered. Otherwise
            // the holder stored in the view's tag is reused, so each row view keeps a single
            // holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.intruder_gallery_view, parent, false);
                // mViewHolder is overwritten on every call and only matters within this getView.
                mViewHolder = new IntruderGalleryVideHolder(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (IntruderGalleryVideHolder) convertView.getTag();
            }
            IntruderDisplaySubBean subBean = mIntruderDisplayBean.getSubList().get(position);
            mViewHolder.updateView(subBean);
            return convertView;
        }

        class IntruderGalleryVideHolder extends ViewHolder {

            public ImageView mIntruderImgView;

            public IntruderGalleryVideHolder(View rootView) {
                mIntruderImgView = (ImageView) rootView.findViewById(R.id.intruder_gallery_intruder_img);

            }

            public void updateView(IntruderDisplaySubBean bean) {
                ImageLoader.getInstance(GralleyAdapter.this.mContext).displayImage(bean.getPath(), mIntruderImgView);
            }


        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Images are 280 dip wide, and the side padding centres one image. The next image peeks in
        // by the padding less an 18 dip gap, floored at 0 on screens narrower than the image plus
        // two gaps.
        mImgSizeInPix = DrawUtil.dip2px(280);
        mGalleryMargin = (DrawUtil.sWidthPixels - mImgSizeInPix) / 2;
        mNextVisibleWidth = mGalleryMargin - DrawUtil.dip2px(18);
        if (mNextVisibleWidth < 0) {
            mNextVisibleWidth = 0;
        }

        View rootView = inflater.inflate(R.layout.fragment_intruder_gallery, container, false);

        mNoContent = rootView.findViewById(R.id.intruder_gallery_no_content);

        mTitleBar = (RelativeLayout) rootView.findViewById(R.id.intruder_gallery_title_bar);
        ColorStatusBarUtil.appendStatusBarTopMargin(mTitleBar);

        mGallery = (HorizontalListView) rootView.findViewById(R.id.intruder_gallery);
        // Equal padding on both sides lets the first and last images also sit centred.
        mGallery.setPadding(mGalleryMargin, 0, mGalleryMargin, 0);

        mOkBtn = (Button) rootView.findViewById(R.id.intruder_gallery_ok_btn);
        mOkBtn.setOnClickListener(this);

        mSetBtn = (ImageView) rootView.findViewById(R.id.intruder_gallery_set_btn);
        mSetBtn.setOnClickListener(this);

        mIndicator = (TextView) rootView.findViewById(R.id.intruder_gallery_indicator);

        mProgressWheel = (ProgressWheel) rootView.findViewById(R.id.intruder_gallery_progress_wheel);
        mProgressWheel.setBarColor(0xFF85C443);
        // Keeps spinning until onDataLoaded or showNoContentView stops it.
        mProgressWheel.spin();

        SharedPreferencesManager sharedPreferencesManager = LauncherModel.getInstance().getSharedPreferencesManager();
        // Records that the user has reached this page. The flag is written only while it is still
        // false.
        boolean isEntered = sharedPreferencesManager.getBoolean("key_is_enter_intruder_show_page", false);
        if (!isEntered) {
            sharedPreferencesManager.commitBoolean("key_is_enter_intruder_show_page", true);
        }

        /**
         * monitor image delete event
         *
         */
        mOnImgDeleteSubscriber = new IOnEventMainThreadSubscriber<AppLockImageDeleteEvent>() {
            @Override
            @Subscribe(threadMode = ThreadMode.MAIN)
            public void onEventMainThread(AppLockImageDeleteEvent event) {
                Loger.d(TAG, "receive refresh event: " + event.getPath());
                deleteImage(event.getPath());
            }

        };

        // Registered here and unregistered in onDestroy, so deletions posted while this fragment
        // exists update the gallery.
        MainApplication.getGlobalEventBus().register(mOnImgDeleteSubscriber);

        return rootView;
    }

    /**
     *
     * remove the image with the given path from the gallery and the data
     *
     */
    private void deleteImage(String deletePath) {
        // Finds the first entry with the given path, asks the data manager to delete the matching
        // unread photo, and drops it from both lists. A path that matches nothing changes neither
        // list, but the position is still clamped and the view refreshed.
        ArrayList<IntruderDisplaySubBean> subList = mIntruderDisplayBeanList.get(0).getSubList();
        IntruderDisplaySubBean tempSubBean = null;
        for (IntruderDisplaySubBean subBean : subList) {
            if (subBean.getPath().equals(deletePath)) {

                tempSubBean = subBean;
                AntiPeepBean tempBean = null;
                // Matching is by path string, and only the first match in mAllUnReadPhoto is
                // deleted.
                for (AntiPeepBean antiPeepBean : mAllUnReadPhoto) {
                    if (antiPeepBean.getPath().equals(subBean.getPath())) {
                        tempBean = antiPeepBean;
                        AntiPeepDataManager.getInstance(getActivity()).deletePhoto(tempBean);
                        Loger.d(TAG, "tell data to delete:" + tempBean.toString());
                        break;
                    }
                }
                if (tempBean != null) {
                    mAllUnReadPhoto.remove(tempBean);
                }

                break;
            }

        }

        if (tempSubBean != null) {
            subList.remove(tempSubBean);

        }

        // Removing the last image moves the position back one. For example, at index 4 of 5 the
        // size becomes 4, so the index becomes 3. Emptying the list brings it to -1.
        if (mCurrentPosition >= subList.size()) {
            mCurrentPosition--;
        }

        mTotalImgCount = subList.size();

        // An empty gallery closes the hosting activity rather than staying on the empty view.
        if (mTotalImgCount == 0) {
            showNoContentView();
            getActivity().finish();
        } else {
            mGralleyAdapter.notifyDataSetChanged();
            // Re-aligns the strip to the possibly changed position after the items shift.
            mGallery.scrollTo(positionToOffset(mCurrentPosition));
        }
        refreshIndicator();

    }

    private void showNoContentView() {
        mProgressWheel.stopSpinning();
        mProgressWheel.setVisibility(View.GONE);
        mNoContent.setVisibility(View.VISIBLE);
        mGallery.setVisibility(View.GONE);
        mCurrentPosition = -1;
    }

    @Override
    public void onClick(View view) {
        // OK finishes the hosting activity, and the settings icon opens
        // IntruderSingleSettingActivity.
        if (view.equals(mOkBtn)) {
            getActivity().finish();
        }

        if (view.equals(mSetBtn)) {
            Loger.d(TAG, "click set");
            Intent intent = new Intent(getActivity(), IntruderSingleSettingActivity.class);
            startActivity(intent);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Loger.d(TAG, "onDestroy");

        // Leaving the gallery marks every photo read, whether or not it was shown.
        AntiPeepDataManager.getInstance(getActivity()).setAllPhotoRead();
        MainApplication.getGlobalEventBus().unregister(mOnImgDeleteSubscriber);

        // The unread subscriber may already have unregistered itself after its first event, so
        // registration is checked before unregistering.
        if(MainApplication.getGlobalEventBus().isRegistered(mAntiPeepUnreadEventSubscriber)){
            MainApplication.getGlobalEventBus().unregister(mAntiPeepUnreadEventSubscriber);
        }
    }

}
