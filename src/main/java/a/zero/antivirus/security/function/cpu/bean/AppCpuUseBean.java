/*
 * Holds one app's CPU usage record: package name, display name, timing values and a built-in flag.
 * Only the package name and the usage percentage survive the JSON round trip through toJSONObject
 * and parseJsonString. Every other field comes back at its default.
 */
package a.zero.antivirus.security.function.cpu.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>功能简述: APP 消耗CPU相关记录
 */
public class AppCpuUseBean {

	private static final String JSON_KEY_CPU_USAGE_PERCENTAGE = "json_key_cpu_usage_percentage";
	private static final String JSON_KEY_PACKAGE_NAME = "json_key_package_name";
	private String mName; // app 名字
	private String mPkgName;
	private int mCpuUsagePercentage; // 消耗的CPU占比，单位为百分数，如10%
	private int mRecordCount; // 纪录累加的次数
	private long mMarkTime;
	private long mRunningTime; // 运行的时间差
	private long mTotalTime; // 运行的总时间
	private boolean mIsBuildIn; // 是否为系统应用

	/**
	 * Leaves the usage percentage at 0 and the name null until the setters are called.
	 */
	public AppCpuUseBean(String pkgName, long markTime, long runningTime,
			long totalTime) {
		mPkgName = pkgName;
		mMarkTime = markTime;
		mRunningTime = runningTime;
		mTotalTime = totalTime;
	}

	public AppCpuUseBean() {
	}

	/**
	 * Returns null when the text is not a JSON object, lacks either key, or has a non-numeric
	 * percentage; a partly filled bean is never returned.
	 */
	public static AppCpuUseBean parseJsonString(String jsonString) {
		AppCpuUseBean model = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			model = new AppCpuUseBean();
			model.setPkgName(jsonObject.getString(JSON_KEY_PACKAGE_NAME));
			model.setCpuUsagePercentage(jsonObject
					.getInt(JSON_KEY_CPU_USAGE_PERCENTAGE));
		} catch (JSONException e) {
			model = null;
		}
		return model;
	}

	public int getCpuUsagePercentage() {
		return mCpuUsagePercentage;
	}

	public long getMarkTime() {
		return mMarkTime;
	}

	public String getName() {
		return mName;
	}

	public String getPkgName() {
		return mPkgName;
	}

	public int getRecordCount() {
		return mRecordCount;
	}

	public long getRunningTime() {
		return mRunningTime;
	}

	public long getTotalTime() {
		return mTotalTime;
	}

	public boolean isBuildIn() {
		return mIsBuildIn;
	}

	public void setBuildIn(boolean isBuildIn) {
		mIsBuildIn = isBuildIn;
	}

	public void setCpuUsagePercentage(int cpuUsagePercentage) {
		mCpuUsagePercentage = cpuUsagePercentage;
	}

	public void setMarkTime(long markTime) {
		mMarkTime = markTime;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setPkgName(String pkgName) {
		mPkgName = pkgName;
	}

	public void setRecordCount(int recordCount) {
		mRecordCount = recordCount;
	}

	public void setRunningTime(long runningTime) {
		mRunningTime = runningTime;
	}

	public void setTotalTime(long totalTime) {
		mTotalTime = totalTime;
	}

	public JSONObject toJSONObject() {
		JSONObject jSONObject = new JSONObject();
		try {
			// A null package name makes put drop the key, so parsing this output back fails and
			// yields null.
			jSONObject.put(JSON_KEY_PACKAGE_NAME, mPkgName);
			jSONObject.put(JSON_KEY_CPU_USAGE_PERCENTAGE, mCpuUsagePercentage);
		} catch (JSONException e) {
			// If a put fails, the caller gets null instead of a partial object.
			jSONObject = null;
		}
		return jSONObject;
	}

}
