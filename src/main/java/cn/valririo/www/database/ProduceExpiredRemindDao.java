/*
 * Tracks product expiry reminders in the produceExpiredRemind table, one row per productUid, and
 * raises at most one reminder event per check. notifyExpiredProducts reads active reminders and
 * deletes those whose updateTime is more than a day old. For the first product judged near expiry,
 * it looks the product up through ProductDao and posts an ExpiredRemindEvent on the BusProvider
 * bus.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ExpiredRemindEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.ProduceExpiredRemind;
import cn.valririo.www.vo.SdkProduct;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProduceExpiredRemindDao {
    private static ProduceExpiredRemindDao instance;
    private SQLiteDatabase database;

    private ProduceExpiredRemindDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ProduceExpiredRemindDao getInstance() {
        if (instance == null) {
            instance = new ProduceExpiredRemindDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS produceExpiredRemind ( " +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "expiryDate INTEGER," +
                "updateTime INTEGER," +
                "expiredRemindTime INTEGER," +
                "remind INTEGER DEFAULT 1," +
                "UNIQUE(productUid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public List<ProduceExpiredRemind> queryExpiredRemind(String selection, String[] selectionArgs) {
        List<ProduceExpiredRemind> expiredRemindList = new ArrayList<>();
        Cursor cursor = database.query("produceExpiredRemind", null, selection, selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long productUid = cursor.getLong(1);
                    long expiryDate = cursor.getLong(2);
                    long updateTime = cursor.getLong(3);
                    long expiredRemindTime = cursor.getLong(4);
                    int remind = cursor.getInt(5);

                    ProduceExpiredRemind expiredRemind = new ProduceExpiredRemind();
                    expiredRemind.setProductUid(productUid);
                    expiredRemind.setExpiryDate(expiryDate);
                    expiredRemind.setUpdateTime(updateTime);
                    expiredRemind.setExpiredRemindTime(expiredRemindTime);
                    expiredRemind.setRemind(remind);

                    expiredRemindList.add(expiredRemind);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return expiredRemindList;
    }

    public synchronized void deleteExpiredRemind(ProduceExpiredRemind expiredRemind) {
        // Removes the reminder by productUid, which is unique, so at most one row goes.
        database.delete("produceExpiredRemind", "productUid=?", new String[]{expiredRemind.getProductUid() + ""});
    }

    // 检查临期商品，每次只通知一件
    public void notifyExpiredProducts() {
        // Returns without checking when DeviceUtil.isTooFrequent reports the "checkRemindProduce"
        // key as called too often for the argument 10000.
        if (DeviceUtil.isTooFrequent("checkRemindProduce", 10000)) {
            return;
        }

        // Only rows whose remind equals 1, the column default, are considered.
        List<ProduceExpiredRemind> expiredRemindList = queryExpiredRemind("remind=?", new String[]{"1"});

        if (ListUtils.isNotEmpty(expiredRemindList)) {
            for (ProduceExpiredRemind produceExpiredRemind : expiredRemindList) {
                AppLog.log("jcs---->" + produceExpiredRemind.toString());

                long currentTime = System.currentTimeMillis();
                // updateTime is subtracted from System.currentTimeMillis, so it is treated as
                // epoch milliseconds.
                long interval = currentTime - produceExpiredRemind.getUpdateTime();

                // A negative interval means updateTime is later than now; such rows are skipped
                // but kept.
                if (interval < 0) {
                    continue;
                } else if (interval > 1000 * 60 * 60 * 24) {    // 更新间隔超过24小时，删除该提醒
                    deleteExpiredRemind(produceExpiredRemind);
                    continue;
                }

                // Example: with interval 3,600,000, expiredRemindTime 500 and expiryDate
                // 3,000,000, the sum 3,600,500 reaches expiryDate, so this product is the one
                // reported.
                if (interval + produceExpiredRemind.getExpiredRemindTime() >= produceExpiredRemind.getExpiryDate()) {            // 商品临期
                    SdkProduct sdkProduct = ProductDao.getInstance().searchOne("uid=?", new String[]{produceExpiredRemind.getProductUid() + ""});
                    if (sdkProduct != null) {
                        ExpiredRemindEvent event = new ExpiredRemindEvent();
                        event.setSdkProduct(sdkProduct);
                        BusProvider.getInstance().post(event);
                    }
                    // The loop stops at the first matching row even when searchOne finds no
                    // product. In that case the call posts no event, and later rows wait for the
                    // next check.
                    break; // 先通知一件商品
                }
            }
        }
    }
}
