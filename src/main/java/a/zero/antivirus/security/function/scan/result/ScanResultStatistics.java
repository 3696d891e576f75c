package a.zero.antivirus.security.function.scan.result;

/**
 * Statistics hooks for the scan result cards; every method body is empty, so calls record nothing.
 */
public class ScanResultStatistics {

    /**
     * 卡片出现并展示
     *
     * @param type 数据类型类型 0:病毒 1:浏览器  2:搜索记录  3:剪切板
     */
    public static void cardShow(int type) {
    }

    /**
     * 处于某种处理状态
     *
     * @param type 数据类型类型 0:病毒 1:浏览器记录  2:搜索记录  3:剪切板
     * @param status 处理状态 1:已处理  2:忽略  0:取消已处理
     * @param entry 处理入口 1:一键处理所有卡片 2:单个卡片上的操作 3:二级页面操作
     */
    public static void cardDeal(int type, int status, int entry) {
    }

    /**
     * 病毒卡片点击
     *
     * @param isAllDeal true:一键处理所有  false:处理单个
     */
    public static void virusCardClick(boolean isAllDeal) {
    }

    /**
     * 浏览器 搜索记录 卡片进入忽略列表
     *
     * @param type 0:浏览器 1:搜索
     */
    public static void enterIgnoreList(int type) {
    }

    /**
     * Status codes passed to cardDeal as its status argument.
     */
    public static final int DEAL_TYPE_CANCEL = 0;
    public static final int DEAL_TYPE_DEAL = 1;
    public static final int DEAL_TYPE_IGNORE = 2;

    /**
     * Entry codes passed to cardDeal as its entry argument.
     */
    public static final int DEAL_ENTRANCE_RESOLVE_ALL = 1;//一键处理所有卡片
    public static final int DEAL_ENTRANCE_SINGLE = 2;//单个卡片上的操作
    public static final int DEAL_ENTRANCE_SECOND_PAGE = 3;//二级页面操作

    /**
     * Codes passed to piratePopupClick.
     */
    public static final int PIRATE_POPUP_CLICK_IGNORE_THIS_TIME = 1;
    public static final int PIRATE_POPUP_CLICK_IGNORE = 2;
    public static final int PIRATE_POPUP_CLICK_UNINSTALL = 3;

    /**
     * 盗版弹框点击
     *
     * @param type 1:仅忽略本次 2:始终忽略 3:卸载
     */
    public static void piratePopupClick(int type) {
    }

    /**
     * 盗版弹框展示
     */
    public static void piratePopupShow() {
    }

    /**
     * 浏览器历史记录 检测完成后展示
     */
    public static void browserShow(Boolean isClipboard) {
    }

    /**
     * 搜索记录 检测完成后展示
     */
    public static void searchShow(Boolean isClipboard) {
    }

}
