/*
 * Forwards a tap on the home guide dialog's action button to the offer chosen when the dialog was
 * filled. Index 0 starts a scan on the check fragment, 1 runs the bottom fragment's battery action
 * and any other value its Wi-Fi action; each is skipped when that fragment is null.
 */
package a.zero.antivirus.security.home;

import android.util.Log;
import android.view.View;

class DialogActionClickListener implements View.OnClickListener
{

    final Main2Activity activity;

    DialogActionClickListener(Main2Activity activity)
    {
        this.activity = activity;
    }

    @Override

    public void onClick(View v)
    {
        if (activity.currentIndex == 0)
        {
            if (activity.mCheckFragment != null)
            {
                Log.d("CCC", "mCheckFragment.scanClick");
                activity.mCheckFragment.scanClick();
            }
        }
        else if (activity.currentIndex == 1)
        {
            if (activity.bottomSheetFragment != null)
                activity.bottomSheetFragment.onBatteryClick();
        }
        else
        {
            if (activity.bottomSheetFragment != null)
                activity.bottomSheetFragment.onWifiClick();
        }
        // Sets the index to -1, outside the 0 to 2 range that setContent writes, and then the
        // activity closes the dialog.
        activity.currentIndex = -1;
        activity.dismiss();
    }

}
