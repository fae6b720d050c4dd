/*
 * Records which coupons each ticket used, in the usedCoupon table, and reads them back in two
 * ways: row by row, or summed per coupon over tickets whose datetime falls in a range. Both read
 * paths share readCoupon, which reads by column position. For that reason the summary query lists
 * its columns to line up with the table's own order.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class TicketUsedCouponDao {

    private static TicketUsedCouponDao instance;

    /**
     * Table name shared by the DDL and every query.
     */
    private String tableName = "usedCoupon";
    private SQLiteDatabase database;

    private TicketUsedCouponDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static TicketUsedCouponDao getInstance() {
        if (instance == null) {
            instance = new TicketUsedCouponDao();
        }

        return instance;
    }

    public boolean createTable() {
        StringBuilder createTable = new StringBuilder();
        createTable.append("CREATE TABLE IF NOT EXISTS ");
        createTable.append(tableName);
        createTable.append("(id INTEGER PRIMARY KEY AUTOINCREMENT");
        createTable.append(",uid BIGINT(19)");
        createTable.append(",ticketUid BIGINT(19)");
        createTable.append(",name TEXT");
        createTable.append(",count INT");
        createTable.append(",totalDiscountPrice DECIMAL(10,5)");
        createTable.append(",type INT DEFAULT '0'");
        // A coupon may appear once per ticket and type.
        createTable.append(",UNIQUE(uid, ticketUid, type));");

        database = DatabaseHelper.getDatabase();
        database.execSQL(createTable.toString());

        return true;
    }

    public ArrayList<TicketUsedCoupon> queryList(String selection, String[] selectionArgs) {
        ArrayList<TicketUsedCoupon> couponList = new ArrayList<>();
        TicketUsedCoupon coupon;
        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                coupon = readCoupon(cursor);
                couponList.add(coupon);
                cursor.moveToNext();
            }
        }

        // Closed whenever a cursor was returned, including when it held no rows.
        if (cursor != null) {
            cursor.close();
        }

        return couponList;
    }

    /**
     * Maps positions 1 to 6 onto the entity, skipping id at 0. totalDiscountPrice is read as text
     * and turned into a BigDecimal by DecimalUtils.
     */
    private TicketUsedCoupon readCoupon(Cursor cursor) {
        long uid = cursor.getLong(1);
        long ticketUid = cursor.getLong(2);
        String name = cursor.getString(3);
        int count = cursor.getInt(4);
        String totalDiscountPrice = cursor.getString(5);
        int type = cursor.getInt(6);

        TicketUsedCoupon coupon = new TicketUsedCoupon();
        coupon.setUid(uid);
        coupon.setTicketUid(ticketUid);
        coupon.setName(name);
        coupon.setCount(count);
        coupon.setTotalDiscountPrice(DecimalUtils.toBigDecimal(totalDiscountPrice));
        coupon.setType(type);
        return coupon;
    }

    /**
     * Joins each used coupon to its ticket and keeps tickets with startTime <= datetime <=
     * endTime, both ends inclusive. The bounds are compared as text, so they need the same format
     * as ticket.datetime.
     */
    public ArrayList<TicketUsedCoupon> querySummaryByDate(String startTime, String endTime) {
        StringBuilder sb = new StringBuilder();
        sb.append(tableName); sb.append(" uc ");
        sb.append("JOIN ");
        sb.append("ticket t ON uc.ticketUid=t.uid");

        String selection = "t.datetime>=? AND t.datetime<=?";
        String[] selectionArgs = new String[] {startTime, endTime};

        // Kept in readCoupon's order. ticketUid is NULL because one row now spans several tickets,
        // and count and totalDiscountPrice become sums.
        String[] columns = new String[] {"uc.id", "uc.uid", "NULL AS ticketUid", "name", "SUM(count)", "SUM(totalDiscountPrice)", "type"};

        // Gives one result per coupon uid. For example, coupon 7 used with counts 1 and 2 and
        // discounts 5 and 3.5 on two tickets in range yields one row with count 3 and discount
        // 8.5. name and type come from one row of the group.
        String groupBy = "uc.uid";

        ArrayList<TicketUsedCoupon> couponList = new ArrayList<>();
        TicketUsedCoupon coupon;
        Cursor cursor = database.query(sb.toString(), columns, selection, selectionArgs, groupBy, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                coupon = readCoupon(cursor);
                couponList.add(coupon);
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return couponList;
    }
}
