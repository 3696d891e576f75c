/*
 * Makes one AppInfoDataSource on the first getInstance and returns the same one afterwards; the
 * context given on later calls is ignored.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the one AppInfoDataSource of the process.
 */
public class AppInfoDataSourceProvider {
    private static AppInfoDataSourceProvider sInstance;

    private final AppInfoDataSource mDataSource;

    private AppInfoDataSourceProvider(Context context) {
        // The application context keeps the process-wide source from holding an activity alive.
        mDataSource = new AppInfoDataSource(context.getApplicationContext());
    }

    /**
     * Synchronized, so two threads making the first call can't build two sources.
     */
    public static synchronized AppInfoDataSourceProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppInfoDataSourceProvider(context);
        }
        return sInstance;
    }

    public AppInfoDataSource getDataSource() {
        return mDataSource;
    }
}
