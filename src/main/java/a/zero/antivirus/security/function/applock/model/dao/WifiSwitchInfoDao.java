/*
 * Keeps each SSID's recent speed-test results as one JSON text in "wifi_switch_info_table", shaped
 * as {"speedlist":[{"speed":"…"},…]}. addSpeedResultBySSID reads the stored text through
 * getSpeedHistoryBySSID, copies the entries into a new array, appends the new result and writes
 * the whole object back. getAverageSpeedBySSID parses the same text and averages the entries once
 * there are at least MIN_SPEED_COUNT of them. Below that count it returns a remote-configured
 * value from shared preferences. getSpeedHistoryBySSID returns "" when nothing is stored, and both
 * other methods take that as "no history".
 */
package a.zero.antivirus.security.function.applock.model.dao;

import a.zero.antivirus.security.application.LauncherModel;
import a.zero.antivirus.security.database.BaseDatabaseHelper;
import a.zero.antivirus.security.database.DatabaseException;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录智能wifi信息：
 * 目前记录的信息有：
 * <b>SSID</b>：名称
 * <b>speedlist:</b>测速记录列表，每项为一次测速结果(speed);<br/>
 * 
 *
 */
public class WifiSwitchInfoDao {

	private final static String TAG = "WIFI_SWITCH";

	private BaseDatabaseHelper mDBHelper;
	
	/**
	 * 最低的wifi测速数量，限定为3次，若测速数量大于或等于3次，取所有记录的平均数，否则使用远程指定常量作为速度
	 */
	private final static int MIN_SPEED_COUNT = 3;
	/**
	 * 最高的wifi测速数量，限定为10次，若超过10次，只保留最近的10个进行平均数计算
	 */
	private final static int MAX_SPEED_COUNT = 10;
	/**
	 * Field name inside each list entry; its value is stored as a string and read back with
	 * Float.parseFloat.
	 */
	private final static String KEY_SPEED = "speed";
	
	public WifiSwitchInfoDao(BaseDatabaseHelper helper) {
		mDBHelper = helper;
	}
	
