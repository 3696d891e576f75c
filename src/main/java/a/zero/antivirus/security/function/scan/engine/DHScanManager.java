/*
 * Talks to a remote virus-scan service over HTTP. connectExchangeKey sends the client's
 * Diffie-Hellman public key, and storeSecret turns the reply into a shared DES secret kept in
 * shared preferences, along with its expiry and the time it was fetched. trustLookJson later reads
 * that secret, DES-encrypts a JSON body built from name/value pairs and posts it. It also
 * registers a response interceptor that calls preDecrypt, so the reply is decrypted before it is
 * read. parseQueryResultList then matches each returned result to the caller's file entries by
 * hash and builds AppInfoEngine objects. A secret must already be stored under dh_secret_secret
 * before a scan sends anything.
 */
package a.zero.antivirus.security.function.scan.engine;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.function.scan.engine.core.CDataUtils;
import a.zero.antivirus.security.function.scan.engine.core.CScanResult;
import a.zero.antivirus.security.manager.SharedPreferencesManager;
import a.zero.antivirus.security.util.device.Machine;
import a.zero.antivirus.security.util.encryption.diffiehellman.Coder;
import a.zero.antivirus.security.util.encryption.diffiehellman.DESCoder;
import a.zero.antivirus.security.util.encryption.diffiehellman.DHCoder;
import a.zero.antivirus.security.util.log.Loger;

import android.text.TextUtils;

import com.trustlook.sdk.data.AppInfo;
import com.trustlook.sdk.data.c;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only constants and static methods; calls share state only through shared preferences and
 * DHExchangerKeyManager.
 */
public class DHScanManager {

    private static final String LOG_TAG = "DHScanManager";

    /** DES秘钥交互服务器 */
    public static final String PROP_HOST_URL_DH = "http://virusengine.service.example/api/dhsecret/exchange";

    /** 病毒扫引擎使用的URL */
    public static final String PROP_HOST_URL_UNBING = "http://virusengine.service.example/api";

    public static final String ZERO_HOST_SERVER = "http://virusengine.service.example/";

