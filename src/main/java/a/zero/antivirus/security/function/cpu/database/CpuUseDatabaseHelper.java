/*
 * Tracks per-package CPU timing in the cpu_use table: a mark time plus running and total times. A
 * single shared instance wraps one DatabaseHelper. setMarkTime reads the stored package names,
 * updates mark_time for packages already present and inserts new ones with zero running and total
 * times. updateRunningAndTotalTime then writes those times for each package by name, and
 * resetMarkTime sets every stored mark_time to 0. Database errors are printed and swallowed.
 */
package a.zero.antivirus.security.function.cpu.database;

import a.zero.antivirus.security.database.DatabaseException;
import a.zero.antivirus.security.database.DatabaseHelper;
import a.zero.antivirus.security.database.InsertParams;
import a.zero.antivirus.security.database.UpdatePamas;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CpuUseDatabaseHelper {

    private static final String TAG = "CpuUseDatabaseHelper";

    private static CpuUseDatabaseHelper sInstance;
    private DatabaseHelper mHelper;

    private CpuUseDatabaseHelper(Context context) {
        mHelper = new DatabaseHelper(context);
    }

    /**
     * Creates the instance lazily on the first call. The Context passed that first time is the one
     * used; Context arguments on later calls are ignored.
     */
    public static CpuUseDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CpuUseDatabaseHelper(context);
        }
        return sInstance;
    }

    /**
     * Returns null when the helper gives no cursor or when an error occurs before the list is
     * created. An error while rows are being read leaves a partial list. setMarkTime treats null
     * as no stored rows.
     */
    public List<AppCpuUseBean> querry() {
        long startTime = System.currentTimeMillis();
        List<AppCpuUseBean> list = null;
        Cursor cursor = null;
        try {
            cursor = mHelper.query("cpu_use", null, null, null, null);
            if (cursor != null) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String pkgName = cursor.getString(cursor.getColumnIndex("package_name"));
                    long markTime = cursor.getLong(cursor.getColumnIndex("mark_time"));
                    long runningTime = cursor.getLong(cursor.getColumnIndex("running_time"));
                    long totalTime = cursor.getLong(cursor.getColumnIndex("total_time"));
                    AppCpuUseBean useBean = new AppCpuUseBean(pkgName, markTime, runningTime, totalTime);
                    list.add(useBean);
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

    public void resetMarkTime(){
        try {
            mHelper.exec("update cpu_use set mark_time=0");
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    public void setMarkTime(List<AppCpuUseBean> curCpuUseBeanList) {
        List<AppCpuUseBean> dataList = querry();

        // Membership is decided against the stored rows only, so two beans for the same new
        // package both land in the insert list.
        Set<String> pkgSet = new HashSet<>();

        if (dataList != null) {
            for (AppCpuUseBean bean : dataList) {
                pkgSet.add(bean.getPkgName());
            }
        }

        List<AppCpuUseBean> updateBeanList = new ArrayList<>();
        List<AppCpuUseBean> insertBeanList = new ArrayList<>();

        for (AppCpuUseBean bean : curCpuUseBeanList) {
            if (pkgSet.contains(bean.getPkgName())) {//更新
                updateBeanList.add(bean);
            } else {//插入
                insertBeanList.add(bean);
            }
        }

        //update
        List<UpdatePamas> updataList = new ArrayList<>();
        for (AppCpuUseBean bean : updateBeanList) {
            ContentValues values = new ContentValues();
            values.put("mark_time", bean.getMarkTime());
            UpdatePamas updatePamas = new UpdatePamas("cpu_use", values, "package_name='" + bean.getPkgName() + "'");
            updataList.add(updatePamas);
        }
        // Update and insert failures are caught separately, so a failed update does not stop the
        // inserts.
        try {
            mHelper.update(updataList);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }

        //insert
        List<InsertParams> insertList = new ArrayList<>();
        for (AppCpuUseBean bean : insertBeanList) {
            ContentValues values = new ContentValues();
            values.put("package_name", bean.getPkgName());
            values.put("mark_time", bean.getMarkTime());
            // New packages start with zero running and total time; in this class only
            // updateRunningAndTotalTime changes them later.
            values.put("running_time", 0);
            values.put("total_time",0);
            InsertParams insertParams = new InsertParams("cpu_use", values);
            insertList.add(insertParams);
        }

        try {
            mHelper.insert(insertList);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each bean becomes an update matched on package_name, so a package with no stored row changes
     * nothing. All updates are sent in one call.
     */
    public void updateRunningAndTotalTime (List<AppCpuUseBean> list){
        try {
            List<UpdatePamas> updataList = new ArrayList<>();
            for(AppCpuUseBean useBean:list)
            {
                ContentValues values = new ContentValues();
                values.put("running_time", useBean.getRunningTime());
                values.put("total_time", useBean.getTotalTime());
                UpdatePamas updatePamas = new UpdatePamas("cpu_use", values, "package_name='" + useBean.getPkgName() + "'");
                updataList.add(updatePamas);
            }

            mHelper.update(updataList);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }



}
