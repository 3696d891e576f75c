/*
 * Copies a running process's fields and adds CPU-time bookkeeping to estimate its power use.
 * initCurCpuTime stores the process's CPU time read by pid, and initCpuCycleIncremental must
 * follow it, since the increment is derived only from that stored value. calculateCpuConsumption
 * scales the stored increment. calculateNetConsumption divides a time by the Wi-Fi link speed or
 * the GprsInfo estimate, then splits the result across a count.
 */
package a.zero.antivirus.security.function.batterysaver.power.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

/**
 * 运行中的进程信息，附带cpu时间增量，用于估算耗电
 */
public class MyRunningAppProcessInfo extends ActivityManager.RunningAppProcessInfo {
	
	/**当前的cpu的Cycle**/
	private long mCurCpuTime = 0;
	
	/**当前cpu每个周期的增量**/
	private long mCputTimeIncremental = 0;
	
	public MyRunningAppProcessInfo(RunningAppProcessInfo proInfo) {
		initProcessInfo(proInfo);
	}
	
	public MyRunningAppProcessInfo() {
	}
	
	/**
	 * With a null source, all inherited fields keep their defaults.
	 */
	private void initProcessInfo(RunningAppProcessInfo proInfo) {
		if (proInfo != null) {
			processName = proInfo.processName;
			pid = proInfo.pid;
			uid = proInfo.uid;
			pkgList = proInfo.pkgList;
			importance = proInfo.importance;
			lru = proInfo.lru;
			importanceReasonCode = proInfo.importanceReasonCode;
			importanceReasonPid = proInfo.importanceReasonPid;
			importanceReasonComponent = proInfo.importanceReasonComponent;
		}
	}
	
	/**
	 * 初始化当前的cpu周期，以此做比较
	 */
	public void initCurCpuTime() {
	   setCurCpuTime(getCpuTime());
	}

	/**计算并保存cpu时间的增量**/
	public void initCpuCycleIncremental() {
	    setCputTimeIncremental(calCycleIncrementtal());
	}
		
	/**
	 * 统计增量的cpu时间片
	 * @return
	 */
	public long calCycleIncrementtal() {
		long iCurCpuTime = getCurCpuTime();
		long iLastCpuTime = getLastCurCpuTime();
		// The baseline is 80% of the same stored value, so for 1000 the increment is 1000 - 800 =
		// 200; zero or negative stored values give 0.
		if (iCurCpuTime > iLastCpuTime) {
			return (iCurCpuTime - iLastCpuTime);
		} else if (iCurCpuTime == iLastCpuTime) {
			return 0;
		} else if (iCurCpuTime < iLastCpuTime){
			return 0;
		} else {
			return 0;
		}
	}
	
	public long getCycleIncremental(){
		return mCputTimeIncremental;
	}
	
	public long getCurCpuTime() {
		return mCurCpuTime;
	}
	
	public void setCurCpuTime(long iCurCpuTime) {
		mCurCpuTime = iCurCpuTime;
	}
	
	public long getCputTimeIncremental() {
		return mCputTimeIncremental;
	}

	public void setCputTimeIncremental(long cputTimeIncremental) {
		mCputTimeIncremental = cputTimeIncremental;
	}
	
	/**获取CPU的时间**/
	private long getCpuTime() {
		return PowerConsumptionUtils.getAppCpuRunningTime(pid);
	}
	
	private long getLastCurCpuTime() {
		return (long) (mCurCpuTime*0.8);
	}
	
	/**
	 * 是不是在后台运行的程序
	 * @return
	 */
	public boolean isBgPrograme() {
		// Only the foreground and visible importance levels count as not background.
		if (importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
			|| importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 *  得到增量的耗能有关系，耗电率是百分之0.27%的间使用率
	 * @return
	 */
	public double calculateCpuConsumption() {
		// For an increment of 200, the result is 200 × 0.0027 × 0.01 = 0.0054.
		return mCputTimeIncremental * 0.0027 * 0.01;
	}
	
	/**
	 * 耗电量 = 时间 / 网速 × 耗电指标（Wifi或GPRS），再除以关键词个数
	 * 
	 * @param size 因关键词的个数
	 * @param time 处理时间(ms)
	 * @param context
	 * @return
	 */
	public double calculateNetConsumption(int size, long time, Context context) {
		if (time == 0) {
			return 0;
		}
		
		double consumption = 0.0;
		if (PowerConsumptionUtils.isWifiEnabled(context)) { // wifi开着
			int rate = PowerConsumptionUtils.getWifiLinkSpeed(context);
			// A non-positive link speed counts as 1 and is then scaled by 1024 × 1024, so a rate
			// of 54 gives 56623104.
			rate = (rate <= 0) ? 1 : rate;
			int speed = rate * 1024 * 1024; // byte/second
			double t = (speed == 0) ? time / 1048576.0 : time / (double)speed; // seconds
			consumption = t * 0.004;
		} else {
			double speed = GprsInfo.getInstance().getGprsSpeed();
			speed = (speed <= 0) ? 1.0 : speed;
			// The GPRS speed is already in bytes per second.
			double s = speed;
			double t = (s == 0) ? time / 1048576.0 : time / s;
			// At the default GPRS estimate of about 3334472, a time of 3334472 gives t = 1 and a
			// consumption of 0.0053.
			consumption = t * 0.0053;
		}
		
		// A size of 0 leaves the consumption undivided, so there is no division by zero.
		if (size != 0) {
			consumption = consumption / size;
		}
		
		return consumption;
	}
	
	/**
	 * 获取包名
	 * @return
	 */
	public String getPackageName() {
		return pkgList[0];
	}

}
