/*
 * Builds and sends intents that open Main2Activity, and holds a lazily created singleton that
 * carries the last scan kind. Entry intents get FLAG_ACTIVITY_NEW_TASK whenever the context is not
 * an Activity, as Android requires for starting an activity from such a context.
 */
package a.zero.antivirus.security.home;

import a.zero.antivirus.security.privacy.PrivacyHelper;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MainActivityHelper {

	private static final String TAG = "MainActivityHelper";
	private static MainActivityHelper sInstance;

	private int mResultScanKind = 0;
	private static boolean sIsNewType = true;
	private MainActivityHelper() {
	}

	public static MainActivityHelper getInstance() {
		if (sInstance == null) {
			sInstance = new MainActivityHelper();
		}
		return sInstance;
	}

	/**
	 * Copies the caller's extras and action onto an explicit Main2Activity intent. A null intent
	 * starts nothing.
	 */
	public static void dispatchEnter(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		Intent enter = null;

		enter = new Intent(context, Main2Activity.class);

		if (intent.getExtras() != null) {
			enter.putExtras(intent.getExtras());
		}

		if (intent.getAction() != null) {
			enter.setAction(intent.getAction());
		}

		if (!(context instanceof Activity)) {
			enter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		context.startActivity(enter);
	}

	public static void dispatchGuideWindow(Context context) {
		if (!PrivacyHelper.isAgreePrivacy()) {
			Loger.i(TAG, "未同意隐私协议，不弹出引导");
		}
	}

	/**
	 * Returns the intent unchanged, so the from value passed by getEnterIntent has no effect on
	 * the result.
	 */
	public static Intent fillEnterIntent(Intent intent, int from) {
		return intent;
	}

	/**
	 * Shapes the intent like a launcher start, with ACTION_MAIN and CATEGORY_LAUNCHER.
	 */
	public static Intent getEnterIntent(Context context) {
		Intent intent = null;
		intent = new Intent(context, Main2Activity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return intent;
	}

	public static Intent getEnterIntent(Context context, int from) {

		Intent intent = new Intent(context, Main2Activity.class);
		fillEnterIntent(intent, from);

		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return intent;
	}

    public static void closedWhenReview() {}

    /**
     * Returns 0 until setScanKind is called on this singleton.
     */
    public int getScanKind() {
        return mResultScanKind;
    }

    public void setScanKind(int scanKind) {
        mResultScanKind = scanKind;
    }
}
