/*
 * Gives the app one entry point for its local database: it builds a DatabaseHelper and hands it to
 * several table-specific DAOs, which callers fetch through getters. It also reads and writes the
 * remaining tables itself through the query, insert, update and delete helpers it inherits. Most
 * writes gather ContentValues into InsertParams or UpdatePamas lists and submit them in one call;
 * the permission, SKU and purchase tables are instead replaced by deleting every row first. Reads
 * copy cursor rows into Java collections and catch exceptions, so a failure shows up as an empty
 * or partial result rather than an exception. checkIfExistSafeApp sets the isUpdate flag that
 * insertOrUpdateSafeApps later uses to choose between update and insert.
 */
package a.zero.antivirus.security.database;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.billing.util.Purchase;
import a.zero.antivirus.security.billing.util.SkuDetails;
import a.zero.antivirus.security.database.dao.CleanIgnoreDao;
import a.zero.antivirus.security.database.dao.MsgDao;
import a.zero.antivirus.security.function.applock.model.dao.AntiPeepDao;
import a.zero.antivirus.security.function.applock.model.dao.BrowserBookMarkDao;
import a.zero.antivirus.security.function.applock.model.dao.WifiSwitchDao;
import a.zero.antivirus.security.function.applock.model.dao.WifiSwitchInfoDao;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreAdBean;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreBean;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreCacheAppBean;
import a.zero.antivirus.security.function.clean.ignore.CleanIgnoreCachePathBean;
import a.zero.antivirus.security.function.scan.cloudscan.SafeAppBean;
import a.zero.antivirus.security.function.scan.cloudscan.ScanAppBean;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Wraps one database helper shared by the DAOs below and by its own table methods; ignore-list,
 * settings and billing rows are handled directly here rather than through a DAO.
 */
public class DataProvider extends BaseDataProvider {

	/**
	 * Selection matching both the network name and its numeric id; the id is bound as a string
	 * because selection arguments are strings.
	 */
	public static final String WIFI_QUERY_STRING = "ssid = ? and network_id = ?";

	private MsgDao mMsgDao;
	
	private AntiPeepDao mAntiPeepDao;
	private CleanIgnoreDao mCleanIgnoreDao;
	private WifiSwitchDao mWifiSwitchDao;
	private WifiSwitchInfoDao mWifiSwitchInfoDao;
	private BrowserBookMarkDao mBrowserBookMarkDao;

	/**
	 * The DAOs are built after mDBHelper is assigned, so each of them receives this same helper
	 * instance.
	 */
	public DataProvider(Context context) {
		super(context);
		mDBHelper = new DatabaseHelper(context);

		mCleanIgnoreDao = new CleanIgnoreDao(context, mDBHelper);
		mMsgDao = new MsgDao(mDBHelper);
		mAntiPeepDao = new AntiPeepDao(mDBHelper);
		mWifiSwitchDao = new WifiSwitchDao(mDBHelper);
		mWifiSwitchInfoDao = new WifiSwitchInfoDao(mDBHelper);
		mBrowserBookMarkDao = new BrowserBookMarkDao(mDBHelper);
	}

	public MsgDao getMsgDao() {
		return mMsgDao;
	}
	
	/**
	 * 获取防窥
	 */
	public AntiPeepDao getAntiPeepDao() {
		return mAntiPeepDao;
	}
	
	/**
	 * 插入cache文件夹路径
	 */
	public void addCachePath(CleanIgnoreCachePathBean antiBean) {
		mCleanIgnoreDao.addCachePath(antiBean);
	}
	
	/**
	 * 移除cache文件夹路径
	 */
	public void removeCachePath(CleanIgnoreCachePathBean antiBean) {
		mCleanIgnoreDao.removeCachePath(antiBean);
	}
	
	/**
	 * 按包名移除cache文件夹路径
	 */
	public void removeCachePathByPackageName(String packageName) {
		mCleanIgnoreDao.removeCachePathByPackageName(packageName);
	}
	
	/**
	 * 插入cache包名
	 */
	public void addCacheApp(CleanIgnoreCacheAppBean antiBean) {
		mCleanIgnoreDao.addCacheApp(antiBean);
	}
	
	/**
	 * 移除cache包名
	 */
	public void removeCacheApp(CleanIgnoreCacheAppBean antiBean) {
		mCleanIgnoreDao.removeCacheApp(antiBean);
	}
	
