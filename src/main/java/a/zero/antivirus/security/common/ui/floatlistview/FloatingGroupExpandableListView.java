/*
 * Draws a copy of an expanded group's header over the top of the list while that group's rows
 * scroll beneath it. On every draw, dispatchDraw asks findFloatingGroup which group to pin. It
 * then builds that group's view through the wrapper adapter, measures it and paints it onto the
 * canvas. The resulting position and top are stored in fields. dispatchTouchEvent reads those
 * fields to catch touches on the painted header, which is not a real child, and turns a completed
 * tap into onFloatingGroupClick. Because the header exists only as a drawing, the list itself
 * never receives events for it.
 */
package a.zero.antivirus.security.common.ui.floatlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose expanded group keeps its header pinned at the top while its children
 * scroll under it; the next group's header pushes it up. A tap on the pinned header acts as a
 * tap on the group.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    /**
     * The adapter is typed as the wrapper so that dispatchDraw can ask it for one more group view
     * outside the list's own recycling.
     */
    private WrapperExpandableListAdapter mAdapter;
    private boolean mFloatingGroupEnabled = true;
    private OnGroupClickListener mOnGroupClickListener;

    /**
     * The cached header view is passed back as convertView only while the pinned group's view type
     * matches mFloatingGroupType.
     */
    private View mFloatingGroupView;
    private int mFloatingGroupType = -1;
    /**
     * This field is recomputed on every draw, and -1 means nothing is pinned. Touch handling
     * relies on it, so a tap is judged against the last frame that was drawn.
     */
    private int mFloatingGroupPosition = -1;
    /**
     * This is the header's top in list coordinates, never below the top padding. isOnFloatingGroup
     * uses it for hit testing.
     */
    private int mFloatingGroupTop;
    /**
     * This is true while the current gesture began on the pinned header. The whole gesture is then
     * kept from the list.
     */
    private boolean mTouchOnFloatingGroup;
    private OnScrollListener mOnScrollListener;

    public FloatingGroupExpandableListView(Context context) {
        super(context);
        init();
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The list keeps its own scroll listener and hands real scrolls on, so a listener set before
     * its views are ready is not called at once.
     */
    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * The listener is stored instead of being passed to super. The listener that init installed
     * forwards events to it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /**
     * Only this overload records mAdapter. While mAdapter is null, findFloatingGroup returns -1
     * and nothing floats. The cached view belonged to the old adapter, so it is dropped.
     */
    public void setAdapter(WrapperExpandableListAdapter adapter) {
        mAdapter = adapter;
        mFloatingGroupView = null;
        mFloatingGroupType = -1;
        super.setAdapter(adapter);
    }

    public void setFloatingGroupEnabled(boolean enabled) {
        mFloatingGroupEnabled = enabled;
        invalidate();
    }

    /**
     * The listener is kept here as well, because taps on the painted header never reach the list's
     * own click handling.
     */
    @Override
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        super.setOnGroupClickListener(onGroupClickListener);
        mOnGroupClickListener = onGroupClickListener;
    }

    /**
     * The group whose header should float, or -1 while its own header is still fully visible.
     */
    private int findFloatingGroup() {
        if (!mFloatingGroupEnabled || mAdapter == null || getChildCount() == 0) {
            return -1;
        }
        // The first visible flat row is converted to a packed group/child position, so either a
        // header row or a child row can be first.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int type = getPackedPositionType(packed);
        if (type == PACKED_POSITION_TYPE_NULL) {
            return -1;
        }
        int group = getPackedPositionGroup(packed);
        // A collapsed group has no rows to scroll under a pinned header.
        if (!isGroupExpanded(group)) {
            return -1;
        }
        // When the first row is the group's own header and it has not slid above the padding, it
        // is still fully visible. For example, with paddingTop 0, a top of 0 returns -1, but a top
        // of -5 pins the group.
        if (type == PACKED_POSITION_TYPE_GROUP && getChildAt(0).getTop() >= getPaddingTop()) {
            return -1;
        }
        return group;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so that the header is painted on top of them.
        super.dispatchDraw(canvas);
        mFloatingGroupPosition = findFloatingGroup();
        if (mFloatingGroupPosition < 0) {
            return;
        }
        int groupType = mAdapter.getGroupType(mFloatingGroupPosition);
        View convertView = groupType == mFloatingGroupType ? mFloatingGroupView : null;
        // isExpanded is passed as true because findFloatingGroup only returns expanded groups.
        mFloatingGroupView = mAdapter.getGroupView(mFloatingGroupPosition, true, convertView, this);
        mFloatingGroupType = groupType;

        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mFloatingGroupView.getLayoutParams();
        // A positive height in the layout params fixes the header height. Otherwise, such as with
        // wrap_content or no params, the view is measured with no height limit. The width is
        // always exactly the list's width minus its horizontal padding.
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mFloatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = mFloatingGroupView.getMeasuredHeight();
        // The header is laid out at the origin, and the canvas translation below positions it.
        mFloatingGroupView.layout(0, 0, width, height);

        // The next group's header, once it reaches the pinned one, pushes it up.
        int top = getPaddingTop();
        // Example: the header is 60 tall, paddingTop is 0 and the next group's header has top 40.
        // Then top = min(0, 40 - 60) = -20, so 20 px are pushed off screen. If the next header is
        // not among the visible children, the pinned header stays at the padding.
        if (mFloatingGroupPosition + 1 < mAdapter.getGroupCount()) {
            int nextFlat = getFlatListPosition(getPackedPositionForGroup(mFloatingGroupPosition + 1));
            int index = nextFlat - getFirstVisiblePosition();
            if (index >= 0 && index < getChildCount()) {
                top = Math.min(top, getChildAt(index).getTop() - height);
            }
        }
        mFloatingGroupTop = top;

        // Saving and restoring the canvas keeps the translation from affecting anything drawn
        // afterwards.
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), top);
        mFloatingGroupView.draw(canvas);
        canvas.restoreToCount(save);
    }

    private boolean isOnFloatingGroup(MotionEvent ev) {
        // Only y is tested, since the header spans the whole width. The height comes from the last
        // layout, so this stays false before the first pinned draw.
        return mFloatingGroupPosition >= 0 && mFloatingGroupView != null && ev.getY() >= mFloatingGroupTop
                && ev.getY() < mFloatingGroupTop + mFloatingGroupView.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN means the list never sees the gesture start, so it
                // neither scrolls nor presses a row under the header.
                mTouchOnFloatingGroup = isOnFloatingGroup(ev);
                if (mTouchOnFloatingGroup) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTouchOnFloatingGroup) {
                    mTouchOnFloatingGroup = false;
                    // A click fires only if the finger is still over the header when it lifts.
                    // Lifting elsewhere ends the gesture silently.
                    if (isOnFloatingGroup(ev)) {
                        onFloatingGroupClick(mFloatingGroupPosition);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mTouchOnFloatingGroup) {
                    mTouchOnFloatingGroup = false;
                    return true;
                }
                break;
            default:
                // MOVE and the other events of a gesture that began on the header are swallowed as
                // well.
                if (mTouchOnFloatingGroup) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onFloatingGroupClick(int group) {
        // A listener that returns true consumes the click. The floating view is passed as the
        // clicked view, not a list child.
        if (mOnGroupClickListener != null
                && mOnGroupClickListener.onGroupClick(this, mFloatingGroupView, group, mAdapter.getGroupId(group))) {
            return;
        }
        // Otherwise the group is collapsed, and setSelectedGroup scrolls the list so that the
        // group's real header comes back into view.
        collapseGroup(group);
        setSelectedGroup(group);
    }
}
