/*
 * Builds a notification that prompts the user to lock a given app. ReportBill decides when it is
 * shown. getNotification shows the app's name (from its package), the supplied icon and fixed
 * strings in a custom layout. Tapping it opens MainActivity with the extra "applock-notification"
 * set to true. Each call builds a new Notification and keeps the last one in mNotification.
 */
package a.zero.antivirus.security.function.applock.notify;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.constant.NotificationConstant;
import a.zero.antivirus.security.function.notification.notificationbox.bill.ReportBill;
import a.zero.antivirus.security.home.MainActivity;
import a.zero.antivirus.security.util.AppUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

public class ApplockGuideNotification extends ReportBill{
	private static final String TAG = "ApplockGuideNotificatio";
	private Context mContext;
	private String mPackageName;
	private Bitmap mIconBitmap;
	private Notification mNotification;
	public ApplockGuideNotification(Context context, String mPackageName,Bitmap mIconBitmap) {
		// Keeping the application context means this object does not hold on to a caller's
		// Activity.
		mContext = context.getApplicationContext();
		this.mPackageName = mPackageName;
		this.mIconBitmap =mIconBitmap;
	}
	
	@Override
	public Notification getNotification() {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("applock-notification", true);
		// The flags are set only above API 18, so that a running MainActivity is brought forward
		// instead of stacked. On 18 and below the intent keeps its default flags.
		if (Build.VERSION.SDK_INT > 18) {
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		// Request code 1 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
		// its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = null;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mContext);
		builder.setSmallIcon(R.drawable.notification_toggle_silver_icon);		
		// The ticker uses the same formatted subtitle as the layout; Html.fromHtml renders any
		// markup in the string resource.
		builder.setTicker(Html.fromHtml(mContext.getResources().getString(R.string.applock_guide_notification_subtitle, AppUtils.getAppName(mContext, mPackageName))));		
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		notification = builder.build();
		RemoteViews remoteViews = new RemoteViews(
				mContext.getPackageName(), R.layout.applock_guide_notification_layout);
		
		remoteViews.setTextViewText(R.id.notification_icon_applock_guide_title, mContext.getResources().getString(R.string.applock_guide_notification_title));
		
		remoteViews.setTextViewText(R.id.notification_icon_applock_guide_sub_title, Html.fromHtml(mContext.getResources().getString(R.string.applock_guide_notification_subtitle, AppUtils.getAppName(mContext, mPackageName))));
		
		Loger.i(TAG, "包名："+mPackageName+" 应用名："+AppUtils.getAppName(mContext, mPackageName));
		
		remoteViews.setTextViewText(R.id.notification_scan_btn_applock_guide, mContext.getResources().getString(R.string.notification_icon_applock_guide_btn));
		
		// The button text is opaque white (ARGB 0xFFFFFFFF).
		remoteViews.setTextColor(R.id.notification_scan_btn_applock_guide, 0xFFFFFFFF);
		remoteViews.setImageViewBitmap(R.id.notification_small_icon_applock_guide, mIconBitmap);
		// Swapping contentView after build makes the custom layout show instead of the builder's
		// standard content.
		notification.contentView = remoteViews;
        mNotification = notification;
		
		return mNotification;
	}
	
	@Override
	public boolean execute() {
		return true;
	}

	@Override
	public int getNotificationId() {
		// Fixed id NOTIFICATION_APPLOCK_GUIDE_ID: posting again replaces the earlier guide
		// notification instead of adding a second one.
		return NotificationConstant.NOTIFICATION_APPLOCK_GUIDE_ID;
	}

	/**
	 * Like isPopOnHomeScreen below, this returns a constant true that ignores any state.
	 */
	@Override
	public boolean isPopAllowedOnHomeScreenDetectedFailed() {
		return true;
	}

	@Override
	public boolean isPopOnHomeScreen() {
		return true;
	}
}
