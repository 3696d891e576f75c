/*
 * Names a one-column table that lists component name strings.
 */
package a.zero.antivirus.security.database.table;

public class LockerTable {

    public static final String TABLE_NAME = "applock_locker";

    public static final String COMPONENTNAME = "componentname";

    /**
     * Runs only when the table is absent, since it has no IF NOT EXISTS, and nothing stops the
     * same name from being stored twice.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME
            + " ("
            + COMPONENTNAME + " text"
            + ")";
}
