/*
 * Holds one CPU check result (the problem type, the temperature, the offending app and its CPU
 * share, and whether cooling is under way) and turns it into the text, icon and statistics code
 * the screen shows. The constructor calls notifyDataChanged. That method first asks getState to
 * map the temperature band to text, icon and a code, then lets the problem type override them. The
 * derived fields are set only there, so they are not recomputed on read.
 */
package a.zero.antivirus.security.function.boost.bean;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.cpu.CpuProblemType;
import a.zero.antivirus.security.function.cpu.bean.Temperature;
import a.zero.antivirus.security.function.cpu.bean.TemperatureState;
import a.zero.antivirus.security.function.cpu.bean.TemperatureUnit;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

public class AppCpuStateBean {
	
	private CpuProblemType mProblemType;//问题类型
	private Temperature mTemperature;//当前cpu温度
	private String mIssueAppPackageName;//[内涵]问题应用包名
	private int mIssueAppCpuOccupied = 0;//问题应用占用Cpu百分比
	private boolean mIsChillingDown = false;
	/**
	 * Resource ids filled by notifyDataChanged; mAppIssueTextResId is left at 0 when no problem
	 * type matches.
	 */
	private int mStateIconResId;
	private int mStateTextResId;
	private int mAppIssueTextResId;
	
	//数据统计图数据参数（1-正常，2-变热，3-过热，4-降温，5-占用，6-温度问题）
	private int mCpuStateOfStatistics = 1;
	
	public AppCpuStateBean(CpuProblemType problemType, 
			Temperature temperature, String issueAppPackageName, int issueAppCpuOccupied,
			boolean isChillingDown){
		mProblemType = problemType;
		mTemperature = temperature;
		mIssueAppPackageName = issueAppPackageName;
		mIssueAppCpuOccupied = issueAppCpuOccupied;
		mIsChillingDown = isChillingDown;
		
		// The derived fields stay 0 until this runs, so it must come after every input is stored.
		notifyDataChanged();
	}
	
	public int getCpuStateOfStatistics() {
		return mCpuStateOfStatistics;
	}
	
	/**
	 * Reads the unit from settings on each call, so a changed setting shows on the next call; the
	 * return value of toTemperatureUnit is unused and the string comes from mTemperature.
	 */
	public String getCpuTemperature(){
		TemperatureUnit temperatureUnit = LauncherModel.getInstance().getSecuritySettingManager().getTemperatureUnit();
		mTemperature.toTemperatureUnit(temperatureUnit);
		return mTemperature.getSimpleString();
	}

	public String getIssueAppPackageName() {
		return mIssueAppPackageName;
	}

	public String getIssueText(Context context) {
		return context.getString(mStateTextResId);
	}

	public CpuProblemType getProblemType() {
		return mProblemType;
	}

	public int getStateIconResId() {
		return mStateIconResId;
	}
	
	public Temperature getTemperature(){
		return mTemperature;
	}
	
	/**
	 * A null problem type counts as a problem, since NORMAL.equals(null) is false.
	 */
	public boolean hasProblem(){
		return !CpuProblemType.NORMAL.equals(mProblemType);
	}
	
	public boolean isBlockIssue(){
		return CpuProblemType.BLOCK.equals(mProblemType);
	}
	
	public boolean isChillingDown(){
		return mIsChillingDown;
	}
	
	/**
	 * 温度是否合法
	 * */
	public boolean isTemperatureValid(){
		return TemperatureState.isTemperatureValid(mTemperature);
	}

	public void notifyDataChanged(){
		// getState runs first even for BLOCK because it also writes mCpuStateOfStatistics; the
		// branches below then replace that code, e.g. band State3 with OVERHEAT ends as 6.
		TempState tempState = getState();
		if(CpuProblemType.BLOCK.equals(mProblemType)){
			mStateTextResId = R.string.cpu_issue_type_heavily_occupied;
			mStateIconResId = R.drawable.cpu_icon_occupied;
			mAppIssueTextResId = R.string.cpu_occupied_issue_app;
			mCpuStateOfStatistics = 5;
		}else if(CpuProblemType.HIGHTEMP.equals(mProblemType)){
			mStateTextResId = R.string.cpu_issue_type_temp_increasing_rapidly;
			mStateIconResId = tempState.mIconResId;
			mAppIssueTextResId = R.string.cpu_temp_issue_app;
			mCpuStateOfStatistics = 6;
		}else if(CpuProblemType.OVERHEAT.equals(mProblemType)){
			mStateTextResId = R.string.cpu_issue_type_temp_overheated;
			mStateIconResId = tempState.mIconResId;
			mAppIssueTextResId = R.string.cpu_temp_issue_app;
			mCpuStateOfStatistics = 6;
		}else{
			mStateTextResId = tempState.mTextResId;
			mStateIconResId = tempState.mIconResId;
			mAppIssueTextResId = 0;
		}
	}

	/**
	 * For BLOCK the string takes the CPU share as its argument, e.g. 45 becomes "45%", and is
	 * parsed as HTML; other types set the string unformatted.
	 */
	public void setAppIssueText(Context context, TextView textView) {
		if(CpuProblemType.BLOCK.equals(mProblemType)){
			textView.setText(Html.fromHtml(context.getString(mAppIssueTextResId, mIssueAppCpuOccupied+"%")));
		}else{
			textView.setText(context.getString(mAppIssueTextResId));
		}
	}

	private static class TempState {
		int mIconResId;
		int mTextResId;
	}

	/**
	 * State4 and any unmatched band give the same result: normal icon, cooler text, code 1.
	 */
	private TempState getState() {
		TempState tempState = new TempState();
		TemperatureState temperatureState = TemperatureState.getTemperatureState(mTemperature);
		if (TemperatureState.State1.equals(temperatureState)) {
			tempState.mIconResId = R.drawable.cpu_icon_normal;
			tempState.mTextResId = R.string.cpu_temp_well;
			mCpuStateOfStatistics = 1;
		} else if (TemperatureState.State2.equals(temperatureState)) {
			tempState.mIconResId = R.drawable.cpu_icon_temp_level_1;
			tempState.mTextResId = R.string.cpu_temp_hot;
			mCpuStateOfStatistics = 2;
		} else if (TemperatureState.State3.equals(temperatureState)) {
			tempState.mIconResId = R.drawable.cpu_icon_temp_level_2;
			tempState.mTextResId = R.string.cpu_temp_overheated;
			mCpuStateOfStatistics = 3;
		} else if (TemperatureState.State4.equals(temperatureState)) {
			tempState.mIconResId = R.drawable.cpu_icon_normal;
			tempState.mTextResId = R.string.cpu_temp_cooler;
			mCpuStateOfStatistics = 1;
		} else {
			tempState.mIconResId = R.drawable.cpu_icon_normal;
			tempState.mTextResId = R.string.cpu_temp_cooler;
			mCpuStateOfStatistics = 1;
		}
		// Cooling overrides any band with code 4, e.g. State3 (code 3) becomes 4.
		if(mIsChillingDown) {
			tempState.mTextResId = R.string.cpu_temp_chilling;
			tempState.mIconResId = R.drawable.cpu_icon_normal;
			mCpuStateOfStatistics = 4;
		}
		return tempState;
	}
	
}
