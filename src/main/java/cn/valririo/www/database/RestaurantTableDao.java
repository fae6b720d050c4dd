/*
 * Persists SdkRestaurantTable rows in restaurantTable keyed by uid, and builds the in-memory
 * indexes of held receipts in AppStatic. insert, update and save look the uid up first, so insert
 * skips existing uids and update skips missing ones. seatingFee goes to the database as text
 * through DecimalUtils.formatDecimal and comes back through parseDecimal, and query returns rows
 * sorted by tableOrder. initWithAreas reloads all held receipts from HangOrderDao and rebuilds
 * sameIdMap and tableUidMap from them, refresh repeats that, and initWithoutAreas reloads the
 * receipts but leaves both maps empty.
 */
package cn.valririo.www.database;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.mo.HangReceipt;
import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.LinkedHashMap;
import java.util.HashMap;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class RestaurantTableDao {
    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    private static RestaurantTableDao instance = null;

    private RestaurantTableDao() {

    }

    /**
     * Synchronized lazy creation of the one instance shared by all callers.
     */
    public synchronized static RestaurantTableDao getInstance() {
        if (instance == null)
            instance = new RestaurantTableDao();
        return instance;
    }


    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // enable defaults to 1 and tableOrder to 0 only when a write leaves the column out; insert
        // and update here always put both.
        String createsql = "CREATE TABLE IF NOT EXISTS restaurantTable (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "restaurantAreaUid INTEGER," +
                "number TEXT," +
                "name TEXT," +
                "enable INTEGER default 1," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "tableOrder INTEGER DEFAULT 0,"
                + "seatingFee DECIMAL(10,5)"
                + ",UNIQUE(uid));";
        database.execSQL(createsql);

        return true;
    }

    public synchronized void insert(SdkRestaurantTable sdkRestaurantTable) {
        // Existence check by uid: a uid already stored is left as it is, so the UNIQUE(uid)
        // constraint is not hit.
        List<SdkRestaurantTable> list = query("uid=?", new String[]{"" + sdkRestaurantTable.getUid()});
        if (list.size() > 0) {
            return;
        }
        ContentValues contentValues = new ContentValues();

        contentValues.put("uid", sdkRestaurantTable.getUid());
        contentValues.put("restaurantAreaUid", sdkRestaurantTable.getRestaurantAreaUid());
        contentValues.put("number", sdkRestaurantTable.getNumber());

        contentValues.put("name", sdkRestaurantTable.getName());
        contentValues.put("enable", sdkRestaurantTable.getEnable());
        contentValues.put("createdDatetime", sdkRestaurantTable.getCreatedDatetime());
        contentValues.put("updatedDatetime", sdkRestaurantTable.getUpdatedDatetime());
        contentValues.put("tableOrder", sdkRestaurantTable.getTableOrder());
        // seatingFee is written as the string from formatDecimal; query reads column 9 back with
        // getString and parseDecimal, so the two must stay matched.
        contentValues.put("seatingFee", DecimalUtils.formatDecimal(sdkRestaurantTable.getSeatingFee()));

        database.insert("restaurantTable", null, contentValues);
    }

    public synchronized void delete(SdkRestaurantTable sdkRestaurantTable) {
        // Deletes by uid alone; a uid with no row simply removes nothing.
        database.delete("restaurantTable", "uid=?", new String[]{sdkRestaurantTable.getUid() + ""});
    }

    public synchronized void update(SdkRestaurantTable sdkRestaurantTable) {
        List<SdkRestaurantTable> list = query("uid=?", new String[]{"" + sdkRestaurantTable.getUid()});
        if (list.size() == 0) {
            return;
        }

        ContentValues contentValues = new ContentValues();

        // uid is written back unchanged because it is also the WHERE key of the update.
        contentValues.put("uid", sdkRestaurantTable.getUid());
        contentValues.put("restaurantAreaUid", sdkRestaurantTable.getRestaurantAreaUid());
        contentValues.put("number", sdkRestaurantTable.getNumber());

        contentValues.put("name", sdkRestaurantTable.getName());
        contentValues.put("enable", sdkRestaurantTable.getEnable());
        contentValues.put("createdDatetime", sdkRestaurantTable.getCreatedDatetime());
        contentValues.put("updatedDatetime", sdkRestaurantTable.getUpdatedDatetime());
        contentValues.put("tableOrder", sdkRestaurantTable.getTableOrder());
        contentValues.put("seatingFee", DecimalUtils.formatDecimal(sdkRestaurantTable.getSeatingFee()));

        database.update("restaurantTable", contentValues, "uid=?", new String[]{"" + sdkRestaurantTable.getUid()});
    }

    public ArrayList<SdkRestaurantTable> query(String selection, String[] values) {
        ArrayList<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<SdkRestaurantTable>();

        // Rows come back ordered by tableOrder ascending. Columns are read by position 0 to 9 in
        // CREATE order, so a column added anywhere but the end would shift every index below.
        Cursor cursor = database.query("restaurantTable", null, selection, values, null, null, "tableOrder ASC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    long restaurantAreaUid = cursor.getLong(2);
                    String number = cursor.getString(3);

                    String name = cursor.getString(4);
                    int enable = cursor.getInt(5);
                    String createdDatetime = cursor.getString(6);
                    String updatedDatetime = cursor.getString(7);
                    Integer tableOrder = cursor.getInt(8);
                    BigDecimal seatingFee = DecimalUtils.parseDecimal(cursor.getString(9));

                    // The constructor takes the first seven fields; tableOrder and seatingFee are
                    // set on the object afterwards.
                    SdkRestaurantTable sdkRestaurantTable = new SdkRestaurantTable(uid, restaurantAreaUid, number, name, enable, createdDatetime, updatedDatetime);
                    sdkRestaurantTable.setTableOrder(tableOrder);
                    sdkRestaurantTable.setSeatingFee(seatingFee);

                    sdkRestaurantTables.add(sdkRestaurantTable);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkRestaurantTables;
    }

    /**
     * The uid lookup here picks insert or update; both repeat the lookup under the instance lock
     * before writing.
     */
    public void save(SdkRestaurantTable sdkRestaurantTable) {
        List<SdkRestaurantTable> list = query("uid=?", new String[]{"" + sdkRestaurantTable.getUid()});
        if (list.size() == 0) {
            insert(sdkRestaurantTable);
        } else {
            update(sdkRestaurantTable);
        }
    }

    /**
     * Loads the held receipts into AppStatic and indexes them by sameId (sameIdMap) and by the
     * uid of each dining table they sit at (tableUidMap, table uid to sameIds).
     */
    public synchronized void initWithAreas() {
        // A new LinkedList holding every held receipt (null selection and values mean all rows)
        // replaces the previous list. Both maps are replaced rather than cleared, so a caller
        // still holding the old maps keeps the old contents.
        AppStatic.hangReceipts = new LinkedList<>(HangOrderDao.getInstance().query(null, null));
        // LinkedHashMap keeps sameIds in the order their first receipt appears in the list.
        AppStatic.sameIdMap = new LinkedHashMap<>();
        AppStatic.tableUidMap = new HashMap<>();
        // Example: receipt A with sameId 7 at tables 1 and 2, then receipt B with sameId 7 at
        // table 2, give sameIdMap {7: [A, B]} and tableUidMap {1: [7], 2: [7]}. The contains check
        // stops 7 from being listed twice under table 2.
        for (HangReceipt hangReceipt : AppStatic.hangReceipts) {
            long sameId = hangReceipt.getSameId();
            List<HangReceipt> sameReceipts = AppStatic.sameIdMap.get(sameId);
            if (sameReceipts == null) {
                sameReceipts = new ArrayList<>();
                AppStatic.sameIdMap.put(sameId, sameReceipts);
            }
            sameReceipts.add(hangReceipt);

            List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
            // A receipt with no table list is still grouped by sameId but adds nothing to
            // tableUidMap.
            if (tables != null) {
                for (SdkRestaurantTable table : tables) {
                    List<Long> sameIds = AppStatic.tableUidMap.get(table.getUid());
                    if (sameIds == null) {
                        sameIds = new ArrayList<>();
                        AppStatic.tableUidMap.put(table.getUid(), sameIds);
                    }
                    if (!sameIds.contains(sameId)) {
                        sameIds.add(sameId);
                    }
                }
            }
        }
    }

    /**
     * Without dining areas the held receipts are only listed; the table maps stay empty.
     */
    public synchronized void initWithoutAreas() {
        // After this call, lookups in sameIdMap and tableUidMap return null for every key until
        // initWithAreas runs.
        AppStatic.hangReceipts = new LinkedList<>(HangOrderDao.getInstance().query(null, null));
        AppStatic.sameIdMap = new LinkedHashMap<>();
        AppStatic.tableUidMap = new HashMap<>();
    }

    /**
     * Rebuilds the table maps after the areas or tables changed.
     */
    public void refresh() {
        // Not synchronized itself; the lock is taken inside initWithAreas, so a refresh waits for
        // any init already in progress.
        initWithAreas();
    }
}
