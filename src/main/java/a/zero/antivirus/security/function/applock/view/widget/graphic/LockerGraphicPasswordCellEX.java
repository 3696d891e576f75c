/*
 * Wraps a pattern dot with a themed background image and gives it a grid position and a hit rect
 * in the coordinates the pattern view tests against. The pattern view uses the row and column to
 * fill in skipped cells, and uses the cached rect both for hit tests and as the anchor of the
 * drawn track.
 */
package a.zero.antivirus.security.function.applock.view.widget.graphic;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.applock.theme.ThemeManager;
import a.zero.antivirus.security.function.applock.view.widget.graphic.LockerGraphicPasswordCell.ViewStatus;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class LockerGraphicPasswordCellEX extends RelativeLayout {
    private LockerGraphicPasswordCell mLockerGraphicPasswordCell;
    private View mParent;
    private ImageView mImageViewBg;

    /**
     * Derived from the value: index = value - 1, row = index % 3, column = index / 3. For "6",
     * index 5 gives row 2 and column 1.
     */
    public int mRow;
    public int mColumn;
    /**
     * Set on the first getHitRect call; dispatchDraw in the pattern view reads its centre.
     */
    public Rect mCache;

    public LockerGraphicPasswordCellEX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads Object.equals rather than overriding it, and matches by grid position only.
     */
    public boolean equals(int row, int column) {
        return mRow == row && mColumn == column;
    }

    /**
     * Returns the inner dot's rect rather than this wrapper's, shifted by this view's position in
     * its row and then by the row view's own position. The rect is computed once and reused, so it
     * reflects the layout at the first call. initRes must have set mParent first.
     */
    @Override
    public void getHitRect(Rect outRect) {
        if (mCache == null) {
            mLockerGraphicPasswordCell.getHitRect(outRect);
            Rect childRect = new Rect();
            super.getHitRect(childRect);
            outRect.offset(childRect.left, childRect.top);
            mParent.getHitRect(childRect);
            outRect.offset(childRect.left, childRect.top);
            mCache = new Rect(outRect);
        } else {
            outRect.set(mCache);
        }
    }

    public String getValue() {
        return mLockerGraphicPasswordCell.getValue();
    }

    /**
     * value must parse as an integer or parseInt throws NumberFormatException; "1" to "9" map onto
     * the 3x3 grid.
     */
    public void initRes(Drawable normal, Drawable check, Drawable error, String value, View parent) {
        mParent = parent;

        Drawable bgIcon = ThemeManager.getInstance().getDefaultThemeLoader().getGraphicBgIcon();
        mImageViewBg.setImageDrawable(bgIcon);
        mLockerGraphicPasswordCell.initRes(normal, check, error, value);

        int index = Integer.parseInt(value) - 1;
        mRow = index % 3;
        mColumn = index / 3;
    }

    public boolean isViewCheck() {
        return mLockerGraphicPasswordCell.isViewCheck();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // initRes and the other delegating methods rely on both children being found here.
        mImageViewBg = (ImageView) findViewById(R.id.locker_pwd_graphic_cell_bg);
        mLockerGraphicPasswordCell = (LockerGraphicPasswordCell) findViewById(R.id.locker_pwd_graphic_cell);
    }

    public void setViewStatus(ViewStatus status) {
        mLockerGraphicPasswordCell.setViewStatus(status);
    }
}
