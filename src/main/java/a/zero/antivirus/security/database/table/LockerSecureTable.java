/*
 * Describes a plain key/value table in which both columns are text.
 */
package a.zero.antivirus.security.database.table;

public class LockerSecureTable {

    public static final String TABLE_NAME = "applock_secure";

    public static final String KEY = "key";

    public static final String VALUE = "value";

    /**
     * Has no primary key or unique rule on key, so inserting an existing key adds another row, and
     * creation fails if the table exists.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME
            + " ("
            + KEY + " text, "
            + VALUE + " text"
            + ")";
}
