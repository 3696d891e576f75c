package a.zero.antivirus.security.function.clean.event;

/**
 * Posted on the global bus when a clean scan is done; subscribers compare the constant.
 */
public enum CleanScanDoneEvent {
    /** the scan of the installed apps' caches is done */
    SysCacheScanDoneEvent
}
