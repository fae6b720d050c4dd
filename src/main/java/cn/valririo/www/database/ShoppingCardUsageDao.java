/*
 * Stores and reads shopping card usage rows. Each row ties a card uid to a ticket, a customer and
 * a category, with an amount, a remaining balance, start and expiry times and a name. insert
 * writes a ShoppingCardCost with its decimals formatted as strings, and query maps rows back,
 * parsing those strings into BigDecimal. The singleton keeps the DatabaseHelper handle, which
 * createTable refreshes, and insert is synchronized on the instance.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.ShoppingCardCost;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ShoppingCardUsageDao {

    private static ShoppingCardUsageDao instance;
    private SQLiteDatabase database;

    public static synchronized ShoppingCardUsageDao getInstance() {
        if (instance == null) {
            instance = new ShoppingCardUsageDao();
        }
        return instance;
    }

    private ShoppingCardUsageDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * categoryUid defaults to 0 when an insert omits it, so such rows take part in UNIQUE(uid,
     * ticketUid, categoryUid) with 0 rather than NULL. The two date columns are sized for
     * 19-character text.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        //建表
        database.execSQL("CREATE TABLE IF NOT EXISTS shoppingcardusage (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "amount DECIMAL(10,2)," +
                "ticketUid INTEGER," +
                "customerUid INTEGER," +
                "categoryUid INTEGER DEFAULT 0," +
                "balance DECIMAL(10,2)," +
                "startUseDateTime CHAR(19)," +
                "expireDateTime CHAR(19)," +
                "name VARCHAR(200) DEFAULT ''," +
                "UNIQUE(uid, ticketUid, categoryUid)" +
                ");");
        return true;
    }

    /**
     * Amounts are stored as strings from DecimalUtils.formatDecimal and parsed back in query. A row
     * that repeats an existing (uid, ticketUid, categoryUid) triple breaks the UNIQUE constraint
     * and is not added.
     */
    public synchronized void insert(ShoppingCardCost shoppingCardCost) {
        ContentValues cv = new ContentValues();
        cv.put("uid", shoppingCardCost.getUid());
        cv.put("amount", DecimalUtils.formatDecimal(shoppingCardCost.getAmount()));
        cv.put("ticketUid", shoppingCardCost.getTicketUid());
        cv.put("customerUid", shoppingCardCost.getCustomerUid());
        cv.put("categoryUid", shoppingCardCost.getCategoryUid());
        cv.put("balance", DecimalUtils.formatDecimal(shoppingCardCost.getBalance()));
        cv.put("startUseDateTime", shoppingCardCost.getStartUseDateTime());
        cv.put("expireDateTime", shoppingCardCost.getExpireDateTime());
        cv.put("name", shoppingCardCost.getName());

        // The row id returned by insert is discarded, so the caller cannot tell whether the row
        // was added.
        database.insert("shoppingcardusage", null, cv);
    }

    /**
     * searchKeywords and values form the WHERE clause and its arguments. A null cursor or a cursor
     * with no rows gives an empty list.
     */
    public ArrayList<ShoppingCardCost> query(String searchKeywords, String[] values) {
        //查询
        ArrayList<ShoppingCardCost> shoppingCardCostList = new ArrayList<ShoppingCardCost>();
        String tbname = "shoppingcardusage";
        AppLog.debug("GGG database = " + database + ", tbname = " + tbname + ", searchKeywords = " + searchKeywords + ", values = " + values);
        android.database.Cursor c = database.query(tbname, null, searchKeywords, values, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Index 0 is the id, so positions 1 to 9 follow the schema order: uid, amount,
                    // ticketUid, customerUid, categoryUid, balance, startUseDateTime,
                    // expireDateTime, name.
                    long uid = c.getLong(1);

                    // amount is parsed directly, while balance below is checked for NULL first and
                    // becomes null when the column is empty.
                    BigDecimal amount = DecimalUtils.parseDecimal(c.getString(2));

                    long ticketUid = c.getLong(3);
                    long customerUid = c.getLong(4);
                    long categoryUid = c.getLong(5);
                    BigDecimal balance = c.isNull(6) ? null : DecimalUtils.parseDecimal(c.getString(6));
                    String startUseDateTime = c.getString(7);
                    String expireDateTime = c.getString(8);
                    String name = c.getString(9);


                    ShoppingCardCost shoppingCardCost = new ShoppingCardCost();
                    shoppingCardCost.setUid(uid);
                    shoppingCardCost.setAmount(amount);
                    shoppingCardCost.setTicketUid(ticketUid);
                    shoppingCardCost.setCustomerUid(customerUid);
                    shoppingCardCost.setCategoryUid(categoryUid);
                    shoppingCardCost.setBalance(balance);
                    shoppingCardCost.setStartUseDateTime(startUseDateTime);
                    shoppingCardCost.setExpireDateTime(expireDateTime);
                    shoppingCardCost.setName(name);

                    AppLog.debug("categoryUid = " + categoryUid);
                    shoppingCardCostList.add(shoppingCardCost);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return shoppingCardCostList;
    }

}
