/*
 * Builds a per-package power-consumption ranking from the device's running processes, and offers
 * device-state helpers for screen area, brightness, Wi-Fi and per-process CPU time.
 * calculateAppRanking drives the pipeline: getRunAppinfo groups running processes by their first
 * package and has each app compute its consumption, composeAppInfos merges entries by package,
 * percentages are taken against the summed total, and calRank numbers ranks by total consumption.
 * Filtering, a final sort and system/running flags follow. No state is kept between calls; most
 * helpers mutate the list they receive and return it.
 */
package a.zero.antivirus.security.function.batterysaver.power.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 耗电量及电池管理公用函数
 */

public class PowerConsumptionUtils {

	/**计算应用的耗电相关排名
	 *@param context
	 *@param isCalServiceCons	应用耗电量是计算服务的（省电模式），还是所有耗电量（普通模式）
	 *@param isShowAllApp	是否显示所有在运行应用，不做合并和过滤处理
	 */
	public static List<PowerConsumptionAppInfo> calculateAppRanking(Context context, boolean isCalServiceCons, boolean isShowAllApp) {
		// Passing true makes initAppInfoValue also call initCycleIncremental and
		// calculatePowerCons on every app; the result is null when the running-process query
		// fails.
		List<PowerConsumptionAppInfo> appInfoList = getRunAppinfo(context, true);
		
		// A null target makes composeAppInfos build a fresh list, and a null input yields an empty
		// list, so the loop below never sees null; the new entries carry only the fields copied
		// there.
		appInfoList = composeAppInfos(null, appInfoList);
		double initConsumption = countAllCons(appInfoList);
		double allIncPowerSum = 0;
		double servicePercent ;
		for(int i=0; i<appInfoList.size(); i++) {
			PowerConsumptionAppInfo appInfo = appInfoList.get(i);
			servicePercent = 0;
			
			if(initConsumption > 0) {
				// Both shares are measured against the total of all apps; e.g. allCons 3 and
				// serviceCons 1 out of a total of 12 give 25.0 and 8.333, which round to 25.0,
				// 8.33 and a client share of 91.67.
				allIncPowerSum = appInfo.getAllCons()/initConsumption*100;
				servicePercent = appInfo.getServiceCons()/initConsumption*100;
			}else {
				// With a zero total no division happens, servicePercent stays 0 and the client
				// share becomes 100.
				allIncPowerSum = 0;
			}
			//客户端百分比
			double clientPercent = Math.round((100-servicePercent)*100)/100.0;
			//总的百分比
			double percent = Math.round(allIncPowerSum*100)/100.0;
			//服务百分比
			servicePercent = Math.round(servicePercent*100)/100.0;
			appInfo.setPercent(percent);
			appInfo.setClientPercent(clientPercent);
			appInfo.setServicePercent(servicePercent);
		}
		
		// Ranks are always assigned by total consumption, before filtering or the service-based
		// sort, so they can differ from the final list order.
		appInfoList = calRank(appInfoList);
		
		//普通模式下不大于0.05%的耗电合并成一项，用“其它”表示；省电模式下去除不耗服务电量的应用
		if(!isShowAllApp) {
			if(!isCalServiceCons) {
				// Normal mode folds apps at or below 0.05 percent into one "other" entry; this
				// returns null for an empty list, which the later steps and the log line tolerate.
				appInfoList = remove(appInfoList, context);
			}else {
				// Power-saving mode keeps only apps whose getServicePercentOfService is above
				// zero.
				appInfoList = removeUnServiceCons(appInfoList);
			}
		}
		
		//排序
		sortList(appInfoList, isCalServiceCons);
		
		//设置运行状态
		setRunningState(appInfoList, context);
		
		Log.i("power", "calculateAppRanking size:\t"+(appInfoList!=null?appInfoList.size():0));
		
		return appInfoList;
	}
	
	
	/**合并取到的进程信息
	 * 取出相同包名的进程信息合并（计算好的耗电量等数据只相加，不重新计算）
	 *@param appinfoList
	 *@param processinfoList
	 *@return 合并后的应用信息列表
	 */
	private static List<PowerConsumptionAppInfo> composeAppInfos(List<PowerConsumptionAppInfo> appinfoList, List<PowerConsumptionAppInfo> processinfoList) {
		// Entries already in appinfoList act as accumulators, so calling this twice with the same
		// target adds the values twice.
		if(appinfoList == null) {
			appinfoList = new ArrayList<PowerConsumptionAppInfo>();
		}
		if(processinfoList!=null && processinfoList.size()>0) {
			for(PowerConsumptionAppInfo info : processinfoList) {
				String packageName = info.getPackageName();
				String processName = info.getProcessNames();
				String appName = info.getAppName();
				double allCons = info.getAllCons();
				double serviceCons = info.getServiceCons();
				long cpuTime = info.getCpuTime();
				int screenTime = info.getScreenTime();
				long downLoadTotal = info.getDownloadTotal();
				long upLoadTotal = info.getUploadTotal();
				
				// Matching uses getAppInfo's trimmed package-name comparison; the list is searched
				// linearly for every incoming entry.
				PowerConsumptionAppInfo oldApp = getAppInfo(appinfoList, packageName);
				if(oldApp==null) {
					//若没有，新建
					PowerConsumptionAppInfo newApp = new PowerConsumptionAppInfo();
					newApp.setPackageName(packageName);
					newApp.setAppName(appName);
					newApp.setProcessNames(processName);
					
					newApp.setAllCons(allCons);
					newApp.setServiceCons(serviceCons);
					newApp.setUploadTotal(upLoadTotal);
					newApp.setDownLoadTotal(downLoadTotal);
					newApp.setScreenTime(screenTime);
					newApp.setCpuTime(cpuTime);
					appinfoList.add(newApp);
				}else {
					//已有相同包名的，相加不重新计算
					oldApp.setAllCons(allCons+oldApp.getAllCons());
					oldApp.setCpuTime(cpuTime+oldApp.getCpuTime());
					oldApp.setScreenTime(screenTime+oldApp.getScreenTime());
					oldApp.setDownLoadTotal(downLoadTotal+oldApp.getDownloadTotal());
					oldApp.setUploadTotal(upLoadTotal+oldApp.getUploadTotal());
					oldApp.setServiceCons(serviceCons+oldApp.getServiceCons());
				}
			}
		}
		return appinfoList;
	}
	
	
	private static double countAllCons(List<PowerConsumptionAppInfo> appinfoList) {
		double sum = 0;
		if(appinfoList !=null && appinfoList.size()>0) {
			for(PowerConsumptionAppInfo info : appinfoList) {
				sum += info.getAllCons();
			}
		}
		return sum;
	}