	/**
	 * 插入广告包名
	 */
	public void addAd(CleanIgnoreAdBean adBean) {
		mCleanIgnoreDao.addAd(adBean);
	}
	
	/**
	 * 移除广告包名
	 */
	public void removeAd(CleanIgnoreAdBean adBean) {
		mCleanIgnoreDao.removeAd(adBean);
	}


	/**
	 * 查询Ad垃圾
	 */
	public List<CleanIgnoreBean> queryAd() {
		return mCleanIgnoreDao.queryAd();
	}
	
	/**
	 * 查询CacheApp垃圾
	 */
	public List<CleanIgnoreBean> queryCacheApp() {
		return mCleanIgnoreDao.queryCacheApp();
	}
	
	/**
	 * 查询CachePath垃圾
	 */
	public List<CleanIgnoreBean> queryCachePath() {
		return mCleanIgnoreDao.queryCachePath();
	}

	/**
	 * 获取wifi安全扫描库表
	 */
	public WifiSwitchDao getWifiSwitchDao() {
		return mWifiSwitchDao;
	}

	/**
	 * 获取是否已扫描过该wifi
	 */
	public boolean isWifiScanned(String ssid, int networkId) {
		// Existence check only: a cursor with at least one matching row means scanned, and the
		// selected columns are not read. Any exception leaves the result false.
		boolean scanned = false;
		Cursor c = null;
		try {
			c = query("scanned_wifi_table",
					new String[] { "ssid",
							"network_id",
							"is_secure" }, WIFI_QUERY_STRING,
					new String[] { ssid, String.valueOf(networkId) }, null);
			if (c != null && c.moveToFirst()) {
				scanned = true;
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			// Closed in finally so the cursor is released whether the query returned, found
			// nothing or threw.
			if (c != null) {
				c.close();
			}
		}
		return scanned;
	}

	/**
	 * 把已扫描过的wifi插进数据库
	 */
	public void insertScannedWifi(String ssid, int networkId, boolean isSecure) {
		// Adds one row with no lookup of existing rows; is_secure is stored as 1 for true and 0
		// for false.
		ArrayList<InsertParams> insertLists = new ArrayList<InsertParams>();
		ContentValues cv = new ContentValues();
		cv.put("ssid", ssid);
		cv.put("network_id", networkId);
		cv.put("is_secure", isSecure ? 1 : 0);
		insertLists.add(new InsertParams("scanned_wifi_table", cv));
		if (!insertLists.isEmpty()) {
			insert(insertLists);
		}
	}

	/**
	 * 获取Wifi开放的库表
	 */
	public WifiSwitchInfoDao getWifiSwtichInfoDao() {
		return mWifiSwitchInfoDao;
	}

	/**
	 * 获取浏览器书签
	 */
	public BrowserBookMarkDao getBrowserBookMarkDao() {
		return mBrowserBookMarkDao;
	}

	/**
	 * Queues one row per package name and submits them in a single insert call. An empty list
	 * skips the call, and a null list throws NullPointerException in the for-each loop.
	 */
	public void addNotificationApps(List<String> packages) {
		ArrayList<InsertParams> list = new ArrayList<InsertParams>();
		for (String packageName : packages) {
			ContentValues cv = new ContentValues();
			cv.put("package_name", packageName);
			list.add(new InsertParams("notification_apps", cv));
		}
		if (!list.isEmpty()) {
			insert(list);
		}
	}

	/**
	 * Maps each package name to its row _id. If a name occurs in more than one row, the row read
	 * last overwrites the earlier id. An exception partway through returns the rows copied so far.
	 */
	public HashMap<String, Integer> getNotificationApps() {
		HashMap<String, Integer> map = new HashMap<>();
		Cursor c = null;
		try {
			String[] columns = { "_id", "package_name"};
			c = query("notification_apps", columns, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					String packageName = c.getString(c.getColumnIndex("package_name"));
					int id = c.getInt(c.getColumnIndex("_id"));
					map.put(packageName, id);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {}
			}
		}
		return map;
	}

	/**
	 * Returns true only when at least one row was deleted; a null or empty name returns false
	 * without touching the table.
	 */
	public boolean removeNotificationApp(String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			int i = delete("notification_apps", "package_name = ?",
					new String[] { packageName });
			return i >= 1;
		}
		return false;
	}

