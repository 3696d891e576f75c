/*
 * ViewPager that appears to loop. It wraps the caller's adapter in one that reports NUMBER_SCALE
 * times as many pages and maps each page back with a modulo. After setAdapter it jumps to the
 * middle of that range, leaving thousands of pages to swipe through in either direction.
 * Page-change listeners are wrapped as well, so both constructors install a wrapper around null.
 * Listeners receive the scaled positions, not the inner adapter's.
 */
package a.zero.antivirus.security.function.browser.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CycleShowViewPager extends ViewPager {
    public static final int PAGER_COUNT = 3;
    /**
     * Multiplier for the reported page count: an adapter with 3 pages reports 30000.
     */
    public static final int NUMBER_SCALE = 10000;
    private InnerPagerAdapter mAdapter;

    public CycleShowViewPager(Context context) {
        super(context);
        setOnPageChangeListener(null);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The wrapper registers an observer on the given adapter at once, so a null adapter fails
        // here.
        mAdapter = new InnerPagerAdapter(adapter);
        super.setAdapter(mAdapter);
        // With 3 real pages the count is 30000, so this selects 15000, and 15000 % 3 = 0. Any
        // count gives count * 5000, a multiple of count, so the first real page is always shown
        // first.
        setCurrentItem(mAdapter.getCount() / 2);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Every listener, null included, goes through the wrapper, which drops events when its
        // target is null.
        super.setOnPageChangeListener(new InnerOnPageChangeListener(listener));
    }

    public CycleShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPageChangeListener(null);
    }

    private class InnerPagerAdapter extends PagerAdapter {
        private PagerAdapter mAdapter;

        public InnerPagerAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            // Changes in the inner adapter are passed on so the pager also refreshes its scaled
            // pages.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // An empty inner adapter gives zero, so instantiateItem and its modulo are never
            // reached.
            return mAdapter.getCount() * NUMBER_SCALE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 15001 with 3 real pages asks the inner adapter for page 2 (15001 % 3).
            return mAdapter.instantiateItem(container, position % mAdapter.getCount());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }
    }

    private class InnerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private OnPageChangeListener mListener;

        public InnerOnPageChangeListener(OnPageChangeListener listener) {
            mListener = listener;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mListener != null) {
                mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }

    }

}
