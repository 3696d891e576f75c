/*
 * Defines the debug panel's content: one text constant per entry, four group type codes with
 * matching group titles, and builders that make one list per group and join them in a fixed order.
 * Each text constant serves both as the label on screen and as the key in the adapter's String
 * switches, so editing a value renames the label while its case still matches. Values used in
 * those switches must stay distinct, since duplicate case labels would not compile. The group
 * order in getDebugToolsGroup must line up with DEBUG_TYPES, which getGroupTitle reads by
 * position.
 */
package a.zero.antivirus.security.debug.DebugTools;

import java.util.ArrayList;
import java.util.List;

public class DebugToolsItemInfo {
    public static final String DEBUG_TYPE_REQUEST_AD = "request ad";
    public static final String DEBUG_TYPE_GET_REPLACE_AD = "获取替代广告";
    public static final String DEBUG_TYPE_SHOW_UNLOCK_AD = "show unlock ad";
    public static final String DEBUG_TYPE_WIFI_AUTO_SCAN = "wifi自动扫描";
    public static final String DEBUG_TYPE_NEW_WIFI_AUTO_SCAN = "新wifi自动扫";
    public static final String DEBUG_TYPE_SCAN_TIP_POP = "扫描提醒弹窗";
    public static final String DEBUG_TYPE_REMIND_SCAN_NOTIFICATION = "扫描提醒通知";
    public static final String DEBUG_TYPE_APP_LOCK_NOTIFICATION = "应用锁弹通知";
    public static final String DEBUG_TYPE_BROWSER = "浏览器";
    public static final String DEBUG_TYPE_DEMO_SETTING_SWITCHER = "demo setting switcher";
    public static final String DEBUG_TYPE_MEMORY_BOOST_NOTIFICATION = "memory boost notification";
    public static final String DEBUG_TYPE_APPLOCK_STYLE_SWITCH = "applock style siwtch";
    public static final String DEBUG_TYPE_APPLOCK_SHOW_AD_CHANCE = "AppLock show Ad chance";
    public static final String DEBUG_TYPE_SAVE_POWER = "save power";
    public static final String DEBUG_TYPE_SAVE_POWER_NOTIFICATION = "save power notification";
    public static final String DEBUG_TYPE_SWITCH_TO_COIN_PREMIUM_USER = "switch to coin premium user";
    public static final String DEBUG_TYPE_SWITCH_TO_NO_COIN_PREMIUM_USER = "switch to no coin premium user";
    public static final String DEBUG_TYPE_UPDATE_AB_TEST = "Update AB Test";
    public static final String DEBUG_TYPE_CHECK_FLOAT_WINDOW_PERMISSION = "查询是否有悬浮窗权限";
    public static final String DEBUG_TYPE_FULLSCREEN_AD = "admob全屏广告测试";
    public static final String DEBUG_TYPE_APP_CPU_NOTIFICATION = "CPU弹通知";
    public static final String DEBUG_TYPE_NUMBER_BLOCK_SDK = "来电拦截sdk主界面入口";

    /**
     * Type codes stored in each bean; they equal the group positions built by getDebugToolsGroup
     * (0 function, 1 ad, 2 check box, 3 others), and the adapter only tests for CHECK_BOX_DEBUG,
     * to show a switch image.
     */
    public static final int FUNCTION_DEBUG = 0;
    public static final int AD_DEBUG = 1;
    public static final int CHECK_BOX_DEBUG = 2;
    public static final int OTHERS_DEBUG = 3;

    /**
     * Group titles read by position through getGroupTitle; entry i must name group i of
     * getDebugToolsGroup, and the length of 4 bounds the valid indexes.
     */
    public static final String[] DEBUG_TYPES = {"功能调试", "广告调试", "带checkBox调试", "其它模块"};

    /**
     * All members are static; an instance carries no state.
     */
    public DebugToolsItemInfo(){

    }

    /**
     * Builds a new list on each call; the add order is the on-screen order of the 14 entries in
     * the first group.
     */
    public static List<DebugToolsItemBean> getFunctionDebugList() {
        List<DebugToolsItemBean> functionDebugList = new ArrayList<>();
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_SWITCH_TO_NO_COIN_PREMIUM_USER,FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_SWITCH_TO_COIN_PREMIUM_USER,FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_WIFI_AUTO_SCAN,FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_SCAN_TIP_POP, FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_APPLOCK_STYLE_SWITCH, FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_SAVE_POWER, FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_SAVE_POWER_NOTIFICATION, FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_UPDATE_AB_TEST, FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_CHECK_FLOAT_WINDOW_PERMISSION, FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_BROWSER, FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_NEW_WIFI_AUTO_SCAN, FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_REMIND_SCAN_NOTIFICATION, FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_APP_LOCK_NOTIFICATION, FUNCTION_DEBUG));
        functionDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_APP_CPU_NOTIFICATION, FUNCTION_DEBUG));
        return functionDebugList;
    }

    /**
     * Five entries for the second group, in on-screen order.
     */
    public static List<DebugToolsItemBean> getAdDebugList() {
        List<DebugToolsItemBean> adDebugList = new ArrayList<>();
        adDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_REQUEST_AD,AD_DEBUG));
        adDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_GET_REPLACE_AD, AD_DEBUG));
        adDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_SHOW_UNLOCK_AD, AD_DEBUG));
        adDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_APPLOCK_SHOW_AD_CHANCE, AD_DEBUG));
        adDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_FULLSCREEN_AD, AD_DEBUG));

        return adDebugList;
    }

    /**
     * The only two entries whose type makes the adapter show a switch image.
     */
    public static List<DebugToolsItemBean> getCheckBoxDebugList() {
        List<DebugToolsItemBean> checkBoxDebugList = new ArrayList<>();
        checkBoxDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_DEMO_SETTING_SWITCHER,CHECK_BOX_DEBUG));
        checkBoxDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_MEMORY_BOOST_NOTIFICATION, CHECK_BOX_DEBUG));

        return checkBoxDebugList;
    }

    /**
     * One entry for the last group, opened by the block-number case in the adapter.
     */
    public static List<DebugToolsItemBean> getOtherDebugList() {
        List<DebugToolsItemBean> otherDebugList = new ArrayList<>();
        otherDebugList.add(new DebugToolsItemBean(DEBUG_TYPE_NUMBER_BLOCK_SDK,OTHERS_DEBUG));

        return otherDebugList;
    }


    /**
     * Returns a new nested list in group order 0 to 3; the adapter treats the outer index as group
     * position and the inner as child position, so getChild(2, 1) yields the memory boost
     * notification entry.
     */
    public static List<List<DebugToolsItemBean>> getDebugToolsGroup(){
        List<List<DebugToolsItemBean>> debugToolsGroup = new ArrayList<>();
        debugToolsGroup.add(getFunctionDebugList());
        debugToolsGroup.add(getAdDebugList());
        debugToolsGroup.add(getCheckBoxDebugList());
        debugToolsGroup.add(getOtherDebugList());

        return debugToolsGroup;
    }

    /**
     * Has no bounds check: an index outside 0 to 3 throws ArrayIndexOutOfBoundsException; the
     * adapter only passes positions below getGroupCount, which is 4 with the current groups.
     */
    public static String getGroupTitle(int index){
        return DEBUG_TYPES[index];
    }



}
