/*
 * Keeps back navigation blocked after startGuard until a delayed UI-thread task runs and sets the
 * flag that canBack then reports as true.
 */
package a.zero.antivirus.security.function.cpu.donepage;

import a.zero.antivirus.security.application.MainApplication;

public class BackPressedGuarder {
	private boolean mCanBack = false;
	private long mGuardTime = 1000;

	public BackPressedGuarder(long guardTime){
		this.mGuardTime = guardTime;
		mCanBack = false;
	}

	public boolean canBack(){
		return mCanBack;
	}

	public void startGuard(){
		if(!mCanBack){
			MainApplication.postRunOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCanBack = true;
				}
			}, mGuardTime);
		}
	}
}
