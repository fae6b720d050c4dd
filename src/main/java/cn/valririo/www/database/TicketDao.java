/*
 * Stores sales tickets in the local `ticket` table of a WCDB SQLite database and rebuilds them
 * either as full `Ticket` objects or as `SdkTicketAdd` upload records. `insertTicket` first writes
 * dependent rows (customer snapshot, payments, shopping-card and prepaid-card usage, subsidies)
 * through other DAO singletons, then the ticket row itself. Both insert and update use
 * `toContentValues`, which maps fields to columns and turns nested objects into JSON with the
 * shared Gson. `readTicket` and `querySdkTicketAdds` read the core columns by position, so they
 * rely on the column order of the CREATE TABLE statement, then fetch the related rows back from
 * the same DAOs by `sn` or ticket `uid`. The other methods update upload state, count rows, total
 * promotion figures through a join with `ticketitem`, look up web orders and appointment uids, and
 * purge old rows; only `insertTicket`, `updateTicket`, `updateSentState` and `countBySentState`
 * are synchronized on the singleton.
 */
package cn.valririo.www.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.ErrorReporter;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.mo.PromotionSummary;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import cn.valririo.www.vo.TicketOnTable;
import cn.valririo.www.vo.TicketStockFlowDto;
import cn.valririo.www.vo.WechatCouponFee;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Obtain the single instance through getInstance; the private constructor keeps other code from
 * creating more.
 */
@SuppressWarnings("unchecked")
public class TicketDao {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static TicketDao instance;
    /**
     * Captured when the singleton is built and replaced only by createTable, so every other method
     * works on whichever database handle was fetched last.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    /**
     * The same Gson serialises and parses every JSON column here (tables, guiders, tag uids,
     * discount details, reminders, coupon data), so its configuration decides the stored JSON
     * shape in both directions.
     */
    private Gson gson = GsonUtil.getGson();

    /**
     * Static and shared by all inserts; it is 0 until the first insert, so the first logged gap
     * equals the current epoch milliseconds rather than a real interval.
     */
    private static long lastInsertTime;//最后一次入库时间

    private TicketDao() {

    }

