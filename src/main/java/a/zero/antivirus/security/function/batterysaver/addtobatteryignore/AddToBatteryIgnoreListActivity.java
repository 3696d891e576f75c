/*
 * Hosts the screen for adding apps to the battery ignore list. The base class builds its fragment
 * manager through createBaseFragmentManager, back presses go to that manager first, and the shared
 * icon loader is bound to this activity from onCreate until onDestroy.
 */
package a.zero.antivirus.security.function.batterysaver.addtobatteryignore;

import a.zero.antivirus.security.activity.BaseFragmentActivity;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.os.Bundle;

public class AddToBatteryIgnoreListActivity extends BaseFragmentActivity<AddToBatteryIgnoreListFragmentManager> {
    /**
     * <br>功能简述: 调用FragmentManager执行返回操作
     */
    @Override
    public void onBackPressed() {
        // dispatchBackPressed returns true when the manager has consumed the press; only otherwise
        // does the default close run.
        if (getBaseFragmentManager().dispatchBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of the saved bundle, so the base activity gets no saved state to
        // restore.
        super.onCreate(null);
        IconLoader.ensureInitSingleton(getApplicationContext());
        IconLoader.getInstance().bindServicer(this);
    }

    @Override
    protected void onDestroy() {
        IconLoader.getInstance().unbindServicer(this);
        super.onDestroy();
    }

    @Override
    protected AddToBatteryIgnoreListFragmentManager createBaseFragmentManager() {
        return new AddToBatteryIgnoreListFragmentManager(this);
    }
}
