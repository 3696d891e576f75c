/*
 * Starts the problem number page from an activity in report mode.
 */
package unnamed;

import android.app.Activity;

import com.zero.numberblock.activity.BlockNumberUploadActivity;

/**
 * Entry of the number block feature from the home screen: opens the problem number page.
 */
public class NumberBlockHelper {

    public static void start(Activity activity) {
        // A null activity is ignored, so nothing starts.
        if (activity == null) {
            return;
        }
        // Because the caller is an activity, createIntent adds no new-task flag; in report mode
        // the empty number is never given to the dialog.
        activity.startActivity(BlockNumberUploadActivity.createIntent(activity, "",
                BlockNumberUploadActivity.TYPE_REPORT));
    }
}
