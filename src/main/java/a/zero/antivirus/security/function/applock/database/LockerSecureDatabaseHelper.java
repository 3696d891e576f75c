/*
 * Keeps key/value pairs in the applock_secure table through a DataProvider. querySecure reads the
 * value column of the first row with a given key, and updateSecure writes the password and email
 * pairs, inserting when no value is stored and updating only when the stored value differs.
 */
package a.zero.antivirus.security.function.applock.database;

import a.zero.antivirus.security.database.DataProvider;
import a.zero.antivirus.security.database.InsertParams;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

public class LockerSecureDatabaseHelper {
  public static final String TAG = "jdoe LockerSecureDatabaseHelper";
  private DataProvider mHelper = null;

  public LockerSecureDatabaseHelper(Context context, DataProvider helper) {
    mHelper = helper;
  }

  /**
   * Returns null when no row matches, the cursor is null or reading fails.
   */
  public String querySecure(String key) {
    String result = null;
    Cursor cursor =
        mHelper.query("applock_secure", null, "key='" + key + "'", null, null);
    if (cursor != null) {
      try {
        if (cursor.moveToNext()) {
          result = cursor.getString(cursor.getColumnIndex("value"));
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        cursor.close();
      }
    }
    return result;
  }

  public void updateSecure(String passwordKey, String passwordValue, String emailKey,
      String emailValue) {
    try {
      // The password is written before the email; an exception from either is printed and
      // swallowed, so a failure on the password skips the email.
      updateSecure(passwordKey, passwordValue);
      updateSecure(emailKey, emailValue);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void updateSecure(String passwordKey, String passwordValue) {
    String value = querySecure(passwordKey);
    ContentValues cv = new ContentValues();
    cv.put("key", passwordKey);
    cv.put("value", passwordValue);
    if (TextUtils.isEmpty(value)) {
      InsertParams ip = new InsertParams("applock_secure", cv);
      mHelper.insert(ip);
    } else {
      if (!passwordValue.equals(value)) {
        mHelper.update("applock_secure", cv, "key=?", new String[] { passwordKey });
      }
    }
  }
}
