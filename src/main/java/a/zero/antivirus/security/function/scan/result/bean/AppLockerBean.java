/*
 * Card data tagged with the app locker type, holding an app count.
 */
package a.zero.antivirus.security.function.scan.result.bean;

public class AppLockerBean extends BaseCardBean {

    //数量
    public int mAppCount;

    public AppLockerBean() {
        mType = BEAN_TYPE_APPLOCKER;
    }

}