	/**
	 * Splits the beans by mIsUpdate. Updates write only version_code and last_update_time and find
	 * the row through package_name in the where clause; inserts also add package_name. For
	 * example, with A flagged for update and B not, B gets a new row and A's existing row is
	 * rewritten. All inserts are submitted before all updates.
	 */
	public void insertOrUpdateLegitApps(List<ScanAppBean> legitApps) {
		ArrayList<InsertParams> insertLists = new ArrayList<InsertParams>();
		ArrayList<UpdatePamas> updateLists = new ArrayList<UpdatePamas>();
		for (ScanAppBean u : legitApps) {
			ContentValues cv = new ContentValues();
			cv.put("version_code", u.mVersionCode);
			cv.put("last_update_time", u.mLastUpdateTime);
			if (u.mIsUpdate == true) {
				updateLists.add(new UpdatePamas("legitapp_table", cv,
						SELECTION_LEGITAPP_PACKAGE_NAME,
						new String[] { u.mPackageName }));
			} else {
				cv.put("package_name", u.mPackageName);
				insertLists.add(new InsertParams("legitapp_table", cv));
			}
		}
		if (!insertLists.isEmpty()) {
			insert(insertLists);
		}
		if (!updateLists.isEmpty()) {
			update(updateLists);
		}
	}

	/**
	 * Same split as the legit-app version, applied to safeapp_table and the isUpdate flag that
	 * checkIfExistSafeApp fills in.
	 */
	public void insertOrUpdateSafeApps(List<SafeAppBean> safeApps) {
		ArrayList<InsertParams> insertLists = new ArrayList<InsertParams>();
		ArrayList<UpdatePamas> updateLists = new ArrayList<UpdatePamas>();
		for (SafeAppBean u : safeApps) {
			ContentValues cv = new ContentValues();
			cv.put("version_code", u.versionCode);
			cv.put("last_update_time", u.lastUpdateTime);
			if (u.isUpdate == true) {
				updateLists.add(new UpdatePamas("safeapp_table", cv,
						SELECTION_SAFEAPP_PACKAGE_NAME,
						new String[] { u.packageName }));
			} else {
				cv.put("package_name", u.packageName);
				insertLists.add(new InsertParams("safeapp_table", cv));
			}
		}
		if (!insertLists.isEmpty()) {
			insert(insertLists);
		}
		if (!updateLists.isEmpty()) {
			update(updateLists);
		}

	}

