/*
 * Holds nothing but public static final String constants: short lowercase or uppercase
 * identifiers, most starting with key_, grouped loosely by feature. The groups cover VPN,
 * notifications, CPU cooling, rating dialogs, wifi switching, ad pop limits, A/B test timing, app
 * lock, scan reminders and the browser. No method, instance state or call order exists here.
 * Callers read a constant by class name and pass its value on. The value string, not the field
 * name, is the identifier that matters, and several values differ from their field names.
 */
package a.zero.antivirus.security.util.preferences;

/**
 * Declares no constructor, so Java supplies a public no-argument one; every member is static and
 * is reached as IPreferencesIds.NAME. Each field is a compile-time constant, so javac copies its
 * value into every class that reads it, and those classes must be recompiled after any value
 * changes. The same property lets the constants serve as switch case labels.
 */
public class IPreferencesIds {
	
	/**
	 * This value has no key_ prefix, so a search for "key_" across stored identifiers or call
	 * sites will not find it.
	 */
	public static final String AB_TEST_SERVICE_LAST_UPDATE_TIME = "ab_test_service_last_update_time";
	
	public static final String KEY_AGREE_PRIVACY = "key_agree_privacy";
	
	public static final String KEY_HAS_CHECK_CAMERA_PERMISSION = "key_has_check_camera_permission";
	
	/**
	 * The value is upper case and identical to the field name; Java string comparison is
	 * case-sensitive, so "key_is_support_vpn" would be a different identifier.
	 */
	public static final String KEY_IS_SUPPORT_VPN = "KEY_IS_SUPPORT_VPN";
	
	/**
	 * The VPN group mixes lowercase values like this one with uppercase values such as the next
	 * few; each must be matched exactly as written.
	 */
	public static final String KEY_VPN_FIRST_ENTER_ACTIVITY = "key_vpn_first_enter_activity";
	
	/**
	 * The last-sign value here and the server-sign value two fields below are distinct strings, so
	 * each is read and written independently.
	 */
	public static final String KEY_VPN_FLOW_LAST_SIGN = "KEY_VPN_FLOW_LAST_SIGN";
	
	public static final String KEY_VPN_LAST_UPDATE_USER_FLOW = "KEY_VPN_LAST_UPDATE_USER_FLOW";
	
	/**
	 * This uppercase init marker and the server flow init value on the next line are separate
	 * identifiers with no shared prefix beyond KEY_VPN.
	 */
	public static final String KEY_VPN_NOT_FIRST_INIT = "KEY_VPN_NOT_FIRST_INIT";
	public static final String KEY_VPN_SERVER_FLOW_INIT = "KEY_VPN_SERVER_FLOW_INIT";
	
	public static final String KEY_VPN_SERVER_FLOW_SIGN = "KEY_VPN_SERVER_FLOW_SIGN";
	/**
	 * The only lowercase value among the neighbouring uppercase VPN entries.
	 */
	public static final String KEY_VPN_CONNECT_STATE_BG = "key_vpn_connect_state_bg";
	/**
	 * 是否点击VPN服务按钮
	 */
	public static final String KEY_IF_CLICK_VPN_SERVICE = "key_if_click_vpn_service";
	/*标记用户是否创建vpn账号*/
	public static final String KEY_IS_VPN_SET_ACCOUNT = "KEY_IS_VPN_SET_ACCOUNT";
	
	/**
	 * Uppercase value identical to its field name, like the VPN entries above it.
	 */
	public static final String KEY_IS_VPN_FUNCTION_SERVER = "KEY_IS_VPN_FUNCTION_SERVER";
	
	/**
	 * The number block flag and the upload number flag on the next line-pair are separate
	 * identifiers, so each is read and written on its own.
	 */
	public static final String KEY_IS_NUMBER_BLOCK_OPEN = "key_is_number_block_open";
	
	public static final String KEY_IS_UPLOAD_NUMBER_OPEN = "key_is_upload_number_open";
	
	/**
	 * Uppercase like the VPN group; compare INSTEAD_AD_LAST_UPDATE_TIME further down, which
	 * carries no KEY_ prefix in either name or value.
	 */
	public static final String KEY_INSTEAD_AD_FIRST_ASK = "KEY_INSTEAD_AD_FIRST_ASK";
	
	/** 是否 开启电话拦截或联时上传*/
	public static final String KEY_IS_BLOCK_SUCCESS = "key_is_block_success_open";
	
	public static final String KEY_IS_ENTER_INTRUDER_SHOW_PAGE = "key_is_enter_intruder_show_page";
	
	/**
	 * 设置页面Settings数字气泡标记
	 */
	public static final String MENU_NEW_POINT = "menu_new_point";
	/**
	 * 安全浏览数字气泡标记
	 */
	public static final String MENU_SAFE_BROWSE_POINT = "menu_safe_browse_point";
	/**
	 * 盗版扫描数字气泡标记
	 */
	public static final String MENU_PIRATE_SCAN_POINT = "menu_pirate_scan_point";
	
	// 上一次动能stimer的时间
	public static final String KEY_LAST_TIME = "key_rate_last";
	/**
	 * First of four quick consumption pop window identifiers, never_pop, value, interval and
	 * count, which share the key_quick_consumption_pop_window_ prefix in their values.
	 */
	public static final String KEY_QUICK_CONSUMPTION_POP_WINDOW_NEVER_POP = "key_quick_consumption_pop_window_never_pop";
	public static final String KEY_QUICK_CONSUMPTION_POP_WINDOW_VALUE = "key_quick_consumption_pop_window_value";
	public static final String KEY_QUICK_CONSUMPTION_POP_WINDOW_INTERVAL = "key_quick_consumption_pop_window_interval";
	public static final String KEY_QUICK_CONSUMPTION_POP_WINDOW_COUNT = "key_quick_consumption_pop_window_count";
	// 退出GP未计入实际使用时间的次数
	public static final String KEY_EXIT_GP_SHORT_TIME = "key_rate_stimeexit";
	// 前三次弹框弹出的次数
	public static final String KEY_APPEAR_TIMES = "key_rate_appeartimes";
	// 是否已经支持过版本
	public static final String KEY_IS_UPGRADE_POP = "key_rate_upgradepop";
	// 是否支持过，是否点击支持
	public static final String KEY_IS_POP = "key_rate_ispop";
	/**
	 * The value matches its field name, unlike the key_rate_ values just above, whose field names
	 * omit "rate".
	 */
	public static final String KEY_LAST_POP_WINDOW_TIME = "key_last_pop_window_time";
	
