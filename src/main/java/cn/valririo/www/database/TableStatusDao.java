/*
 * Persists table-service status rows (TableOrder objects) in the local tablestatus table through a
 * lazily created singleton that holds one database handle. Reads map each cursor row to a
 * TableOrder by fixed column position, and writes go through buildValues, so the column order in
 * createTable, the indexes in queryStatuses and the keys in buildValues must stay in step.
 * Single-row writes are keyed by uid. The batch methods wrap several updates or deletes in one
 * transaction and also touch rows in pendingOrder and its item and payment tables, matched on the
 * source order's uid.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.valririo.www.order.Order;
import cn.valririo.www.order.OrderSourceType;
import cn.valririo.www.order.TableOrder;
import cn.valririo.www.order.TableStatus;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 餐桌状态表
 */
public class TableStatusDao {
    /**
     * Created on the first getInstance call and then reused, so every caller shares the database
     * handle below.
     */
    private static TableStatusDao instance = null;

    /**
     * Taken from DatabaseHelper in the constructor and taken again in createTable; every query and
     * write below uses it.
     */
    private SQLiteDatabase database;

    private TableStatusDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * 获取餐桌状态表访问实例
     *
     * @return 餐桌状态表访问实例
     */
    public static synchronized TableStatusDao getInstance() {
        // getInstance is synchronized on the class, so concurrent first callers still build only
        // one instance.
        if (instance == null) {
            instance = new TableStatusDao();
        }

        return instance;
    }

    /**
     * 创建餐桌状态表SQL
     *
     * @return 是否创建成功
     */
    public boolean createTable() {
        // Re-reads the handle, so a singleton built earlier uses whatever
        // DatabaseHelper.getDatabase() returns at this point.
        database = DatabaseHelper.getDatabase();
        // Column order fixes the positions queryStatuses reads: index 0 is id, 1 userId, and so on
        // through 21 sourceNumber, so new columns must be appended at the end or every later index
        // shifts. UNIQUE(uid, userId) allows a uid once per userId. Because of IF NOT EXISTS,
        // editing this list does not change a table that already exists.
        String sql = "CREATE TABLE IF NOT EXISTS tablestatus (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(11)," +
                "uid INTEGER," +
                "regionUid INTEGER," +
                "tableUid INTEGER," +
                "peopleCount INT(11)," +
                "childrenCount INT(11)," +
                "status SMALLINT(6)," +
                "pendingOrderUid INTEGER DEFAULT NULL," +
                "cashierUid INTEGER," +
                "guiders TEXT," +
                "markNo VARCHAR(50) DEFAULT NULL," +
                "updatedDateTime TEXT," +
                "createdDateTime TEXT," +
                "pendingOrderSourceType SMALLINT," +
                "customerUid INTEGER," +
                "remark TEXT," +
                "isPrepare TINYINT(1) DEFAULT 0," +
                "rowVersion TEXT, " +
                "deposit DECIMAL(10,4), " +
                "sourceUid INTEGER," +
                "sourceNumber VARCHAR(50)," +
                "UNIQUE(uid, userId));";
        database.execSQL(sql);
        return true;
    }

