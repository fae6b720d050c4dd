/*
 * Stores one extension row per ticket in the ticketExt table, keyed by ticketUid, holding invoice
 * numbers, an invoice upload flag, payment markers and two reserve text fields. One shared
 * instance takes its database handle from DatabaseHelper, and createTable must run before any
 * insert or query touches the table. Rows are written only through insertIfAbsent, which checks
 * for an existing row first. Rows are read back by position, so fillList and queryByTicketUid
 * depend on the exact column order declared in createTable.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.mo.TicketExt;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class TicketExtDao {

    private static TicketExtDao instance;
    /**
     * Handle used by every query and insert; it is set in the constructor and replaced each time
     * createTable runs.
     */
    private SQLiteDatabase database;

    private TicketExtDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Returns the shared instance. The first call builds it, which also fetches the database
     * handle.
     */
    public static TicketExtDao getInstance() {
        if (instance == null) {
            instance = new TicketExtDao();
        }

        return instance;
    }

    /**
     * Builds and runs the DDL for ticketExt. IF NOT EXISTS lets it run on every start without
     * error or data loss, and it returns true whenever execSQL does not throw.
     */
    public boolean createTable() {
        StringBuilder tableSql = new StringBuilder();

        // Column order here fixes the cursor positions read later: id is 0, ticketUid is 1, and so
        // on up to reserve2 at 17, with state after it.
        tableSql.append("CREATE TABLE IF NOT EXISTS ticketExt (id INTEGER PRIMARY KEY AUTOINCREMENT");
        tableSql.append(",ticketUid INTEGER");
        tableSql.append(",fjInvoiceNo VARCHAR(50)");
        tableSql.append(",twInvoiceNo VARCHAR(50)");
        tableSql.append(",twInvoiceSequenceNumber INT");
        tableSql.append(",twInvoicePeriod VARCHAR(50)");
        tableSql.append(",twInvoiceDatetime VARCHAR(50)");
        tableSql.append(",twInvoiceRandomNumber VARCHAR");
        tableSql.append(",twInvoiceEncryptData VARCHAR");
        tableSql.append(",twInvoiceBuyer VARCHAR");
        tableSql.append(",isTwInvoiceUploadSuccess INT");
        tableSql.append(",containWanYouPay INT");
        tableSql.append(",wanYouPayType VARCHAR");
        tableSql.append(",wanYouCustCardNo VARCHAR");
        tableSql.append(",miRleInvoiceNo VARCHAR(50)");
        tableSql.append(",twVehicleCode VARCHAR");
        tableSql.append(",reserve1 TEXT DEFAULT ''");
        tableSql.append(",reserve2 TEXT DEFAULT ''");
        tableSql.append(",state TINYINT(4) DEFAULT 0");
        // UNIQUE(ticketUid) keeps at most one extension row per ticket, which queryByTicketUid
        // relies on.
        tableSql.append(",UNIQUE(ticketUid));");

        // Re-reads the handle so this DDL and every later call go to the database DatabaseHelper
        // returns now, not the one captured in the constructor.
        database = DatabaseHelper.getDatabase();
        database.execSQL(tableSql.toString());

        return true;
    }

    /**
     * Inserts the row only when no row for its ticketUid exists yet; an existing row is left as it
     * is, not updated. The method is synchronized on the instance, so two callers of this method
     * cannot both pass the check for the same ticketUid.
     */
    public synchronized void insertIfAbsent(TicketExt ticketExt) {
        String where = "ticketUid=?";
        // The long id is bound as text, so 1024 becomes "1024". SQLite converts it back to a
        // number when comparing against the INTEGER column.
        String[] whereArgs = {ticketExt.getTicketUid() + ""};
        ArrayList<TicketExt> ticketExtList = queryList(where, whereArgs);

        if (ticketExtList.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("ticketUid", ticketExt.getTicketUid());
        cv.put("fjInvoiceNo", ticketExt.getFjInvoiceNo());
        cv.put("twInvoiceNo", ticketExt.getTwInvoiceNo());
        cv.put("twInvoiceSequenceNumber", ticketExt.getTwInvoiceSequenceNumber());
        cv.put("twInvoicePeriod", ticketExt.getTwInvoicePeriod());
        cv.put("twInvoiceDatetime", ticketExt.getTwInvoiceDatetime());
        cv.put("twInvoiceRandomNumber", ticketExt.getTwInvoiceRandomNumber());
        cv.put("twInvoiceEncryptData", ticketExt.getTwInvoiceEncryptData());
        cv.put("twInvoiceBuyer", ticketExt.getTwInvoiceBuyer());
        cv.put("isTwInvoiceUploadSuccess", ticketExt.getIsTwInvoiceUploadSuccess());
        cv.put("containWanYouPay", ticketExt.getContainWanYouPay());
        cv.put("wanYouPayType", ticketExt.getWanYouPayType());
        cv.put("wanYouCustCardNo", ticketExt.getWanYouCustCardNo());
        cv.put("miRleInvoiceNo", ticketExt.getMiRleInvoiceNo());
        cv.put("twVehicleCode", ticketExt.getTwVehicleCode());
        cv.put("reserve1", ticketExt.getReserve1());
        cv.put("reserve2", ticketExt.getReserve2());

        // state is not put, so a new row gets its column default of 0, and id comes from
        // AUTOINCREMENT.
        database.insert("ticketExt", null, cv);
    }

    /**
     * Queries all columns with the caller's WHERE clause and ? arguments; a null selection matches
     * every row. The list is never null, only empty when nothing matches.
     */
    public ArrayList<TicketExt> queryList(String selection, String[] selectionArgs) {
        ArrayList<TicketExt> ticketExtList = new ArrayList<>();
        Cursor cursor = database.query("ticketExt", null, selection, selectionArgs, null, null, null);

        fillList(ticketExtList, cursor);
        return ticketExtList;
    }

    /**
     * Appends one TicketExt per cursor row to the given list and closes the cursor, so the caller
     * must not use the cursor afterwards. A null cursor leaves the list unchanged, and an empty
     * one is still closed. The cursor must carry every ticketExt column in table order, as a query
     * with null columns gives.
     */
    public static void fillList(ArrayList<TicketExt> ticketExtList, Cursor cursor) {
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                TicketExt ticketExt;
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Position 0 is the autoincrement id, which TicketExt does not receive, so
                    // reading starts at ticketUid.
                    long ticketUid = cursor.getLong(1);
                    String fjInvoiceNo = cursor.getString(2);
                    String twInvoiceNo = cursor.getString(3);
                    int twInvoiceSequenceNumber = cursor.getInt(4);
                    String twInvoicePeriod = cursor.getString(5);
                    String twInvoiceDatetime = cursor.getString(6);
                    String twInvoiceRandomNumber = cursor.getString(7);
                    String twInvoiceEncryptData = cursor.getString(8);
                    String twInvoiceBuyer = cursor.getString(9);
                    int isTwInvoiceUploadSuccess = cursor.getInt(10);
                    int containWanYouPay = cursor.getInt(11);
                    String wanYouPayType = cursor.getString(12);
                    String wanYouCustCardNo = cursor.getString(13);
                    String miRleInvoiceNo = cursor.getString(14);
                    String twVehicleCode = cursor.getString(15);
                    String reserve1 = cursor.getString(16);
                    String reserve2 = cursor.getString(17);

                    ticketExt = new TicketExt();
                    ticketExt.setTicketUid(ticketUid);
                    ticketExt.setFjInvoiceNo(fjInvoiceNo);
                    ticketExt.setTwInvoiceNo(twInvoiceNo);
                    ticketExt.setTwInvoiceSequenceNumber(twInvoiceSequenceNumber);
                    ticketExt.setTwInvoicePeriod(twInvoicePeriod);
                    ticketExt.setTwInvoiceDatetime(twInvoiceDatetime);
                    ticketExt.setTwInvoiceRandomNumber(twInvoiceRandomNumber);
                    ticketExt.setTwInvoiceEncryptData(twInvoiceEncryptData);
                    ticketExt.setTwInvoiceBuyer(twInvoiceBuyer);
                    ticketExt.setIsTwInvoiceUploadSuccess(isTwInvoiceUploadSuccess);
                    ticketExt.setContainWanYouPay(containWanYouPay);
                    ticketExt.setWanYouPayType(wanYouPayType);
                    ticketExt.setWanYouCustCardNo(wanYouCustCardNo);
                    ticketExt.setMiRleInvoiceNo(miRleInvoiceNo);
                    ticketExt.setTwVehicleCode(twVehicleCode);
                    ticketExt.setReserve1(reserve1);
                    ticketExt.setReserve2(reserve2);

                    ticketExtList.add(ticketExt);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
    }

    /**
     * Returns the extension row for one ticket, or null when there is none. If several rows were
     * read the last would win, but UNIQUE(ticketUid) allows only one.
     */
    public TicketExt queryByTicketUid(long ticketUid) {
        String where = "ticketUid=?";
        String[] whereArgs = {ticketUid + ""};
        Cursor cursor = database.query("ticketExt", null, where, whereArgs, null, null, null);
        TicketExt ticketExt = null;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Same positional reads as fillList except ticketUid, which is taken from the
                // argument instead of column 1.
                while (!cursor.isAfterLast()) {
                    String fjInvoiceNo = cursor.getString(2);
                    String twInvoiceNo = cursor.getString(3);
                    int twInvoiceSequenceNumber = cursor.getInt(4);
                    String twInvoicePeriod = cursor.getString(5);
                    String twInvoiceDatetime = cursor.getString(6);
                    String twInvoiceRandomNumber = cursor.getString(7);
                    String twInvoiceEncryptData = cursor.getString(8);
                    String twInvoiceBuyer = cursor.getString(9);
                    int isTwInvoiceUploadSuccess = cursor.getInt(10);
                    int containWanYouPay = cursor.getInt(11);
                    String wanYouPayType = cursor.getString(12);
                    String wanYouCustCardNo = cursor.getString(13);
                    String miRleInvoiceNo = cursor.getString(14);
                    String twVehicleCode = cursor.getString(15);
                    String reserve1 = cursor.getString(16);
                    String reserve2 = cursor.getString(17);

                    ticketExt = new TicketExt();
                    ticketExt.setTicketUid(ticketUid);
                    ticketExt.setFjInvoiceNo(fjInvoiceNo);
                    ticketExt.setTwInvoiceNo(twInvoiceNo);
                    ticketExt.setTwInvoiceSequenceNumber(twInvoiceSequenceNumber);
                    ticketExt.setTwInvoicePeriod(twInvoicePeriod);
                    ticketExt.setTwInvoiceDatetime(twInvoiceDatetime);
                    ticketExt.setTwInvoiceRandomNumber(twInvoiceRandomNumber);
                    ticketExt.setTwInvoiceEncryptData(twInvoiceEncryptData);
                    ticketExt.setTwInvoiceBuyer(twInvoiceBuyer);
                    ticketExt.setIsTwInvoiceUploadSuccess(isTwInvoiceUploadSuccess);
                    ticketExt.setContainWanYouPay(containWanYouPay);
                    ticketExt.setWanYouPayType(wanYouPayType);
                    ticketExt.setWanYouCustCardNo(wanYouCustCardNo);
                    ticketExt.setMiRleInvoiceNo(miRleInvoiceNo);
                    ticketExt.setTwVehicleCode(twVehicleCode);
                    ticketExt.setReserve1(reserve1);
                    ticketExt.setReserve2(reserve2);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Still null when the cursor was null or had no rows.
        return ticketExt;
    }

}
