/*
 * A BaseFragmentManager built with a null argument whose startFragment does nothing, so fragment
 * navigation requests sent through it have no effect.
 */
package a.zero.antivirus.security.activity.fragment;

import android.os.Bundle;

public class NoneBaseFragmentManager extends BaseFragmentManager {

    public NoneBaseFragmentManager() {
        super(null);
    }

    @Override
    protected void startFragment(BaseFragment fragment, Class<? extends BaseFragment> targetFragmentClazz,
            Bundle args) {
        // donothing
    }
}
