/*
 * Holds one battery-saver list group: a title, a size and a group select state over its
 * PowerSavingBean children. switchState flips the group between all and none, and
 * updateStateByItem recomputes the state from the children's checked flags.
 */
package a.zero.antivirus.security.function.batterysaver;

import a.zero.antivirus.security.activity.view.GroupSelectBox.SelectState;
import a.zero.antivirus.security.common.ui.floatlistview.bean.BaseGroupsDataBean;
import a.zero.antivirus.security.function.batterysaver.bean.PowerSavingBean;

import java.util.List;

public class BatterySaverGroupBean extends BaseGroupsDataBean<PowerSavingBean> {

    private String mTitle;
    private String mPath;
    private long mSize;

    /**
     * Starts as none selected until switchState or updateStateByItem changes it.
     */
    private SelectState mSelectState = SelectState.NONE_SELECTED;

    public BatterySaverGroupBean(List<PowerSavingBean> children) {
        super(children);
    }

    public void addChild(PowerSavingBean child){
        getChildren().add(child);
    }


    public String getPath() {
        return mPath;
    }

    public SelectState getSelectState() {
        return mSelectState;
    }

    public long getSize() {
        return mSize;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setSelectState(SelectState selectState) {
        mSelectState = selectState;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * 转换组的选择状态
     *
     * @return 新的选择状态
     */
    public SelectState switchState() {
        // Any state other than all selected, a partial one included, becomes all selected; only
        // all selected goes back to none.
        SelectState selectState = getSelectState();
        if (selectState == SelectState.ALL_SELECTED) {
            selectState = SelectState.NONE_SELECTED;
        } else {
            selectState = SelectState.ALL_SELECTED;
        }
        setSelectState(selectState);
        return selectState;
    }

    @Override
    public String toString() {
        return "BatterySaverGroupBean{" +
                "mTitle='" + mTitle + '\'' +
                ", mPath='" + mPath + '\'' +
                ", mSize=" + mSize +
                ", mSelectState=" + mSelectState +
                '}';
    }

    public void updateStateByItem(){
        //全选 全不选 部分选
        boolean isAllSelected = true;
        boolean isNonSelected = false;

        // isAllSelected stays true only while every child seen so far is checked, so an empty
        // group ends as all selected; isNonSelected turns true at the first checked child and
        // stays true after that.
        for (PowerSavingBean item: getChildren()) {
            if (isAllSelected && item.isChecked()){
                isAllSelected = true;
            }else {
                isAllSelected = false;
            }

            if (!isNonSelected && !item.isChecked()){
                isNonSelected = false;
            }else {
                isNonSelected = true;
            }
        }

        if(isAllSelected){
            setSelectState(SelectState.ALL_SELECTED);
        }else if(isNonSelected){
            setSelectState(SelectState.MULT_SELECTED);
        }else{
            setSelectState(SelectState.NONE_SELECTED);
        }
    }

}