    //按包名汇总正在运行的进程，返回应用信息列表
    private static List<PowerConsumptionAppInfo> getRunAppinfo(Context context, boolean isCalPowerCons) {
        // Null here means the ActivityManager query ran out of memory; an empty list instead gives
        // a null result from this method without building anything.
        List<ActivityManager.RunningAppProcessInfo> appProcessList = getRunningAppInfo(context);
        if(appProcessList == null) {
            return null;
        }
        List<PowerConsumptionAppInfo> appinfoList = null;
        PackageManager pm = context.getPackageManager();
        if(appProcessList.size() > 0) {
            appinfoList = new ArrayList<PowerConsumptionAppInfo>();
            for(ActivityManager.RunningAppProcessInfo processInfo : appProcessList) {
                if(processInfo == null) {
                    continue;
                }
                String[] packageNames = processInfo.pkgList;
                //只取进程中第一个包的信息
                String packageName =  packageNames[0];
                if(packageName == null) {
                    continue;
                }
                // A package that the PackageManager cannot find still gets an entry, with a null
                // app name.
                String appName = getPackageAppName(pm, packageName);
                int uid = processInfo.uid;
                MyRunningAppProcessInfo myAppProcess = new MyRunningAppProcessInfo(processInfo);
                PowerConsumptionAppInfo originApp = getAppInfo(appinfoList, packageName);
                if(originApp==null) {
                    PowerConsumptionAppInfo app = new PowerConsumptionAppInfo(appName, packageName, uid);
                    app.addProcessInfo(myAppProcess);
                    appinfoList.add(app);
                }else {
                    originApp.addProcessInfo(myAppProcess);
                }
            }
            // Runs once after all processes are grouped, so each app sees its complete process
            // set.
            initAppInfoValue(appinfoList, isCalPowerCons, context);
        }
        return appinfoList;
    }

