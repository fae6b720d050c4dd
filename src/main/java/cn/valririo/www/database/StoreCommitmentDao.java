/*
 * Defines the storeCommitment table, which keeps per-user agreement records with a title, content,
 * signature, commitment time and status. A lazily created singleton holds the DatabaseHelper
 * handle, and createTable refreshes it and creates the table only when it is absent.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class StoreCommitmentDao {
    private static StoreCommitmentDao instance;
    private SQLiteDatabase database;

    public static synchronized StoreCommitmentDao getInstance() {
        if (instance == null) {
            instance = new StoreCommitmentDao();
        }
        return instance;
    }

    private StoreCommitmentDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        //建表
        database = DatabaseHelper.getDatabase();
        // status defaults to 1 when an insert omits it, and uid must be unique. SQLite does not
        // enforce the declared VARCHAR(255) or CHAR(21) lengths, so longer text is stored as is.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS storeCommitment (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "`userId` INT(10)," +
                        "`uid` BIGINT(20) NOT NULL," +
                        "`title` VARCHAR(255) NOT NULL," +//协议标题
                        "`content` VARCHAR(255) NOT NULL," +//协议内容
                        "`signature` VARCHAR(255) NOT NULL," +//签名
                        "`commitmentTime` CHAR(21) DEFAULT NULL," +
                        "`datetime` CHAR(21) NOT NULL," +
                        "`status` INT(11) NOT NULL DEFAULT '1'," +
                        "UNIQUE(uid)" +
                        ");"
        );
        return true;
    }
}