	public static final String KEY_AB_TEST_NEED_UPLOAD_FIX = "key_ab_test_need_upload_fix";

	// 通知栏出现过气泡
	public static final String KEY_HAS_NOTIFY_ONGOING_NOTIFICATION = "key_has_notify_ongoing_notification";
	//通知栏功能相关config
	//是否开启
	public static final String KEY_NOTIFICATION_FUNCTION_ENABLE="key_notification_function_enable";
	public static final String KEY_NOTIFICATION_FUNCTION_VISIBILITY = "key_notification_function_visibility";
	//功能是否是新的
	public static final String KEY_NOTIFICATION_FUNCTION_NEW_FLAG="key_notification_function_new_flag";
	public static final String KEY_NOTIFICATION_BOOST_PROTECT_TIME = "key_notification_boost_protect_time";
	public static final String KEY_NOTIFICATION_DOCTOR = "key_notification_doctor";
	public static final String KEY_NOTIFICATION_PROMOTER = "key_notification_promoter";

	/**
	 * The digits in this value are part of the identifier itself, so they must be kept exactly as
	 * written for lookups to match.
	 */
	public static final String KEY_INSTALL_AFTER_170_FIRST_TIME = "key_install_after_170_first_time";

	/** 用户首次会在Gp评分*/
	public static final String KEY_RATE_SUCCESS = "key_rate_success";

	/** 数据版本标记*/
	public static final String KEY_DATA_BASE_UPGRADED = "key_data_base_upgraded";
	
	public static final String KEY_IS_NEVER_UNLOCK_SUCC = "key_is_never_unlock_succ";
	
	/**
	 * Going by its field name this constant names a file rather than a key, and its value
	 * "default_cfg" shares no wording with that name.
	 */
	public static final String DEFAULT_SHAREPREFERENCES_FILE = "default_cfg";
	
	// 点击cpu降温按钮的时间
	public static final String KEY_IF_CLICK_CPU_COOLER = "key_if_click_cpu_cooler";
	// cpu基准温度key
	public static final String KEY_CPU_TEMP_AFTER_COOLING = "key_cpu_temp_after_cooling";
	// cpu降温完成时系统时间key
	public static final String KEY_CPU_SYSTIME_COOLING = "key_cpu_systime_cooling";
	// cpu降温时间总和时间key
	public static final String KEY_CPU_TOTAL_TIME = "key_cpu_total_time";
	// cpu降温降了几次key
	public static final String KEY_CPU_TIME = "key_cpu_time";
	// 最新cpu状态
	public static final String KEY_CPU_PROBLEM = "key_cpu_problem";
	// cpu温度
	public static final String KEY_CPU_HIGH_TEMP = "key_cpu_high_temp";

	// cpu消息栏显示次数
	public static final String KEY_CPU_NOTICE_POP_TIMES = "key_notice_pop_times";
	//快捷方式cpu降温结果页事否被进入过，第一次进入仍然进入处理页，之后可以直接进结果页
	public static final String KEY_SHORTCUT_CPU_FINISH_PAGE_ENTERED= "key_shortcut_cpu_finish_page_entered";

	/**
	 * Part of the CPU group, whose values all begin with key_cpu_ except KEY_CPU_NOTICE_POP_TIMES,
	 * whose value is "key_notice_pop_times".
	 */
	public static final String KEY_CPU_NOTIFICATION_POPPED_TIME = "key_cpu_notification_popped_time";

	// cpu发热难度
	public static final String KEY_CPU_OVERHEAT_TEMP = "key_cpu_overheat_temp";

	/**
	 * These three values, "frequency", "alarm" and "notification", carry no prefix at all, so any
	 * other identifier spelled the same in the same namespace would name the same entry.
	 */
	public static final String PREFERENCE_FREQUENCY = "frequency";
	public static final String PREFERENCE_ALARM = "alarm";
	public static final String PREFERENCE_NOTIFICATION = "notification";
	/**
	 * The value ends in "_new", a suffix the field name lacks; lookups go by the value.
	 */
	public static final String KEY_IS_BUY_USER = "key_is_buy_user_new";
	public static final String KEY_LAST_BOOST_MODE = "key_last_boost_mode";
	// 电池保护上次拔掉电源的时间戳
	public static final String KEY_LAST_LOCK_SCREEN_POWER = "key_last_lock_screen_power";
	// 充电锁屏的上次锁屏时间
	public static final String KEY_LAST_SCREEN_OFF_TIME = "key_last_screen_off_time";

	/** wifi加速首次是否询问wifi的地址 */
	public static final String KEY_WIFI_SWITCH_IS_SHOWN_GUIDE = "KEY_WIFI_SWITCH_IS_SHOWN_GUIDE";

	/** wifi加速上次开始展现广告的时间 */
	public static final String KEY_WIFI_SWITCH_LAST_SHOWN_AD_TIME = "KEY_WIFI_SWITCH_LAST_SHOWN_AD_TIME";

	/** wifi加速展现广告的次数 */
	public static final String KEY_WIFI_SWITCH_SHOW_AD_COUNT = "KEY_WIFI_SWITCH_SHOW_AD_COUNT";

	/** wifi加速权限测试 */
	public static final String KEY_WIFI_SWITCH_PERMISSION_TEST = "KEY_WIFI_SWITCH_PERMISSION_TEST";

	/**
	 * The channel and sub-channel values and the old-channel check flag two lines down are three
	 * independent identifiers.
	 */
	public static final String KEY_BUY_USER_CHANNEL = "key_buy_user_channel";
	public static final String KEY_BUY_USER_SUB_CHANNEL = "key_buy_user_sub_channel";
	public static final String KEY_HAS_CHECK_OLD_BUY_USER_CHANNEL = "key_has_check_old_buy_user_channel";

