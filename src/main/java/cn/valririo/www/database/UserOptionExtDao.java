/*
 * Defines the table of extended per-user options and reads its rows into SyncUserOptionExt
 * objects. The table holds pre-ticket, delivery and reserve printer templates, together with the
 * numbers of the selected templates. No method in this class writes rows; queryOptionExts only
 * maps the rows that exist. It reads columns by position, in the order createTable declares them.
 * The shared instance gets its database handle when it is built and again on each createTable
 * call.
 */
package cn.valririo.www.database;

import cn.garravan.valririo.sync.entity.SyncUserOptionExt;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class UserOptionExtDao {
    private static UserOptionExtDao instance;

    private UserOptionExtDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public synchronized static UserOptionExtDao getInstance() {
        if (instance == null) {
            instance = new UserOptionExtDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    /**
     * IF NOT EXISTS leaves an existing table and its columns untouched. Always returns true, and a
     * SQL error surfaces from execSQL. The column order here fixes the read positions in
     * queryOptionExts.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS UserOptionExt (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,selectedPreTicketPrinterTemplate INTEGER" +
                ",preTicketPrinterTemplate VARCHAR(2048),preTicketPrinterTemplate80 VARCHAR(2048),selectedDeliveryPrinterTemplate INTEGER" +
                ",deliveryPrinterTemplate VARCHAR(2048),deliveryPrinterTemplate80 VARCHAR(2048),deliveryPrinterTemplate110 VARCHAR(2048)" +
                ",reservePrinterTemplate VARCHAR(2048),reservePrinterTemplate80 VARCHAR(2048),reservePrinterTemplate110 VARCHAR(2048)" +
                ",UNIQUE(id));";
        database.execSQL(sql);
        return true;
    }

    /**
     * Uses selection and selectionArgs as the WHERE clause; null means all rows. Returns an empty
     * list when the cursor is null or has no rows, and closes the cursor in both the empty and the
     * filled case.
     */
    public List<SyncUserOptionExt> queryOptionExts(String selection, String[] selectionArgs) {
        List<SyncUserOptionExt> result = new LinkedList<>();
        Cursor cursor = database.query("UserOptionExt", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Starts at 0, and the id at column 0 is copied into the entity, so the twelve
                    // reads cover every column the table declares.
                    int i = 0;
                    Integer id = cursor.getInt(i++);
                    int userId = cursor.getInt(i++);
                    // getInt returns a primitive that is boxed into an Integer, so these fields
                    // are never null, even when the column holds NULL.
                    Integer selectedPreTicketPrinterTemplate = cursor.getInt(i++);
                    String preTicketPrinterTemplate = cursor.getString(i++);
                    String preTicketPrinterTemplate80 = cursor.getString(i++);
                    Integer selectedDeliveryPrinterTemplate = cursor.getInt(i++);
                    String deliveryPrinterTemplate = cursor.getString(i++);
                    String deliveryPrinterTemplate80 = cursor.getString(i++);
                    String deliveryPrinterTemplate110 = cursor.getString(i++);
                    String reservePrinterTemplate = cursor.getString(i++);
                    String reservePrinterTemplate80 = cursor.getString(i++);
                    String reservePrinterTemplate110 = cursor.getString(i++);

                    SyncUserOptionExt option = new SyncUserOptionExt();
                    option.setId(id);
                    option.setUserId(userId);
                    option.setSelectedPreTicketPrinterTemplate(selectedPreTicketPrinterTemplate);
                    option.setPreTicketPrinterTemplate(preTicketPrinterTemplate);
                    option.setPreTicketPrinterTemplate80(preTicketPrinterTemplate80);
                    option.setSelectedDeliveryPrinterTemplate(selectedDeliveryPrinterTemplate);
                    option.setDeliveryPrinterTemplate(deliveryPrinterTemplate);
                    option.setDeliveryPrinterTemplate80(deliveryPrinterTemplate80);
                    option.setDeliveryPrinterTemplate110(deliveryPrinterTemplate110);
                    option.setReservePrinterTemplate(reservePrinterTemplate);
                    option.setReservePrinterTemplate80(reservePrinterTemplate80);
                    option.setReservePrinterTemplate110(reservePrinterTemplate110);

                    result.add(option);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return result;
    }

}
