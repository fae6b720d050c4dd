/*
 * Defines the ticket tag group table and reads its rows into SyncUserTicketTagGroup objects sorted
 * by orderIndex. Rows are unique by uid and name is required. When an insert leaves them out,
 * groupType defaults to 1, while isRequired and orderIndex default to NULL.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class UserTicketTagGroupDao {

    private static UserTicketTagGroupDao instance;

    private UserTicketTagGroupDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public synchronized static UserTicketTagGroupDao getInstance() {
        if (instance == null) {
            instance = new UserTicketTagGroupDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS userTicketTagGroup (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name VARCHAR(255) NOT NULL," +
                "groupType INT(2) DEFAULT 1," +
                "isRequired INT(2) DEFAULT NULL," +
                "orderIndex INT DEFAULT NULL," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    public ArrayList<SyncUserTicketTagGroup> queryTagGroups(String selection, String[] selectionArgs) {
        ArrayList<SyncUserTicketTagGroup> result = new ArrayList<>();
        // Sorts ascending by orderIndex. SQLite orders NULLs first, so groups without an
        // orderIndex come before the numbered ones.
        Cursor cursor = database.query("userTicketTagGroup", null, selection, selectionArgs, null, null, "orderIndex");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Starts at 1 to skip the id, so the six reads cover columns 1 to 6 (userId
                    // through orderIndex).
                    int i = 1;

                    Integer userId_v = cursor.getInt(i++);
                    long uid_v = cursor.getLong(i++);
                    String name_v = cursor.getString(i++);
                    // The three small integer columns are read with getShort; a stored value
                    // outside the short range would not survive that read.
                    short groupType_v = cursor.getShort(i++);
                    short isRequired_v = cursor.getShort(i++);
                    short orderIndex = cursor.getShort(i++);
                    SyncUserTicketTagGroup temp = new SyncUserTicketTagGroup();
                    temp.setUserId(userId_v);
                    temp.setUid(uid_v);
                    temp.setName(name_v);
                    temp.setGroupType(groupType_v);
                    temp.setIsRequired(isRequired_v);
                    temp.setOrderIndex(orderIndex);
                    result.add(temp);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        return result;
    }

}
