/*
 * Creates the logisticsorderdistributioninfo table, which records delivery status entries for a
 * logistics order: courier name and phone, status code, content and update time. The class offers
 * only table creation; nothing here reads or writes rows.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class LogisticsOrderDistributionInfoTable {
    private static LogisticsOrderDistributionInfoTable instance;
    /**
     * Taken from DatabaseHelper at construction, and replaced by createTable before the table is
     * created.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private LogisticsOrderDistributionInfoTable() {
    }

    public static synchronized LogisticsOrderDistributionInfoTable getInstance() {
        if (instance == null) {
            instance = new LogisticsOrderDistributionInfoTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // logisticsOrderUid has no uniqueness constraint, so one order may hold several rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS logisticsorderdistributioninfo"
                + "( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"  //表id 主键
                + "userId INTEGER,"
                + "logisticsOrderUid INTEGER,"//物流单id
                + "updateTime TEXT,"//配送状态更新时间
                + "deliverName TEXT,"//配送员姓名
                + "deliverTel TEXT,"//配送员电话
                + "currentStatus INTEGER,"//当前配送状态
                + "content TEXT" //配送状态内容
                + ");");

        return true;
    }
}
