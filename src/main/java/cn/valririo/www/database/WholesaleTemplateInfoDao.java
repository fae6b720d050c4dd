/*
 * Creates wholesaleTemplateInfo, which holds for each template uid its name, paper style and
 * template type with created and updated times. createTable refreshes the database handle from
 * DatabaseHelper and creates the table if it is absent.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class WholesaleTemplateInfoDao {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static WholesaleTemplateInfoDao instance = null;

    private WholesaleTemplateInfoDao() {

    }

    public synchronized static WholesaleTemplateInfoDao getInstance() {
        if (instance == null)
            instance = new WholesaleTemplateInfoDao();
        return instance;
    }

    /**
     * 数据表创建控制
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // Like wholesaleTemplate, this table has a templateType column and keeps datetimes as
        // VARCHAR(50) text.
        String createsql = "CREATE TABLE IF NOT EXISTS wholesaleTemplateInfo (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19)," +
                "userId INT(10)," +
                "name VARCHAR(255)," +
                "paperStyle VARCHAR(255)," +
                "templateType SMALLINT(5)," +
                "createdDatetime VARCHAR(50)," +
                "updatedDatetime VARCHAR(50)," +
                "UNIQUE(uid));";
        database.execSQL(createsql);

        return true;
    }
}
