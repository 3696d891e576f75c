/*
 * Holds one app's package name and whether its notifications are intercepted, and maps it to and
 * from a row of the intercept table. Equality and hash use only the package name, so two instances
 * that differ only in the intercept flag count as the same app in sets and maps.
 */
package a.zero.antivirus.security.function.notification.notificationbox.data;

import a.zero.antivirus.security.util.ConvertUtils;

import android.content.ContentValues;
import android.database.Cursor;

public class NBApp {
    
    /**
     * Set only through setIsSystemApp; it is not read from a cursor, written to the table or
     * copied by cloneNBApp.
     */
    private boolean mFlagIsSystemApp = false;
    
    private String mPkgName;
    private boolean mIntercept;
    
    public static NBApp creatNBApp(Cursor cursor) {
        NBApp nbApp = new NBApp();
        nbApp.setPkgName(cursor.getString(cursor.getColumnIndex("package_name")));
        nbApp.setIntercept(ConvertUtils.string2boolean(cursor.getString(cursor.getColumnIndex("is_intercept"))));
        return nbApp;
    }
    
    public NBApp cloneNBApp() {
        NBApp nbApp = new NBApp();
        nbApp.setPkgName(getPkgName());
        nbApp.setIntercept(isIntercept());
        return nbApp;
    }
    
    public ContentValues convertToContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("package_name", getPkgName());
        // The flag is stored as the string "1" or "0".
        contentValues.put("is_intercept", isIntercept() ? "1" : "0");
        return contentValues;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof NBApp) {
            // The other instance must have a non-null package name.
            return ((NBApp) o).getPkgName().equals(getPkgName());
        }
        return false;
    }
    
    public String getPkgName() {
        return mPkgName;
    }

    @Override
    public int hashCode() {
        return getPkgName().hashCode();
    }
    
    public boolean isIntercept() {
        return mIntercept;
    }
    
    public boolean isSystemApp() {
        return mFlagIsSystemApp;
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    public void setIsSystemApp(boolean isSystemApp) {
        this.mFlagIsSystemApp = isSystemApp;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }
}
