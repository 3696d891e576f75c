/*
 * Declares a listener interface with click and impression callbacks, each given the affected View.
 */
package a.zero.antivirus.security.ad.cache;

import android.view.View;

public class MopubAdHelper {

    private static final String TAG = "AdManager";

    public interface MoPubListener {
        void onClick(View view);

        void onImpression(View view);
    }

}
