/*
 * Reads CPU temperature from sysfs and CPU time from procfs. getCpuTemp walks a fixed list of
 * sensor files in order through TempPath, parses each one with the path overload, and returns the
 * first reading that TemperatureState accepts. getAppCpuTime and getCpuTime read clock-tick
 * counters from /proc/<pid>/stat and /proc/stat, and getSysCollectCpuUseTime sums per-process
 * times by package name for the running processes that ActivityManager reports.
 */
package a.zero.antivirus.security.util;

import a.zero.antivirus.security.function.cpu.bean.Temperature;
import a.zero.antivirus.security.function.cpu.bean.TemperatureState;
import a.zero.antivirus.security.function.cpu.bean.TemperatureUnit;
import a.zero.antivirus.security.util.file.FileUtil;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CpuUtils {

    /**
     * Returned when no sensor gives a usable reading; the path overload also returns -1 on
     * failure.
     */
    public static final int NOT_AVAILABLE_TEMP = -1;

    /**
     * 获取CPU温度
     *
     * @return 获取CPU温度, 获取失败返回-1
     */
    public static int getCpuTemp() {
        int result = NOT_AVAILABLE_TEMP;

        TempPath tempPath = new TempPath();
        tempPath.reset();

        // One Temperature object is reused for every candidate and only its value changes, so the
        // Celsius unit applies to each reading.
        Temperature temperature = new Temperature(NOT_AVAILABLE_TEMP, TemperatureUnit.Celsius);
        int temp = NOT_AVAILABLE_TEMP;

        while (tempPath.hasNext()) {
            String path = tempPath.getNext();

            temp = getCpuTemp(path);

            temperature.setValue(temp);
            // A failed read returns -1 and is checked like any other reading; the first value that
            // is accepted ends the search.
            if (TemperatureState.isTemperatureValid(temperature)) {
                result = temp;
                break;
            }
        }

        return result;
    }

    /**
     * A cursor over fourteen candidate sensor files, read through hasNext and getNext; their order
     * sets the priority.
     */
    private static class TempPath {
        private final int mLength = 14;
        private String[] mCpuTemp = new String[mLength];
        private int mIndex;

        public TempPath() {
            mCpuTemp[0] = "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp";
            mCpuTemp[1] = "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp";
            mCpuTemp[2] = "/sys/class/thermal/thermal_zone1/temp";
            mCpuTemp[3] = "/sys/class/i2c-adapter/i2c-4/4-004c/temperature";
            mCpuTemp[4] = "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature";
            mCpuTemp[5] = "/sys/devices/platform/omap/omap_temp_sensor.0/temperature";
            mCpuTemp[6] = "/sys/devices/platform/tegra_tmon/temp1_input";
            mCpuTemp[7] = "/sys/kernel/debug/tegra_thermal/temp_tj";
            mCpuTemp[8] = "/sys/devices/platform/s5p-tmu/temperature";

            mCpuTemp[9] = "/sys/class/thermal/thermal_zone0/temp";
            mCpuTemp[10] = "/sys/devices/virtual/thermal/thermal_zone0/temp";
            mCpuTemp[11] = "/sys/class/hwmon/hwmon0/device/temp1_input";
            mCpuTemp[12] = "/sys/devices/virtual/thermal/thermal_zone1/temp";
            mCpuTemp[13] = "/sys/devices/platform/s5p-tmu/curr_temp";
        }

        public String getNext() {
            // Past the end the index still advances before the throw, so hasNext stays false.
            if (mIndex >= mLength) {
                mIndex++;
                throw new IndexOutOfBoundsException();
            }

            return mCpuTemp[mIndex++];
        }

        public boolean hasNext() {
            return mIndex < mLength;
        }

        public void reset() {
            mIndex = 0;
        }
    }

    /**
     * Parses one sensor file: a single token above 100 is taken as thousandths of a degree, and
     * any other single token as degrees; when there are several tokens, the second one is used. A
     * missing file or an unparsable number gives -1.
     */
    public static int getCpuTemp(String path) {
        try {
            String[] splitResults;
            String temperatureResult;

            temperatureResult = FileUtil.readFileToString(path);
            if (temperatureResult != null) {
                // String.split drops trailing empty tokens, so a value followed only by a newline
                // still yields one token.
                splitResults = temperatureResult.split("\\s");
                if (splitResults != null) {
                    if (splitResults.length == 1) {
                        if (Float.parseFloat(splitResults[0]) > 100) {
                            // The cast binds before the division, so integer division applies:
                            // "45600" becomes 45600 / 1000 = 45.
                            return (int) Float.parseFloat(splitResults[0]) / 1000;
                        } else {
                            return (int) Float.parseFloat(splitResults[0]);
                        }
                    } else {
                        return (int) Float.parseFloat(splitResults[1]);
                    }
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * get cpu time for application
     */
    public static long getAppCpuTime(int pid) {
        // 获取应用占用的CPU时间
        String[] cpuInfos = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String load = reader.readLine();
            cpuInfos = load.split(" ");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stays 0 when the stat file cannot be read, for example after the process has exited.
        long appCpuTime = 0;
        if (cpuInfos != null) {
            // Fields 13 and 14 of the stat line are utime and stime, counted in clock ticks.
            appCpuTime = Long.parseLong(cpuInfos[13])
                    + Long.parseLong(cpuInfos[14]);
        }
        return appCpuTime;
    }

    /**
     * Sums the aggregate counters on the first line of /proc/stat; when totol is false the idle
     * counter is subtracted, which leaves busy time.
     */
    public static long getCpuTime(boolean totol) {
        String[] cpuInfos = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/stat")), 1000);
            String load = reader.readLine();
            cpuInfos = load.split(" ");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long totalCpuTime = 0;
        if (cpuInfos != null) {
            int len = cpuInfos.length;
            //第一个元素是cpu，不需要
            for (int i = 2; i < len; i++) {
                totalCpuTime += Long.parseLong(cpuInfos[i]);
            }
        }
        if (!totol) {
            long idleTime = 0;
            if (cpuInfos != null) {
                // Index 5 is the fourth counter, idle, after user, nice and system; the loop
                // covers just that one field.
                for (int i = 5; i <= 5; i++) {
                    idleTime += Long.parseLong(cpuInfos[i]);
                }
                totalCpuTime -= idleTime;
            }
        }
        return totalCpuTime;
    }

    /**
     * 获取系统收集的所有app cpu 使用情况
     */
    public static Map<String, Long> getSysCollectCpuUseTime(Context context) {
        Map<String, Long> processUseCpu = new HashMap<>();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return processUseCpu;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process == null) {
                continue;
            }
            int pid = process.pid;
            // Only the first package of each process is used, and processes that share a package
            // have their times added together below.
            String packageName = process.pkgList[0];
            long cpuTime = getAppCpuTime(pid);
            if (processUseCpu.containsKey(packageName)) {
                long time = processUseCpu.get(packageName);
                processUseCpu.put(packageName, time + cpuTime);
            } else {
                processUseCpu.put(packageName, cpuTime);
            }
        }
        return processUseCpu;
    }

}
