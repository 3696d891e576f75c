/*
 * Full-screen ad page that UnlockedReceiver starts after an unlock. It looks up its banner, icon,
 * title, description and button views, fills a date label with today's date, and closes when the
 * close view is tapped. It finishes itself whenever it stops, so a later unlock always opens a
 * fresh copy. On destroy it tells OutsideAdManager to drop its cached ad, so hasAd reports false
 * until another ad is cached.
 */
package a.zero.antivirus.security.ad.outside;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.IOnEventMainThreadSubscriber;
import a.zero.antivirus.security.eventbus.event.OnAdClickEvent;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OutsideAdActivity extends Activity {
	
	public static final String TAG = "OutsideUnlockAd";
	
	private ImageView mBanner;
	private ImageView mIcon;
	private TextView mTitle;
	private TextView mDesc;
	private TextView mBtn;
	private IOnEventMainThreadSubscriber<OnAdClickEvent> mAdClickEventSubscriber;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outside_ad);
		
		mBanner = (ImageView) findViewById(R.id.outside_ad_banner);
		mIcon = (ImageView) findViewById(R.id.outside_ad_icon);
		mTitle = (TextView) findViewById(R.id.outside_ad_title);
		mDesc = (TextView) findViewById(R.id.outside_ad_desc);
		mBtn = (TextView) findViewById(R.id.outside_ad_btn);
		
		Calendar c = Calendar.getInstance();  
        // Uses the default locale, with two spaces between the weekday and the month.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE  MMM dd, yyyy");
        String str = sdf.format(c.getTime());
        TextView date = (TextView) findViewById(R.id.outside_ad_date);
        date.setText(str);
        
        findViewById(R.id.outside_ad_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mAdClickEventSubscriber != null)
			MainApplication.getGlobalEventBus().unregister(mAdClickEventSubscriber);
		
		// The singleton keeps only the application context, so passing this activity does not hold
		// it. Clearing the cache here stops the same ad from popping again on the next unlock.
		OutsideAdManager.getInstance(this).destroyAd();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the page, for example by pressing home or turning the screen off, closes it
		// rather than leaving it behind in the task.
		finish();
		Loger.d(TAG, "on stop");
	}
}
