/*
 * Tri-state image for a group's select box: it stores the current state and one image resource id
 * per state, and any change to either re-applies the matching drawable.
 */
package a.zero.antivirus.security.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Selection box of a group row: shows whether none, some or all of the group's items are
 * selected, one image per state.
 */
public class GroupSelectBox extends ImageView {

    public enum SelectState {
        NONE_SELECTED, MULT_SELECTED, ALL_SELECTED
    }

    private SelectState mState = SelectState.NONE_SELECTED;
    private int mNoneRes;
    private int mMultRes;
    private int mAllRes;

    public GroupSelectBox(Context context) {
        super(context);
    }

    public GroupSelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * May be called before or after setState; the image for the current state is applied at once.
     */
    public void setImageSource(int noneSelectedRes, int multSelectedRes, int allSelectedRes) {
        mNoneRes = noneSelectedRes;
        mMultRes = multSelectedRes;
        mAllRes = allSelectedRes;
        refresh();
    }

    public void setState(SelectState state) {
        mState = state;
        refresh();
    }

    public SelectState getState() {
        return mState;
    }

    private void refresh() {
        int res;
        switch (mState) {
            case ALL_SELECTED:
                res = mAllRes;
                break;
            case MULT_SELECTED:
                res = mMultRes;
                break;
            // Any other state, here only NONE_SELECTED, shows the none image.
            default:
                res = mNoneRes;
                break;
        }
        // An id of 0 means no image was given for that state, so the current drawable stays;
        // setState(ALL_SELECTED) before setImageSource changes nothing visible.
        if (res != 0) {
            setImageResource(res);
        }
    }
}
