/*
 * Shows stored notifications grouped by app package, with the group of the most recent post first
 * and each group's notifications in a nested list, newest first. updateData loads rows from the
 * data manager into mDataList, and the outer adapter and every child adapter it builds hold that
 * same list object, so removing entries and calling notifyDataSetChanged is how the screen
 * changes. Tapping a notification marks it checked, stores it and fires its pending intent or
 * launches the app. The group indicator animates the group away and marks all of its children
 * checked. The clean button marks everything checked through a delayed Handler message, then
 * either finishes with a toast or swaps the list for an ad result panel.
 */
package a.zero.antivirus.security.function.notification.notificationbox.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.view.RoundImageView;
import a.zero.antivirus.security.ad.AdEntry;
import a.zero.antivirus.security.ad.data.AdViewBean;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.common.ui.ChildLiistView;
import a.zero.antivirus.security.common.ui.CommonRoundButton;
import a.zero.antivirus.security.common.ui.CommonTitle;
import a.zero.antivirus.security.eventbus.event.OnAdClickEvent;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationAdManager;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxManager;
import a.zero.antivirus.security.function.notification.notificationbox.NotificationBoxSettingsActivity;
import a.zero.antivirus.security.function.notification.notificationbox.bean.NotificationBoxGroupBean;
import a.zero.antivirus.security.function.notification.notificationbox.data.NBBean;
import a.zero.antivirus.security.function.notification.notificationbox.data.NotificationBoxDataManager;
import a.zero.antivirus.security.function.notification.notificationbox.event.OnNBBeanDataChangedEvent;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.ColorStatusBarUtil;
import a.zero.antivirus.security.util.ComparatorUtil;
import a.zero.antivirus.security.util.DensityUtil;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.ToolUtil;
import a.zero.antivirus.security.util.imageloader.IconLoader;
import a.zero.antivirus.security.util.log.Loger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationBoxMainExternalFragment extends BaseFragment implements CommonTitle.OnExtraListener, CommonTitle.OnBackListener, View.OnClickListener {

    private static final String TAG = "NotificationBoxMainExte";
    /**
     * Duration in milliseconds for the ad panel fades, the exit fade started by the clean and
     * close buttons, and the delay before the clean-all message is handled.
     */
    private static final int ANIM_DUR = 400;
    /**
     * Number of notifications currently listed: set from the query size in updateData, lowered
     * when a whole group is removed, and zeroed after clean all.
     */
    private int mNotificationCount;
    private ListView mListView;
    private CommonRoundButton mCleanButton;
    private ImageView mCleanImageView;

    private NotificationBoxMainExternalAdapter mAdapter;

    /**
     * Second background layer; only faded out on exit, together with mBackgroundView.
     */
    private View mBackground2View;
    /**
     * Root background, faded in to half opacity on creation and back to zero on exit.
     */
    private View mBackgroundView;

    /**
     * Set once the exit fade starts and never cleared here; it makes backPressed run at most once
     * and makes the outer adapter attach cleanItemAnimation to each row it binds.
     */
    private boolean mIsCleaning;

    private NotificationBoxDataManager mDataManager;

    /**
     * Shared by reference with both adapters, so it must be changed in place rather than replaced.
     */
    private List<NotificationBoxGroupBean> mDataList = new ArrayList<NotificationBoxGroupBean>();
    private NBGroupComparator mGroupComparator = new NBGroupComparator();

    private Activity mContext;
    private final NBBeanComparator mNBBeanComparator = new NBBeanComparator();
    /**
     * Cleared while a row or group removal is in progress so a second tap is ignored until the
     * first one finishes.
     */
    private boolean mIsCanClean = true;

    /** 清理完展示广告相关 **/
    private NotificationAdManager mAdManager;
    /**
     * Set to three fifths of the list width when cleaning, e.g. a 1080 px wide list gives 648.
     */
    private int mAdHeight;
    private ArrayList<AdViewBean> mAds;
    /**
     * Sampled from the ad manager on a clean tap; decides whether the Handler finishes with a
     * toast or shows the ad result panel.
     */
    private boolean mFlagHasAd = false;
    /**
     * True once showAd has run; it stops event-driven data reloads and makes onDestroy release the
     * ad.
     */
    private boolean mFlagShowingAd = false;
    private ViewGroup mAdHolder;
    private ImageView mAdCoverView;
    private ImageView mAdIcon;
    private TextView mAdTitleView;
    private TextView mAdDetailView;
    private View mAdContainer;
    private RoundImageView mAdIconView;
    private Button mBtnClose;
    private RelativeLayout mLyResult;
    private LinearLayout mLyTitle;

    /** class methods **/

    private void animAdIn() {
        // The title fades in first; only when its alpha animation ends are the ad holder, close
        // button and, if visible, the ad icon fetched and faded in.
        lyFadeIn(mLyTitle, ANIM_DUR, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showAd();
                lyFadeIn(mAdHolder, ANIM_DUR, null);
                lyFadeIn(mBtnClose, ANIM_DUR, null);
                if(mAdIcon.getVisibility() == View.VISIBLE) {
                    lyFadeIn(mAdIcon, ANIM_DUR, null);
                }
            }
        });
    }

    /**
     * The listener is attached to the title fade only, so a caller that finishes the activity in
     * it waits for that fade, which has the same length as the others.
     */
    private void animAdOut(Animator.AnimatorListener la) {
        lyFadeOut(mLyTitle, ANIM_DUR, la);
        lyFadeOut(mAdHolder, ANIM_DUR, null);
        lyFadeOut(mBtnClose, ANIM_DUR, null);
        if(mAdIcon.getVisibility() == View.VISIBLE) {
            lyFadeOut(mAdIcon, ANIM_DUR, null);
        }
    }

    private void backgroundAnimation() {
        // Fades from transparent to half opacity over 500 ms; fill-after keeps the view at 0.5
        // once it ends.
        AlphaAnimation anim = new AlphaAnimation(0, 0.5f);
        anim.setDuration(500);
        anim.setRepeatCount(0);
        anim.setFillAfter(true);
        anim.setInterpolator(new AccelerateInterpolator());
        mBackgroundView.setAnimation(anim);
        anim.startNow();
    }

    /**
     * Moves a row up by a tenth of its own height while fading from 0.8 to 0. Duration shrinks
     * with position, 300 * 0.8^position: row 0 takes 300 ms, row 1 240 ms and row 2 192 ms, so
     * lower rows vanish sooner. The animation is only attached to the view and runs when the view
     * is next drawn.
     */
    private void cleanItemAnimation(View convertView, int position) {
        AnimationSet set = new AnimationSet(false);
        Animation anim = null;
        if (position == 0) {
            anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                    0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -0.1f);
        } else {
            anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                    0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -0.1f);
        }

        anim.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(anim);
        // Fill-after on the set keeps each row invisible once it has faded.
        set.addAnimation(new AlphaAnimation(0.8f, 0));
        set.setFillAfter(true);
        set.setDuration((long) (300 * Math.pow(0.8, position)));
        convertView.setAnimation(set);
    }

    /**
     * Entry animation for the group list: each row slides down from a tenth of its height above
     * and fades in over 300 ms. The 0.1 delay is a fraction of that duration, so each row starts
     * 30 ms after the one before it.
     */
    private void itemAnimation() {

        AnimationSet set = new AnimationSet(false);
        Animation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, -0.1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        anim.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(anim);
        set.addAnimation(new AlphaAnimation(0, 1));
        set.setDuration(300);
        LayoutAnimationController lc = new LayoutAnimationController(set);
        lc.setDelay(0.1f);
        mListView.setLayoutAnimation(lc);
        mListView.startLayoutAnimation();

    }

    private void recycleAd() {
        if (mAdCoverView != null) {
            // Drops the cover image so the bitmap is no longer held by the view.
            mAdCoverView.setImageDrawable(null);
        }

        if(mAds != null) {
            for (AdViewBean ad : mAds) {
            }
        }
    }

    private void showAd() {
        // Fetches the ads held by the ad manager and marks the ad as shown, which later blocks
        // data reloads and enables destroyAd.
        mFlagShowingAd = true;
        mAds = NotificationAdManager.getInstance().getAds();
        int adIconWidth = ToolUtil.dp2px(130, mContext) * 5 / 4;
    }

    /**
     * Rebuilds mDataList from the stored notifications. Rows are grouped by package name, and each
     * group's last notify time is raised to its newest post. For example, posts from A at 100 and
     * 300 and from B at 200 make A (300) sort before B (200). Hash map order is arbitrary, so the
     * sort is what orders the groups.
     */
    private void updateData() {
        List<NBBean> nbList = mDataManager.queryNotifications(2);
        mNotificationCount = nbList.size();
        HashMap<String, NotificationBoxGroupBean> groupMap = new HashMap<String, NotificationBoxGroupBean>();
        for (NBBean nb : nbList) {
            String pkg = nb.getPkgName();
            NotificationBoxGroupBean groupBean = groupMap.get(pkg);
            if (groupBean == null) {
                groupBean = new NotificationBoxGroupBean(pkg, new ArrayList<NBBean>());
                groupMap.put(pkg, groupBean);
            }
            groupBean.getChildren().add(nb);
            long postTime = nb.getPostTime();
            if (postTime > groupBean.getLastNotifyTime()) {
                groupBean.setLastNotifyTime(postTime);
            }
        }

        // Cleared and refilled in place because the adapters hold this same list; assigning a new
        // list would leave them showing the old data.
        mDataList.clear();
        mDataList.addAll(groupMap.values());
        Collections.sort(mDataList, mGroupComparator);

        // Children are sorted newest first within each group, by post time.
        for (NotificationBoxGroupBean group : mDataList) {
            Collections.sort(group.getChildren(), mNBBeanComparator);
        }

        // INVISIBLE rather than GONE keeps the button's layout space when there is nothing to
        // clean.
        if (mDataList.isEmpty()) {
            mCleanButton.setVisibility(View.INVISIBLE);
        } else {
            mCleanButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateHeader() {
    }



    /** public methods **/
    public void backPressed(long duration) {
        // Starts the exit: hides the clean button, fades both backgrounds from half opacity to
        // zero over the given duration, and sets mIsCleaning. The adapter is then refreshed so
        // every rebound row gets cleanItemAnimation. One AlphaAnimation instance is shared by both
        // background views.
        if (!mIsCleaning) {
            mCleanButton.setVisibility(View.GONE);
            AlphaAnimation anim = new AlphaAnimation(0.5f, 0);
            anim.setDuration(duration);
            anim.setRepeatCount(0);
            anim.setFillAfter(true);
            mBackground2View.setAnimation(anim);
            mBackgroundView.setAnimation(anim);
            anim.startNow();
            mIsCleaning = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fades a view in from transparent while sliding it down 20 px into place; both animators run
     * for the same duration, and the listener, if any, is attached to the alpha animator only.
     */
    public void lyFadeIn(View ly, int dur, Animator.AnimatorListener l) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ly, "alpha", 0f, 1.0f);
        ObjectAnimator trans = ObjectAnimator.ofFloat(ly, "translationY", -20f ,0f);
        trans.setDuration(dur);
        alpha.setDuration(dur);
        if(l != null) {
            alpha.addListener(l);
        }
        alpha.start();
        trans.start();
    }

    /**
     * Mirror of lyFadeIn: fades the view out while sliding it up 20 px, with the listener on the
     * alpha animator.
     */
    public void lyFadeOut(View ly, int dur, Animator.AnimatorListener l) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ly, "alpha", 1.0f, 0f);
        ObjectAnimator trans = ObjectAnimator.ofFloat(ly, "translationY", 0f, -20f);
        trans.setDuration(dur);
        alpha.setDuration(dur);
        if(l != null) {
            alpha.addListener(l);
        }
        alpha.start();
        trans.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onBackClick() {
        back();
    }

    @Override
    protected boolean onBackPressed() {
        // Starts a 400 ms exit fade and the ad fade-out, then finishes the activity 600 ms later
        // so both can complete before the screen closes.
        backPressed(400);
        animAdOut(null);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.finish();
            }
        }, 600);
        return true;
    }

    @Override
    public void onClick(View v) {
        // The clean button does nothing on an empty list. Otherwise, with no ad ready the exit
        // fade starts at once. With an ad the backgrounds stay visible for the result panel. In
        // both cases the Handler does the actual clean ANIM_DUR later.
        if (v.equals(mCleanButton)) {
            if (mDataList.size() == 0) {
                return;
            }

            mAdHeight = mListView.getWidth() * 3 / 5;
            mCleanImageView.setImageResource(R.drawable.apkmanager_delete);

            // Requested in onCreateView, so by the time of a clean tap the manager can report
            // whether an ad has loaded.
            mFlagHasAd = mAdManager.hasAd();

            if(!mFlagHasAd) {
                backPressed(ANIM_DUR);
            }

            mHandler.sendMessageDelayed(mHandler.obtainMessage(), ANIM_DUR);
        } else if(v == mBtnClose) {
            // The close button fades the ad panel out and finishes the activity when the title
            // fade ends, while the backgrounds fade out alongside.
            animAdOut(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mContext.finish();
                }
            });
            backPressed(ANIM_DUR);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two event handlers receive events
        // for the fragment's whole lifetime.
        MainApplication.getGlobalEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_notification_box_main_external, container, false);

        // initialize clean button
        mCleanButton = (CommonRoundButton) view.findViewById(R.id.notification_box_main_clean_btn);
        mCleanImageView = (ImageView) mCleanButton.findViewById(R.id.common_round_button_icon);
        View mCleanShadowView = mCleanButton.findViewById(R.id.common_round_button_shadow);
        mCleanShadowView.setVisibility(View.GONE);
        // Replaces the round button's icon and its selector background on both the icon view and
        // the inner image view, with the image view kept slightly translucent.
        mCleanButton.mIconView.setImageResource(R.drawable.clean_main_clean_btn);
        mCleanImageView.setBackgroundResource(R.drawable.common_button_round_green_clean_selector);
        mCleanImageView.setAlpha(0.9f);
        mCleanButton.mIconView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_button_round_green_selector));
        mCleanButton.setOnClickListener(this);
        mDataManager = NotificationBoxManager.getInstance(mContext).getDataManager();
        // Must run after mCleanButton is assigned, because updateData sets its visibility; the
        // list and adapter are set up afterwards with the already-filled mDataList.
        updateData();

        mListView = (ListView) view.findViewById(R.id.notification_box_main_listview);
        mBackgroundView = (View) view.findViewById(R.id.notification_box_main_root);
        mBackground2View = (View) view.findViewById(R.id.notification_box_main_root2);

        updateHeader();

        // 增加透明状态栏的空位
        if (ColorStatusBarUtil.isSupportTransparentStatusBar()) {
            ColorStatusBarUtil.appendStatusBarTopPadding(mListView);
        }

        // A transparent 10 dp header view spaces the first group from the top of the list.
        View headView = new View(mContext);
        AbsListView.LayoutParams headParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 10));
        headView.setLayoutParams(headParams);
        headView.setBackgroundColor(getResources().getColor(R.color.trans));
        mListView.addHeaderView(headView);

        // A transparent footer as tall as the round button layout gives the last group room below
        // it, so it can scroll clear of the button.
        View footView = new View(mContext);
        AbsListView.LayoutParams footParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.common_round_button_layout_height));
        footView.setLayoutParams(footParams);
        footView.setBackgroundColor(getResources().getColor(R.color.trans));
        mListView.addFooterView(footView);

        // The adapter receives mDataList itself, not a copy; later edits to that list are shown
        // after notifyDataSetChanged.
        mAdapter = new NotificationBoxMainExternalAdapter(mDataList, mContext);
        mListView.setAdapter(mAdapter);
        itemAnimation();

        backgroundAnimation();

        mAdManager = NotificationAdManager.getInstance();
        // The ad is requested as soon as the screen is built, so it may already be loaded when the
        // user taps clean.
        mAdManager.requestAd();
        mAdHolder = (ViewGroup) view.findViewById(R.id.ly_noti_ad_holder);

        mLyResult = (RelativeLayout) view.findViewById(R.id.ly_noti_result);
        mBtnClose = (Button) view.findViewById(R.id.btn_noti_close);
        mBtnClose.setOnClickListener(this);
        mAdIcon = (ImageView) view.findViewById(R.id.iv_noti_ad_icon);
        mLyTitle = (LinearLayout) view.findViewById(R.id.ly_noti_title);
        // Reset so a recreated view allows data reloads again until an ad is shown.
        mFlagShowingAd = false;

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainApplication.getGlobalEventBus().unregister(this);

        // The ad manager's ad is released only if showAd ran; the cover image is cleared either
        // way.
        recycleAd();
        if(mFlagShowingAd) {
            mAdManager.destroyAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnNBBeanDataChangedEvent event) {
        // While the ad result panel is shown, data change events are ignored so the reloaded list
        // cannot reappear behind it.
        if(!mFlagShowingAd){
            updateData();
            mAdapter.notifyDataSetChanged();
            updateHeader();
        }
    }

    @Override
    public void onExtraClick() {
        startActivity(NotificationBoxSettingsActivity.getEntranceIntent(mContext, NotificationBoxSettingsActivity.ENTRANCE_NOTIFICATION_BOX));
    }

    /**
     * Any message posted here performs clean all.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Removing through the iterator empties the shared list without a
            // ConcurrentModificationException, while the children of every group are collected for
            // one batch write.
            Iterator<NotificationBoxGroupBean> iter = mDataList.iterator();
            List<NBBean> beans = new ArrayList<NBBean>();
            while (iter.hasNext()) {
                NotificationBoxGroupBean group = iter.next();
                iter.remove();
                beans.addAll(group.getChildren());
            }
            // Every collected notification is marked checked and then written back in a single
            // insert-or-update call.
            for (NBBean nb : beans) {
                nb.setChecked(true);
            }
            mDataManager.insertOrUpdateNotifications(beans);

            mAdapter.notifyDataSetChanged();
            mNotificationCount = 0;

            updateHeader();

            // Without an ad the user gets a toast and the screen closes. With one, the list is
            // hidden and the result panel is shown and faded in.
            if(!mFlagHasAd) {
                Toast.makeText(mContext, R.string.notification_box_all_pushes_cleaned, Toast.LENGTH_SHORT).show();
                mContext.finish();
            } else {
                mListView.setVisibility(View.GONE);
                mLyResult.setVisibility(View.VISIBLE);
                animAdIn();
            }
        }

    };

    @Override
    public void onStop() {
        super.onStop();
        // Any stop of the fragment, such as leaving for another app, finishes the host activity,
        // so this screen never remains in the back stack.
        mContext.finish();
    }

    /**
     * Shared by both adapters: the group adapter fills icon, title, indicator and nested list, and
     * the child adapter fills title, time, date and the time-date layout.
     */
    private class ViewHolder {
        private ImageView mIcon;
        private TextView mTitle;
        private ChildLiistView mListWiew;
        private View mIndicator;
        private TextView mDate;
        private TextView mTime;
        private LinearLayout mDataLinearLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnAdClickEvent event) {
        Loger.i("NOTIFICATION_BOX", "收到event，entrance：" + event.getEntrance());
        // Only ad clicks from ENTRANCE_NOTIFICATION close this screen; clicks from other entrances are only
        // logged.
        if(event.getEntrance() == AdEntry.ENTRANCE_NOTIFICATION) {
            Loger.i("NOTIFICATION_BOX", "广告被点击");
            mContext.finish();
        }
    }

    /**
     * Orders groups by last notify time, newest first; null handling is passed to ComparatorUtil.
     * Equal times return 0, and Collections.sort is stable, so such groups keep their hash map
     * order.
     */
    private class NBGroupComparator implements Comparator<NotificationBoxGroupBean> {

        @Override
        public int compare(NotificationBoxGroupBean lhs, NotificationBoxGroupBean rhs) {
            if(ComparatorUtil.isContainNull(lhs, rhs))
                return ComparatorUtil.checkObject(lhs, rhs);

            long lht = lhs.getLastNotifyTime();
            long rht = rhs.getLastNotifyTime();

            if (lht > rht) {
                return -1;
            } else if (lht == rht) {
                return 0;
            } else {
                return 1;
            }
        }

    }

    /**
     * Orders notifications by post time, newest first, with the same null handling and tie rule as
     * the group comparator.
     */
    private static class NBBeanComparator implements Comparator<NBBean> {

        @Override
        public int compare(NBBean lhs, NBBean rhs) {
            if (ComparatorUtil.isContainNull(lhs, rhs)) {
                return ComparatorUtil.checkObject(lhs, rhs);
            }
            long lhst = lhs.getPostTime();
            long rhst = rhs.getPostTime();
            if (lhst > rhst) {
                return -1;
            } else if (lhst == rhst) {

                return 0;
            } else {
                return 1;
            }
        }

    }

    /**
     * Binds the notifications of one group inside a row of the group list. It also holds the
     * shared group list so it can drop its group once the last child is opened.
     */
    public class NotificationBoxMainExternalChildAdapter extends BaseAdapter {

        private int mTopItemHeight;
        private int mItemHeight;
        private NotificationBoxGroupBean mGroup;
        private List<NotificationBoxGroupBean> mGroups;
        private Context mContext;
        private LayoutInflater mInflater;

        public NotificationBoxMainExternalChildAdapter(NotificationBoxGroupBean group,
        		List<NotificationBoxGroupBean> groups, Context context) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mGroups = groups;
            mGroup = group;
            // First and last rows use the taller mTopItemHeight, and middle rows use mItemHeight;
            // both are scaled from the display height by DensityUtil.
            mTopItemHeight = (int) DensityUtil.getDisplayHeight(mContext, 1959, 200);
            mItemHeight = (int) DensityUtil.getDisplayHeight(mContext, 1959, 150);
        }
        
        @Override
        public int getCount() {
            // A null group shows as an empty list.
            return mGroup != null ? mGroup.getchildrenSize() : 0;
        }

        @Override
        public Object getItem(int positon) {
            return mGroup != null ? mGroup.getChild(positon) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Formats use the default locale and time zone; HH:mm gives 24-hour time and MM/dd gives
         * month and day.
         */
        private SimpleDateFormat mDateFormatHm = new SimpleDateFormat("HH:mm");
        private SimpleDateFormat mDateFormatMd = new SimpleDateFormat("MM/dd");
        /**
         * return the View of the item
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.fragment_notification_box_main_external_list_item, null);
                holder.mTitle = (TextView) convertView.findViewById(R.id.notification_box_main_list_item_title);
                holder.mTime = (TextView) convertView.findViewById(R.id.notification_box_main_list_item_time);
                holder.mDate = (TextView) convertView.findViewById(R.id.notification_box_main_list_item_date);
                holder.mDataLinearLayout = (LinearLayout) convertView.findViewById(R.id.notification_box_main_list_item_time_date_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The last child gets a different background drawable from the rows above it.
            if (position == mGroup.getchildrenSize() - 1) {
                convertView.setBackgroundResource(R.drawable.notification_box_main_external_child_select);
            } else {
                convertView.setBackgroundResource(R.drawable.notification_box_main_external_child_select2);
            }

            // With a single child, position 0 is also the last position, so that row gets the
            // taller height.
            if (position == 0 || position == mGroup.getchildrenSize() - 1) {
                ViewGroup.LayoutParams lp = holder.mDataLinearLayout.getLayoutParams();
                lp.height = mTopItemHeight;
                holder.mDataLinearLayout.setLayoutParams(lp);
            } else {
                ViewGroup.LayoutParams lp = holder.mDataLinearLayout.getLayoutParams();
                lp.height = mItemHeight;
                holder.mDataLinearLayout.setLayoutParams(lp);
            }

            final NBBean child = mGroup.getChild(position);
            holder.mTitle.setText(child.getTitle() + " : " + child.getContentText());
            long postTime = child.getPostTime();
            holder.mTime.setText(mDateFormatHm.format(Long.valueOf(postTime)));
            // When the time helper returns 1 only the time is shown; otherwise the MM/dd date is
            // shown beside it.
            if (TimeUtils.getTimeTypeByCurrentTimeMillis(postTime) == 1) {
                holder.mDate.setVisibility(View.GONE);
            } else {
                holder.mDate.setVisibility(View.VISIBLE);
                holder.mDate.setText(mDateFormatMd.format(Long.valueOf(postTime)));
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Opening a notification removes it from its group's child list. If the group
                    // empties, the group is removed from the shared list. The notification is then
                    // marked checked and stored, and its pending intent is sent; without one, the
                    // app is launched by package name.
                    if (!mIsCanClean)
                        return;
                    mIsCanClean = false;

                    try {
                        List<NBBean> childs = mGroup.getChildren();
                        childs.remove(child);

                        if (childs.size() == 0) {
                            mGroups.remove(mGroup);
                            updateHeader();
                        }
                        // This refreshes only this nested list; the outer list is updated by the
                        // next outer refresh.
                        notifyDataSetChanged();
                        // Reset before the toast, the write and the launch, so those steps do not
                        // delay the next tap.
                        mIsCanClean = true;
                        Toast.makeText(mContext, mContext.getString(R.string.notification_box_main_launch_tips, AppManager.getInstance().getAppName(mGroup.getPackageName())),
                                Toast.LENGTH_SHORT).show();

                        child.setChecked(true);
                        mDataManager.insertOrUpdateNotification(child);

                        PendingIntent pending = child.getPendingIntent();
                        if (pending != null) {
                            pending.send();
                        } else {
                            // 启动App。
                            AppUtils.launchApp(mContext.getApplicationContext(), mGroup.getPackageName());
                        }

                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                    }

                }
            };
            convertView.setOnClickListener(onClickListener);

            return convertView;
        }
    }

    /**
     * Binds one row per group: app icon and name from the package, an indicator that removes the
     * whole group, and a nested child list.
     */
    public class NotificationBoxMainExternalAdapter extends BaseAdapter {
        private Activity mContext;
        private List<NotificationBoxGroupBean> mGroups;
        private LayoutInflater mInflater;

        public NotificationBoxMainExternalAdapter(List<NotificationBoxGroupBean> groups, Activity context) {
            super();
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mGroups = groups;
        }

        @Override
        public int getCount() {
            return mGroups != null ? mGroups.size() : 0;
        }

        @Override
        public Object getItem(int positon) {
            return mGroups != null ? mGroups.get(positon) : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * return the View of the item
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v;
            if (convertView == null) {
                holder = new ViewHolder();
                v = mInflater.inflate(R.layout.fragment_notification_box_main_external_list, null);
                holder.mIcon = (ImageView) v.findViewById(R.id.notification_box_main_list_group_icon);
                holder.mTitle = (TextView) v.findViewById(R.id.notification_box_main_list_group_title);
                holder.mIndicator = v.findViewById(R.id.notification_box_main_list_group_indicator);
                holder.mListWiew = (ChildLiistView) v.findViewById(R.id.notification_box_main_list_listview);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }
            
            // 防止过快设置位置越界，崩溃
            if (position > mGroups.size() - 1) {
                return v;
            }
            NotificationBoxGroupBean groupBean = mGroups.get(position);
            IconLoader.getInstance().displayImage(groupBean.getPackageName(), holder.mIcon);
            holder.mTitle.setText(AppManager.getInstance().getAppName(groupBean.getPackageName()));
            
            // A new listener is built on every bind so it captures this row's view and current
            // position.
            holder.mIndicator.setOnClickListener(new DelectItemListener(v, position));
            
            // A fresh child adapter is set on every bind; it gets the same shared group list for
            // removing empty groups.
            holder.mListWiew.setAdapter(new NotificationBoxMainExternalChildAdapter(mGroups.get(position), mGroups, mContext));
            
            // Once the exit has started, each rebound row fades and slides out, timed by its
            // position.
            if (mIsCleaning) {
                cleanItemAnimation(v, position);
            }

            return v;
        }

        /**
         * a listener for delete item
         */
        private class DelectItemListener implements View.OnClickListener {

            private View mConvertView;
            private int mPosition;

            public DelectItemListener(View convertView, int position) {
                mConvertView = convertView;
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                if (!mIsCanClean) {
                    return;
                }
                mIsCanClean = false;

                // The height is read at tap time and used as the start of the collapse animation.
                final int height = mConvertView.getHeight();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(mConvertView, "scaleX", 1f, 0.95f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(mConvertView, "scaleY", 1f, 0.95f);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mConvertView, "alpha", 1f, 0);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorSet.setDuration(200);
                animatorSet.play(scaleX).with(scaleY).with(alpha);
                animatorSet.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        final ValueAnimator animator = ValueAnimator.ofFloat((float) height, 0f);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.setDuration(300);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Each frame writes the current animated height into the row's
                                // layout params, so the rows below move up as the row collapses.
                                int animatorValue = ((Float) animation.getAnimatedValue()).intValue();
                                ViewGroup.LayoutParams mlp = mConvertView.getLayoutParams();
                                mlp.height = animatorValue;
                                mConvertView.setLayoutParams(mlp);
                            }
                        });

                        animator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                int groupSize = mGroups.size();
                                // Checked again because the shared list may have changed during
                                // the 500 ms of animation; an out-of-range position ends the
                                // removal.
                                if (mPosition < 0 || groupSize <= mPosition) {
                                    return;
                                }
                                NotificationBoxGroupBean group = mGroups.get(mPosition);
                                mGroups.remove(group);

                                List<NBBean> children = group.getChildren();
                                for (NBBean child : children) {
                                    child.setChecked(true);
                                }
                                // The count is clamped at zero; e.g. 5 listed minus a group of 3
                                // gives 2, while a count already at 0 stays 0.
                                mNotificationCount = Math.max(0, mNotificationCount - group.getchildrenSize());
                                mDataManager.insertOrUpdateNotifications(group.getChildren());

                                updateHeader();

                                notifyDataSetChanged();

                                mIsCanClean = true;
                                // Scale and alpha are restored because the list reuses this view
                                // for another group.
                                mConvertView.setScaleX(1);
                                mConvertView.setScaleY(1);
                                mConvertView.setAlpha(1);

                                // When the last group is removed, the screen closes.
                                if (mGroups.size() == 0) {
                                    mContext.finish();
                                }
                            }
                        });

                        animator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });

                animatorSet.start();

            }

        }

    }

}
