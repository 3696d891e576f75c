/*
 * Builds request URLs for an RTB ad server and turns its JSON reply into CMAd objects that hold ad
 * fields and arrays of tracking URLs. getRequestAddress assembles an http GET URL. Its host comes
 * from getServerAddress, which chooses per call from MySecurityUtil.isCnUser. Its query carries
 * the publisher and app ids, slot, language, Unix-seconds timestamp, screen size, dpi, Google ad
 * id, adn and format=json. Parsing runs parseResponse, then parseAds, then parseAd for each
 * element, then parseTrackingUrl for each tracking key. The instance side is plain fields with
 * getters and setters that parseAd fills directly.
 */
package a.zero.antivirus.security.ad.data;

import a.zero.antivirus.security.ad.AdManager;
import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.util.MD5Util;
import a.zero.antivirus.security.util.MySecurityUtil;
import a.zero.antivirus.security.util.graphic.DrawUtil;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMAd {
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";
	public static final String TOKEN = "YOUR_TOKEN";
	public static final String TAG = "CMAd";
	public static final String POSITION_ID = "YOUR_POSITION_ID";
	
	/**
	 * MD5Util digest of publisher id, token and current Unix seconds joined together, so the value
	 * changes every second; for example, at 12,345 ms the hashed text ends in "12".
	 */
	public static String getCMMD5()
	{
		return MD5Util.md5(""+PUBLISHER_ID + TOKEN + (System.currentTimeMillis()/1000));
	}
	
	/**
	 * cpti becomes slotid. Values are appended without URL encoding, so none of them may contain &
	 * or =. Resolution is written as width*height, e.g. "1080*1920". The timestamp is milliseconds
	 * divided by 1000, e.g. 12,345 becomes 12.
	 */
	public static String getRequestAddress(String cpti, int adn)
	{
		Context context = MainApplication.getAppContext();
		return new StringBuffer("http://")
			.append(getServerAddress())
			.append("?")
			.append("version=1.0")
			.append("&publisherid=" ).append(PUBLISHER_ID)
			.append("&app_id=" ).append(APP_ID)
			.append("&slotid=" ).append(cpti)
			.append("&lang=" ).append(LauncherModel.getInstance().getCurrentLanguageWithLocale())
			.append("&timestamp=" ).append(System.currentTimeMillis()/1000)
			.append("&platform=" ).append("android")
			.append("&resolution=" ).append(context.getResources().getDisplayMetrics().widthPixels)
				.append("*").append(context.getResources().getDisplayMetrics().heightPixels)
			.append("&dpi=" ).append(DrawUtil.sDensityDpi)
			.append("&gaid=").append(AdManager.getIntance().getGoogleId())
			.append("&adn=").append(String.valueOf(adn))
			.append("&format=").append("json")
			.toString();
		
	}
	
	/**
	 * Decided on every call, so it follows isCnUser's current answer.
	 */
	public static String getServerAddress()
	{
		return MySecurityUtil.isCnUser(MainApplication.getAppContext()) ? getChinaServerAddress() : getForeignServerAddress();
	}
	
	public static String getChinaServerAddress()
	{
		return "rtb.mobad.ijinshan.com/b/";
	}
	
	public static String getForeignServerAddress()
	{
		return "rtb.adkmob.com/b/";
	}
	
	
	private int mAdType;
	private String mPkgName;
	private String mIconUrl;
	private String mBackground;
	private String[] mImpressionTrackingUrl;
	private String[] mClickTrackingUrl;
	private String[] mDownloadTrackingUrl;
	private String[] mInstallTrackingUrl;
	private String mClickUrl;
	private String mTilte;
	private String mDesc;
	private String mJumpUrl;
	private String mButton;
	
	public int getAdType() {
		return mAdType;
	}
	public void setAdType(int adType) {
		this.mAdType = adType;
	}
	public String getPkgName() {
		return mPkgName;
	}
	public void setPkgName(String pkgName) {
		this.mPkgName = pkgName;
	}
	public String getIconUrl() {
		return mIconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}
	public String getBackground() {
		return mBackground;
	}
	public void setBackground(String mBackground) {
		this.mBackground = mBackground;
	}
	public String[] getImpressionTrackingUrl() {
		return mImpressionTrackingUrl;
	}
	public void setImpressionTrackingUrl(String[] impressionTrackingUrl) {
		this.mImpressionTrackingUrl = impressionTrackingUrl;
	}
	public String[] getClickTrackingUrl() {
		return mClickTrackingUrl;
	}
	public void setClickTrackingUrl(String[] clickTrackingUrl) {
		this.mClickTrackingUrl = clickTrackingUrl;
	}
	public String[] getDownloadTrackingUrl() {
		return mDownloadTrackingUrl;
	}
	public void setDownloadTrackingUrl(String[] downloadTrackingUrl) {
		this.mDownloadTrackingUrl = downloadTrackingUrl;
	}
	public String[] getInstallTrackingUrl() {
		return mInstallTrackingUrl;
	}
	public void setInstallTrackingUrl(String[] installTrackingUrl) {
		this.mInstallTrackingUrl = installTrackingUrl;
	}
	public String getClickUrl() {
		return mClickUrl;
	}
	public void setClickUrl(String clickUrl) {
		this.mClickUrl = clickUrl;
	}
	public String getTilte() {
		return mTilte;
	}
	public void setTilte(String tilte) {
		this.mTilte = tilte;
	}
	public String getDesc() {
		return mDesc;
	}
	public void setDesc(String desc) {
		this.mDesc = desc;
	}
	public String getJumpUrl() {
		return mJumpUrl;
	}
	public void setJumpUrl(String jumpUrl) {
		this.mJumpUrl = jumpUrl;
	}
	public String getButton() {
		return mButton;
	}
	public void setButton(String button) {
		this.mButton = button;
	}
	
	public static void loadAd(int k, int adn, String cpti ){

	}
	
	/**
	 * optInt and optString give 0 and "" for missing keys, so absent scalar fields are never null,
	 * but tracking arrays are null when absent or empty. jsonObject must be non-null.
	 */
	private static CMAd parseAd(JSONObject jsonObject)
	{
		CMAd cm = new CMAd();
		cm.mAdType = jsonObject.optInt("adtype");
		cm.mPkgName = jsonObject.optString("pkg");
		cm.mIconUrl = jsonObject.optString("icon");
		cm.mBackground = jsonObject.optString("background");
		JSONArray impressionTrackingUrlsJsonArray = jsonObject.optJSONArray("impr_tracking_url");
		JSONArray clickTrackingUrlsJsonArray = jsonObject.optJSONArray("click_tracking_url");
		JSONArray downloadTrackingUrlsJsonArray = jsonObject.optJSONArray("download_tracking_url");
		JSONArray installTrackingUrlsJsonArray = jsonObject.optJSONArray("install_tracking_url");
		cm.mImpressionTrackingUrl = parseTrackingUrl(impressionTrackingUrlsJsonArray);
		cm.mClickTrackingUrl = parseTrackingUrl(clickTrackingUrlsJsonArray);
		cm.mDownloadTrackingUrl = parseTrackingUrl(downloadTrackingUrlsJsonArray);
		cm.mInstallTrackingUrl = parseTrackingUrl(installTrackingUrlsJsonArray);
		cm.mClickUrl = jsonObject.optString("click_url");
		cm.mTilte = jsonObject.optString("title");
		cm.mDesc =jsonObject.optString("desc");
		cm.mJumpUrl = jsonObject.optString("jump");
		cm.mButton = jsonObject.optString("button");
		
		return cm;
	}
	
	/**
	 * jsonArray must be non-null. An empty array yields null rather than a zero-length array, so
	 * callers must treat null as no ads.
	 */
	private static CMAd[] parseAds(JSONArray jsonArray)
	{
		if(jsonArray.length()==0)
			return null;
				
		CMAd[] objects = new CMAd[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			objects[i] = parseAd(jsonArray.optJSONObject(i));
		}
		
		return objects;
	}
	
	/**
	 * Throws JSONException only when the text is not a JSON object. The returned ads depend only
	 * on the "ads" array.
	 */
	private static CMAd[] parseResponse(String response) throws JSONException
	{
		JSONObject jsonObject = new JSONObject(response);
		String responseStatus = jsonObject.optString("status");
		int responseCode = jsonObject.optInt("code");
		String responseMessage = jsonObject.optString("message");
		JSONArray adsJsonArray = jsonObject.optJSONArray("ads");
		return parseAds(adsJsonArray);
	}
	
	/**
	 * Missing or empty arrays both give null. optString turns non-string elements into text, e.g.
	 * ["a", 5] becomes {"a", "5"}.
	 */
	private static String[] parseTrackingUrl(JSONArray trackingUrlArray)
	{
		if(trackingUrlArray == null)
			return null;
		
		int length = trackingUrlArray.length();
		if(length>0)
		{
			String[] trackingUrls = new String[length];
			for(int i=0; i<length; i++)
				trackingUrls[i] = trackingUrlArray.optString(i);
			return trackingUrls;
		}
		return null;
	}
}
