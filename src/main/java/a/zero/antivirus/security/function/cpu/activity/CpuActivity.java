/*
 * Hosts the CPU feature screens behind the privacy guard and hands their fragments to a
 * CpuFragmentManager that it creates. It binds the shared icon loader on create and unbinds it on
 * destroy.
 */
package a.zero.antivirus.security.function.cpu.activity;

import a.zero.antivirus.security.privacy.PrivacyConfirmGuardFragmentActivity;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CpuActivity extends PrivacyConfirmGuardFragmentActivity<CpuFragmentManager> {

    /**
     * 参数:在5分钟boost完成
     */
    public static final int BOOSTED_IN_5_MINUTES = 1;
    /**
     * 参数:手机降温在90秒内完成
     */
    public static final int COOLED_IN_90_SECONDS = 2;

    /**
     * 获取CPU入口的Intent
     */
    public static Intent getIntent(Context context) {
        // CLEAR_TOP brings an existing instance forward and drops screens above it. NEW_TASK is
        // added only for non-Activity contexts, which Android requires when starting an activity
        // from them.
        Intent intent = new Intent();
        intent.setClass(context, CpuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The fragment manager handles back first; if it consumes the event, the activity stays.
        if (getBaseFragmentManager().dispatchBackPressed()) {
            return;
        }
        // super.onBackPressed can throw IllegalStateException, for example after state is saved.
        // Here the exception is only logged.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means saved fragment state is never restored, so the screens are always
        // rebuilt from scratch.
        super.onCreate(null);
        // The singleton must be initialised before getInstance is used.
        IconLoader.ensureInitSingleton(getApplicationContext());
        IconLoader.getInstance().bindServicer(this);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy, mirroring the bind in onCreate.
        IconLoader.getInstance().unbindServicer(this);
        super.onDestroy();
    }

    @Override
    protected CpuFragmentManager createBaseFragmentManager() {
        return new CpuFragmentManager(this);
    }

}
