/*
 * Stores records of captured photos in anti_peep_table, each row holding a package name, a
 * creation time and a bare file name taken from the photo's path. Inserts and deletes go straight
 * to the shared BaseDatabaseHelper. Every DatabaseException is printed and swallowed, so callers
 * never see a failure. initAntiPeepBean reads all stored rows and uses them to fill in package
 * names on beans built from files, dropping beans that have no matching row.
 */
package a.zero.antivirus.security.function.applock.model.dao;

import a.zero.antivirus.security.database.BaseDatabaseHelper;
import a.zero.antivirus.security.database.DatabaseException;
import a.zero.antivirus.security.database.UpdatePamas;
import a.zero.antivirus.security.database.table.AntiPeepTable;
import a.zero.antivirus.security.function.applock.model.bean.AntiPeepBean;
import a.zero.antivirus.security.util.file.FileUtil;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 防偷窥数据存储
 *
 */

public class AntiPeepDao {
    private BaseDatabaseHelper mDBHelper;

    public AntiPeepDao(BaseDatabaseHelper dbHelper) {
        mDBHelper = dbHelper;
    }

    public void insertPeep(AntiPeepBean bean) {
        ContentValues values = new ContentValues();
        values.put("pkg_name", bean.getPackageName());
        values.put("create_time", bean.getCreateTime());
        // Only the name part of the path is stored, and the lookups elsewhere in this class match
        // on that name rather than on the full path.
        values.put("file_name", FileUtil.getNameFromFilepath(bean.getPath()));
        try {
            mDBHelper.insert("anti_peep_table", values);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    public void deletePeep(AntiPeepBean bean) {
        try {
            // Every row sharing this create_time is removed, so two photos with the same timestamp
            // are deleted together.
            mDBHelper.delete("anti_peep_table", "create_time=?", new String[]{bean.getCreateTime() + ""});
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    public void deleteAllPeep() {
        try {
            mDBHelper.delete("anti_peep_table", null, null);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新已拍照片当前路径信息
     */
    public void updatePeepPath(List<AntiPeepBean> beanList) {
        // Writes each bean's create_time into the rows whose file_name equals that bean's file
        // name, and hands all the updates to the helper in one call.
        List<UpdatePamas> updatePamas = new ArrayList<>();
        for (AntiPeepBean b : beanList) {
            ContentValues values = new ContentValues();
            values.put("create_time", b.getCreateTime());
            String fileName = FileUtil.getNameFromFilepath(b.getPath());
            // Single quotes are doubled, so a name such as it's.jpg becomes file_name='it''s.jpg'
            // in the where clause.
            updatePamas.add(new UpdatePamas("anti_peep_table", values, "file_name='"
                + (fileName == null ? null : fileName.replace("'", "''")) + "'"));
        }
        try {
            mDBHelper.update(updatePamas);
        } catch (DatabaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化照片信息(添加包名)
     */
    public void initAntiPeepBean(List<AntiPeepBean> beanList) {
        // 数据库中所有照片记录
        List<AntiPeepBean> allDatas = new ArrayList<>();
        Cursor cursor = null;
        try {
            // If the query throws, the exception is printed and allDatas stays empty, so the loop
            // below then removes every bean.
            cursor = mDBHelper.query("anti_peep_table", null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    allDatas.add(AntiPeepTable.parseFromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Removal goes through the iterator so beanList can shrink during the loop without a
        // ConcurrentModificationException.
        for (Iterator<AntiPeepBean> it = beanList.iterator(); it.hasNext();) {
            AntiPeepBean b = it.next();
            String fileName = FileUtil.getName(b.getPath());
            // Beans whose path yields an empty name are removed outright.
            if (TextUtils.isEmpty(fileName)) {
                it.remove();
                continue;
            }
            boolean isExist = false;
            for (AntiPeepBean bta : allDatas) {
                // A bean is kept only when a stored row has the same create_time and its parsed
                // path equals the bean's file name, and the first such row supplies the package
                // name.
                if (b.getCreateTime() == bta.getCreateTime() && fileName.equals(bta.getPath())) {
                    b.setPackageName(bta.getPackageName());
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                it.remove();
            }
        }
    }
}
