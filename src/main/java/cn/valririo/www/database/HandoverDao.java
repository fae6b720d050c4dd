/*
 * Keeps sign-in and handover records in the handover table. insertHandover starts a row from the
 * cashier logged in at that moment, with status 0, and updateState later changes the status by row
 * id. findByUid fetches a cashier's newest row by taking the highest id. Both public query paths
 * share one private reader that maps columns by position and rebuilds the amount and the cashier
 * data from their stored text.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkCashier;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Cashier sign-ins (action 0) and handovers, queued for upload. status 0 = not uploaded yet,
 * 1 = uploaded.
 */
public class HandoverDao {
    private static HandoverDao instance;

    private SQLiteDatabase database;

    private HandoverDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized HandoverDao getInstance() {
        if (instance == null) {
            instance = new HandoverDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // revolvingAmount is DECIMAL and cashierData is TEXT; the reader fetches both as strings,
        // so the amount is parsed into a BigDecimal and the data is parsed as JSON.
        database.execSQL("CREATE TABLE IF NOT EXISTS handover (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "action INT DEFAULT 0,cashierUid INTEGER,jobNumber VARCHAR(32),password VARCHAR(64),"
                + "startDatetime CHAR(19),endDatetime CHAR(19),revolvingAmount DECIMAL(10,5),"
                + "cashierData TEXT,status INT DEFAULT 0);");
        return true;
    }

    /**
     * Starts a record for the cashier now logged in (AppStatic.cashierData). Returns the row id, or
     * -1 when the insert fails.
     */
    public synchronized long insertHandover(int action, String startDatetime) {
        ContentValues values = new ContentValues();
        values.put("action", action);
        // With no logged-in cashier the row is still written, leaving cashierUid, jobNumber and
        // password null; findByUid will then not match it.
        if (AppStatic.cashierData != null && AppStatic.cashierData.getLoginCashier() != null) {
            SdkCashier cashier = AppStatic.cashierData.getLoginCashier();
            values.put("cashierUid", cashier.getUid());
            values.put("jobNumber", cashier.getJobNumber());
            values.put("password", cashier.getPassword());
        }
        values.put("startDatetime", startDatetime);
        // Every new row starts as not uploaded, whatever the action.
        values.put("status", 0);
        return database.insert("handover", null, values);
    }

    public synchronized void updateState(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Updates by id, so the id returned by insertHandover is the key to pass here; an unknown
        // id changes nothing.
        database.update("handover", values, "id=?", new String[]{id + ""});
    }

    /**
     * The cashier's latest record, or null when there is none.
     */
    public SdkHandover findByUid(long cashierUid) {
        // Sorting by id descending with limit 1 returns only the newest row: of rows 4 and 9 for
        // the same cashier, it returns 9.
        List<SdkHandover> list = query("cashierUid=?", new String[]{cashierUid + ""}, "id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<SdkHandover> query(String selection, String[] selectionArgs) {
        return query(selection, selectionArgs, null, null);
    }

    private List<SdkHandover> query(String selection, String[] selectionArgs, String orderBy, String limit) {
        List<SdkHandover> handovers = new ArrayList<>();
        // A null orderBy and a null limit mean unsorted and unlimited, as used by the public
        // two-argument query.
        Cursor cursor = database.query("handover", null, selection, selectionArgs, null, null, orderBy, limit);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkHandover handover = new SdkHandover();
                handover.setId(cursor.getLong(0));
                handover.setAction(cursor.getInt(1));
                handover.setCashierUid(cursor.getLong(2));
                handover.setJobNumber(cursor.getString(3));
                handover.setPassword(cursor.getString(4));
                handover.setStartDatetime(cursor.getString(5));
                handover.setEndDatetime(cursor.getString(6));
                String amount = cursor.getString(7);
                // A null column gives a null amount, not zero.
                handover.setRevolvingAmount(amount == null ? null : new BigDecimal(amount));
                String cashierData = cursor.getString(8);
                if (cashierData != null) {
                    // Only a stored JSON string is parsed; a null column leaves the cashier data
                    // unset.
                    handover.setCashierData(GsonUtil.getGson().fromJson(cashierData, CashierData.class));
                }
                handover.setStatus(cursor.getInt(9));
                handovers.add(handover);
            }
            cursor.close();
        }
        return handovers;
    }
}
