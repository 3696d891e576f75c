/*
 * Supplies fixed content for the intruder premium screen: two title and description rows, plus the
 * title, switch label, upgrade button text and icon, all pushed to the view in initData. It holds
 * no state besides the view, and its start, switch click and resume hooks are empty, so tapping
 * the switch changes nothing here.
 */
package a.zero.antivirus.security.billing.presenter;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.billing.bean.PremiumFunctionFactorItem;

import java.util.ArrayList;
import java.util.List;

public class PremiumIntruderPresenter implements PremiumFunctionContract.Presenter {
	private final PremiumFunctionContract.View mView;

	public PremiumIntruderPresenter(PremiumFunctionContract.View mView) {
		this.mView = mView;
	}

	private PremiumFunctionFactorItem createFactor(int titleId, int descId) {
		PremiumFunctionFactorItem item = new PremiumFunctionFactorItem();
		item.setTitleId(titleId);
		item.setDescId(descId);
		return item;
	}

	@Override
	public void start() {

	}

	@Override
	public void initData() {
		List<PremiumFunctionFactorItem> factorList = new ArrayList<PremiumFunctionFactorItem>();
		// Row order here is the on-screen order and numbering, starting at 1.
		factorList.add(createFactor(R.string.premium_function_intruder_factor_title_1, R.string.premium_function_intruder_factor_desc_1));
		factorList.add(createFactor(R.string.premium_function_intruder_factor_title_2, R.string.premium_function_intruder_factor_desc_2));
		mView.initData(factorList);
		mView.setTitleText(R.string.premium_function_intruder_title);
		mView.setSwitchText(R.string.premium_function_intruder_title);
		mView.setUpgradeBtnText(R.string.premium_function_intruder_upgrade_btn);
		mView.setFunctionIcon(R.drawable.premium_function_intruder_icon);
	}

	@Override
	public void onFunctionSwitchClick() {

	}

	@Override
	public void onResume() {
		
	}

}
