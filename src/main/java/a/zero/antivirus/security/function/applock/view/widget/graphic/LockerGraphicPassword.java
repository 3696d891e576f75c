/*
 * Draws and reads a 3x3 pattern lock whose nine cells hold the values "1" to "9". A touch-down
 * clears any previous pattern. Each move hit-tests the finger against unchecked cells, checks the
 * hit cell plus any cells jumped over on a straight or diagonal line, and appends their values to
 * the base class's password manager. On release or cancel the listener judges the pattern, and a
 * wrong one puts the checked cells into the error state. The board clears 800 ms later unless a
 * new gesture has started, and dispatchDraw paints the track between checked cells and out to the
 * finger.
 */
package a.zero.antivirus.security.function.applock.view.widget.graphic;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.applock.listener.ILockerChangeListener;
import a.zero.antivirus.security.function.applock.model.AppLockerSettingManager;
import a.zero.antivirus.security.function.applock.theme.ThemeManager;
import a.zero.antivirus.security.function.applock.view.widget.LockerBasePassword;
import a.zero.antivirus.security.function.applock.view.widget.graphic.LockerGraphicPasswordCell.ViewStatus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockerGraphicPassword extends LockerBasePassword {
    private Paint mPaint;
    private Paint mErrorPaint;
    /**
     * All nine cells, filled in onFinishInflate in value order 1 to 9.
     */
    private List<LockerGraphicPasswordCellEX> mCellList;
    /**
     * Cells in the order they were checked; this drives the track drawing and reset(false) clears
     * it.
     */
    private List<LockerGraphicPasswordCellEX> mCellCheckList;

    /**
     * Last finger position while it is not over a new cell; the track's loose end is drawn to it.
     */
    private Point mTmpPoint;
    /**
     * False after a wrong pattern, which switches the track to the error paint until the next move
     * event.
     */
    private boolean mIsNormal = true;
    /**
     * True during a gesture; it stops the delayed reset from clearing a pattern the user has
     * started drawing again.
     */
    private boolean mIsUserDrawing = false;
    private boolean mIsDrawTrack = true;

    public LockerGraphicPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the first unchecked cell in list order whose hit rect contains the point, or null.
     * Checked cells are skipped so a cell can't be entered twice, while cells in the error state
     * still count as unchecked.
     */
    private LockerGraphicPasswordCellEX checkForNewHit(int x, int y) {
        final Rect frame = new Rect();
        for (LockerGraphicPasswordCellEX cell : mCellList) {
            if (cell.isViewCheck()) {
                continue;
            }
            cell.getHitRect(frame);
            if (frame.contains(x, y)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Skipped cells are filled in only for straight or exact diagonal jumps, using the cells' own
     * row and column values. From "1" (row 0, column 0) to "3" (row 2, column 0), dRow is 2 and
     * dColumn 0, so "2" is added. From "1" to "9", dRow = dColumn = 2, which adds "5". From "1" to
     * "6" (row 2, column 1) no branch matches and nothing is added. Skipped cells go in before the
     * hit cell so the password keeps path order.
     */
    private LockerGraphicPasswordCellEX detectAndAddHit(int x, int y) {
        LockerGraphicPasswordCellEX cell = checkForNewHit(x, y);
        if (cell != null) {
            ArrayList<LockerGraphicPasswordCellEX> cellList = new ArrayList<LockerGraphicPasswordCellEX>();
            if (!mCellCheckList.isEmpty()) {
                LockerGraphicPasswordCellEX lastCell = mCellCheckList.get(mCellCheckList.size() - 1);
                int dRow = cell.mRow - lastCell.mRow;
                int dColumn = cell.mColumn - lastCell.mColumn;

                // A zero delta still yields -1, but each step is used only in branches where its
                // delta is nonzero.
                int stepRow = (dRow > 0 ? 1 : -1);
                int stepColumn = (dColumn > 0 ? 1 : -1);

                if (dRow == 0) {
                    for (int i = 1; i < Math.abs(dColumn); i++) {
                        cellList.add(findGraphicPasswordByCell(lastCell.mRow,
                                lastCell.mColumn + i * stepColumn));
                    }
                } else if (dColumn == 0) {
                    for (int i = 1; i < Math.abs(dRow); i++) {
                        cellList.add(findGraphicPasswordByCell(lastCell.mRow
                                + i * stepRow, lastCell.mColumn));
                    }
                } else if (Math.abs(dColumn) == Math.abs(dRow)) {
                    for (int i = 1; i < Math.abs(dRow); i++) {
                        cellList.add(findGraphicPasswordByCell(lastCell.mRow
                                + i * stepRow, lastCell.mColumn + i * stepColumn));
                    }
                }

            }
            for (LockerGraphicPasswordCellEX tmpCell : cellList) {
                // Intermediate cells that are already checked are left alone, so no value enters
                // the password twice.
                if (tmpCell != null && !tmpCell.isViewCheck()) {
                    tmpCell.setViewStatus(ViewStatus.CHECKED);
                    mCellCheckList.add(tmpCell);
                    mPasswordManager.add(tmpCell.getValue());
                }
            }
            final LockerGraphicPasswordCellEX hitCell = cell;
            mCellCheckList.add(hitCell);
            hitCell.setViewStatus(ViewStatus.CHECKED);
            mPasswordManager.add(hitCell.getValue());
            return hitCell;
        }
        return null;
    }

    /**
     * Linear search by the row and column values set in the cell's initRes; returns null when
     * nothing matches.
     */
    private LockerGraphicPasswordCellEX findGraphicPasswordByCell(int row, int column) {
        for (LockerGraphicPasswordCellEX cell : mCellList) {
            if (cell.equals(row, column)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Segments join the centres of the cached hit rects of consecutive checked cells, with a dot
     * of half the normal stroke width at each end. Dots are drawn even when lines are hidden. The
     * line to the finger is drawn only when at least two cells are checked, because end is set
     * only inside the loop. In the error state lines appear even with the invisible-pattern
     * setting.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mIsDrawTrack) {
            final Paint paint = mIsNormal ? mPaint : mErrorPaint;
            LockerGraphicPasswordCellEX start, end = null;
            if (mCellCheckList.size() > 1) {
                for (int i = 0; i < mCellCheckList.size() - 1; i++) {
                    start = mCellCheckList.get(i);
                    end = mCellCheckList.get(i + 1);
                    // With an invisible pattern, no connecting line is drawn outside the set-password view
                    if (paint == mPaint && AppLockerSettingManager.getInstance().isInvisiblePattern()
                            && !ThemeManager.getInstance().getDefaultThemeLoader().isInSetPasswordView()) {
                        // empty
                    } else {
                        canvas.drawLine(start.mCache.centerX(), start.mCache.centerY(),
                                end.mCache.centerX(), end.mCache.centerY(), paint);
                    }
                    canvas.drawCircle(start.mCache.centerX(), start.mCache.centerY(), mPaint.getStrokeWidth() / 2.0f, paint);
                    canvas.drawCircle(end.mCache.centerX(), end.mCache.centerY(), mPaint.getStrokeWidth() / 2.0f, paint);
                }
                if (mTmpPoint != null) {
                    // With an invisible pattern, no connecting line is drawn outside the set-password view
                    if (paint == mPaint && AppLockerSettingManager.getInstance().isInvisiblePattern()
                            && !ThemeManager.getInstance().getDefaultThemeLoader().isInSetPasswordView()) {
                        // empty
                    } else {
                        canvas.drawLine(end.mCache.centerX(), end.mCache.centerY(),
                                mTmpPoint.x, mTmpPoint.y, paint);
                    }
                }
            }
        }
    }

    @Override
    public void numberPasswordChange(String password) {

    }

    /**
     * Looks the cell up by id within this view, so it must run after inflation and after mCellList
     * exists.
     */
    public void initCell(int cellId, String value, Drawable normal, Drawable check, Drawable error, View v) {
        LockerGraphicPasswordCellEX cell = (LockerGraphicPasswordCellEX) findViewById(cellId);
        cell.initRes(normal, check, error, value, v);
        mCellList.add(cell);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both lists are created before the initCell calls below, which append to mCellList.
        mCellCheckList = new ArrayList<>();
        mCellList = new ArrayList<>();

        Drawable normalIcon = ThemeManager.getInstance().getDefaultThemeLoader().getGraphicNormalIcon();
        Drawable checkIcon = ThemeManager.getInstance().getDefaultThemeLoader().getGraphicCheckIcon();
        Drawable errorIcon = ThemeManager.getInstance().getDefaultThemeLoader().getGraphicErrorIcon();
        mPaint = ThemeManager.getInstance().getDefaultThemeLoader().getGraphicNormalPaint();
        mErrorPaint = ThemeManager.getInstance().getDefaultThemeLoader().getGraphicErrorPaint();

        // Each row layout is passed to its three cells so they can shift their hit rects into
        // coordinates one level above the row.
        View view = findViewById(R.id.layout1);
        initCell(R.id.graphic1, "1", normalIcon, checkIcon, errorIcon, view);
        initCell(R.id.graphic2, "2", normalIcon, checkIcon, errorIcon, view);
        initCell(R.id.graphic3, "3", normalIcon, checkIcon, errorIcon, view);

        view = findViewById(R.id.layout2);
        initCell(R.id.graphic4, "4", normalIcon, checkIcon, errorIcon, view);
        initCell(R.id.graphic5, "5", normalIcon, checkIcon, errorIcon, view);
        initCell(R.id.graphic6, "6", normalIcon, checkIcon, errorIcon, view);

        view = findViewById(R.id.layout3);
        initCell(R.id.graphic7, "7", normalIcon, checkIcon, errorIcon, view);
        initCell(R.id.graphic8, "8", normalIcon, checkIcon, errorIcon, view);
        initCell(R.id.graphic9, "9", normalIcon, checkIcon, errorIcon, view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every action returns true, so this view keeps receiving the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsUserDrawing = true;
                reset(false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsUserDrawing = false;
                mTmpPoint = null;

                boolean isRight = false;
                // With no listener the pattern is treated as wrong.
                if (mLockerChangeListener != null) {
                    isRight = mLockerChangeListener.isGraphicPasswordRight(mPasswordManager.getPassword());
                }
                if (!isRight) {
                    // Only CHECKED cells become ERROR, and mIsNormal flips only if at least one
                    // cell was checked, so an empty gesture keeps the normal paint.
                    for (LockerGraphicPasswordCellEX cell : mCellList) {
                        if (cell.isViewCheck()) {
                            cell.setViewStatus(ViewStatus.ERROR);
                            mIsNormal = false;
                        }
                    }
                }

                // The clear is scheduled whether the pattern was right or wrong.
                reset(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Any movement restores the normal paint.
                mIsNormal = true;
                int x = (int) event.getX();
                int y = (int) event.getY();
                LockerGraphicPasswordCellEX cell = detectAndAddHit(x, y);
                // When the finger enters a cell the loose end is dropped, because the track
                // already ends at that cell.
                if (cell == null) {
                    mTmpPoint = new Point(x, y);
                } else {
                    mTmpPoint = null;
                }
                postInvalidate();
                return true;
        }

        postInvalidate();
        return true;
    }

    /**
     * reset(true) defers a full clear by 800 ms and skips it if a new gesture is under way.
     * reset(false) clears the base state, the track and every cell's status at once.
     */
    @Override
    public void reset(boolean isUp) {
        if (isUp) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mIsUserDrawing) {
                        return;
                    }
                    reset(false);
                }
            }, 800);
        } else {
            super.reset(isUp);
            mTmpPoint = null;
            mCellCheckList.clear();
            for (LockerGraphicPasswordCellEX cell : mCellList) {
                cell.setViewStatus(ViewStatus.NOMARL);
            }
            invalidate();
        }
    }

    @Override
    public void showPwdError() {
        // empty
    }

}
