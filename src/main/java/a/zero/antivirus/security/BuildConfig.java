package a.zero.antivirus.security;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final boolean AB_TEST_SERVER = false;

    public static final String APPLICATION_ID = "a.zero.antivirus.security";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";

    public static final String CHANNEL_INFO = "TikTok";   //渠道号
    public static final int VERSION_CODE = 1042;
    public static final String VERSION_NAME = "2.18m";

    public static final boolean NOTIFICATION_TEST_SERVER = false;
    public static final boolean CHARGE_LOCKER_TEST_SERVER = false;   //充电锁屏测试服务器开关
    public static final boolean CHARGE_LOCKER_PRODUCT_TEST_SERVER = false;   //充电锁屏线上测试服务器开关
    public static final int PRODUCTION = 1; //软件状态
    public static final long BUILD_TIME = 1617189216248L;
    public static final boolean LOG_DEBUG = false;
    public static final boolean AD_SDK_TEST_SERVER = false; // 是否广告测试包
    public static final boolean AD_RELEASE = true;
}
