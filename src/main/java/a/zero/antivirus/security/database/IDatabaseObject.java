/*
 * Contract for beans that read themselves from a Cursor and write themselves into ContentValues,
 * each given a prefix string.
 */
package a.zero.antivirus.security.database;

import android.content.ContentValues;
import android.database.Cursor;

public interface IDatabaseObject {

    void readObject(Cursor cursor, String prefix);

    void writeObject(ContentValues contentValues, String prefix);
}
