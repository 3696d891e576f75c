/*
 * Lifts a resting bottom sheet by its own top margin after the standard layout, and lets a hidden
 * sheet come back to its peek. Callers fetch the behavior with from(view). Dragging, settling and
 * the state machine stay as BottomSheetBehavior has them, because only getState and setState of
 * the base class are used.
 */
package a.zero.antivirus.security.home.view;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The home screen's bottom sheet (states as BottomSheetBehavior: 3 expanded, 4 collapsed, 5
 * hidden), which can show itself again after a scan hid it.
 */
public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public CustomBottomSheetBehavior() {
        super();
    }

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fails fast with IllegalArgumentException when the view is outside a CoordinatorLayout or
     * carries another behavior, so a caller never gets some other behavior cast to this type.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> CustomBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof CustomBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with CustomBottomSheetBehavior");
        }
        return (CustomBottomSheetBehavior<V>) behavior;
    }

    /**
     * BottomSheetBehavior moves a resting sheet from where CoordinatorLayout laid it out, which
     * already holds the sheet's top margin: that margin is taken back, so the collapsed sheet shows
     * its whole peek height and the expanded one stops at the margin.
     */
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        super.onLayoutChild(parent, child, layoutDirection);
        // A sheet that is being dragged or is settling stays where super put it. Only a sheet at
        // rest is moved: a topMargin of 48 px draws it 48 px higher.
        if (getState() != STATE_DRAGGING && getState() != STATE_SETTLING) {
            ViewCompat.offsetTopAndBottom(child, -((ViewGroup.MarginLayoutParams) child.getLayoutParams()).topMargin);
        }
        // True tells CoordinatorLayout that the child was laid out here, so it does not lay it out
        // again over the offset.
        return true;
    }

    /**
     * Brings a hidden sheet back up to its peek, so the user sees there is more to scroll up to.
     */
    public void showScrollUpTips() {
        // An expanded or collapsed sheet is left alone; only a hidden one moves.
        if (getState() == STATE_HIDDEN) {
            setState(STATE_COLLAPSED);
        }
    }
}
