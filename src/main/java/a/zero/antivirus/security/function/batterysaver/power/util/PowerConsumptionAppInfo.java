/*
 * Models one app in a battery-usage scan and estimates its power draw. A scan registers the app's
 * processes through addProcessInfo, snapshots traffic counters and per-process CPU time with
 * initCurValue, and then stores per-cycle traffic with initCycleIncremental. calculatePowerCons
 * then sums each process's CPU and network cost, adds a screen cost from screen size, brightness
 * and screen minutes, and stores both the total and the background-process share. Traffic is read
 * live from TrafficStats by uid, and an unsupported count is read as zero. clearIncremental resets
 * the per-cycle figures for the next pass.
 */
package a.zero.antivirus.security.function.batterysaver.power.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 耗电扫描的   App信息 内部做了耗电信息计算
 */
public class PowerConsumptionAppInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	// 网速打折
	final static double sDISCOUNT = 0.8;
	// 程序名
	private String mAppName;
	// 程序包名
	private String mPackageName;
	// 程序的进程名
	private String mProcessNames;
	/**
	 * Held as text, but it must parse as a decimal int, because the traffic getters pass it to
	 * Integer.parseInt, which throws otherwise.
	 */
	private String mUid;
	// CPU运行时间
	private long mCpuTime;
	// 屏幕时间
	private int mScreenTime;
	// 流量
	private long mUploadTotal;
	/**
	 * Per-cycle download bytes written by initCycleIncremental; together with mUploadTotal it
	 * feeds getAllNetWorkTrafic.
	 */
	private long mDownLoadTotal;
	// 耗电
	private double mAllCons;
	/**
	 * Holds only the CPU and network cost of background processes; unlike mAllCons it gets no
	 * screen cost and no 0.2 scaling.
	 */
	private double mServiceCons;
	// 百分比
	private double mPercent;
	// 使用占比
	private double mClientPercent;
	private double mServicePercent;
	// 程序图标
	private Drawable mIcon;
	private int mRank;
	//记录当前的流量
	private long mCurDownloadTotal;
	/**
	 * Set by initCurValue from the live counters; the traffic getters read TrafficStats directly,
	 * not this snapshot.
	 */
	private long mCurUploadTotal;
	// 当前电量
	private int mCurBatteryPercent;
	/**
	 * Read back whole, or cut to a number of decimals by getHundredPercentage(int).
	 */
	private double mhundredPercentage;
	private double mServicePercentOfService;
	// 操作时间
	private long mOperateTime;
	// 是否是系统APP
	private boolean mIsSysApp;
	// 包含的进程
	private List<MyRunningAppProcessInfo> mProcesses;

	public int mPosition;
	private boolean mIsRunningFlag = false;
	private boolean mIsKillFlag = false;

	public PowerConsumptionAppInfo() {
	}

	/**
	 * Both constructors set only name, package and uid, with the uid kept as a string; the process
	 * list is created lazily by getProcesses.
	 */
	public PowerConsumptionAppInfo(String appName, String packageName, int uid) {
		this.mPackageName = packageName;
		this.mUid = String.valueOf(uid);
		this.mAppName = appName;

	}


	public PowerConsumptionAppInfo(String appName, String packageName, String uid) {
		this.mPackageName = packageName;
		this.mUid = String.valueOf(uid);
		this.mAppName = appName;
	}

	/**
	 * A zero mUploadTotal is taken as no stored cycle figure, so the sum falls back to the
	 * discounted live counters; otherwise the stored upload and download totals are used.
	 */
	private long getAllNetWorkTrafic() {
		long allTrafic = 0L;
		if (mUploadTotal == 0L) {
			allTrafic += getCylcelDownloadIncremental();
			allTrafic += getCylcelUploadIncremental();
		} else {
			allTrafic += mUploadTotal;
			allTrafic += mDownLoadTotal;
		}
		return allTrafic;
	}
	// 获取流量
	private long getCylcelDownloadIncremental() {
		long downloadTotal = getCurDownloadTotal();
		// Keeps only the part above the 0.8 discount, truncated: 1000 bytes gives times 800 and a
		// result of 200, while 0 bytes gives times 0, hits the equality branch and returns 0.
		long times = (long) (downloadTotal * sDISCOUNT);
		long cyclDownLoadTrafic = downloadTotal;
		if (downloadTotal > times) {
			cyclDownLoadTrafic = downloadTotal - times;
		} else if (downloadTotal == times || downloadTotal >= times) {
			cyclDownLoadTrafic = 0;
		}
		return cyclDownLoadTrafic;
	}
	// 获取流量
	private long getCylcelUploadIncremental() {
		long uploadTotal = getCurUploadTotal();
		// Uses the same 0.8 discount as the download path: 2500 bytes gives times 2000 and returns
		// 500, and any positive count returns at least 1.
		long times = (long) (uploadTotal * sDISCOUNT);

		long cyclUploadTrafic = uploadTotal;
		if (uploadTotal > times) {
			cyclUploadTrafic = uploadTotal - times;
		} else if (uploadTotal == times || uploadTotal >= times) {
			cyclUploadTrafic = 0;
		}
		return cyclUploadTrafic;
	}
	
	/**
	 * Returns true when the package begins with one of the fixed prefixes, equals one fixed
	 * package name ignoring case, or equals the host app's own package; calculatePowerCons cuts
	 * the total for such apps to a fifth.
	 */
	public static boolean isScale(String mPackageName, Context mContext) {
		return mPackageName.startsWith("com.zeroteam.launcherex.gowidget")
				|| mPackageName.startsWith("com.zeroteam.launcherex")
				|| mPackageName.equalsIgnoreCase("com.zero.gosms")
				|| mPackageName.startsWith("com.zeroteam.goscreenlock")
				|| mPackageName.equals(mContext.getPackageName());
	}

	/**对应一个程序下属的进程*/
	public synchronized void addProcessInfo(MyRunningAppProcessInfo processInfo) {
		// Processes are unique by processName: one whose name is already listed is dropped, so the
		// first added for a name is kept, and synchronization stops two concurrent adds from both
		// passing the check.
		String newProcessName = processInfo.processName;
		boolean isExist = false;
		if (getProcesses().size() > 0) {
			for (MyRunningAppProcessInfo item : getProcesses()) {
				String name = item.processName;
				if (newProcessName.equals(name)) {
					isExist = true;
				}
			}
		}
		if (!isExist) {
			getProcesses().add(processInfo);
		}
	}

	// 计算耗电
	public double calculatePowerCons(Context context) {
		// Each process's network estimate receives the process count and the app-wide traffic from
		// getAllNetWorkTrafic.
		List<MyRunningAppProcessInfo> processes = getProcesses();
		long allNetWorkTrafic = getAllNetWorkTrafic();
		int size = getProcesses().size();
		double all = 0.0;
		double all_services = 0.0;
		if (processes != null && processes.size() > 0) {
			for (MyRunningAppProcessInfo item : processes) {

				double cpuConsumption = item.calculateCpuConsumption();
				//获取App的CPU耗电
				boolean is_back_proc = item
						.isBgPrograme();
				
				double netConsumption = item.calculateNetConsumption(size,
						allNetWorkTrafic, context);	
				// Background processes count toward both the service sum and the total; foreground
				// ones count only toward the total.
				if (is_back_proc) {
					all_services += cpuConsumption;
					all_services += netConsumption;
				}
				all += cpuConsumption;
				all += netConsumption;
			}
		}

		// Screen cost is added after the loop, so an app with no processes can still get a nonzero
		// total from screen minutes.
		double screenCons = calculateScreenCons(context);
		all += screenCons;

		//指定包名的应用耗电按比例缩减
		if (PowerConsumptionAppInfo.isScale(mPackageName, context)) {
			all *= 0.2;
		}
		setAllCons(all);
		setServiceCons(all_services);

		return all;
	}
	
	//    提供获取Screen耗电信息的方法
	public double calculateScreenCons(Context context) {
		// Zero screen minutes short-circuits to zero before any device query is made.
		if (mScreenTime == 0) {
			return 0.0;
		}
		double areaInValidSquareInchs;
		final double areaSquareInchs = PowerConsumptionUtils.getAreaSquareInchs(context);
		// A size above 10000 or one that is not positive falls back to 8 square inches.
		if (areaSquareInchs > PowerConsumptionConst.MAX_SCREEN_SQUARE_INCH || areaSquareInchs <= 0) {
			areaInValidSquareInchs = PowerConsumptionConst.DEFAULT_SCREEN_SQUARE_INCH;
		} else {
			areaInValidSquareInchs = areaSquareInchs;
		}
		final double areaPower = areaInValidSquareInchs * PowerConsumptionConst.SCREEN_AREA_POWER;
		double brightness = 0;
		if (PowerConsumptionUtils.isAutoBrightness(context)) {
			// Auto brightness uses a fixed level of 125, giving 1.25; a manual level is scaled by
			// the same 0.01.
			brightness = PowerConsumptionConst.BRIGHTNESS_AUTO_DEFAULT * 0.01 ;
		} else {
			brightness = PowerConsumptionUtils.getBrightness(context);
			brightness *= 0.01;
		}
		// Example: 8 square inches gives 0.00768 per second, and manual brightness 100 gives a
		// factor of 3.0 and 0.02304; 5 screen minutes are 300 seconds, for 6.912.
		final double consPerSecond = areaPower * (2 + brightness);
		return consPerSecond * (mScreenTime * PowerConsumptionConst.SECOND_PER_MINITE);
	}

	/**
	 * Resets the per-cycle figures; with mUploadTotal back at 0, getAllNetWorkTrafic switches to
	 * the live discounted counters.
	 */
	public void clearIncremental() {
		mCpuTime = 0;
		mScreenTime = 0;
		mUploadTotal = 0;
		mDownLoadTotal = 0;
		mAllCons = 0;
		mServiceCons = 0;
		mPercent = 0;
	}

	public double getAllCons() {
		return mAllCons;
	}

	public String getAppName() {
		return mAppName;
	}

	public double getClientPercent() {
		return mClientPercent;
	}

	public long getCpuTime() {
		return mCpuTime;
	}
	/**
	 * Returns the current CPU time of the first process with that name, or 0 when no name matches
	 * or the list is absent.
	 */
	public long getCpuTime(String processName) {
		if (mProcesses != null && mProcesses.size() > 0) {
			for (MyRunningAppProcessInfo item : mProcesses) {
				String itemPrName = item.processName;
				long itemCpuTime = item.getCurCpuTime();
				if (processName.equals(itemPrName)) {
					return itemCpuTime;
				}
			}
		}
		return 0;
	}
	public int getCurBatteryPercent() {
		return mCurBatteryPercent;
	}
	public long getCurDownloadTotal() {
		// UNSUPPORTED is mapped to 0, so a device without per-uid stats adds no traffic.
		long uidRxBytes = TrafficStats.getUidRxBytes(Integer.parseInt(mUid));
		if (uidRxBytes == TrafficStats.UNSUPPORTED) {
			uidRxBytes = 0;
		}
		return uidRxBytes;
	}


	public long getCurUploadTotal() {
		long uidTxBytes = TrafficStats.getUidTxBytes(Integer.parseInt(mUid));
		if (uidTxBytes == TrafficStats.UNSUPPORTED) {
			
			uidTxBytes = 0;
		}
		return uidTxBytes;
	}


	public long getDownLoadTotal() {
		return mDownLoadTotal;
	}
	public long getDownloadTotal() {
		return mDownLoadTotal;
	}

	public double getHundredPercentage() {
		return mhundredPercentage;
	}
	public double getHundredPercentage(int digitNumber) {
		double accuracy = Math.pow(10, digitNumber);
		// Truncates toward zero instead of rounding: 12.3456 with 2 digits becomes 1234.56, then
		// 1234, then 12.34.
		return (int) (mhundredPercentage * accuracy) / accuracy;
	}
	public Drawable getIcon() {
		return mIcon;
	}
	/**操作时间*/
	public long getOperateTime() {
		return mOperateTime;
	}
	public String getPackageName() {
		return mPackageName;
	}
	public double getPercent() {
		return mPercent;
	}
	public String getProcessNames() {
		return mProcessNames;
	}
	public List<MyRunningAppProcessInfo> getProcesses() {
		// Lazily creates the list so callers never get null, even after setProcesses(null).
		if (mProcesses == null) {
			mProcesses = new ArrayList<MyRunningAppProcessInfo>();
		}
		return mProcesses;
	}
	public int getRank() {
		return mRank;
	}
	public int getScreenTime() {
		return mScreenTime;
	}
	public double getServiceCons() {
		return mServiceCons;
	}
	public double getServicePercent() {
		return mServicePercent;
	}
	public double getServicePercentOfService() {
		return mServicePercentOfService;
	}
	public String getUid() {
		return mUid;
	}
	/**上传流量*/
	public long getUploadTotal() {
		return mUploadTotal;
	}
	/**
	 * Snapshots the counters and each process's current CPU time as the start of a cycle;
	 * processes must be added first, since only listed ones are initialised.
	 */
	public void initCurValue() {
		long curDownloadTotal = getCurDownloadTotal();
		long curUploadTotal = getCurUploadTotal();
		setCurDownloadTotal(curDownloadTotal);
		setCurUploadTotal(curUploadTotal);
		if (getProcesses() != null && getProcesses().size() > 0) {
			for (MyRunningAppProcessInfo item : getProcesses()) {
				item.initCurCpuTime();
			}
		}
	}
	/**
	 * Stores the discounted live traffic as the cycle totals and lets each process compute its CPU
	 * increment; afterwards mUploadTotal is nonzero whenever the upload counter is positive, so
	 * getAllNetWorkTrafic uses the stored values.
	 */
	public void initCycleIncremental() {
		long cyDownLoadTrafic = getCylcelDownloadIncremental();
		long cyUploadTrafic = getCylcelUploadIncremental();
		if (getProcesses() != null && getProcesses().size() > 0) {
			for (MyRunningAppProcessInfo item : getProcesses()) {
				item.initCpuCycleIncremental();
			}
		}
		setDownLoadTotal(cyDownLoadTrafic);
		setUploadTotal(cyUploadTrafic);
	}
	public boolean isRunningFlag() {
		return mIsRunningFlag;
	}
	public boolean isSysApp() {
		return mIsSysApp;
	}
	public boolean mIsKillFlag() {
		return mIsKillFlag;
	}
	public void setAllCons(double allCons) {
		this.mAllCons = allCons;
	}
	
	

	public void setAppName(String appName) {
		this.mAppName = appName;
	}

	public void setClientPercent(double clientPercent) {
		this.mClientPercent = clientPercent;
	}

	public void setCpuTime(long cpuTime) {
		this.mCpuTime = cpuTime;
	}

	public void setCurBatteryPercent(int curBatteryPercent) {
		this.mCurBatteryPercent = curBatteryPercent;
	}
	public void setCurDownloadTotal(long curDownloadTotal) {
		this.mCurDownloadTotal = curDownloadTotal;
	}
	public void setCurUploadTotal(long curUploadTotal) {
		this.mCurUploadTotal = curUploadTotal;
	}
	public void setDownLoadTotal(long downLoadTotal) {
		this.mDownLoadTotal = downLoadTotal;
	}
	public void setHundredPercentage(double hundredPercentage) {
		this.mhundredPercentage = hundredPercentage;
	}
	public void setIcon(Drawable icon) {
		this.mIcon = icon;
	}
	public void setKillFlag(boolean isKillFlag) {
		this.mIsKillFlag = isKillFlag;
	}
	public void setOperateTime(long operateTime) {
		this.mOperateTime = operateTime;
	}
	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}
	public void setPercent(double percent) {
		this.mPercent = percent;
	}
	
	public void setProcessNames(String processNames) {
		this.mProcessNames = processNames;
	}
	public void setProcesses(List<MyRunningAppProcessInfo> processes) {
		this.mProcesses = processes;
	}
	public void setRank(int rank) {
		this.mRank = rank;
	}
	public void setRunningFlag(boolean isRunningFlag) {
		this.mIsRunningFlag = isRunningFlag;
	}
	public void setScreenTime(int screenTime) {
		this.mScreenTime = screenTime;
	}
	public void setServiceCons(double serviceCons) {
		this.mServiceCons = serviceCons;
	}
	public void setServicePercent(double servicePercent) {
		this.mServicePercent = servicePercent;
	}
	
	public void setServicePercentOfService(double servicePercentOfService) {
		this.mServicePercentOfService = servicePercentOfService;
	}
	public void setSysApp(boolean isSysApp) {
		this.mIsSysApp = isSysApp;
	}
	public void setUid(String uid) {
		this.mUid = uid;
	}
	
	public void setUploadTotal(long uploadTotal) {
		this.mUploadTotal = uploadTotal;
	}
}
