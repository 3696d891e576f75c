/*
 * Application base that publishes its instance through a static getter and installs the
 * process-wide default EventBus, with a custom subscriber index, when the class loads. EventBus
 * consults the index once per subscriber class. It scans that class's declared methods for
 * qualifying @Subscribe handlers and tells EventBus to repeat the lookup on the superclass.
 */
package a.zero.antivirus.security.application;

import android.app.Application;
import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.SubscriberMethod;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's Application: keeps the instance from construction on, so static helpers
 * (SpUtils) that load later can reach a Context.
 */
public class BaseApplication extends Application {
	/**
	 * Null until the Application object is constructed, so getInstance returns null before then.
	 */
	private static BaseApplication sInstance;

	static {
		// The default bus is built here, before MainApplication's static init reads it. Its index
		// finds the same @Subscribe methods as EventBus's own lookup, but makes them accessible, so
		// handlers of anonymous and private classes can be called on the JVM too.
		try {
			EventBus.builder().addIndex(new AccessibleSubscriberIndex()).installDefaultEventBus();
		} catch (EventBusException e) {
			// Already installed in this class loader.
		}
	}

	public BaseApplication() {
		// Runs at construction, before attachBaseContext and onCreate, so the instance is
		// reachable before its Context is attached.
		sInstance = this;
	}

	public static Context getInstance() {
		return sInstance;
	}

	/**
	 * Per class: its public, non-static, one-argument @Subscribe methods, made accessible.
	 */
	private static class AccessibleSubscriberIndex implements SubscriberInfoIndex {
		/**
		 * Methods carrying any of these flags are skipped, leaving only concrete instance methods
		 * written in the class.
		 */
		private static final int MODIFIERS_IGNORE = Modifier.ABSTRACT | Modifier.STATIC | 0x40 /* bridge */ | 0x1000 /* synthetic */;

		@Override
		public SubscriberInfo getSubscriberInfo(final Class<?> subscriberClass) {
			Method[] methods;
			try {
				methods = subscriberClass.getDeclaredMethods();
			} catch (Throwable th) {
				// getDeclaredMethods can throw when a referenced type fails to load; returning
				// null leaves the class to EventBus's own reflective lookup.
				return null;
			}
			final List<SubscriberMethod> found = new ArrayList<>();
			for (Method method : methods) {
				Subscribe subscribe = method.getAnnotation(Subscribe.class);
				int modifiers = method.getModifiers();
				// Non-public @Subscribe methods and ones without exactly one parameter are skipped
				// silently here.
				if (subscribe == null || (modifiers & Modifier.PUBLIC) == 0
						|| (modifiers & MODIFIERS_IGNORE) != 0
						|| method.getParameterTypes().length != 1) {
					continue;
				}
				// Lets a public method of a non-public or anonymous class be invoked reflectively,
				// which would otherwise fail with IllegalAccessException.
				method.setAccessible(true);
				found.add(new SubscriberMethod(method, method.getParameterTypes()[0],
						subscribe.threadMode(), subscribe.priority(), subscribe.sticky()));
			}
			return new SubscriberInfo() {
				@Override
				public Class<?> getSubscriberClass() {
					return subscriberClass;
				}

				@Override
				public SubscriberMethod[] getSubscriberMethods() {
					return found.toArray(new SubscriberMethod[found.size()]);
				}

				// A null super info with shouldCheckSuperclass true makes EventBus move to the
				// superclass and query this index again, so inherited handlers are found too.
				@Override
				public SubscriberInfo getSuperSubscriberInfo() {
					return null;
				}

				@Override
				public boolean shouldCheckSuperclass() {
					return true;
				}
			};
		}
	}
}
