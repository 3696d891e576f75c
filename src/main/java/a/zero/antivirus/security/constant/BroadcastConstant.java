/*
 * Central list of broadcast action strings, so that senders and receivers refer to one shared
 * constant instead of retyping the text.
 */
package a.zero.antivirus.security.constant;

/**
 * 注册广播ACTION集中地
 */
public class BroadcastConstant {

	/**
	 * These three are short values with no package path, unlike the actions below. Action matching
	 * is exact and case-sensitive, so the upper-case value on the third line only matches senders
	 * using that exact text.
	 */
	public static final String ACTION_ZERO_FAMILY_APP_LAST_UPDATE = "action_zero_family_app_last_update";
	public static final String ACTION_INSTEAD_AD_LAST_UPDATE = "action_instead_ad_last_update";
	public static final String ACTION_VPN_USER_FLOW_LAST_UPDATE = "ACTION_VPN_USER_FLOW_LAST_UPDATE";

    /**
     * 应用安装使用列表统计
     */
    public static final String ACTION_USER_INSTALL_TASK_UPDATE_ALARM = "a.zero.antivirus.security.statistics.ACTION_USER_INSTALL_TASK_UPDATE_ALARM";

    /**
     * Values are prefixed with the app's package path, which keeps them apart from actions sent by
     * other apps.
     */
    public static final String ACTION_SCAN_ALARM = "a.zero.antivirus.security.function.scan.remind.notify.SCAN_ALARM";
    public static final String ACTION_SALE_NOTIFICATION = "a.zero.antivirus.security.function.SALE_NOTIFICATION";
    public static final String ACTION_FINAL_SALE_NOTIFICATION = "a.zero.antivirus.security.function.FINAL_SALE_NOTIFICATION";
    public static final String ACTION_APPLOCK_RECOMMEND_NOTIFICATION = "a.zero.antivirus.security.function.applock.ACTION_APPLOCK_RECOMMEND_NOTIFICATION";
    /** WECLOUD消息 **/
    public static final String ACTION_WE_CLOUD_MSG_RECEIVE = "a.zero.antivirus.security.message.ACTION_WE_CLOUD_MSG_RECEIVE";
    /**
     * Both message actions share the message path and differ only in their last word, so a typo
     * there silently breaks the match.
     */
    public static final String ACTION_WE_CLOUD_NOTIFICATION_RECEIVE = "a.zero.antivirus.security.message.ACTION_WE_CLOUD_NOTIFICATION_RECEIVE";
    public static final String ACTION_WE_CLOUD_NOTIFICATION_CLICK = "a.zero.antivirus.security.message.ACTION_WE_CLOUD_NOTIFICATION_CLICK";
    /**
     * Both actions share the abtest path; a receiver must register each one separately to get
     * both.
     */
    public static final String ACTION_AB_TEST_SERVICE_UPDATE_ALARM = "a.zero.antivirus.security.remote.abtest.ACTION_AB_TEST_SERVICE_UPDATE_ALARM";
    public static final String ACTION_AB_TEST_SERVICE_REMIND_SCAN = "a.zero.antivirus.security.remote.abtest.ACTION_AB_TEST_SERVICE_REMIND_SCAN";
}
