/*
 * Stores the user's option settings in one SQLite table and maps them to and from SyncUserOption.
 * These settings are exchange rates, printer templates, rounding and wipe-zero flags, and fee
 * rates. insertOption clears the table before it writes, so at most one row is left after each
 * insert. queryOptions rebuilds the objects by reading columns by position, in the order
 * createTable declares them. Decimal fields are stored as text through DecimalUtils in both
 * directions. The shared instance takes its database handle when it is built and again in
 * createTable, so every later call uses the handle DatabaseHelper returned last.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class UserOptionDao {
    private static UserOptionDao instance;

    private UserOptionDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public synchronized static UserOptionDao getInstance() {
        if (instance == null) {
            instance = new UserOptionDao();
        }
        return instance;
    }

    /**
     * Used by every query, insert and delete; createTable replaces it with a fresh DatabaseHelper
     * lookup.
     */
    private SQLiteDatabase database;

    /**
     * IF NOT EXISTS makes repeated calls harmless, but an existing table keeps its old columns
     * because nothing here alters it. The column order in this statement is the order queryOptions
     * reads by index. A new column therefore belongs at the end, and the reads must be extended to
     * match. Always returns true; a SQL failure shows up as an exception from execSQL.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        // The column defaults (populateFromStore 0, barcodeProductPoint 1, webOrderRewarning 1,
        // shareCustomer 1) apply only to columns left out of an insert. insertOption puts every
        // column, so a null getter value is stored as NULL and not as the default.
        database.execSQL("CREATE TABLE IF NOT EXISTS UserOption (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,amountExchangePoint decimal(10,2)," +
                "pointExchangeAmount decimal(10,2),populateFromStore INTEGER DEFAULT '0',weeklySalesTarget DECIMAL(10,2),ticketPrinterTemplate VARCHAR(2048)," +
                "ticketPrinterTemplate80 VARCHAR(2048),selectedTicketPrinterTemplate INTEGER,barcodeProductPoint INTEGER DEFAULT '1'," +
                "stockBelowZero INTEGER DEFAULT '0',balanceKeepWindow INTEGER DEFAULT '0',balanceWipeZeroJiao INTEGER DEFAULT '0',balanceWipeZeroFen INTEGER DEFAULT '0'," +
                "balanceRoundingYuan INTEGER DEFAULT '0',balanceRoundingJiao INTEGER DEFAULT '0',balanceRoundingFen INTEGER,ticketReceiptMessage  VARCHAR(300)," +
                "webOrderRewarning INTEGER DEFAULT '1',customerPayAuth INTEGER,customerPaidSendSms INTEGER,labelMessage VARCHAR(300)," +
                "shareCustomer INTEGER  DEFAULT '1',customerRechargeToHeadquarter INTEGER  DEFAULT '0',taxFeeRate DECIMAL(10,5),serviceFeeRate DECIMAL(10,5)," +
                "kitchenPrinterTemplate58 VARCHAR(1024),kitchenPrinterTemplate80 VARCHAR(1024)," +
                "chitPrinterTemplate58 VARCHAR(2048),chitPrinterTemplate80 VARCHAR(2048),ticketPrinterTemplate110 VARCHAR(2048),balanceWipeLimitPayMethods VARCHAR(32)," +
                "UNIQUE(id));");
        return true;
    }

    /**
     * Replaces the table contents. Both the delete and the insert run under this instance's lock,
     * so two concurrent calls cannot leave two rows. No transaction wraps the two steps, so if the
     * insert fails after the delete, the table is left empty.
     */
    public synchronized void insertOption(SyncUserOption userOption) {
        deleteAll(null);

        ContentValues cv = new ContentValues();
        cv.put("userId", userOption.getUserId());
        // Decimals go in as text through DecimalUtils.decimalToString and come back through
        // stringToDecimal in queryOptions, so both sides must use the same text form.
        cv.put("amountExchangePoint", DecimalUtils.decimalToString(userOption.getAmountExchangePoint()));
        cv.put("pointExchangeAmount", DecimalUtils.decimalToString(userOption.getPointExchangeAmount()));
        cv.put("populateFromStore", userOption.getPopulateFromStore());
        cv.put("weeklySalesTarget", DecimalUtils.decimalToString(userOption.getWeeklySalesTarget()));
        cv.put("ticketPrinterTemplate", userOption.getTicketPrinterTemplate());
        cv.put("ticketPrinterTemplate80", userOption.getTicketPrinterTemplate80());
        cv.put("selectedTicketPrinterTemplate", userOption.getSelectedTicketPrinterTemplate());
        cv.put("barcodeProductPoint", userOption.getBarcodeProductPoint());
        cv.put("stockBelowZero", userOption.getStockBelowZero());
        cv.put("balanceKeepWindow", userOption.getBalanceKeepWindow());
        cv.put("balanceWipeZeroJiao", userOption.getBalanceWipeZeroJiao());
        cv.put("balanceWipeZeroFen", userOption.getBalanceWipeZeroFen());
        cv.put("balanceRoundingYuan", userOption.getBalanceRoundingYuan());
        cv.put("balanceRoundingJiao", userOption.getBalanceRoundingJiao());
        cv.put("balanceRoundingFen", userOption.getBalanceRoundingFen());
        cv.put("ticketReceiptMessage", userOption.getTicketReceiptMessage());
        cv.put("webOrderRewarning", userOption.getWebOrderRewarning());
        cv.put("customerPayAuth", userOption.getCustomerPayAuth());
        cv.put("customerPaidSendSms", userOption.getCustomerPaidSendSms());
        cv.put("labelMessage", userOption.getLabelMessage());
        cv.put("shareCustomer", userOption.getShareCustomer());
        cv.put("customerRechargeToHeadquarter", userOption.getCustomerRechargeToHeadquarter());
        cv.put("taxFeeRate", DecimalUtils.decimalToString(userOption.getTaxFeeRate()));
        cv.put("serviceFeeRate", DecimalUtils.decimalToString(userOption.getServiceFeeRate()));
        // The kitchen and chit getters without a size suffix fill the 58-suffixed columns.
        // queryOptions maps those columns back to the same unsuffixed setters.
        cv.put("kitchenPrinterTemplate58", userOption.getKitchenPrinterTemplate());
        cv.put("kitchenPrinterTemplate80", userOption.getKitchenPrinterTemplate80());
        cv.put("chitPrinterTemplate58", userOption.getChitPrinterTemplate());
        cv.put("chitPrinterTemplate80", userOption.getChitPrinterTemplate80());
        cv.put("ticketPrinterTemplate110", userOption.getTicketPrinterTemplate110());
        cv.put("balanceWipeLimitPayMethods", userOption.getBalanceWipeLimitPayMethods());
        database.insert("UserOption", null, cv);
    }

    /**
     * Removes every row, because no WHERE clause is given.
     */
    public synchronized void deleteAll(SyncUserOption user) {
        database.delete("UserOption", null, null);
    }

    /**
     * Uses selection and selectionArgs as the WHERE clause, so a null selection returns all rows.
     * A null cursor or a query with no rows yields an empty list.
     */
    public List<SyncUserOption> queryOptions(String selection, String[] selectionArgs) {
        List<SyncUserOption> result = new LinkedList<>();
        Cursor cursor = database.query("UserOption", null, selection, selectionArgs, null, null, null);

        if (cursor != null)
        {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Starts at 0 because all columns are selected. Column 0 is the autoincrement
                    // id, which is read only to advance the index and is not set on the entity.
                    int i = 0;
                    final int id_v = cursor.getInt(i++);
                    final int userId_v = cursor.getInt(i++);
                    // A SQL NULL comes back from getString as null and is passed to
                    // stringToDecimal as it is.
                    final BigDecimal amountExchangePoint_v = DecimalUtils.stringToDecimal(cursor.getString(i++));
                    final BigDecimal pointExchangeAmount_v = DecimalUtils.stringToDecimal(cursor.getString(i++));
                    final int populateFromStore_v = cursor.getInt(i++);
                    final BigDecimal weeklySalesTarget_v = DecimalUtils.stringToDecimal(cursor.getString(i++));
                    final String ticketPrinterTemplate_v = cursor.getString(i++);
                    final String ticketPrinterTemplate80_v = cursor.getString(i++);
                    final int selectedTicketPrinterTemplate_v = cursor.getInt(i++);
                    final int barcodeProductPoint_v = cursor.getInt(i++);
                    final int stockBelowZero_v = cursor.getInt(i++);
                    final int balanceKeepWindow_v = cursor.getInt(i++);
                    final int balanceWipeZeroJiao_v = cursor.getInt(i++);
                    final int balanceWipeZeroFen_v = cursor.getInt(i++);
                    final int balanceRoundingYuan_v = cursor.getInt(i++);
                    final int balanceRoundingJiao_v = cursor.getInt(i++);
                    final int balanceRoundingFen_v = cursor.getInt(i++);
                    final String ticketReceiptMessage_v = cursor.getString(i++);
                    final int webOrderRewarning_v = cursor.getInt(i++);
                    final int customerPayAuth_v = cursor.getInt(i++);
                    final int customerPaidSendSms_v = cursor.getInt(i++);
                    final String labelMessage_v = cursor.getString(i++);
                    final int shareCustomer_v = cursor.getInt(i++);
                    final int customerRechargeToHeadquarter_v = cursor.getInt(i++);
                    final BigDecimal taxFeeRate_v = DecimalUtils.stringToDecimal(cursor.getString(i++));
                    final BigDecimal serviceFeeRate_v = DecimalUtils.stringToDecimal(cursor.getString(i++));
                    final String kitchenPrinterTemplate_v = cursor.getString(i++);
                    final String kitchenPrinterTemplate80_v = cursor.getString(i++);
                    final String chitPrinterTemplate_v = cursor.getString(i++);
                    final String chitPrinterTemplate80_v = cursor.getString(i++);
                    // These start as null so that the entity gets null when the cursor lacks the
                    // column.
                    String ticketPrinterTemplate110_v = null;
                    String balanceWipeLimitPayMethods_v = null;
                    // optional columns are read at fixed positions, only when present
                    if(cursor.getColumnIndex("ticketPrinterTemplate110") != -1) {
                        // After the 30 fixed reads, i equals 30. That is the position of
                        // ticketPrinterTemplate110 in the CREATE order, and
                        // balanceWipeLimitPayMethods follows at 31.
                        ticketPrinterTemplate110_v = cursor.getString(i);
                    }
                    if(cursor.getColumnIndex("balanceWipeLimitPayMethods") != -1) {
                        balanceWipeLimitPayMethods_v = cursor.getString(i + 1);
                    }

                    SyncUserOption userOption = new SyncUserOption();
                    userOption.setAmountExchangePoint(amountExchangePoint_v);
                    userOption.setBalanceKeepWindow(balanceKeepWindow_v);
                    userOption.setBalanceRoundingFen(balanceRoundingFen_v);
                    userOption.setBalanceRoundingJiao(balanceRoundingJiao_v);
                    userOption.setBalanceRoundingYuan(balanceRoundingYuan_v);
                    userOption.setBalanceWipeZeroFen(balanceWipeZeroFen_v);
                    userOption.setBalanceWipeZeroJiao(balanceWipeZeroJiao_v);
                    userOption.setBarcodeProductPoint(barcodeProductPoint_v);
                    userOption.setCustomerPaidSendSms(customerPaidSendSms_v);
                    userOption.setCustomerPayAuth(customerPayAuth_v);
                    userOption.setLabelMessage(labelMessage_v);
                    userOption.setPointExchangeAmount(pointExchangeAmount_v);
                    // Narrowed to byte for the setter. A stored 1 stays 1, but a value outside
                    // -128..127 wraps, for example 300 becomes 44.
                    userOption.setPopulateFromStore((byte) populateFromStore_v);
                    userOption.setSelectedTicketPrinterTemplate(selectedTicketPrinterTemplate_v);
                    userOption.setShareCustomer(shareCustomer_v);
                    userOption.setStockBelowZero(stockBelowZero_v);
                    userOption.setTicketPrinterTemplate(ticketPrinterTemplate_v);
                    userOption.setTicketPrinterTemplate80(ticketPrinterTemplate80_v);
                    userOption.setTicketReceiptMessage(ticketReceiptMessage_v);
                    userOption.setUserId(userId_v);
                    userOption.setWebOrderRewarning(webOrderRewarning_v);
                    userOption.setWeeklySalesTarget(weeklySalesTarget_v);
                    userOption.setCustomerRechargeToHeadquarter(customerRechargeToHeadquarter_v);
                    userOption.setTaxFeeRate(taxFeeRate_v);
                    userOption.setServiceFeeRate(serviceFeeRate_v);
                    userOption.setKitchenPrinterTemplate(kitchenPrinterTemplate_v);
                    userOption.setKitchenPrinterTemplate80(kitchenPrinterTemplate80_v);
                    userOption.setChitPrinterTemplate(chitPrinterTemplate_v);
                    userOption.setChitPrinterTemplate80(chitPrinterTemplate80_v);
                    userOption.setTicketPrinterTemplate110(ticketPrinterTemplate110_v);
                    userOption.setBalanceWipeLimitPayMethods(balanceWipeLimitPayMethods_v);

                    // Each cursor row becomes one entity; after insertOption there is at most one
                    // row.
                    result.add(userOption);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }
}
