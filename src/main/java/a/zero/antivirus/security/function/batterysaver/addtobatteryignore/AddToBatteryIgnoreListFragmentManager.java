/*
 * Sets up the activity's single fragment. The constructor puts the base layout on the activity,
 * then adds the list fragment into its main content container, tagged with the fragment's class
 * name.
 */
package a.zero.antivirus.security.function.batterysaver.addtobatteryignore;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

/**
 * FragmentManager. <br>
 */
public class AddToBatteryIgnoreListFragmentManager extends BaseFragmentManager {


    public AddToBatteryIgnoreListFragmentManager(AddToBatteryIgnoreListActivity addToBatteryIgnoreListActivity) {
        super(addToBatteryIgnoreListActivity);

        //setContentView
        addToBatteryIgnoreListActivity.setContentView(R.layout.activity_relativelayout_base);

        //初始化Fragment
        AddToBatteryIgnoreListFragment fragment = new AddToBatteryIgnoreListFragment(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.main_content, fragment, AddToBatteryIgnoreListFragment.class.getName());
        // Lets the add go through even if the activity state is already saved; the transaction is
        // then lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void startFragment(BaseFragment currentFragment, Class<? extends BaseFragment> newFragmentClass, Bundle arg) {

    }
}
