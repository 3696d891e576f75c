// Stands in for Google Play billing's Purchase (with IabHelper): a purchase, read from the purchase
// JSON the store returns (and the app stores in its purchase table).
package a.zero.antivirus.security.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	String mItemType;
	String mOrderId;
	String mSku;
	int mPurchaseState;
	String mToken;
	boolean mIsAutoRenewing;
	/**
	 * The raw JSON and the signature are kept exactly as given and are returned unchanged by
	 * getOriginalJson and getSignature.
	 */
	String mOriginalJson;
	String mSignature;

	public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		// Throws JSONException only when the text is not a JSON object; missing fields fall back
		// to the opt defaults, which are an empty string, 0 or false.
		JSONObject o = new JSONObject(mOriginalJson);
		mOrderId = o.optString("orderId");
		mSku = o.optString("productId");
		mPurchaseState = o.optInt("purchaseState");
		// A "token" field wins when present; otherwise "purchaseToken" is used, and when neither
		// is present the token is an empty string.
		mToken = o.optString("token", o.optString("purchaseToken"));
		mIsAutoRenewing = o.optBoolean("autoRenewing");
		mSignature = signature;
	}

	public String getItemType() {
		return mItemType;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getToken() {
		return mToken;
	}

	public boolean isAutoRenewing() {
		return mIsAutoRenewing;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
	}
}
