/*
 * Serves as the base for table classes that name their table in tableName and implement
 * createTable. migrateTable rebuilds an existing table in place: it renames the table to a backup,
 * creates it afresh, copies the backup's columns across, and then drops the backup.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public abstract class DbTable {
    protected String tableName;

    protected SQLiteDatabase database = DatabaseHelper.getDatabase();

    public abstract boolean createTable();

    public void migrateTable() {
        if (DatabaseHelper.tableExists(tableName)) {
            DatabaseHelper.renameTableToBackup(tableName);
            createTable();

            if (DatabaseHelper.tableExists(tableName + "_backup")) {
                String[] columns = DatabaseHelper.getColumnNames2(tableName + "_backup");

                StringBuilder bExp = new StringBuilder(256);
                for (String column : columns) {
                    bExp.append(column);
                    bExp.append(',');
                }
                if (bExp.length() > 0) {
                    bExp.deleteCharAt(bExp.length() - 1);
                    // Copies only the backup's columns, by name: backup columns id,name give
                    // INSERT INTO t(id,name) SELECT id,name FROM t_backup, so the new table must
                    // contain every one of them.
                    String sqlInsert = "INSERT INTO " + tableName + "(" + bExp + ") SELECT " + bExp + " FROM " + tableName + "_backup";
                    DatabaseHelper.getDatabase().execSQL(sqlInsert);
                } else {
                    bExp.delete(0, bExp.length());
                }
            }
            DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS " + tableName + "_backup");
        }
    }

    public String getTableName() {
        return tableName;
    }
}
