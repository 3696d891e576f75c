/*
 * Keeps a per-package CPU usage figure in the cpu_problem table through a DatabaseHelper. setData
 * adds one row per map entry, getData reads every row back as AppCpuUseBean objects with the
 * highest usage first, and clearData deletes all rows. setData only inserts and never removes
 * earlier rows, so rows build up until clearData runs. Database errors are printed and swallowed,
 * so callers get no failure signal.
 */
package a.zero.antivirus.security.function.cpu.database;

import a.zero.antivirus.security.database.DatabaseException;
import a.zero.antivirus.security.database.DatabaseHelper;
import a.zero.antivirus.security.database.InsertParams;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CpuProblemDatabaseHelper {

    private static final String TAG = "CpuUseDatabaseHelper";

    private DatabaseHelper mHelper;

    public CpuProblemDatabaseHelper(Context context) {
        mHelper = new DatabaseHelper(context);
    }

    public void clearData() {
        try {
            mHelper.exec("delete from cpu_problem");
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds beans that hold only the package name and usage. On any error it returns the rows
     * read so far, so the result is never null but may be partial or empty. The cursor is closed
     * in the finally block on every path.
     */
    public List<AppCpuUseBean> getData (){

        List<AppCpuUseBean> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mHelper.query("cpu_problem", null, null, null, "cpu_usage desc");
            if (cursor != null) {
                //最耗电应用
                while (cursor.moveToNext()) {
                    String pkgName = cursor.getString(cursor.getColumnIndex("package_name"));
                    int cpuAcg = cursor.getInt(cursor.getColumnIndex("cpu_usage"));
                    AppCpuUseBean cpuUseBean = new AppCpuUseBean();
                    cpuUseBean.setPkgName(pkgName);
                    cpuUseBean.setCpuUsagePercentage(cpuAcg);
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
        // The map key becomes package_name and the value becomes cpu_usage. All rows are gathered
        // first and passed to the helper in a single insert call.
        List<InsertParams> updataList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("package_name",entry.getKey());
            values.put("cpu_usage",entry.getValue());
            InsertParams insertParams = new InsertParams("cpu_problem",values);
            updataList.add(insertParams);
        }

        try {
            mHelper.insert(updataList);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }


}
