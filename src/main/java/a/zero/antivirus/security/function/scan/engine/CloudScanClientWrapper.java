/*
 * Chooses how a cloud query is sent for a proType. Type 2 goes straight to the plain client's
 * cloudScan. Any other type first checks the Diffie-Hellman key window stored in shared
 * preferences and tries a key exchange through DHScanManager if that window is not current. It
 * then sends an encrypted JSON request through DHScanManager.trustLookJson, or falls back to plain
 * cloudScan when the window is still not valid.
 */
package a.zero.antivirus.security.function.scan.engine;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.function.scan.ScanMaster;
import a.zero.antivirus.security.function.scan.engine.core.CCloudScanClient;
import a.zero.antivirus.security.function.scan.engine.core.CScanResult;
import a.zero.antivirus.security.util.log.Loger;

import android.content.Context;

import com.trustlook.sdk.data.c;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class CloudScanClientWrapper {
    private static final String sLogTag = CloudScanClientWrapper.class.getSimpleName();

    public static final int SCAN_MODLE_ZERO = 1;
    public static final int SCAN_MODLE_TL = 2;
    public static final int SCAN_MODLE_ZERO_TEST = 3;
    private Context mContext;
    /**
     * Refreshed from the context on each encrypted query; it stays null when the context is null,
     * and the locale pair is then left out.
     */
    private Locale locale;

    public CloudScanClientWrapper(Context context){
        mContext = context;
    }



    /**
     * The list must be non-null; every entry is both logged and, on the encrypted path,
     * serialized.
     */
    public CScanResult queryTrustLook(String deid,List<c> list,int proType) {
        StringBuilder builder = new StringBuilder();
        for (c info : list) {
            builder.append(info.getPkgName());
            builder.append(" , ");
        }
        Loger.d(sLogTag, "扫描应用列表 ： " + builder.toString());
        CCloudScanClient client = ScanMaster.getInstance().createCloudScanClient(proType);


        if (proType == SCAN_MODLE_TL) {
            Loger.d(sLogTag,"进行TL扫描");
            return client.cloudScan(list);
        } else {
            //D-H密钥交换
            long dhSecret = LauncherModel.getInstance().getSharedPreferencesManager().getLong("dh_secret_out_time", 0L);
            long requestTime = LauncherModel.getInstance().getSharedPreferencesManager().getLong("dh_secret_request_time", 0L);
            // The key counts as valid only while requestTime <= now <= dh_secret_out_time. With
            // the default out-time of 0, any current clock exceeds it, so an exchange is
            // attempted; a clock set back before requestTime also forces one.
            if (System.currentTimeMillis() > dhSecret||System.currentTimeMillis() < requestTime) {
                try {
                    // An IOException is only printed; the re-read below decides which path is
                    // taken.
                    DHScanManager.connectExchangeKey();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Re-read because the exchange may have stored a new window; if it is still outside,
            // the request goes out unencrypted.
            dhSecret = LauncherModel.getInstance().getSharedPreferencesManager().getLong("dh_secret_out_time", 0L);
            requestTime = LauncherModel.getInstance().getSharedPreferencesManager().getLong("dh_secret_request_time", 0L);
            if (System.currentTimeMillis() > dhSecret || System.currentTimeMillis() < requestTime) {
                Loger.d(sLogTag, "进行明文传输");
                return client.cloudScan(list);
            } else {
                Loger.d(sLogTag,"进行加密传输");
                JSONArray jarr = new JSONArray();
                for (c info : list) {
                    jarr.put(info.toJSON(mContext));
                }
                if(mContext != null) {
                    locale = mContext.getResources().getConfiguration().locale;
                }

                ArrayList<BasicNameValuePair> values = new ArrayList<BasicNameValuePair>();
                values.add(new BasicNameValuePair("devid", deid));
                values.add(new BasicNameValuePair("action", "QUERY"));
                if(locale != null) {
                    values.add(new BasicNameValuePair("locale", locale.toString()));
                }
                values.add(new BasicNameValuePair("data", jarr.toString()));
                CScanResult rst = DHScanManager.trustLookJson(values,list);
                return rst;
            }
        }
    }



}
