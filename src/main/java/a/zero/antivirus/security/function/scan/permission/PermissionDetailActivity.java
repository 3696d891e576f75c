/*
 * Shows the permission details of one app. It reads the app and a group number from the intent,
 * stores the app in PermissionDetailData, and asks PermissionDetailManager for the fragment of
 * that group; the toolbar back button acts as the system back key.
 */
package a.zero.antivirus.security.function.scan.permission;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseFragmentActivity;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.function.scan.permission.bean.AppBean;
import a.zero.antivirus.security.util.V;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * @Description: 权限详细信息的Activity
 */
public class PermissionDetailActivity extends BaseFragmentActivity {

    public static final String KEY_GROUP_DATA = "key_group_app";
    public static final String KEY_GROUP = "key_group";


    @Override
    protected BaseFragmentManager createBaseFragmentManager() {
        return new PermissionDetailManager(this);
    }

    private void initToolbar() {
        View ibBack = V.f(this, R.id.ib_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_detail);

        Intent intent = getIntent();
        if (intent != null) {
            // The app is stored before startFragment runs; a missing group extra falls back to 1.
            AppBean app = intent.getParcelableExtra(KEY_GROUP_DATA);
            PermissionDetailData.getInstance().initData(app);
            startFragment(intent.getIntExtra(KEY_GROUP, 1));
        }

        initToolbar();
    }

    private void startFragment(int id) {
        // The cast holds because createBaseFragmentManager supplies a PermissionDetailManager.
        PermissionDetailManager manager = (PermissionDetailManager) getBaseFragmentManager();
        manager.startFragmentByGroup(id);
    }
}