    /**
     * Synchronized so two threads calling this at the same time cannot each create their own
     * instance.
     */
    public static synchronized TicketDao getInstance() {
        if (instance == null) {
            instance = new TicketDao();
        }
        return instance;
    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table exactly as it is, so editing this column
     * list does not change a database that already has the table. The positional reads in
     * readTicket and querySdkTicketAdds count columns in this order (id is 0, userId 1, uid 2, and
     * on up to surchargeAmount at 40), so inserting a column before position 41 would shift them.
     * UNIQUE(uid) makes a second row with the same uid fail, and insert reports that failure as
     * -1.
     */
    public boolean createTable() {
        // Refreshes the handle before the CREATE, so later calls on this DAO use the database
        // returned here.
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS ticket (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "deliveryId INTEGER," +
                "sn TEXT," +
                "datetime TEXT," +
                "totalAmount decimal(10,5)," +
                "totalProfit decimal(10,5)," +
                "discount decimal(10,5)," +
                "rounding decimal(10,5)," +
                "payMethod TEXT," +
                "reversed INTEGER DEFAULT 0," +
                "locked INTEGER DEFAULT 0," +
                "refund INTEGER DEFAULT 0," +
                "cashierUid INTEGER," +
                "customerUid INTEGER," +

                "takeMoney decimal(10,5)," +
                "changeMoney decimal(10,5)," +
                "customerBalance decimal(10,5)," +
                "customerPoint decimal(10,5)," +
                "sentState INTEGER," +
                "printState INTEGER," +
                "webOrderNo TEXT," +
                "lakalaOrderNo TEXT," +
                "remark VCHAR(256)," +
                "sellTicketUid INT(19)," +
                "alreadyCalculatePointToMoney TINYINT(2) DEFAULT 0," +
                "customerRewardPoint decimal(10,5) DEFAULT 0," +
                "reverCashierUid INT(19) DEFAULT 0," +
                "reverTime VARCHAR(19)," +
                "reverRemark VARCHAR(200)," +
                "appliedMoneyFromCustomerPoint decimal(10,5) DEFAULT 0," +
                "markNo VARCHAR(32) DEFAULT ''," +
                "tables TEXT DEFAULT '[]'," +
                "taxFee decimal(10,5)," +
                "serviceFee decimal(10,5)," +
                "peopleNum INTEGER DEFAULT NULL," +
                "spendOutStore INT(2) DEFAULT 0," +
                "sdkGuider TEXT DEFAULT NULL," +
                "userTicketTagUids TEXT DEFAULT NULL," +
                "surchargeAmount decimal(10,5)," +
                "stockFlowType INT DEFAULT 1," +
                "prePay INTEGER DEFAULT 0," +
                "warehouseUserId INTEGER," +
                "warehouseUserName TEXT," +
                "externalOrderNo TEXT," +
                "localOrderNo TEXT," +
                "isHangReceipt INT DEFAULT 0," +
                "shippingFee decimal(10,5)," +
                "pickupType TINYINT DEFAULT 0," +
                "saleGuiderList TEXT DEFAULT NULL," +
                "hangOrderTempUids TEXT DEFAULT NULL," +
                "gratuity decimal(10,5)," +
                "creditAmount decimal(10,2)," +
                "ticketCustomerPassProductCostPrints TEXT DEFAULT NULL," +
                "ticketNextConsumptionReminder TEXT DEFAULT NULL," +
                "extInfo TEXT DEFAULT NULL," +
                "uploadCount INT DEFAULT 0," +
                "pointExchangeRuleUserId INT(10) NOT NULL DEFAULT 0," +
                "pointExchangeRuleUid BIGINT(19) NOT NULL DEFAULT 0," +
                "pointExchangeQuantity INT DEFAULT 0," +
                "discountDetails TEXT DEFAULT '[]'," +
                "originalTotalAmount decimal(10,5)," +
                "totalOriginalMoneyWithTax DECIMAL(10,5)," +
                "shippingFeeOrign DECIMAL(10,5)," +
                "notNeedRewardPoint INTEGER DEFAULT NULL," +
                "isSelfCashiering INT(2) DEFAULT 0," +
                "cashCouponPaySummary TEXT DEFAULT NULL," +
                "reservationTime TEXT," +
                "usePrepareCoupons TEXT DEFAULT NULL," +
                "customerNumber TEXT," +
                "customerTel TEXT," +
                "selfServiceOrderId INTEGER DEFAULT NULL," +
                "inStoreTime CHAR(19) DEFAULT NULL," +
                "appointmentUids VARCHAR(512) DEFAULT NULL," +
                "isWholeTicketRefund INTEGER DEFAULT NULL," +
                "packageFee decimal(10,2) DEFAULT NULL," +
                "UNIQUE(uid));";
        // Any SQL error propagates as an exception; when execSQL returns normally, the method
        // reports true.
        database.execSQL(sql);
        return true;
    }

    /**
     * Returns the new row id, or -1 either when a ticket with the same sn is already stored
     * (nothing is written then) or when the final row insert fails. The child rows are written
     * before the ticket row, so a failed ticket insert still leaves them in their tables.
     */
    public synchronized long insertTicket(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        AppLog.debug("JJJJJ insertTicket uid = " + sdkTicket.getUid());
        AppLog.debug("JJJJJ insertTicket sn = " + sdkTicket.getSn());
        // Duplicate check by serial number through the full readTicket path. Appending "" turns a
        // null sn into the text "null" rather than passing null as a bind argument.
        List<Ticket> existedList = queryTickets("sn=?", new String[]{sdkTicket.getSn() + ""});
        if (existedList.size() > 0) {
            return -1;
        }

        //插入会员变更记录
        if (sdkTicket.getSdkCustomer().getUid() != 0) {
            // Only a ticket with a non-zero customer uid gets a customer snapshot, keyed by sn.
            // readTicket later restores the customer from this snapshot and falls back to a
            // placeholder when none exists. getSdkCustomer must be non-null here.
            CustomerDao.getInstance().insert(new TicketCustomer(sdkTicket.getSdkCustomer(), sdkTicket.getSn()));
        }

        //插入支付方式　
        List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
        // Each payment is stored with the ticket's sn; readTicket and querySdkTicketAdds read the
        // payments back with "sn=?".
        if (payments != null && payments.size() > 0) {
            AppLog.debug("QQQQQQ insert payments");
            PaymentDao paymentDao = PaymentDao.getInstance();
            for (SdkTicketPayment payment : payments) {
                paymentDao.insert(payment, ticket.getSdkTicket().getSn());
            }
        }

        //插入购物卡使用情况
        List<ShoppingCardCost> shoppingCardCostList = ticket.getShoppingCardCostList();
        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            for (ShoppingCardCost shoppingCardCost : shoppingCardCostList) {
                // The cost objects are stored as given. Both readers fetch them by "ticketUid=?"
                // with the ticket uid, so they must already carry that uid.
                ShoppingCardUsageDao.getInstance().insert(shoppingCardCost);
            }
        }

        //插入储值卡使用情况
        List<PrepaidCardCost> prepaidCardCostList = ticket.getPrepaidCardCostList();
        if (prepaidCardCostList != null && prepaidCardCostList.size() > 0) {
            for (PrepaidCardCost costs : prepaidCardCostList) {
                // Prepaid-card costs are read back by "sn=?" in both readers.
                PrepaidCardCostTable.getInstance().saveCost(costs);
            }
        }

        List<SubsidyAmount> subsidyAmoutList = ticket.getSubsidyAmoutList();
        // Subsidy rows are read back by "ticketUid=?"; an empty or null list writes nothing.
        if (ListUtils.isNotEmpty(subsidyAmoutList)) {
            for (SubsidyAmount subsidyAmount : subsidyAmoutList) {
                SubsidyAmountDao.getInstance().insert(subsidyAmount);
            }
        }

        //插入购物单本身
        ContentValues contentValues = toContentValues(ticket);

        // A constraint violation such as a repeated uid comes back as -1 here rather than as an
        // exception.
        long resultId = database.insert("ticket", null, contentValues);

        AppLog.info("chlll >>>> Ticket Insert Result ====", resultId);
        // Only failed inserts go to the error reporter. The message carries the ticket uid, the
        // result and the milliseconds since the previous insert attempt.
        if (resultId == -1) {
            ErrorReporter.report("单据插入：" + ticket.getSdkTicket().getUid() + " ;Result：" + resultId + " ;间隔时间：" + (System.currentTimeMillis() - lastInsertTime));
        }
        // Every attempt, successful or not, is logged. For example, with the previous insert at T
        // and this one at T + 350 ms, the gap part reads 350.
        LogFileWriter.getInstance().enqueueLog("单据插入：" + ticket.getSdkTicket().getUid() + " ;Result：" + resultId + " ;间隔时间：" + (System.currentTimeMillis() - lastInsertTime));
        // Updated after both messages are built, so the next message measures from this attempt,
        // including a failed one.
        lastInsertTime = System.currentTimeMillis();
        return resultId;
    }

    /**
     * Builds the column map for both insertTicket and updateTicket. id and uploadCount are never
     * put, so id comes from AUTOINCREMENT and uploadCount keeps its stored or default value. The
     * few keys put only under a condition leave their columns untouched on update and at their
     * defaults on insert.
     */
    private ContentValues toContentValues(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();

        ContentValues contentValues = new ContentValues();
        // userId is always written as 0, whatever the ticket holds.
        contentValues.put("userId", 0);
        contentValues.put("uid", sdkTicket.getUid());
        AppLog.debug("QQQQQQ deliveryId = " + sdkTicket.getSdkTicketDeliveryType());
        // A ticket without a delivery type stores 0; readTicket passes the stored id to
        // SdkTicketDeliveryTypeEnum to rebuild the type.
        contentValues.put("deliveryId", sdkTicket.getSdkTicketDeliveryType() == null ? 0L : sdkTicket.getSdkTicketDeliveryType().getId());
        contentValues.put("sn", sdkTicket.getSn());
        contentValues.put("datetime", sdkTicket.getDatetime());
        contentValues.put("totalAmount", DecimalUtils.toDbValue(sdkTicket.getTotalAmount()));
        contentValues.put("totalProfit", DecimalUtils.toDbValue(sdkTicket.getTotalProfit()));
        contentValues.put("discount", DecimalUtils.toDbValue(sdkTicket.getDiscount()));
        contentValues.put("rounding", DecimalUtils.toDbValue(sdkTicket.getRounding()));
        contentValues.put("payMethod", sdkTicket.getPayMethod());
        contentValues.put("reversed", sdkTicket.getReversed());
        contentValues.put("locked", sdkTicket.getLocked());
        contentValues.put("refund", sdkTicket.getRefund());
        // With no cashier the key is left out, so an insert leaves cashierUid NULL and an update
        // keeps the previous value.
        if (sdkTicket.getSdkCashier() != null) {
            contentValues.put("cashierUid", sdkTicket.getSdkCashier().getUid());
        }
        AppLog.debug("DDDDDD getSdkCustomer.uid=" + sdkTicket.getSdkCustomer().getUid());
        // customerUid 0 is the "no customer" marker that readTicket tests before looking for a
        // customer snapshot.
        contentValues.put("customerUid", sdkTicket.getSdkCustomer().getUid());

        // These amounts come from the Ticket wrapper, not from SdkTicket; the readers restore them
        // from positions 16 to 19.
        contentValues.put("takeMoney", DecimalUtils.toDbValue(ticket.getTakeMoney()));
        contentValues.put("changeMoney", DecimalUtils.toDbValue(ticket.getChangeMoney()));
        contentValues.put("customerBalance", DecimalUtils.toDbValue(ticket.getCustomerBalance()));
        contentValues.put("customerPoint", DecimalUtils.toDbValue(ticket.getCustomerPoint()));
        contentValues.put("sentState", ticket.getSentState());
        contentValues.put("printState", ticket.getPrintedState());
        AppLog.debug("KKKKKKKDDD webOrderNo = " + sdkTicket.getWebOrderNo());
        contentValues.put("webOrderNo", sdkTicket.getWebOrderNo());
        contentValues.put("lakalaOrderNo", sdkTicket.getLakalaOrderNo());
        contentValues.put("sellTicketUid", ticket.getSellTicketUid());

        contentValues.put("alreadyCalculatePointToMoney", ticket.getAlreadyCalculatePointToMoney());
        contentValues.put("customerRewardPoint", DecimalUtils.toDbValue(ticket.getCustomerRewardPoint()));
        contentValues.put("reverCashierUid", ticket.getReverCashierUid());
        contentValues.put("reverTime", ticket.getReverTime());
        contentValues.put("reverRemark", ticket.getReverRemark());
        contentValues.put("appliedMoneyFromCustomerPoint", DecimalUtils.toDbValue(ticket.getAppliedMoneyFromCustomerPoint()));
        contentValues.put("markNo", ticket.getMarkNO());
        // Restaurant tables are stored as a JSON array. querySdkTicketAdds treats the text "[]" as
        // no table and then falls back to markNo.
        contentValues.put("tables", gson.toJson(ticket.getSdkRestaurantTables()));
        contentValues.put("remark", ticket.getRemark());
        contentValues.put("taxFee", DecimalUtils.toDbValue(sdkTicket.getTaxFee()));
        contentValues.put("serviceFee", DecimalUtils.toDbValue(sdkTicket.getServiceFee()));
        contentValues.put("peopleNum", sdkTicket.getPeopleNum());
        contentValues.put("spendOutStore", sdkTicket.getSpendOutStore());
        contentValues.put("sdkGuider", gson.toJson(ticket.getSdkGuider()));
        contentValues.put("userTicketTagUids", gson.toJson(ticket.getUserTicketTagUids()));

        // The surcharge is written with toDbText rather than toDbValue; both readers parse it back
        // with DecimalUtils.parseDecimal.
        contentValues.put("surchargeAmount", DecimalUtils.toDbText(ticket.getSurchargeAmount()));
        contentValues.put("stockFlowType", ticket.getStockFlowType());

        contentValues.put("prePay", ticket.getPrePay());
        AppLog.error("chl", "insert ticket  prepay = == " + ticket.getPrePay());

        contentValues.put("warehouseUserId", ticket.getWarehouseUserId());
        contentValues.put("warehouseUserName", ticket.getWarehouseUserName());
        contentValues.put("externalOrderNo", ticket.getExternalOrderNo());
        contentValues.put("localOrderNo", ticket.getLocalOrderNo());
        contentValues.put("isHangReceipt", ticket.getIsHangReceipt());
        contentValues.put("shippingFee", DecimalUtils.toDbValue(sdkTicket.getShippingFee()));
        contentValues.put("pickupType", ticket.getPickupType());
        contentValues.put("saleGuiderList", gson.toJson(ticket.getSaleGuiderList()));
        contentValues.put("hangOrderTempUids", gson.toJson(ticket.getHangOrderTempUids()));
        contentValues.put("gratuity", DecimalUtils.toDbValue(sdkTicket.getGratuity()));
        contentValues.put("creditAmount", DecimalUtils.toDbValue(sdkTicket.getCreditAmount()));
        contentValues.put("ticketCustomerPassProductCostPrints", gson.toJson(ticket.getTicketCustomerPassProductCostPrints()));
        contentValues.put("ticketNextConsumptionReminder", gson.toJson(sdkTicket.getSdkTicketNextConsumptionReminder()));

        contentValues.put("pointExchangeRuleUserId", sdkTicket.getPointExchangeRuleUserId());
        contentValues.put("pointExchangeRuleUid", sdkTicket.getPointExchangeRuleUid());
        contentValues.put("pointExchangeQuantity", sdkTicket.getPointExchangeQuantity());

        // The explicit list type makes Gson write the elements as TicketDiscountDetailDto; both
        // readers parse the text back with the same type token.
        Type type = new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
        }.getType();
        contentValues.put("discountDetails", gson.toJson(sdkTicket.getDiscountDetails(), type));

        contentValues.put("originalTotalAmount", DecimalUtils.toDbValue(sdkTicket.getOriginalTotalAmount()));
        contentValues.put("totalOriginalMoneyWithTax", DecimalUtils.toDbValue(sdkTicket.getTotalOriginalMoneyWithTax()));
        contentValues.put("shippingFeeOrign", DecimalUtils.toDbValue(sdkTicket.getShippingFeeOrign()));
        contentValues.put("notNeedRewardPoint", ticket.getNotNeedRewardPoint());
        contentValues.put("cashCouponPaySummary", gson.toJson(ticket.getCashCouponPaySummary()));
        contentValues.put("reservationTime", ticket.getReservationTime());
        // Customer number and phone are copied into plain columns as well, apart from the customer
        // snapshot.
        contentValues.put("customerNumber", sdkTicket.getSdkCustomer().getNumber());
        contentValues.put("customerTel", sdkTicket.getSdkCustomer().getTel());
        contentValues.put("isSelfCashiering", ticket.getIsSelfCashiering());

        contentValues.put("usePrepareCoupons", gson.toJson(ticket.getUsePrepareCoupons()));
        contentValues.put("selfServiceOrderId", ticket.getSelfServiceOrderId());
        contentValues.put("inStoreTime", ticket.getInStoreTime());

        // Written only for a non-empty list. On insert the column stays NULL; on update a ticket
        // without appointments keeps the previously stored list.
        if (ListUtils.isNotEmpty(ticket.getAppointmentUids())) {
            contentValues.put("appointmentUids", gson.toJson(ticket.getAppointmentUids()));
        }
        contentValues.put("isWholeTicketRefund", sdkTicket.getIsWholeTicketRefund());
        // A null package fee is left out and stored through toDbAmount otherwise. The readers
        // check for the column and treat empty text as no fee.
        if (sdkTicket.getPackageFee() != null) {
            contentValues.put("packageFee", DecimalUtils.toDbAmount(sdkTicket.getPackageFee()));
        }
        return contentValues;
    }

