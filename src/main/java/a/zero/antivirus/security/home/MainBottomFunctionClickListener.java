/*
 * Click callbacks for the home bottom sheet's feature entries, one per feature; MainBottomFragment
 * implements them and passes itself to the sheet's view holders.
 */
package a.zero.antivirus.security.home;

public interface MainBottomFunctionClickListener {

    void onIntruderClick();

    void onSafeBrowsingClick();

    void onPrivacyClick();

    void onWifiClick();

    void onDeepScanClick();

    void onNumberBlockClick();

    void onJunkClick();

    void onPirateClick();

    void onBatteryClick();

    void onMemoryBoostClick();

    void onCpuClick();

    void onFlowClick();

    void onBrowserClick();

    void onNotifyClick();

    void onAppLockClick();

    void onProClick();
}
