/*
 * Event carrying one has-problem flag, defaulting to false but always set by the constructor, and
 * changeable afterwards through setHasProblem.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 
 * WIFI检测是否有问题事件
 *
 */
public class WifiProblemStateChangeEvent {

	private boolean mHasProblem = false;

	public WifiProblemStateChangeEvent(boolean hasProblem) {
		mHasProblem = hasProblem;
	}

	public boolean hasProblem() {
		return mHasProblem;
	}

	public void setHasProblem(boolean hasProblem) {
		mHasProblem = hasProblem;
	}
}
