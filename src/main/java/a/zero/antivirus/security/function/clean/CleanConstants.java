/*
 * Holds a constant shared by the clean feature's code.
 */
package a.zero.antivirus.security.function.clean;

public class CleanConstants {

	/**
	 * 事件间隔
	 */
	public static final long EVENT_INTERVAL = 20;
}
