/*
 * Creates the prepaidcardproductselectionruleitem table through a lazily created singleton, then
 * indexes it by ruleUid. Each row links a rule, by ruleUid, to one entity given by entityType and
 * entityKey, with an includeType, and uid is unique.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class PrepaidCardProductSelectionRuleItemDao {
    private static PrepaidCardProductSelectionRuleItemDao instance;
    private SQLiteDatabase database;

    private PrepaidCardProductSelectionRuleItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static PrepaidCardProductSelectionRuleItemDao getInstance() {
        if (instance == null) {
            instance = new PrepaidCardProductSelectionRuleItemDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql;
        sql = "CREATE TABLE IF NOT EXISTS prepaidcardproductselectionruleitem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid BIGINT(19) NOT NULL," +
                "ruleUserId INT(10) NOT NULL," +
                "ruleUid BIGINT(19) NOT NULL," +
                "entityType VARCHAR(32) NOT NULL," +
                "entityKey BIGINT(19) NOT NULL," +
                "includeType INT(2) NOT NULL," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        // The index is built right after the table, so it exists whenever createTable has run.
        // Both statements use IF NOT EXISTS, so repeated calls change nothing.
        createIndex();
        return true;
    }

    public void createIndex() {
        // Uses the handle stored by the constructor or by the last createTable call, so calling it
        // directly still targets the same database as the table.
        String indexSql = "CREATE INDEX IF NOT EXISTS prepaidcardproductselectionruleitem_ruleUid ON prepaidcardproductselectionruleitem (ruleUid);";
        database.execSQL(indexSql);
    }
}
