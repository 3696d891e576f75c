/*
 * Drops clicks that come less than 500 ms after the last accepted one, keeping that time in a view
 * tag.
 */
package a.zero.antivirus.security.common.ui;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

public class CommonZoomButton extends ZoomFrameLayout {

	public CommonZoomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonZoomButton(Context context) {
		super(context);
	}

	public CommonZoomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonZoomButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean performClick() {
		long now = SystemClock.elapsedRealtime();
		Long lastTime = (Long) getTag(R.id.component_click_time);
		// Times come from elapsedRealtime. After a click accepted at 1000, a click at 1300 is
		// refused and leaves the stored time unchanged, while one at 1600 passes.
		if (lastTime != null && now - lastTime < 500) {
			return false;
		}
		setTag(R.id.component_click_time, now);

		return super.performClick();
	}

}
