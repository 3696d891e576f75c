/*
 * A group of running-app wrappers with a title string. The list goes to the base class, and the
 * title is set separately and stays null until then.
 */
package a.zero.antivirus.security.function.cpu.bean;

import a.zero.antivirus.security.common.ui.floatlistview.bean.BaseGroupsDataBean;

import java.util.List;

/**
 * <br>类描述: 带标题的运行应用分组
 */
public class RunningAppModleWrapperGroupBean extends
		BaseGroupsDataBean<RunningAppModleWrapper> {

	private String mTitleRes;

	public RunningAppModleWrapperGroupBean(List<RunningAppModleWrapper> childs) {
		super(childs);
	}

	public String getTitle() {
		return mTitleRes;
	}

	public void setTitle(String titleRes) {
		mTitleRes = titleRes;
	}

}
