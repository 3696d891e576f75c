/*
 * Shows a line of tip text with an optional drawable above it; the setters wrap the plain TextView
 * methods.
 */
package a.zero.antivirus.security.common.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class CommonEmptyView extends TextView {
	public CommonEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTips(String tips) {
		setText(tips);
	}

	public void setTips(int resid) {
		setText(resid);
	}

	public void setDrawableTop(Drawable d) {
		// setCompoundDrawables uses the drawable's bounds as given, so the bounds are set to its
		// minimum size first.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		setCompoundDrawables(null, d, null, null);
	}

}
