package a.zero.antivirus.security.config;

/**
 * A single lazily created instance, built on the first getInstance call; synchronized stops two
 * threads from each creating one.
 */
public class AdConfigs {

    private static AdConfigs sInstance;

    private AdConfigs() {

    }

    public synchronized static AdConfigs getInstance() {
        if (null == sInstance) {
            sInstance = new AdConfigs();
        }
        return sInstance;
    }

    public void refresh() {
    }

    public void resetToDefault() {
    }

}
