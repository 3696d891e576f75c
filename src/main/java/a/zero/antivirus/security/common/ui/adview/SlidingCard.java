/*
 * Handles a sideways swipe of the top card. onInterceptTouchEvent watches a touch without taking
 * it until the finger moves sideways past the touch slop, and from then on onTouchEvent moves the
 * content view with the finger. On release or cancel the content either flies out and onSwiped is
 * reported, or it springs back into place. Cards with swipe disabled pass every touch on
 * unchanged. The content view is the view with the given id in the inflated layout, or the card
 * itself when that id is not found.
 */
package a.zero.antivirus.security.common.ui.adview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * One card of a ContainerView: it holds the inflated card layout, and while on top of the stack
 * it can be dragged sideways; dragged past a third of its width it flies out.
 */
public class SlidingCard extends FrameLayout {

    interface OnSwipeListener {
        void onSwiped(SlidingCard card);
    }

    private View mContentView;
    private OnSwipeListener mOnSwipeListener;
    private boolean mSwipeEnabled;
    private final int mTouchSlop;
    private float mDownX;
    private boolean mDragging;

    public SlidingCard(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void init(int layoutRes, int contentId, OnSwipeListener listener) {
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        mContentView = findViewById(contentId);
        if (mContentView == null) {
            mContentView = this;
        }
        mOnSwipeListener = listener;
    }

    void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen x is used because it is not affected by the translation applied to
                // the content while dragging.
                mDownX = ev.getRawX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only sideways movement starts a drag; vertical movement never does, and the
                // touch stays with the children.
                if (Math.abs(ev.getRawX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture is taken from the children and goes to
        // onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getRawX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN reaches this point only when no child has taken it, so the start point is
                // recorded here as well.
                mDownX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                mContentView.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // The threshold is a third of the width: on a 300px card a 101px drag flies out
                // and a 100px drag springs back.
                if (Math.abs(dx) > getWidth() / 3f) {
                    mContentView.animate().translationX(dx > 0 ? getWidth() : -getWidth()).setDuration(200)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // The content is put back at 0 before onSwiped, so the rebound
                                    // card, now showing new data, appears in its place.
                                    mContentView.setTranslationX(0);
                                    if (mOnSwipeListener != null) {
                                        mOnSwipeListener.onSwiped(SlidingCard.this);
                                    }
                                }
                            }).start();
                } else {
                    mContentView.animate().translationX(0).setDuration(200).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
