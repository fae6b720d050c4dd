/*
 * Defines the ticket tag table, one row per tag uid with the uid of its group, and reads rows into
 * SyncUserTicketTag objects. The stored datetime text is parsed back into a date through DateUtil.
 * Columns are read by position, in the order createTable declares them. The shared instance takes
 * its handle when it is built and again in createTable.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.valririo.www.util.DateUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class UserTicketTagDao {
    private static UserTicketTagDao instance;

    private UserTicketTagDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static UserTicketTagDao getInstance() {
        if (instance == null) {
            instance = new UserTicketTagDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // UNIQUE(uid) makes a plain insert of a second row with the same uid fail.
        String sql = "CREATE TABLE IF NOT EXISTS userTicketTag(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "name TEXT," +
                "enable INTEGER," +
                "datetime TEXT," +
                "groupUid INTEGER," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * A null selection returns every tag. A null cursor or no matching rows gives an empty list.
     */
    public List<SyncUserTicketTag> queryTags(String selection, String[] selectionArgs) {
        List<SyncUserTicketTag> result = new LinkedList<>();
        Cursor cursor = database.query("userTicketTag", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Starts at 0 and reads all seven columns. The id is read to move the index
                    // past column 0 and is never set on the tag.
                    int i = 0;
                    final int id_v = cursor.getInt(i++);//id字段跳过
                    final int userId_v = cursor.getInt(i++);
                    final long uid_v = cursor.getLong(i++);
                    final String name_v = cursor.getString(i++);
                    final int enable_v = cursor.getInt(i++);
                    final String datetime_v = cursor.getString(i++);
                    final long groupUid_v = cursor.getLong(i++);

                    SyncUserTicketTag tag = new SyncUserTicketTag();
                    tag.setUserId(userId_v);
                    tag.setUid(uid_v);
                    tag.setName(name_v);
                    tag.setEnable(enable_v);
                    // The column holds text. What setDatetime receives for NULL or badly formed
                    // text depends on DateUtil.parseDateTime.
                    tag.setDatetime(DateUtil.parseDateTime(datetime_v));
                    tag.setGroupUid(groupUid_v);

                    result.add(tag);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }
}