    /**
     * Matches rows by sn and overwrites both the sent state and the upload counter. If no row has
     * that sn, nothing changes and no error is raised.
     */
    public synchronized void updateSentState(SdkTicketAdd sdkTicketAdd, int sentState, int uploadCount) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sentState", sentState);
        contentValues.put("uploadCount", uploadCount);
        database.update("ticket", contentValues, "sn=?", new String[]{sdkTicketAdd.getSn()});
    }

    /**
     * Rewrites every mapped column of an existing ticket. Existence is checked by sn but the
     * UPDATE matches by uid, so a stored row whose uid differs from the ticket's uid is left
     * unchanged.
     */
    public synchronized void updateTicket(Ticket ticket) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        AppLog.debug("RRRRR editData, uid = " + sdkTicket.getUid());
        AppLog.debug("DDDDDD NNNN state = " + ticket.getSentState());

        List<Ticket> dbTickets = queryTickets("sn=?", new String[]{sdkTicket.getSn() + ""});
        // A ticket not yet stored is ignored here instead of being inserted; callers must use
        // insertTicket for new tickets.
        if (dbTickets.size() == 0) {
            AppLog.debug("DDDDDD NNNN");
            return;
        }

        ContentValues contentValues = toContentValues(ticket);

        if (ListUtils.isNotEmpty(ticket.getAppointmentUids())) {
            contentValues.put("appointmentUids", gson.toJson(ticket.getAppointmentUids()));
        }

        // The update also overwrites sentState and printState from the Ticket. uploadCount is not
        // in the map, so its stored value survives.
        database.update("ticket", contentValues, "uid=?", new String[]{"" + sdkTicket.getUid()});
    }

    @SuppressLint("Range")
    private List<Ticket> cursorToTickets(Cursor cursor) {
        List<Ticket> tickets = new LinkedList<>();
        if (null == cursor) {
            return tickets;
        }

        if (cursor.getCount() > 0) {
            AppLog.debug("DDDDD cursor.getCount() = " + cursor.getCount());
            // moveToFirst is needed before the isAfterLast/moveToNext loop, because a fresh cursor
            // sits before the first row.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tickets.add(readTicket(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return tickets;
    }

    /**
     * 获取Ticket对象基本信息
     *
     * @param cursor cursor
     * @return Ticket
     */
    @SuppressLint("Range")
    private Ticket readTicket(Cursor cursor) {
        // Position 0 (id) is never read. userId is read but not placed on the ticket, which is
        // built with the uid from position 2.
        long userId = cursor.getLong(1);
        long uid = cursor.getLong(2);
        int deliveryId = cursor.getInt(3);
        String sn = cursor.getString(4);
        String datetime = cursor.getString(5);
        // new BigDecimal needs these columns to hold numeric text; a NULL value would give null
        // and make the constructor throw. The same holds for every other column parsed with new
        // BigDecimal below.
        BigDecimal totalAmount = new BigDecimal(cursor.getString(6));
        BigDecimal totalProfit = new BigDecimal(cursor.getString(7));
        BigDecimal discount = new BigDecimal(cursor.getString(8));
        BigDecimal rounding = new BigDecimal(cursor.getString(9));
        String payMethod = cursor.getString(10);
        int reversed = cursor.getInt(11);
        int locked = cursor.getInt(12);
        int refund = cursor.getInt(13);
        long cashierUid = cursor.getLong(14);
        long customerUid = cursor.getLong(15);
        // Positions 16 to 21 and 24 to 33 are skipped here and read further down for the Ticket
        // wrapper.
        String webOrderNo = cursor.getString(22);
        String lakalaOrderNo = cursor.getString(23);
        long sellTicketUid = cursor.getLong(25);
        int alreadyCalculatePointToMoney = cursor.getInt(26);
        BigDecimal taxFEE = new BigDecimal(cursor.getString(34));
        BigDecimal serviceFee = new BigDecimal(cursor.getString(35));

        // The isNull check keeps an unset people count as null instead of the 0 that getInt would
        // produce.
        Integer people = null;
        if (!cursor.isNull(36)) {
            people = cursor.getInt(36);
        }
        Integer spendOutStore = null;
        if (!cursor.isNull(37)) {
            spendOutStore = cursor.getInt(37);
        }
        // The guider is parsed only when TextUtil.isUsable accepts the stored text; otherwise it
        // stays null.
        SdkGuider sdkGudier = null;
        String guieList = cursor.getString(38);
        if (TextUtil.isUsable(guieList)) {
            sdkGudier = gson.fromJson(guieList, SdkGuider.class);
        }
        String ticketTagUids = cursor.getString(39);

        String surCharge = cursor.getString(40);

        // From here on, columns are found by name, so their position in the table does not matter
        // for these reads.
        int stockFlowType = cursor.getInt(cursor.getColumnIndex("stockFlowType"));
        int prePay = cursor.getInt(cursor.getColumnIndex("prePay"));
        long warehouseUserId = cursor.getLong(cursor.getColumnIndex("warehouseUserId"));
        String warehouseUserName = cursor.getString(cursor.getColumnIndex("warehouseUserName"));
        String externalOrderNo = cursor.getString(cursor.getColumnIndex("externalOrderNo"));
        String localOrderNo = cursor.getString(cursor.getColumnIndex("localOrderNo"));
        int isHangReceipt = cursor.getInt(cursor.getColumnIndex("isHangReceipt"));
        BigDecimal shippingFee = new BigDecimal(cursor.getString(cursor.getColumnIndex("shippingFee")));
        int pickupType = cursor.getInt(cursor.getColumnIndex("pickupType"));
        String saleGuiderList = cursor.getString(cursor.getColumnIndex("saleGuiderList"));
        String hangOrderTempUids = cursor.getString(cursor.getColumnIndex("hangOrderTempUids"));
        BigDecimal gratuity = new BigDecimal(cursor.getString(cursor.getColumnIndex("gratuity")));
        BigDecimal creditAmount = new BigDecimal(cursor.getString(cursor.getColumnIndex("creditAmount")));

        String ticketCustomerPassProductCostPrints = cursor.getString(cursor.getColumnIndex("ticketCustomerPassProductCostPrints"));

        SdkTicketNextConsumptionReminder nextReminder = null;
        int nextReminderIndex = cursor.getColumnIndex("ticketNextConsumptionReminder");
        // getColumnIndex returns -1 for a column missing from the result. The check, plus the NULL
        // test, keeps the reminder null instead of failing.
        if (nextReminderIndex > -1 && !cursor.isNull(nextReminderIndex)) {
            String ticketNextConsumptionReminderJson = cursor.getString(nextReminderIndex);
            nextReminder = gson.fromJson(ticketNextConsumptionReminderJson, SdkTicketNextConsumptionReminder.class);
        }

        int isSelfCashiering = 0;
        int isSelfCashieringIndex = cursor.getColumnIndex("isSelfCashiering");
        if (isSelfCashieringIndex > -1 && !cursor.isNull(isSelfCashieringIndex)) {
            isSelfCashiering = cursor.getInt(isSelfCashieringIndex);
        }

        // The point-exchange fields default to 0 when their columns are absent.
        int pointExchangeRuleUserId = 0;
        int pointExchangeRuleUserIdIndex = cursor.getColumnIndex("pointExchangeRuleUserId");
        if (pointExchangeRuleUserIdIndex > -1) {
            pointExchangeRuleUserId = cursor.getInt(pointExchangeRuleUserIdIndex);
        }

        long pointExchangeRuleUid = 0;
        int pointExchangeRuleUidIndex = cursor.getColumnIndex("pointExchangeRuleUid");
        if (pointExchangeRuleUidIndex > -1) {
            pointExchangeRuleUid = cursor.getLong(pointExchangeRuleUidIndex);
        }

        int pointExchangeQuantity = 0;
        int pointExchangeQuantityIndex = cursor.getColumnIndex("pointExchangeQuantity");
        if (pointExchangeQuantityIndex > -1) {
            pointExchangeQuantity = cursor.getInt(pointExchangeQuantityIndex);
        }

        String discountDetails = cursor.getString(cursor.getColumnIndex("discountDetails"));

        // originalTotalAmount is read here, but only the values with tax and the original shipping
        // fee are set on the SdkTicket below.
        BigDecimal totalOriginalMoney = DecimalUtils.parseDecimal(cursor.getString(cursor.getColumnIndex("originalTotalAmount")));
        BigDecimal totalOriginalMoneyWithTax = DecimalUtils.parseDecimal(cursor.getString(cursor.getColumnIndex("totalOriginalMoneyWithTax")));
        BigDecimal shippingFeeOrign = DecimalUtils.parseDecimal(cursor.getString(cursor.getColumnIndex("shippingFeeOrign")));

        SdkCashier sdkCashier = null;
        // The cashier is looked up by uid and the first match is used, with its auth list replaced
        // by an empty one. When none matches, the SdkTicket gets a null cashier.
        ArrayList<SdkCashier> cashierList = CashierDao.getInstance().query("uid=?", new String[]{"" + cashierUid});
        if (cashierList.size() > 0) {
            sdkCashier = cashierList.get(0);
            sdkCashier.setSdkCashierAuths(new ArrayList<>());
        }

        SdkCustomer sdkCustomer;
        // Customer uid 0 yields a placeholder customer with uid 0. Otherwise the snapshot written
        // by insertTicket under this sn is used, and the same placeholder applies when no snapshot
        // exists.
        if (customerUid == 0) {
            sdkCustomer = new SdkCustomer(0);
            // The placeholder gets a fixed epoch registration time.
            sdkCustomer.setCreatedDate("1970-01-01 00:00:00");//设置注册时间为1970-01-01 00:00:00
        } else {
            CustomerDao customerDao = CustomerDao.getInstance();
            List<TicketCustomer> ticketCustomers = customerDao.query("sn=?", new String[]{sn});
            if (ticketCustomers.size() > 0) {
                sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
            } else {
                sdkCustomer = new SdkCustomer(0);
                sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
            }
        }

        SdkTicketDeliveryType ticketDeliveryType = SdkTicketDeliveryTypeEnum.getSdkTicketDeliveryType(deliveryId);

        // The constructor takes refund before reversed and locked, which differs from the column
        // order (reversed, locked, refund); keep this order if the arguments change.
        SdkTicket sdkTicket = new SdkTicket(uid, sdkCashier, sdkCustomer, ticketDeliveryType, sn, datetime, totalAmount, totalProfit, discount,
                rounding, payMethod, refund, reversed, locked, webOrderNo, lakalaOrderNo);
        sdkTicket.setTaxFee(taxFEE);
        sdkTicket.setServiceFee(serviceFee);
        sdkTicket.setPeopleNum(people);
        sdkTicket.setSpendOutStore(spendOutStore);
        sdkTicket.setShippingFee(shippingFee);
        sdkTicket.setGratuity(gratuity);
        sdkTicket.setCreditAmount(creditAmount);
        sdkTicket.setSdkTicketNextConsumptionReminder(nextReminder);
        sdkTicket.setPointExchangeRuleUserId(pointExchangeRuleUserId);
        sdkTicket.setPointExchangeRuleUid(pointExchangeRuleUid);
        sdkTicket.setPointExchangeQuantity(pointExchangeQuantity);
        // Discount details are parsed only when non-empty, so an empty value leaves the
        // SdkTicket's own default in place.
        if (!TextUtils.isEmpty(discountDetails)) {
            Type type = new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
            }.getType();
            sdkTicket.setDiscountDetails(gson.fromJson(discountDetails, type));
        }
        sdkTicket.setTotalOriginalMoneyWithTax(totalOriginalMoneyWithTax);
        sdkTicket.setShippingFeeOrign(shippingFeeOrign);


        // The Ticket-level money and state columns follow the same positional layout: 16 to 21 for
        // take, change, balance, point, sent and print state, and 27 to 33 for reward point
        // through tables.
        BigDecimal takeMoney = new BigDecimal(cursor.getString(16));
        BigDecimal changeMoney = new BigDecimal(cursor.getString(17));
        BigDecimal customerBalance = new BigDecimal(cursor.getString(18));
        BigDecimal customerPoint = new BigDecimal(cursor.getString(19));
        int sentState = cursor.getInt(20);
        int printState = cursor.getInt(21);
        BigDecimal customerRewardPoint = new BigDecimal(cursor.getString(27));
        // reverCashierUid is held boxed because the Ticket setter takes a Long.
        Long reverCashierUid = cursor.getLong(28);
        String reverTime = cursor.getString(29);
        String reverRemark = cursor.getString(30);
        BigDecimal appliedPointMoney = new BigDecimal(cursor.getString(31));

        String markNo = cursor.getString(32);
        String atableJson = cursor.getString(33);
        String remark = cursor.getString(24);
        Integer notNeedRewardPoint = cursor.getInt(cursor.getColumnIndex("notNeedRewardPoint"));

        Type tablesType = new TypeToken<List<SdkRestaurantTable>>() {
        }.getType();
        // The tables column is parsed without a guard, relying on its '[]' default or the JSON
        // written at insert.
        List<SdkRestaurantTable> atables = gson.fromJson(atableJson, tablesType);
        /*餐盒费 */
        int columnIndex = cursor.getColumnIndex("packageFee");
        // Read only when the column exists; the value is passed to DecimalUtils.parseDecimal as
        // stored.
        if (columnIndex > -1) {
            sdkTicket.setPackageFee(DecimalUtils.parseDecimal(cursor.getString(columnIndex)));
        }

        // The wrapper is built from the fully populated SdkTicket; the remaining fields are set on
        // it afterwards.
        Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint, sentState, printState);
        ticket.setCustomerRewardPoint(customerRewardPoint);
        ticket.setReverCashierUid(reverCashierUid);
        ticket.setReverTime(reverTime);
        ticket.setReverRemark(reverRemark);
        ticket.setAppliedMoneyFromCustomerPoint(appliedPointMoney);
        ticket.setMarkNO(markNo);

        ticket.setSdkRestaurantTables(atables);
        ticket.setRemark(remark);

        // Payments, prepaid-card costs and the customer snapshot are keyed by sn. Shopping-card
        // costs, the ticket extension, used coupons and subsidies are keyed by the ticket uid.
        List<SdkTicketPayment> sdkTicketPayments = PaymentDao.getInstance().query("sn=?", new String[]{sn});
        ticket.setSdkTicketpayments(sdkTicketPayments);

        //查询购物卡使用情况
        ShoppingCardUsageDao shoppingCardUsageDao = ShoppingCardUsageDao.getInstance();
        List<ShoppingCardCost> shoppingCardCosts = shoppingCardUsageDao.query("ticketUid=?", new String[]{uid + ""});
        ticket.setShoppingCardCostList(shoppingCardCosts);
        ticket.setSdkGuider(sdkGudier);

        if (TextUtil.isUsable(ticketTagUids)) {
            Type type = new TypeToken<List<Long>>() {
            }.getType();
            ticket.setUserTicketTagUids(gson.fromJson(ticketTagUids, type));
        }
        ticket.setSurchargeAmount(DecimalUtils.parseDecimal(surCharge));
        ticket.setStockFlowType(stockFlowType);
        ticket.setPrePay(prePay);
        ticket.setWarehouseUserId(warehouseUserId);
        ticket.setWarehouseUserName(warehouseUserName);
        ticket.setExternalOrderNo(externalOrderNo);
        ticket.setLocalOrderNo(localOrderNo);
        ticket.setSellTicketUid(sellTicketUid);
        ticket.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);
        ticket.setIsHangReceipt(isHangReceipt);

        // Prepaid-card costs and subsidies are set only when present, so an empty result leaves
        // whatever the Ticket holds by default.
        ArrayList<PrepaidCardCost> prepaidCardCosts = PrepaidCardCostTable.getInstance().queryCosts("sn=?", new String[]{sn});
        if (ListUtils.isNotEmpty(prepaidCardCosts)) {
            ticket.setPrepaidCardCostList(prepaidCardCosts);
        }
        ticket.setPickupType(pickupType);

        if (TextUtil.isUsable(saleGuiderList)) {
            ticket.setSaleGuiderList(gson.fromJson(saleGuiderList, new TypeToken<ArrayList<SdkSaleGuider>>() {
            }.getType()));
        }

        if (TextUtil.isUsable(hangOrderTempUids)) {
            Type typeH = new TypeToken<List<Long>>() {
            }.getType();
            ticket.setHangOrderTempUids(gson.fromJson(hangOrderTempUids, typeH));
        }

        if (TextUtil.isUsable(ticketCustomerPassProductCostPrints)) {
            Type type = new TypeToken<ArrayList<TicketCustomerPassProductCostPrint>>() {
            }.getType();
            ticket.setTicketCustomerPassProductCostPrints(gson.fromJson(ticketCustomerPassProductCostPrints, type));
        }

        // The ticket extension is attached only when a row exists for this ticket uid.
        TicketExt ticketExt = TicketExtDao.getInstance().queryByTicketUid(ticket.getSdkTicket().getUid());
        if (ticketExt != null) {
            ticket.setTicketExt(ticketExt);
        }

        // Used coupons are always set, even when the query finds none.
        ticket.setTicketUsedCoupons(TicketUsedCouponDao.getInstance().queryList("ticketUid=?", new String[]{uid + ""}));

        ArrayList<SubsidyAmount> subsidyAmountList = SubsidyAmountDao.getInstance().query("ticketUid=?", new String[]{uid + ""});
        if (ListUtils.isNotEmpty(subsidyAmountList)) {
            ticket.setSubsidyAmoutList(subsidyAmountList);
        }

        ticket.setNotNeedRewardPoint(notNeedRewardPoint);
        ticket.setIsSelfCashiering(isSelfCashiering);

        // Parsed only when the column exists and is not NULL; otherwise the summary is never set.
        int cashCouponPaySummaryIdx = cursor.getColumnIndex("cashCouponPaySummary");
        if (cashCouponPaySummaryIdx > -1 && !cursor.isNull(cashCouponPaySummaryIdx)) {
            String cashCouponPaySummaryJson = cursor.getString(cashCouponPaySummaryIdx);
            ticket.setCashCouponPaySummary(gson.fromJson(cashCouponPaySummaryJson, CashCouponPaySummary.class));
        }

        int reservationTimeIdx = cursor.getColumnIndex("reservationTime");
        if (reservationTimeIdx > -1) {
            ticket.setReservationTime(cursor.getString(reservationTimeIdx));
        }

        // A NULL value reaches Gson, which returns null for null input, so the ticket then gets
        // null coupons.
        int usePrepareCouponsIdx = cursor.getColumnIndex("usePrepareCoupons");
        if (usePrepareCouponsIdx > -1) {
            String usePrepareCouponsJson = cursor.getString(usePrepareCouponsIdx);
            Type type = new TypeToken<List<UsePrepareCoupon>>() {
            }.getType();
            ticket.setUsePrepareCoupons(gson.fromJson(usePrepareCouponsJson, type));
        }

        // selfServiceOrderId is read with getLong whenever the column exists.
        int selfServiceOrderIdIdx = cursor.getColumnIndex("selfServiceOrderId");
        if (selfServiceOrderIdIdx > -1) {
            ticket.setSelfServiceOrderId(cursor.getLong(selfServiceOrderIdIdx));
        }

        int inStoreTimeIdx = cursor.getColumnIndex("inStoreTime");
        if (inStoreTimeIdx > -1) {
            ticket.setInStoreTime(cursor.getString(inStoreTimeIdx));
        }

        // Appointment uids are parsed only for usable text, matching the conditional write in
        // toContentValues.
        int appointmentUidsIdx = cursor.getColumnIndex("appointmentUids");
        if (appointmentUidsIdx > -1) {
            String appointmentUids = cursor.getString(appointmentUidsIdx);
            if (TextUtil.isUsable(appointmentUids)) {
                ticket.setAppointmentUids(gson.fromJson(appointmentUids, new TypeToken<List<Long>>() {
                }.getType()));
            }
        }

        return ticket;
    }

    /**
     * A null projection selects every column in table order, which the positional reads in
     * readTicket depend on. selection and its arguments are passed through unchanged.
     */
    public List<Ticket> queryTickets(String selection, String[] selectionArgs) {
        Cursor cursor = database.query("ticket", null, selection, selectionArgs, null, null, null);
        return cursorToTickets(cursor);
    }

    @SuppressLint("Range")
    public List<SdkTicketAdd> querySdkTicketAdds(String selection, String[] selectionArgs) {
        List<SdkTicketAdd> sdkTicketAdds = new LinkedList<>();
        Cursor cursor = database.query("ticket", null, selection, selectionArgs, null, null, null);
        if (null == cursor) {
            return sdkTicketAdds;
        }

        if (cursor.getCount() > 0) {
            AppLog.debug("DDDDD cursor.getCount() = " + cursor.getCount());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                // Positional reads use the same column layout as readTicket and need the same
                // full-column SELECT.
                long userId = cursor.getLong(1);
                long uid = cursor.getLong(2);
                int deliveryId = cursor.getInt(3);
                String sn = cursor.getString(4);
                String datetime = cursor.getString(5);
                BigDecimal totalAmount = DecimalUtils.parseDecimal(cursor.getString(6));
                BigDecimal totalProfit = DecimalUtils.parseDecimal(cursor.getString(7));
                BigDecimal discount = DecimalUtils.parseDecimal(cursor.getString(8));
                BigDecimal rounding = DecimalUtils.parseDecimal(cursor.getString(9));
                String payMethod = cursor.getString(10);
                int reversed = cursor.getInt(11);
                int locked = cursor.getInt(12);
                int refund = cursor.getInt(13);
                long cashierUid = cursor.getLong(14);
                long customerUid = cursor.getLong(15);
                BigDecimal takeMoney = DecimalUtils.parseDecimal(cursor.getString(16));
                BigDecimal changeMoney = DecimalUtils.parseDecimal(cursor.getString(17));
                BigDecimal customerBalance = DecimalUtils.parseDecimal(cursor.getString(18));
                BigDecimal customerPoint = DecimalUtils.parseDecimal(cursor.getString(19));
                String webOrderNo = cursor.getString(22);
                String lakalaOrderNo = cursor.getString(23);
                String remark = cursor.getString(24);
                long sellTicketUid = cursor.getLong(25);
                int alreadyCalculatePointToMoney = cursor.getInt(26);
                // Unlike the core amounts above, these fee columns use new BigDecimal, so they
                // must not be NULL.
                BigDecimal taxFee = new BigDecimal(cursor.getString(34));
                BigDecimal serviceFee = new BigDecimal(cursor.getString(35));

                SdkGuider sdkGuider = null;
                String sdkGudierList = cursor.getString(38);
                if (TextUtil.isUsable(sdkGudierList)) {
                    sdkGuider = gson.fromJson(sdkGudierList, SdkGuider.class);
                }
                String saleGuiderList = cursor.getString(cursor.getColumnIndex("saleGuiderList"));

                Integer people = null;
                if (!cursor.isNull(36)) {
                    people = cursor.getInt(36);
                }
                Integer spendOutStore = null;
                if (!cursor.isNull(37)) {
                    spendOutStore = cursor.getInt(37);
                }

                String ticketTagUids = cursor.getString(39);
                String surCharge = cursor.getString(40);

                int stockFlowType = cursor.getInt(cursor.getColumnIndex("stockFlowType"));
                long warehouseUserId = cursor.getLong(cursor.getColumnIndex("warehouseUserId"));
                String warehouseUserName = cursor.getString(cursor.getColumnIndex("warehouseUserName"));
                String externalOrderNo = cursor.getString(cursor.getColumnIndex("externalOrderNo"));
                String localOrderNo = cursor.getString(cursor.getColumnIndex("localOrderNo"));
                BigDecimal shippingFee = new BigDecimal(cursor.getString(cursor.getColumnIndex("shippingFee")));
                String hangOrderTempUids = cursor.getString(cursor.getColumnIndex("hangOrderTempUids"));
                BigDecimal gratuity = new BigDecimal(cursor.getString(cursor.getColumnIndex("gratuity")));
                BigDecimal creditAmount = new BigDecimal(cursor.getString(cursor.getColumnIndex("creditAmount")));
                // uploadCount travels with the record, so the caller can raise it and write it
                // back through updateSentState.
                int uploadCount = cursor.getInt(cursor.getColumnIndex("uploadCount"));
                // The customer reward point column feeds the ticketGaintPoint field of the upload
                // record.
                BigDecimal ticketGaintPoint = new BigDecimal(cursor.getString(cursor.getColumnIndex("customerRewardPoint")));

                Integer notNeedRewardPoint = cursor.getInt(cursor.getColumnIndex("notNeedRewardPoint"));
                int isSelfCashiering = cursor.getInt(cursor.getColumnIndex("isSelfCashiering"));
                Long selfServiceOrderId = cursor.getLong(cursor.getColumnIndex("selfServiceOrderId"));

                String markNO = cursor.getString(32);
                TicketOnTable table = null;
                String tableJson = cursor.getString(33);
                // With tables stored, the first table supplies uid, name, number and area uid. The
                // card text is the first table's area name followed by every table name. For
                // example, area "Hall" with tables "A1" and "A2" builds "Hall A1 A2 ", and the
                // trailing space is then removed.
                if (TextUtil.isUsable(tableJson) && !"[]".equals(tableJson)) {
                    Type type = new TypeToken<List<SdkRestaurantTable>>() {
                    }.getType();
                    List<SdkRestaurantTable> restaurantTableList = gson.fromJson(tableJson, type);
                    if (ListUtils.isNotEmpty(restaurantTableList)) {
                        table = new TicketOnTable();
                        SdkRestaurantTable sdkRestaurantTable = restaurantTableList.get(0);
                        table.setTableUid(sdkRestaurantTable.getUid());
                        table.setTableName(sdkRestaurantTable.getName());
                        table.setTableNumber(sdkRestaurantTable.getNumber());
                        table.setTableAreaUid(sdkRestaurantTable.getRestaurantAreaUid());
                        StringBuilder sb = new StringBuilder(32);
                        sb.append(sdkRestaurantTable.getRestaurantAreaName()).append(' ');
                        for (SdkRestaurantTable itemTable : restaurantTableList) {
                            sb.append(itemTable.getName()).append(' ');
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        table.setTableCardNo(sb.toString());
                    }
                } else if (TextUtil.isUsable(markNO) && !markNO.equals("0")) {
                    // With no usable tables, a markNo other than "0" becomes the card number
                    // alone; otherwise the record carries no table.
                    table = new TicketOnTable();
                    table.setTableCardNo(markNO);
                }

                // Position 31 is appliedMoneyFromCustomerPoint, which the upload record calls
                // moneyFromCustomerPoint.
                BigDecimal moneyFromCustomerPoint = new BigDecimal(cursor.getString(31));
                int isWholeTicketRefundIndex = cursor.getColumnIndex("isWholeTicketRefund");
                Integer isWholeTicketRefund = null;
                // Only the column's presence is checked, so a stored NULL arrives as whatever
                // getInt returns for it.
                if (isWholeTicketRefundIndex != -1) {
                    isWholeTicketRefund = cursor.getInt(isWholeTicketRefundIndex);
                }
                /*餐盒费 */
                int columnIndex = cursor.getColumnIndex("packageFee");
                BigDecimal packageFee = null;
                // packageFee stays null when the column is missing or holds empty text.
                if (columnIndex != -1) {
                    String string = cursor.getString(columnIndex);
                    if (!TextUtils.isEmpty(string)) {
                        packageFee = DecimalUtils.parseDecimal(string);
                    }
                }
                // The customer balance column is sent as customerMoney, and cashier and customer
                // appear only as uids.
                SdkTicketAdd sdkTicketAdd = new SdkTicketAdd();
                sdkTicketAdd.setUid(uid);
                sdkTicketAdd.setSn(sn);
                sdkTicketAdd.setDatetime(datetime);
                sdkTicketAdd.setTotalAmount(totalAmount);
                sdkTicketAdd.setTotalProfit(totalProfit);
                sdkTicketAdd.setDiscount(discount);
                sdkTicketAdd.setRounding(rounding);
                sdkTicketAdd.setReversed(reversed);
                sdkTicketAdd.setLocked(locked);
                sdkTicketAdd.setRefund(refund);
                sdkTicketAdd.setCashierUid(cashierUid);
                sdkTicketAdd.setCustomerUid(customerUid);
                sdkTicketAdd.setWebOrderNo(webOrderNo);
                sdkTicketAdd.setSellTicketUid(sellTicketUid);
                sdkTicketAdd.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);

                sdkTicketAdd.setCustomerMoney(customerBalance);
                sdkTicketAdd.setCustomerPoint(customerPoint);
                sdkTicketAdd.setRemark(remark);
                sdkTicketAdd.setTaxFee(taxFee);
                sdkTicketAdd.setServiceFee(serviceFee);
                sdkTicketAdd.setPeopleNum(people);
                sdkTicketAdd.setSpendOutStore(spendOutStore);
                sdkTicketAdd.setTicketOnTable(table);
                sdkTicketAdd.setMoneyFromCustomerPoint(moneyFromCustomerPoint);
                sdkTicketAdd.setShippingFee(shippingFee);
                sdkTicketAdd.setGratuity(gratuity);
                sdkTicketAdd.setCreditAmount(creditAmount);
                sdkTicketAdd.setIsWholeTicketRefund(isWholeTicketRefund);

                // Only the single guider's uid is sent, not the whole object.
                if (sdkGuider != null) {
                    sdkTicketAdd.setGuiderUid(sdkGuider.getUid());
                }

                if (TextUtil.isUsable(saleGuiderList)) {
                    sdkTicketAdd.setSaleGuiderList(gson.fromJson(saleGuiderList, new TypeToken<ArrayList<SdkSaleGuider>>() {
                    }.getType()));
                }

                // External and local order numbers are set only when non-empty, so empty text
                // never overwrites the record's defaults.
                if (!TextUtils.isEmpty(externalOrderNo)) {
                    sdkTicketAdd.setExternalOrderNo(externalOrderNo);
                }
                if (!TextUtils.isEmpty(localOrderNo)) {
                    sdkTicketAdd.setLocalOrderNo(localOrderNo);
                }

                List<SdkTicketPayment> sdkTicketPayments = PaymentDao.getInstance().query("sn=?", new String[]{sn});
                BigDecimal wechatCouponFeeBigdecimal = BigDecimal.ZERO;
                for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
                    // A payment method code of 0 is turned into null before upload; a 0-coded
                    // payment therefore never gets the coupon deduction below.
                    if (sdkTicketPayment.getPayMethodCode() != null && sdkTicketPayment.getPayMethodCode() == 0) {
                        sdkTicketPayment.setPayMethodCode(null);
                    }
                    // A qualifying payment has its coupon fee subtracted from its own amount.
                    // wechatCouponFeeBigdecimal holds the fee of the most recent qualifying
                    // payment, and the WechatCouponFee is tagged with the local order number.
                    if (sdkTicketPayment.getPayMethodCode() != null && sdkTicketPayment.isNeedDeductWxCouponFee() && sdkTicketPayment.getCouponFee() != null) {
                        sdkTicketPayment.setAmount(sdkTicketPayment.getAmount().subtract(sdkTicketPayment.getCouponFee()));
                        wechatCouponFeeBigdecimal = sdkTicketPayment.getCouponFee();
                        WechatCouponFee wechatCouponFee = new WechatCouponFee(wechatCouponFeeBigdecimal, localOrderNo);
                        sdkTicketAdd.setWechatCouponFee(wechatCouponFee);
                    }
                }
                // For example, a total of 100 with a qualifying payment of 100 and a coupon fee of
                // 5 sends a payment of 95 and a total of 95, and the profit is also reduced by 5.
                if (wechatCouponFeeBigdecimal.compareTo(BigDecimal.ZERO) > 0) {
                    sdkTicketAdd.setTotalAmount(totalAmount.subtract(wechatCouponFeeBigdecimal));
                    sdkTicketAdd.setTotalProfit(totalProfit.subtract(wechatCouponFeeBigdecimal));
                }
                sdkTicketAdd.setSdkTicketpayments(sdkTicketPayments);
                //查询购物卡使用情况，同一张卡的金额合并
                ShoppingCardUsageDao shoppingCardUsageDao = ShoppingCardUsageDao.getInstance();
                List<ShoppingCardCost> shoppingCardCosts = shoppingCardUsageDao.query("ticketUid=?", new String[]{uid + ""});
                // Costs for the same card uid are merged into the first entry for that card, which
                // is changed in place. For example, card 7 costs of 10 and 5 become one entry of
                // 15.
                List<ShoppingCardCost> newShoppingCardCosts = new ArrayList<>(shoppingCardCosts.size());
                for (ShoppingCardCost shoppingCardCost : shoppingCardCosts) {
                    boolean hav = false;
                    for (ShoppingCardCost costCheck : newShoppingCardCosts) {
                        if (costCheck.getUid() == shoppingCardCost.getUid()) {
                            hav = true;
                            costCheck.setAmount(costCheck.getAmount().add(shoppingCardCost.getAmount()));
                        }
                    }

                    if (!hav) {
                        newShoppingCardCosts.add(shoppingCardCost);
                    }
                }
                sdkTicketAdd.setShoppingCardCostList(newShoppingCardCosts);

                // Tag uids are sent only when the parsed list is non-empty.
                if (TextUtil.isUsable(ticketTagUids)) {
                    Type type = new TypeToken<List<Long>>() {
                    }.getType();
                    List<Long> userTicketTagUids = gson.fromJson(ticketTagUids, type);
                    if (ListUtils.isNotEmpty(userTicketTagUids)) {
                        sdkTicketAdd.setUserTicketTagUidList(userTicketTagUids);
                    }
                }
                BigDecimal extraCharge = DecimalUtils.parseDecimal(surCharge);
                sdkTicketAdd.setExtraCharge(extraCharge);
                // The stock-flow block is attached only when the feature flag is on. The warehouse
                // user id is narrowed from long to int for the DTO.
                if (FeatureFlags.isStockFlowEnabled()) {
                    TicketStockFlowDto stockFlow = new TicketStockFlowDto();
                    stockFlow.setStockFlowType(stockFlowType);
                    stockFlow.setWarehouseUserId((int) warehouseUserId);
                    sdkTicketAdd.setStockFlow(stockFlow);
                }
                // Unlike readTicket, the prepaid-card list is set even when empty.
                ArrayList<PrepaidCardCost> prepaidCardCosts = PrepaidCardCostTable.getInstance().queryCosts("sn=?", new String[]{sn});
                sdkTicketAdd.setPrepaidCardCostList(prepaidCardCosts);

                if (TextUtil.isUsable(hangOrderTempUids)) {
                    Type typeH = new TypeToken<List<Long>>() {
                    }.getType();
                    sdkTicketAdd.setHangOrderTempUids(gson.fromJson(hangOrderTempUids, typeH));
                }

                SdkTicketNextConsumptionReminder nextReminder = null;
                int nextReminderIndex = cursor.getColumnIndex("ticketNextConsumptionReminder");
                if (nextReminderIndex > -1 && !cursor.isNull(nextReminderIndex)) {
                    String ticketNextConsumptionReminderJson = cursor.getString(nextReminderIndex);
                    nextReminder = gson.fromJson(ticketNextConsumptionReminderJson, SdkTicketNextConsumptionReminder.class);
                }
                sdkTicketAdd.setSdkTicketNextConsumptionReminder(nextReminder);

                sdkTicketAdd.setUploadCount(uploadCount);

                int pointExchangeRuleUserId = 0;
                int pointExchangeRuleUserIdIndex = cursor.getColumnIndex("pointExchangeRuleUserId");
                if (pointExchangeRuleUserIdIndex > -1) {
                    pointExchangeRuleUserId = cursor.getInt(pointExchangeRuleUserIdIndex);
                }

                long pointExchangeRuleUid = 0;
                int pointExchangeRuleUidIndex = cursor.getColumnIndex("pointExchangeRuleUid");
                if (pointExchangeRuleUidIndex > -1) {
                    pointExchangeRuleUid = cursor.getLong(pointExchangeRuleUidIndex);
                }

                int pointExchangeQuantity = 0;
                int pointExchangeQuantityIndex = cursor.getColumnIndex("pointExchangeQuantity");
                if (pointExchangeQuantityIndex > -1) {
                    pointExchangeQuantity = cursor.getInt(pointExchangeQuantityIndex);
                }
                sdkTicketAdd.setPointExchangeRuleUserId(pointExchangeRuleUserId);
                sdkTicketAdd.setPointExchangeRuleUid(pointExchangeRuleUid);
                sdkTicketAdd.setPointExchangeQuantity(pointExchangeQuantity);

                String discountDetails = cursor.getString(cursor.getColumnIndex("discountDetails"));
                if (!TextUtils.isEmpty(discountDetails)) {
                    Type type = new TypeToken<ArrayList<TicketDiscountDetailDto>>() {
                    }.getType();
                    sdkTicketAdd.setDiscountDetails(gson.fromJson(discountDetails, type));
                }

                BigDecimal shippingFeeOrign = DecimalUtils.parseDecimal(cursor.getString(cursor.getColumnIndex("shippingFeeOrign")));
                sdkTicketAdd.setShippingFeeOrign(shippingFeeOrign);
                sdkTicketAdd.setTicketGaintPoint(ticketGaintPoint);

                // Subsidies are set only when present, so an empty result leaves the record's
                // default.
                ArrayList<SubsidyAmount> subsidyAmountList = SubsidyAmountDao.getInstance().query("ticketUid=?", new String[]{uid + ""});
                if (ListUtils.isNotEmpty(subsidyAmountList)) {
                    sdkTicketAdd.setSubsidyAmoutList(subsidyAmountList);
                }

                sdkTicketAdd.setNotNeedRewardPoint(notNeedRewardPoint);
                sdkTicketAdd.setIsSelfCashiering(isSelfCashiering);
                sdkTicketAdd.setSelfServiceOrderId(selfServiceOrderId);

                int cashCouponPaySummaryIdx = cursor.getColumnIndex("cashCouponPaySummary");
                if (cashCouponPaySummaryIdx > -1 && !cursor.isNull(cashCouponPaySummaryIdx)) {
                    String cashCouponPaySummaryJson = cursor.getString(cashCouponPaySummaryIdx);
                    sdkTicketAdd.setCashCouponPaySummary(gson.fromJson(cashCouponPaySummaryJson, CashCouponPaySummary.class));
                }
                sdkTicketAdd.setPackageFee(packageFee);
                sdkTicketAdds.add(sdkTicketAdd);
                cursor.moveToNext();
            }
        }
        // The cursor is closed after the loop whether or not it had rows.
        cursor.close();
        return sdkTicketAdds;
    }

    /**
     * Counts rows by fetching only ids and taking getCount. Returns 0 when the query gives no
     * cursor.
     */
    public synchronized int countBySentState(int sentState) {
        Cursor cursor = database.query("ticket", new String[]{"id"}, "sentState=?", new String[]{sentState + ""}, null, null, null);
        if (cursor != null) {
            int size = cursor.getCount();
            cursor.close();
            AppLog.info("getTicketConut = ", size);
            return size;
        }
        return 0;
    }

    @SuppressLint("Range")
    public List<PromotionSummary> queryPromotionSummaries(long cashierUid, String start, String end) {
        List<PromotionSummary> summaries = new ArrayList<>(14);
        // Joining ticket items to their ticket gives each row the ticket's cashier, state and
        // time, so items can be filtered by ticket attributes.
        String table = "ticket t JOIN ticketitem ti ON t.uid=ti.ticketUid";
        String[] columns = new String[]{"t.uid", "t.reversed", "t.refund", "ti.totalAmount", "ti.quantity", "ti.discountTypes"};
        // Items with a NULL, empty, "[]" or ["NONE"] discount list are dropped in SQL; other texts
        // are parsed as JSON string lists below.
        String selection = "t.cashierUid=? AND t.reversed=0 AND t.datetime>=? AND t.datetime<? AND (ti.discountTypes IS NOT NULL AND ti.discountTypes<>'' AND ti.discountTypes<>'[]' AND ti.discountTypes<>'[\"NONE\"]')";
        String[] selectionArgs = new String[]{cashierUid + "", start, end};
        Cursor cursor = database.query(table, columns, selection, selectionArgs, null, null, null);
        if (null == cursor) {
            return summaries;
        }

        if (cursor.getCount() > 0) {
            AppLog.debug("DDDDD cursor.getCount() = " + cursor.getCount());

            cursor.moveToFirst();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            while (!cursor.isAfterLast()) {
                long uid = cursor.getLong(0);
                int reversed = cursor.getInt(1);
                int refund = cursor.getInt(2);
                BigDecimal totalAmount = DecimalUtils.parseDecimal(cursor.getString(3));
                BigDecimal quantity = DecimalUtils.parseDecimal(cursor.getString(4));

                String discountTypesStr = cursor.getString(5);
                List<String> discountTypesList = gson.fromJson(discountTypesStr, type);

                // A parsed list that is still empty or null skips the row, so the cursor must be
                // advanced here before continuing.
                if (!ListUtils.isNotEmpty(discountTypesList)) {
                    cursor.moveToNext();
                    continue;
                }
                //退货或反结账的商品金额和数量取负
                if ((reversed + refund) % 2 == 1) {
                    // The selection keeps only reversed = 0, so the sign here depends on refund
                    // alone. For example, refund 1 turns an amount of 20.00 and quantity 2 into
                    // -20.00 and -2.
                    totalAmount = totalAmount.negate();
                    quantity = quantity.negate();
                }
                // An item with several discount types adds its full amount and quantity to each of
                // them.
                for (String discountTypeName : discountTypesList) {
                    PromotionSummary promotionSummary = new PromotionSummary();
                    promotionSummary.setPromotionName(discountTypeName);
                    // indexOf finds an existing entry through PromotionSummary's equals, using a
                    // probe object that holds only the promotion name.
                    int index = summaries.indexOf(promotionSummary);
                    if (index == -1) {
                        promotionSummary.setAmount(totalAmount);
                        promotionSummary.setItemQty(quantity);
                        promotionSummary.setReceiptCnt(1);
                        promotionSummary.getReceiptUids().add(uid);

                        summaries.add(promotionSummary);
                    } else {
                        promotionSummary = summaries.get(index);
                        promotionSummary.setAmount(promotionSummary.getAmount().add(totalAmount));
                        promotionSummary.setItemQty(promotionSummary.getItemQty().add(quantity));

                        List<Long> uidList = promotionSummary.getReceiptUids();
                        // The receipt count grows only for a ticket uid not yet listed. Two
                        // discounted items on ticket 1 under the same promotion add both amounts
                        // but count one receipt.
                        if (!uidList.contains(uid)) {
                            uidList.add(uid);
                            promotionSummary.setReceiptCnt(promotionSummary.getReceiptCnt() + 1);
                        }
                    }
                }

                cursor.moveToNext();
            }
        }
        cursor.close();
        return summaries;
    }

    /**
     * 清理过期的订单数据
     */
    public void cleanExpiredTickets() {
        // Maps the stored retention setting to a day offset: 0 gives -7, 1 gives -10, 2 gives -15
        // and 3 gives -30. Any other value keeps the initial -7.
        int saveTimeType = TokenStore.getTicketSaveTimeType();
        int ticketSaveTimeValue = -7;
        switch (saveTimeType) {
            case 0:
                ticketSaveTimeValue = -7;
                break;
            case 1:
                ticketSaveTimeValue = -10;
                break;
            case 2:
                ticketSaveTimeValue = -15;
                break;
            case 3:
                ticketSaveTimeValue = -30;
                break;
        }
        AppLog.debug("jcs---->ticketSaveTimeValue=" + ticketSaveTimeValue);

        // ' 00:00:00' is appended to the date string, and the datetime columns are compared with
        // it as text.
        String date = DateUtil.getDateByOffsetDays(ticketSaveTimeValue);
        // The child rows in ticketitem and subsidyticket are deleted before the tickets because
        // this subquery selects the ticket uids from the ticket table. Deleting tickets first
        // would leave the subquery empty and keep their items and subsidies. Only tickets with
        // sentState 0, 2 or 4 are removed; all other states are kept regardless of age.
        String whereIn = " ticketUid IN (SELECT uid FROM ticket WHERE datetime<'" + date + " 00:00:00' AND (sentState=" + 0 + " OR sentState=" + 2 + " OR sentState=" + 4 + "))";

        //清理订单商品数据
        database.delete("ticketitem", whereIn, null);

        //清理订单补贴数据
        database.delete("subsidyticket", whereIn, null);

        //清理订单数据
        database.delete("ticket", "datetime<? AND (sentState=? OR sentState=? OR sentState=?)", new String[]{date + " 00:00:00", String.valueOf(0), String.valueOf(2), String.valueOf(4)});
    }

    /**
     * 线上订单是否存在
     */
    public boolean isWebOrderExist(String webOrderNo) {
        boolean isWeborderExisted = false;
        LogFileWriter.getInstance().enqueueLog("chlll isWebOrderExist orderNo: " + webOrderNo);
        // One matching row is enough, so the query is limited to "1". The result stays false when
        // no cursor is returned.
        Cursor cursor = database.query("ticket", null, "webOrderNo=?", new String[]{webOrderNo}, null, null, null, "1");//查询含有线上订单号的订单
        if (cursor != null) {
            int count = cursor.getCount();
            isWeborderExisted = count > 0;
            LogFileWriter.getInstance().enqueueLog("chlll orderNo: " + webOrderNo + ",isWebOrderExist >>>" + isWeborderExisted);
            cursor.close();
        }
        return isWeborderExisted;
    }

    /**
     * Returns the appointment uids stored for a ticket. The result is null when the ticket is not
     * found, the column holds unusable text, or no cursor is returned.
     */
    public List<Long> getAppointmentUids(long ticketUid) {
        List<Long> appointmentUids = null;
        //查询单据关联的预约uid
        Cursor cursor = database.query("ticket", new String[]{"appointmentUids"}, "uid=?", new String[]{ticketUid + ""}, null, null, null, "1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Index 0 is the only projected column, appointmentUids.
                String json = cursor.getString(0);
                if (TextUtil.isUsable(json)) {
                    appointmentUids = gson.fromJson(json, new TypeToken<List<Long>>() {
                    }.getType());
                }
            }
            cursor.close();
        }
        return appointmentUids;
    }
}
