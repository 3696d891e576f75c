/*
 * Card data tagged with the junk type, holding two size values and an app count.
 */
package a.zero.antivirus.security.function.scan.result.bean;

public class JunkBean extends BaseCardBean {

    //大小
    public long mAdSize;

    //缓存的正在运行的进程
    public int mAppCount;

    //内存占用
    public long mMemorySize;

    public JunkBean() {
        mType = BEAN_TYPE_JUNK;
    }
}
