/*
 * A card popup menu with a single ignore entry, placed beside an anchor view using fixed dip
 * offsets.
 */
package a.zero.antivirus.security.function.virusmonitor.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.function.scan.result.view.CardMenuPopup;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

public class VirusDialogMenu extends CardMenuPopup {


    public VirusDialogMenu(Context context) {
        super(context, R.string.scan_result_ignore);
    }

    @Override
    public void show(View anchor) {
        // Does nothing while the popup is already showing, so repeated taps do not show it again.
        if (!mPopupWindow.isShowing()) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            int width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, metrics));
            int height = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, metrics));
            int[] location = new int[2];
            anchor.getLocationInWindow(location);        
            // The top-left corner sits half the 75dp width left of the anchor's left edge and half
            // the 90dp height below its top. At density 2 with the anchor at (400, 300), that is
            // (325, 390).
            mPopupWindow.showAtLocation(anchor,
                    Gravity.NO_GRAVITY, location[0] - width / 2,
                    location[1] + height / 2);
        }
    }
}
