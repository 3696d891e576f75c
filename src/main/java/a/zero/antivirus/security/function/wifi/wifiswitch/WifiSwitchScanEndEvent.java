/*
 * Carries the scan outcome code posted on the global event bus.
 */
package a.zero.antivirus.security.function.wifi.wifiswitch;

public class WifiSwitchScanEndEvent {

	int mResult;
	
	public WifiSwitchScanEndEvent(int status) {
		this.mResult = status;
	}
}
