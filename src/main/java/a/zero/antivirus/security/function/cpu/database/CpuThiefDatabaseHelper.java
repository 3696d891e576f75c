/*
 * Maintains a running average of CPU usage per package in the cpu_thief table, through a
 * DataProvider supplied by the caller. setData first loads the stored rows into a map keyed by
 * package. For each new sample it then combines the sample with the stored average and record
 * count, and inserts a row with the new average and count. getData returns all rows with their
 * counts, highest usage first, and clearData deletes them all. Read errors are printed and leave
 * an empty or partial result.
 */
package a.zero.antivirus.security.function.cpu.database;

import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.database.InsertParams;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CpuThiefDatabaseHelper {

    private static final String TAG = "CpuThiefDatabaseHelper";

    private DataProvider mHelper;

    public CpuThiefDatabaseHelper(Context context,DataProvider dataProvider) {
        mHelper = dataProvider;
    }

    /**
     * With no earlier record the sample is taken as is. Otherwise the average is weighted by the
     * old count, e.g. old 10 over 3 samples plus 20 gives (30+20)/4 = 12.
     */
    private int getCpuUseAvg(int curCpuUse, AppCpuUseBean bean){

        if(bean == null)
        {
            return curCpuUse;
        }

        int old = bean.getCpuUsagePercentage();
        int count = bean.getRecordCount();

        // Integer division truncates, e.g. old 10 over 2 samples plus 11 gives 31/3 = 10.
        int avg = (old * count + curCpuUse) / (count + 1);
        return avg;
    }

    /**
     * Returns the count after this sample: 1 for a package with no stored row, otherwise the
     * stored count plus one. This matches the count + 1 divisor in getCpuUseAvg.
     */
    private int getRecordCount (AppCpuUseBean bean){
        if(bean == null)
        {
            return 1;
        }

        return bean.getRecordCount() + 1;
    }

    /**
     * Reads the same rows as getData but keys them by package name. If a package has more than one
     * row, the later row in descending usage order (the one with the lower usage) overwrites the
     * earlier one in the map.
     */
    private Map<String, AppCpuUseBean> getDataMap() {

        Map<String, AppCpuUseBean> map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = mHelper.query("cpu_thief", null, null, null, "cpu_usage desc");
            if (cursor != null) {
                //最耗电应用
                while (cursor.moveToNext()) {
                    String pkgName = cursor.getString(cursor.getColumnIndex("package_name"));
                    int cpuUsg = cursor.getInt(cursor.getColumnIndex("cpu_usage"));
                    int count = cursor.getInt(cursor.getColumnIndex("cpu_record_count"));

                    AppCpuUseBean cpuUseBean = new AppCpuUseBean();

                    cpuUseBean.setPkgName(pkgName);
                    cpuUseBean.setCpuUsagePercentage(cpuUsg);
                    cpuUseBean.setRecordCount(count);

                    map.put(pkgName, cpuUseBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

    public void clearData() {
        mHelper.exec("delete from cpu_thief");
    }

    /**
     * Unlike getDataMap, keeps every row in descending usage order, including repeated packages.
     */
    public List<AppCpuUseBean> getData (){

        List<AppCpuUseBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mHelper.query("cpu_thief", null, null, null, "cpu_usage desc");
            if (cursor != null) {
                //最耗电应用
                while (cursor.moveToNext()) {
                    String pkgName = cursor.getString(cursor.getColumnIndex("package_name"));
                    int cpuUsg = cursor.getInt(cursor.getColumnIndex("cpu_usage"));
                    int count = cursor.getInt(cursor.getColumnIndex("cpu_record_count"));

                    AppCpuUseBean cpuUseBean = new AppCpuUseBean();

                    cpuUseBean.setPkgName(pkgName);
                    cpuUseBean.setCpuUsagePercentage(cpuUsg);
                    cpuUseBean.setRecordCount(count);

                    list.add(cpuUseBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public void setData (Map<String,Integer> map){

        // Each input entry yields exactly one insert. A package not found in this stored map gets
        // its sample as the average and a count of 1.
        Map<String,AppCpuUseBean> srcDataMap = getDataMap();

        List<InsertParams> updataList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            ContentValues values = new ContentValues();

            String pkgName = entry.getKey();
            int cpuUse = entry.getValue();

            AppCpuUseBean defaultCpuBean = srcDataMap.get(pkgName);

            int newCpuUse = getCpuUseAvg(cpuUse,defaultCpuBean);

            values.put("package_name",pkgName);
            values.put("cpu_usage",newCpuUse);
            values.put("cpu_record_count",getRecordCount(defaultCpuBean));
            Loger.d(TAG,pkgName + " | " + newCpuUse + "% | " + getRecordCount(defaultCpuBean));

            InsertParams insertParams = new InsertParams("cpu_thief",values);
            updataList.add(insertParams);
        }

        // All rows go to the provider in a single insert call after the loop; an empty input map
        // gives an empty list.
        mHelper.insert(updataList);
    }
}