	/**
	 * Sets isUpdate to true when a row with this package name exists and to false when it does
	 * not. If the query throws, the flag keeps whatever value it had before the call.
	 */
	public void checkIfExistSafeApp(SafeAppBean safeApp) {
		Cursor c = null;
		try {
			String[] columns = { "package_name",
					"version_code", "last_update_time" };
			c = query("safeapp_table", columns,
					SELECTION_SAFEAPP_PACKAGE_NAME,
					new String[] { safeApp.packageName }, null);
			if (c != null && c.moveToFirst()) {
				safeApp.isUpdate = true;
			} else {
				safeApp.isUpdate = false;
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * Fills the caller's map keyed by package name, reading columns by position 0, 1 and 2 in the
	 * order of the columns array. A key already in the map is replaced, and rows read before an
	 * exception stay in the map.
	 */
	public void getSafeApps(HashMap<String, SafeAppBean> safeAppsMap) {
		Cursor c = null;
		try {
			String[] columns = { "package_name",
					"version_code", "last_update_time" };
			c = query("safeapp_table", columns, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					SafeAppBean app = new SafeAppBean();
					app.packageName = c.getString(0);
					app.versionCode = c.getInt(1);
					app.lastUpdateTime = c.getLong(2);
					safeAppsMap.put(app.packageName, app);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * Same positional read as getSafeApps, building ScanAppBean entries from legitapp_table.
	 */
	public void getLegitApps(HashMap<String, ScanAppBean> legitAppsMap) {
		Cursor c = null;
		try {
			String[] columns = { "package_name",
					"version_code", "last_update_time" };
			c = query("legitapp_table", columns, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					ScanAppBean app = new ScanAppBean();
					app.mPackageName = c.getString(0);
					app.mVersionCode = c.getInt(1);
					app.mLastUpdateTime = c.getLong(2);
					legitAppsMap.put(app.mPackageName, app);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * Clears the table before anything else, so a null or empty list leaves it empty rather than
	 * unchanged.
	 */
	public void savePermissionApps(List<String> pns) {
		delete("permission_table", null, null);
		if (pns != null && pns.size() > 0) {
			ArrayList<InsertParams> list = new ArrayList<InsertParams>();
			for (String packageName : pns) {
				ContentValues cv = new ContentValues();
				cv.put("package_name", packageName);
				list.add(new InsertParams("permission_table", cv));
			}
			if (!list.isEmpty()) {
				insert(list);
			}
		}
	}

	/**
	 * Returns package names in cursor order; the list is empty when there are no rows or the query
	 * fails.
	 */
	public List<String> getPermissionApps() {
		List<String> pns = new ArrayList<String>();
		Cursor c = null;
		try {
			String[] columns = { "package_name" };
			c = query("permission_table", columns, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					String packageName = c.getString(c
							.getColumnIndex("package_name"));
					pns.add(packageName);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {}
			}
		}
		return pns;
	}

	/**
	 * Reads last_update from the first row only. Returning inside try still runs finally, so the
	 * cursor is closed. Returns 0 when the table is empty or the read fails.
	 */
	public long getSkuLastUpdateTime() {
		Cursor c = null;
		try {
			String[] columns = { "last_update" };
			c = query("sku_table", columns, null, null, null);
			if (c != null && c.moveToFirst()) {
				return c.getLong(c.getColumnIndex("last_update"));
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {}
			}
		}
		return 0;
	}

	/**
	 * Replaces every SKU row with the raw JSON of each entry. Each row takes its own
	 * currentTimeMillis, so times within one batch can differ by a few milliseconds. A null or
	 * empty list leaves the table empty, after which getSkuLastUpdateTime returns 0.
	 */
	public void updateSkuInfo(List<SkuDetails> skuDetails) {
		delete("sku_table", null, null);
		if (skuDetails != null && skuDetails.size() > 0) {
			ArrayList<InsertParams> list = new ArrayList<InsertParams>();
			for (SkuDetails skuDetail : skuDetails) {
				ContentValues cv = new ContentValues();
				cv.put("json", skuDetail.getOriginalJson());
				cv.put("last_update", System.currentTimeMillis());
				list.add(new InsertParams("sku_table", cv));
			}
			if (!list.isEmpty()) {
				insert(list);
			}
		}
	}

	/**
	 * Rebuilds SkuDetails objects from the stored JSON. If building one throws, the loop stops and
	 * only the entries built so far are returned.
	 */
	public List<SkuDetails> getSkus() {
		List<SkuDetails> skuDetails = new ArrayList<SkuDetails>();
		Cursor c = null;
		try {
			String[] columns = { "json" };
			c = query("sku_table", columns, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					String json = c.getString(c
							.getColumnIndex("json"));
					skuDetails.add(new SkuDetails(json));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {}
			}
		}
		return skuDetails;
	}

	/**
	 * Wholesale replace, like updateSkuInfo: every existing purchase row is deleted first, then
	 * one row per purchase is queued with its item type, JSON and signature.
	 */
	public void updatePurchaseInfo(List<Purchase> purchases) {
		deletePurchases();
		if (purchases != null && purchases.size() > 0) {
			ArrayList<InsertParams> list = new ArrayList<InsertParams>();
			for (Purchase purchase : purchases) {
				ContentValues cv = new ContentValues();
				cv.put("item_type", purchase.getItemType());
				cv.put("json", purchase.getOriginalJson());
				cv.put("signature", purchase.getSignature());
				list.add(new InsertParams("purchase_table", cv));
			}
			if (!list.isEmpty()) {
				insert(list);
			}
		}
	}

	public void deletePurchases() {
		delete("purchase_table", null, null);
	}

	/**
	 * Rebuilds each Purchase from its three stored columns. An exception partway through returns
	 * the purchases built so far.
	 */
	public List<Purchase> getPurchases() {
		List<Purchase> purchases = new ArrayList<Purchase>();
		Cursor c = null;
		try {
			String[] columns = { "item_type", "json", "signature" };
			c = query("purchase_table", columns, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					String itemType = c.getString(c.getColumnIndex("item_type"));
					String json = c.getString(c
							.getColumnIndex("json"));
					String signature = c
							.getString(c
									.getColumnIndex("signature"));
					purchases.add(new Purchase(itemType, json, signature));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {}
			}
		}
		return purchases;
	}

	/**
	 * Stores package name and version code pairs only; no existing rows are checked.
	 */
	public void insertFullDiskSafeApps(ArrayList<SafeAppBean> safeApps) {
		ArrayList<InsertParams> list = new ArrayList<InsertParams>();
		for (SafeAppBean u : safeApps) {
			ContentValues cv = new ContentValues();
			cv.put("package_name", u.packageName);
			cv.put("version_code", u.versionCode);
			list.add(new InsertParams("fulldiskapp_table", cv));
		}
		if (!list.isEmpty()) {
			insert(list);
		}
	}

	/**
	 * Removes from res, in place, every package whose name and version code both match a stored
	 * row, so res must be a modifiable list.
	 */
	public void filterFullDiskApp(List<PackageInfo> res) {
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();
		Cursor c = null;
		try {
			String[] columns = { "package_name", "version_code" };
			c = query("fulldiskapp_table", columns, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					String packageName = c.getString(0);
					int versionCode = c.getInt(1);
					if (!TextUtils.isEmpty(packageName)) {
						// The key joins name and version, for example "com.example.app-42", so the
						// same package at version 43 does not match and stays in res.
						map.put(packageName + "-" + String.valueOf(versionCode), true);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {}
			}
		}

		// Walks backwards so that removing index i does not shift the entries not yet visited. If
		// the query failed, the map is empty or partial and fewer packages are removed.
		for (int i = res.size() - 1; i >= 0; i--) {
			PackageInfo info = res.get(i);
			if (map.get(info.packageName + "-" + String.valueOf(info.versionCode)) != null) {
				res.remove(i);
			}
		}
	}

	/**
	 * A LinkedHashSet keeps the order the cursor returns while dropping duplicate names. Column
	 * index 1 is package_name, per the columns array, and empty names are skipped.
	 */
	public LinkedHashSet<String> getBoostIgnoreList() {
		LinkedHashSet<String> ignoreList = new LinkedHashSet<String>();
		Cursor c = null;
		try {
			String[] columns = { "_id", "package_name" };
			c = query("boost_ignore_list_table", columns, null, null,
					"'_id' DESC");
			if (c != null && c.moveToFirst()) {
				do {
					String packgeName = c.getString(1);
					if (!TextUtils.isEmpty(packgeName)) {
						ignoreList.add(packgeName);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ignoreList;
	}

	/**
	 * Returns the insert helper's result; a null or empty name returns false without writing.
	 */
	public boolean insertIntoBoostIgnoreList(String packageName) {
		boolean result = false;
		if (!TextUtils.isEmpty(packageName)) {
			ContentValues cv = new ContentValues();
			cv.put("package_name", packageName);
			result = insert(new InsertParams("boost_ignore_list_table",
					cv));

		}
		return result;
	}

	/**
	 * Returns true when at least one matching row was deleted.
	 */
	public boolean deleteFromBoostIgnoreList(String packageName) {
		boolean res = false;
		if (!TextUtils.isEmpty(packageName)) {
			int count = delete("boost_ignore_list_table",
					"package_name=?",
					new String[] { packageName });
			res = (count >= 1);

		}
		return res;
	}

	/**
	 * Same read pattern as getBoostIgnoreList, applied to the battery ignore table.
	 */
	public LinkedHashSet<String> getBatteryIgnoreList() {
		LinkedHashSet<String> ignoreList = new LinkedHashSet<String>();
		Cursor c = null;
		try {
			String[] columns = { "_id", "package_name" };
			c = query("battery_ignore_list_table", columns, null, null,
					"'_id' DESC");
			if (c != null && c.moveToFirst()) {
				do {
					String packgeName = c.getString(1);
					if (!TextUtils.isEmpty(packgeName)) {
						ignoreList.add(packgeName);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ignoreList;
	}

	/**
	 * Same guard and result as insertIntoBoostIgnoreList.
	 */
	public boolean insertIntoBatteryIgnoreList(String packageName) {
		boolean result = false;
		if (!TextUtils.isEmpty(packageName)) {
			ContentValues cv = new ContentValues();
			cv.put("package_name", packageName);
			result = insert(new InsertParams("battery_ignore_list_table",
					cv));

		}
		return result;
	}

	/**
	 * Same guard and result as deleteFromBoostIgnoreList.
	 */
	public boolean deleteFromBatteryIgnoreList(String packageName) {
		boolean res = false;
		if (!TextUtils.isEmpty(packageName)) {
			int count = delete("battery_ignore_list_table",
					"package_name=?",
					new String[] { packageName });
			res = (count >= 1);

		}
		return res;
	}

	/**
	 * Same read pattern as the boost and battery ignore lists, applied to ignore_list_table.
	 */
	public LinkedHashSet<String> getIgnoreList() {
		LinkedHashSet<String> ignoreList = new LinkedHashSet<String>();
		Cursor c = null;
		try {
			String[] columns = { "_id",
				"package_name" };
			c = query("ignore_list_table", columns, null,
					null, "'_id' DESC");
			if (c != null && c.moveToFirst()) {
				do {
					String packgeName = c
							.getString(1);
					if (!TextUtils.isEmpty(packgeName)) {
						ignoreList.add(packgeName);
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			if (Loger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ignoreList;
	}

	/**
	 * Returns false for a null or empty name without writing.
	 */
	public boolean insertIntoIgnoreList(String packageName) {
		boolean result = false;
		if (!TextUtils.isEmpty(packageName)) {
			ContentValues cv = new ContentValues();
			cv.put("package_name", packageName);
			result = insert(new InsertParams(
					"ignore_list_table",
					cv));

		}
		return result;
	}

	/**
	 * Returns true when at least one matching row was deleted.
	 */
	public boolean deleteFromIgnoreList(String packageName) {
		boolean res = false;
		if (!TextUtils.isEmpty(packageName)) {
			int count = delete("ignore_list_table",
					"package_name=?",
					new String[] { packageName });
			res = (count >= 1);

		}
		return res;
	}

	/**
	 * Where clause used both to update and to look up legit-app rows by package name.
	 */
	private static final String SELECTION_LEGITAPP_PACKAGE_NAME = "package_name=?";

	private static final String SELECTION_SAFEAPP_PACKAGE_NAME = "package_name=?";

	/**
	 * Holds mLock only while the raw query is issued. The caller owns the returned cursor and must
	 * close it.
	 */
	public Cursor querySettingDB() {
		synchronized (mLock) {
			Cursor cursor = mDBHelper.rawQuery("select * from settings", null);
			return cursor;
		}
	}

	/**
	 * 配置更新功能
	 */
	public void updateSettingDB(final String key, final String value) {
		// The write runs later on the short-task thread, so this method returns before the row
		// changes, and an immediate querySetting can still see the old value.
		MainApplication.postRunOnShortTaskThread(new Runnable() {

			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("key", key);
				cv.put("value", value);
				String whereCase = "key = ?";
				try {
					// Upsert: the key's row is updated first, and a new row is inserted only when
					// the update reports false.
					boolean result = update("settings", cv, whereCase, new String[] { key });
					if (!result) {
						insert("settings", cv);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 获取制定key的值
	 */
	public String querySetting(String key) {

		String value = null;
		Cursor cursor = null;
		try {
			String[] columns = new String[] { "value" };
			// Ordering by _id means that if a key has several rows, the value from the lowest _id
			// is returned. Returns null when the key is absent or the query fails.
			cursor = query("settings", columns,
					"key=?", new String[] { key },
					"_id");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					value = cursor.getString(cursor
							.getColumnIndex("value"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {

				}
			}
		}
		return value;
	}

	public String querySettingByKey(String key) {
		Cursor cursor = null;
		try {
			cursor = querySettingDB();
			// Depends on the table layout: column 1 is read as the key and column 2 as the value
			// from the "select *" result. The first matching row wins. A null key or null cursor
			// throws inside try, so the method returns null.
			if (cursor.moveToFirst()) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String keyName = cursor.getString(1);
					String keyValue = cursor.getString(2);
					if (key.equals(keyName)) {
						return keyValue;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {}
			}
		}
		return null;

	}

}
