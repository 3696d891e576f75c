/*
 * A flashing frame layout that turns the sweeping highlight on in each of its constructors, so
 * content placed inside it shimmers without the caller enabling it.
 */
package a.zero.antivirus.security.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带闪光效果的ad容器
 *
 *
 */
public class AdFrameLayout extends FlashFrameLayout {

    public AdFrameLayout(Context context) {
        super(context);
        init();
    }

    public AdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after the superclass constructor has already built the decorator, so the call has a
     * decorator to reach.
     */
    private void init() {
        setEnableFlash(true);
    }
}
