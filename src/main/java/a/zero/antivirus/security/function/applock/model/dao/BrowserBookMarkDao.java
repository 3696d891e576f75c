/*
 * Keeps browser bookmarks in browser_bookmark_table, one row per save with title, icon location
 * and URL. Icon bitmaps are kept as PNG files under SecurityEnv.BOOKMARK_DIR, named by the MD5 of
 * the URL. addBookMark resolves the icon first and then inserts the row: it reuses an existing
 * file, writes a new one, or falls back to the KEY_BROWSER_ICON_DEFAULT marker. Deletion and
 * lookup both match on web_url, and getAllBookmarks returns rows newest first. addBookMark inserts
 * without checking, so callers are expected to call isBookmarkExist first.
 */
package a.zero.antivirus.security.function.applock.model.dao;

import a.zero.antivirus.security.application.SecurityEnv;
import a.zero.antivirus.security.database.BaseDatabaseHelper;
import a.zero.antivirus.security.database.DatabaseException;
import a.zero.antivirus.security.function.browser.bookmark.BookMarkBean;
import a.zero.antivirus.security.util.MD5Util;
import a.zero.antivirus.security.util.log.Loger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrowserBookMarkDao {
    /**
     * Written into icon_add in place of a file path when no bitmap was available, so icon_add
     * holds either a file path or this marker.
     */
    public static final String KEY_BROWSER_ICON_DEFAULT = "key_browser_icon_default";
    private BaseDatabaseHelper mDBHelper;
    public BrowserBookMarkDao(BaseDatabaseHelper dbHelper) {
        mDBHelper = dbHelper;
    }
    /**
     * 保存书签bitmap
     */
    public static void saveImageFile(Bitmap bitmap, String filePath, String name) {
        File dir = new File(filePath);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // stream fails and that IOException is printed below.
            dir.mkdirs();
        }
        File file = new File(dir , name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(null != fos){
                try {
                    // Flush and close run in finally so the stream is released even when writing
                    // fails.
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * 加添书签到数据库 需先判断是否已存在
     * @return 保存成功返回true
     */
    public boolean addBookMark(BookMarkBean bookMarkBean){
        boolean success = true;

        // The icon name is the MD5 of the URL, so all saves of one URL share one icon file, and
        // later saves find it already present.
        String fileName = MD5Util.md5(bookMarkBean.getmUrl());
        File iconFile = new File(SecurityEnv.BOOKMARK_DIR, fileName);
        // An existing icon file is reused as is, and the bean's bitmap is not written again.
        if(iconFile.exists()){
            bookMarkBean.setmIconAdd(iconFile.getPath());
            Loger.i("SAFE_BROWSER", "书签图标已存在");
        } else {
            if(null!=bookMarkBean.getmIconBitmap()){
                saveImageFile(bookMarkBean.getmIconBitmap(), iconFile.getParent(), iconFile.getName());
                bookMarkBean.setmIconAdd(iconFile.getPath());
                Loger.i("SAFE_BROWSER", "已取得书签图标，保存");
            } else {
                bookMarkBean.setmIconAdd(KEY_BROWSER_ICON_DEFAULT);
                Loger.i("SAFE_BROWSER", "未取得书签图标，保存默认图标路径标志");
            }
        }
        try {
            ContentValues values = new ContentValues();
            values.put("title", bookMarkBean.getmTitle());
            values.put("icon_add",bookMarkBean.getmIconAdd());
            values.put("web_url", bookMarkBean.getmUrl());

            mDBHelper.insert("browser_bookmark_table", values);
            Loger.i("SAFE_BROWSER", "执行保存书签，" +
                        "title=" + bookMarkBean.getmTitle() + "\n" +
                        "icon_add=" + bookMarkBean.getmIconAdd() + "\n" +
                        "Address=" + bookMarkBean.getmUrl());
        } catch (DatabaseException e) {
            e.printStackTrace();
            // Only a database failure makes the result false; a failed icon write is printed but
            // still leaves success true.
            success = false;
        }
        return success;
    }

    /**
     * 从数据库删除指定书签
     */
    public boolean deleteBookMark(BookMarkBean bookMarkBean){
        boolean success = false;
        // Returns false without touching the table when no row has this URL; otherwise every row
        // with that URL is removed.
        if(isBookmarkExist(bookMarkBean.getmUrl())){
            success = true;
            try {
                mDBHelper.delete("browser_bookmark_table", "web_url=?", new String[]{bookMarkBean.getmUrl()});
                Loger.i("SAFE_BROWSER", "执行删除");
            } catch (DatabaseException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    public List<BookMarkBean> getAllBookmarks(){
        List<BookMarkBean> allBookmarks = new ArrayList<BookMarkBean>();

        // Ordering by _id descending lists the most recently inserted bookmarks first.
        Cursor cursor = mDBHelper.query("browser_bookmark_table", null, null, null, "_id desc");
        if(cursor != null){
            try {
                if (cursor.moveToFirst()) {
                    do {
                        BookMarkBean bookmark = new BookMarkBean();
                        bookmark.setmTitle(cursor.getString(cursor
                                .getColumnIndex("title")));
                        bookmark.setmIconAdd(cursor.getString(cursor
                                .getColumnIndex("icon_add")));
                        bookmark.setmUrl(cursor.getString(cursor
                                .getColumnIndex("web_url")));
                        allBookmarks.add(bookmark);
                    } while (cursor.moveToNext());
                }
            } catch (SQLException e) {
                // A SQLException during the read is logged, and the bookmarks read so far are
                // still returned.
                Loger.i("SAFE_BROWSER", "获取所有书签出错：" + e.getMessage());
            } finally {
                cursor.close();
            }
        }
        return allBookmarks;
    }

    public boolean isBookmarkExist(String webAddress) {
        boolean found = false;
        Cursor cursor = mDBHelper.query("browser_bookmark_table", null, "web_url=?", new String[] { webAddress}, null);
        if (cursor != null) {
            try {
                // moveToFirst is true when at least one row matches, so duplicate rows still give
                // a single true.
                found = cursor.moveToFirst();
            } catch (SQLException e) {
                Loger.i("SAFE_BROWSER", "判断书签是否存在数据库出错：" + e.getMessage());
            } finally {
                cursor.close();
            }
        }
        return found;
    }
}
