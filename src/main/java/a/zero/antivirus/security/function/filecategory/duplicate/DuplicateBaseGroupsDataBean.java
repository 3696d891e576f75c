/*
 * Groups children in rows of three for a list view, reporting the row count in place of the raw
 * child count.
 */
package a.zero.antivirus.security.function.filecategory.duplicate;

import a.zero.antivirus.security.common.ui.floatlistview.bean.BaseGroupsDataBean;

import java.util.List;

public class DuplicateBaseGroupsDataBean<T> extends BaseGroupsDataBean{

    private int mChildrenSize;

    protected DuplicateBaseGroupsDataBean(List children) {
        super(children);
    }

    @Override
    public int getchildrenSize() {
        // This is the ceiling of size / 3. For 7 children, 7 / 3 + 1 = 3 rows. For 6 children it
        // gives 3, and the check below cuts it to 2. An empty list gives 1 - 1 = 0.
        int result = getChildren().size() / 3 +1;
        if (getChildren().size() % 3 == 0){
            result = result - 1;
        }
        return result;
    }
}
