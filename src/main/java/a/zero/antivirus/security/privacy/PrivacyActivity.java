/*
 * Shows the consent screen with its clickable policy link. Agreeing runs
 * PrivacyHelper.agreePrivacy before finish, so consent is already stored when onDestroy sends the
 * closing event to the guarded screens.
 */
package a.zero.antivirus.security.privacy;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.PrivacyConfirmClosedEvent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * The consent screen: the privacy statement with the policy link and the agree button. Agreeing
 * stores the consent and posts AgreePrivacyEvent; leaving it either way posts
 * PrivacyConfirmClosedEvent, so the screen that asked for it goes on or closes.
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {

	/** When the statement was last shown, to measure how long it was read. */
	public static long sResumeTime;

	public static void start(Context context) {
		Intent intent = new Intent(context, PrivacyActivity.class);
		// A context that is not an activity has no task to join, so the intent needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		TextView policy = (TextView) findViewById(R.id.privacy_policy_text);
		// Without LinkMovementMethod, the URLSpan in the text would not react to taps.
		policy.setMovementMethod(LinkMovementMethod.getInstance());
		policy.setText(PrivacyHelper.getPolicySpannableString(this, R.string.privacy_agree_tips));
		findViewById(R.id.privacy_agree_button).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so returning from the policy page starts the time again.
		sResumeTime = System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.privacy_agree_button) {
			PrivacyHelper.agreePrivacy(this);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted however the screen ends, back key included, so a guard never waits forever.
		MainApplication.getGlobalEventBus().post(new PrivacyConfirmClosedEvent());
	}
}
