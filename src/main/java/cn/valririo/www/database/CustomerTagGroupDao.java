/*
 * Keeps one shared DAO object, built on DbTable, that creates the customerTagGroup table. The
 * table name is set once in the constructor, and createTable uses it.
 */
package cn.valririo.www.database;

public class CustomerTagGroupDao extends DbTable {
    private static CustomerTagGroupDao instance;

    private CustomerTagGroupDao() {
        // Set before createTable is called, because the CREATE statement is built from this field.
        tableName = "customerTagGroup";
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerTagGroupDao getInstance() {
        if (instance == null) {
            instance = new CustomerTagGroupDao();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per group uid. orderIndex, groupType and isRequired default
        // to NULL.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,name VARCHAR(32),orderIndex SMALLINT(4) DEFAULT NULL," +
                "groupType SMALLINT(4) DEFAULT NULL,isRequired INTEGER DEFAULT NULL,UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}
