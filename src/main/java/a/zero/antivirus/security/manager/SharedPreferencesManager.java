/*
 * Keeps an in-memory map in front of the app's default preference store. Reads check the map
 * first. On a miss they read the store and keep the result in the map. Writes and removals go to
 * the store and then to the map. When the loader starts, it preloads a fixed set of keys with
 * their defaults, reads the stored AB test user, works out whether this launch follows a version
 * upgrade, and passes both to ABTest. onPostMsg then posts an event saying the preference data is
 * loaded.
 */
package a.zero.antivirus.security.manager;

import a.zero.antivirus.security.abtest.ABTest;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.eventbus.event.SharedPreferencesDataLoadDoneEvent;
import a.zero.antivirus.security.function.scan.cloudscan.CloudScanUtils;
import a.zero.antivirus.security.util.MySecurityUtil;
import a.zero.antivirus.security.util.TimeConstant;
import a.zero.antivirus.security.util.log.Loger;
import a.zero.antivirus.security.util.preferences.PreferencesManager;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class SharedPreferencesManager extends AbstractManager {
	private Context mContext;
	private PreferencesManager mDefaultPM;
	private String mAbTestUser = "";
	/**
	 * Holds boxed Boolean, Float, Integer, Long or String values keyed by preference name. Each
	 * getter casts what it finds here, so a key must always be read with the same type it was
	 * cached under, or the cast throws ClassCastException.
	 */
	private HashMap<String , Object> mSPData = new HashMap<String, Object>();
	
	public SharedPreferencesManager(Context context) {
		mContext = context;
		mDefaultPM = PreferencesManager.getDefaultSharedPreference(mContext);
	}

	/**
	 * Asks the store, not the map. A key that loadData cached with a default but that was never
	 * written returns false here, even though the getters return a value for it.
	 */
	public boolean contains(String key) {
		return mDefaultPM.contains(key);
	}

	/**
	 * A cache hit returns the cached value and ignores defaultValue. On a miss, whatever the store
	 * returns is cached, including the default for an absent key. For example, getBoolean("x",
	 * true) on an absent key caches true, and a later getBoolean("x", false) still returns true.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		if (mSPData.containsKey(key)) {
			return (Boolean)mSPData.get(key);
		}
		
		// If the store is null, the default is returned without being cached, so the next call can
		// supply a different default.
		if (mDefaultPM != null) {
			defaultValue = mDefaultPM.getBoolean(key, defaultValue);
			mSPData.put(key, defaultValue);
		}

		return defaultValue;
	}

	/**
	 * Follows the same path as getBoolean: map first, then the store, then cache the result. A
	 * non-Float value cached under this key makes the cast fail.
	 */
	public float getFloat(String key, float defaultValue) {
		if (mSPData.containsKey(key)) {
			return (Float)mSPData.get(key);
		}
		
		if (mDefaultPM != null) {
			defaultValue = mDefaultPM.getFloat(key, defaultValue);
			mSPData.put(key, defaultValue);
		}

		return defaultValue;
	}

	/**
	 * Follows the same path as getBoolean. Keys preloaded by loadData, such as key_virus_level,
	 * return the preloaded default, never the defaultValue passed here.
	 */
	public int getInt(String key, int defaultValue) {
		if (mSPData.containsKey(key)) {
			return (Integer)mSPData.get(key);
		}
		
		if (mDefaultPM != null) {
			defaultValue = mDefaultPM.getInt(key, defaultValue);
			mSPData.put(key, defaultValue);
		}

		return defaultValue;
	}

	/**
	 * Follows the same path as getBoolean. The many time keys that loadData preloads with 0 read
	 * back as 0 until something is committed under them.
	 */
	public long getLong(String key, long defaultValue) {
		if (mSPData.containsKey(key)) {
			return (Long)mSPData.get(key);
		}
		
		if (mDefaultPM != null) {
			defaultValue = mDefaultPM.getLong(key, defaultValue);
			mSPData.put(key, defaultValue);
		}		
		return defaultValue;
	}

	/**
	 * A null default is cached like any other value. Because containsKey is then true, later calls
	 * return null even when a non-null default is passed.
	 */
	public String getString(String key, String defaultValue) {
		if (mSPData.containsKey(key)) {
			return (String)mSPData.get(key);
		}
		
		if (mDefaultPM != null) {
			defaultValue = mDefaultPM.getString(key, defaultValue);
			mSPData.put(key, defaultValue);
		}		
		return defaultValue;
	}

	/**
	 * Writes through edit, put and commit on the store, then updates the map. Reads in the same
	 * process see the new value from the map without going back to the store.
	 */
	public void commitBoolean(String key, boolean val) {
		mDefaultPM.edit();
		mDefaultPM.putBoolean(key, val);
		mDefaultPM.commit();
		
		mSPData.put(key, val);
	}

	/**
	 * Uses the same write-through order as commitBoolean. The map then holds a Float, matching the
	 * cast in getFloat.
	 */
	public void commitFloat(String key, float val) {
		mDefaultPM.edit();
		mDefaultPM.putFloat(key, val);
		mDefaultPM.commit();
		
		mSPData.put(key, val);
	}

	/**
	 * Uses the same write-through order as commitBoolean.
	 */
	public void commitInt(String key, int val) {
		mDefaultPM.edit();
		mDefaultPM.putInt(key, val);
		mDefaultPM.commit();
		
		mSPData.put(key, val);
	}

	/**
	 * Uses the same write-through order as commitBoolean.
	 */
	public void commitLong(String key, long val) {
		mDefaultPM.edit();
		mDefaultPM.putLong(key, val);
		mDefaultPM.commit();
		
		mSPData.put(key, val);
	}

	/**
	 * Uses the same write-through order as commitBoolean. A null val is cached as null, and
	 * getString then returns null for this key.
	 */
	public void commitString(String key, String val) {
		mDefaultPM.edit();
		mDefaultPM.putString(key, val);
		mDefaultPM.commit();
		
		mSPData.put(key, val);
	}
	
	/**
	 * Reports true only on the first call after the version code has risen. For example, with
	 * stored 5 and current 7, it saves 7 and returns true. With stored 0 it saves the current code
	 * and returns false. A second call in the same process finds the stored value equal to the
	 * current one and returns false.
	 */
	private boolean checkIsUpGradeUser() {
        int oldVersionCode = getInt("key_statistics_zspeed_old_version_code", 0);
        int curVersionCode = MySecurityUtil.getVersionCode(mContext);
        
        if (oldVersionCode != curVersionCode) {
            // The new code is saved before the comparison. The local oldVersionCode still holds
            // the previous value, so this launch's result is unaffected.
            commitInt("key_statistics_zspeed_old_version_code"
                    , curVersionCode);
        }
        
        // A current version code below 2 never counts as an upgrade.
        if (curVersionCode < 2) {
            return false;
        }
        
        // 未记录旧版本号时视为当前版本
        if (oldVersionCode == 0) {
        	oldVersionCode = curVersionCode;
        }
        
        // This is a strict comparison, so an unchanged code or a lower code gives false.
        boolean isUpGrade = curVersionCode > oldVersionCode;
        Loger.d("ABTest", "is grade: " + isUpGrade);
        return isUpGrade;
	}
	
	/**
	 * Fills the map with stored values or with fixed defaults. Because a cached key never reaches
	 * the store again, these defaults win over any default a caller later passes to a getter.
	 * key_boost_ram_as_junk_enable is cached as the String "false", so it must be read with
	 * getString, not getBoolean.
	 */
	private void loadData() {
		// AB test
		mAbTestUser = mDefaultPM.getString("key_ab_test_user", "");
		Loger.d("ABTest", "loadData: " + mAbTestUser);
		// Caching the user here means getString("key_ab_test_user", ...) returns this value
		// without going to the store.
		mSPData.put("key_ab_test_user", mAbTestUser);
		
		// 首次启动app的时间
		mSPData.put("key_first_start_app_time", mDefaultPM.getLong("key_first_start_app_time", 0));
				
				//Boost_Protect
		mSPData.put("key_boost_protect_last_boost_time", mDefaultPM.getLong("key_boost_protect_last_boost_time", 0));
				
				//Junk_Protect
		mSPData.put("key_junk_protect_last_junk_time", mDefaultPM.getLong("key_junk_protect_last_junk_time", 0));
				
				//VIRUS
		mSPData.put("key_virus_level", mDefaultPM.getInt("key_virus_level", CloudScanUtils.DEFAULT_SCORE_VIRUS));
		mSPData.put("key_first_time_scan_virus", mDefaultPM.getBoolean("key_first_time_scan_virus", true));
		mSPData.put("key_first_time_found_virus", mDefaultPM.getBoolean("key_first_time_found_virus", true));
		
				//PRIVACY
		mSPData.put("key_first_time_scan_browser", mDefaultPM.getBoolean("key_first_time_scan_browser", true));
		mSPData.put("key_agree_privacy", mDefaultPM.getBoolean("key_agree_privacy", false));
		mSPData.put("key_data_base_upgraded", mDefaultPM.getBoolean("key_data_base_upgraded", false));
				
		//au服
		int conut = mDefaultPM.getInt("refuse_au_root_count", 0);
		mSPData.put("refuse_au_root_count", conut);
		
		String strDate = mDefaultPM.getString("date_upload_main_pv_statistics", "");
		mSPData.put("date_upload_main_pv_statistics", strDate);
				
		//AutoStartPop
		mSPData.put("key_daily_auto_start_pop_time", mDefaultPM.getLong("key_daily_auto_start_pop_time", 0));
		// The default interval is one day in milliseconds.
		mSPData.put("key_daily_auto_start_pop_time_interval", mDefaultPM.getLong("key_daily_auto_start_pop_time_interval", TimeConstant.DAY));
		//Notification pop topic
		mSPData.put("main_screen_junk_file_pop_time", mDefaultPM.getLong("main_screen_junk_file_pop_time", 0));
		mSPData.put("main_screen_junk_file_click_time", mDefaultPM.getLong("main_screen_junk_file_click_time", 0));
		mSPData.put("main_screen_junk_file_deal_time", mDefaultPM.getLong("main_screen_junk_file_deal_time", 0));
				
		//升级新用户
		mSPData.put("key_statistics_zspeed_old_version_code"
				, mDefaultPM.getInt("key_statistics_zspeed_old_version_code"
						, 0));
				
		// 能够将内存加速当成垃圾清理
		mSPData.put("key_boost_ram_as_junk_enable"
				, mDefaultPM.getString("key_boost_ram_as_junk_enable"
						, "false"));
				
		// Rate 
		mSPData.put("key_last_rate_data_refresh", mDefaultPM.getLong("key_last_rate_data_refresh", 0));
		mSPData.put("key_first_boost_time", mDefaultPM.getLong("key_first_boost_time", 0));
		mSPData.put("key_boost_or_open_one_day", mDefaultPM.getBoolean("key_boost_or_open_one_day", false));
		mSPData.put("key_boost_or_open_two_day", mDefaultPM.getBoolean("key_boost_or_open_two_day", false));
		mSPData.put("key_boost_or_open_three_day", mDefaultPM.getBoolean("key_boost_or_open_three_day", false));
		mSPData.put("key_rate_dialog_show_times", mDefaultPM.getInt("key_rate_dialog_show_times", 0));
		mSPData.put("key_rate_dialog_one_or_two_back", mDefaultPM.getBoolean("key_rate_dialog_one_or_two_back", false));
		mSPData.put("key_disable_app_nums", mDefaultPM.getInt("key_disable_app_nums", 0));
		mSPData.put("key_rate_notification_click", mDefaultPM.getBoolean("key_rate_notification_click", false));
		mSPData.put("key_rate_dialog_type", mDefaultPM.getInt("key_rate_dialog_type", 0));
		mSPData.put("key_rate_dialog_type_2_last_days", mDefaultPM.getInt("key_rate_dialog_type_2_last_days", 0));
		mSPData.put("key_rate_notification_delay", mDefaultPM.getInt("key_rate_notification_delay", 0));
		mSPData.put("key_rate_notification_times", mDefaultPM.getInt("key_rate_notification_times", 0));
				
		//applocker
		// applocker  lock other app
		mSPData.put("key_whitelist_activity_used", mDefaultPM.getBoolean("key_whitelist_activity_used", false));
		mSPData.put("key_whitelist_dialog_used", mDefaultPM.getBoolean("key_whitelist_dialog_used", false));
				
		mSPData.put("key_remote_setting_str", mDefaultPM.getString("key_remote_setting_str", ""));
		mSPData.put("key_remote_request_code", mDefaultPM.getString("key_remote_request_code", "first_time"));
		
		mSPData.put("key_has_statistics_new_fb_sig", mDefaultPM.getBoolean("key_has_statistics_new_fb_sig", false));
				
		mSPData.put("key_first_lock_other_app_time", mDefaultPM.getLong("key_first_lock_other_app_time", 0));
				
		mSPData.put("key_last_time_show_recommend_app_lock_banner_at_lock_page", mDefaultPM.getLong("key_last_time_show_recommend_app_lock_banner_at_lock_page", 0));
		//判断是否是第一次显示权限引导
		mSPData.put("key_is_first_time_show_usage_stats_permission_guide_dialog", mDefaultPM.getBoolean("key_is_first_time_show_usage_stats_permission_guide_dialog", true));
		mSPData.put("key_app_locker_function_entrance_new", mDefaultPM.getBoolean("key_app_locker_function_entrance_new", true));
		
		//applocker ad
		mSPData.put("key_app_lock_ad_frequency_numerator", mDefaultPM.getInt("key_app_lock_ad_frequency_numerator", 1));
		// Numerator and denominator both default to 1 when nothing is stored.
		mSPData.put("key_app_lock_ad_frequency_denominator", mDefaultPM.getInt("key_app_lock_ad_frequency_denominator", 1));
		mSPData.put("key_app_lock_first_init_time", mDefaultPM.getLong("key_app_lock_first_init_time", 0));
		mSPData.put("key_last_time_unlock_by_fingerprint", mDefaultPM.getBoolean("key_last_time_unlock_by_fingerprint", true));
		mSPData.put("key_last_screen_off_time", mDefaultPM.getLong("key_last_screen_off_time", 0));
		mSPData.put("key_is_never_unlock_succ", mDefaultPM.getBoolean("key_is_never_unlock_succ", true));
		mSPData.put("key_first_enter_home_guide", mDefaultPM.getBoolean("key_first_enter_home_guide", true));

		mSPData.put("integral_wall_last_status_is_pro", mDefaultPM.getBoolean("integral_wall_last_status_is_pro", false));

		mSPData.put("speed_test_dialog_showed",mDefaultPM.getBoolean("speed_test_dialog_showed",false));

		mSPData.put("has_click_force_install_btn",mDefaultPM.getBoolean("has_click_force_install_btn",false));

		mSPData.put("has_pop_coin_buy_after_gp_failed",mDefaultPM.getBoolean("has_pop_coin_buy_after_gp_failed",false));

		mSPData.put("first_time_open_coin_buy_page",mDefaultPM.getBoolean("first_time_open_coin_buy_page",true));

		//wifi switch
		mSPData.put("key_wifi_switch",mDefaultPM.getBoolean("key_wifi_switch",false));
		mSPData.put("key_wifi_switch_ssid_max_count", mDefaultPM.getInt("key_wifi_switch_ssid_max_count", 1));
		// Cached with a null default, so getString returns null for this key until a value is
		// committed.
		mSPData.put("key_wifi_switch_upload_date",mDefaultPM.getString("key_wifi_switch_upload_date",null));
		// Defaults to 2 when nothing is stored.
		mSPData.put("key_wifi_switch_close_btn_position",mDefaultPM.getInt("key_wifi_switch_close_btn_position",2));
		mSPData.put("key_wifi_switch_guide",mDefaultPM.getBoolean("key_wifi_switch_guide",true));

		//battery saver
		mSPData.put("key_battery_saver_switch",mDefaultPM.getBoolean("key_battery_saver_switch",true));

		//outside ad
		mSPData.put("key_last_outside_ad_pop_time", mDefaultPM.getLong("key_last_outside_ad_pop_time", 0L));
		// Defaults to 4 when nothing is stored.
		mSPData.put("key_outside_unlock_pop_protect_hour", mDefaultPM.getInt("key_outside_unlock_pop_protect_hour", 4));
		mSPData.put("key_outside_unlock_ad_max_count", mDefaultPM.getInt("key_outside_unlock_ad_max_count", 1));
		mSPData.put("key_today_outside_ad_pop_count", mDefaultPM.getInt("key_today_outside_ad_pop_count", 0));
		mSPData.put("key_today_outside_ad_request_limit", mDefaultPM.getInt("key_today_outside_ad_request_limit", 0));
		mSPData.put("key_last_outside_ad_flag_reset_time", mDefaultPM.getLong("key_last_outside_ad_flag_reset_time", 0L));

		//memory boost notify
		mSPData.put("key_last_memory_boost_time", mDefaultPM.getLong("key_last_memory_boost_time", 0L));
		mSPData.put("key_last_memory_noti_time", mDefaultPM.getLong("key_last_memory_noti_time", 0L));
		mSPData.put("key_last_memory_boost_noti_pop_reset_time", mDefaultPM.getLong("key_last_memory_boost_noti_pop_reset_time", 0L));
		mSPData.put("key_today_memory_boost_noti_pop_times", mDefaultPM.getInt("key_today_memory_boost_noti_pop_times", 0));
		mSPData.put("key_memory_boost_notify_manual_set", mDefaultPM.getBoolean("key_memory_boost_notify_manual_set", false));
		mSPData.put("key_remote_memory_notify_upload_date", mDefaultPM.getString("key_remote_memory_notify_upload_date", ""));

		// winter sale notification
		mSPData.put("key_winter_sale_notify_has_pop", mDefaultPM.getBoolean("key_winter_sale_notify_has_pop", false));

		mSPData.put("key_winter_sale_final_notify_has_pop", mDefaultPM.getBoolean("key_winter_sale_final_notify_has_pop", false));

		//弹窗通知
		mSPData.put("key_notification_function_enable",mDefaultPM.getBoolean("key_notification_function_enable", true));

		// browser optimize
		mSPData.put("key_browser_search_engine", mDefaultPM.getInt("key_browser_search_engine", 0));
		mSPData.put("key_browser_menu_clicked", mDefaultPM.getBoolean("key_browser_menu_clicked", false));
		mSPData.put("key_browser_add_shortcut_clicked", mDefaultPM.getBoolean("key_browser_add_shortcut_clicked", false));
		mSPData.put("key_browser_static_switch", mDefaultPM.getBoolean("key_browser_static_switch", false));

		// app lock has add to bookmark
		mSPData.put("key_applock_has_in_bookmark", mDefaultPM.getBoolean("key_applock_has_in_bookmark", false));
		mSPData.put("key_daily_routine_alarm_first_set_time", mDefaultPM.getLong("key_daily_routine_alarm_first_set_time", 0));
		mSPData.put("key_daily_routine_last_execute_date", mDefaultPM.getLong("key_daily_routine_last_execute_date", 0));
	}

    /**
     * Does nothing; the load-done signal is sent from onPostMsg instead.
     */
    @Override
    public void onLoadFininsh() {
    }

    @Override
    public void onStartLoader() {
		// loadData must run first. It sets mAbTestUser and caches the old version code that
		// checkIsUpGradeUser reads through getInt.
		loadData();
		Loger.d("ABTest", "old user: " + mAbTestUser);
        // checkIsUpGradeUser saves the current version code as a side effect, so only this call
        // sees the upgrade as true.
        ABTest.getInstance().init(mAbTestUser, checkIsUpGradeUser());
    }

    @Override
    public void onPostMsg() {
        // Tells event subscribers that the preloaded data is now in the map.
        MainApplication.postEvent(new SharedPreferencesDataLoadDoneEvent());
    }

	public String getAbTestUser() {
		return mAbTestUser;
	}
	
	/**
	 * Stores the user only when it differs from the current one, and saves null as "". For
	 * example, current "A" with user null sets and commits "". An empty current value is never
	 * treated as equal, so setting "" again commits again.
	 */
	public void setAbTestUser(String user) {
		// Both null means there is nothing to change.
		if (mAbTestUser == null && user == null) {
			return;
		}
		
		if (!TextUtils.isEmpty(mAbTestUser) && mAbTestUser.equals(user)) {
			return;
		}
		
		mAbTestUser = user;
		
		if (mAbTestUser == null) {
			mAbTestUser = "";
		}
		
		commitString("key_ab_test_user", mAbTestUser);
	}
	
	/**
	 * Removes the key from the store and from the map. The next getter call then reads the store
	 * again and caches whatever default that call supplies.
	 */
	public void remove(String name) {
		mDefaultPM.edit();
		mDefaultPM.remove(name);
		mDefaultPM.commit();
		mSPData.remove(name);
	}
}
