/*
 * Holds one static Volley RequestQueue, chosen once when the class is first used.
 */
package a.zero.antivirus.security.util;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import a.zero.antivirus.security.application.BaseApplication;
import a.zero.antivirus.security.application.MainApplication;

/**
 * The Volley queue for small network requests: the app's global queue, or one of its own in a
 * process that has none.
 */
public class NetworkImageUtil {

	/**
	 * getRequestQueue is called twice; a new queue on the base application is made only when the
	 * first call returns null.
	 */
	public static final RequestQueue sQueue = MainApplication.getRequestQueue() != null
			? MainApplication.getRequestQueue() : Volley.newRequestQueue(BaseApplication.getInstance());
}
