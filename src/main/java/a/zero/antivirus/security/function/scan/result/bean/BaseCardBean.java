/*
 * Base for result card beans; mType says which kind of card one is.
 */
package a.zero.antivirus.security.function.scan.result.bean;

public class BaseCardBean {

    /**
     * 卡片类型
     */
    public int mType;

    /**
     * Codes 0 to 3 match the type numbers documented in ScanResultStatistics.
     */
    public static final int BEAN_TYPE_VIRUS = 0;
    public static final int BEAN_TYPE_BROWSER = 1;
    public static final int BEAN_TYPE_HISTORY = 2;
    public static final int BEAN_TYPE_CLIPBOARD = 3;
    public static final int BEAN_TYPE_JUNK = 4;
    public static final int BEAN_TYPE_APPLOCKER = 5;
    public static final int BEAN_TYPE_PIRATE = 6;
    public static final int BEAN_TYPE_AUTOSTART = 7;

}
