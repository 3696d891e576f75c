/*
 * Tracks, per Wi-Fi SSID, the date of the last scan and how many scans happened on that date, so
 * callers can cap scans per day. Both methods read the same row of "wifi_switch_table_new" through
 * the shared helper. isWifiCanScanNow compares that row with TimeUtils.getTodayDate() and the
 * caller's limit. setWifiScanToday resets the count when the stored date differs from today, adds
 * one, and writes the row back.
 */
package a.zero.antivirus.security.function.applock.model.dao;

import a.zero.antivirus.security.database.BaseDatabaseHelper;
import a.zero.antivirus.security.database.DatabaseException;
import a.zero.antivirus.security.util.TimeUtils;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

/**
 * 记录每天可扫描次数的表
 *
 */
public class WifiSwitchDao {

	private final static String TAG = "WIFI_SWITCH";
	
	/**
	 * Helper given by the caller; every query and insert in this class goes through it.
	 */
	private BaseDatabaseHelper mDBHelper;
	
	public WifiSwitchDao(BaseDatabaseHelper helper){
		mDBHelper = helper;
	}
	
	/**
	 * 判断当前的wifi是否可以在今天扫描
	 * @param ssid  wifi 名称
	 * @param max_today_scan_count 当天允许扫描的最大数量
	 * @return boolean
	 */
	public boolean isWifiCanScanNow(String ssid ,int max_today_scan_count){
		boolean can_scan = true;
		// Only the first matching row is read. With no row, or a null cursor, the date stays null
		// and the count stays 0, which the checks below treat as "never scanned".
		Cursor cursor = mDBHelper.query("wifi_switch_table_new", null, 
				 "ssid=?", new String[]{ssid}, null);
		
		String db_scan_date = null;
		int db_today_scan_count = 0;
		if(cursor != null){
			try {
				if(cursor.moveToFirst()) {
					db_scan_date = cursor.getString(cursor.getColumnIndex("scan_date"));
					db_today_scan_count = cursor.getInt(cursor.getColumnIndex("today_scan_count"));
				}
			} catch (SQLException e) {
				// A failed read is only printed; the defaults above stay in place, so the result
				// is "can scan" unless today's date is empty.
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		
		// Example with max 3: stored date is today and count is 3, so false; count is 2, so true;
		// stored date is yesterday and count is 5, so true, because a count from an earlier day is
		// ignored.
		String today_date = TimeUtils.getTodayDate();
		
		Loger.i(TAG, "数据库判断：当前ssid<"+ssid+">;今天日期<"+today_date+">;上次扫描日期<"+db_scan_date+">;当天扫描次数："+db_today_scan_count);
		
		//日期为空时，不可以扫描
		if(TextUtils.isEmpty(today_date))can_scan = false;
		//WIFI在数据库中没有更新数据，都可以扫描
		else if(TextUtils.isEmpty(db_scan_date))can_scan = true;
		else {
			//当日期相同，扫描次数小于最大扫描次数 时，可以扫描，否则不可以扫描
			if(today_date.equals(db_scan_date) && db_today_scan_count >= max_today_scan_count){
				can_scan = false;
			} else {
				can_scan = true;
			}
		}
			
		return can_scan;
		
	}
	
	/**
	 * 扫描记录
	 * @param ssid
	 */
	public void setWifiScanToday(String ssid){
		// Same lookup as in isWifiCanScanNow, with the same defaults when no row is found.
		Cursor cursor = mDBHelper.query("wifi_switch_table_new", null, "ssid=?", new String[]{ssid}, null);
		
		String db_scan_date = null;
		int db_today_scan_count = 0;
		if(cursor != null){
			try {
				if(cursor.moveToFirst()) {
					db_scan_date = cursor.getString(cursor.getColumnIndex("scan_date"));
					db_today_scan_count = cursor.getInt(cursor.getColumnIndex("today_scan_count"));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}
		// Examples: yesterday with count 4 becomes 1; today with count 2 becomes 3; no row becomes
		// 1. If either date is empty, the stored count is kept and increased.
		String today_date = TimeUtils.getTodayDate();
		//数据库中已有扫描日期且今天日期可用
		if(!TextUtils.isEmpty(db_scan_date) && !TextUtils.isEmpty(today_date)){
			//若日期变了，那么今日扫描次数重置为0
			if(!db_scan_date.equals(today_date))db_today_scan_count = 0;
		} 
		
		//更新日期后，将数量+1
		db_today_scan_count += 1;
		
		try {
			//更新数据库
			ContentValues wifi_item_values = new ContentValues();
			wifi_item_values.put("ssid", ssid);
			wifi_item_values.put("scan_date", today_date);
			wifi_item_values.put("today_scan_count", db_today_scan_count);
			// A failed insert is only printed, so the scan goes unrecorded and the next check
			// still sees the old count.
			mDBHelper.insert("wifi_switch_table_new" , wifi_item_values);
			Loger.i(TAG, "数据库更新：当前ssid<"+ssid+">;扫描日期<"+today_date+">;今天扫描次数："+db_today_scan_count);
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
	}
	
}