	/**获取正在运行的进程信息
	 *@param context
	 *@return 运行进程信息列表，内存不足时返回null
	 */
	private static List<ActivityManager.RunningAppProcessInfo> getRunningAppInfo(Context context) {
		List<ActivityManager.RunningAppProcessInfo> appProcessList = null;
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only OutOfMemoryError is caught; the method then returns null.
			appProcessList = manager.getRunningAppProcesses();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return appProcessList;
	}
	
	
	/**获取进程包中的应用程序名称
	 *@param pm
	 *@param packageName
	 */
	private static String getPackageAppName(PackageManager pm, String packageName) {
		String appName = null;
		// 获取应用相应的包的名称
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			appName = ai.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}
	
	/**
	 * 初始化应用相关数据
	 *@param appInfoList
	 *@param isAll	是否初始化其它相关数据，主要为了节省时间
	 *@param context
	 */
	private static List<PowerConsumptionAppInfo> initAppInfoValue(List<PowerConsumptionAppInfo> appInfoList, boolean isAll, Context context) {
		if(appInfoList!=null&&appInfoList.size()>0) {
			// One timestamp is taken for the whole batch, so every app gets the same operate time.
			long curTime = Calendar.getInstance().getTimeInMillis();
			for(int i=0; i<appInfoList.size(); i++) {
				PowerConsumptionAppInfo app = appInfoList.get(i);
				
				app.initCurValue();
				app.setRunningFlag(true);
				app.setOperateTime(curTime);
				
				if(isAll) {
					app.initCycleIncremental();
					app.calculatePowerCons(context);
				}
			}
		}
		return appInfoList;
	}
	
