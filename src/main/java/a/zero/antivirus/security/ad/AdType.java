/*
 * Integer tags for the ad network and format an ad comes from, numbered 1 to 13 with no gaps;
 * native formats come first and interstitials take 11 to 13.
 */
package a.zero.antivirus.security.ad;

/**
 * 广告类型
 */
public class AdType {
    /**
     * Facebook 移动版广告
     */
    public static final int TYPE_FB_NATIVE = 1;
    public static final int TYPE_APP_CENTER = 2;
    /**
     * PubNative 联网广告
     */
    public static final int TYPE_PUB_NATIVE = 3;
    /**
     * Admob 移动版
     */
    public static final int TYPE_ADMOB_NATIVE_INSTALL = 4;
    /**
     * Admob has two native tags, 4 and 5, so install and content ads keep separate types.
     */
    public static final int TYPE_ADMOB_NATIVE_CONTENT = 5;
    /**
     * Applovin
     */
    public static final int TYPE_APP_LOVIN_NATIVE = 6;
    /**
     * Cm native
     */
    public static final int TYPE_CM_NATIVE = 7;
    /**
     * Tag for ads of local origin rather than one of the named networks.
     */
    public static final int TYPE_LOCAL = 8;
    /**
     * Mopub本地广告
     */
    public static final int TYPE_MOPUB_NATIVE = 9;
    /**
     * Mopub Iab 原生广告
     */
    public static final int TYPE_MOPUB_IAB = 10;
    /**
     * Fb插屏
     */
    public static final int TYPE_FB_INTERSTITIAL = 11;
    /**
     * Admob插屏
     */
    public static final int TYPE_ADMOB_INTERSTITIAL = 12;
    /**
     * Mopub 插屏
     */
    public static final int TYPE_MOPUB_INTERSTITIAL = 13;
}
