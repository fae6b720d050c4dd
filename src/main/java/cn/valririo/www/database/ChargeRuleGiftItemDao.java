/*
 * Keeps the gift items of charge rules in chargeRuleGiftItem and reads them back as
 * SyncChargeRuleGiftItem objects. queryGiftItems runs a filtered query over the whole table and
 * hands the cursor to parseGiftItems. That method maps each row by column position and closes the
 * cursor. Nothing here writes rows.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.valririo.www.util.DecimalUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChargeRuleGiftItemDao {

    private static ChargeRuleGiftItemDao instance;

    private SQLiteDatabase database;

    private ChargeRuleGiftItemDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ChargeRuleGiftItemDao getInstance() {
        if (instance == null) {
            instance = new ChargeRuleGiftItemDao();
        }

        return instance;
    }

    /**
     * The column order fixes the indexes parseGiftItems reads, from userId at 1 to
     * giftPassProductUid at 12, so new columns belong at the end. UNIQUE(uid) allows one row per
     * gift item, while several items may share a chargeRuleUid.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS chargeRuleGiftItem ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "chargeRuleUid INTEGER,"
                + "giftAmount DECIMAL(10,2),"
                + "giftPoint DECIMAL(10,2),"
                + "giftCouponUid INTEGER,"
                + "giftType INT(2),"
                + "rewardType INTEGER,"
                + "rewardCycle INTEGER,"
                + "rewardTimes INTEGER,"
                + "giftShoppingCardRuleUid INTEGER,"
                + "giftPassProductUid INTEGER,"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    /**
     * Selection uses ? placeholders filled from selectionArgs; a null selection returns every gift
     * item, in no set order.
     */
    public List<SyncChargeRuleGiftItem> queryGiftItems(String selection, String[] selectionArgs) {
        Cursor cursor = database.query("chargeRuleGiftItem", null, selection, selectionArgs, null, null, null);
        return parseGiftItems(cursor);
    }

    /**
     * A null cursor or one without rows yields an empty list. Otherwise there is one object per
     * row in cursor order, and the cursor is closed afterwards, so callers must not reuse it.
     */
    public List<SyncChargeRuleGiftItem> parseGiftItems(Cursor cursor) {
        List<SyncChargeRuleGiftItem> giftItems = new ArrayList<SyncChargeRuleGiftItem>();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long chargeRuleUid = cursor.getLong(3);
                    // Decimal columns are fetched as strings and converted by
                    // DecimalUtils.parseDecimal rather than read as numbers by the cursor.
                    BigDecimal giftAmount = DecimalUtils.parseDecimal(cursor.getString(4));
                    BigDecimal giftPoint = DecimalUtils.parseDecimal(cursor.getString(5));
                    long giftCouponUid = cursor.getLong(6);
                    int giftType = cursor.getInt(7);
                    int rewardType = cursor.getInt(8);
                    int rewardCycle = cursor.getInt(9);
                    int rewardTimes = cursor.getInt(10);
                    long giftShoppingCardRuleUid = cursor.getLong(11);
                    long giftPassProductUid = cursor.getLong(12);

                    SyncChargeRuleGiftItem giftItem = new SyncChargeRuleGiftItem();
                    giftItem.setUserId(userId);
                    giftItem.setUid(uid);
                    giftItem.setChargeRuleUid(chargeRuleUid);
                    giftItem.setGiftAmount(giftAmount);
                    giftItem.setGiftPoint(giftPoint);
                    giftItem.setGiftCouponUid(giftCouponUid);
                    giftItem.setGiftType(giftType);
                    giftItem.setRewardType(rewardType);
                    giftItem.setRewardCycle(rewardCycle);
                    giftItem.setRewardTimes(rewardTimes);
                    giftItem.setGiftShoppingCardRuleUid(giftShoppingCardRuleUid);
                    giftItem.setGiftPassProductUid(giftPassProductUid);

                    giftItems.add(giftItem);
                }
            }

            cursor.close();
        }

        return giftItems;
    }

}
