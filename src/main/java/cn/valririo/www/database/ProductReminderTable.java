/*
 * Creates the productreminder table and turns its rows into SyncProductReminder objects. Both
 * query and getReminderByProductUid pass their cursor to readList, which maps columns by position
 * and closes the cursor. getReminderByProductUid chooses its lookup path from
 * AppSettings.businessType, first through the productreminderproduct link table, then by the
 * productUid column.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductReminderTable
{

    private static ProductReminderTable instance;

    public static synchronized ProductReminderTable getInstance() {
        if (instance == null) {
            instance = new ProductReminderTable();
        }

        return instance;
    }

    private ProductReminderTable() {
        database = DatabaseHelper.getDatabase();
    }

    private SQLiteDatabase database;

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // readList reads columns 0 to 11 by index in the order declared here, so inserting a
        // column before doubleCycleWithQuantity would shift every later index.
        database.execSQL("CREATE TABLE IF NOT EXISTS productreminder ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "productUid INTEGER,"
                + "cycleDays INTEGER,"
                + "smsNotice INTEGER default 0,"
                + "smsContent TEXT,"
                + "wxNotice INTEGER default 0,"
                + "wxContent TEXT,"
                + "datetime TEXT,"
                + "enable INTEGER,"
                + "doubleCycleWithQuantity TINYINT(2),"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }

    /**
     * A null column list returns every column in table order, as readList expects; searchKeywords
     * is a where clause whose ? placeholders are filled from values, and a null clause returns all
     * rows.
     */
    public List<SyncProductReminder> query(String searchKeywords, String[] values) {
        Cursor cursor = database.query("productreminder", null, searchKeywords, values, null, null, null);
        return readList(cursor);
    }

    /**
     * Walks the cursor from first to last row, building one reminder per row, then closes it; a
     * null or empty cursor gives an empty list.
     */
    private List<SyncProductReminder> readList(Cursor cursor) {
        List<SyncProductReminder> productReminders = new ArrayList<>();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    int cycleDays = cursor.getInt(4);
                    int smsNotice = cursor.getInt(5);
                    String smsContent = cursor.getString(6);
                    int wxNotice = cursor.getInt(7);
                    String wxContent = cursor.getString(8);
                    String dateTime = cursor.getString(9);
                    int enable = cursor.getInt(10);
                    // The isNull check keeps a NULL column as null rather than reading it as a
                    // number.
                    Integer doubleCycleWithQuantity = !cursor.isNull(11) ? cursor.getInt(11) : null;

                    SyncProductReminder productReminder = new SyncProductReminder();
                    productReminder.setId(id);
                    productReminder.setUserId(userId);
                    productReminder.setUid(uid);
                    productReminder.setProductUid(productUid);
                    productReminder.setCycleDays(cycleDays);
                    productReminder.setSmsNotice(smsNotice);
                    productReminder.setSmsContent(smsContent);
                    productReminder.setWxNotice(wxNotice);
                    productReminder.setWxContent(wxContent);
                    productReminder.setDatetime(DateUtil.parseDateTime(dateTime));
                    productReminder.setEnable(enable);
                    productReminder.setDoubleCycleWithQuantity(doubleCycleWithQuantity);
                    productReminders.add(productReminder);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return productReminders;
    }

    /**
     * Returns the first match or null. With businessType 4 or 8 it first looks for reminders
     * linked through productreminderproduct; if none are found, types 4, 5 and 8 query by
     * productUid directly. For example, type 5 skips the link lookup, type 4 with no linked rows
     * falls through to the direct query, and any other type returns null without querying.
     */
    public SyncProductReminder getReminderByProductUid(long productUid) {
        if (AppSettings.businessType == 4 || AppSettings.businessType == 8) {
            // 通过商品关联表查询周期资料
            String sql = "SELECT * from productreminder WHERE uid IN "
                    + "(SELECT productReminderUid FROM productreminderproduct WHERE `productUid`=" + productUid + ")";

            List<SyncProductReminder> products = readList(database.rawQuery(sql, null));
            if (ListUtils.isNotEmpty(products)) {
                return products.get(0);
            }
        }

        if (AppSettings.businessType == 5 || AppSettings.businessType == 4 || AppSettings.businessType == 8) {
            // 按商品uid查询周期资料
            List<SyncProductReminder> list = query("productUid=?", new String[]{productUid + ""});
            if (list.size() > 0) {
                return list.get(0);
            }
        }
        return null;
    }
}
