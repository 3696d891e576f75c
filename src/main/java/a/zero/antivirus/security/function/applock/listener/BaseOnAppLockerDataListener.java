/*
 * Implements every OnAppLockerDataListener callback as a no-op, so a caller can subclass it and
 * override only the results it needs.
 */
package a.zero.antivirus.security.function.applock.listener;

import a.zero.antivirus.security.function.applock.model.bean.LockerGroup;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;

import java.util.List;

/**
 * AppLockerDataManager.updatePassWord subclasses this and overrides only onGetLockerPassWord.
 */
public class BaseOnAppLockerDataListener implements OnAppLockerDataListener {
	@Override
	public void onGetLockerPassWord(int lockerMod, String passWord) {
	}

	@Override
	public void onGetAppLockInfos(LockerGroup mLockerGroup) {
	}

	@Override
	public void onGetLockerCheckCode(String lockerCheckCode) {
	}

	@Override
	public void onGetLockerEmail(String email) {
	}

	@Override
	public void onGetRecommendLockerData(List<LockerItem> listLockerItems) {
	}

	@Override
	public void onHasNumberPassword(boolean hasNumberPassword) {
	}

	@Override
	public void onHasGraphicPassword(boolean hasGraphicPassword) {
	}
}