    /** 一次交换秘钥 */
    public static void connectExchangeKey() throws IOException {

        // 没有获取到客户端秘钥

        if (DHExchangerKeyManager.getInstance().mClientPublicKey.isEmpty()
                || DHExchangerKeyManager.getInstance().mClientPrivateKey.isEmpty()) {

            // Both halves of the client key pair are needed: the public key is sent here and the
            // private key later decrypts the server's reply in storeSecret. If either is empty, no
            // request is made.
            return;
        }

        Loger.d(LOG_TAG, "客户端公钥:" + DHExchangerKeyManager.getInstance().mClientPublicKey);

        try {

            HttpPost request = new HttpPost(CDataUtils.serverUrl(PROP_HOST_URL_DH));

            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("clientPublicKey",
                    DHExchangerKeyManager.getInstance().mClientPublicKey));

            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            request.setHeader("Accept", "application/json");
            request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // clientId identifies the device to the server; setRequestHeader sends the same header
            // on scan requests.
            request.setHeader("clientId", Machine.getVirtualIMEI(MainApplication.getAppContext()));
            // These timeouts are set on the request's own params: 8 seconds to connect and 5
            // seconds between reads.
            HttpConnectionParams.setConnectionTimeout(request.getParams(), 8000); // 设置连接超时
            HttpConnectionParams.setSoTimeout(request.getParams(), 5000); // 设置读取超时

            DefaultHttpClient httpClient = new DefaultHttpClient();

            // 执行
            HttpResponse httpResponse = httpClient.execute(request);

            String responseString = EntityUtils.toString(httpResponse.getEntity());
            // storeSecret catches every parse and decryption failure, so a bad reply leaves the
            // stored values unchanged instead of throwing here.
            storeSecret(responseString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one AppInfoEngine for each result whose md5 field equals the hash of one of the
     * given entries; results with no match are dropped. A malformed single result is skipped
     * without stopping the loop. If the top-level JSON or its results array can't be read, the
     * list collected so far is returned.
     */
    private static List<AppInfo> parseQueryResultList(List<c> files,
            String queryResponseEntity) {

        List<AppInfo> results = new ArrayList<AppInfo>();
        try {
            JSONObject response = new JSONObject(queryResponseEntity);
            JSONArray jsonArray = response.getJSONArray("results");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject result = null;
                try {
                    result = jsonArray.getJSONObject(i);
                    String sha256 = result.getString("md5");
                    String security_level = result.optString("security_level");
                    // A null score becomes -1. The score is truncated when stored as an int, so
                    // 87.9 is kept as 87.
                    double score = result.isNull("score") ? -1 : result
                            .getDouble("score");
                    String virus_info = result.optString("result");

                    List<String> summaryList = new ArrayList<String>();
                    if (!result.isNull("summary")) {
                        JSONArray summaryArr = result.getJSONArray("summary");
                        if (summaryArr != null) {
                            for (int k = 0, length = summaryArr.length(); k < length; k++) {
                                String summary = summaryArr.get(k).toString();
                                // Empty and "0" entries are dropped, so a summary of ["0","x",""]
                                // yields just ["x"].
                                if (summary != null && !"".equals(summary) && !"0".equals(summary))
                                    summaryList.add(summary);
                            }
                        }
                    }
                    List<String> paymentRiskList = new ArrayList<String>();
                    if (!result.isNull("paymentrisk")) {
                        // optJSONArray returns null when the value isn't an array, so a non-array
                        // paymentrisk is ignored. By contrast, summary's getJSONArray would throw
                        // and skip the whole result.
                        JSONArray paymentRiskArr = result.optJSONArray("paymentrisk");
                        if (paymentRiskArr != null) {
                            for(int k=0,length=paymentRiskArr.length();k<length;k++) {
                                String paymentRisk = paymentRiskArr.get(k).toString();
                                if (paymentRisk != null && !"".equals(paymentRisk) && !"0".equals(paymentRisk))
                                    paymentRiskList.add(paymentRisk);
                            }
                        }
                    }
                    // A fresh AppInfoEngine is built for each entry tried, but only the first
                    // entry whose hash matches is filled and added. Because of the break, two
                    // entries with the same hash still give one item per server result.
                    for (c file : files) {
                        AppInfoEngine appInfo = new AppInfoEngine(
                                file.getPkgName(), file.getMd5());
                        if (appInfo.getMd5() != null
                                && appInfo.getMd5().equals(sha256)) {
                            appInfo.setApkPath(file.getPkgPath());
                            appInfo.setSizeInBytes(file.getPkgSize());
                            appInfo.setScore((int) score);
                            appInfo.setVirusNameInCloud(virus_info);
                            appInfo.setSummary(summaryList.toArray(new String[summaryList.size()]));
                            int appType = result.optInt("apptype");
                            appInfo.setAppType(appType);
                            appInfo.setPaymentRisk(paymentRiskList.toArray(new String[paymentRiskList.size()]));
                            // An empty security_level is not passed on, so the setter is simply
                            // not called.
                            if(!TextUtils.isEmpty(security_level)) {
                                appInfo.setmSecurityLevel(security_level);
                            }
                            results.add(appInfo);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * When the Content-Encoding lists des (in any case), replaces the response entity in place
     * with its DES-decrypted bytes, using the secret saved by storeSecret. It runs as a response
     * interceptor, so trustLookJson's later reads see plaintext. Responses with no
     * Content-Encoding or a zero-length entity pass through untouched.
     */
    private static void preDecrypt(final HttpResponse response) {

        HttpEntity entity = response.getEntity();
        // getContentLength returns -1 when the length is unknown, which still passes this check,
        // so bodies of unknown length are decrypted too.
        if (entity != null && entity.getContentLength() != 0) {
            Header contentEncoding = entity.getContentEncoding();
            if (contentEncoding != null) {
                for (HeaderElement codec : contentEncoding.getElements()) {
                    if ("des".equals(codec.getName().toLowerCase())) {

                        String secret = LauncherModel.getInstance()
                                .getSharedPreferencesManager()
                                .getString("dh_secret_secret", "");
                        try {
                            byte[] data = EntityUtils.toByteArray(response
                                    .getEntity());
                            Loger.d(LOG_TAG, "服务器返回的数据（未解密）： "
                                    + new String(data, "utf-8"));

                            byte[] des_data = DESCoder.decrypt(data, secret);
                            Loger.d(LOG_TAG, "服务器返回的数据（解密）： "
                                    + new String(des_data, "utf-8"));

                            // The replacement entity reports the decrypted length, and that is the
                            // length trustLookJson's zero-length check then sees.
                            response.setEntity(new ByteArrayEntity(des_data));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Content-Encoding des marks the body as encrypted. Accept-Encoding des asks for a des-encoded
     * reply, which is the encoding preDecrypt looks for. Both the connect and read timeouts are 5
     * seconds.
     */
    private static void setRequestHeader(HttpPost httpPost) {
        httpPost.addHeader("Content-Type", "application/json");
        httpPost.addHeader("Accept", "application/json");
        httpPost.addHeader("Content-Encoding", "des");
        httpPost.addHeader("Accept-Encoding", "des");
        httpPost.addHeader("clientId",
                Machine.getVirtualIMEI(MainApplication.getAppContext()));
        HttpConnectionParams.setConnectionTimeout(httpPost.getParams(), 5000); // 设置连接超时(5秒)
        HttpConnectionParams.setSoTimeout(httpPost.getParams(), 5000); // 设置读取超时(5秒)
    }

    /**
     * Expects JSON shaped as {data:{serverPublicKey, expireTime, dhsecret}}. dhsecret is
     * Base64-decoded, then decrypted with DHCoder using the server's public key and the client's
     * private key, and the resulting text is saved as the DES secret. A missing field or a failed
     * decryption throws before the first commit, so nothing is written. Nothing is written either
     * when the preferences manager is null.
     */
    private static void storeSecret(String responseString) {

        try {
            JSONObject response = new JSONObject(responseString);
            JSONObject data = response.getJSONObject("data");

            SharedPreferencesManager sp = LauncherModel.getInstance()
                    .getSharedPreferencesManager();
            if (sp != null) {
                String serverPublicKey = data.getString("serverPublicKey");

                long expireTime = data.getLong("expireTime");

                byte[] bytes = Coder.decryptBASE64(data.getString("dhsecret"));

                // 服务器返回的秘钥
                byte[] deCode2 = DHCoder.decrypt(bytes, serverPublicKey,
                        DHExchangerKeyManager.getInstance().mClientPrivateKey);

                // new String(byte[]) decodes with the platform default charset.
                String key2 = new String(deCode2);

                sp.commitString("dh_secret_secret", key2);

                // The expiry is stored exactly as the server sent it, and the request time as
                // System.currentTimeMillis().
                sp.commitLong("dh_secret_out_time", expireTime);
                long currentTime = System.currentTimeMillis();

                sp.commitLong("dh_secret_request_time", currentTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one scan request and returns a CScanResult. The result is successful only when a
     * secret is stored, the reply body is non-empty and the status is 200. Every other path,
     * including any exception, returns it with isSuccess false and no list set.
     */
    public static CScanResult trustLookJson(final ArrayList<BasicNameValuePair> files,
            final List<c> listFiles) {

        CScanResult mCScanResult = new CScanResult();
        mCScanResult.setIsSuccess(false);

        DefaultHttpClient httpClient = new DefaultHttpClient();

        JSONObject dataJson = new JSONObject();
        try {
            for (BasicNameValuePair file : files) {
                // JSONObject.put replaces existing keys, so a name that appears twice keeps only
                // its last value.
                dataJson.put(file.getName(), file.getValue());
            }
            String secret = LauncherModel.getInstance()
                    .getSharedPreferencesManager()
                    .getString("dh_secret_secret", "");

            // With no stored secret no request is sent at all; connectExchangeKey must have stored
            // one earlier.
            if (!secret.isEmpty()) {

                Loger.d(LOG_TAG, "准备扫描的数据（未加密）： " + dataJson);
                byte[] dataDesCode = DESCoder.encrypt(dataJson.toString()
                        .getBytes("utf-8"), secret);

                Loger.d(LOG_TAG, "准备扫描的数据（加密）： "
                        + new String(dataDesCode, "utf-8"));

                ByteArrayEntity arrayEntity = new ByteArrayEntity(dataDesCode);

                HttpPost httpPost = new HttpPost(CDataUtils.serverUrl(PROP_HOST_URL_UNBING
                        + "/v1/virus/scanner"));

                setRequestHeader(httpPost);
                httpPost.setEntity(arrayEntity);

                // 对返回的数据 进行解码

                httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

                    // Runs on the reply inside execute, so the entity read below is already
                    // decrypted. It is added at index 0 of this call's own client.
                    @Override
                    public void process(HttpResponse response,
                            HttpContext context) throws HttpException,
                            IOException {
                        preDecrypt(response);
                    }
                }, 0);

                HttpResponse httpResponse = httpClient.execute(httpPost);

                HttpEntity resEntity = httpResponse.getEntity();
                if (resEntity == null || resEntity.getContentLength() == 0) {
                    return mCScanResult;
                }

                // The body is read before the status check so that error replies can also be
                // logged.
                String responseResult = EntityUtils.toString(resEntity, "utf-8");
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    mCScanResult.setIsSuccess(true);
                    mCScanResult.setList(parseQueryResultList(listFiles, responseResult));
                } else {
                    Loger.d(LOG_TAG, "error -> " + responseResult);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The client is created per call, so shutting down its connection manager here
            // releases its connections on every path, including the early return.
            httpClient.getConnectionManager().shutdown();
        }

        return mCScanResult;

    }

}