	/**
	 * 添加一个WIFI切换记录测速
	 * 
	 * @param ssid
	 */
	public void addSpeedResultBySSID(String ssid, float kb) {
		String json = getSpeedHistoryBySSID(ssid);
		// The speed is stored as text, e.g. 12.5f becomes "12.5".
		String speed = kb + "";

		// A new array is built rather than editing the parsed one, so the oldest entry can be left
		// out while copying.
		JSONArray speedlist = new JSONArray();
		JSONObject result = new JSONObject();
		try {
			JSONObject json_speed = new JSONObject();
			json_speed.put(KEY_SPEED, speed);
			if (json == null || json.equals("") ) { 
				Loger.i(TAG, "当前wifi="+ssid+"没有记录，添加第一条记录");
			}else{ //已经存在数据
				JSONObject temp = new JSONObject(json);
				// If the stored object has no "speedlist", the old history is dropped and the list
				// restarts with the new entry.
				if(!temp.isNull("speedlist")){
					String speedlistStr = temp.getString("speedlist");
					JSONArray temArray = new JSONArray(speedlistStr);
					int length = temArray.length();
					for (int i = 0; i < length; i++) {
						// Only index 0 is skipped, so a full list of 10 keeps 9 old entries plus
						// the new one, giving 10 again.
						if(temArray.length()>=MAX_SPEED_COUNT&&i==0){
							Loger.i(TAG, "当前wifi="+ssid+"，超过"+MAX_SPEED_COUNT+"个数据，不记录第一个:"+temArray.getJSONObject(i).toString());
						}else{
							speedlist.put(temArray.getJSONObject(i));				
						}
					}
				}
			}
			// New results go last, so index 0 is always the oldest and is the one dropped.
			speedlist.put(json_speed);
			result.put("speedlist", speedlist);
			Loger.i(TAG, "当前wifi="+ssid +",添加测速记录json："+ result.toString());
			
		} catch (JSONException e) {
			// JSON errors are only logged; the write below still runs with the result as it
			// stands.
			Loger.i(TAG, "当前wifi="+ssid+"添加测速记录出错："+e.getMessage());
		}
		
		try {
			ContentValues values = new ContentValues();
			values.put("ssid", ssid);
			values.put("speedlist",result.toString());
			mDBHelper.insert("wifi_switch_info_table", values);
			Loger.i(TAG, "当前wifi="+ssid +"添加测速记录speed："+ kb);
		} catch (DatabaseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据SSID获取WIFI切换的平均网络速度,若当前网络测速次数小于最少测速次数(3次)则取当前远程指定下的默认速度为平均网络速度，若大于等于3次则取本地测速记录的平均值；
	 * @param ssid
	 * @return speed
	 */
	public float getAverageSpeedBySSID(String ssid) {
		// Fallback speed comes from the key "remote_wifi_absolute_slow_standard", or 32 when
		// unset. It is used when there is no history or too few entries.
		float wifi_speed = LauncherModel.getInstance().getSharedPreferencesManager().getInt("remote_wifi_absolute_slow_standard", 32);
		
		//当前wifi的测速记录
		String json = getSpeedHistoryBySSID(ssid);
		Loger.i(TAG, "当前wifi="+ssid +"的speedList为："+ json);
		
		if (json == null || json.equals("") ) {
			//没有记录过speedlist,则直接采用服务器下发的指定速度（默认32），平均速度=当前下发的指定速度；
			Loger.i(TAG, "当前wifi="+ssid +",没有查询到数据");
			return wifi_speed;
		} else {//已经存在数据
			Loger.i(TAG, "当前wifi="+ssid +",查询到的json为："+json);
			JSONObject jsonObj;
			float sum_speed = 0;
			int length = 0;
			try {
				jsonObj = new JSONObject(json);
				if(!jsonObj.isNull("speedlist")){
					JSONArray jsonArray = new JSONArray(jsonObj.getString("speedlist"));
					length = jsonArray.length();
					
					//如果当前测速总次数小于规定测速次数，则平均速度=当前下发的指定速度;
					if(length < MIN_SPEED_COUNT){
						// Example: 2 entries return the fallback; entries 10, 20 and 30 sum to 60
						// and average to 20.
						Loger.i(TAG, "当前wifi="+ssid +",测速数据仅有："+length+"个，不予采用");
						return wifi_speed;
					} 
					
					for(int i = 0; i < length; i ++){
						sum_speed += Float.parseFloat(jsonArray.getJSONObject(i).getString(KEY_SPEED));
					}
				}
			} catch (Exception e) {
				Loger.i(TAG, "当前wifi="+ssid +"解析测速记录出错："+e.getMessage());
			}
			// The average covers every stored entry, and addSpeedResultBySSID keeps that to at
			// most MAX_SPEED_COUNT.
			float avg_speed = sum_speed/length;
			Loger.i(TAG, "当前wifi="+ssid +",已保存测速结果个数："+length +",当前平均速度："+avg_speed);
			return avg_speed;
		}
	}
	
	/**
	 * 根据SSID获取WIFI切换记录测速
	 * 
	 * @param ssid
	 * @return
	 */
	public String getSpeedHistoryBySSID(String ssid) {
		// Reads the first row matching the SSID; a missing row, a null cursor or a read error all
		// leave the result as "".
		Cursor cursor = mDBHelper.query("wifi_switch_info_table", null, "ssid=?",
				 new String[] { ssid }, null);

		String speedlist = "";
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					speedlist = cursor.getString(cursor.getColumnIndex("speedlist"));
				}
			} catch (SQLException e) {
				Loger.i(TAG, "当前wifi="+ssid +"获取测速记录出错："+e.getMessage());
			} finally {
				cursor.close();
			}
		}
		return speedlist;
	}
}
