/*
 * Records which components are locked in the applock_locker table through a DataProvider, keying
 * each row by the flattened ComponentName string. lockItem adds only strings not yet stored,
 * unlockItem deletes rows by exact string or by package, and queryLockerInfo parses the stored
 * strings back into ComponentName objects.
 */
package a.zero.antivirus.security.function.applock.database;

import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.database.DeletePamas;
import a.zero.antivirus.security.database.InsertParams;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class LockerDatabaseHelper {
  public static final String TAG = "jdoe AppLockDatabaseHelper";
  private DataProvider mHelper = null;

  public LockerDatabaseHelper(Context context, DataProvider helper) {
    mHelper = helper;
  }

  /**
   * True when the query returns at least one row; a null cursor or a read error counts as absent,
   * and a cursor once obtained is always closed.
   */
  private boolean checkExist(String sql) {
    boolean result = false;
    Cursor cursor = mHelper.rawQuery(sql);
    if (cursor != null) {
      try {
        if (cursor.moveToNext()) {
          result = true;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }
    return result;
  }

  // fallback for platforms without ComponentName.unflattenFromString
  private static ComponentName unflattenFromString(String str) {
    // Splits at the first '/'; no slash, or nothing after it, gives null. A class starting with
    // '.' is prefixed with the package, so "com.a/.Main" becomes class "com.a.Main".
    int sep = str.indexOf('/');
    if ((sep < 0) || (sep + 1 >= str.length())) {
      return null;
    }
    String pkg = str.substring(0, sep);
    String cls = str.substring(sep + 1);
    if ((cls.length() > 0) && (cls.charAt(0) == '.')) {
      cls = pkg + cls;
    }

    return new ComponentName(pkg, cls);
  }

  /**
   * Each item is checked against the stored rows one by one; existing ones are skipped and the
   * rest go in a single batch insert, which is skipped when that batch is empty.
   */
  public void lockItem(LockerItem... items) {
    ArrayList<InsertParams> ipList = new ArrayList<InsertParams>();
    for (LockerItem item : items) {
      if (checkExist("select * from applock_locker where componentname='"
          + item.componentName.flattenToString() + "'")) {
        continue;
      }
      ContentValues cv = new ContentValues();
      item.writeObject(cv, "applock_locker");
      ipList.add(new InsertParams("applock_locker", cv));
    }
    if (!ipList.isEmpty()) {
      mHelper.insert(ipList);
    }
  }

  public List<ComponentName> queryLockerInfo() {
    List<ComponentName> cnList = new ArrayList<ComponentName>();
    Cursor cursor = mHelper.query("applock_locker", null, null, null, null);
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          String temp = cursor.getString(cursor.getColumnIndex("componentname"));
          ComponentName cn;
          try {
            // Platforms without this method throw NoSuchMethodError, which switches to the local
            // parser; rows that parse to null are dropped.
            cn = ComponentName.unflattenFromString(temp);
          } catch (NoSuchMethodError e) {
            cn = unflattenFromString(temp);
          }
          if (cn != null) {
            cnList.add(cn);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }
    // Returns null rather than an empty list when nothing parsed.
    return cnList.isEmpty() ? null : cnList;
  }

  public void unlockItem(LockerItem... items) {
    ArrayList<DeletePamas> dpList = new ArrayList<DeletePamas>();
    for (LockerItem item : items) {
      dpList
          .add(new DeletePamas("applock_locker", "componentname=?", new String[] { item.componentName
              .flattenToString() }));
    }
    if (!dpList.isEmpty()) {
      mHelper.delete(dpList);
    }
  }

  public void unlockItem(String packageName) {
    // The LIKE pattern matches any stored string containing the package name followed by '/',
    // removing all components of that package.
    mHelper.exec("delete from applock_locker where componentname like '%" + packageName + "/%'");
  }
}
