/*
 * Holds one debug panel entry: its display text, which the adapter also matches against
 * DebugToolsItemInfo constants to pick an action, and its group type code.
 */
package a.zero.antivirus.security.debug.DebugTools;

public class DebugToolsItemBean {
    private String mItemBeanString;
    private int mItemBeanType;

    public DebugToolsItemBean(String itemBeanString, int itemBeanType) {
        this.mItemBeanType = itemBeanType;
        this.mItemBeanString = itemBeanString;
    }
    public String getItemBeanString() {
        return mItemBeanString;
    }

    public int getItemBeanType() {
        return mItemBeanType;
    }
}
