/*
 * Stand-in for Tencent WCDB's com.tencent.wcdb.Cursor: the cursor type WCDB queries return.
 * Here it is simply android.database.Cursor under WCDB's name, so a result can be held as either.
 * Instances come from com.tencent.wcdb.database.SQLiteDatabase (android.database.CursorWrapper).
 */
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
