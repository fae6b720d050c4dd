/*
 * Defines the VIP user table, one row per unique vipTypeNumber with start, end and update times,
 * and reads its rows into SdkVipUser objects. The datetime columns are handed over as raw strings
 * and are not parsed. Columns are read by position, in the order createTable declares them.
 */
package cn.valririo.www.database;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkVipUser;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class VipUserDao {
    private static VipUserDao instance;

    private VipUserDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static VipUserDao getInstance() {
        if (instance == null) {
            instance = new VipUserDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    /**
     * userId is NOT NULL, and UNIQUE(vipTypeNumber) allows one row per VIP type number. Always
     * returns true; a SQL failure surfaces from execSQL.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS vipuser (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL," +
                "vipTypeNumber INT(10),startDatetime datetime,endDatetime datetime,sysUpdateTime datetime,UNIQUE(vipTypeNumber));";
        database.execSQL(sql);
        return true;
    }

    /**
     * A null selection returns every row. A null cursor or no rows gives an empty list, and the
     * cursor is closed after it is read.
     */
    public ArrayList<SdkVipUser> queryVipUsers(String selection, String[] selectionArgs) {
        ArrayList<SdkVipUser> result = new ArrayList<SdkVipUser>();
        AppLog.debug("GGG database = " + database + ", tbname = vipuser, searchKeywords = " + selection + ", values = " + selectionArgs);
        Cursor cursor = database.query("vipuser", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    // Starts at 1 to skip the id, so userId is column 1 and sysUpdateTime is
                    // column 5, the last of six.
                    int i = 1;
                    int userId = cursor.getInt(i++);
                    int vipTypeNumber = cursor.getInt(i++);
                    String startDatetime = cursor.getString(i++);
                    String endDatetime = cursor.getString(i++);
                    String sysUpdateTime = cursor.getString(i++);
                    SdkVipUser temp = new SdkVipUser();
                    temp.setUserId(userId);
                    temp.setVipTypeNumber(vipTypeNumber);
                    temp.setStartDatetime(startDatetime);
                    temp.setEndDatetime(endDatetime);
                    temp.setSysUpdateTime(sysUpdateTime);
                    result.add(temp);
                    cursor.moveToNext();
                }

            }

            cursor.close();
        }
        return result;
    }

}