	/** ============wifi accelerator============= */
	/** wifi自动切换的状态 */
	public static final String KEY_WIFI_SWITCH = "key_wifi_switch";
	/** wifi切换位置 */
	public static final String KEY_WIFI_SWITCH_STYLE = "KEY_WIFI_SWITCH_STYLE";
	/** 是否用户开启了wifi加速功能 */
	public static final String KEY_WIFI_SWITCH_GUIDE = "key_wifi_switch_guide";

	/** 是否开启本地广告加速 */
	public static final String KEY_LOCAL_AD_SAVER_SWITCH = "key_local_ad_switch";

	/**
	 * The H5 and battery saver switches follow the same _switch ending as the local ad value
	 * above, whose field name reads LOCAL_AD_SAVER but whose value is "key_local_ad_switch".
	 */
	public static final String KEY_H5_AD_SAVER_SWITCH = "key_h5_ad_switch";

	public static final String KEY_BATTERY_SAVER_SWITCH = "key_battery_saver_switch";
	
	/** 首次进入首页指引*/
	public static final String KEY_FIRST_ENTER_HOME_GUIDE = "key_first_enter_home_guide";

	/** 关闭按钮位置*/
	public static final String KEY_WIFI_SWITCH_CLOSE_BTN_POSITION = "key_wifi_switch_close_btn_position";
	
	/**
	 * The outside unlock group spans four identifiers; the upload date entry two lines down has
	 * the value "key_outside_unlock_upload_date", without "ad".
	 */
	public static final String KEY_OUTSIDE_UNLOCK_AD = "key_outside_unlock_ad";
	
	public static final String KEY_OUTSIDE_UNLOCK_AD_UPLOAD_DATE = "key_outside_unlock_upload_date";
	
	public static final String KEY_OUTSIDE_UNLOCK_AD_MAX_COUNT = "key_outside_unlock_ad_max_count";
	
	public static final String KEY_OUTSIDE_UNLOCK_POP_PROTECT_HOUR = "key_outside_unlock_pop_protect_hour";

	/** 安全浏览类型*/
	public static final String KEY_SAFE_BROWSING_TOAST_CHROME = "key_safe_browsing_toast_chrome";
			/** 安全浏览类型*/
	public static final String KEY_SAFE_BROWSING_TOAST_CUSTOM = "key_safe_browsing_toast_custom";	
			/** 安全浏览类型*/
	public static final String KEY_SAFE_BROWSING_TOAST_HTC = "key_safe_browsing_toast_htc";
			/** 安全浏览类型*/
	public static final String KEY_SAFE_BROWSING_TOAST_SAMSUNG = "key_safe_browsing_toast_samsung";	
			/** 安全浏览类型*/
	public static final String KEY_SAFE_BROWSING_TOAST_SYSTEM = "key_safe_browsing_toast_system";
	
	/** 上一次绕开最近应用广告弹出时间 */
	public static final String KEY_LAST_OUTSIDE_AD_POP_TIME = "key_last_outside_ad_pop_time";
	/**
	 * Field name and value match here; the pop count entry below also matches, but the request
	 * times entry after it has a value ending in "_request_limit".
	 */
	public static final String KEY_LAST_OUTSIDE_AD_FLAG_RESET_TIME = "key_last_outside_ad_flag_reset_time";
	/** 今日的绕开最近应用广告弹出次数*/
	public static final String KEY_TODAY_OUTSIDE_AD_POP_COUNT = "key_today_outside_ad_pop_count";
	/** 今日的绕开最近应用广告*/
	public static final String KEY_TODAY_OUTSIDE_AD_REQUEST_TIMES = "key_today_outside_ad_request_limit";

	/**
	 * Another value without a key_ prefix, reached only by this exact text.
	 */
	public static final String RECOMMEND_AD = "recommend_ad";

	/**
	 * First of three dh_secret_ identifiers, request time, out time and secret, whose values have
	 * no key_ prefix.
	 */
	public static final String DH_SECRET_REQUEST_TIME = "dh_secret_request_time";
	/** 密钥过期时间*/
	public static final String DH_SECRET_OUT_TIME = "dh_secret_out_time";
	/** 密钥*/
	public static final String DH_SECRET_SECRET = "dh_secret_secret";

	/**
	 * The value is spelled "key_fb_frist_shutdown", differing from the field name; only that exact
	 * value matches.
	 */
	public static final String KEY_FB_FIRST_SHUTDOWN = "key_fb_frist_shutdown";

	/** 不同告警的展现次数和上次展现时间 */
	public static final String KEY_FB_GUIDE_CHARGE_LOCKER_COUNT = "key_fb_guide_charge_locker_count";
	/**
	 * Charge locker and wifi switch each get a count and a last_show value, giving two parallel
	 * pairs across these lines.
	 */
	public static final String KEY_FB_GUIDE_CHARGE_LOCKER_LAST_SHOW = "key_fb_guide_charge_locker_last_show";
	public static final String KEY_FB_GUIDE_WIFI_SWITCH_COUNT = "key_fb_guide_wifi_switch_count";
	public static final String KEY_FB_GUIDE_WIFI_SWITCH_LAST_SHOW = "key_fb_guide_wifi_switch_last_show";

	/** 是否获取购买的商品信息和过期时间 */
	public static final String KEY_PREMIUM_CHECKED_FLAG = "key_premium_checked_flag";
	public static final String KEY_NOTIFICATION_GUIDE = "key_notification_guide";
	
	/*****************************Wifi Switch***************************************/
	
	public static final String KEY_WIFI_SWITCH_UPLOAD_DATE = "key_wifi_switch_upload_date";
	
	/** wifi最大拦截的ssid数目*/
	public static final String KEY_WIFI_SWITCH_SSID_MAX_COUNT = "key_wifi_switch_ssid_max_count";

	/**
	 * No key_ prefix in name or value.
	 */
	public static final String BENCH_AD_REQUEST_TIME = "bench_ad_request_time";
	
	/** 网速测试弹出弹窗*/
	public static final String SPEED_TEST_DIALOG_SHOWED = "speed_test_dialog_showed";
		
