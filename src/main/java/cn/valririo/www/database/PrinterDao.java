/*
 * Keeps known printers in the printer table, each described by an SdkUsbInfo with USB vendor and
 * product ids, names, protocol and type fields and a serial number. insertPrinter and
 * deletePrinter write rows, and queryPrinters, also reachable as query, turns rows back into
 * SdkUsbInfo objects. migrateLegacyPrinters copies rows from the older printe table into printer
 * and then drops printe. The singleton is created lazily, and createTable must run before any
 * other method.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PrinterDao {

    private static PrinterDao instance;
    private SQLiteDatabase database;

    private PrinterDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static PrinterDao getInstance() {
        if (instance == null) {
            instance = new PrinterDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS printer (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "vendorId INTEGER," +
                "productId INTEGER," +
                "deviceName TEXT," +
                "protocolType TEXT," +
                "type TEXT," +
                "extraType INTEGER," +
                "vendorName TEXT," +
                "productName TEXT," +
                "serialNumber TEXT," +
                "UNIQUE(vendorId, productId, protocolType, vendorName, productName,serialNumber)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * The UNIQUE key spans vendorId, productId, protocolType, vendorName, productName and
     * serialNumber, so a row repeating all six is not added again.
     */
    public synchronized void insertPrinter(SdkUsbInfo info) {

        ContentValues cv = new ContentValues();
        cv.put("vendorId", info.getVendorId());
        cv.put("productId", info.getProductId());
        cv.put("deviceName", info.getDeviceName());
        cv.put("protocolType", info.getProtocolType());
        cv.put("type", info.getType());
        cv.put("extraType", info.getExtraType());
        cv.put("vendorName", info.getVendorName());
        cv.put("productName", info.getProductName());
        cv.put("serialNumber", info.getSerialNumber());
        database.insert("printer", null, cv);
    }

    /**
     * Deletes by vendorId, productId, vendorName and productName only; protocolType and
     * serialNumber are not matched. For example, two printers of one model that differ only in
     * serial number are both removed.
     */
    public synchronized void deletePrinter(SdkUsbInfo info) {
        List<String> args = new ArrayList<>();
        args.add(info.getVendorId() + "");
        args.add(info.getProductId() + "");
        String where = "vendorId=? AND productId=?";
        // A null name needs IS NULL, because in SQL a comparison with NULL is never true, so
        // vendorName=? could not match a stored null. The args list only grows in the non-null
        // branches, which keeps placeholders and values aligned.
        if (info.getVendorName() == null) {
            where += " AND vendorName IS NULL";
        } else {
            where += " AND vendorName=?";
            args.add(info.getVendorName());
        }
        if (info.getProductName() == null) {
            where += " AND productName IS NULL";
        } else {
            where += " AND productName=?";
            args.add(info.getProductName());
        }
        database.delete("printer", where, args.toArray(new String[0]));
    }

    public ArrayList<SdkUsbInfo> queryPrinters(String searchKeywords, String[] values) {
        ArrayList<SdkUsbInfo> result = new ArrayList<>();
        Cursor cursor;
        // A null column list returns every column in table order, and the index-based reads below
        // rely on that. Index 0 is the id and is skipped, so adding or reordering columns in
        // createTable shifts these indexes.
        cursor = database.query("printer", null, searchKeywords, values, null, null, null);

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int vendorId = cursor.getInt(1);
                    int productId = cursor.getInt(2);
                    String deviceName = cursor.getString(3);
                    int protocolType = cursor.getInt(4);
                    int type = cursor.getInt(5);
                    int extraType = cursor.getInt(6);
                    String vendorName = cursor.getString(7);
                    String productName = cursor.getString(8);
                    String serialNumber = cursor.getString(9);

                    SdkUsbInfo info = new SdkUsbInfo();
                    info.setVendorId(vendorId);
                    info.setProductId(productId);
                    info.setDeviceName(deviceName);
                    info.setProtocolType(protocolType);
                    info.setType(type);
                    info.setExtraType(extraType);
                    info.setVendorName(vendorName);
                    info.setProductName(productName);
                    info.setSerialNumber(serialNumber);

                    result.add(info);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }


    /**
     * 将原本的打印机保存方法转换为现在打印机保存方法
     */
    public void migrateLegacyPrinters() {
        // Returns at once when the legacy printe table is absent. Because the table is dropped at
        // the end, calling this again after a finished migration does nothing.
        boolean isTableExist = DatabaseHelper.tableExists("printe");
        if (!isTableExist) {
            return;
        }

        Cursor cursor;
        cursor = database.query("printe", null, null, null, null, null, null);

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Legacy rows supply only the first six fields; the names and serial number
                    // stay unset on the new object.
                    int vendorId = cursor.getInt(1);
                    int productId = cursor.getInt(2);
                    String deviceName = cursor.getString(3);
                    int protocolType = cursor.getInt(4);
                    int type = cursor.getInt(5);
                    int extraType = cursor.getInt(6);

                    SdkUsbInfo info = new SdkUsbInfo();
                    info.setVendorId(vendorId);
                    info.setProductId(productId);
                    info.setDeviceName(deviceName);
                    info.setProtocolType(protocolType);
                    info.setType(type);
                    info.setExtraType(extraType);

                    // A legacy printer is copied only when no current row shares its vendorId,
                    // productId and protocolType. For example, a legacy row with values 1, 2 and 3
                    // is skipped if printer already holds a row with those three values.
                    List<SdkUsbInfo> infos = queryPrinters("vendorId=? AND productId=? AND protocolType=?", new String[]{vendorId + "", productId + "", protocolType + ""});
                    if (ListUtils.isNullOrEmpty(infos)) {
                        insertPrinter(info);
                    }

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Runs after the cursor is closed, whether or not any rows were copied.
        DatabaseHelper.dropTable("printe");
    }

    /**
     * Plain alias of queryPrinters with the same selection and arguments.
     */
    public ArrayList<SdkUsbInfo> query(String searchKeywords, String[] values) {
        return queryPrinters(searchKeywords, values);
    }
}
