// Stands in for Google Play billing's SkuDetails (with IabHelper): the details of an in-app product
// (price and currency), read from the store's SKU JSON.
package a.zero.antivirus.security.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final String mSku;
	private final long mPriceAmountMicros;
	private final String mPriceCurrencyCode;
	private final String mJson;

	public SkuDetails(String jsonSkuDetails) throws JSONException {
		mJson = jsonSkuDetails;
		// Throws JSONException if the text is not a JSON object; absent fields give "" for the SKU
		// and currency and 0 for the price.
		JSONObject o = new JSONObject(mJson);
		mSku = o.optString("productId");
		// The price is in micros, millionths of the currency unit: 1990000 stands for 1.99.
		mPriceAmountMicros = o.optLong("price_amount_micros");
		mPriceCurrencyCode = o.optString("price_currency_code");
	}

	public String getSku() {
		return mSku;
	}

	public long getPriceAmountMicros() {
		return mPriceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return mPriceCurrencyCode;
	}

	public String getOriginalJson() {
		return mJson;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + mJson;
	}
}
