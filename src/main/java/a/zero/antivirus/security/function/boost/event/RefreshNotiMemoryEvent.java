/*
 * Event carrying a memory percentage both as a float and as an int.
 */
package a.zero.antivirus.security.function.boost.event;

public class RefreshNotiMemoryEvent {
	
	public float mMemoryPercent = 0;
	
	public int mMemoryPercentInt = 0;
	
	public RefreshNotiMemoryEvent(float percent, int percentInt) {
		this.mMemoryPercent = percent;
		this.mMemoryPercentInt = percentInt;
	}

}
