/*
 * Records prepaid card cost entries in the prepaidcardcost table, keyed by the pair of sn and uid.
 * saveCost inserts a cost only when queryCosts finds no row with the same sn and uid, so each pair
 * is stored at most once through this path. queryCosts maps the rows back to PrepaidCardCost
 * objects. As with the other tables, a singleton holds the DatabaseHelper handle and createTable
 * refreshes it.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.PrepaidCardCost;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PrepaidCardCostTable {
    private static PrepaidCardCostTable instance;
    private SQLiteDatabase database;

    public static synchronized PrepaidCardCostTable getInstance() {
        if (instance == null) {
            instance = new PrepaidCardCostTable();
        }
        return instance;
    }

    private PrepaidCardCostTable() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS prepaidcardcost (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "amount DECIMAL(10,9)," +
                "sn TEXT," +
                "cardNumber TEXT," +
                "balance DECIMAL(10,9)," +
                "UNIQUE(sn, uid)" +
                ");";

        database.execSQL(sql);
        return true;
    }

    /**
     * Synchronized on the singleton, so two concurrent saves of the same sn and uid cannot both
     * pass the existence check and both insert. Amount and balance are written with toPlainString,
     * which gives plain digits without exponent notation; both must be non-null here.
     */
    public synchronized void saveCost(PrepaidCardCost prepaidCardCost) {
        ArrayList<PrepaidCardCost> costs = queryCosts("sn=? AND uid=?", new String[]{prepaidCardCost.getSn(), prepaidCardCost.getUid() + ""});
        if (costs.size() > 0) {
            // 如果数据已经存在，就不再保存
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", prepaidCardCost.getUid());
        values.put("amount", prepaidCardCost.getAmount().toPlainString());
        values.put("sn", prepaidCardCost.getSn());
        values.put("cardNumber", prepaidCardCost.getCardNumber());
        values.put("balance", prepaidCardCost.getBalance().toPlainString());
        database.insert("prepaidcardcost", null, values);
    }

    /**
     * Returns the costs that match the clause and values, or all rows when the clause is null, and
     * an empty list when nothing matches or the cursor is null. The id column at position 0 is not
     * read, so the returned objects carry no row id, and the cursor is closed before returning.
     */
    public ArrayList<PrepaidCardCost> queryCosts(String searchKeywords, String[] values) {
        ArrayList<PrepaidCardCost> prepaidCardCosts = new ArrayList<>();

        AppLog.log("GGG database = " + database + ", tbname = prepaidcardcost, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("prepaidcardcost", null, searchKeywords,
                values, null, null, null);

        if (cursor == null) {
            return prepaidCardCosts;
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                long uid = cursor.getLong(1);
                BigDecimal amount = DecimalUtils.stringToDecimal(cursor.getString(2));
                String sn = cursor.getString(3);
                String cardNumber = cursor.getString(4);
                BigDecimal balance = DecimalUtils.stringToDecimal(cursor.getString(5));

                PrepaidCardCost prepaidCardCost = new PrepaidCardCost();
                prepaidCardCost.setUid(uid);
                prepaidCardCost.setAmount(amount);
                prepaidCardCost.setSn(sn);
                prepaidCardCost.setCardNumber(cardNumber);
                prepaidCardCost.setBalance(balance);

                prepaidCardCosts.add(prepaidCardCost);

                cursor.moveToNext();
            }
        }

        cursor.close();
        return prepaidCardCosts;
    }
}
