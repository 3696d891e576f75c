/*
 * Boots the app in Robolectric as a launcher would and records what appears. It starts the
 * replacement servers and publishes the mail server's address, then builds the activity named by
 * the manifest's launch intent. It follows up to five activities started in turn. Finally it
 * prints the last screen's view tree and draws its decor view into a PNG.
 */
package a.zero.antivirus.security;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloudscan.CloudScanServer;
import mail.MailServer;
import numberblock.ProblemReportServer;
import wifiprobe.WifiProbeServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would (not part of the suite: run with `mvn -q test -Dtest=StartApp`):
 * the Application from the manifest, then the launch intent's activity; prints the screen and saves
 * it as a PNG (-Dstart.out, default target/screenshots/start.png; -Dstart.qualifiers for a device).
 * The replacement servers from stubs/server run on 127.0.0.1 first, and the app's settings point at them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Qualifiers set the simulated device's configuration, such as screen size or locale,
		// before any activity is built.
		String qualifiers = System.getProperty("start.qualifiers");
		if (qualifiers != null) {
			RuntimeEnvironment.setQualifiers(qualifiers);
		}
		// The servers start before the app is touched, so any request made during startup finds
		// them running.
		CloudScanServer.fromFile(new File(CloudScanServer.DEFAULT_LIST)).start();
		new WifiProbeServer().start();
		new ProblemReportServer().start();
		// Port 0 lets the system pick a free port; the resulting address is published as the
		// zero.mail.server system property.
		System.setProperty("zero.mail.server", MailServer.start(0).getAddress());
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("Launching: " + intent.getComponent().flattenToShortString());
		// The launch intent names the launcher activity; its class is loaded by name and checked
		// to be an Activity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives create, start, post-create, resume and visible; the idle afterwards runs
		// posted work, so activities started from it are recorded.
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Activity shown = activity;
		Intent next = shadowOf(app).getNextStartedActivity();
		// A page that starts another, such as a splash screen, is replaced by what it starts, at
		// most five times so a cycle of pages can't loop forever; an intent with no component ends
		// the chain.
		for (int i = 0; i < 5 && next != null && next.getComponent() != null; i++) {
			System.out.println("Started: " + next.getComponent().flattenToShortString());
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			shown = Robolectric.buildActivity(cls, next).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		// The decor view is the window's root, so the dump and the drawing cover the whole window.
		View decor = shown.getWindow().getDecorView();
		System.out.println("Screen: " + shown.getClass().getName() + " title=" + shown.getTitle()
				+ " (" + decor.getWidth() + "x" + decor.getHeight() + " px)");
		print(decor, "  ");
		File out = new File(System.getProperty("start.out", "target/screenshots/start.png"));
		// Creates the output directory on first run; an existing one is left as is.
		out.getParentFile().mkdirs();
		// At least 1 by 1, since createBitmap rejects zero sizes, which a decor that was never
		// laid out would report.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes this draw real pixels.
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// Quality 100 has no effect for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Screenshot: " + out);
	}

	/**
	 * Depth-first dump with two spaces per level; a view that is not visible is skipped together
	 * with all its children.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// Only positive ids are looked up; View.NO_ID is -1.
		if (view.getId() > 0) {
			try {
				line.append(" id/").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Exception ignored) {
				// ids made at run time have no name
			}
		}
		// Only non-empty texts are added, in quotes.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
