/*
 * A Thread subclass whose only addition is a constructor that takes the thread's name.
 */
package a.zero.antivirus.security.resource;

/**
 * A named thread of the app.
 */
public class GoThread extends Thread {

	public GoThread(String name) {
		super(name);
	}
}
