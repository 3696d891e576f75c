/*
 * Card data tagged with the history type, holding a sample keyword and a count.
 */
package a.zero.antivirus.security.function.scan.result.bean;

public class SearchHistoryBean extends BaseCardBean {

    //搜索关键字样
    public String mHistory;

    //数量
    public int mCount;

    public SearchHistoryBean() {
        mType = BEAN_TYPE_HISTORY;
    }

}
