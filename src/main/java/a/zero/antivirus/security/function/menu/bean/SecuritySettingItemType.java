/*
 * Lists the items of the security settings screen. Each constant pairs the preference key under
 * which its setting is stored with the string resource of its title. The key is returned as
 * stored. The title is resolved through a Context's resources on each call, so it follows that
 * Context's current configuration, such as language, and it can also be parsed as HTML for display
 * with markup.
 */
package a.zero.antivirus.security.function.menu.bean;

import a.zero.antivirus.security.R;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

/**
 * @Desc 安全设置界面item种类, 名字即不同item的偏好设置key
 */
public enum SecuritySettingItemType {
    // 实时防护
    REAL_TIME_PROTECTION("real_time_protection", R.string.settings_real_time_protection),
    // 高级防护
    ADVANCED_PROTECTION("advanced_protection", R.string.settings_advanced_protection_dialog_title),
    // 忽略列表
    IGNORE_LIST("ignore_list", R.string.settings_ignore_list),
    // 浏览器历史记录
    BROWSER_HISTORY("browser_history", R.string.settings_browser_history),
    // 搜索历史
    SEARCH_HISTORY("search_history", R.string.settings_search_history),
    // 剪切板内容
    CLIPBOARD_CONTENT("clipboard_content", R.string.settings_clipboard_content),
    // 语言
    LANGUAGE("language", R.string.settings_language),
    // 更新
    UPDATE("update", R.string.settings_update),
    // 关于
    ABOUT("about", R.string.settings_about),
    // 用户体验改善计划
    USER_EXPERIENCE_PROGRAM("user_experience_program", R.string.settings_user_experience_program),

    // 可疑Wifi
    WIFI_STRANGE("wifi_strange", R.string.settings_wifi_strange),
    // Wifi风险
    WIFI_RISK("wifi_risk", R.string.settings_wifi_risk),
    // 自动切换开关
    WIFI_SWITCH("wifi_switch", R.string.settings_wifi_switch),
    // Wifi快捷开关
    WIFI_SHORTCUT("wifi_shortcut", R.string.settings_wifi_shortcut),

    // 每日提醒
    REMIND_SCAN_DAYS("remind_scan_days", R.string.remind_scan_days_switch),
    // 病毒查杀提醒
    REMIND_SCAN_VIRUS("remind_scan_virus", R.string.remind_scan_virus_switch),
    // 浏览器行为检测
    REMIND_SCAN_BROWSER("remind_scan_browser", R.string.remind_scan_browser_switch),
    // 隐私扫描
    REMIND_SCAN_DEEPSCAN("remind_scan_deepscan", R.string.remind_scan_deepscan_switch),
    // 保护状态常驻通知
    ONGOING_NOTIFICATION("ongoing_notification", R.string.settings_ongoing_notification),

    // 开机锁屏快捷开关
    LOCK_SCREEN_DISPLAY("lock_screen_display", R.string.settings_lock_screen_display),
    // 锁屏内存提醒
    MEMORY_BOOST_NOTIFY("memory_boost_notify", R.string.settings_memory_boost_notify_desc),
    /**
     * The lone semicolon ends the constant list, so a new item goes above it, followed by a comma.
     */
    ;


    /**
     * Both fields are set once by the constructor, and nothing in this enum changes them
     * afterwards.
     */
    private String mPreferenceKey;
    private int mTitleResId;

    SecuritySettingItemType(String preferenceKey, int titleResId) {
        this.mPreferenceKey = preferenceKey;
        this.mTitleResId = titleResId;
    }

    /**
     * 获取该Item对应的偏好key
     * @return 偏好key
     */
    public String getPreferenceKey() {
        return mPreferenceKey;
    }

    /**
     * 获取该Item的标题
     */
    public String getTitle(Context context) {
        Resources resources = context.getResources();
        // The title is looked up through the given Context on every call and is not cached, so a
        // Context with another configuration can return a different title.
        return resources.getString(mTitleResId);
    }

    public Spanned getTitleHtml(Context context) {
        // Parses the title as HTML, so tags in the string resource become spans and entities are
        // decoded; a title without markup comes back as plain text inside a Spanned.
        return Html.fromHtml(getTitle(context));
    }
}
