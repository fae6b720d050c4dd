/*
 * Stores cloud printer settings in the cloudPrinter table through a lazily created singleton.
 * createTable defines the table and refreshes the database handle. update rewrites an existing row
 * keyed by uid and logs how many rows changed, and query rebuilds SdkCloudPrinter objects from
 * rows by column position. No method in this class inserts rows, so update changes nothing unless
 * a row with that uid is already in the table.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkCloudPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class CloudPrinterDao {
    private static CloudPrinterDao instance;
    private SQLiteDatabase database;

    private CloudPrinterDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static CloudPrinterDao getInstance() {
        if (instance == null) {
            instance = new CloudPrinterDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sbSql = new StringBuilder();
        // serverId and serverSecretKey are NOT NULL, so a row lacking either is refused; uid is
        // UNIQUE, so update matches at most one row.
        sbSql.append("CREATE TABLE IF NOT EXISTS cloudPrinter (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("serverName VARCHAR(256),")
                .append("serverId VARCHAR(256) NOT NULL,")
                .append("serverSecretKey VARCHAR(256) NOT NULL,")
                .append("model VARCHAR(256),")
                .append("bindStatus TINYINT(2),")
                .append("brand TINYINT(2),")
                .append("cardNo VARCHAR(128),")
                .append("printType TINYINT(2),")
                .append("uid INTEGER,")
                .append("labelWidth INTEGER,")
                .append("labelHeight INTEGER,")
                .append("UNIQUE(uid)")
                .append(");");
        database.execSQL(sbSql.toString());

        return true;
    }


    /**
     * Every column, uid included, is overwritten with the object's values; the row is matched on
     * uid=?, with the uid bound as its decimal string.
     */
    public synchronized void update(SdkCloudPrinter sdkCloudPrinter) {
        ContentValues values = new ContentValues();
        values.put("serverName", sdkCloudPrinter.getServerName());
        values.put("serverId", sdkCloudPrinter.getServerId());
        values.put("serverSecretKey", sdkCloudPrinter.getServerSecretKey());
        values.put("model", sdkCloudPrinter.getModel());
        values.put("bindStatus", sdkCloudPrinter.getBindStatus());
        values.put("brand", sdkCloudPrinter.getBrand());
        values.put("cardNo", sdkCloudPrinter.getCardNo());
        values.put("printType", sdkCloudPrinter.getPrintType());
        values.put("uid", sdkCloudPrinter.getUid());
        values.put("labelWidth", sdkCloudPrinter.getLabelWidth());
        values.put("labelHeight", sdkCloudPrinter.getLabelHeight());

        int updateRes = database.update("cloudPrinter", values, "uid=?", new String[]{"" + sdkCloudPrinter.getUid()});
        // updateRes is the number of rows changed: 1 when a printer with this uid exists, 0 when
        // none does.
        AppLog.logValue("chlll  cloud printer updateRes =", updateRes);
    }


    /**
     * condition and args form a parameterized WHERE clause; a null condition returns all printers,
     * and no match gives an empty list.
     */
    public ArrayList<SdkCloudPrinter> query(String condition, String[] args) {
        ArrayList<SdkCloudPrinter> sdkCloudPrinters = new ArrayList<>();

        Cursor cursor = database.query("cloudPrinter", null, condition, args, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Indexes start at 1 because index 0 is the autoincrement id; 1 to 11 follow
                    // the createTable column order.
                    String serverName = cursor.getString(1);
                    String serverId = cursor.getString(2);
                    String serverSecretKey = cursor.getString(3);
                    String model = cursor.getString(4);
                    int bindStatus = cursor.getInt(5);
                    int brand = cursor.getInt(6);
                    String cardNo = cursor.getString(7);
                    int printType = cursor.getInt(8);
                    // Index 9 is the uid column, read as a long and passed to setUid.
                    long id = cursor.getLong(9);
                    int labelWidth = cursor.getInt(10);
                    int labelHeight = cursor.getInt(11);

                    SdkCloudPrinter sdkCloudPrinter = new SdkCloudPrinter();
                    sdkCloudPrinter.setServerName(serverName);
                    sdkCloudPrinter.setServerId(serverId);
                    sdkCloudPrinter.setServerSecretKey(serverSecretKey);
                    sdkCloudPrinter.setModel(model);
                    sdkCloudPrinter.setBindStatus(bindStatus);
                    sdkCloudPrinter.setBrand(brand);
                    sdkCloudPrinter.setCardNo(cardNo);
                    sdkCloudPrinter.setPrintType(printType);
                    sdkCloudPrinter.setUid(id);
                    sdkCloudPrinter.setLabelWidth(labelWidth);
                    sdkCloudPrinter.setLabelHeight(labelHeight);
                    sdkCloudPrinters.add(sdkCloudPrinter);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkCloudPrinters;
    }

}
