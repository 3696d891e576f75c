// Stands in for Google Play billing's Inventory (with IabHelper): the products and purchases known
// for the user, keyed by SKU.
package a.zero.antivirus.security.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	/**
	 * Both maps are keyed by the SKU each object reports, so a later entry with the same SKU
	 * replaces the earlier one.
	 */
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Inventory() {
	}

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		// Returns a new list on each call, so callers can change it without touching the map; its
		// order follows HashMap iteration and is unspecified.
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	public void addAllSkuDetails(List<SkuDetails> skuDetails) {
		// A null list is ignored and the entries already held stay as they were.
		if (skuDetails == null) {
			return;
		}
		for (SkuDetails d : skuDetails) {
			mSkuMap.put(d.getSku(), d);
		}
	}

	public void addAllPurchase(List<Purchase> purchases) {
		if (purchases == null) {
			return;
		}
		for (Purchase p : purchases) {
			mPurchaseMap.put(p.getSku(), p);
		}
	}
}
