/*
 * Untyped get and set over the default SharedPreferences, dispatching on the runtime class of the
 * default or the value, so callers need one method per direction.
 */
package a.zero.antivirus.security.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One value in the default preferences, typed by the default (or the value) given.
 */
public class PreferenceUtil {

	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The default picks the typed getter; a stored value of another type makes that getter
		// throw ClassCastException, for example an int key read with a Long default.
		if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		} else if (defValue instanceof String) {
			return sp.getString(key, (String) defValue);
		}
		// A null or unsupported default returns whatever is stored under the key, of any type.
		return sp.getAll().containsKey(key) ? sp.getAll().get(key) : defValue;
	}

	public static void setData(Context context, String key, Object value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value == null) {
			// Null removes the key instead of storing anything.
			editor.remove(key);
		} else {
			// Any other object is stored through toString, so reading it back needs a String
			// default.
			editor.putString(key, value.toString());
		}
		editor.apply();
	}
}
