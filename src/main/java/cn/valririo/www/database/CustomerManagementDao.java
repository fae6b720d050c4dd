/*
 * Creates the customermanagement table, which holds customer settings for a user: the membership
 * card image, coupons and points for new and referring customers, default categories, and customer
 * day rules with a point multiplier. Callers use the lazily created shared instance and call
 * createTable to refresh the handle and build the table once.
 */
package cn.valririo.www.database;

import com.tencent.wcdb.database.SQLiteDatabase;

public class CustomerManagementDao {
    private static CustomerManagementDao dao = null;

    private SQLiteDatabase database;

    private CustomerManagementDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerManagementDao getInstance() {

        if (dao == null) {
            dao = new CustomerManagementDao();
        }

        return dao;
    }

    /**
     * Every setting column except userId defaults to NULL, so unset options read back as NULL.
     * customerDays is free text of up to 255 characters, next to the single customerDay column.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // 顾客管理
        
        database.execSQL("CREATE TABLE IF NOT EXISTS customermanagement ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),"
                + "membershipCardImagePath VARCHAR(255) DEFAULT NULL,"
                + "promotionCouponUidForFresher INTEGER DEFAULT NULL,"
                + "promotionCouponUidForTicketComment INTEGER DEFAULT NULL,"
                + "rewardPointForFresher INT(10) DEFAULT NULL,"
                + "defaultCategoryUidForFresher INTEGER DEFAULT NULL,"
                + "rewardPointForReferrer INT(10) DEFAULT NULL,"
                + "rewardCouponUidForReferrer INTEGER DEFAULT NULL,"
                + "customerDayType INT DEFAULT NULL,"
                + "customerDay INT(2) DEFAULT NULL,"
                + "customerDayPointMultiple DECIMAL(10,2) DEFAULT NULL,"
                + "defaultCategoryUidForClient INTEGER DEFAULT NULL,"
                + "customerDays VARCHAR(255) DEFAULT NULL);");

        return true;
    }


}
