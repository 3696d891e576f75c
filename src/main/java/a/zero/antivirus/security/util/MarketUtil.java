package a.zero.antivirus.security.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import a.zero.antivirus.security.util.log.Loger;

public class MarketUtil {
	private static final String TAG = "MarketUtil";
	private static final String MARKET_PREFIX = "market://details?";
	private static final String WEB_PREFIX = "https://play.google.com/store/apps/details?";

	/**
	 * Opens the store page: a market:// link in the store app, else the same page in a browser.
	 * False when nothing could open it.
	 */
	public static boolean gotoMarket(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a non-activity context, such as an application context, start the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (url.startsWith("market://") && GoHttpHeadUtil.isExistGooglePlay(context)) {
			intent.setPackage("com.android.vending");
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Loger.w(TAG, "no store app for " + url);
		}
		if (url.startsWith(MARKET_PREFIX)) {
			Intent web = new Intent(Intent.ACTION_VIEW,
					Uri.parse(WEB_PREFIX + url.substring(MARKET_PREFIX.length())));
			web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(web);
				return true;
			} catch (ActivityNotFoundException e) {
				Loger.w(TAG, "no browser for " + url);
			}
		}
		return false;
	}
}