	/**********************************wifi连接速度相关config*****************************************/
	public static final String REMOTE_WIFI_RELATIVE_SLOW_STANDARD = "remote_wifi_relative_slow_standard";
	/**
	 * Pairs with the relative slow standard entry just above; both values begin with remote_wifi_
	 * rather than key_.
	 */
	public static final String REMOTE_WIFI_ABSOLUTE_SLOW_STANDARD = "remote_wifi_absolute_slow_standard";
	/**
	 * 金币页面第一次进入的标记
	 */
	public static final String FIRST_TIME_OPEN_COIN_BUY_PAGE="first_time_open_coin_buy_page";

	/**
	 * The value reads "has_pop_coin_buy_after_gp_failed", leaving out the word "guide" that the
	 * field name contains.
	 */
	public static final String HAS_POP_COIN_BUY_GUIDE_AFTER_GP_FAILED = "has_pop_coin_buy_after_gp_failed";


	public static final String KEY_REMOTE_REQUEST_CODE = "key_remote_request_code";

	/**
	 * Written "final static" instead of "static final"; Java treats the two modifier orders
	 * identically.
	 */
	public final static String KEY_JUNK_PROTECT_LAST_JUNK_TIME = "key_junk_protect_last_junk_time";

	/**
	 * The boost protect time, memory and available memory values share the key_boost_protect_last_
	 * prefix and are stored as three separate identifiers.
	 */
	public static final String KEY_BOOST_PROTECT_LAST_BOOST_TIME = "key_boost_protect_last_boost_time";

	public static final String KEY_BOOST_PROTECT_LAST_BOOST_MEMORY = "key_boost_protect_last_boost_memory";

	public static final String KEY_BOOST_PROTECT_LAST_AVAL_MEMORY = "key_boost_protect_last_aval_memory";
	
	public static final String KEY_GA_INFO = "key_ga_info";

	public static final String KEY_BOOST_RAM_AS_JUNK_ENABLE = "key_boost_ram_as_junk_enable";

	/**
	 * The notification box home guide has three identifiers: last show time, count and a
	 * not-needed flag.
	 */
	public static final String KEY_NOTIFICATION_BOX_HOME_GUIDE_LAST_SHOW_TIME = "key_notification_box_home_guide_last_show_time";
	public static final String KEY_NOTIFICATION_BOX_HOME_GUIDE_COUNT = "key_notification_box_home_guide_count";
	public static final String KEY_NOTIFICATION_BOX_HOME_GUIDE_NOT_NEED = "key_notification_box_home_guide_not_need";

	public static final String KEY_IS_CPU_FUNCTION_OPEN = "key_is_cpu_function_open";
	/**
	 * The field name and value both run longer than most entries here but match each other
	 * exactly.
	 */
	public static final String KEY_SERVER_CONTROL_APP_LOCK_FINGERPRINT_SWITCH="key_server_control_app_lock_fingerprint_switch";

		//GA 是否已经统计过安装来源
	public final static String KEY_GA_HAD_TRACK_INSTALLED = "key_ga_had_track_installed";
	/************************  应用锁 **************************/
	//应用锁功能引导过的标记
	public static final String KEY_APP_LOCKER_FUNCTION_ENTRANCE_NEW="key_app_locker_function_entrance_new";

	public final static String KEY_ADVANCED_PROTECTION = "key_advanced_protection";
	
	/**
	 * Uppercase value with no KEY_ prefix; compare KEY_INSTEAD_AD_FIRST_ASK, which does carry one.
	 */
	public static final String INSTEAD_AD_LAST_UPDATE_TIME = "INSTEAD_AD_LAST_UPDATE_TIME";

	/************** 积分墙 *************************/
	// 积分墙上一次的产品包情况
	public static final String INTEGRAL_WALL_LAST_STATUS_IS_PRO = "integral_wall_last_status_is_pro";
	
	public static final String KEY_MEMORY_BOOST_NOTIFY_MANUAL_SET="key_memory_boost_notify_manual_set";

	/**
	 * Three remote memory boost settings, check interval, pop limit and enable, are each split
	 * into a _buy value here and a _non_buy value below, six identifiers in all.
	 */
	public static final String KEY_REMOTE_MEMORY_BOOST_NOTIFY_CHECK_INTERVAL_BUY = "key_remote_memory_boost_notify_check_interval_buy";
	public static final String KEY_REMOTE_MEMORY_BOOST_NOTIFY_POP_LIMIT_BUY = "key_remote_memory_boost_notify_pop_limit_buy";
	public static final String KEY_REMOTE_MEMORY_BOOST_NOTIFY_ENABLE_BUY = "key_remote_memory_boost_notify_enable_buy";

	public static final String KEY_REMOTE_MEMORY_BOOST_NOTIFY_CHECK_INTERVAL_NON_BUY = "key_remote_memory_boost_notify_check_interval_non_buy";
	public static final String KEY_REMOTE_MEMORY_BOOST_NOTIFY_POP_LIMIT_NON_BUY = "key_remote_memory_boost_notify_pop_limit_non_buy";
	public static final String KEY_REMOTE_MEMORY_BOOST_NOTIFY_ENABLE_NON_BUY = "key_remote_memory_boost_notify_enable_non_buy";

	public static final String KEY_HAS_STATISTICS_NEW_FB_SIG = "key_has_statistics_new_fb_sig";
	
	public static final String KEY_VIRUS_LEVEL = "key_virus_level";
	
	/**
	 * 今日提示消息是否被静默掉
	 */
	public static final String KEY_NO_TOAST_AD_TODAY = "key_no_toast_ad_today";

	/**
	 * The CPU notify last-time and everyday-times values sit apart from the key_cpu_ group,
	 * starting instead with key_notification_cpu_.
	 */
	public static final String KEY_NOTIFICATION_CPU_LAST_TIME = "key_notification_cpu_last_time";

	public static final String KEY_NOTIFICATION_CPU_EVERYDAY_TIMES = "key_notification_cpu_everyday_times";

