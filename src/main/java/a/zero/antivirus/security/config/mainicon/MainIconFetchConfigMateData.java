package a.zero.antivirus.security.config.mainicon;

/**
 * Storage contract for fetch status: whether the last check hit a network error, and a retry count
 * that falls back to the caller's default.
 */
public interface MainIconFetchConfigMateData {

    String IS_LAST_CHECK_ERROR = "SUPPORT_US_IS_LAST_CHECK_ERROR";
    String RETRY = "SUPPORT_US_RETRY_TIMES";

    void saveNetError(boolean error);

    boolean isNetError();

    void saveRetryTimes(int param);

    int getRetryTimes(int defaultRetryTimes);
}
