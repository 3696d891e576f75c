/*
 * Shows the intruder photos screen. Its fragments are managed by an IntruderGalleryManager created
 * through the base class hook. getEntryIntent builds a plain explicit intent with no extras, so
 * the screen takes no input from the caller.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseFragmentActivity;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.util.ColorStatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 展示入侵者者照片
 */
public class IntruderGalleryActivity extends BaseFragmentActivity {

    public static Intent getEntryIntent(Context context) {
        Intent intent = new Intent(context, IntruderGalleryActivity.class);
        return intent;
    }

    @Override
    protected BaseFragmentManager createBaseFragmentManager() {
        // The base activity calls this to get the manager that controls which fragments this
        // screen shows.
        return new IntruderGalleryManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent before the layout is set.
        ColorStatusBarUtil.transparentStatusBar(this);
        setContentView(R.layout.activity_intruder_gallery);
    }

}
