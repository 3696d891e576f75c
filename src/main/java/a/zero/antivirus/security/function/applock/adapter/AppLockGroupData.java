/*
 * Pairs a list of lock items with the title shown on its group header; the children go to the base
 * group bean, which the adapter reads through getChildren and getChild.
 */
package a.zero.antivirus.security.function.applock.adapter;

import a.zero.antivirus.security.common.ui.floatlistview.bean.BaseGroupsDataBean;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;

import java.util.List;

public class AppLockGroupData extends BaseGroupsDataBean<LockerItem>{
	private String mLockerGroupTitle;
	public AppLockGroupData(List<LockerItem> children, String groupTitle) {
		super(children);
		mLockerGroupTitle=groupTitle;
	}
	public String getLockerGroupTitle() {
		return mLockerGroupTitle;
	}

}
