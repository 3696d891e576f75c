/*
 * Process-wide singleton, created eagerly when the class loads, holding constants for monthly and
 * annual premium offers and a flag saying whether the monthly offer is free. The constructor logs
 * its creation and captures the application context.
 */
package a.zero.antivirus.security.billing.integralwall;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

public class IntegralWallHelper {
	public static final String TAG = "coinbuy";
	public static final String GET_IT_FREE_MONTHLY_ID = "zero_security_monthly_premium8";
	public static final String GET_IT_FREE_ANNUAL_ID = "zero_security_annual_premium8";
	/**
	 * 金币积分墙 广告位 包月
	 */
	public static final int ADV_POS_MONTHLY_ID = 636;
	/**
	 * 金币积分墙 广告位 包年
	 */
	public static final int ADV_POS_ANNUAL_ID = 635;
	
	public static final int MONTHLY_SERVICE_ID = 9;
	public static final int ANNUAL_SERVICE_ID = 11;

	public Context mContext;

	private static IntegralWallHelper sWallHelper = new IntegralWallHelper();

	private boolean mTokenCoinInited;

	private int mMonthlyCost = 250;
	private int mAnnualCost = 1200;
	/**
	 * Boxed Boolean starting false; setGetMonthlyFree accepts null, which isGetMonthlyFree then
	 * returns unchanged.
	 */
	private Boolean mGetMonthlyFree = false;

	public static IntegralWallHelper getInstance() {
		return sWallHelper;
	}

	private IntegralWallHelper() {
		Loger.d(TAG, "create IntegralWallHelper");
		mContext = MainApplication.getAppContext();
		int[] servics = { MONTHLY_SERVICE_ID, ANNUAL_SERVICE_ID };
		int[] ads = { ADV_POS_MONTHLY_ID, ADV_POS_ANNUAL_ID };
	}


	 public Boolean isGetMonthlyFree(){
	 return mGetMonthlyFree;
	 }
	 public void setGetMonthlyFree(Boolean getMonthlyFree){
	 mGetMonthlyFree = getMonthlyFree;
	 }
	
}
