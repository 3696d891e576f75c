/*
 * Holds one detected threat for the virus card and serializes part of it in two ways. toJson and
 * parseJson round-trip the virus name, app name, package name, category and summary array. The
 * Parcelable path also keeps the notification id and install time. Signature, version, score, scan
 * state and payment-risk fields travel in neither form, and the ignore flag arrives false either
 * way.
 */
package a.zero.antivirus.security.function.scan.result.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirusBean extends BaseCardBean implements Parcelable {
    /**
     * 应用名称
     */
    public String mAppName;

    /**
     * 病毒摘要
     */
    public String mSummary[];

    /**
     * 病毒名称
     */
    public String mVirusName;

    /**
     * 包名称
     */
    public String mPackageName;

    public int mNotifyId;

    public String mApkFilePath;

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
     * 应用安装后是否被打开过 0:未打开   1:打开过
     */
    public int mAppScaned;

    /**
     * 分数
     */
    public int mScore;

    /**
     * 恶意类别
     */
    private String mCategory;

    /**
     * 危险代码的描述
     */
    public String[] mPaymentrisk;

    public VirusBean() {
        mType = BEAN_TYPE_VIRUS;
    }

    private static final String NAME = "name";
    private static final String APP_NAME = "app_name";
    private static final String PACKAGE_NAME = "package_name";
    private static final String CATEGORY = "category";
    private static final String SUMMARY = "summary";

    /**
     * Category is private, so other classes reach it only through this getter and setter, while
     * the JSON and Parcel code in this class sets it directly.
     */
    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(NAME, mVirusName);
            jsonObject.put(APP_NAME, mAppName);
            jsonObject.put(PACKAGE_NAME, mPackageName);
            jsonObject.put(CATEGORY, mCategory);

            // A null summary leaves the key out, while an empty array is written as []; parseJson
            // turns both back into a null mSummary.
            if (mSummary != null) {
                JSONArray js = new JSONArray();
                for (String item : mSummary) {
                    js.put(item);
                }

                jsonObject.put(SUMMARY, js);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Returns null for malformed JSON; missing string keys read back as empty strings, not null.
     */
    public static VirusBean parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            VirusBean bean = new VirusBean();
            bean.mVirusName = jsonObject.optString(NAME);
            bean.mAppName = jsonObject.optString(APP_NAME);
            bean.mPackageName = jsonObject.optString(PACKAGE_NAME);
            bean.mCategory = jsonObject.optString(CATEGORY);
            JSONArray js = jsonObject.optJSONArray(SUMMARY);
            // Entries are copied by position, so a two-item array yields a two-element mSummary in
            // the same order.
            if (null != js && js.length() > 0) {
                bean.mSummary = new String[js.length()];
                for (int i = 0; i < bean.mSummary.length; i++) {
                    String item = js.optString(i);
                    bean.mSummary[i] = item;
                }
            }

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
        // Fields are written in a fixed order that the Parcel constructor reads back in exactly
        // the same sequence, with the category last on both sides, after the install time.
        dest.writeInt(mNotifyId);
        dest.writeString(mPackageName);
        dest.writeString(mAppName);
        dest.writeStringArray(mSummary);
        dest.writeString(mVirusName);
        dest.writeLong(mInstalledTime);
        dest.writeString(mCategory);
    }

    protected VirusBean(Parcel in) {
        mNotifyId = in.readInt();
        mPackageName = in.readString();
        mAppName = in.readString();
        // createStringArray pairs with writeStringArray and returns null when a null array was
        // written.
        mSummary = in.createStringArray();
        mVirusName = in.readString();
        mInstalledTime = in.readLong();
        mIsIgnore = false;
        mCategory = in.readString();
    }

    public static final Creator<VirusBean> CREATOR = new Creator<VirusBean>() {
        @Override
        public VirusBean createFromParcel(Parcel source) {
            return new VirusBean(source);
        }

        @Override
        public VirusBean[] newArray(int size) {
            return new VirusBean[size];
        }
    };
}
