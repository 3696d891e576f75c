package a.zero.antivirus.security.database;

import android.provider.BaseColumns;

/**
 * Marks a class that describes one table of the app's database; _ID is the row id column.
 */
public interface ITable extends BaseColumns {
}
