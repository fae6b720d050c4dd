/*
 * Defines the chargerule table: per rule uid, a required amount, a charge type, gift settings, an
 * enable flag, display flags, and start and expiry dates. The shared instance only creates the
 * table.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class ChargeRuleDao {

    private static ChargeRuleDao instance;

    private SQLiteDatabase database;

    private ChargeRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ChargeRuleDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleDao();
        }

        return instance;
    }

    /**
     * Omitting chargeType or giftType from an insert stores the default 0, and omitting enable
     * stores 1. UNIQUE(uid) allows one row per rule, and repeat calls keep existing rows.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS chargerule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "customerCategoryUid INTEGER,"
                + "requireAmount DECIMAL(10,2),"
                + "chargeType INT(2) DEFAULT '0',"
                + "chargeShoppingCardRuleUid INTEGER,"
                + "giftAmount DECIMAL(10,2),"
                + "giftType INT(2) DEFAULT '0',"
                + "giftShoppingCardRuleUid INTEGER,"
                + "expiredDate CHAR(19),"
                + "enable INT(2) DEFAULT '1',"
                + "giftPoint DECIMAL(10,2),"
                + "giftCouponUid INTEGER,"
                + "showInEshop TINYINT(4),"
                + "showInRshop TINYINT(4),"
                +"giftPassProductUid INTEGER,"
                +"rewardTimes INTEGER,"
                +"startDate CHAR(19),"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }
}
