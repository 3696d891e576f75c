/*
 * Creates the browser start page as the main fragment and opens each browser screen asked for
 * through startFragment. The web page fragment is created once and reused, so later requests show
 * the same instance with new arguments; every other screen gets a new instance each time.
 */
package a.zero.antivirus.security.function.browser.fragment;

import a.zero.antivirus.security.activity.fragment.BaseFragment;
import a.zero.antivirus.security.activity.fragment.BaseFragmentManager;
import a.zero.antivirus.security.activity.fragment.FragmentManagerHelper;
import a.zero.antivirus.security.function.browser.BrowserMainActivity;

import android.os.Bundle;

/**
 * @Description 浏览器首页FragmentManager
 */

public class BrowserMainFragmentManager extends BaseFragmentManager {

    /**
     * Cached web page fragment; it stays null until BrowserWebFragment is first requested.
     */
    private BrowserWebFragment mWebFragment;

    public BrowserMainFragmentManager(BrowserMainActivity activity) {
        super(activity);
        FragmentManagerHelper.addMainFragment(this, activity, new BrowserMainFragment());
    }

    @Override
    protected void startFragment(BaseFragment from, Class<? extends BaseFragment> clsTo, Bundle args) {
        if (BrowserWebFragment.class.equals(clsTo)) {
            // Reuse keeps the one web fragment alive, so entries from the forward button and the
            // shortcuts reach the same page with their new args.
            if (mWebFragment != null) {
                FragmentManagerHelper.showFragment(this, mWebFragment, args);
            } else {
                mWebFragment = new BrowserWebFragment();
                FragmentManagerHelper.startFragment(this, mWebFragment, args);
            }
        } else if (BrowserExitFragment.class.equals(clsTo)) {
            FragmentManagerHelper.startFragment(this, new BrowserExitFragment(), args);
        } else if (BrowserSettingFragment.class.equals(clsTo)) {
            FragmentManagerHelper.startFragment(this, new BrowserSettingFragment(), args);
        }else if (BrowserInputFragment.class.equals(clsTo)) {
            FragmentManagerHelper.startFragment(this, new BrowserInputFragment(), args);
        }

        else if(BrowserFeedbackFragment.class.equals(clsTo)){
            FragmentManagerHelper.startFragment(this, new BrowserFeedbackFragment(), args);

        }else if(BrowserBookMarkFragment.class.equals(clsTo)){
            // A class matching no branch is ignored and nothing is opened.
            FragmentManagerHelper.startFragment(this, new BrowserBookMarkFragment(), args);
        }
    }
}
