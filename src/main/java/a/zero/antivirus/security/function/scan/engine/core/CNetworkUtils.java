/*
 * Sends form-encoded POST requests to scan endpoints and turns the JSON replies into AppInfo
 * lists, URL results or raw text. askScan, cloudScan, legitScan and urlScan each call getResponse
 * with the instance's two timeouts, which yields null on a non-200 status, a null stream or an
 * empty body. Except for legitScan, they then read the reply's msgid or success flag, and any
 * server error goes to throwException, which maps it to one of five exceptions. cloudScan also
 * joins results to the caller's package info by md5 and runs a local byte check on each low-scored
 * APK. uploadApk builds its own multipart request, while decodeLegitResponse and parseUploadResult
 * work on JSON the caller already holds.
 */
package a.zero.antivirus.security.function.scan.engine.core;

import a.zero.antivirus.security.function.scan.engine.core.exception.MD5InvalidException;
import a.zero.antivirus.security.function.scan.engine.core.exception.PackageNameNotMatchException;
import a.zero.antivirus.security.function.scan.engine.core.exception.RateExceedException;
import a.zero.antivirus.security.function.scan.engine.core.exception.ServerException;
import a.zero.antivirus.security.function.scan.engine.core.exception.TokenException;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;
import android.text.TextUtils;

import com.trustlook.sdk.cloudscan.g;
import com.trustlook.sdk.cloudscan.j;
import com.trustlook.sdk.data.AppInfo;
import com.trustlook.sdk.data.LegitState;
import com.trustlook.sdk.data.a_2;
import com.trustlook.sdk.data.b;
import com.trustlook.sdk.data.c;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ScanDataManager;

public class CNetworkUtils {
	/**
	 * Connect timeout in milliseconds, passed to setConnectTimeout on every getResponse call.
	 */
	int mConnectionTimeout;
	/**
	 * Read timeout in milliseconds, passed to setReadTimeout; a reply that stalls longer than this
	 * makes getResponse throw an IOException.
	 */
	int mSocketTimeout;
	
