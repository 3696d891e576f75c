/*
 * Shows up to four app icons in fixed image slots, which are looked up once after inflation.
 * setAppIcon shows one slot for each list entry, in order, and loads that icon through IconLoader.
 * Unused slots are hidden with GONE.
 */
package a.zero.antivirus.security.home.view;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 主页 内存加速内的应用图标
 *
 */
public class MainMemoryBoostAppIconLayout extends RelativeLayout {

    /**
     * Null until onFinishInflate runs, so setAppIcon before inflation does nothing. The four slots
     * must exist in the inflated layout.
     */
    private ImageView[] mIcons;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcons = new ImageView[4];
        mIcons[0] = (ImageView) findViewById(R.id.main_memory_boost_apps_icon_1);
        mIcons[1] = (ImageView) findViewById(R.id.main_memory_boost_apps_icon_2);
        mIcons[2] = (ImageView) findViewById(R.id.main_memory_boost_apps_icon_3);
        mIcons[3] = (ImageView) findViewById(R.id.main_memory_boost_apps_icon_4);
    }

    /**
     * @param appIcons 要显示的应用图标列表
     */
    public void setAppIcon(List<String> appIcons) {
        if (mIcons == null)
            return;
        // For a list of 2, slots 0 and 1 are shown and loaded and slots 2 and 3 are set to GONE.
        // Entries past the fourth are ignored. The list itself must not be null.
        for (int i = 0; i < mIcons.length; i++) {
            mIcons[i].setVisibility(i < appIcons.size() ? View.VISIBLE : View.GONE);
            if (i < appIcons.size())
                IconLoader.getInstance().displayImage(appIcons.get(i), mIcons[i]);
        }
    }

    public MainMemoryBoostAppIconLayout(Context context) {
        super(context);
    }

    public MainMemoryBoostAppIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMemoryBoostAppIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
