/*
 * Stores held orders in a local WCDB SQLite table and converts rows to and from Order objects.
 * Writes go through toContentValues and reads go through queryOrders. queryOrders reads columns by
 * position, so those two methods and the CREATE TABLE column list must stay aligned. One shared
 * instance holds the database handle that every method uses, and createTables must run first so
 * the table and its indexes exist. Compound operations wrap this table's writes, together with
 * table-status, item and payment saves, in one transaction. An exception before
 * setTransactionSuccessful ends that transaction without committing it.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.order.Order;
import cn.valririo.www.order.OrderDetail;
import cn.valririo.www.order.OrderItem;
import cn.valririo.www.order.OrderPayment;
import cn.valririo.www.order.OrderSourceType;
import cn.valririo.www.order.PendingOrderState;
import cn.valririo.www.order.TableOrder;
import cn.valririo.www.order.TableStatus;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;

public class PendingOrderDao {
    /**
     * Handle used by every method; it is set once in the constructor and fetched again by
     * createTables.
     */
    private SQLiteDatabase database;
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still produce
     * a single instance.
     */
    private static PendingOrderDao instance;

    private PendingOrderDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PendingOrderDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderDao();
        }
        return instance;
    }

    /**
     * Uses IF NOT EXISTS for the table and both indexes, so repeated calls are harmless. It always
     * returns true, because an SQL failure surfaces as an exception rather than as a false result.
     */
    public boolean createTables() {
        // Fetches the handle from DatabaseHelper again, so this call and every later method use
        // the database it currently returns.
        database = DatabaseHelper.getDatabase();
        // 建表语句
        final String sql_hangOrderRecord = "CREATE TABLE IF NOT EXISTS pendingOrder (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT NOT NULL," +
                "uid INTEGER NOT NULL," +         //挂单服务端Id
                "wipeZero DECIMAL(10,4)," +
                "discount DECIMAL(10,4)," +       //订单应用的折扣
                "promotionDiscount DECIMAL(10,4)," +
                "manualDiscount DECIMAL(10,4)," +
                "serviceFee DECIMAL(10,4)," +
                "totalProfit DECIMAL(10,4)," +
                "totalAmount DECIMAL(10,4)," +
                "unpaidAmount DECIMAL(10,4)," +
                "taxAmount DECIMAL(10,4)," +
                "originalTotalAmount DECIMAL(10,4)," +
                "receivedAmount DECIMAL(10,4)," +
                "peopleCount INT," +
                "remark VARCHAR(250) DEFAULT NULL," +
                "guiders TEXT," +
                "customerUid INTEGER DEFAULT NULL," +
                "cashierUid INTEGER," +
                "tableUid INTEGER DEFAULT NULL," +
                "regionUid INTEGER DEFAULT NULL," +
                "orderTagUids TEXT," +
                "sourceType SMALLINT(6)," +
                "sourceUid INTEGER," +
                "sourceNumber VARCHAR(50)," +
                "state SMALLINT(6)," +
                "createdDateTime DATETIME," +
                "updatedDateTime DATETIME," +
                "lock TINYINT(1)," +
                "tableStatusUid INTEGER," +
                "quantity INTEGER," +
                "rowVersion TEXT," +
                "deposit DECIMAL(10,4)" +
                ");";
        database.execSQL(sql_hangOrderRecord);
        // uid is the leading index column, so the "uid=?" lookups in saveOrder, updateOrder,
        // updateOrderState and getOrderByUid can use this index.
        database.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrder_userId_uid` ON `pendingOrder` (`uid`, `userId`);");
        database.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrder_state_lock` ON `pendingOrder` (`state`, `lock`);");
        return true;
    }

    /**
     * Returns one Order per matching row, or an empty list when nothing matches or the cursor is
     * null. A null selection returns every row.
     */
    public ArrayList<Order> queryOrders(String selection, String[] selectionArgs) {
        ArrayList<Order> orders = new ArrayList<Order>();
        // A null column list selects all columns in table-definition order. The fixed indexes
        // below depend on that order; for example, 0 is id, 2 is uid and 32 is deposit.
        Cursor cursor = database.query("pendingOrder", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    // Decimal columns hold the text written by DecimalUtils.formatDecimal, and
                    // this parses that text back into a BigDecimal.
                    BigDecimal payableAmount = DecimalUtils.parseDecimal(cursor.getString(3));//String => BigDecimal
                    BigDecimal discount = DecimalUtils.parseDecimal(cursor.getString(4));
                    BigDecimal promotionDiscount = DecimalUtils.parseDecimal(cursor.getString(5));
                    BigDecimal manualDiscount = DecimalUtils.parseDecimal(cursor.getString(6));
                    BigDecimal serviceFee = DecimalUtils.parseDecimal(cursor.getString(7));
                    BigDecimal totalProfit = DecimalUtils.parseDecimal(cursor.getString(8));
                    BigDecimal totalAmount = DecimalUtils.parseDecimal(cursor.getString(9));
                    BigDecimal unpaidAmount = DecimalUtils.parseDecimal(cursor.getString(10));
                    BigDecimal taxAmount = DecimalUtils.parseDecimal(cursor.getString(11));
                    BigDecimal originalTotalAmount = DecimalUtils.parseDecimal(cursor.getString(12));
                    // The receivedAmount column, index 13, feeds additionalAmount, mirroring how
                    // toContentValues writes it.
                    BigDecimal roundingAmount = DecimalUtils.parseDecimal(cursor.getString(13));
                    int personCount = cursor.getInt(14);
                    String remark = cursor.getString(15);
                    String serialNo = cursor.getString(16);
                    long customerUid = cursor.getLong(17);
                    long cashierUid = cursor.getLong(18);
                    long tableUid = cursor.getLong(19);
                    long regionUid = cursor.getLong(20);
                    String orderTagUids = cursor.getString(21);
                    int sourceType = cursor.getInt(22);
                    long queueNo = cursor.getLong(23);
                    String tableNo = cursor.getString(24);
                    // state, read from index 25, is mapped through PendingOrderState below. The
                    // lock value at index 28 is read into locked but never set on the Order.
                    int state = cursor.getInt(25);
                    String createDate = cursor.getString(26);
                    String updateDate = cursor.getString(27);
                    int locked = cursor.getInt(28);
                    long partnerUid = cursor.getLong(29);
                    BigDecimal quantity = DecimalUtils.parseDecimal(cursor.getString(30));
                    String mealNote = cursor.getString(31);
                    BigDecimal tipAmount = null;
                    // deposit is null when no tip amount exists. Checking for null here
                    // keeps "no tip" as null instead of parsing an empty value.
                    if (!cursor.isNull(32)) {
                        tipAmount = DecimalUtils.parseDecimal(cursor.getString(32));
                    }

                    Order order = new Order();
                    order.setId(id);
                    order.setUid(uid);
                    order.setUserId(userId);
                    order.setPayableAmount(payableAmount);
                    order.setDiscount(discount);
                    order.setPromotionDiscount(promotionDiscount);
                    order.setManualDiscount(manualDiscount);
                    order.setServiceFee(serviceFee);
                    order.setTotalProfit(totalProfit);
                    order.setTotalAmount(totalAmount);
                    // The unpaidAmount column feeds paidAmount, which matches the getter
                    // toContentValues stores in that column.
                    order.setPaidAmount(unpaidAmount);
                    order.setTaxAmount(taxAmount);
                    order.setOriginalTotalAmount(originalTotalAmount);
                    order.setAdditionalAmount(roundingAmount);
                    order.setPersonCount(personCount);
                    order.setRemark(remark);
                    order.setSerialNo(serialNo);
                    order.setCustomerUid(customerUid);
                    order.setCashierUid(cashierUid);
                    order.setTableUid(tableUid);
                    order.setRegionUid(regionUid);
                    // A null column means no tags, because toContentValues writes null for an
                    // empty list. An empty segment between commas would make Long.parseLong throw.
                    if (orderTagUids != null) {
                        // For example, the stored text "3,7" becomes the list [3, 7].
                        String[] tagUidStrings = orderTagUids.split(",");
                        List<Long> orderTagUidSet = new ArrayList<Long>(tagUidStrings.length);
                        for (String tagUidString : tagUidStrings) {
                            orderTagUidSet.add(Long.parseLong(tagUidString));
                        }
                        order.setPromotionUids(orderTagUidSet);
                    }
                    // sourceType and state are stored as small integers and converted back to
                    // their enum-like types through these lookups.
                    order.setSourceType(OrderSourceType.getPendingOrderSourceType(sourceType));
                    order.setQueueNo(queueNo);
                    order.setTableNo(tableNo);
                    order.setState(PendingOrderState.getPendingOrderState(state));
                    order.setCreatedDateTime(createDate);
                    order.setModifiedDateTime(updateDate);
                    order.setPartnerUid(partnerUid);
                    order.setQuantity(quantity);
                    order.setMealNote(mealNote);
                    order.setTipAmount(tipAmount);
                    orders.add(order);
                    cursor.moveToNext();
                }
            }
            // The cursor is closed whenever it is non-null, including when it returned no rows.
            cursor.close();
        }
        return orders;
    }

    /**
     * Upsert keyed on uid. For example, if no row has uid 1001, the order is inserted; otherwise
     * every row with uid 1001 is overwritten by updateOrder.
     */
    public void saveOrder(Order order) {
        List<cn.valririo.www.order.Order> orders = queryOrders("uid=?", new String[]{order.getUid() + ""});
        if (orders.size() == 0) {
            insertOrder(order);
        } else {
            updateOrder(order);
        }
    }

    public void insertOrder(Order order) {
        // The returned row id is -1 on failure under SQLiteDatabase.insert. It is only logged, so
        // the caller gets no failure signal.
        long insertId = database.insert("pendingOrder", null, toContentValues(order));
        AppLog.info("chllll pendingOrder insert res: ", insertId);
    }

    public void updateOrder(Order order) {
        // Rewrites every column that toContentValues puts. Columns it leaves out keep their stored
        // values: lock always, and sourceType when the order has none.
        database.update("pendingOrder", toContentValues(order), "uid=?", new String[]{order.getUid() + ""});
    }

    /**
     * Several fields go to differently named columns: payableAmount to wipeZero, additionalAmount
     * to receivedAmount, serialNo to guiders, queueNo to sourceUid, tableNo to sourceNumber,
     * partnerUid to tableStatusUid, mealNote to rowVersion and tipAmount to deposit. queryOrders
     * reverses the same mapping.
     */
    private ContentValues toContentValues(Order order) {
        ContentValues values = new ContentValues();
        values.put("userId", order.getUserId());
        values.put("uid", order.getUid());
        values.put("wipeZero", DecimalUtils.formatDecimal(order.getPayableAmount()));
        values.put("discount", DecimalUtils.formatDecimal(order.getDiscount()));
        values.put("promotionDiscount", DecimalUtils.formatDecimal(order.getPromotionDiscount()));
        values.put("manualDiscount", DecimalUtils.formatDecimal(order.getManualDiscount()));
        values.put("serviceFee", DecimalUtils.formatDecimal(order.getServiceFee()));
        values.put("totalProfit", DecimalUtils.formatDecimal(order.getTotalProfit()));
        values.put("totalAmount", DecimalUtils.formatDecimal(order.getTotalAmount()));
        values.put("unpaidAmount", DecimalUtils.formatDecimal(order.getPaidAmount()));
        values.put("taxAmount", DecimalUtils.formatDecimal(order.getTaxAmount()));
        values.put("originalTotalAmount", DecimalUtils.formatDecimal(order.getOriginalTotalAmount()));
        values.put("receivedAmount", DecimalUtils.formatDecimal(order.getAdditionalAmount()));
        values.put("peopleCount", order.getPersonCount());
        values.put("remark", order.getRemark());
        values.put("customerUid", order.getCustomerUid());
        values.put("cashierUid", order.getCashierUid());
        values.put("tableUid", order.getTableUid());
        values.put("regionUid", order.getRegionUid());
        values.put("guiders", order.getSerialNo());
        // Joins the tags with a trailing comma and then cuts the last character. For example, [3,
        // 7] becomes "3,7," and then "3,7".
        if (ListUtils.isNotEmpty(order.getPromotionUids())) {
            StringBuilder tags = new StringBuilder();
            for (Long tagUid : order.getPromotionUids()) {
                tags.append(tagUid).append(",");
            }
            values.put("orderTagUids", tags.substring(0, tags.length() - 1));
        } else {
            // An empty or missing list is written as NULL, which queryOrders reads back as no tag
            // list.
            values.putNull("orderTagUids");
        }
        // With no source type, the column is omitted: it stays NULL on insert and keeps its old
        // value on update.
        if (order.getSourceType() != null) {
            values.put("sourceType", order.getSourceType().getType());
        }
        values.put("sourceUid", order.getQueueNo());
        values.put("sourceNumber", order.getTableNo());
        // getState() is dereferenced without a check, so every saved order must carry a state.
        values.put("state", order.getState().getState());
        values.put("createdDateTime", order.getCreatedDateTime());
        values.put("updatedDateTime", order.getModifiedDateTime());
        values.put("tableStatusUid", order.getPartnerUid());
        values.put("quantity", DecimalUtils.formatDecimal(order.getQuantity()));
        values.put("rowVersion", order.getMealNote());
        // A null tip is written explicitly as NULL, so an update clears any earlier tip, and
        // queryOrders turns NULL back into null.
        if (order.getTipAmount() != null) {
            values.put("deposit", DecimalUtils.formatDecimal(order.getTipAmount()));
        } else {
            values.putNull("deposit");
        }
        return values;
    }

    /**
     * Clears only the pendingOrder table. Order items and payments stored elsewhere are not
     * touched here.
     */
    public void deleteAllData() {
        database.delete("pendingOrder", null, null);
    }

    /**
     * Uses the same selection form as queryOrders. A null selection deletes every row.
     */
    public void deleteOrders(String selection, String[] selectionArgs) {
        database.delete("pendingOrder", selection, selectionArgs);
    }

    /**
     * Changes only the state of rows with this uid. The uid value written back is the same one
     * used in the WHERE clause.
     */
    public void updateOrderState(long orderUid, PendingOrderState state) {
        ContentValues values = new ContentValues();
        values.put("uid", orderUid);
        values.put("state", state.getState());
        database.update("pendingOrder", values, "uid=?", new String[]{orderUid + ""});
    }

    /**
     * 保存一个完整的桌位+订单+订单项数据
     *
     * @param tableOrder
     * @param order
     * @param orderItems
     */
    public void saveFullOrder(TableOrder tableOrder, Order order, List<OrderItem> orderItems, List<OrderPayment> payments) {
        // setTransactionSuccessful is reached only if every save returns normally. Otherwise
        // endTransaction in finally ends the transaction without committing.
        database.beginTransaction();
        try {
            // The table record is optional here, but order is always passed to saveOrder, so it
            // must not be null.
            if (tableOrder != null) {
                TableStatusDao.getInstance().save(tableOrder);
            }
            saveOrder(order);
            if (ListUtils.isNotEmpty(orderItems)) {
                PendingOrderItemTable.getInstance().saveAll(orderItems);
            }
            if (ListUtils.isNotEmpty(payments)) {
                PendingOrderPaymentTable.getInstance().saveAll(payments);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 删除并重新保存订单的订单项
     *
     * @param order
     * @param orderItems
     */
    public void replaceOrderItems(Order order, List<OrderItem> orderItems) {
        database.beginTransaction();
        try {
            // Existing items for this order are deleted first, so saveAll writes a complete fresh
            // set instead of mixing new rows with stale ones.
            PendingOrderItemTable.getInstance().deleteItems("pendingOrderUid=?", new String[]{order.getUid() + ""});
            PendingOrderDao.getInstance().saveOrder(order);
            PendingOrderItemTable.getInstance().saveAll(orderItems);
            AppLog.logMessage("chlll", "deleteAndInsertOrder rowversion==", order.getMealNote());
            // Copies the order's mealNote, which is stored in its rowVersion column, to the table
            // status identified by partnerUid. This keeps the two records carrying the same value.
            TableStatusDao.getInstance().updateRowVersion(order.getPartnerUid(), order.getMealNote());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 删除挂单信息
     *
     * @param order
     */
    public void deleteOrder(Order order) {
        // Deletes the order row and its items, then sets the table status for partnerUid to
        // BookedUp with a pending-order uid of 0. All three steps run inside one transaction on
        // this handle.
        database.beginTransaction();
        PendingOrderDao.getInstance().deleteOrders("uid=?", new String[]{order.getUid() + ""});
        PendingOrderItemTable.getInstance().deleteItems("pendingOrderUid=?", new String[]{order.getUid() + ""});
        TableStatusDao.getInstance().updateStatusAndPendingOrder(order.getPartnerUid(), TableStatus.BookedUp, 0L);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns the first order with this uid, or null when none exists.
     */
    public Order getOrderByUid(long uid) {
        List<Order> orders = queryOrders("uid=?", new String[]{uid + ""});
        if (orders.size() > 0) {
            return orders.get(0);
        } else {
            return null;
        }
    }

    /**
     * 批量保存挂单信息,包括订单项和支付项
     *
     * @param tableOrders
     * @param orderDetails
     */
    public void saveOrderBundles(List<TableOrder> tableOrders, List<OrderDetail> orderDetails, String mealNote) {
        // Uses the same commit pattern as saveFullOrder, so one exception leaves the whole batch
        // uncommitted. Null or empty lists are skipped.
        database.beginTransaction();
        try {
            // 保存桌台信息
            if (ListUtils.isNotEmpty(tableOrders)) {
                for (TableOrder tableOrder : tableOrders) {
                    // Each table record and each order gets the same mealNote before saving, so
                    // the whole batch shares one row-version value.
                    tableOrder.setMealNote(mealNote);
                    TableStatusDao.getInstance().save(tableOrder);
                }
            }

            // 保存订单信息
            if (ListUtils.isNotEmpty(orderDetails)) {
                for (OrderDetail orderDetail : orderDetails) {
                    // mealNote is set before saveOrder so that the rowVersion column is written
                    // with it. Items and payments are saved only when their lists are non-empty.
                    orderDetail.getOrder().setMealNote(mealNote);
                    saveOrder(orderDetail.getOrder());
                    if (ListUtils.isNotEmpty(orderDetail.getOrderItems())) {
                        PendingOrderItemTable.getInstance().saveAll(orderDetail.getOrderItems());
                    }
                    if (ListUtils.isNotEmpty(orderDetail.getPayments())) {
                        PendingOrderPaymentTable.getInstance().saveAll(orderDetail.getPayments());
                    }
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * 更新订单的餐台信息
     */
    public void updateOrderTableInfo(long regionUid, long tableUid, long tableStatusUid, long cashierUid, String rowVersion) {
        // Moves every order whose tableStatusUid column (written from partnerUid) matches to the
        // given region, table and cashier, and sets its rowVersion. If no row matches, nothing
        // changes.
        ContentValues values = new ContentValues();
        values.put("regionUid", regionUid);
        values.put("tableUid", tableUid);
        values.put("cashierUid", cashierUid);
        values.put("rowVersion", rowVersion);
        database.update("pendingOrder", values, "tableStatusUid=?", new String[]{tableStatusUid + ""});
    }
}
