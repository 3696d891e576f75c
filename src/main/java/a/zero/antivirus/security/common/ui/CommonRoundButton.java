/*
 * A zoom button that, once inflated, looks up its icon child, applies a depth of 60 and centres
 * the zoom at one third of its height; enabling or disabling the button does the same to the icon.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CommonRoundButton extends CommonZoomButton {
	public ImageView mIconView;

	public CommonRoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonRoundButton(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIconView = (ImageView) findViewById(R.id.common_round_button_icon);
		setMaxDepth(60);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For a 90 by 120 px button the centre is (45, 40).
		setZoomCenter(w / 2, h / 3);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mIconView.setEnabled(enabled);
	}

	public CommonRoundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
