/*
 * Adds no behaviour of its own; the constructor only hands the given Context to
 * BaseContextComponent.
 */
package unnamed;

import android.content.Context;

public class AndroidOverlayChecker extends BaseContextComponent {


    public AndroidOverlayChecker(Context context) {
        super(context);
    }
}
