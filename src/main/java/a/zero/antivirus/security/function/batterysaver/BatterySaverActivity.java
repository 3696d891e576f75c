/*
 * Hosts the battery saver screens as a fragment activity whose BatterySaverFragmentManager gets
 * the first chance at back presses. It keeps the shared IconLoader bound from onCreate until
 * onDestroy.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.activity.BaseFragmentActivity;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BatterySaverActivity extends BaseFragmentActivity<BatterySaverFragmentManager> {

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an activity.
	 */
	public static Intent getIntent(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BatterySaverActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes null instead of the saved bundle, so the base class gets no saved state to
		// restore.
		super.onCreate(null);
		IconLoader.ensureInitSingleton(getApplicationContext());
		//绑定服务
		IconLoader.getInstance().bindServicer(this);
	}

	@Override
	protected BatterySaverFragmentManager createBaseFragmentManager() {
		return new BatterySaverFragmentManager(this);
	}

	@Override
	public void onBackPressed() {
		if (getBaseFragmentManager().dispatchBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		//解除绑定
		IconLoader.getInstance().unbindServicer(this);
		super.onDestroy();
	}
}
