/*
 * Turns the rows of an Android Cursor into text for logging. Each column value is boxed by its
 * storage type and handed with its column name to RowFormatter, and each row is wrapped in
 * parentheses. rowsToStrings walks every row from the first and puts the cursor back where it
 * found it.
 */
package com.seltatra.gaia.helper.utils;

import android.database.Cursor;

import com.seltatra.gaia.GaiaConfig;
import com.seltatra.gaia.RowFormatter;

public class CursorUtils {
    private static final String TAG = GaiaConfig.getTagFor(CursorUtils.class);


    /**
     * Returns the column value boxed by its storage type: INTEGER as Long via getLong, FLOAT as
     * Float, BLOB as byte[]. NULL and unknown types give null.
     */
    public static Object getColumnValue(Cursor cursor, int index) {
        switch (cursor.getType(index)) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getFloat(index);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(index);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(index);
            default:
                return null;
        }
    }


    private static String rowToString(Cursor cursor) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            RowFormatter.appendField(sb, cursor.getColumnName(i), getColumnValue(cursor, i));
        }
        RowFormatter.finishFields(sb);
        sb.append(")");
        return sb.toString();
    }

    private static String[] rowsToStrings(Cursor cursor) {
        // A zero or negative count yields an empty array without moving the cursor.
        if (cursor.getCount() <= 0) {
            return new String[0];
        }
        // Saved so the caller's position survives the walk; the moveToFirst and moveToNext calls
        // below would otherwise leave the cursor past the last row.
        int position = cursor.getPosition();
        String[] strArr = new String[cursor.getCount()];
        cursor.moveToFirst();
        int ix = 0;
        do {
            // Guards the fixed-size array when the cursor yields more rows than getCount reported;
            // extra rows are dropped after logging.
            if (ix >= cursor.getCount()) {
                GaiaLog.error(TAG, "cursor real element count greater than cursor.getCount()");
                break;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            for (int row = 0; row < cursor.getColumnCount(); row++) {
                RowFormatter.appendField(sb, cursor.getColumnName(row), getColumnValue(cursor, row));
            }
            RowFormatter.finishFields(sb);
            sb.append(")");
            strArr[ix] = sb.toString();
            ix++;
        } while (cursor.moveToNext());
        // restore the cursor's original position
        cursor.moveToPosition(position);
        return strArr;
    }

}
