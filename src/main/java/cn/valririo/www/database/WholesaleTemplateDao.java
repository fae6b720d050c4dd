/*
 * Creates wholesaleTemplate, where each row describes one template item with a flag, attribute,
 * width, table type and template type, plus created and updated times. createTable refreshes the
 * handle and creates the table if it is absent.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class WholesaleTemplateDao {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static WholesaleTemplateDao instance = null;

    private WholesaleTemplateDao() {

    }

    public synchronized static WholesaleTemplateDao getInstance() {
        if (instance == null)
            instance = new WholesaleTemplateDao();
        return instance;
    }

    /**
     * 数据表创建控制
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // width is declared DECIMAL(10,0), a whole number, and both datetimes are kept as
        // VARCHAR(50) text.
        String createsql = "CREATE TABLE IF NOT EXISTS wholesaleTemplate (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19)," +
                "userId INT(10)," +
                "item VARCHAR(255)," +
                "flag SMALLINT(5)," +
                "attribute VARCHAR(255)," +
                "width DECIMAL(10,0)," +
                "tableType SMALLINT(5)," +
                "templateType SMALLINT(5)," +
                "createdDatetime VARCHAR(50)," +
                "updatedDatetime VARCHAR(50)," +
                "UNIQUE(uid));";
        database.execSQL(createsql);

        return true;
    }
}
