/*
 * Holds the application context rather than the given one, outliving any activity.
 */
package unnamed;

import android.content.Context;

/**
 * A component that keeps the application context it was made with.
 */
public class BaseContextComponent {
    protected final Context mContext;

    public BaseContextComponent(Context context) {
        mContext = context.getApplicationContext();
    }
}
