/*
 * Callback contract through which AppLockerDataManager returns results it loads on its single
 * background thread; it invokes each method on the main thread.
 */
package a.zero.antivirus.security.function.applock.listener;

import a.zero.antivirus.security.function.applock.model.bean.LockerGroup;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;

import java.util.List;

public interface OnAppLockerDataListener {

	public void onHasNumberPassword(boolean hasPassword);

	public void onHasGraphicPassword(boolean hasPassword);

	/**
	 * AppLockerDataManager passes lockerMod as TYPE_NUMBER or TYPE_GRAPHIC to say which password
	 * passWord holds.
	 */
	public void onGetLockerPassWord(int lockerMod, String passWord);

	public void onGetAppLockInfos(LockerGroup mLockerGroup);

	public void onGetLockerCheckCode(String lockerCheckCode);

	public void onGetLockerEmail(String email);

	public void onGetRecommendLockerData(List<LockerItem> listLockerItems);

}
