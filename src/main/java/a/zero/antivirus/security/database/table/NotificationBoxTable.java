/*
 * Names the table that stores posted notifications, with their id, tag, key, package, title, text,
 * image and post time, plus a checked flag. It also holds the statement that creates the table if
 * it is missing.
 */
package a.zero.antivirus.security.database.table;

public class NotificationBoxTable {

    public static final String TABLE_NAME = "notification_box_table";

    public static final String ID = "_id";

    /**
     * Together with the tag, it forms the unique key that decides when a new row replaces an old
     * one.
     */
    public static final String NOTIFICATION_ID = "notification_id";

    public static final String NOTIFICATION_TAG = "notification_tag";

    /**
     * Stored as text and not part of the unique key, so two rows may share it.
     */
    public static final String NOTIFICATION_KEY = "notification_key";

    public static final String PACKAGE_NAME = "package_name";

    public static final String TITLE = "title";

    public static final String CONTENT_TEXT = "content_text";

    public static final String IMAGE_PATH = "image_path";

    /**
     * Kept alongside IMAGE_PATH, so an image can come from a file path or from a resource id.
     */
    public static final String IMAGE_RES_ID = "image_res_id";

    /**
     * Declared INTEGER, so long millisecond times are stored exactly.
     */
    public static final String POST_TIME = "post_time";

    /**
     * Declared TEXT, so any flag written here is read back as a string.
     */
    public static final String CHECKED = "checked";

    /**
     * An insert with the same notification_id and notification_tag as a stored row replaces that
     * row, even when the package differs, since the package is not part of the key. SQLite treats
     * NULLs in a UNIQUE key as distinct, so for example two rows with id 5 and a null tag never
     * conflict and both stay.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + NOTIFICATION_ID + " INTEGER,"
            + NOTIFICATION_TAG + " TEXT,"
            + NOTIFICATION_KEY + " TEXT,"
            + PACKAGE_NAME + " TEXT,"
            + TITLE + " TEXT,"
            + CONTENT_TEXT + " TEXT,"
            + IMAGE_PATH + " TEXT,"
            + IMAGE_RES_ID + " INTEGER,"
            + POST_TIME + " INTEGER,"
            + CHECKED + " TEXT,"
            + "UNIQUE (" + NOTIFICATION_ID + "," + NOTIFICATION_TAG + ") ON CONFLICT REPLACE"// 列插入冲突 new 替换 old
            + ")";
}
