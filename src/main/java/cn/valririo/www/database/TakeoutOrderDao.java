/*
 * Stores takeout orders in a local WCDB SQLite table named takeoutorder and converts each row to
 * and from a ProductOrderAndItems object. One lazily created instance holds the database handle
 * that every method shares. Writes go through toContentValues, which turns dates into epoch
 * milliseconds and decimals into formatted strings. Reads go through fromCursor, which reads
 * columns by position and loads item lines, sub-items and payment records from their own tables.
 * insert spreads an order across the payment, item, sub-item and package tables before it writes
 * the order row, and save compares the stored state with the incoming one to choose between an
 * insert, a full update and a partial update.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.Item;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.ProductOrderItemTakeawaySubItem;
import cn.valririo.www.vo.ProductOrderPayInfoRefundLog;
import cn.valririo.www.vo.ProductorderExtraFee;
import cn.valririo.www.vo.SdkProductOrderPackage;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 外卖订单表
 */
public class TakeoutOrderDao {
    /**
     * Single shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static TakeoutOrderDao instance = null;

    /**
     * Handle used by every query and write in this class; it is taken from DatabaseHelper in the
     * constructor and taken again in createTables.
     */
    private SQLiteDatabase db;

    /**
     * Synchronized, so two threads that call this at the same time still get the same instance.
     */
    public static synchronized TakeoutOrderDao getInstance() {
        if (instance == null) {
            instance = new TakeoutOrderDao();
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private TakeoutOrderDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * The column order here must stay in step with the fixed indices in fromCursor, which reads
     * every column by position, from 0 for id to 66 for sendWord. New columns therefore belong at
     * the end. Because of IF NOT EXISTS, an existing table keeps the columns it already has. The
     * method always returns true; a SQL error comes out of execSQL as an exception instead.
     */
    public boolean createTables() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS takeoutorder( "
                + "id INTEGER NOT NULL PRIMARY KEY,"//主键
                + "datetime INTEGER,"//时间
                + "totalQuantity decimal(10,5),"//总菜的份数（有小数）
                + "time INTEGER,"
                + "millisecond INTEGER,"//时间毫秒数
                + "state INTEGER,"//订单状态
                + "storeId INTEGER,"
                + "customerAddress TEXT,"//地址
                + "customerTel TEXT,"//电话
                + "customerName TEXT,"//名字
                + "customerId INTEGER,"//食客id
                + "customerNumber TEXT,"//用户编号
                + "orderNo TEXT,"//订单编号
                + "comment TEXT,"//备注
                + "paymentMethod TEXT,"//交款方式
                + "isOnlinePaymentCompleted INTEGER,"//是否网上支付完成
                + "deliveryType INTEGER,"//送餐类型
                + "totalAmount decimal(10,5),"//总金额
                + "reservationTime INTEGER,"//预定送达时间
                + "syncUid INT(19),"//订单UID
                + "taxFee decimal(10,5),"//税费
                + "serviceFee decimal(10,5),"//服务费
                + "shippingFee decimal(10,5),"//配送费
                + "orderSource TEXT,"//订单来源
                + "orderSourceKey TEXT,"//订单来源的key
                + "orderSourceSn TEXT,"//订单来源之外供商家参考的名称
                + "originalPrice decimal(10,5),"//菜品原始价格
                + "refundStauts INTEGER,"//退订状态
                + "hasInvoiced INTEGER,"//是否开过发票
                + "invoiceTitle TEXT,"//发票抬头
                + "deliveryTime INTEGER,"//配送完成时间
                + "payType INTEGER,"//支付类型
                + "updateTime INTEGER,"//订单更新时间
                + "packageFee decimal(10,5),"
                + "totalProfit decimal(10,5),"
                + "discount decimal(10,5),"
                + "customerMoneyAfterPayment decimal(10,5),"
                + "usedPoint decimal(10,5),"//使用的积分
                + "pointAfterUsed decimal(10,5),"//使用后剩余的积分
                + "pointToMoney decimal(10,5),"//积分转换金额
                + "poiReceive decimal(10,5),"//商家实收
                + "guiderUid INT(19),"//导购员
                + "daySeq TEXT,"//平台日序号
                + "orderItems TEXT DEFAULT '[]',"//菜品
                + "extraFees TEXT DEFAULT '[]',"//额外的费用
                + "cancelReason TEXT,"//取消原因
                + "refundReason TEXT,"//退单原因
                + "restaurantAreaName TEXT,"//餐饮的桌台区域
                + "restaurantTableName TEXT,"//餐饮的桌台名称
                + "logisticsOrderUid INTEGER,"//第三方配送
                + "logisticsPlatform TEXT,"//第三方配送
                + "logisticsOrderType INTEGER,"//第三方配送
                + "webOrderNo TEXT,"//第三方关联订单号
                + "subscribeHangReceipt INT,"//本地挂单
                + "subscribeKdsPrint INT,"//出品打印
                + "taxpayerId VARCHAR(64),"//纳税人识别号
                + "activityFeeShopPart decimal(10,2)," //活动费，商家部分
                + "activityFeePlatFormPart decimal(10,2)," //活动费，平台部分
                + "productOrderPayInfoRefundLogList TEXT DEFAULT '[]'," //退款日志列表
                + "sourceType INT,"// 来源标识
                + "businessType INT,"//业务类型
                + "discountInfo TEXT,"//优惠信息
                + "downgraded SMALLINT(2) DEFAULT 0,"//自动降级状态 0/1
                + "rewardPoint decimal(10,5)," //订单返多少积分
                + "orderRemindCount TINYINT(2)," //催单数量
                + "shippingtemplateUid INTEGER," //订单的物流方式
                + "sendWord TEXT" //单据留言
                + ");";
        db.execSQL(sql);
        db.execSQL("CREATE INDEX IF NOT EXISTS `idIds` ON `takeoutorder` (`id`);");
        // Supports the lookups by orderNo in getByOrderNo, updateStateByOrderNo,
        // getSourceAndDaySeq and getDeliveryInfoByOrderNo.
        db.execSQL("CREATE INDEX IF NOT EXISTS `orderNoIds` ON `takeoutorder` (`orderNo`);");
        return true;
    }

    /**
     * Builds the full column set for insert and update. Dates are stored as epoch milliseconds,
     * decimals as strings from DecimalUtils, and lists as Gson JSON. The orderItems column is not
     * among the values, so an inserted row keeps its default '[]'.
     */
    private ContentValues toContentValues(ProductOrderAndItems item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        // A null date is stored as 0, and fromCursor turns 0 back into null. The same rule applies
        // to reservationTime, deliveryTime and updateTime.
        values.put("datetime", item.getDatetime() == null ? 0 : item.getDatetime().getTime());
        values.put("totalQuantity", DecimalUtils.format(item.getTotalQuantity()));
        values.put("time", "");
        values.put("millisecond", item.getMillisecond());
        values.put("state", item.getState());
        values.put("storeId", item.getStoreId());
        values.put("customerAddress", item.getCustomerAddress());
        values.put("customerTel", item.getCustomerTel());
        values.put("customerName", item.getCustomerName());
        values.put("customerId", item.getCustomerId());
        values.put("customerNumber", item.getCustomerNumber());
        values.put("orderNo", item.getOrderNo());
        values.put("comment", item.getComment());
        values.put("paymentMethod", item.getPaymentMethod());
        values.put("isOnlinePaymentCompleted", item.getIsOnlinePaymentCompleted());
        values.put("deliveryType", item.getDeliveryType());
        values.put("totalAmount", DecimalUtils.format(item.getTotalAmount()));
        values.put("reservationTime", item.getReservationTime() == null ? 0 : item.getReservationTime().getTime());
        values.put("syncUid", item.getSyncUid());
        values.put("taxFee", DecimalUtils.format(item.getTaxFee()));
        values.put("serviceFee", DecimalUtils.format(item.getServiceFee()));
        values.put("shippingFee", DecimalUtils.format(item.getShippingFee()));
        values.put("orderSource", item.getOrderSource());
        values.put("orderSourceKey", item.getOrderSourceKey());
        values.put("orderSourceSn", item.getOrderSourceSn());
        values.put("originalPrice", DecimalUtils.format(item.getOriginalPrice()));
        values.put("refundStauts", item.getRefundStauts());
        values.put("hasInvoiced", item.getHasInvoiced());
        values.put("invoiceTitle", item.getInvoiceTitle());
        values.put("deliveryTime", item.getDeliveryTime() == null ? 0 : item.getDeliveryTime().getTime());
        values.put("payType", item.getPayType());
        values.put("updateTime", item.getUpdateTime() == null ? 0 : item.getUpdateTime().getTime());
        // When the order has no package fee of its own, the fee is the sum of its packages'
        // product totals. For example, packages of 3.50 and 2.00 give 5.50. A fee that is already
        // set is used as it is, even when packages exist.
        BigDecimal packageFee = item.getPackageFee();
        if (packageFee == null && ListUtils.isNotEmpty(item.getOrderPackages())) {
            packageFee = BigDecimal.ZERO;
            for (SdkProductOrderPackage pkg : item.getOrderPackages()) {
                packageFee = packageFee.add(pkg.getProductTotalAmount());
            }
        }
        values.put("packageFee", DecimalUtils.format(packageFee));
        values.put("totalProfit", DecimalUtils.format(item.getTotalProfit()));
        values.put("discount", DecimalUtils.format(item.getDiscount()));
        values.put("customerMoneyAfterPayment", DecimalUtils.format(item.getCustomerMoneyAfterPayment()));
        values.put("usedPoint", DecimalUtils.format(item.getUsedPoint()));
        values.put("pointAfterUsed", DecimalUtils.format(item.getPointAfterUsed()));
        values.put("pointToMoney", DecimalUtils.format(item.getPointToMoney()));
        values.put("poiReceive", DecimalUtils.format(item.getPoiReceive()));
        values.put("guiderUid", item.getGuiderUid());
        values.put("daySeq", item.getDaySeq());
        // Serialized with the shared Gson instance. fromCursor reads it back as a list of
        // ProductorderExtraFee.
        values.put("extraFees", GsonUtil.getGson().toJson(item.getExtraFees()));
        values.put("cancelReason", item.getCancelReason());
        values.put("refundReason", item.getRefundReason());
        values.put("restaurantAreaName", item.getRestaurantAreaName());
        values.put("restaurantTableName", item.getRestaurantTableName());
        values.put("logisticsOrderUid", item.getLogisticsOrderUid());
        values.put("logisticsPlatform", item.getLogisticsPlatform());
        values.put("logisticsOrderType", item.getLogisticsOrderType());
        values.put("webOrderNo", item.getWebOrderNo());
        values.put("subscribeHangReceipt", item.getSubscribeHangReceipt());
        values.put("subscribeKdsPrint", item.getSubscribeKdsPrint());
        values.put("taxpayerId", item.getTaxpayerId());
        values.put("activityFeeShopPart", DecimalUtils.format(item.getActivityFeeShopPart()));
        values.put("activityFeePlatFormPart", DecimalUtils.format(item.getActivityFeePlatFormPart()));
        // Stored as JSON and parsed back in fromCursor as a list of ProductOrderPayInfoRefundLog.
        values.put("productOrderPayInfoRefundLogList", GsonUtil.getGson().toJson(item.getProductOrderPayInfoRefundLogList()));
        values.put("sourceType", item.getSourceType());
        values.put("businessType",item.getBusinessType());
        values.put("discountInfo",item.getDiscountInfo());
        values.put("downgraded", item.getDowngraded());
        // The key is added only when there is a value. A new row then keeps NULL, which fromCursor
        // reads back as null. During an update, a missing key leaves the stored reward points as
        // they were.
        if (item.getRewardPoint() != null) {
            values.put("rewardPoint", DecimalUtils.formatPoint(item.getRewardPoint()));
        }
        values.put("shippingtemplateUid", item.getShippingtemplateUid());
        values.put("sendWord",item.getSendWord());
        return values;
    }

    /**
     * Returns false when a row with this id already exists, when the order has no item list, or
     * when the order row itself fails to insert. The child rows are written before the order row,
     * and they stay in place if that last insert returns -1.
     */
    public synchronized boolean insert(ProductOrderAndItems item) {
        LogFileWriter.getInstance().enqueueLog("开始插入数据库：id: " + item.getId());
        // Duplicate check by primary key. queryList builds complete orders, including their
        // child-table lookups, just to test whether one exists.
        List<ProductOrderAndItems> orders = queryList("id=?", new String[]{item.getId() + ""}, 0);
        if (orders.size() > 0) {
            return false;
        }

        // A null item list is refused outright. An empty list is allowed and simply writes no item
        // rows.
        if (item.getOrderItems() == null) {
            LogFileWriter.getInstance().enqueueLog("开始插入数据库：id: " + item.getId() + ", OrderItems是NULL");
            return false;
        }

        List<OrderPayInfo> orderPayInfos = item.getOrderPayinfos();
        if(ListUtils.isNotEmpty(orderPayInfos)){
            for(OrderPayInfo orderPayInfo:orderPayInfos){
                // Payment records with an amount of zero or less are not stored. The rest go
                // through insertIfNotExists, so calling this again does not copy them twice.
                if(orderPayInfo.getPayAmount().compareTo(BigDecimal.ZERO) <= 0){
                    continue;
                }
                OrderPayInfoTable.getInstance().insertIfNotExists(orderPayInfo);
            }
        }

        // Each item line goes to the item table, followed by its takeaway sub-items. fromCursor
        // reads these rows back whenever the orderItems JSON column is empty.
        for (Item orderItem : item.getOrderItems()) {
            TakeoutOrderItemTable.INSTANCE.insert(orderItem);
            if (ListUtils.isNotEmpty(orderItem.getOrderItemTakeawaySubItems())) {
                for (ProductOrderItemTakeawaySubItem subItem : orderItem.getOrderItemTakeawaySubItems()) {
                    TakeoutOrderItemSubItemTable.INSTANCE.insert(subItem);
                }
            }
        }

        //存储子套餐详情
        if (ListUtils.isNotEmpty(item.getOrderPackages())) {
            for (SdkProductOrderPackage orderPackage : item.getOrderPackages()) {
                OrderPackageDao.INSTANCE.insert(orderPackage);
            }
        }

        // db.insert returns the new rowid, or -1 when it fails. Only -1 counts as a failure here.
        long rst = db.insert("takeoutorder", null, this.toContentValues(item));
        LogFileWriter.getInstance().enqueueLog("插入数据库结果：id: " + item.getId() + ";Insert结果: "+ rst);
        if(rst == -1){
            return false;
        }
        return true;
    }

    /**
     * Rewrites every column that toContentValues produces for an existing row. It returns false
     * when no row has the id or when the update changes no rows. Child tables are not touched
     * here.
     */
    public synchronized boolean update(ProductOrderAndItems item) {
        AppLog.error("chl", "QQQQQQQ TablePrinterImage editData = ");
        // Existence check by id before the write.
        List<ProductOrderAndItems> orders = queryList("id=?", new String[]{item.getId() + ""}, 0);
        if (orders.size() == 0) {
            return false;
        }
        ContentValues values = toContentValues(item);
        int rowsNum = db.update("takeoutorder", values, "id=?", new String[]{item.getId() + ""});
        AppLog.error("chl", "rowsNum === " + rowsNum);
        if (rowsNum > 0) {
            return true;
        }
        return false;
    }

    /**
     * 更新订单状态
     *
     * @param orderId 订单ID
     * @param state   状态
     */
    public synchronized boolean updateState(long orderId, int state) {
        // Writes only the state column. The result is false when the id is absent or when no row
        // changes.
        AppLog.error("chl", "QQQQQQQ TablePrinterImage editData = ");
        List<ProductOrderAndItems> orders = queryList("id=?", new String[]{orderId + ""}, 0);
        if (orders.size() == 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("state", state);
        int rowsNum = db.update("takeoutorder", values, "id=?", new String[]{orderId + ""});
        AppLog.error("chl", "rowsNum === " + rowsNum);
        if (rowsNum > 0) {
            return true;
        }
        return false;
    }

    /**
     * Replaces only the comment of an existing order. The result is false when the id is absent or
     * when no row changes.
     */
    public synchronized boolean updateComment(long orderId, String comment) {
        List<ProductOrderAndItems> orders = queryList("id=?", new String[]{orderId + ""}, 0);
        if (orders.size() == 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("comment", comment);
        int rowsNum = db.update("takeoutorder", values, "id=?", new String[]{orderId + ""});
        AppLog.error("chl", "rowsNum === " + rowsNum);
        if (rowsNum > 0) {
            return true;
        }
        return false;
    }

    /**
     * Updates the stored item lines, and sets the refund log JSON for the order row. The item
     * table takes priority over the orderItems JSON column.
     */
    public synchronized boolean updateOrderItems(long orderId, List<Item> orderItems, List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList) {
        List<ProductOrderAndItems> orders = queryList("id=?", new String[]{orderId + ""}, 0);
        if (orders.size() == 0) {
            return false;
        }
        boolean orderItemUpdate = false;
        for (Item orderItem : orderItems) {
            // Once any single item update succeeds, the flag stays true for the rest of the loop.
            // Every item is still passed to TakeoutOrderItemTable.update, because that call comes
            // first in the condition.
            if (TakeoutOrderItemTable.INSTANCE.update(orderItem) || orderItemUpdate) {
                orderItemUpdate = true;
            }
        }
        ContentValues values = new ContentValues();
        // The JSON copy of the items is written only when no item-table row was updated. For
        // example, with two items where neither exists in the item table, the JSON column receives
        // both. If even one of them updates, the column is left unchanged.
        if (!orderItemUpdate) {
            values.put("orderItems", GsonUtil.getGson().toJson(orderItems));
        }
        // The refund log is always overwritten, whether or not any item changed.
        values.put("productOrderPayInfoRefundLogList", GsonUtil.getGson().toJson(productOrderPayInfoRefundLogList));
        int rowsNum = db.update("takeoutorder", values, "id=?", new String[]{orderId + ""});
        AppLog.error("chl", "rowsNum === " + rowsNum);
        if (rowsNum > 0) {
            return true;
        }
        return false;
    }

    /**
     * 更新订单状态
     *
     * @param orderNo 订单编号
     * @param state   状态
     */
    public synchronized boolean updateStateByOrderNo(String orderNo, int state) {
        // Matches by orderNo and not by id, so every row that shares this orderNo gets the new
        // state.
        AppLog.error("chl", "QQQQQQQ TablePrinterImage editData = ");
        List<ProductOrderAndItems> orders = queryList("orderNo=?", new String[]{orderNo}, 0);
        if (orders.size() == 0) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("state", state);
        int rowsNum = db.update("takeoutorder", values, "orderNo=?", new String[]{orderNo});
        AppLog.error("chl", "rowsNum === " + rowsNum);
        if (rowsNum > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the number of rows that match the selection. A null selection counts the whole
     * table. When the database is closed or the cursor is null, it returns 0.
     */
    public int count(String selection, String[] selectionArgs) {
        if (db.isOpen()) {
            AppLog.error("chl", "takeout search!!!!!!!!!!!!!!");

            // All columns of each matching row are fetched just to count them.
            Cursor cursor = db.query("takeoutorder", null, selection, selectionArgs,
                    null, null, null);
            if (cursor != null) {
                int result = cursor.getCount();
                cursor.close();

                return result;
            }
        }

        return 0;
    }

    /**
     * Returns the matching orders, each fully built by fromCursor, in a LinkedList that is empty
     * when nothing matches.
     */
    public List<ProductOrderAndItems> queryList(String selection, String[] selectionArgs, int limit) {
        List<ProductOrderAndItems> pos = new LinkedList<ProductOrderAndItems>();
        String limitStr = null;
        // A positive limit is passed as the orderBy argument, so that it sorts by id in descending
        // order and also caps the result. For example, a limit of 20 gives the 20 rows with the
        // highest ids. A limit of 0 or less gives all matches, in no stated order.
        if (limit > 0) {
            limitStr = "id DESC LIMIT " + limit;
        }
        Cursor cursor = db.query("takeoutorder", null, selection, selectionArgs,
                null, null, limitStr);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ProductOrderAndItems po = fromCursor(cursor);
                    pos.add(po);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return pos;
    }

    public ProductOrderAndItems getByOrderNo(String orderNo) {
        ProductOrderAndItems orderAndItem = null;
        if (!android.text.TextUtils.isEmpty(orderNo)) {
            // The last argument of this query overload is the row limit, so only the first match
            // is read. An empty or null orderNo returns null without running any query.
            Cursor cursor = db.query("takeoutorder", null, "orderNo=?", new String[]{orderNo}, null, null, null, "1");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    orderAndItem = fromCursor(cursor);
                }
                cursor.close();
            }
        }

        return orderAndItem;
    }

    public ProductOrderAndItems getById(long orderId) {
        // Returns null when no row has this id.
        Cursor cursor = db.query("takeoutorder", null, "id=?", new String[]{orderId + ""}, null, null, null, "1");
        ProductOrderAndItems orderAndItem = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                orderAndItem = fromCursor(cursor);
            }
            cursor.close();
        }

        return orderAndItem;
    }

    /**
     * Reads columns by position, which works only because a query with null columns returns them
     * in table order. Every decimal column except rewardPoint must hold a numeric string, since
     * new BigDecimal cannot take null. The method also runs extra queries against the item,
     * sub-item and payment tables for each row it reads.
     */
    private ProductOrderAndItems fromCursor(Cursor cursor) {
        ProductOrderAndItems productOrderAndItem = new ProductOrderAndItems();

        long orderId = cursor.getLong(0);
        long datetime = cursor.getLong(1);
        BigDecimal totalQuantity = new BigDecimal(cursor.getString(2));
        long time = cursor.getLong(3);
        int millisecond = cursor.getInt(4);
        int state = cursor.getInt(5);
        int storeId = cursor.getInt(6);
        String customerAddress = cursor.getString(7);
        String customerTel = cursor.getString(8);
        String customerName = cursor.getString(9);
        long customerId = cursor.getLong(10);
        String customerNumber = cursor.getString(11);
        String orderNo = cursor.getString(12);
        String comment = cursor.getString(13);
        String paymentMethod = cursor.getString(14);
        int isOnlinePaymentCompleted = cursor.getInt(15);
        int deliveryType = cursor.getInt(16);
        BigDecimal totalAmount = new BigDecimal(cursor.getString(17));
        long reservationTime = cursor.getLong(18);
        long syncUid = cursor.getLong(19);
        BigDecimal taxFee = new BigDecimal(cursor.getString(20));
        BigDecimal serviceFee = new BigDecimal(cursor.getString(21));
        BigDecimal shippingFee = new BigDecimal(cursor.getString(22));
        String orderSource = cursor.getString(23);
        String orderSourceKey = cursor.getString(24);
        String orderSourceSn = cursor.getString(25);
        BigDecimal originalPrice = new BigDecimal(cursor.getString(26));
        int refundStauts = cursor.getInt(27);
        int hasInvoiced = cursor.getInt(28);
        String invoiceTitle = cursor.getString(29);
        long deliveryTime = cursor.getLong(30);
        int payType = cursor.getInt(31);
        long updateTime = cursor.getLong(32);

        BigDecimal packageFee = new BigDecimal(cursor.getString(33));
        BigDecimal totalProfit = new BigDecimal(cursor.getString(34));
        BigDecimal discount = new BigDecimal(cursor.getString(35));
        BigDecimal customerMoneyAfterPayment = new BigDecimal(cursor.getString(36));
        //积分相关
        BigDecimal usedPoint = new BigDecimal(cursor.getString(37));
        BigDecimal pointAfterUsed = new BigDecimal(cursor.getString(38));
        BigDecimal pointToMoney = new BigDecimal(cursor.getString(39));
        BigDecimal poiReceive = new BigDecimal(cursor.getString(40));
        long guiderUid = cursor.getLong(41);
        String daySeq = cursor.getString(42);
        String itemStr = cursor.getString(43);
        String extraFeeStr = cursor.getString(44);
        Type type = new TypeToken<List<Item>>() {
        }.getType();
        // The JSON column decides whether items come from the order row or from the item table.
        // Because toContentValues never writes it, rows created by insert keep '[]' and use the
        // item table.
        List<Item> items = GsonUtil.getGson().fromJson(itemStr, type);
        Type feeType = new TypeToken<List<ProductorderExtraFee>>() {
        }.getType();
        List<ProductorderExtraFee> extraFees = GsonUtil.getGson().fromJson(extraFeeStr, feeType);
        String cancelReason = cursor.getString(45);
        String refundReason = cursor.getString(46);
        String restaurantAreaName = cursor.getString(47);
        String restaurantTableName = cursor.getString(48);
        long logisticsOrderUid = cursor.getLong(49);
        String logisticsPlatform = cursor.getString(50);
        int logisticsOrderType = cursor.getInt(51);
        String webOrderNo = cursor.getString(52);
        int subscribeHangReceipt = cursor.getInt(53);
        int subscribeKdsPrint = cursor.getInt(54);
        String taxpayerId = cursor.getString(55);
        BigDecimal activityFeeShopPart = new BigDecimal(cursor.getString(56));
        BigDecimal activityFeePlatFormPart = new BigDecimal(cursor.getString(57));
        String productOrderPayInfoRefundLogListStr = cursor.getString(58);
        List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList = GsonUtil.getGson().fromJson(productOrderPayInfoRefundLogListStr, new TypeToken<List<ProductOrderPayInfoRefundLog>>() {
        }.getType());
        int sourceType = cursor.getInt(59);
        int businessType = cursor.getInt(60);
        String discountInfo = cursor.getString(61);
        int downgraded = cursor.getInt(62);
        // Only rewardPoint may be NULL, so it alone is checked before parsing.
        BigDecimal rewardPoint = cursor.isNull(63) ? null : DecimalUtils.parse(cursor.getString(63));
        int orderRemindCount = cursor.getInt(64);
        long shippingtemplateUid = cursor.getLong(65);
        String sendWord = cursor.getString(66);
        AppLog.printAll("chllll orderItem == ", ListUtils.isNotEmpty(items));
        // When the JSON copy is empty or null, the item lines are loaded from the item table by
        // order id.
        if (ListUtils.isEmpty(items)) {
            items = TakeoutOrderItemTable.INSTANCE.query("orderId=?", new String[]{orderId + ""});
            for (Item item : items) {
                // Sub-items are loaded only for lines whose product uid is 0. Other lines are
                // returned without sub-items.
                if (item.getProductUid().longValue() == 0) {
                    item.setOrderItemTakeawaySubItems(TakeoutOrderItemSubItemTable.INSTANCE.query("productOrderId=? and productOrderItemId=?", new String[]{item.getOrderId() + "", item.getId() + ""}));
                }
            }
        }

        productOrderAndItem.setId(orderId);
        // Reverses the mapping of null to 0 in toContentValues, so an order saved with no datetime
        // comes back with a null datetime.
        productOrderAndItem.setDatetime(datetime == 0L ? null : new Date(datetime));
        productOrderAndItem.setTotalQuantity(totalQuantity);
        productOrderAndItem.setMillisecond(millisecond);
        productOrderAndItem.setState(state);
        productOrderAndItem.setStoreId(storeId);
        productOrderAndItem.setCustomerAddress(customerAddress);
        productOrderAndItem.setCustomerTel(customerTel);
        productOrderAndItem.setCustomerName(customerName);
        productOrderAndItem.setCustomerId(customerId);
        productOrderAndItem.setCustomerNumber(customerNumber);
        productOrderAndItem.setOrderNo(orderNo);
        productOrderAndItem.setComment(comment);
        productOrderAndItem.setPaymentMethod(paymentMethod);
        productOrderAndItem.setIsOnlinePaymentCompleted(isOnlinePaymentCompleted);
        productOrderAndItem.setDeliveryType(deliveryType);
        productOrderAndItem.setTotalAmount(totalAmount);
        productOrderAndItem.setReservationTime(reservationTime == 0L ? null : new Date(reservationTime));
        productOrderAndItem.setSyncUid(syncUid);
        productOrderAndItem.setTaxFee(taxFee);
        productOrderAndItem.setServiceFee(serviceFee);
        productOrderAndItem.setShippingFee(shippingFee);
        productOrderAndItem.setOrderSource(orderSource);
        productOrderAndItem.setOrderSourceKey(orderSourceKey);
        productOrderAndItem.setOrderSourceSn(orderSourceSn);
        productOrderAndItem.setOriginalPrice(originalPrice);
        productOrderAndItem.setRefundStauts(refundStauts);
        productOrderAndItem.setHasInvoiced(hasInvoiced);
        productOrderAndItem.setInvoiceTitle(invoiceTitle);
        productOrderAndItem.setDeliveryType(deliveryType);
        productOrderAndItem.setDeliveryTime(deliveryTime == 0L ? null : new Date(deliveryTime));
        productOrderAndItem.setPayType(payType);
        productOrderAndItem.setUpdateTime(updateTime == 0L ? null : new Date(updateTime));
        productOrderAndItem.setPackageFee(packageFee);
        productOrderAndItem.setTotalProfit(totalProfit);
        productOrderAndItem.setDiscount(discount);
        productOrderAndItem.setCustomerMoneyAfterPayment(customerMoneyAfterPayment);
        productOrderAndItem.setUsedPoint(usedPoint);
        productOrderAndItem.setPointAfterUsed(pointAfterUsed);
        productOrderAndItem.setPointToMoney(pointToMoney);
        productOrderAndItem.setPoiReceive(poiReceive);
        productOrderAndItem.setGuiderUid(guiderUid);
        productOrderAndItem.setDaySeq(daySeq);
        productOrderAndItem.setOrderItems(items);
        productOrderAndItem.setExtraFees(extraFees);
        productOrderAndItem.setCancelReason(cancelReason);
        productOrderAndItem.setRefundReason(refundReason);
        productOrderAndItem.setRestaurantAreaName(restaurantAreaName);
        productOrderAndItem.setRestaurantTableName(restaurantTableName);
        productOrderAndItem.setLogisticsOrderUid(logisticsOrderUid);
        productOrderAndItem.setLogisticsPlatform(logisticsPlatform);
        productOrderAndItem.setLogisticsOrderType(logisticsOrderType);
        productOrderAndItem.setWebOrderNo(webOrderNo);
        productOrderAndItem.setSubscribeHangReceipt(subscribeHangReceipt);
        productOrderAndItem.setSubscribeKdsPrint(subscribeKdsPrint);
        productOrderAndItem.setTaxpayerId(taxpayerId);
        productOrderAndItem.setActivityFeeShopPart(activityFeeShopPart);
        productOrderAndItem.setActivityFeePlatFormPart(activityFeePlatFormPart);
        // Payment records always come from their own table, matched on productOrderId.
        productOrderAndItem.setOrderPayinfos(OrderPayInfoTable.getInstance().queryOrderPayInfos("productOrderId=?", new String[]{String.valueOf(productOrderAndItem.getId())}));
        productOrderAndItem.setProductOrderPayInfoRefundLogList(productOrderPayInfoRefundLogList);
        productOrderAndItem.setSourceType(sourceType);
        productOrderAndItem.setBusinessType(businessType);
        productOrderAndItem.setDiscountInfo(discountInfo);
        productOrderAndItem.setDowngraded(downgraded);
        productOrderAndItem.setRewardPoint(rewardPoint);
        productOrderAndItem.setOrderRemindCount(orderRemindCount);
        productOrderAndItem.setShippingtemplateUid(shippingtemplateUid);
        productOrderAndItem.setSendWord(sendWord);
        return productOrderAndItem;
    }

    /**
     * @return 1 新插入；0 已更新；-1 未改动或失败
     */
    public synchronized int save(ProductOrderAndItems item) {
        // The existing row decides the path. With no row, the order is inserted, giving 1, or the
        // insert fails, giving -1 at the end.
        List<ProductOrderAndItems> orders = queryList("id=?", new String[]{item.getId() + ""}, 0);
        if (orders.size() == 0) {
           if(insert(item)){
               return 1;
           }
        } else {
            LogFileWriter.getInstance().enqueueLog("takeoutOrder开始更新数据库：id: " + item.getId() + "；state：" + item.getState());
            ProductOrderAndItems first = orders.get(0);
            Integer oldState = first.getState();
            Integer newState = item.getState();
            // An update happens only when the refund status, the state or the downgraded flag
            // differs from the stored row. If all three match, nothing is written.
            if (!first.getRefundStauts().equals(item.getRefundStauts()) || !oldState.equals(newState) || first.getDowngraded() != item.getDowngraded()) {
                // The stored state and refund details are kept when the stored state is 100, 101
                // or -1 and the new state is 8 or 5, when the stored state is 4 and the new one is
                // anything but 3, or when the stored state is 3. For example, stored 100 and
                // incoming 8 keeps 100. Stored 4 and incoming 3 goes to the else branch, and the
                // state becomes 3.
                if (((oldState.equals(100) || oldState.equals(101) || oldState.equals(-1)) && (newState.equals(8) || newState.equals(5)))
                        || ((oldState.equals(4) && !newState.equals(3)) || oldState.equals(3))) {
                    // 保留本地的状态、退款状态和原因，只更新其余字段
                    if (first.getDowngraded() != item.getDowngraded()) {
                        // Writes every other column but leaves out the four fields that hold local
                        // status, so the row keeps its stored state, refund status and reasons.
                        ContentValues values = toContentValues(item);
                        values.remove("state");
                        values.remove("refundStauts");
                        values.remove("cancelReason");
                        values.remove("refundReason");
                        int rowsNum = db.update("takeoutorder", values, "id=?", new String[]{item.getId() + ""});

                        if (rowsNum <= 0) {
                            return -1;
                        }
                        return 0;
                    } else {
                        // Only the state or refund status differed, and in this branch those are
                        // not written, so the row stays as it is.
                        return -1;
                    }

                } else {
                    if (first.getDowngraded() != item.getDowngraded()) {
                        // The downgraded flag changed outside the protected cases, so the whole
                        // row is rewritten through update, including the new state.
                        boolean rst = update(item);
                        if (!rst) {
                            return -1;
                        }
                        return 0;
                    } else {
                        // Only the state and refund status changed, so just the status fields and
                        // both reasons are written. For example, stored 2 and incoming 3 with the
                        // same downgraded flag writes these four columns and returns 0.
                        ContentValues values = new ContentValues();
                        values.put("state", item.getState());
                        values.put("refundStauts", item.getRefundStauts());
                        values.put("cancelReason", item.getCancelReason());
                        values.put("refundReason", item.getRefundReason());

                        int rowsNum = db.update("takeoutorder", values, "id=?", new String[]{item.getId() + ""});
                        AppLog.error("chl", "rowsNum === " + rowsNum);
                        if (rowsNum <= 0) {
                            return -1;
                        }
                        return 0;
                    }

                }

            } else {
                // The order is already stored with the same status fields, so nothing is written
                // and the method returns -1.
                AppLog.error("chl", "已经存在了");
            }
        }

        // Reached when the insert fails or when the stored row already matches.
        return -1;
    }


    /**
     * Returns the orderSource and daySeq of the first row with this orderNo, in that order. If no
     * row matches, both entries stay null.
     */
    public String[] getSourceAndDaySeq(String orderNo) {
        String[] arr = new String[2];
        Cursor cursor = db.query("takeoutorder", new String[]{"orderSource", "daySeq"}, "orderNo=?", new String[]{orderNo}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                arr[0] = cursor.getString(0);
                arr[1] = cursor.getString(1);
                AppLog.printAll("chl", " == orderSource ==", arr[0]);
                AppLog.printAll("chl", " == daySeq ==", arr[1]);
            }
            cursor.close();
        }
        return arr;
    }

    /**
     * Deletes rows whose datetime is below the cutoff from DateUtil. datetime holds epoch
     * milliseconds, and rows saved without a date hold 0, so they fall below any positive cutoff.
     * Child tables are not cleared here.
     */
    public void deleteExpired() {
        long timeBeforeWeek = DateUtil.getTimeBeforeDays(-15);
        AppLog.printAll("datetimeBeforeWeek===", timeBeforeWeek);
        String selection = "datetime<?";
        String selectionArgs[] = {timeBeforeWeek + ""};
        db.delete("takeoutorder", selection, selectionArgs);
    }

    /**
     * Returns a partial order that holds only deliveryType and orderSource, taken from the first
     * row with this orderNo. It returns null for an empty orderNo or when no row matches.
     */
    public ProductOrderAndItems getDeliveryInfoByOrderNo(String orderNo) {
        ProductOrderAndItems orderAndItem = null;
        if (!android.text.TextUtils.isEmpty(orderNo)) {
            Cursor cursor = db.query("takeoutorder", new String[]{"deliveryType", "orderSource"}, "orderNo=?", new String[]{orderNo}, null, null, null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int deliveryType = cursor.getInt(0);
                    String orderSource = cursor.getString(1);
                    orderAndItem = new ProductOrderAndItems();
                    orderAndItem.setDeliveryType(deliveryType);
                    orderAndItem.setOrderSource(orderSource);
                }
                cursor.close();
            }
        }

        return orderAndItem;
    }

    /**
     * Same result as queryList, including its handling of the limit.
     */
    public List<ProductOrderAndItems> query(String selection, String[] selectionArgs, int limit) {
        return queryList(selection, selectionArgs, limit);
    }

    /**
     * Same as getById, which returns null when the id is absent.
     */
    public ProductOrderAndItems queryById(long orderId) {
        return getById(orderId);
    }

    /**
     * Same as getByOrderNo, which returns null for an empty orderNo or when no row matches.
     */
    public ProductOrderAndItems getOrderAndItemsByOrderNo(String orderNo) {
        return getByOrderNo(orderNo);
    }
}
