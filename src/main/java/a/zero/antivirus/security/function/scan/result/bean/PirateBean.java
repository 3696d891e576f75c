/*
 * Holds one flagged app for the pirate card and moves it between components in two ways. toJson
 * and parseJson carry only the app name and package name as a small JSON object. The Parcelable
 * path carries the package name, app name and install time. Every other field, the ignore flag
 * included, starts at its default on the receiving side.
 */
package a.zero.antivirus.security.function.scan.result.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PirateBean extends BaseCardBean implements Parcelable {

    /**
     * 应用名称
     */
    public String mAppName;

    /**
     * 包名称
     */
    public String mPackageName;

    /**
     * 漏洞安全等级
     */
    public int mLegitState;

    /**
     * 是否忽略
     */
    public boolean mIsIgnore;

    /**
     * 签名
     */
    public String md5;

    /**
     * 版本号
     */
    public int mVersionCode;

    /**
     * 版本名
     */
    public String mVersionName;

    /**
     * 应用安装时间 毫秒
     */
    public long mInstalledTime;

    /**
     * 本地文件路径
     */
    public String mApkFilePath;

    public PirateBean() {
        mType = BEAN_TYPE_PIRATE;
    }

    private static final String APP_NAME = "app_name";
    private static final String PACKAGE_NAME = "package_name";

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(APP_NAME, mAppName);
            jsonObject.put(PACKAGE_NAME, mPackageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns null when the text is not valid JSON; a key that is missing, or was left out because
     * its field was null, comes back as an empty string.
     */
    public static PirateBean parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            PirateBean bean = new PirateBean();
            bean.mAppName = jsonObject.optString(APP_NAME);
            bean.mPackageName = jsonObject.optString(PACKAGE_NAME);
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor below; changing the
        // order or adding a field on one side only shifts every later value.
        dest.writeString(mPackageName);
        dest.writeString(mAppName);
        dest.writeLong(mInstalledTime);
    }

    protected PirateBean(Parcel in) {
        mPackageName = in.readString();
        mAppName = in.readString();
        mInstalledTime = in.readLong();
        mIsIgnore = false;
    }

    public static final Creator<PirateBean> CREATOR = new Creator<PirateBean>() {
        @Override
        public PirateBean createFromParcel(Parcel source) {
            return new PirateBean(source);
        }

        @Override
        public PirateBean[] newArray(int size) {
            return new PirateBean[size];
        }
    };
}
