/*
 * Event posted when a speed test ends, with a flag telling whether it ended because Wi-Fi
 * disconnected.
 */
package a.zero.antivirus.security.function.wifi.speedtest;

public class WifiSpeedTestEndEvent {
	
	private boolean mFlagDisconnect = false;

	public boolean isDisconnect() {
		return mFlagDisconnect;
	}

	public void setIsDisconnect(boolean flagDisconnect) {
		mFlagDisconnect = flagDisconnect;
	}
	
	
	
}
