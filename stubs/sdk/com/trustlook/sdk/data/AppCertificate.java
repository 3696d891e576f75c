// Stand-in for the cloud-scan SDK's signer certificate record (com.trustlook.sdk.data.AppCertificate):
// the fields the app fills from PackageManager signatures and sends with each package.
package com.trustlook.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCertificate {
    private String mPemIssuer;
    private long mPemStartDate;
    private long mPemExpiredDate;
    private String mPemSerialNumber;

    public void setPemIssuer(String issuer) {
        mPemIssuer = issuer;
    }

    public void setPemStartDate(long seconds) {
        mPemStartDate = seconds;
    }

    public void setPemExpiredDate(long seconds) {
        mPemExpiredDate = seconds;
    }

    public void setPemSerialNumber(String serialHex) {
        mPemSerialNumber = serialHex;
    }

    JSONObject toJSON() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("pemIssuer", mPemIssuer);
        o.put("pemStartDate", mPemStartDate);
        o.put("pemExpiry", mPemExpiredDate);
        o.put("pemSerial", mPemSerialNumber);
        return o;
    }
}
