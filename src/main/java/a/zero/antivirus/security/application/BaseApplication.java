package a.zero.antivirus.security.application;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the instance from construction on, so static helpers
 * (SpUtils) that load later can reach a Context.
 */
public class BaseApplication extends Application {
	private static BaseApplication sInstance;

	public BaseApplication() {
		sInstance = this;
	}

	public static Context getInstance() {
		return sInstance;
	}
}
