/*
 * Carries an ad type, an entrance id and a screen hash code, each changeable through its setter
 * after construction.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 当手动关闭插屏窗口后，插屏buffer可以消费
 *
 */

public class OnInterstitialAdCloseEvent {

    /**
     * 插屏广告类型
     */
    int mAdType;
    /**
     * 广告入口类
     */
    int mEntrance;
    /**
     * 弹窗所在界面的hash值
     */
    int mHashCode;

    /**
     * Argument order is type, then entrance, then hash; all three are plain ints, so swapped
     * arguments still compile.
     */
    public OnInterstitialAdCloseEvent(int adType, int entrance, int hashCode) {
        this.mAdType = adType;
        this.mEntrance = entrance;
        this.mHashCode = hashCode;
    }

    public int getAdType() {
        return mAdType;
    }

    public int getEntrance() {
        return mEntrance;
    }

    public int getHashCode() {
        return mHashCode;
    }

    public void setAdType(int adType) {
        this.mAdType = adType;
    }

    public void setEntrance(int entrance) {
        this.mEntrance = entrance;
    }

    public void setHashCode(int hashCode) {
        this.mHashCode = hashCode;
    }
}
