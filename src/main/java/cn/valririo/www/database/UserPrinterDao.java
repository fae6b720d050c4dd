/*
 * Keeps the local printer list in one table with a unique uid. Each row combines synced printer
 * settings with device-only fields, ip and deviceType. queryPrinters builds a SyncUserPrinter from
 * the synced columns and wraps it, together with ip and deviceType, in a LocalUserPrinter.
 * updatePrinter writes back the device-only fields and two flags to the row with the same uid.
 * Columns are read by position, in the order createTable declares them.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.LocalUserPrinter;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class UserPrinterDao {
    private static UserPrinterDao instance;

    private UserPrinterDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized, so only one instance is created even with concurrent first calls.
     */
    public synchronized static UserPrinterDao getInstance() {
        if (instance == null) {
            instance = new UserPrinterDao();
        }
        return instance;
    }

    private SQLiteDatabase database;

    /**
     * ip defaults to an empty string, so a row inserted without an ip reads back as "" and not as
     * null. UNIQUE(uid) rejects a second row for the same printer uid.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS userprinter (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),uid INTEGER,name VARCHAR(10),printType INT(2)" +
                ",ip VARCHAR(15) DEFAULT '',deviceType INT(2),restaurantArea VARCHAR,orderPrintTypeRule VARCHAR,kitchenUseReceiptPrinter SMALLINT(1)," +
                "kdsShowMaterial SMALLINT(1),UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

    /**
     * A null selection returns every printer. A null cursor or an empty result gives an empty
     * list.
     */
    public ArrayList<LocalUserPrinter> queryPrinters(String selection, String[] selectionArgs) {
        ArrayList<LocalUserPrinter> result = new ArrayList<>();
        AppLog.debug("GGG database = " + database + ", tbname = userprinter, searchKeywords = " + selection + ", values = " + selectionArgs);
        Cursor cursor = database.query("userprinter", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    // Starts at 1 to skip the id, so userId is column 1 and kdsShowMaterial is
                    // column 10, the last of the eleven columns.
                    int i = 1;
                    int userId = cursor.getInt(i++);
                    // uid is read as a long and is the value updatePrinter later matches on.
                    long uid = cursor.getLong(i++);
                    String name = cursor.getString(i++);
                    int printType = cursor.getInt(i++);
                    String ip = cursor.getString(i++);
                    int deviceType = cursor.getInt(i++);
                    String restaurantArea = cursor.getString(i++);
                    String orderPrintTypeRule = cursor.getString(i++);
                    int kitchenUseReceiptPrinter = cursor.getInt(i++);
                    int kdsShowMaterial = cursor.getInt(i++);
                    AppLog.debug("deviceType = " + deviceType);
                    SyncUserPrinter temp = new SyncUserPrinter();
                    temp.setUserId(userId);
                    temp.setUid(uid);
                    temp.setName(name);
                    temp.setPrintType(printType);
                    temp.setRestaurantArea(restaurantArea);
                    temp.setOrderPrintTypeRule(orderPrintTypeRule);
                    temp.setKitchenUseReceiptPrinter(kitchenUseReceiptPrinter);
                    temp.setKdsShowMaterial(kdsShowMaterial);
                    // ip and deviceType are set on the wrapper, not on the SyncUserPrinter inside
                    // it.
                    LocalUserPrinter r = new LocalUserPrinter();
                    r.setSyncUserPrinter(temp);
                    r.setIp(ip);
                    r.setDeviceType(deviceType);
                    result.add(r);
                    cursor.moveToNext();
                }

            }

            cursor.close();
        }
        return result;
    }

    /**
     * Updates only the row whose uid matches; when none matches, nothing is written and no row is
     * added. uid is put back with the same value it is matched on. The name, printType,
     * restaurantArea and orderPrintTypeRule columns keep their stored values.
     */
    public final void updatePrinter(LocalUserPrinter p) {
        ContentValues cv = new ContentValues();
        cv.put("uid", p.getSyncUserPrinter().getUid());
        cv.put("ip", p.getIp());
        cv.put("deviceType", p.getDeviceType());
        cv.put("kitchenUseReceiptPrinter", p.getSyncUserPrinter().getKitchenUseReceiptPrinter());
        cv.put("kdsShowMaterial", p.getSyncUserPrinter().getKdsShowMaterial());
        // Concatenating the uid with an empty string turns it into the text the ? placeholder
        // needs.
        database.update("userprinter", cv, "uid=?", new String[]{"" + p.getSyncUserPrinter().getUid()});
    }
}
