/*
 * Sends a list of package records to a cloud service for either a virus scan or a legit (piracy)
 * check, and turns the answer into a result object. Builder supplies the token, device id,
 * context, service choice and timeouts. Both scans build the form body with buildParams and choose
 * an address pair by mProType, passing it through CDataUtils.serverUrl. Each call creates a new
 * CNetworkUtils with the stored timeouts and turns every exception into an unsuccessful result.
 */
package a.zero.antivirus.security.function.scan.engine.core;

import a.zero.antivirus.security.function.scan.engine.DHScanManager;
import a.zero.antivirus.security.function.scan.engine.core.exception.MD5InvalidException;
import a.zero.antivirus.security.function.scan.engine.core.exception.PackageNameNotMatchException;
import a.zero.antivirus.security.function.scan.engine.core.exception.RateExceedException;
import a.zero.antivirus.security.function.scan.engine.core.exception.TokenException;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.os.Build;

import com.trustlook.sdk.data.AppInfo;
import com.trustlook.sdk.data.c;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client for the plain cloud scan and the legit (piracy) scan of a list of packages; build it
 * through Builder.
 */
public class CCloudScanClient {
	private static final String TAG = "TrustLook";

	/** TL pass */
	static final String TL_SCAN_URL = "https://sla-intl.trustlook.com/v2/virusscan";
	static final String TL_LEGIT_URL = "https://sla-intl.trustlook.com/v2/legitscan";
	/** Zero pass */
	static final String ZERO_SCAN_URL = DHScanManager.PROP_HOST_URL_UNBING + "/v1/virus/query";
	static final String ZERO_LEGIT_URL = DHScanManager.PROP_HOST_URL_UNBING + "/v1/virus/legit";

	private String mToken;
	/**
	 * When this is empty or blank, buildParams fills it from the Android ID and keeps that value
	 * for later calls.
	 */
	private String mDeviceId;
	private Context mContext;
	private int mProType;
	/**
	 * Read timeout in milliseconds, 10000 by default; the connect timeout below defaults to 5000.
	 */
	int mSocketTimeout;
	int mConnectionTimeout;

	private CCloudScanClient(Builder builder) {
		mToken = builder.mToken;
		mDeviceId = builder.mDeviceId;
		mContext = builder.mContext;
		mProType = builder.mProType;
		mSocketTimeout = builder.mSocketTimeout;
		mConnectionTimeout = builder.mConnectionTimeout;
	}

	/**
	 * Never throws: a failure leaves the result unsuccessful with no list.
	 */
	public CScanResult cloudScan(List<c> pkgInfos) {
		CScanResult result = new CScanResult();
		result.setIsSuccess(false);
		// With no token, or a null or empty list, nothing is sent and the caller gets isSuccess
		// false with no list.
		if (mToken == null || pkgInfos == null || pkgInfos.isEmpty()) {
			return result;
		}
		try {
			byte[] body = CNetworkUtils.formatRequest(buildParams(pkgInfos), "UTF-8").toString().getBytes("UTF-8");
			// Only type 2 selects the first address pair; any other value, such as 1 or 3, uses
			// the Zero pass addresses.
			String url = mProType == 2 ? TL_SCAN_URL : ZERO_SCAN_URL;
			List<AppInfo> list = new CNetworkUtils(mConnectionTimeout, mSocketTimeout)
					.cloudScan(CDataUtils.serverUrl(url), body, pkgInfos);
			// A null list from the network layer leaves the result unsuccessful without throwing.
			if (list != null) {
				result.setList(list);
				result.setIsSuccess(true);
			}
		} catch (TokenException e) {
			Loger.e(TAG, "========== Token ERROR ========");
		} catch (RateExceedException e) {
			Loger.e(TAG, "========== Rate Exceed ERROR ========");
		} catch (MD5InvalidException e) {
			Loger.e(TAG, "========== MD5 INVALID ERROR ========");
		} catch (PackageNameNotMatchException e) {
			Loger.e(TAG, "========== Package Name Not Match ERROR ========");
		} catch (Exception e) {
			Loger.e(TAG, "cloud scan failed: " + e);
		}
		return result;
	}

	/**
	 * Never throws: a failure leaves the result unsuccessful with no list.
	 */
	public CLegitResult legitScan(List<c> pkgInfos) {
		CLegitResult result = new CLegitResult();
		result.setIsSuccess(false);
		if (mToken == null || pkgInfos == null || pkgInfos.isEmpty()) {
			return result;
		}
		try {
			byte[] body = CNetworkUtils.formatRequest(buildParams(pkgInfos), "UTF-8").toString().getBytes("UTF-8");
			String url = mProType == 2 ? TL_LEGIT_URL : ZERO_LEGIT_URL;
			String response = new CNetworkUtils(mConnectionTimeout, mSocketTimeout)
					.legitScan(CDataUtils.serverUrl(url), body);
			if (response != null) {
				JSONObject root = new JSONObject(response);
				// A missing success flag counts as success. An explicit false becomes an exception
				// built from its msgid, which the catch below logs.
				if (!root.optBoolean("success", true)) {
					CNetworkUtils.throwException(root.optString("msgid"));
				}
				result.setAppLegitList(CNetworkUtils.decodeLegitResponse(root));
				result.setIsSuccess(true);
			}
		} catch (Exception e) {
			Loger.e(TAG, "legit scan failed: " + e);
		}
		return result;
	}

	private HashMap<String, String> buildParams(List<c> pkgInfos) {
		// The lookup runs again on later calls only while the stored id is still empty or blank.
		if (mDeviceId == null || mDeviceId.trim().equals("")) {
			mDeviceId = CDataUtils.getAndroidId(mContext);
		}
		JSONArray data = new JSONArray();
		for (c info : pkgInfos) {
			// Each package record serialises itself to JSON using the context, and the whole array
			// is sent as one string field.
			data.put(info.toJSON(mContext));
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("apikey", mToken);
		params.put("aid", mDeviceId);
		params.put("data", data.toString());
		if (Build.MODEL != null) {
			params.put("model", Build.MODEL);
		}
		if (Build.VERSION.RELEASE != null) {
			params.put("os", Build.VERSION.RELEASE);
		}
		// Without a context, the locale and package name fields are left out; a null locale falls
		// back to en_US.
		if (mContext != null) {
			Locale locale = mContext.getResources().getConfiguration().locale;
			params.put("locale", locale == null ? Locale.US.toString() : locale.toString());
			params.put("pid", mContext.getPackageName());
		}
		return params;
	}

	public static class Builder {
		private String mToken;
		private String mDeviceId;
		private Context mContext;
		/**
		 * Because this defaults to 2, a client built without setProType uses the first address
		 * pair.
		 */
		private int mProType = 2;
		int mSocketTimeout = 10000;
		int mConnectionTimeout = 5000;

		public CCloudScanClient build() {
			return new CCloudScanClient(this);
		}

		public Builder setToken(String token) {
			mToken = token;
			return this;
		}

		public Builder setDeviceId(String deviceId) {
			mDeviceId = deviceId;
			return this;
		}

		public Builder setContext(Context context) {
			mContext = context;
			return this;
		}

		/** 1 Zero, 2 TL, 3 Zero test */
		public Builder setProType(int proType) {
			mProType = proType;
			return this;
		}
	}
}
