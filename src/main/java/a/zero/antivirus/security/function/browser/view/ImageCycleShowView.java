/*
 * A banner carousel that shows image and description pairs in a pager, advances every three
 * seconds, and keeps a row of small dot indicators beside it. setImageResources builds one dot per
 * image and installs an adapter whose page count is the image count times 10000. It also places
 * the tracked index in the middle of that range, so both directions can scroll a long way before
 * reaching an end. The timer runnable only moves the pager forward and does not repost itself; the
 * next tick is scheduled by the page-change listener when scrolling returns to idle. Touching the
 * pager pauses the timer until the finger lifts.
 */
package a.zero.antivirus.security.function.browser.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ImageCycleShowView extends LinearLayout {

    /**
     * Holds the dot indicators; found in the XML constructor, then cleared and refilled by every
     * setImageResources call.
     */
    private ViewGroup mGroup;
    private ImageView mImageView = null;
    /**
     * One dot per banner, where dot i belongs to banner i; it stays null until setImageResources
     * runs, and the timer task checks for that.
     */
    private ImageView[] mImageViews = null;
    private CycleShowViewPager mBannerPager = null;
    private ImageCycleAdapter mAdvAdapter;
    private Context mContext;
    /**
     * Absolute pager position in the virtual range 0 to length*10000, not a banner index; the
     * banner shown is this value modulo the image count.
     */
    private int mImageIndex;
    /**
     * Display density, used to turn 5 dp into pixels for the dot size and margin.
     */
    private float mScale;

    public ImageCycleShowView(Context context) {
        super(context);
    }

    /**
     * Created with no Looper argument, so it posts to the thread that built the view, and the
     * timer task runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * Each run moves one page forward; the pager's idle callback is what schedules the next run.
     */
    private Runnable mImageTimerTask = new Runnable() {

        public void run() {
            if (mImageViews != null) {
                mImageIndex++;
                // wrap back to the middle before the index runs off the end
                if (mImageIndex == mImageViews.length * 10000) {
                    mImageIndex = mImageViews.length * 10000 / 2;
                }
                Loger.d("banner", "index: " + mImageIndex);
                mBannerPager.setCurrentItem(mImageIndex);
            }
        }
    };


    /**
     * Drops any pending run before posting, so repeated starts (touch up, scroll idle, new
     * resources) never queue two ticks at once.
     */
    private void startImageTimerTask() {
        stopImageTimerTask();
        mHandler.postDelayed(mImageTimerTask, 3000);
    }

    private void stopImageTimerTask() {
        mHandler.removeCallbacks(mImageTimerTask);
    }

    /**
     * resIdDesc is read with the same position as resId, so both arrays need the same length; its
     * entries are string resource ids passed to setText. Only the XML constructor sets mGroup and
     * mBannerPager.
     */
    public void setImageResources(final int[] resId, final int[] resIdDesc) {

        mGroup.removeAllViews();

        // Converts 5 dp to pixels with rounding: at density 2.0, 5 * 2 + 0.5 = 10.5, which
        // truncates to 10 px.
        int temp = (int) ((5 * mScale) + 0.5f);
        int size = resId.length;

        mImageViews = new ImageView[size];
        for (int i = 0; i < size; i++) {

            mImageView = new ImageView(mContext);
            LayoutParams params = new LayoutParams(temp, temp);
            params.setMargins(0, 0, temp, 0);
            mImageView.setLayoutParams(params);

            mImageViews[i] = mImageView;

            // Only the first dot starts filled, which matches the banner shown at the starting
            // index.
            if (i == 0) {
                mImageViews[i].setBackgroundResource(R.drawable.icon_blue_round_point);
            } else {
                mImageViews[i].setBackgroundResource(R.drawable.icon_blue_round_point_transparent);
            }

            mGroup.addView(mImageViews[i]);
        }

        mAdvAdapter = new ImageCycleAdapter(mContext, resId, resIdDesc);
        mBannerPager.setAdapter(mAdvAdapter);

        // Example with 4 images: 4 * 10000 / 2 = 20000, and 20000 % 4 = 0, so the start is the
        // first banner. The pager is not moved here; the first timer tick sets it to this value
        // plus one.
        mImageIndex = size * 10000 / 2;

        startImageTimerTask();
    }

    /**
     * Maps each virtual position to a banner by modulo and reuses views that destroyItem has
     * released.
     */
    private class ImageCycleAdapter extends PagerAdapter {

        private Context mContext;
        /**
         * Views taken off the pager by destroyItem, kept here for instantiateItem to reuse before
         * it inflates a new one.
         */
        private ArrayList<View> mImageViewCacheList;
        private int[] mBanners;
        private int[] mDescs;

        public ImageCycleAdapter(Context context, int[] banners, int[] descs) {
            mContext = context;
            mBanners = banners;
            mDescs = descs;
            mImageViewCacheList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            // Repeats the banner list 10000 times so the carousel appears endless in both
            // directions.
            return mBanners.length * 10000;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            mImageViewCacheList.add(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example with 3 banners: position 15001 becomes 15001 % 3 = 2.
            position = position % mBanners.length;
            // The tag holds the drawable resource id as a string.
            String imageUrl = String.valueOf(mBanners[position]);
            View view;
            // Inflated with no parent because addView below attaches it to the container.
            if (mImageViewCacheList.isEmpty()) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.image_cycle_show_banner_cell, null);
            } else {
                view = mImageViewCacheList.remove(0);
            }
            view.setTag(imageUrl);
            container.addView(view);
            ((ImageView) view.findViewById(R.id.img)).setImageResource(mBanners[position]);
            ((TextView) view.findViewById(R.id.desc)).setText(mDescs[position]);
            return view;
        }
    }

    public void startImageCycle() {
        startImageTimerTask();
    }

    public void stopImageCycle() {
        stopImageTimerTask();
    }

    /**
     * XML constructor; the inflated layout must contain pager_banner and viewGroup, because both
     * are looked up here.
     */
    public ImageCycleShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mScale = mContext.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.image_cycle_show_view_banner_content, this);
        mBannerPager = (CycleShowViewPager) findViewById(R.id.pager_banner);
        mBannerPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Any event other than a finger lift pauses the timer. Returning false lets the pager
        // still handle the swipe.
        mBannerPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        startImageTimerTask();
                        break;
                    default:
                        stopImageTimerTask();
                        break;
                }
                return false;
            }
        });

        mGroup = (ViewGroup) findViewById(R.id.viewGroup);
    }

    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // State 0 is the ViewPager idle state, reached when both user swipes and timer-driven
            // moves settle.
            if (arg0 == 0) {
                startImageTimerTask();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Stores the selected page so the next timer tick continues from the page the user
            // chose.
            mImageIndex = arg0;

            int newIndex = arg0 % 3;

            mImageViews[newIndex].setBackgroundResource(R.drawable.icon_blue_round_point);

            // Clears the fill from every dot except the selected one.
            for (int i = 0; i < mImageViews.length; i++) {

                if (newIndex != i) {
                    mImageViews[i].setBackgroundResource(R.drawable.icon_blue_round_point_transparent);
                }
            }
        }
    }
}