	public CNetworkUtils(int connectionTimeout, int socketTimeout) {
		mConnectionTimeout = connectionTimeout;
		mSocketTimeout = socketTimeout;
	}
	/**
	 * Maps each entry of results to an a_2 holding its md5, appid and one LegitState chosen from
	 * all of that entry's pem items; a missing field throws JSONException.
	 */
	static List<a_2> decodeLegitResponse(JSONObject result)
			throws JSONException {
		List<a_2> appLegitList = new ArrayList<a_2>();

		JSONArray array = result.getJSONArray("results");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			String appId = obj.getString("appid");
			String md5 = obj.getString("md5");
			LegitState legitState = LegitState.UNKNOWN;
			// pem holds a JSON array encoded as a string, so it is parsed a second time instead of
			// being read with getJSONArray.
			JSONArray pems = new JSONArray(obj.getString("pem"));
			for (int j = 0; j < pems.length(); j++) {
				String legitString = pems.getJSONObject(j).getString("legit");
				int legitValue = 0;
				// A literal null, in any case, becomes 999 before mapping; any other non-numeric
				// text makes Integer.valueOf throw NumberFormatException.
				if (legitString.toLowerCase().equalsIgnoreCase("null")) {
					legitValue = 999;
				} else {
					legitValue = Integer.valueOf(legitString);
				}
				LegitState currentLegitState = LegitState.getLegitStateFromValue(legitValue);
				// Keeps the state with the smallest ordinal. Because the start is UNKNOWN, only
				// states declared before UNKNOWN can replace it, and an empty pem array leaves
				// UNKNOWN.
				if (currentLegitState.ordinal() < legitState.ordinal()) {
					legitState = currentLegitState;
				}
			}
			appLegitList.add(new a_2(md5, appId, legitState));
		}
		return appLegitList;
	}
	
	private List<com.trustlook.sdk.urlscan.a_2> decodeURLResponse(String s)
			throws JSONException, NumberFormatException, TokenException,
			ServerException, RateExceedException, MD5InvalidException, PackageNameNotMatchException {
		
		// The raw reply is logged before parsing, so even a malformed body shows up in the log.
		Loger.w("TrustLook", "return \n" + s);
		
		List<com.trustlook.sdk.urlscan.a_2> list = new ArrayList<com.trustlook.sdk.urlscan.a_2>();

		JSONObject obj = new JSONObject(s);

		// getString throws JSONException when msgid is absent.
		String msgid = obj.getString("msgid");

		if (msgid == null){
			throw new ServerException();
		}
			
		// Any id other than msg_200, compared ignoring case, goes to throwException.
		if(!msgid.equalsIgnoreCase("msg_200")){
			throwException(msgid);
			return list;
		}
		
		JSONArray array = obj.optJSONArray("results");

		for (int i = 0; i < array.length(); i++) {
			JSONObject result = array.getJSONObject(i);
			String url = result.getString("url");
			String desc = result.getString("id");
			String type = result.getString("desc");
			// The constructor receives the url, id and desc fields, in that order.
			com.trustlook.sdk.urlscan.a_2 urlResult = new com.trustlook.sdk.urlscan.a_2(url, desc, type);
			list.add(urlResult);
		}

		return list;
	}
	
	
	/**
	 * Joins entries as key=value pairs separated by '&', URL-encoding only the values with the
	 * given charset. For example, {q: "a b"} with UTF-8 gives q=a+b. Pair order follows the map's
	 * iteration order.
	 */
	static StringBuffer formatRequest(Map<String, String> params, String code)
			throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(e.getKey());
			sb.append("=");
			sb.append(URLEncoder.encode(e.getValue(), code));
			sb.append("&");
		}
		// Drops the trailing '&'. params must not be empty, because on an empty map this call gets
		// index -1 and throws StringIndexOutOfBoundsException.
		sb.deleteCharAt(sb.length() - 1);
		return sb;
	}
	
	/**
	 * Linear search that returns the first package whose md5 matches, ignoring case, or null when
	 * none does; if md5s repeat, the earlier list entry wins.
	 */
	private static c getPkgInfoByMd5(String md5, List<c> pkgInfoList) {
		for (c pkgInfo : pkgInfoList) {
			if (pkgInfo.getMd5().equalsIgnoreCase(md5)) {
				return pkgInfo;
			}
		}
		return null;
	}
	
	/**
	 * Posts bytes as the form-encoded body and returns the whole reply with a newline after each
	 * line. Connection and timeout failures escape as IOException.
	 */
	private static String getResponse(String restURL, byte[] bytes,
			int connectionTimeout, int socketTimeout) throws IOException {
		URL url = new URL(restURL); // URL to send to
		HttpURLConnection conn = (HttpURLConnection) url.openConnection(); // Create
																			// connection
		conn.setDoOutput(true);
		conn.setRequestMethod("POST"); // Since a post
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=UTF-8");
		conn.setRequestProperty("Accept", "application/json");
		conn.setConnectTimeout(connectionTimeout);
		conn.setReadTimeout(socketTimeout);

		OutputStream out = conn.getOutputStream();
		out.write(bytes);
		out.flush();
		out.close();
		
		// Any status other than 200, including other 2xx codes such as 204, gives null without
		// reading a body.
		int response = conn.getResponseCode();
		if (response != HttpURLConnection.HTTP_OK)
			return null;
		InputStream in = conn.getInputStream();

		StringBuilder sb = new StringBuilder();
		if(in == null){
			return null;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		String tmp = "";
		while ((tmp = reader.readLine()) != null) {
			sb.append(tmp).append("\n");
		}
		if (sb.length() == 0)
			return null;
		String s = sb.toString();
		return s;
	}

	/**
	 * Only a reply whose success field is true passes its md5 to j.c together with the context. A
	 * false flag does nothing. A missing field or bad JSON throws JSONException, which the catch
	 * drops.
	 */
	public static void parseUploadResult(Context context, String jsonMsg) {
		try {
			JSONObject root = new JSONObject(jsonMsg);
			boolean success = root.getBoolean("success");
			if (success) {
				String md5 = root.getString("md5");
				j.c(context, md5);
			}
		} catch (JSONException e) {
			// a malformed upload result is ignored
		}

	}
	
	
	/**
	 * Always throws. msg_401 and msg_403 give TokenException, msg_402 gives RateExceedException,
	 * msg_201 and msg_202 give MD5InvalidException, msg_404 gives PackageNameNotMatchException,
	 * and any other id, including msg_200 or an empty string, gives ServerException. Matching
	 * ignores case, so MSG_402 also gives RateExceedException.
	 */
	static void throwException(String msgid) throws TokenException,
			RateExceedException, MD5InvalidException, ServerException,
			PackageNameNotMatchException {
		if (msgid.equalsIgnoreCase("msg_403") || msgid.equalsIgnoreCase("msg_401")) {
			throw new TokenException();
		} else if (msgid.equalsIgnoreCase("msg_402")) {
			throw new RateExceedException();
		} else if (msgid.equalsIgnoreCase("msg_201") || msgid.equalsIgnoreCase("msg_202")) {
			throw new MD5InvalidException();
		} else if (msgid.equalsIgnoreCase("msg_404")){
			throw new PackageNameNotMatchException();
		}else{
			throw new ServerException();
		}
	}
	
	
	
	
	/**
	 * Sends params as text parts and every file as a part named file, all in one multipart POST,
	 * and returns the reply body prefixed with getResult=. files must hold a key named file, whose
	 * size gates the upload.
	 */
	static String uploadApk(String restUrl, Map<String, String> params,
			Map<String, File> files) throws IOException, JSONException,
			TokenException, ServerException, RateExceedException,
			MD5InvalidException, PackageNameNotMatchException {

		// The size comes from that entry's file channel; if the key is missing, this line throws
		// before any request is sent.
		int fileSize = (int) new FileInputStream(files.get("file")).getChannel()
				.size();
		// Files over 10485760 bytes (10 × 1024 × 1024) are not sent and give an empty string; a
		// real reply always starts with getResult=, so callers can tell the two apart.
		if (10485760 < fileSize) {
			return "";
		}
		String result = "";
		// A random UUID is used as the boundary so that it is unlikely to occur inside field
		// values or file bytes.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		int TIME_OUT = 1000 * 5; // 超时时间
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		URL url = new URL(restUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only a 5000 ms read timeout is set; because the method is static, the instance timeouts
		// do not apply and connecting waits for the platform default.
		conn.setReadTimeout(TIME_OUT);
		conn.setDoInput(true); // 允许输入流
		conn.setDoOutput(true); // 允许输出流
		conn.setUseCaches(false); // 不允许使用缓存
		conn.setRequestMethod("POST"); // 请求方式
		conn.setRequestProperty("connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
				+ BOUNDARY);

		// Each text part is a boundary line, then a disposition line carrying the key, the content
		// type and encoding headers, a blank line and the value.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"" + LINE_END);
			sb.append("Content-Type: text/plain; charset=" + "UTF-8" + LINE_END);
			sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
			sb.append(LINE_END);
			sb.append(entry.getValue());
			sb.append(LINE_END);
		}

		DataOutputStream outStream = new DataOutputStream(
				conn.getOutputStream());
		outStream.write(sb.toString().getBytes());
		// 发送文件数据
		if (files != null)
			for (Map.Entry<String, File> file : files.entrySet()) {
				// The part name is always file, whatever the map key, and filename is the File's
				// own name. The bytes are copied in 1024-byte chunks between this header and a
				// closing CRLF.
				StringBuilder sb1 = new StringBuilder();
				sb1.append(PREFIX);
				sb1.append(BOUNDARY);
				sb1.append(LINE_END);
				// name是post中传参的键 filename是文件的名称
				sb1.append("Content-Disposition: form-data; name=\"file"
						+ "\"; filename=\"" + file.getValue().getName() + "\""
						+ LINE_END);
				sb1.append("Content-Type: multipart/form-data; charset="
						+ "UTF-8" + LINE_END);
				sb1.append(LINE_END);
				outStream.write(sb1.toString().getBytes());
				InputStream is = new FileInputStream(file.getValue());
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
	
				is.close();
				outStream.write(LINE_END.getBytes());
			}
	
		// 请求结束标志
		byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
		// The closing boundary carries the extra -- suffix that ends the multipart body.
		outStream.write(end_data);
		outStream.flush();
		// 得到响应码
		conn.getResponseCode();
		// The status code is not checked here; for error statuses, getInputStream throws
		// IOException, which propagates to the caller.
		InputStream is = conn.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader bufferedReader = new BufferedReader(isr);
		String line = "";
		// Lines are appended with no separator, so a multi-line reply arrives as a single line
		// after the prefix.
		result = "getResult=";
		while ((line = bufferedReader.readLine()) != null) {
			result += line;
		}
		outStream.close();
		conn.disconnect();
		return result;
	}
	
	/**
	 * Reads a msg_200 reply's results as a plain array of md5 strings and returns the AppInfo
	 * records the local DAO already holds for them. Empty strings and md5s with no stored record
	 * are skipped. Returns null when getResponse gives null.
	 */
	final List<AppInfo> askScan(Context context, String restURL, byte[] bytes) throws IOException,
			JSONException, TokenException, ServerException,
			RateExceedException, MD5InvalidException, PackageNameNotMatchException {

		String s = getResponse(restURL, bytes, mConnectionTimeout, mSocketTimeout);

		if (s != null) {
			new CAskResult();
			List<AppInfo> list = new ArrayList<AppInfo>();

			JSONObject root = new JSONObject(s);
			// optString yields an empty string for a missing msgid, so such a reply reaches
			// throwException and becomes ServerException.
			String msgId = root.optString("msgid");
			String success = root.optString("success");
			String message = root.optString("message");

			if (msgId == null){
				throw new ServerException();
			}
			if (msgId.equalsIgnoreCase("msg_200")) {
				JSONArray array = root.getJSONArray("results");
				for (int i = 0; i < array.length(); i++) {
					String md5 = array.getString(i);
					if (md5 != null && md5.length() != 0) {
						AppInfo appInfo = ScanDataManager.getInstance(context).getAppInfoDao().findByMd5(md5);
						if (appInfo != null) {
							list.add(appInfo);
						}
					}
				}
				return list;
			} else {
				throwException(msgId);
				return null;
			}
		} else {
			return null;
		}
	}
	

	/**
	 * Copies each cloud result, together with the caller's package info matched by md5, into a new
	 * AppInfo. Results whose md5 matches no package are logged and dropped, so the list can be
	 * shorter than results. A null or empty response gives null.
	 */
	final List<AppInfo> cloudScan(String restURL, byte[] bytes, List<c> pkgInfoList)
			throws IOException, JSONException, TokenException, ServerException,
			RateExceedException, MD5InvalidException, PackageNameNotMatchException {
		String response = getResponse(restURL, bytes, mConnectionTimeout, mSocketTimeout);

		if (!TextUtils.isEmpty(response)) {
			Loger.e("TrustLook", "APK扫描_请求结果 : " + response);
			
			List<AppInfo> appInfoList = new ArrayList<AppInfo>();
			JSONObject root = new JSONObject(response);
			String msgId = root.optString("msgid");
			boolean success = root.optBoolean("success");
			// The success flag, not msgid, decides failure here. A missing success reads as false,
			// and a missing msgid reads as an empty string, which throwException turns into
			// ServerException.
			if (!success) {
				throwException(msgId);
				return null;
			}
			JSONArray results = root.optJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject jo = results.getJSONObject(i);
				String md5 = jo.getString("md5");
				c pkgInfo = getPkgInfoByMd5(md5, pkgInfoList);
				if (pkgInfo != null) {
					Double score;
					// A JSON null score becomes -1. setScore receives the truncated int, so 8.6 is
					// stored as 8.
					if (jo.isNull("score")) {
						score = (double) -1;
					} else {
						score = jo.getDouble("score");
					}
					
					AppInfo appInfo = new AppInfo(pkgInfo.getPkgName(),
							pkgInfo.getMd5());
					appInfo.setApkPath(pkgInfo.getPkgPath()); 
					appInfo.setSizeInBytes(pkgInfo.getPkgSize());
					appInfo.setSystemApp(pkgInfo.isSystemApp());
					appInfo.setCertList(pkgInfo.getCertList());
					appInfo.setCertSha1(pkgInfo.getCertSha1());
					appInfo.setScore(score.intValue());
					appInfo.setCategory(jo.optString("category"));
					appInfo.setVirusNameInCloud(jo.optString("virus_name"));
					appInfo.setAppType(jo.optInt("apptype"));
					
					List<String> summaryList = new ArrayList<String>();
					JSONArray summary = jo.optJSONArray("summary");
					
					// summary and paymentrisk become arrays of their items' string forms; absent
					// or null fields give empty arrays rather than null.
					if (!jo.isNull("summary") && summary != null) {
						for(int j = 0; j < summary.length(); j++){
							summaryList.add(summary.get(j).toString());
						}
					}
					appInfo.setSummary(summaryList.toArray(new String[summaryList.size()]));
					
					List<String> paymentriskList = new ArrayList<String>();
					JSONArray paymentRisk = jo.optJSONArray("paymentrisk");
					
					if (!jo.isNull("paymentrisk") && paymentRisk != null) {
						for(int j = 0; j < paymentRisk.length(); j++){
							paymentriskList.add(paymentRisk.get(j).toString());
						}
					}
					appInfo.setPaymentRisk(paymentriskList.toArray(new String[paymentriskList.size()]));
					
					appInfoList.add(appInfo);
				} else {
					Loger.e("TrustLook", "package name not found by md5 =" + md5);
				}
			}

			 /** 根据特征码 判断病毒 start */
			String target = b.a("z7q!r%@cr[6\\rbz76(r^)9ee)9}$gkect-uvcpfctf-cpvkxktwu-vguv-hkng!$j+j*").toUpperCase();
			// The search pattern is the upper-cased result of b.a on the fixed string, taken as
			// bytes in the platform default charset.
			byte[] dst = target.getBytes();

			// A buffer of 0x80000 (524288) bytes, so only that many leading bytes of an APK can be
			// examined.
			int length = 0x80000;
			byte[] src = new byte[length];

	        for(AppInfo info : appInfoList){
	            // Only apps scoring below 7 are checked, which includes the -1 given to a null
	            // score.
	            if(info.getScore() < 7){
	                // Failures to open or read the APK fall into the empty catch and leave that
	                // app's cloud values unchanged.
	                try {
	                    FileInputStream inputStream = new FileInputStream(info.getApkPath());

	                    int line = 0;
	                    // line starts at 0 and is 1 after the first read, so the body runs at most
	                    // once per APK.
	                    while (inputStream.read(src) != -1 && line <= 0) {
	                        ++line;
	                        int result = g.a(src, dst);
	                        // A non-negative result from g.a overwrites the cloud verdict with
	                        // score 6, category EICAR and the fixed virus name.
	                        if (result >= 0) {
	                            info.setScore(6);
	                            info.setCategory("EICAR");
	                            info.setVirusNameInCloud("EICAR-Test-File (not a virus)");
	                            break;
	                        }
	                    }
	                    inputStream.close();
	                } catch (IOException e) {
	                }
	            }
	        }
	        /** 根据特征码 判断病毒 end */
	        
			return appInfoList;
		} else {
			return null;
		}
	}

	/**
	 * Returns the raw reply text without checking msgid, or null when getResponse gives null; the
	 * reply is logged even when it is null.
	 */
	final String legitScan(String restURL, byte[] bytes) throws IOException,
			JSONException, TokenException, ServerException,
			RateExceedException, MD5InvalidException, PackageNameNotMatchException {
		String response = getResponse(restURL, bytes, mConnectionTimeout, mSocketTimeout);
		Loger.e("TrustLook", "漏洞扫描_请求结果 : "+ response);
		return response;
	}

	/**
	 * A non-null reply is decoded by decodeURLResponse, so server error ids surface as exceptions;
	 * a null reply gives null.
	 */
	final List<com.trustlook.sdk.urlscan.a_2> urlScan(String restURL, byte[] bytes) throws IOException,
			JSONException, TokenException, ServerException,
			RateExceedException, MD5InvalidException, PackageNameNotMatchException {
		String response = getResponse(restURL, bytes, mConnectionTimeout, mSocketTimeout);
		Loger.e("TrustLook", "URL扫描_请求结果 : "+ response);
		if(response != null){
			return decodeURLResponse(response);
		}
		return null;
	}
}
