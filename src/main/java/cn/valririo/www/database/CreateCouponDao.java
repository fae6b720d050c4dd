/*
 * Keeps created coupon codes in the createCoupon table, each tied to a customer, ticket and
 * promotion coupon, with a send state and send count. A lazily created singleton exposes
 * createTable, an update that rewrites rows matched by code, and query, which hands row mapping to
 * parseCursor. update calls query first, so it writes only when at least one row with that code
 * already exists; nothing in this class inserts rows.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkCreateCoupon;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class CreateCouponDao {
    private static CreateCouponDao instance;
    private SQLiteDatabase database;

    private CreateCouponDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static CreateCouponDao getInstance() {
        if (instance == null) {
            instance = new CreateCouponDao();
        }

        return instance;
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sbSql = new StringBuilder();
        // sendState and sendCnt start at 0 when a row is inserted without them; code is required
        // but not unique, so several rows may share one code.
        sbSql.append("CREATE TABLE IF NOT EXISTS createCoupon (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("code TEXT not null,")
                .append("customerUid INTEGER,")
                .append("ticketUid INTEGER,")
                .append("promotionCouponUid INTEGER,")
                .append("sendState INTEGER default 0,")
                .append("sendCnt TINYINT default 0")
                .append(");");

        database.execSQL(sbSql.toString());
        return false;
    }

    /**
     * Every row whose code matches is overwritten with the same values, because the WHERE clause
     * is code=? alone. If query finds no such row, the method returns before building values.
     */
    public void update(SdkCreateCoupon sdkCreateCoupon) {
        List<SdkCreateCoupon> ticketCustomers = query("code=?", new String[]{"" + sdkCreateCoupon.getCode()});

        if (ticketCustomers.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();

        values.put("code", sdkCreateCoupon.getCode());
        values.put("customerUid", sdkCreateCoupon.getCustomerUid());
        values.put("ticketUid", sdkCreateCoupon.getTicketUid());
        values.put("promotionCouponUid", sdkCreateCoupon.getPromotionCouponUid());
        values.put("sendState", sdkCreateCoupon.getSendState());
        values.put("sendCnt", sdkCreateCoupon.getSendCnt());

        database.update("createCoupon", values, "code=?", new String[]{"" + sdkCreateCoupon.getCode()});
    }

    /**
     * Takes ownership of the cursor and closes it before returning, so callers must not use it
     * afterwards. A null or empty cursor gives an empty list.
     */
    public List<SdkCreateCoupon> parseCursor(Cursor cursor) {
        List<SdkCreateCoupon> ret = new LinkedList<SdkCreateCoupon>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 0 is the id column; 1 to 6 follow createTable order, with sendCnt read
                    // as a short to match its TINYINT column.
                    String code = cursor.getString(1);
                    long customerUid = cursor.getLong(2);
                    long ticketUid = cursor.getLong(3);
                    long promotionCouponUid = cursor.getLong(4);
                    int sendState = cursor.getInt(5);
                    short sendCnt = cursor.getShort(6);


                    SdkCreateCoupon sdkCreateCoupon = new SdkCreateCoupon();
                    sdkCreateCoupon.setCode(code);
                    sdkCreateCoupon.setCustomerUid(customerUid);
                    sdkCreateCoupon.setTicketUid(ticketUid);
                    sdkCreateCoupon.setPromotionCouponUid(promotionCouponUid);
                    sdkCreateCoupon.setSendState(sendState);
                    sdkCreateCoupon.setSendCnt(sendCnt);

                    ret.add(sdkCreateCoupon);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return ret;
    }


    /**
     * condition is a parameterized WHERE clause whose placeholders are filled from args; a null
     * condition selects every row.
     */
    public List<SdkCreateCoupon> query(String condition, String[] args) {
        Cursor cursor = database.query("createCoupon", null, condition, args, null, null
                , null);

        List<SdkCreateCoupon> createCoupons = parseCursor(cursor);


        return createCoupons;
    }
}
