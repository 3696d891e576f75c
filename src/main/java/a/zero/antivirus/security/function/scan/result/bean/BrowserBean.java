/*
 * Card data tagged with the browser type, holding an item count.
 */
package a.zero.antivirus.security.function.scan.result.bean;

public class BrowserBean extends BaseCardBean {

    //数量
    public int mCount;

    public BrowserBean() {
        mType = BEAN_TYPE_BROWSER;
    }

}