	private static PowerConsumptionAppInfo getAppInfo(List<PowerConsumptionAppInfo> appinfoList, String packageName) {
		if(appinfoList!=null && appinfoList.size()>0) {
			for(PowerConsumptionAppInfo otherApp : appinfoList) {
				String otherPackageName =otherApp.getPackageName();
				// Null or empty names never match, so such entries are never merged.
				if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(otherPackageName) &&
						packageName.trim().equals(otherPackageName.trim())) {
					return otherApp;
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 *@param appInfoList
	 *@param isOrderByService		按服务耗电量为基准排序
	 */
	private static void sortList(List<PowerConsumptionAppInfo> appInfoList, final boolean isOrderByService) {
		if(appInfoList!=null && appInfoList.size()>0) {
			// Orders by descending consumption: a larger value compares as smaller. Equal values
			// keep their input order because Collections.sort is stable.
			Collections.sort(appInfoList, new Comparator<PowerConsumptionAppInfo>() {
				
				@Override
				public int compare(PowerConsumptionAppInfo e1, PowerConsumptionAppInfo e2) {
					double percent1 = 0;
					double percent2 = 0;
					if(isOrderByService) {
						percent1 = e1.getServiceCons();
						percent2 = e2.getServiceCons();
					}else {
						percent1 = e1.getAllCons();
						percent2 = e2.getAllCons();
					}
					if(percent1 < percent2) {
						return 1;
					}else if(percent1 > percent2) {
						return -1;
					}else {
						return 0;
					}
				}
			});
		}
	}
	

	
	private static List<PowerConsumptionAppInfo> calRank(List<PowerConsumptionAppInfo> appinfoList) {
		if(appinfoList==null) {
			return null;
		}else {
			int size = appinfoList.size();
			if(size>0) {
				boolean isCalServiceCons = false;
				// Always sorts by total consumption, whatever mode the caller is in.
				sortList(appinfoList, isCalServiceCons);
				for(int i=0; i < size;) {
					PowerConsumptionAppInfo curApp = appinfoList.get(i);
					// Incrementing before setRank makes ranks start at 1; tied apps still get
					// distinct consecutive ranks.
					i++;
					curApp.setRank(i);
				}
			}
		}
		return appinfoList;
	}
	
	/**
	 * 将不高于0.05%的应用耗电合并起来显示
	 *@param appinfoList
	 */
	private static List<PowerConsumptionAppInfo> remove(List<PowerConsumptionAppInfo> appinfoList, Context mContext){
		List<PowerConsumptionAppInfo> resultList = new ArrayList<PowerConsumptionAppInfo>();
		// Placeholder entry with package name "other", which setRunningState recognises and skips.
		PowerConsumptionAppInfo xpcAppInfo = new PowerConsumptionAppInfo("test", "other", "-1");
		if(appinfoList!=null && appinfoList.size()>0) {
			double otherPercent = 0;
			PowerConsumptionAppInfo curInfo = null;
			for(int i=0; i<appinfoList.size(); i++) {
				curInfo = appinfoList.get(i);
				double curPercent = curInfo.getPercent();
				// The test is inclusive; e.g. apps at 0.03 and 0.02 percent are dropped from the
				// list and yield an "other" entry of 0.05.
				boolean isLeast = curPercent>0.05?false:true;
				if(isLeast) {
					otherPercent += curPercent;
				}else {
					resultList.add(curInfo);
				}
			}
			
			// Apps at exactly 0 percent are dropped without producing an "other" entry. The
			// entry's allCons of 0 puts it after every kept app in the later total-based sort.
			if(otherPercent > 0) {
				xpcAppInfo.setAllCons(0.0D);
				xpcAppInfo.setPercent(otherPercent);
				resultList.add(xpcAppInfo);
			}
			return resultList;
		}
		return null;
	}

	/**去除不耗服务电量的程序
	 */
	private static List<PowerConsumptionAppInfo> removeUnServiceCons(List<PowerConsumptionAppInfo> appinfoList) {
		List<PowerConsumptionAppInfo> resultList = new ArrayList<PowerConsumptionAppInfo>();
		if(appinfoList!=null && appinfoList.size()>0) {
			PowerConsumptionAppInfo curInfo = null;
			for(int i=0; i<appinfoList.size(); i++) {
				curInfo = appinfoList.get(i);
				double curServicePercent = curInfo.getServicePercentOfService();
				boolean serviceFlag = curServicePercent>0;
				if(serviceFlag){
					resultList.add(curInfo);
				}
			}
		}
		return resultList;
	}
	

	
	/**判断程序是否运行并设置系统程序标志
	 *@param appinfoList
	 *@param mContext
	 */
	private static List<PowerConsumptionAppInfo> setRunningState(List<PowerConsumptionAppInfo> appinfoList, Context mContext) {
		PackageManager pm = mContext.getPackageManager();
		// The process list is queried again, so the running flags reflect the moment of this call
		// rather than the earlier snapshot.
		List<ActivityManager.RunningAppProcessInfo> processInfoList = getRunningAppInfo(mContext);
		int size = appinfoList!=null ? appinfoList.size() : 0;
		if(appinfoList!=null && size>0) {
			for(int i=0; i<size; i++) {
				PowerConsumptionAppInfo info = appinfoList.get(i);
				String packageName = info.getPackageName();
				
				ApplicationInfo appInfo;
				try {
					// The "other" entry skips both the system-app lookup and the running check.
					if(packageName.equals("other")) {
						continue;
					}
					appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
					// Updated system apps are counted as system apps as well.
					boolean isSysApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
					boolean isSysUpg = (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
					boolean isSystemApp = isSysApp || isSysUpg;
					info.setSysApp(isSystemApp);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				if(processInfoList!=null && processInfoList.size()>0) {
					for(ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
						String curProcessName = processInfo.pkgList[0];
						if(packageName.equals(curProcessName)) {
							// The flag is only ever set to true; entries are already marked
							// running by initAppInfoValue, so nothing is cleared here.
							info.setRunningFlag(true);
						}
					}
				}
			}
		}
		return appinfoList;
	}

	/**计算屏幕面积
	 *@param mContext
	 */
	public static double getAreaSquareInchs(Context mContext) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getResources().getDisplayMetrics();
		// Dividing each pixel count by its own dpi gives inches; e.g. 1080×1920 pixels at 480 dpi
		// on both axes is 2.25 × 4 = 9 square inches.
		return (double) (dm.widthPixels * dm.heightPixels) / (dm.xdpi * dm.ydpi);
	}
	/**
	 * 返回当前屏幕亮度值，获取失败时返回0
	 */
	public static int getBrightness(Context mContext) {
		ContentResolver resolver = mContext.getContentResolver();
		try {
			// Reads the stored brightness setting; any failure, including a missing setting,
			// yields 0.
			return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	
	public static boolean isWifiEnabled(Context mContext) {
		// Only the fully enabled state counts; states such as enabling or disabling return false.
		return ((WifiManager)mContext.getSystemService(Context.WIFI_SERVICE)).getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}
	
	public static int getWifiLinkSpeed(Context mContext) {
		WifiManager mWifiManager = ((WifiManager)mContext.getSystemService(Context.WIFI_SERVICE));
		WifiInfo info = mWifiManager.getConnectionInfo();
		if(info==null){
			return 0;
		}
		// The link speed is in Mbps, as WifiInfo reports it; a missing connection info gives 0.
		return info.getLinkSpeed();
	}
	
	public static boolean isAutoBrightness(Context mContext) {
		boolean automicBrightness = false;
		try {
			if (android.os.Build.VERSION.SDK_INT >= 8) {
				// Any exception leaves the result false, so failure is reported as manual
				// brightness.
				automicBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			} else {
				automicBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

	/**CPU运行时间
	 *@param pid
	 */
	public static long getAppCpuRunningTime(int pid) {
	    // Reads the kernel's per-process stat line; a missing file returns 0 before anything is
	    // opened.
	    String file = "/proc/" + pid + "/stat";
	    String temp;
	    long cpuTime_app = 0;
	    BufferedReader reader = null;
	    try {
	    	File mFile = new File(file);
	    	if(!mFile.exists()){
	    		return 0;
	    	}
	    	InputStreamReader mInputStreamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
	        reader = new BufferedReader(mInputStreamReader);
	        if( (temp = reader.readLine()) != null ){
	            // Fields 14 to 17 of /proc stat are the process's user and system time plus its
	            // waited-for children's user and system time, all in clock ticks.
	            String[] ts = temp.split(" ");
	            //累加stat中第14到17项的时间
	            for( int i=13; i<17; i++ ) {
	            	try {
	            		// Non-numeric fields are skipped. A line too short for index 16 throws,
	            		// and the outer catch handles it, so the sum collected so far is returned.
	            		cpuTime_app += Long.parseLong(ts[i]);
					} catch (NumberFormatException e) {
					}
	            }
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }finally{
	    	try {
				if(reader!=null){
					// The reader is closed on every path once opened, including after a parse
					// failure.
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    return cpuTime_app;
	}
}
