/*
 * Names a two-column table that links a numeric scene id to a component name string.
 */
package a.zero.antivirus.security.database.table;

public class LockerSceneItemTable {

    public static final String TABLE_NAME = "applock_sense_item";

    public static final String SCENE_ID = "scene_id";

    public static final String COMPONENTNAME = "componentname";

    /**
     * Has no IF NOT EXISTS, so it fails if the table already exists. With no key, the same pair
     * can be stored twice.
     */
    public static final String CREATE_TABLE = "create table " + TABLE_NAME
            + " ("
            + SCENE_ID + " numeric,"
            + COMPONENTNAME + " text"
            + ")";
}
