/*
 * Stores a CPU check result: problem type, temperature, detection time and a list of problem apps.
 * toJsonString saves it as a JSON string and parseJsonString rebuilds it. Parsing reads the
 * temperature, time and apps, then derives the problem type again through CpuProblemType instead
 * of storing it. The constructor replaces missing values, so the type and temperature getters
 * never return null.
 */
package a.zero.antivirus.security.function.cpu.bean;

import a.zero.antivirus.security.function.cpu.CpuProblemType;
import a.zero.antivirus.security.manager.SharedPreferencesManager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>功能简述: CPU状态 存储类
 */
public class CpuStateBean {

	private static final String JSON_KEY_CELSIUS_TEMP = "json_key_celsius_temp";

	private static final String JSON_KEY_PROBLEM_APPS = "json_key_problem_apps";

	private static final String JSON_KEY_PROBLEM_DETECTED_TIME = "json_key_problem_detected_time";

	private CpuProblemType mProblemType;

	private Temperature mTemperature;

	private final List<AppCpuUseBean> mProblemApps = new ArrayList<AppCpuUseBean>();

	private long mProblemDetectedTime;

	/**
	 * The caller's list is copied into an internal list, so later changes to that list are not
	 * seen; the app beans themselves are shared.
	 */
	public CpuStateBean(CpuProblemType problemType, Temperature temperature,
			List<AppCpuUseBean> problemApps, long desectedTime) {
		mProblemType = problemType;
		mTemperature = temperature;
		mProblemDetectedTime = desectedTime;
		if (problemApps != null) {
			mProblemApps.addAll(problemApps);
		}

		// 防止cpu问题类型为空
		if (mProblemType == null) {
			mProblemType = CpuProblemType.NORMAL;
		}

		// 防止temperature为空
		if (mTemperature == null) {
			// A null temperature becomes -1 °C, which TemperatureState classifies as State4.
			mTemperature = new Temperature(-1, TemperatureUnit.Celsius);
		}
	}

	/**
	 * Returns null for null or empty text and for any missing or mistyped key.
	 */
	public static CpuStateBean parseJsonString(String jsonString,
			SharedPreferencesManager manager) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}

		long startTime = System.currentTimeMillis();

		CpuStateBean cpuStateBean = null;
		Temperature temperature = null;
		long desectedTime = 0;
		List<AppCpuUseBean> problemApps = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			temperature = new Temperature(
					jsonObject.getInt(JSON_KEY_CELSIUS_TEMP),
					TemperatureUnit.Celsius);
			desectedTime = jsonObject.getLong(JSON_KEY_PROBLEM_DETECTED_TIME);
			JSONArray probleApps = jsonObject
					.getJSONArray(JSON_KEY_PROBLEM_APPS);
			problemApps = parseProblemApps(probleApps);
		} catch (JSONException e) {
			return null;
		}

		// The type is recomputed from temperature, apps and preferences on every parse, so it can
		// differ from the type the bean had when it was saved.
		CpuProblemType problemType = CpuProblemType.getCpuProblemType(
				temperature, problemApps, manager);
		cpuStateBean = new CpuStateBean(problemType, temperature, problemApps,
				desectedTime);

		return cpuStateBean;
	}

	private static List<AppCpuUseBean> parseProblemApps(JSONArray jSONArray)
			throws JSONException {
		List<AppCpuUseBean> problemApps = new ArrayList<AppCpuUseBean>();
		int lenght = jSONArray.length();
		for (int i = 0; i < lenght; i++) {
			// A non-object element throws and fails the whole parse, while an object missing its
			// keys is just skipped.
			JSONObject jsonObject = jSONArray.getJSONObject(i);
			AppCpuUseBean model = AppCpuUseBean.parseJsonString(jsonObject
					.toString());
			if (model != null) {
				problemApps.add(model);
			}
		}
		return problemApps;
	}

	private JSONArray problemApps2JSONArray(List<AppCpuUseBean> problemApp) {
		if (problemApp == null || problemApp.isEmpty()) {
			return null;
		}
		JSONArray jSONArray = new JSONArray();
		for (AppCpuUseBean appCpuUseBean : problemApp) {
			JSONObject jsonObject = appCpuUseBean.toJSONObject();
			if (jsonObject != null) {
				jSONArray.put(jsonObject);
			}
		}
		return jSONArray;
	}

	/**
	 * Returns the internal list itself, so callers that modify it change this bean.
	 */
	public List<AppCpuUseBean> getProblemApps() {
		return mProblemApps;
	}

	public long getProblemDetectedTime() {
		return mProblemDetectedTime;
	}

	public CpuProblemType getProblemType() {
		return mProblemType;
	}

	public Temperature getTemperature() {
		return mTemperature;
	}

	public boolean hasCpuProblem() {
		return !CpuProblemType.NORMAL.equals(mProblemType);
	}

	public void setProblemDetectedTime(long problemDetectedTime) {
		mProblemDetectedTime = problemDetectedTime;
	}

	/**
	 * Returns an empty string when there are no apps to save, whatever the temperature.
	 */
	public String toJsonString() {
		JSONArray jsonArray = problemApps2JSONArray(mProblemApps);
		if (jsonArray == null || jsonArray.length() == 0) {
			return "";
		}
		String jsonString = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put(JSON_KEY_PROBLEM_APPS, jsonArray);
			// Converts the stored temperature to Celsius in place, so the bean keeps Celsius after
			// saving; 104 °F becomes 40 °C. Only whole degrees are written, so 40.7 °C reads back
			// as 40.
			mTemperature.toCelsius();
			jsonObj.put(JSON_KEY_CELSIUS_TEMP, mTemperature.getIntValue());
			jsonObj.put(JSON_KEY_PROBLEM_DETECTED_TIME, mProblemDetectedTime);
			jsonString = jsonObj.toString();
		} catch (JSONException e) {
			jsonString = "";
		}
		return jsonString;
	}

}
