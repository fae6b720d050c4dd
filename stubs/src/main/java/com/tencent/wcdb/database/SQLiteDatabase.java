/*
 * Stand-in for Tencent WCDB's com.tencent.wcdb.database.SQLiteDatabase (an encrypting SQLite
 * library): hands every call on to android.database.sqlite.SQLiteDatabase, which does the real
 * work (under Robolectric too). Query results come back as com.tencent.wcdb.Cursor, which is also
 * an android.database.Cursor.
 *
 * Not carried over:
 * - The key/password and cipher given to openOrCreateDatabaseInWalMode cannot be applied on
 *   android.database.sqlite: they are ignored and the file is a plain SQLite database. For the
 *   same reason SQLCipher's sqlcipher_export() SQL function does not exist here (a query using it
 *   fails with "no such function").
 * - android.database.sqlite has no connection pool hooks, so a SQLiteTrace gets onSQLExecuted
 *   (timed here) and onDatabaseCorrupted only.
 * Constraint violations are rethrown as com.tencent.wcdb.database.SQLiteConstraintException.
 */
package com.tencent.wcdb.database;

import android.content.ContentValues;
import android.database.CursorWrapper;
import android.database.DatabaseErrorHandler;
import android.os.SystemClock;
import android.util.Printer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class SQLiteDatabase {

    /** Every database opened here and not yet garbage collected, for dumpAll. */
    private static final Map<SQLiteDatabase, Boolean> OPENED =
            Collections.synchronizedMap(new WeakHashMap<SQLiteDatabase, Boolean>());

    private android.database.sqlite.SQLiteDatabase db;

    private volatile SQLiteTrace traceCallback;

    private SQLiteDatabase() {
    }

    /**
     * Opens the database file at path, creating it when missing, with write-ahead logging.
     * password and cipherSpec are ignored (see the file comment); cursorFactory is not used.
     */
    public static SQLiteDatabase openOrCreateDatabaseInWalMode(String path, byte[] password,
                                                               Object cipherSpec, Object cursorFactory) {
        final SQLiteDatabase database = new SQLiteDatabase();
        // Reports corruption to the trace callback; the file is left in place (no delete), the
        // failing call still throws SQLiteDatabaseCorruptException.
        DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
            @Override
            public void onCorruption(android.database.sqlite.SQLiteDatabase dbObj) {
                SQLiteTrace trace = database.traceCallback;
                if (trace != null) {
                    trace.onDatabaseCorrupted(database);
                }
            }
        };
        database.db = android.database.sqlite.SQLiteDatabase.openDatabase(path, null,
                android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY
                        | android.database.sqlite.SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING,
                errorHandler);
        OPENED.put(database, Boolean.TRUE);
        return database;
    }

    /** Prints the path and state of every database opened here to the printer. */
    public static void dumpAll(Printer printer, boolean verbose) {
        List<SQLiteDatabase> databases;
        synchronized (OPENED) {
            databases = new ArrayList<>(OPENED.keySet());
        }
        printer.println("Databases opened: " + databases.size());
        for (SQLiteDatabase database : databases) {
            android.database.sqlite.SQLiteDatabase d = database.db;
            boolean open = d.isOpen();
            StringBuilder line = new StringBuilder("  ").append(d.getPath())
                    .append(open ? " open" : " closed");
            if (open) {
                line.append(d.isWriteAheadLoggingEnabled() ? ", WAL" : ", journal");
                line.append(d.inTransaction() ? ", in transaction" : "");
                if (verbose) {
                    line.append(", version ").append(d.getVersion())
                            .append(", db lock held by this thread: ").append(d.isDbLockedByCurrentThread());
                }
            }
            printer.println(line.toString());
        }
    }

    /** The android.database.sqlite database doing the work (for the DatabaseUtils stand-in). */
    public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
        return db;
    }

    public void setTraceCallback(SQLiteTrace callback) {
        traceCallback = callback;
    }

    public void setLocale(Locale locale) {
        db.setLocale(locale);
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void execSQL(String sql) {
        long start = SystemClock.uptimeMillis();
        try {
            db.execSQL(sql);
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            throw constraint(e);
        }
        traced(sql, -1, start);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        long start = SystemClock.uptimeMillis();
        try {
            db.execSQL(sql, bindArgs);
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            throw constraint(e);
        }
        traced(sql, -1, start);
    }

    public com.tencent.wcdb.Cursor rawQuery(String sql, String[] selectionArgs) {
        long start = SystemClock.uptimeMillis();
        com.tencent.wcdb.Cursor cursor = wrap(db.rawQuery(sql, selectionArgs));
        traced(sql, -1, start);
        return cursor;
    }

    public com.tencent.wcdb.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                                         String groupBy, String having, String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public com.tencent.wcdb.Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                                         String groupBy, String having, String orderBy, String limit) {
        long start = SystemClock.uptimeMillis();
        com.tencent.wcdb.Cursor cursor = wrap(db.query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit));
        traced("SELECT FROM " + table + (selection == null ? "" : " WHERE " + selection), -1, start);
        return cursor;
    }

    /** Inserts a row; returns its row id, or -1 on failure (the error is logged, not thrown). */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        long start = SystemClock.uptimeMillis();
        long rowId = db.insert(table, nullColumnHack, values);
        traced("INSERT INTO " + table, rowId == -1 ? 0 : 1, start);
        return rowId;
    }

    /** Inserts a row; returns its row id and throws on failure. */
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        long start = SystemClock.uptimeMillis();
        long rowId;
        try {
            rowId = db.insertOrThrow(table, nullColumnHack, values);
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            throw constraint(e);
        }
        traced("INSERT INTO " + table, 1, start);
        return rowId;
    }

    /** INSERT OR REPLACE of a row; returns its row id, or -1 on failure. */
    public long replace(String table, String nullColumnHack, ContentValues values) {
        long start = SystemClock.uptimeMillis();
        long rowId = db.replace(table, nullColumnHack, values);
        traced("REPLACE INTO " + table, rowId == -1 ? 0 : 1, start);
        return rowId;
    }

    /** Returns the number of rows changed. */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        long start = SystemClock.uptimeMillis();
        int count;
        try {
            count = db.update(table, values, whereClause, whereArgs);
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            throw constraint(e);
        }
        traced("UPDATE " + table + (whereClause == null ? "" : " WHERE " + whereClause), count, start);
        return count;
    }

    /** Returns the number of rows deleted. */
    public int delete(String table, String whereClause, String[] whereArgs) {
        long start = SystemClock.uptimeMillis();
        // Unlike WCDB, which throws its own type, a constraint failure here (a foreign key, say)
        // reaches the caller as android.database.sqlite.SQLiteConstraintException, because this
        // call is not converted.
        int count = db.delete(table, whereClause, whereArgs);
        traced("DELETE FROM " + table + (whereClause == null ? "" : " WHERE " + whereClause), count, start);
        return count;
    }

    private void traced(String statement, int count, long start) {
        SQLiteTrace trace = traceCallback;
        if (trace != null) {
            trace.onSQLExecuted(this, statement, count, SystemClock.uptimeMillis() - start);
        }
    }

    private static SQLiteConstraintException constraint(android.database.sqlite.SQLiteConstraintException e) {
        return new SQLiteConstraintException(e.getMessage(), e);
    }

    private static com.tencent.wcdb.Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new WrappedCursor(cursor);
    }

    /** An android.database.Cursor handed out under the com.tencent.wcdb.Cursor type. */
    private static final class WrappedCursor extends CursorWrapper implements com.tencent.wcdb.Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
