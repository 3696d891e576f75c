// Stands in for the Google Play in-app billing helper. The Play billing service is not part of this
// build, so setup finishes (asynchronously, on the main thread) with response 3, "billing
// unavailable", and is never done; inventory queries and the purchase flow report the same
// failure, so no purchase ever succeeds and the user stays unpaid.
package a.zero.antivirus.security.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import a.zero.antivirus.security.util.log.Loger;

/**
 * Keeps the calling shape of the billing helper, with its listeners, exceptions and codes, but
 * answers every request through a main-thread Handler. Listeners are therefore called on a later
 * main looper turn, never from within the request call.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public static final String ITEM_TYPE_SUBS = "subs";

	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QuerySkuListener {
		void onQuerySkuFinished(List<SkuDetails> list);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/**
	 * Bound to the main looper, so results reach listeners on the UI thread whichever thread made
	 * the request.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mSetupDone = false;
	private boolean mDisposed = false;
	private boolean mDebugLog = false;

	/**
	 * Neither argument is kept or checked.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public boolean isSetUpDone() {
		return mSetupDone;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup: billing service not available on this device.");
		postResult(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onIabSetupFinished(unavailable("Billing service unavailable on device."));
				}
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		// Same as the full overload with no extra skus and no sku details.
		queryInventoryAsync(false, null, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
			List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		// The declared IabAsyncInProgressException is never thrown; each call only posts a
		// failure, so overlapping queries are all answered.
		postResult(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onQueryInventoryFinished(unavailable("Error refreshing inventory."), null);
				}
			}
		});
	}

	public void getSubSkuDetailsAsync(List<String> skuList, final QuerySkuListener listener) {
		postResult(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// The listener receives null, not an empty list.
					listener.onQuerySkuFinished(null);
				}
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
			int requestCode, final OnIabPurchaseFinishedListener listener, String extraData)
			throws IabAsyncInProgressException {
		// No activity is started and the other arguments are unused, so no onActivityResult ever
		// carries this requestCode.
		logDebug("Purchase of " + sku + " refused: billing unavailable.");
		postResult(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onIabPurchaseFinished(unavailable("Unable to buy item."), null);
				}
			}
		});
	}

	/**
	 * No purchase flow is ever started, so no activity result belongs to this helper.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void disposeWhenFinished() {
		mDisposed = true;
		mSetupDone = false;
		// Drops results still queued on this helper's handler; requests made afterwards still
		// post, but postResult's check makes them do nothing.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Only the two declared codes have names: 7 gives "7:Unknown".
	 */
	public static String getResponseDesc(int code) {
		switch (code) {
			case BILLING_RESPONSE_RESULT_OK:
				return "0:OK";
			case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
				return "3:Billing Unavailable";
			default:
				return code + ":Unknown";
		}
	}

	private IabResult unavailable(String message) {
		// Every failure carries response 3 with a per-call message.
		return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, message);
	}

	private void postResult(final Runnable r) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the runnable runs, not when it is posted, so nothing reaches a
				// listener after disposeWhenFinished.
				if (!mDisposed) {
					r.run();
				}
			}
		});
	}

	private void logDebug(String msg) {
		// Messages are written only after enableDebugLogging(true).
		if (mDebugLog) {
			Loger.d(TAG, msg);
		}
	}
}
