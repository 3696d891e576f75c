/*
 * Presents a single row of named values as an Android cursor, so a content provider can return
 * key-value results. Names and values sit in two parallel lists at the same index. The cursor has
 * one row when any column exists and none otherwise. Typed getters cast the stored object
 * directly, so the stored type must match the getter.
 */
package com.welnero.components;

import android.database.AbstractCursor;

import java.util.ArrayList;
import java.util.List;

public class AbCursor extends AbstractCursor {

    private List<String> columnNames;
    private List<Object> values;

    public AbCursor() {
        columnNames = new ArrayList<>();
        values = new ArrayList<>();
    }

    public void putColumn(String columnName, Object value) {
        if (columnName == null) {
            return;
        }

        // A repeated name removes its old pair first, so names stay unique, and a null value
        // simply deletes the column.
        int oldPosition = columnNames.indexOf(columnName);
        if (oldPosition >= 0) {
            columnNames.remove(oldPosition);
            values.remove(oldPosition);
        }

        if (value != null) {
            columnNames.add(columnName);
            values.add(value);
        }
    }

    @Override
    public int getCount() {
        return columnNames.size() > 0 ? 1 : 0;
    }

    @Override
    public String[] getColumnNames() {
        return (columnNames.size() == 0) ? new String[0] : columnNames.toArray(new String[columnNames.size()]);
    }

    @Override
    public boolean isNull(int column) {
        // An index past the end reports null instead of throwing.
        return values.size() <= column || values.get(column) == null;
    }

    @Override
    public String getString(int column) {
        Object object = values.get(column);
        return object == null ? null : String.valueOf(object);
    }

    @Override
    public short getShort(int column) {
        return (Short) values.get(column);
    }

    @Override
    public int getInt(int column) {
        // Throws ClassCastException if the value was not stored as an Integer, for example when it
        // is a Long.
        return (Integer) values.get(column);
    }

    @Override
    public long getLong(int column) {
        return (Long) values.get(column);
    }

    @Override
    public float getFloat(int column) {
        return (Float) values.get(column);
    }

    @Override
    public double getDouble(int column) {
        return (Double) values.get(column);
    }

    @Override
    public int getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

}
