/*
 * Defines the UserCustomerAttribute table for member attributes; the shared instance offers
 * createTable and no reads or writes.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * 会员属性表接口
 */
public class UserCustomerAttributeDao {

    private static UserCustomerAttributeDao instance;
    private SQLiteDatabase database;

    private UserCustomerAttributeDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static UserCustomerAttributeDao getInstance() {
        if (instance == null) {
            instance = new UserCustomerAttributeDao();
        }

        return instance;
    }

    /**
     * Can run on every start because of IF NOT EXISTS. It re-reads the handle from DatabaseHelper
     * before executing, and uid, attributeKey and attributeValue must be non-null in every row.
     */
    public boolean createTable() {
        StringBuilder userCustomerAttributeTableSql = new StringBuilder();

        userCustomerAttributeTableSql.append("CREATE TABLE IF NOT EXISTS UserCustomerAttribute (id INTEGER PRIMARY KEY AUTOINCREMENT");
        userCustomerAttributeTableSql.append(",uid BIGINT(19) NOT NULL");
        userCustomerAttributeTableSql.append(",userId INT(10)");
        userCustomerAttributeTableSql.append(",attributeKey VARCHAR(32) NOT NULL");
        userCustomerAttributeTableSql.append(",attributeValue VARCHAR(255) NOT NULL");
        userCustomerAttributeTableSql.append(",isRequire TINYINT(4)");
        userCustomerAttributeTableSql.append(",isEditable TINYINT(4)");
        userCustomerAttributeTableSql.append(",groupType TINYINT(4)");
        // One row per attribute uid.
        userCustomerAttributeTableSql.append(",UNIQUE(uid));");

        database = DatabaseHelper.getDatabase();
        database.execSQL(userCustomerAttributeTableSql.toString());

        return true;
    }

}
