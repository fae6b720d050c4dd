/*
 * Stand-in for Tencent WCDB's com.tencent.wcdb.database.SQLiteTrace: the callback a
 * com.tencent.wcdb.database.SQLiteDatabase reports to (see SQLiteDatabase.setTraceCallback).
 * android.database.sqlite has no connection pool hooks, so the stand-in database calls
 * onSQLExecuted and onDatabaseCorrupted only; onConnectionObtained and onConnectionPoolBusy are
 * never called.
 */
package com.tencent.wcdb.database;

import java.util.List;

public interface SQLiteTrace {

    /** A statement finished; count is the rows it changed or returned (-1 when not known), time in ms. */
    void onSQLExecuted(SQLiteDatabase database, String statement, int count, long time);

    void onConnectionObtained(SQLiteDatabase database, String connection, long waitTime, boolean timeout);

    void onConnectionPoolBusy(SQLiteDatabase database, String statement, List<String> waiters, String stackTrace);

    /** The database file was found to be corrupt. */
    void onDatabaseCorrupted(SQLiteDatabase database);
}
