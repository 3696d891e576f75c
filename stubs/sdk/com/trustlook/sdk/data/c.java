// Stand-in for the cloud-scan SDK's package-info record (com.trustlook.sdk.data.c, name as the app calls it):
// what the app collects about one APK and the JSON form it is sent in.
package com.trustlook.sdk.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.List;

public class c {
    private String mPkgName;
    private String mMd5;
    private String mPkgPath;
    private long mPkgSize;
    private boolean mIsSystemApp;
    private String mPkgSource;
    private List<AppCertificate> mCertList;

    public c(String pkgName) {
        mPkgName = pkgName;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public String getPkgPath() {
        return mPkgPath;
    }

    public void setPkgPath(String path) {
        mPkgPath = path;
    }

    public long getPkgSize() {
        return mPkgSize;
    }

    public void setPkgSize(long size) {
        mPkgSize = size;
    }

    public boolean isSystemApp() {
        return mIsSystemApp;
    }

    public void setIsSystemApp(boolean systemApp) {
        mIsSystemApp = systemApp;
    }

    public void setPkgSource(String installer) {
        mPkgSource = installer;
    }

    public List<AppCertificate> getCertList() {
        return mCertList;
    }

    public void setCertList(List<AppCertificate> certList) {
        mCertList = certList;
    }

    /** SHA-1 over the signer serial numbers and issuers, hex; null without certificates. */
    public String getCertSha1() {
        if (mCertList == null || mCertList.isEmpty()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (AppCertificate cert : mCertList) {
                digest.update(cert.toJSON().toString().getBytes("UTF-8"));
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public JSONObject toJSON(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put("pkgname", mPkgName);
            o.put("md5", mMd5);
            o.put("size", mPkgSize);
            o.put("system", mIsSystemApp);
            if (mPkgSource != null) {
                o.put("source", mPkgSource);
            }
            if (mCertList != null) {
                JSONArray certs = new JSONArray();
                for (AppCertificate cert : mCertList) {
                    certs.put(cert.toJSON());
                }
                o.put("cert", certs);
            }
        } catch (JSONException e) {
            // fields are plain values; nothing to report
        }
        return o;
    }
}
