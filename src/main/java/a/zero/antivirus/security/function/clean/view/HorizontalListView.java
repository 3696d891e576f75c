/*
 * Shows adapter items side by side in a single row that only code can scroll. Every layout pass
 * measures all items to find the farthest offset, clamps mCurrentX to it, and then attaches only
 * the items that overlap the visible width. Each position's view is built once and cached in
 * mItemViews until the data change. A smooth scroll runs the Scroller one animation frame at a
 * time; each frame writes mCurrentX and requests a new layout.
 */
package a.zero.antivirus.security.function.clean.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A list that lays its items out in one row. The row is moved only by code: scrollTo(x) jumps to
 * the offset x, scrollTo(x, duration) moves there smoothly over duration ms.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    private final Scroller mScroller;
    private final ArrayList<View> mItemViews = new ArrayList<View>();
    /** offset of the row's left edge, clamped to the row's width in onLayout */
    private int mCurrentX;

    /**
     * A change keeps the offset but drops the cached views so they are rebuilt; an invalidation
     * also returns the row to its start.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mItemViews.clear();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mCurrentX = 0;
            mItemViews.clear();
            requestLayout();
        }
    };

    /**
     * Stops reposting once computeScrollOffset returns false, which happens at the end of the
     * scroll or after onLayout forces the scroller to finish at an edge.
     */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                mCurrentX = mScroller.getCurrX();
                requestLayout();
                ViewCompat.postOnAnimation(HorizontalListView.this, this);
            }
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // The views and offset of the previous adapter mean nothing for the new one, so both are
        // reset before the next layout.
        mScroller.forceFinished(true);
        mCurrentX = 0;
        removeAllViewsInLayout();
        mItemViews.clear();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Only positions whose views are attached map to a child; for any other position
        // getChildAt returns null and nothing happens. Example: offset 100, padding 10 and child
        // left 250 give scrollTo(340), which lays that child out with its left edge at 10, unless
        // the offset is clamped at the end of the row.
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child != null) {
            scrollTo(mCurrentX + child.getLeft() - getPaddingLeft());
        }
    }

    /**
     * Jumps to the offset x.
     */
    public void scrollTo(int x) {
        // Stopping the scroller keeps a running smooth scroll from overwriting this offset on its
        // next frame; x is clamped later, in onLayout.
        mScroller.forceFinished(true);
        mCurrentX = x;
        requestLayout();
    }

    /**
     * Moves smoothly to the offset x.
     *
     * @param duration in ms
     */
    @Override
    public void scrollTo(int x, int duration) {
        mScroller.forceFinished(true);
        // Scrolls by the difference from the current offset, and a negative duration becomes 0.
        // Example: offset 100, x 400 and duration 300 move 300 px over 300 ms.
        mScroller.startScroll(mCurrentX, 0, x - mCurrentX, 0, Math.max(duration, 0));
        removeCallbacks(mScrollStep);
        ViewCompat.postOnAnimation(this, mScrollStep);
    }

    private int mFirstPosition;

    @Override
    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Applies only with a loose height and at least one item. The first item's natural height
        // plus vertical padding sets the view height.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
                && mAdapter.getCount() > 0) {
            View first = obtainView(0);
            measureItem(first, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
        }
    }

    /**
     * Each position's view is asked of the adapter once, until its data change.
     */
    private View obtainView(int position) {
        // Pads the list with nulls so the position is a valid index. The adapter gets no convert
        // view, so views are never recycled.
        while (mItemViews.size() <= position) {
            mItemViews.add(null);
        }
        View view = mItemViews.get(position);
        if (view == null) {
            view = mAdapter.getView(position, null, this);
            mItemViews.set(position, view);
        }
        return view;
    }

    private void measureItem(View child, int heightSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int widthSpec;
        // A positive fixed width is measured exactly; MATCH_PARENT, WRAP_CONTENT or missing params
        // fall back to an unspecified width, so the item takes its own size.
        if (lp != null && lp.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // All children are detached on each pass and the visible ones added again; their views
        // stay in mItemViews, so nothing is rebuilt.
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int width = right - left;
        int itemHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(itemHeight, 0), MeasureSpec.EXACTLY);
        int count = mAdapter.getCount();
        // the widths of all items give the farthest offset
        int total = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < count; i++) {
            View child = obtainView(i);
            measureItem(child, heightSpec);
            total += child.getMeasuredWidth();
        }
        // Example: no padding, three items 200 wide and a view width of 500 give a total of 600
        // and maxX 100. A row narrower than the view gives 0, so it cannot scroll.
        int maxX = Math.max(total - width, 0);
        if (mCurrentX > maxX || mCurrentX < 0) {
            mCurrentX = Math.max(Math.min(mCurrentX, maxX), 0);
            mScroller.forceFinished(true);
        }
        int x = getPaddingLeft() - mCurrentX;
        mFirstPosition = -1;
        for (int i = 0; i < count; i++) {
            View child = obtainView(i);
            int w = child.getMeasuredWidth();
            // An item is attached when any part of it lies between 0 and the view width, which
            // includes items under the padding.
            if (x + w > 0 && x < width) {
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
                child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
                if (mFirstPosition < 0) {
                    mFirstPosition = i;
                }
            }
            x += w;
        }
        if (mFirstPosition < 0) {
            mFirstPosition = 0;
        }
        invalidate();
    }
}