	/**
	 * Subscription sku and token sit here, followed by dialog, expiry and last order identifiers,
	 * all sharing the key_gp_ value prefix.
	 */
	public static final String KEY_GP_SUBS_SKU = "key_gp_subs_sku";
	public static final String KEY_GP_SUBS_TOKEN = "key_gp_subs_token";
	public static final String KEY_GP_DIALOG_SECOND_DAY = "key_gp_dialog_second_day";
	/**
	 * This value and the dialog value on the next line end in "out_of_data".
	 */
	public static final String KEY_GP_OUT_OF_DATA= "key_gp_out_of_data";
	public static final String KEY_GP_DIALOG_OUT_OF_DATA= "key_gp_dialog_out_of_data";
	public static final String KEY_GP_LAST_DEDUCTION_ORDER_ID = "key_gp_last_deduction_order_id";
	/** gp统计的最后时间*/
	public static final String KEY_GP_LAST_STATISTICS_SYNC_TIME = "key_gp_last_statistics_sync_time";
	
	
	/**
	 * The value is "key_if_modify_user_type", without the ab_test part found in the other values
	 * of this group.
	 */
	public static final String KEY_AB_TEST_IF_MODIFY_USER_TYPE = "key_if_modify_user_type";
	public static final String KEY_AB_TEST_TEST_PLAN = "key_ab_test_test_plan";
	/**
	 * Sampling and test periods each get a start and an end value, four timing identifiers that
	 * sit between the plan and user entries.
	 */
	public static final String KEY_AB_TEST_SAMPLING_START_TIME = "key_ab_test_sampling_start_time";
	public static final String KEY_AB_TEST_SAMPLING_END_TIME = "key_ab_test_sampling_end_time";
	public static final String KEY_AB_TEST_TEST_START_TIME = "key_ab_test_test_start_time";
	public static final String KEY_AB_TEST_TEST_END_TIME = "key_ab_test_test_end_time";
	public static final String KEY_AB_TEST_USER = "key_ab_test_user";
	
	public static final String KEY_APPLOCK_RECOMMEND_NOTIFICATION_SHOWED = "key_applock_recommend_notification_showed";
	/**
	 * Together with the pop and time entries below, this forms the notification box recommend
	 * notify set.
	 */
	public static final String KEY_NOTIFICATION_BOX_RECOMMEND_NOTIFY_FLAG = "key_notification_box_recommend_notify_flag";
	/** 推送消息栏展现次数*/
	public static final String KEY_NOTIFICATION_BOX_RECOMMEND_NOTIFY_POP = "key_notification_box_recommend_notify_pop";
	/** 推送消息栏上次展现时间*/
	public static final String KEY_NOTIFICATION_BOX_RECOMMEND_NOTIFY_TIME = "key_notification_box_recommend_notify_time";
	public static final String KEY_REMOTE_MEMORY_NOTIFY_UPLOAD_DATE = "key_remote_memory_notify_upload_date";
	/** 点击推送消息栏开关*/
	public static final String KEY_APPLOCK_RECOMMEND_NOTIFICATION_MENU_CLICKED = "key_applock_recommend_notification_menu_clicked";
	
	/**
	 * These four main screen values drop the key_ prefix that their field names carry.
	 */
	public static final String KEY_MAIN_SCREEN_JUNK_FILE_DEAL_TIME = "main_screen_junk_file_deal_time";
	public static final String KEY_MAIN_SCREEN_JUNK_FILE_CLICK_TIME = "main_screen_junk_file_click_time";
	public static final String KEY_MAIN_SCREEN_JUNK_FILE_POP_TIME = "main_screen_junk_file_pop_time";
	public static final String KEY_MAIN_SCREEN_LAST_SCAN_TIME = "main_screen_last_scan_time";
	
	public static final String KEY_LANGUAGE_APPLY_TIP = "key_language_apply_tip";
	public static final String KEY_LANGUAGE_UPDATE_CHECK_TIME = "key_language_update_check_time";

	public static final String KEY_INTRUDER_SETTING_CHANGED = "key_intruder_setting_changed";

	/** 每日例行默认执行时间存储的key */
	public static final String KEY_DAILY_ROUTINE_ALARM_FIRST_SET_TIME = "key_daily_routine_alarm_first_set_time";

	/** 每日例行任务最后一次执行时间(精确到天)的key */
	public static final String KEY_DAILY_ROUTINE_LAST_EXECUTE_DATE = "key_daily_routine_last_execute_date";
	
	/**
	 * Uppercase value identical to the field name, unlike the other scan-time values.
	 */
	public final static String KEY_DEEPSCAN_LAST_SCAN_TIME = "KEY_DEEPSCAN_LAST_SCAN_TIME";
	
	public static final String HAS_CLICK_FORCE_INSTALL_BTN = "has_click_force_install_btn";

	public static final String HAS_RESET_UPGRADE_USER_LAST_CONFIG_TIME = "has_reset_upgrade_user_last_config_time";
	
	public static final String KEY_HAS_SET_APP_LOCKER_PASSWORD = "key_has_set_app_locker_password";
	
	public static final String KEY_HAS_SET_APP_LOCKER_EMAIL = "key_has_set_app_locker_email";

	/**
	 * Both this value and the low power one below end in "_millis", the only entries here that
	 * name a time unit in the value.
	 */
	public static final String KEY_MEM_NOTIF_LOCK_MILLIS = "key_mem_notif_lock_millis";

	public static final String KEY_LOW_POWER_NOTIF_LAST_POP_MILLIS = "key_low_power_notif_last_pop_millis";
	
	/** 卡顿现象时间占比 */
	public final static String KEY_CPU_BLOCK_PERCENTAGE = "key_cpu_block_percentage";
	/** 问题出现的占比 */
	public final static String KEY_CPU_PROBLEM_PERCENTAGE = "key_cpu_problem_percentage";
	/** 上一次出现CPU问题的类型，用于标记是否发生变化 */
	public final static String KEY_CPU_PROBLEM_TYPE_TEST = "key_cpu_problem_type_test";
	/** CPU小偷标记天*/
	public static final String KEY_CPU_THIEF_MARK_DAY = "key_cpu_thief_mark_day";

