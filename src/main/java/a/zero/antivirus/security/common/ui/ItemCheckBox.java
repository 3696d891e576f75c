/*
 * Keeps a checked flag and two image resource ids, and redraws the image whenever either of them
 * changes.
 */
package a.zero.antivirus.security.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Check box of a list row: an image that shows one of two resources for the checked state. The
 * row's click listener flips the state.
 */
public class ItemCheckBox extends ImageView {

    private int mOffRes;
    private int mOnRes;
    private boolean mChecked;

    public ItemCheckBox(Context context) {
        super(context);
    }

    public ItemCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageRes(int offRes, int onRes) {
        mOffRes = offRes;
        mOnRes = onRes;
        refresh();
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        refresh();
    }

    public boolean isChecked() {
        return mChecked;
    }

    private void refresh() {
        int res = mChecked ? mOnRes : mOffRes;
        // A resource id of 0 means none has been given yet, so the current image is left as it is;
        // setChecked can therefore run before setImageRes without clearing anything.
        if (res != 0) {
            setImageResource(res);
        }
    }
}
