/*
 * Holds one settings group: its item list, which is passed to the base class and also kept here,
 * and the string resource id that the adapter shows as the group title.
 */
package a.zero.antivirus.security.function.menu.bean;

import a.zero.antivirus.security.common.ui.floatlistview.bean.BaseGroupsDataBean;

import java.util.List;

public class SecuritySettingGroupDataBean extends BaseGroupsDataBean<SecuritySettingItemDataBean>{

	private int mGroupTitleId;
	private List<SecuritySettingItemDataBean> mItemDataBeans;

	public SecuritySettingGroupDataBean(List<SecuritySettingItemDataBean> itemDataBeans, int groupTitleId) {
		super(itemDataBeans);
		mItemDataBeans = itemDataBeans;
		mGroupTitleId = groupTitleId;
	}

	public int getGroupTitleId() {
		return mGroupTitleId;
	}

	public List<SecuritySettingItemDataBean> getItemDataBeans() {
		return mItemDataBeans;
	}

	/**
	 * Only this class's reference changes; the list given to the base constructor is not touched
	 * by this method.
	 */
	public void setItemDataBeans(List<SecuritySettingItemDataBean> itemDataBeans) {
		this.mItemDataBeans = itemDataBeans;
	}

}