	/**
	 * Ten key_rate_ and key_last_rate_ identifiers for the newer rating dialog and notification
	 * start here, separate from the older key_rate_ values near the top.
	 */
	public static final String KEY_RATE_NEW_STYLE = "key_rate_new_style";
	public static final String KEY_RATE_DIALOG_TYPE = "key_rate_dialog_type";
	public static final String KEY_RATE_DIALOG_SHOW_TIMES = "key_rate_dialog_show_times";
	public static final String KEY_RATE_DIALOG_TYPE_2_LAST_DAYS = "key_rate_dialog_type_2_last_days";
	public static final String KEY_RATE_DIALOG_ONE_OR_TWO_BACK = "key_rate_dialog_one_or_two_back";
	public static final String KEY_RATE_DIALOG_THREE_BACK = "key_rate_dialog_three_back";
	public static final String KEY_RATE_NOTIFICATION_CLICK = "key_rate_notification_click";
	public static final String KEY_RATE_NOTIFICATION_TIMES = "key_rate_notification_times";
	public static final String KEY_RATE_NOTIFICATION_DELAY = "key_rate_notification_delay";
	public static final String KEY_LAST_RATE_DATA_REFRESH = "key_last_rate_data_refresh";
	
	public static final String KEY_GOOGLE_PLAY_INSTALL_REFERRER = "key_google_play_install_referrer";

	/**
	 * Field name and value match, with the value in lowercase.
	 */
	public static final String KEY_IS_FIRST_TIME_SHOW_USAGE_STATS_PERMISSION_GUIDE_DIALOG="key_is_first_time_show_usage_stats_permission_guide_dialog";
	/**自启动**/
	public static final String KEY_AUTO_START_SHOW_TIMES="key__auto_start_show_times";

	/** 首次进入APP的时间 */
	public static final String KEY_FIRST_START_APP_TIME = "key_first_start_app_time";

	/** 首次锁定其他App时间 */
	public static final String KEY_FIRST_LOCK_OTHER_APP_TIME = "key_first_lock_other_app_time";

	public final static String KEY_FIRST_TIME_FOUND_VIRUS = "key_first_time_found_virus";
	public final static String KEY_WINTER_SALE_NOTIFY_HAS_POP="key_winter_sale_notify_has_pop";
	public final static String KEY_WINTER_SALE_FINAL_NOTIFY_HAS_POP="key_winter_sale_final_notify_has_pop";

	// zspeed统计旧版本code
	public final static String KEY_STATISTICS_ZSPEED_OLD_VERSION_CODE="key_statistics_zspeed_old_version_code";
	
	/**
	 * Written "final static", which is equivalent to "static final".
	 */
	public final static String KEY_NEW_USER_FIRST_ENTRANCE_LOCKER_ACTIVITY_TIME="key_new_user_first_entrance_locker_activity_time";

	/**
	 * Distinct from KEY_SWITCH_LOCK_SCREEN_USER_CHANGE and KEY_SCREEN_LOCK further down; the three
	 * values share no common prefix beyond "key_".
	 */
	public static final String KEY_SWITCH_LOCK_SCREEN = "key_switch_lock_screen";

	public final static String KEY_IS_FB_CHECK_IDENTITY="key_is_fb_check_identity";

	public static final String KEY_USER_INSTALL_LIST_TASK_UPDATE_TIME = "key_user_install_list_task_update_time";

	//首次扫描browser的时间
	public static final String KEY_FIRST_TIME_SCAN_BROWSER = "key_first_time_scan_browser";
	//首次扫描新病毒的时间
	public static final String KEY_FIRST_TIME_SCAN_VIRUS = "key_first_time_scan_virus";

	public static final String APP_NUM_UPLOAD = "app_num_upload";

	/**
	 * The default total and the plain total entering counts are two separate identifiers whose
	 * values differ only by "_default".
	 */
	public static final String KEY_ENTER_HOME_ACTIVITY_DEFAULT_TOTAL_TIMES = "key_enter_home_activity_default_total_times";

    public static final String KEY_ENTER_HOME_ACTIVITY_TOTAL_TIMES = "key_enter_home_activity_total_times";

    public static final String KEY_REMIND_SCAN_WINDOW_TYPE = "key_remind_scan_window_type";
    public static final String KEY_REMIND_SCAN_UPLOAD_DATE = "key_remind_scan_upload_date";
    
    public static final String KEY_SWITCH_LOCK_SCREEN_USER_CHANGE = "key_switch_lock_screen_user_change";
    
    // 用于判断为非付费用户是否购买过的标识
    public static final String KEY_BUY_TO_PREMIUM_HAS_ZBOOST = "key_buy_to_premium_has_zboost";

	public static final String KEY_CAN_SHOW_USER_LOCK_SWITCH = "key_can_show_user_lock_switch";

	/**
	 * The field name is spelled TIEMS while the value is "key_current_pop_times"; only the value
	 * matters for lookups.
	 */
	public static final String KEY_CURRENT_POP_TIEMS = "key_current_pop_times";
	/**
	 * The value is "key_last_memory_noti_time", which omits "boost" and differs in spelling from
	 * the field name.
	 */
	public static final String KEY_LAST_MEOMORY_BOOST_NOTI_TIME = "key_last_memory_noti_time";

	public static final String KEY_LAST_TIME_SHOW_RECOMMEND_APP_LOCK_BANNER_AT_LOCK_PAGE = "key_last_time_show_recommend_app_lock_banner_at_lock_page";

	/**
	 * The value drops the key_ prefix and starts with "date_".
	 */
	public static final String KEY_DATE_UPLOAD_MAIN_PV_STATISTICS = "date_upload_main_pv_statistics";

	public static final String KEY_DAYLY_UPLOAD_FLAG = "key_dayly_upload_flag";

    public static final String KEY_LAST_TIME_UNLOCK_BY_FINGERPRINT = "key_last_time_unlock_by_fingerprint";

	/**
	 * The MOBVISTA_ group holds a statistics date plus entrance and preload switches split into
	 * nonbuy and buy variants, five values with no key_ prefix.
	 */
	public static final String MOBVISTA_STATISTICS_DATE = "mobvista_statistics_date";
    public static final String MOBVISTA_ENTRANCE_SWITCH_NONBUY = "mobvista_entrance_switch_nonbuy";
    public static final String MOBVISTA_PRELOAD_SWITCH_NONBUY = "mobvista_preload_switch_nonbuy";
	public static final String MOBVISTA_ENTRANCE_SWITCH_BUY = "mobvista_entrance_switch_buy";
	public static final String MOBVISTA_PRELOAD_SWITCH_BUY = "mobvista_preload_switch_buy";

