/*
 * Stand-in for Tencent WCDB's com.tencent.wcdb.DatabaseUtils: hands every call on to
 * android.database.DatabaseUtils, using the android.database.sqlite.SQLiteDatabase that the
 * com.tencent.wcdb.database.SQLiteDatabase stand-in wraps.
 */
package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

public class DatabaseUtils {

    private DatabaseUtils() {
    }

    /** Quotes the string as an SQL literal ('...' with inner quotes doubled). */
    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }

    /** Runs the query and returns the first column of its first row as a string. */
    public static String stringForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        return android.database.DatabaseUtils.stringForQuery(db.getAndroidDatabase(), query, selectionArgs);
    }

    /** Number of rows of the table that match the selection (all rows when it is null). */
    public static long queryNumEntries(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
        return android.database.DatabaseUtils.queryNumEntries(db.getAndroidDatabase(), table, selection, selectionArgs);
    }
}