    /**
     * 查询餐桌状态
     *
     * @param where  条件
     * @param values 数据
     * @return 餐桌列表
     */
    public ArrayList<TableOrder> queryStatuses(String where, String[] values) {
        ArrayList<TableOrder> dataList = new ArrayList<>();

        // A null column list selects every column in table order. The where clause uses ?
        // placeholders filled from values, and a null where returns all rows.
        Cursor cursor = database.query("tablestatus", null, where, values, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    //id
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long regionUid = cursor.getLong(3);
                    long tableUid = cursor.getLong(4);
                    int peopleCount = cursor.getInt(5);
                    int childrenCount = cursor.getInt(6);
                    int status = cursor.getInt(7);
                    long pendingOrderUid = cursor.getLong(8);
                    long cashierUid = cursor.getLong(9);
                    String guiders = cursor.getString(10);
                    String markNo = cursor.getString(11);
                    String updatedDateTime = cursor.getString(12);
                    String createdDateTime = cursor.getString(13);
                    int pendingOrderSourceType = cursor.getInt(14);
                    long customerUid = cursor.getLong(15);
                    String remark = cursor.getString(16);
                    int isPrepare = cursor.getInt(17);
                    String rowVersion = cursor.getString(18);
                    // deposit is stored as text by DecimalUtils.decimalToString in buildValues and
                    // turned back into a BigDecimal here.
                    BigDecimal deposit = DecimalUtils.stringToDecimal(cursor.getString(19));
                    long sourceUid = cursor.getLong(20);
                    String sourceNumber = cursor.getString(21);

                    TableOrder tableOrder = new TableOrder();
                    tableOrder.setUid(uid);
                    tableOrder.setUserId(userId);
                    tableOrder.setRegionUid(regionUid);
                    tableOrder.setTableUid(tableUid);
                    tableOrder.setPersonCount(peopleCount);
                    // Several columns map to TableOrder properties with other names, and
                    // buildValues uses the same pairs: peopleCount to personCount, childrenCount
                    // to guestCount, pendingOrderUid to orderSeq, guiders to serialNo, rowVersion
                    // to mealNote, deposit to tipAmount, sourceUid to queueNo and sourceNumber to
                    // tableNo.
                    tableOrder.setGuestCount(childrenCount);
                    // status and pendingOrderSourceType are stored as ints and mapped back to
                    // enums here; buildValues writes getStatus() and getType() for the reverse
                    // direction.
                    tableOrder.setTableStatus(TableStatus.getTableInStatus(status));
                    tableOrder.setOrderSeq(pendingOrderUid);
                    tableOrder.setCashierUid(cashierUid);
                    tableOrder.setSerialNo(guiders);
                    tableOrder.setMarkNo(markNo);
                    tableOrder.setModifiedDateTime(updatedDateTime);
                    tableOrder.setCreatedDateTime(createdDateTime);
                    tableOrder.setSourceType(OrderSourceType.getPendingOrderSourceType(pendingOrderSourceType));
                    tableOrder.setCustomerUid(customerUid);
                    tableOrder.setRemark(remark);
                    // Only a stored value of 1 counts as prepared; buildValues writes the boolean
                    // isPrepare.
                    tableOrder.setPrepare(isPrepare == 1);
                    tableOrder.setMealNote(rowVersion);
                    tableOrder.setTipAmount(deposit);
                    tableOrder.setQueueNo(sourceUid);
                    tableOrder.setTableNo(sourceNumber);
                    dataList.add(tableOrder);

                    cursor.moveToNext();
                }
            }
            // The cursor is closed only when it is non-null; an empty result still returns an
            // empty list, never null.
            cursor.close();
        }

        return dataList;
    }

    /**
     * 保存餐桌状态
     *
     * @param tableOrder 餐桌
     */
    public void save(TableOrder tableOrder) {
        // Existence is checked by uid alone, not by (uid, userId); if any row has this uid, update
        // rewrites every row with that uid.
        ArrayList<TableOrder> orders = queryStatuses("uid=?", new String[]{tableOrder.getUid() + ""});
        if (orders.size() == 0) {
            insert(tableOrder);
        } else {
            update(tableOrder);
        }
    }

    /**
     * 新加单个餐桌状态数据 到表 tableStatus
     *
     * @param tableOrder 餐桌
     */
    public void insert(TableOrder tableOrder) {
        // A second row with the same (uid, userId) pair violates the UNIQUE constraint from
        // createTable.
        database.insert("tablestatus", null, buildValues(tableOrder));
    }

    /**
     * 更新单个餐桌状态数据 到表 tableStatus
     *
     * @param tableOrder 餐桌
     */
    public void update(TableOrder tableOrder) {
        // Writes every column built by buildValues, so fields left unset on tableOrder overwrite
        // the stored values. pendingOrderSourceType is the exception: it keeps its stored value
        // when getSourceType() is null.
        database.update("tablestatus", buildValues(tableOrder), "uid=?", new String[]{tableOrder.getUid() + ""});
    }

    /**
     * 构建更新/插入语句数据
     *
     * @param tableOrder 餐桌
     * @return 数据集
     */
    private ContentValues buildValues(TableOrder tableOrder) {
        ContentValues values = new ContentValues();
        values.put("userId", tableOrder.getUserId());
        values.put("uid", tableOrder.getUid());
        values.put("regionUid", tableOrder.getRegionUid());
        values.put("tableUid", tableOrder.getTableUid());
        values.put("peopleCount", tableOrder.getPersonCount());
        values.put("childrenCount", tableOrder.getGuestCount());
        // getTableStatus() must not be null here, or this line throws NullPointerException.
        values.put("status", tableOrder.getTableStatus().getStatus());
        values.put("pendingOrderUid", tableOrder.getOrderSeq());
        values.put("cashierUid", tableOrder.getCashierUid());
        values.put("guiders", tableOrder.getSerialNo());
        values.put("markNo", tableOrder.getMarkNo());
        values.put("updatedDateTime", tableOrder.getModifiedDateTime());
        values.put("createdDateTime", tableOrder.getCreatedDateTime());
        // With no source type the column is left out: an insert leaves it NULL and an update keeps
        // the old value.
        if (tableOrder.getSourceType() != null) {
            values.put("pendingOrderSourceType", tableOrder.getSourceType().getType());
        }
        values.put("customerUid", tableOrder.getCustomerUid());
        values.put("remark", tableOrder.getRemark());
        values.put("isPrepare", tableOrder.isPrepare());
        values.put("rowVersion", tableOrder.getMealNote());
        // The decimal is stored in its string form so that queryStatuses can rebuild the same
        // BigDecimal.
        values.put("deposit", DecimalUtils.decimalToString(tableOrder.getTipAmount()));
        values.put("sourceUid", tableOrder.getQueueNo());
        values.put("sourceNumber", tableOrder.getTableNo());

        return values;
    }

    /**
     * 删除数据表数据
     */
    public void deleteAllData() {
        // A null where clause deletes every row in tablestatus.
        database.delete("tablestatus", null, null);
    }

    /**
     * 删除数据表条目
     */
    public void deleteByUid(long uid) {
        database.delete("tablestatus", "uid=?", new String[]{uid + ""});
    }

    /**
     * 根据 uid 或者 mark 删除对应的餐桌
     */
    public void deleteByUidOrMarkNo(long uid, String markNo) {
        // With markNo "A1" and uid 7, every row whose markNo is "A1" is deleted, whatever its uid.
        // With a null or empty markNo, the rows with uid 7 are deleted instead.
        if (TextUtils.isEmpty(markNo)) {
            database.delete("tablestatus", "uid=?", new String[]{uid + ""});
        } else {
            database.delete("tablestatus", "markNo=?", new String[]{markNo});
        }

    }

    /**
     * 更新餐桌状态和挂单 uid
     */
    public void updateStatusAndPendingOrder(long tableStatusUid, TableStatus status, long uid) {
        ContentValues values = new ContentValues();
        // uid is set to the same value it is matched on, so the row keeps its identity; only
        // status and pendingOrderUid change in effect.
        values.put("uid", tableStatusUid);
        values.put("status", status.getStatus());
        values.put("pendingOrderUid", uid);
        database.update("tablestatus", values, "uid=?", new String[]{tableStatusUid + ""});
    }

    /**
     * 更新餐桌 rowVersion
     */
    public void updateRowVersion(long tableStatusUid, String rowVersion) {
        // A null rowVersion skips the write entirely, leaving the stored version as it was.
        if (rowVersion != null) {
            ContentValues values = new ContentValues();
            values.put("uid", tableStatusUid);
            values.put("rowVersion", rowVersion);
            database.update("tablestatus", values, "uid=?", new String[]{tableStatusUid + ""});
        }
    }

    /**
     * 更新餐桌编号
     *
     * @param markNo 桌号
     * @param uids   餐桌uid
     */
    public void updateMarkNoForUids(String markNo, List<Long> uids, String rowVersion) {
        // Does nothing unless markNo is non-empty and uids has at least one element.
        if (TextUtil.isNotEmpty(markNo) && ListUtils.isNotEmpty(uids)) {
            // Both tables are changed for each uid inside one transaction, which commits only
            // after the loop. A null rowVersion is written here as NULL in both tables.
            database.beginTransaction();
            for (Long uid : uids) {
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("markNo", markNo);
                values.put("rowVersion", rowVersion);
                database.update("tablestatus", values, "uid=?", new String[]{uid + ""});

                ContentValues po = new ContentValues();
                po.put("tableStatusUid", uid);
                po.put("rowVersion", rowVersion);
                // Sets the pendingOrder rows linked to this table status to the same rowVersion as
                // the tablestatus row.
                database.update("pendingOrder", po, "tableStatusUid=?", new String[]{uid + ""});
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Overwrites markNo, regionUid, tableUid, cashierUid and rowVersion of the row matched by uid.
     * Unlike updateRowVersion, a null markNo or rowVersion is written as NULL.
     */
    public void updateTableFields(long tableStatusUid, String markNo, long regionUid, long tableUid, long cashierUid, String rowVersion) {
        ContentValues values = new ContentValues();
        values.put("uid", tableStatusUid);
        values.put("markNo", markNo);
        values.put("regionUid", regionUid);
        values.put("tableUid", tableUid);
        values.put("cashierUid", cashierUid);
        values.put("rowVersion", rowVersion);
        database.update("tablestatus", values, "uid=?", new String[]{tableStatusUid + ""});
    }

    /**
     * 批量更新挂单，来源单 变更餐桌单的状态
     *
     * @param sources 来源单
     * @param status  餐桌单状态
     */
    public void updateStatusForSources(List<Order> sources, TableStatus status) {
        // Does nothing when ListUtils.isNotEmpty reports the list as empty; otherwise all changes
        // for all sources share one transaction.
        if (ListUtils.isNotEmpty(sources)) {
            database.beginTransaction();
            for (Order source : sources) {
                ContentValues values = new ContentValues();
                // Each source's partnerUid names the tablestatus row to change, while the source's
                // own uid names the pending order, items and payments deleted below.
                values.put("uid", source.getPartnerUid());
                values.put("status", status.getStatus());
                database.update("tablestatus", values, "uid=?", new String[]{source.getPartnerUid() + ""});

                // Removes the source's pending order together with its item and payment rows, all
                // matched on the source's uid.
                PendingOrderDao.getInstance().deleteOrders("uid=?", new String[]{source.getUid() + ""});
                PendingOrderItemTable.getInstance().deleteItems("pendingOrderUid=?", new String[]{source.getUid() + ""});
                PendingOrderPaymentTable.getInstance().deletePayments("pendingOrderUid=?", new String[]{source.getUid() + ""});
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Deletes every row with this uid and inserts the new one in one transaction, so the row is
     * rewritten whole with a new id rather than merged as update does. A null order does nothing.
     */
    public void replace(TableOrder tableOrder ) {
        if(tableOrder!= null){
            database.beginTransaction();
            deleteByUid(tableOrder.getUid());
            insert(tableOrder);
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Uses the same pairing as updateStatusForSources, but deletes the tablestatus row instead of
     * updating it. There is no empty check, so an empty list commits an empty transaction.
     */
    public void deleteSources(List<Order> sources) {
        database.beginTransaction();
        for (Order source : sources) {
            deleteByUid(source.getPartnerUid());
            PendingOrderDao.getInstance().deleteOrders("uid=?", new String[]{source.getUid() + ""});
            PendingOrderItemTable.getInstance().deleteItems("pendingOrderUid=?", new String[]{source.getUid() + ""});
            PendingOrderPaymentTable.getInstance().deletePayments("pendingOrderUid=?", new String[]{source.getUid() + ""});
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