	public static final String KEY_HAS_ENTER_APP_LOCKER_ACTIVITY = "key_has_enter_app_locker_activity";

	/** 用户拒绝au开启权限*/
	public static final String KEY_REFUSE_AU_ROOT_COUNT = "refuse_au_root_count";

    public static final String KEY_DISABLE_APP_NUMS = "key_disable_app_nums";

    /** 指纹锁上次引导日期 */
	public static final String KEY_APP_LOCK_FINGER_GUIDE = "key_app_lock_finger_guide";

	public static final String KEY_SCREEN_LOCK="key_screen_lock";
	/**
	 * Extra spaces between modifiers and type have no effect on the declaration.
	 */
	public static final  String   KEY_SCREEN_LOCK_TIMES="key_screen_lock_times";

	public static final  String   KEY_LAST_MEMORY_BOOST_TIME="key_last_memory_boost_time";

	public static final  String   KEY_GP_DIALOG_LESS_24_HOUR="key_gp_less_24_hour";

	/**
	 * The reset time and today's pop count are separate identifiers for the memory boost
	 * notification.
	 */
	public static final String KEY_LAST_MEMORY_BOOST_NOTI_POP_RESET_TIME = "key_last_memory_boost_noti_pop_reset_time";
	public static final String KEY_TODAY_MEMORY_BOOST_NOTI_POP_TIMES = "key_today_memory_boost_noti_pop_times";

	/**
	 * The string, v2 setting and v2 update values are three independent remote identifiers.
	 */
	public static final  String   KEY_REMOTE_SETTING_STR="key_remote_setting_str";


	public static final  String   KEY_REMOTE_SETTING_V2="key_remote_setting_v2";

	public static final  String   KEY_REMOTE_UPDATE_V2="key_remote_update_v2";

	public static final String KEY_RECOMMEND_ZERO_SPEED = "key_recommend_zero_speed";

	public static final String KEY_RECOMMEND_SAFE_BOX = "key_recommend_safe_box";

	public static final String KEY_RECOMMEND_POP_MUTED_CONTROL = "key_recommend_pop_muted_control";

	/**
	 * Uppercase value among lowercase recommend entries.
	 */
	public static final String KEY_RECOMMEND_FIRST_INIT_DATE = "KEY_RECOMMEND_FIRST_INIT_DATE";

	public static final String KEY_RECOMMEND_SAVING_POWER = "key_recommend_saving_power";

	public static final String KEY_BOOST_TIME = "key_boost_time";

	/**
	 * Three values differing only in the day word, one, two or three.
	 */
	public static final String KEY_BOOST_OR_OPEN_ONE_DAY= "key_boost_or_open_one_day";
	public static final String KEY_BOOST_OR_OPEN_TWO_DAY= "key_boost_or_open_two_day";
	public static final String KEY_BOOST_OR_OPEN_THREE_DAY= "key_boost_or_open_three_day";


	public static final String KEY_FIRST_BOOST_TIME = "key_first_boost_time";

	/**
	 * Uppercase value identical to the field name.
	 */
	public final static String KEY_COMMON_FLOATWINDOW_AUTH = "KEY_COMMON_FLOATWINDOW_AUTH";

	public static final String KEY_HAS_ADD_RECOMMEND_NOTIFICATION_APPS = "key_has_add_recommend_notification_apps";

	public static final String KEY_LAST_SCAN_MODE = "key_last_scan_mode";

	/** 扫描提醒闹钟的处理标记和上次日期*/
	public static final String KEY_SCAN_ALARM_CAN_HANDLE_A = "key_scan_alarm_can_handle_a";
	/**
	 * Together with the A entry above, these form two parallel sets, A and B, each with a
	 * can_handle flag and a last_date value.
	 */
	public static final String KEY_SCAN_ALARM_CAN_HANDLE_B = "key_scan_alarm_can_handle_b";
	public static final String KEY_SCAN_ALARM_LAST_DATE_A = "key_scan_alarm_last_date_a";
	public static final String KEY_SCAN_ALARM_LAST_DATE_B = "key_scan_alarm_last_date_b";

	/**
	 * Browser scan reminder set: buy and nonbuy base values, each with _last_scan and _last_show
	 * variants, plus a show time value; days, deepscan and virus repeat this seven-entry layout.
	 */
	public static final String KEY_SCAN_BROWSER_BUY = "key_scan_browser_buy";
	public static final String KEY_SCAN_BROWSER_BUY_SCAN = "key_scan_browser_buy_last_scan";
	public static final String KEY_SCAN_BROWSER_BUY_SHOW = "key_scan_browser_buy_last_show";
	public static final String KEY_SCAN_BROWSER_NONBUY = "key_scan_browser_nonbuy";
	public static final String KEY_SCAN_BROWSER_NONBUY_SCAN = "key_scan_browser_nonbuy_last_scan";
	public static final String KEY_SCAN_BROWSER_NONBUY_SHOW = "key_scan_browser_nonbuy_last_show";
	public static final String KEY_SCAN_BROWSER_SHOW_TIME = "key_scan_browser_show_time";

	public static final String KEY_SCAN_DAYS_BUY = "key_scan_days_buy";
	public static final String KEY_SCAN_DAYS_BUY_SCAN = "key_scan_days_buy_last_scan";
	public static final String KEY_SCAN_DAYS_BUY_SHOW = "key_scan_days_buy_last_show";
	public static final String KEY_SCAN_DAYS_NONBUY = "key_scan_days_nonbuy";
	public static final String KEY_SCAN_DAYS_NONBUY_SCAN = "key_scan_days_nonbuy_last_scan";
	public static final String KEY_SCAN_DAYS_NONBUY_SHOW = "key_scan_days_nonbuy_last_show";
	public static final String KEY_SCAN_DAYS_SHOW_TIME = "key_scan_days_show_time";

