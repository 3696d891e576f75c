/*
 * Group header in the boost list that keeps its children in the base class and tracks a select
 * state, a title and a size. The select state is set either by a tap through switchState or from
 * the children through updateStateByItem; title and size are only stored as given.
 */
package a.zero.antivirus.security.function.boost.bean;

import a.zero.antivirus.security.activity.view.GroupSelectBox.SelectState;
import a.zero.antivirus.security.common.ui.floatlistview.bean.BaseGroupsDataBean;

import java.util.List;

public class BoostContentListGroupBean extends BaseGroupsDataBean<BoostContentListItemBean>{

	private SelectState mSelectState = SelectState.NONE_SELECTED;
	
	private String mTitle;
	
	private long mSize;
	
	public BoostContentListGroupBean(List<BoostContentListItemBean> children) {
        super(children);
    }
	
	public SelectState getSelectState(){
		return mSelectState;
	}
	
	public long getSize() {
		return mSize;
	}
	
	public String getTitle(){
		return mTitle;
	}

	public void setSelectState(SelectState selectState) {
		mSelectState = selectState;
	}
	
	public void setSize(long size) {
		mSize = size;
	}
	
	public void setTitle(String title){
		mTitle = title;
	}
	
	/**
	 * A partial MULT_SELECTED toggles to ALL_SELECTED, the same as NONE_SELECTED does.
	 */
	public SelectState switchState(){
		SelectState state = getSelectState();
		state = (state == SelectState.ALL_SELECTED) ? SelectState.NONE_SELECTED : SelectState.ALL_SELECTED;
		setSelectState(state);
		return state;
	}

	/**
	 * With no children the state is NONE_SELECTED; otherwise, e.g., 2 of 3 checked gives
	 * MULT_SELECTED, 3 of 3 gives ALL_SELECTED and 0 of 3 gives NONE_SELECTED.
	 */
	public void updateStateByItem() {
		List<BoostContentListItemBean> children = getChildren();
		if(children.isEmpty()){
			setSelectState(SelectState.NONE_SELECTED);
			return;
		}
		
		boolean isAllSelect = true;
		boolean isSelected = false;
		for(BoostContentListItemBean bean : children){
			isAllSelect = isAllSelect && bean.isChecked();
			isSelected = isSelected || bean.isChecked();
		}
		if(isAllSelect){
			setSelectState(SelectState.ALL_SELECTED);
		}else if(isSelected){
			setSelectState(SelectState.MULT_SELECTED);
		}else{
			setSelectState(SelectState.NONE_SELECTED);
		}
	}

}
