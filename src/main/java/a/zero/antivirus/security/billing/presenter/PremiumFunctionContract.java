/*
 * Defines the two halves of the premium feature screen: a Presenter the activity drives at
 * creation, on switch clicks and on resume, and a View the presenter fills with rows, texts, icon,
 * switch state and cover visibility.
 */
package a.zero.antivirus.security.billing.presenter;

import a.zero.antivirus.security.base.RealBasePresenter;
import a.zero.antivirus.security.base.RealBaseView;
import a.zero.antivirus.security.billing.bean.PremiumFunctionFactorItem;

import java.util.List;

public interface PremiumFunctionContract {

	interface Presenter extends RealBasePresenter {
		void initData();

		void onFunctionSwitchClick();

		void onResume();
	}

	interface View extends RealBaseView<Presenter> {
		void initData(List<PremiumFunctionFactorItem> data);

		void setTitleText(int resid);

		void setUpgradeBtnText(int resid);

		void setFunctionIcon(int resid);

		void switchFunction(boolean isEnabled);

		void setSwitchText(int resid);

		void setCoverVisibility(boolean visible);

		void setSwitchLayoutVisibility(boolean visible);
	}
}
