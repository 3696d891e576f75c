/*
 * Groups photo entries under a title string for a grouped list, keeping the entries in the
 * superclass's child list.
 */
package a.zero.antivirus.security.function.applock.intruder;

import a.zero.antivirus.security.common.ui.floatlistview.bean.BaseGroupsDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of intruder photos: the day as its title and the photos taken on it.
 */
public class IntruderDisplayBean extends BaseGroupsDataBean<IntruderDisplaySubBean> {

	private String mTimeTitle;

	public IntruderDisplayBean(String timeTitle, List<IntruderDisplaySubBean> subList) {
		// A list that is not an ArrayList is copied into one first, so the cast in getSubList
		// holds as long as getChildren returns the list passed up here.
		super(subList instanceof ArrayList ? subList : new ArrayList<IntruderDisplaySubBean>(subList));
		mTimeTitle = timeTitle;
	}

	public String getTimeTitle() {
		return mTimeTitle;
	}

	public ArrayList<IntruderDisplaySubBean> getSubList() {
		return (ArrayList<IntruderDisplaySubBean>) getChildren();
	}

	public void addSubBean(IntruderDisplaySubBean subBean) {
		getChildren().add(subBean);
	}
}
