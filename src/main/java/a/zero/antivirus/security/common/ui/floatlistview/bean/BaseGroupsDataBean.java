/*
 * Holds the child list of one group in a grouped list and gives positional access to it;
 * subclasses supply the list through the protected constructor.
 */
package a.zero.antivirus.security.common.ui.floatlistview.bean;

import java.util.List;

public class BaseGroupsDataBean<T> {
    private List<T> mChildren = null;

    protected BaseGroupsDataBean(List<T> children) {
        mChildren = children;
    }

    public List<T> getChildren() {
        return mChildren;
    }

    /**
     * Needs a non-null list, and getChild needs an index from 0 to size-1.
     */
    public int getchildrenSize() {
        return mChildren.size();
    }

    public T getChild(int childPosition) {
        return mChildren.get(childPosition);
    }

    public void setChild(List<T> mChildren) {
        this.mChildren = mChildren;
    }
}