	public static final String KEY_SCAN_DEEPSCAN_BUY = "key_scan_deepscan_buy";
	public static final String KEY_SCAN_DEEPSCAN_BUY_SCAN = "key_scan_deepscan_buy_last_scan";
	public static final String KEY_SCAN_DEEPSCAN_BUY_SHOW = "key_scan_deepscan_buy_last_show";
	public static final String KEY_SCAN_DEEPSCAN_NONBUY = "key_scan_deepscan_nonbuy";
	public static final String KEY_SCAN_DEEPSCAN_NONBUY_SCAN = "key_scan_deepscan_nonbuy_last_scan";
	public static final String KEY_SCAN_DEEPSCAN_NONBUY_SHOW = "key_scan_deepscan_nonbuy_last_show";
	/**
	 * The value ends in "_show_long" rather than "_show_time", as does the virus show time value;
	 * the browser and days entries end in "_show_time".
	 */
	public static final String KEY_SCAN_DEEPSCAN_SHOW_TIME = "key_scan_deepscan_show_long";

	public static final String KEY_SCAN_VIRUS_BUY = "key_scan_virus_buy";
	public static final String KEY_SCAN_VIRUS_BUY_SCAN = "key_scan_virus_buy_last_scan";
	public static final String KEY_SCAN_VIRUS_BUY_SHOW = "key_scan_virus_buy_last_show";
	public static final String KEY_SCAN_VIRUS_NONBUY = "key_scan_virus_nonbuy";
	public static final String KEY_SCAN_VIRUS_NONBUY_SCAN = "key_scan_virus_nonbuy_last_scan";
	public static final String KEY_SCAN_VIRUS_NONBUY_SHOW = "key_scan_virus_nonbuy_last_show";
	public static final String KEY_SCAN_VIRUS_SHOW_TIME = "key_scan_virus_show_long";

	public static final String KEY_RECOMMEND_AD_CACHE_TIME = "key_recommend_ad_cache_time";

	public static final String KEY_APP_LOCK_AD_CACHE_TIME = "key_app_lock_ad_cache_time";

	// App Locker 引导
	/** 应用锁上次引导时间*/
	public static final String KEY_APP_LOCK_SPLASH_GUIDE = "key_app_lock_splash_guide";

	/** 应用锁上次引导过的提示框上次展现时间*/
	public static final String KEY_APP_LOCK_NOTIFICATION_GUIDE = "key_app_lock_notification_guide";

	/**
	 * The value is "key_applock_has_in_bookmark", without the "init" that appears in the field
	 * name.
	 */
	public static final String KEY_APPLOCK_HAS_INIT_IN_BOOKMARK = "key_applock_has_in_bookmark";


	public static final String KEY_LOCK_SCREEN_LAST_TIME = "key_lock_screen_last_time";

	public static final String KEY_SCAN_FINISH_AD_STYLE = "key_scan_finish_ad_style";

	public static final String KEY_APP_LOCK_FIRST_INIT_TIME = "key_app_lock_first_init_time";

	public static final String ZERO_FAMILY_APP_LAST_UPDATE_TIME = "zero_family_app_last_update_time";

	/**
	 * The field name is spelled OEPN while the value reads "open".
	 */
	public static final String KEY_APP_LOCK_PAGE_OEPN_TIMES = "key_app_lock_page_open_times";
	/**
	 * Numerator and denominator are stored under separate identifiers; the denominator appears
	 * further down.
	 */
	public static final String KEY_APP_LOCK_AD_FREQUENCY_NUMERATOR = "key_app_lock_ad_frequency_numerator";

	/** 应用锁首次解锁成功弹广告延时天数*/
	public static final String KEY_APP_LOCK_FIRST_AD_DELAY_DAYS = "key_app_lock_first_ad_delay_days";

	public static final String KEY_APP_LOCK_SUCCESS_TIMES = "key_app_lock_success_times";

	public static final String KEY_APP_LOCK_UNLOCK_SUCCESS_TIMES = "key_app_lock_unlock_success_times";

	public static final String KEY_APP_LOCK_AD_FREQUENCY_DENOMINATOR = "key_app_lock_ad_frequency_denominator";

	public static final String KEY_IN_APP_BILLING_GUIDE_SHOWN = "key_in_app_billing_guide_shown";

	/**
	 * The trailing digits are part of the value and must be kept as written to match it.
	 */
	public static final String KEY_IN_APP_BILLING_GUIDE_FIRST_CHECK_TIME = "key_in_app_billing_guide_first_check_time_10";

	/**
	 * Uppercase value identical to the field name.
	 */
	public static final String KEY_REMOTE_AD_CONFIRM_BTN_STYLE = "KEY_REMOTE_AD_CONFIRM_BTN_STYLE";

	/**
	 * The value leaves out "tips", as does the interval value below.
	 */
	public static final String KEY_DAILY_TIPS_AUTO_START_POP_TIME = "key_daily_auto_start_pop_time";

	public static final String KEY_DAILY_TIPS_AUTO_START_POP_TIME_INTERVAL = "key_daily_auto_start_pop_time_interval";

	/** 浏览器相关配置 */
	public static final String KEY_BROWSER_ADD_SHORTCUT_CLICKED = "key_browser_add_shortcut_clicked";
	/**
	 * The browser group runs through this line and the next three: bookmark unlock, menu click,
	 * search engine and static switch.
	 */
	public static final String KEY_BROWSER_BOOKMARK_UNLOCK = "key_browser_bookmark_unlock";
	public static final String KEY_BROWSER_MENU_CLICKED = "key_browser_menu_clicked";
	public static final String KEY_BROWSER_SEARCH_ENGINE = "key_browser_search_engine";
	public static final String KEY_BROWSER_STATIC_SWITCH = "key_browser_static_switch";

	/**
	 * The activity and dialog whitelist values differ only in their last word.
	 */
	public static final String KEY_WHITELIST_ACTIVITY_USED = "key_whitelist_activity_used";
	public static final String KEY_WHITELIST_DIALOG_USED = "key_whitelist_dialog_used";

	/** 对话框左右按钮的点击标记 */
	public static final String DIALOG_LEFT_CLICK = "left";
	/**
	 * "left" and "right" are bare words with no prefix, unlike every key_ entry in this class.
	 */
	public static final String DIALOG_RIGHT_CLICK = "right";
}
