/*
 * Stand-in for Tencent WCDB's com.tencent.wcdb.database.SQLiteConstraintException: a constraint
 * (UNIQUE, NOT NULL, ...) was violated. The stand-in SQLiteDatabase rethrows
 * android.database.sqlite.SQLiteConstraintException as this one; it extends the android one, so
 * either catch catches it.
 */
package com.tencent.wcdb.database;

public class SQLiteConstraintException extends android.database.sqlite.SQLiteConstraintException {

    public SQLiteConstraintException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
