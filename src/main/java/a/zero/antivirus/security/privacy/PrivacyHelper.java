/*
 * Consent is a boolean preference, read by isAgreePrivacy and written by agreePrivacy. guard and
 * unguard link a screen to the consent screen through the global event bus. guard registers a
 * one-shot subscriber for PrivacyConfirmClosedEvent and opens PrivacyActivity, whose onDestroy
 * posts that event. The subscriber then finishes the screen unless consent was stored in the
 * meantime.
 */
package a.zero.antivirus.security.privacy;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.AgreePrivacyEvent;
import a.zero.antivirus.security.eventbus.event.PrivacyConfirmClosedEvent;
import a.zero.antivirus.security.statistic.UMSdkHelper;
import a.zero.antivirus.security.util.log.Loger;
import a.zero.antivirus.security.util.preferences.IPreferencesIds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's consent to the privacy policy (kept in preferences), the policy link and the user
 * experience program page.
 */
public class PrivacyHelper {
	private static final String TAG = "PrivacyHelper";

	public static boolean isAgreePrivacy() {
		// Defaults to false, so no consent counts until agreePrivacy stores it.
		return LauncherModel.getInstance().getSharedPreferencesManager()
				.getBoolean(IPreferencesIds.KEY_AGREE_PRIVACY, false);
	}

	/**
	 * Stores the consent, tells the app (AgreePrivacyEvent starts its normal business) and starts
	 * the analytics that wait for it.
	 */
	public static void agreePrivacy(Context context) {
		LauncherModel.getInstance().getSharedPreferencesManager()
				.commitBoolean(IPreferencesIds.KEY_AGREE_PRIVACY, true);
		// Consent is stored before the event is posted, so subscribers that call isAgreePrivacy
		// already see true.
		MainApplication.getGlobalEventBus().post(new AgreePrivacyEvent());
		UMSdkHelper.initUMSdk(context.getApplicationContext());
	}

	/**
	 * The text of resId with the policy name in it made a link to the policy. A text that does
	 * not name the policy links as a whole.
	 */
	public static SpannableString getPolicySpannableString(Context context, int resId) {
		String policy = context.getString(R.string.privacy_policy);
		// The policy name is formatted into the string. "Read our %s" becomes "Read our Privacy
		// Policy", and the link then covers characters 9 to 23.
		String text = context.getString(resId, policy);
		SpannableString spannable = new SpannableString(text);
		int start = text.indexOf(policy);
		int end = start + policy.length();
		// indexOf gives -1 when the name is absent, and the link then spans the whole text.
		if (start < 0) {
			start = 0;
			end = text.length();
		}
		spannable.setSpan(new URLSpan(context.getString(R.string.privacy_policy_url)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public static void gotoUepInfoPage(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(context.getString(R.string.user_experience_program_url)));
		// A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK here too.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// With no app to open the page, the error is logged and nothing opens.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Loger.e(TAG, "no browser: " + e);
		}
	}

	/**
	 * For a screen that needs the user's consent: without it, shows the consent screen over the
	 * screen and finishes the screen when that is left without agreeing.
	 *
	 * @return what the screen hands to {@link #unguard} when it is destroyed; null once agreed
	 */
	static Object guard(final Activity activity) {
		if (isAgreePrivacy()) {
			return null;
		}
		Object subscriber = new IOnEventMainThreadSubscriber<PrivacyConfirmClosedEvent>() {
			@Override
			@Subscribe(threadMode = ThreadMode.MAIN)
			public void onEventMainThread(PrivacyConfirmClosedEvent event) {
				// Unregisters on the first event, so later closes of the consent screen do not
				// reach this screen.
				MainApplication.getGlobalEventBus().unregister(this);
				// If the user agreed in the meantime, the screen stays open.
				if (!isAgreePrivacy()) {
					activity.finish();
				}
			}
		};
		// Registered before the consent screen starts, so its closing event cannot be missed.
		MainApplication.getGlobalEventBus().register(subscriber);
		PrivacyActivity.start(activity);
		return subscriber;
	}

	static void unguard(Object subscriber) {
		// The subscriber may already have unregistered itself when the event came.
		if (subscriber != null && MainApplication.getGlobalEventBus().isRegistered(subscriber)) {
			MainApplication.getGlobalEventBus().unregister(subscriber);
		}
	}
}
