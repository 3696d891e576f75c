/*
 * Keeps one lazily created instance whose speed estimate starts at 3 MiB and grows 2% per signal
 * level.
 */
package a.zero.antivirus.security.function.batterysaver.power.util;

public class GprsInfo {

	private volatile double GprsSpeed = 3.0 * 1024.0 * 1024.0;
	
	private volatile int mGprsSignal;

	private static volatile GprsInfo sINSTANCE;
	
	private GprsInfo() {
		
	}
	
	public static GprsInfo getInstance() {
		if (sINSTANCE == null) {
			sINSTANCE = new GprsInfo();
		}
		return sINSTANCE;
	}
	
	synchronized public double getGprsSpeed(){
		if (mGprsSignal == 0) {
			mGprsSignal = 3;
		}
		// An unset signal counts as 3, giving 3145728 × 1.06 ≈ 3334472.
		return GprsSpeed * (1 + 0.02 * mGprsSignal);
	}
}
