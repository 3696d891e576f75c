/*
 * Shows a one-item pop-up menu beside a card. The constructor builds the window once around a
 * single text item, and show places it under an anchor view. A tap on the item closes the window,
 * then passes the tapped view to the listener, if one was set.
 */
package a.zero.antivirus.security.function.scan.result.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.V;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class CardMenuPopup implements View.OnClickListener {

    protected Context mContext;
    protected PopupWindow mPopupWindow;
    private View.OnClickListener mListener;

    public CardMenuPopup(Context context, int stringId) {
        mContext = context.getApplicationContext();

        View view = LayoutInflater.from(mContext).inflate(R.layout.scan_result_card_menu, null);
        TextView menu = (TextView) V.f(view, R.id.ll_menu);
        menu.setText(stringId);
        menu.setOnClickListener(this);

        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with the focusable and outside-touchable settings lets a
        // touch outside the window dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(view);
    }

    private void dismiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the listener runs with the menu already closed.
        dismiss();
        if (mListener != null) {
            mListener.onClick(v);
        }
    }

    public void setListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        if (!mPopupWindow.isShowing()) {
            // The left edge sits 58 dp left of the anchor and the top at the anchor's bottom; at
            // density 2, an anchor at (500, 300) that is 80 px tall opens it at (384, 380). A call
            // while it is showing does nothing.
            int y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58,
                    mContext.getResources().getDisplayMetrics());
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            mPopupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - y, location[1] + anchor.getHeight());
        }
    }
}
