/*
 * Holds the table name and the url, type and desc column names for the malicious-URL table.
 */
package a.zero.antivirus.security.function.safebrowse;

import a.zero.antivirus.security.database.ITable;

/**
 * Malicious Table
 */
public class MaliciousTable implements ITable {

    public static final String TABLE_NAME = "malicious_table";

    public static final String MALICIOUS_URL = "url";
    public static final String MALICIOUS_TYPE = "type";
    public static final String MALICIOUS_DESC = "desc";

}
