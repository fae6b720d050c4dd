/*
 * Keeps held receipts in step between the hangOrder table and the in-memory list and sameId map,
 * and hands them to kitchen printing. Building methods fill a HangReceipt from a cart or ticket.
 * Storing methods write the table first and then replace the in-memory copy by uid, optionally
 * rebuilding the table maps, while deleting methods remove receipts from both places. putInMemory
 * and removeFromMemory are the only writers of AppStatic.hangReceipts and AppStatic.sameIdMap in
 * this class and share the class lock, so one uid has at most one in-memory entry. Printing builds
 * a Ticket from the receipt and passes on its status and flag.
 */
package cn.valririo.www.manager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.cart.CheckoutCart;
import cn.valririo.www.database.HangOrderDao;
import cn.valririo.www.database.RestaurantTableDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketHangReceiptRespond;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.printer.PrintDispatcher;
import cn.valririo.www.service.hang.PrinterRegistry;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.mo.SocketHangOrder;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * The held (hang) receipts of open orders. Each receipt is stored in the hangOrder table
 * (HangOrderDao) and kept in memory in AppStatic.hangReceipts, indexed by sameId in
 * AppStatic.sameIdMap (receipts of one order share a sameId). Sending a receipt stores it and
 * hands its products to the kitchen printing (PrintDispatcher); its status is the kitchen ticket's
 * operation (for example 9 added dishes, 11 called dishes) and its flag 5 marks dishes that wait.
 */
public class DraftReceipts {
    /** Status of a receipt moved to another table. */
    public static final int STATUS_TRANSFER = 9;
    /** Flag of a receipt whose dishes wait for a call to produce. */
    public static final int FLAG_WAITING = 5;

    // ---------------------------------------------------------------- building

    /**
     * A receipt for the cart: base (when given) or a new receipt, with the batch uid (a new uid
     * when null or 0), the order's sameId, the cart's products, tables, guider and remark, the product
     * count and amount, and the waiting flag when flagged.
     */
    public static HangReceipt buildReceipt(Long batchUid, Long sameId, CheckoutCart cart, String remark,
                                           boolean flagged, HangReceipt base) {
        HangReceipt receipt = base != null ? base : new HangReceipt();
        // A base receipt is reused and changed in place; even its uid is replaced, by batchUid or
        // by a fresh one when batchUid is null or 0.
        receipt.setUid(batchUid != null && batchUid != 0 ? batchUid : DecimalUtils.generateUid());
        // A missing sameId becomes 0.
        receipt.setSameId(sameId != null ? sameId : 0L);
        receipt.setDatetime(DateUtil.getDateTimeStr());
        if (cart != null) {
            // A new list, so later cart edits do not change the receipt; the Product objects
            // themselves are shared.
            List<Product> products = new ArrayList<>(cart.productList);
            receipt.setProducts(products);
            // Tables and guider are set only when the cart has them, so otherwise a base receipt
            // keeps its own.
            if (cart.sdkRestaurantTables != null) {
                receipt.setSdkRestaurantTables(cart.sdkRestaurantTables);
            }
            if (cart.guider != null) {
                receipt.setSdkGuider(cart.guider);
            }
            // cnt counts product lines and amount sums their amounts, skipping null ones: lines of
            // 12.50, null and 3.00 give cnt 3 and amount 15.50.
            BigDecimal amount = BigDecimal.ZERO;
            for (Product p : products) {
                if (p.getAmount() != null) {
                    amount = amount.add(p.getAmount());
                }
            }
            receipt.setCnt(products.size());
            receipt.setAmount(amount);
            // An explicit remark wins; a null or empty one falls back to the cart's remark.
            if (remark == null || remark.isEmpty()) {
                remark = cart.remark;
            }
        }
        // When neither source gives a remark, the receipt's existing remark, if any, stays.
        if (remark != null && !remark.isEmpty()) {
            receipt.setRemark(remark);
        }
        // The flag is only set here, never cleared, so a base receipt's flag survives an unflagged
        // call.
        if (flagged) {
            receipt.setFlag(FLAG_WAITING);
        }
        return receipt;
    }

    /**
     * A kitchen draft of the ticket for one kitchen printer: a new receipt of the ticket's order
     * (sameId), mark number and tables with the given products (or, for item lines, their count),
     * sent as a KitchenOrder to the kitchen client of that printer. remark and markNo replace the
     * ticket's when given.
     */
    public static HangReceipt saveDraft(Ticket ticket, List<Product> products, List<SdkTicketItem> items,
                                        long printerUid, int orderNo, String remark, String markNo) {
        HangReceipt receipt = new HangReceipt();
        receipt.setUid(DecimalUtils.generateUid());
        // An order without a sameId is keyed by its ticket's uid, so that uid becomes the order id
        // sent to the kitchen.
        receipt.setSameId(ticket.getSameId() != 0 ? ticket.getSameId() : ticket.getSdkTicket().getUid());
        receipt.setDatetime(DateUtil.getDateTimeStr());
        receipt.setMarkNO(markNo != null ? markNo : ticket.getMarkNO());
        receipt.setRemark(remark != null ? remark : ticket.getRemark());
        receipt.setSdkRestaurantTables(ticket.getSdkRestaurantTables());
        // Products are copied and counted; without products, item lines only give the count and
        // the receipt gets no products.
        if (products != null) {
            receipt.setProducts(new ArrayList<>(products));
            receipt.setCnt(products.size());
        } else if (items != null) {
            receipt.setCnt(items.size());
        }
        // orderNo is used only in this log line.
        AppLog.log("kitchen draft " + receipt.getUid() + " for printer " + printerUid + ", order " + orderNo);
        KitchenOrder order = new KitchenOrder(AppStatic.valririoAccount.getAccount(), null, receipt.getUid(),
                receipt.getMarkNO(), null, null, 0, receipt.getDatetime(), KitchenOrder.ORDER_STATE_NORMAL, null,
                null, null, KitchenOrder.EDITION_ANDROID, null);
        order.setOrderId(receipt.getSameId());
        order.setRemarks(receipt.getRemark());
        // The draft goes to that printer's kitchen client but is not stored in the table or in
        // memory; the caller receives it.
        PrinterRegistry.getInstance().submitJob(order, printerUid);
        return receipt;
    }

    /** A report line describing a socket order that became a draft (logged by the caller). */
    public static String createDraft(SocketHangOrder order) {
        // Serialises the whole order with Gson; a null order gives the text null.
        return "socket order draft: " + (order == null ? "null" : GsonUtil.getGson().toJson(order));
    }

    // ---------------------------------------------------------------- storing

    /** Stores the receipt (replacing one with the same uid) in the table and in memory; refresh rebuilds the table maps. */
    public static void saveReceiptLocal(HangReceipt receipt, boolean refresh) {
        // The table is written before memory is changed.
        HangOrderDao.getInstance().insert(receipt);
        putInMemory(receipt);
        if (refresh) {
            refreshTables();
        }
    }

    /** Stores the receipt; send also hands it to the kitchen printing; refresh rebuilds the table maps. */
    public static void saveReceipt(HangReceipt receipt, boolean send, boolean refresh) {
        saveReceiptLocal(receipt, refresh);
        if (send) {
            print(receipt);
        }
    }

    /** As {@link #saveReceipt}; without keepFlag the receipt's flag is cleared first. */
    public static void saveReceiptWithFlag(HangReceipt receipt, boolean send, boolean refresh, boolean keepFlag) {
        // A cleared flag reaches kitchen printing as null, so the dishes are not marked as
        // waiting.
        if (!keepFlag) {
            receipt.setFlag(null);
        }
        saveReceipt(receipt, send, refresh);
    }

    /** Stores the receipt and hands it to the kitchen printing. */
    public static void sendReceipt(HangReceipt receipt) {
        saveReceipt(receipt, true, false);
    }

    /** Moves the receipt (with the given products) from one table to the other and sends the transfer ticket. */
    public static void saveTransfer(SdkRestaurantTable fromTable, SdkRestaurantTable toTable, HangReceipt receipt,
                                    List<Product> products) {
        // The receipt's tables are replaced by the single target table and tableUids by its uid
        // alone; toTable must be non-null, while fromTable serves only the log line.
        receipt.setProducts(products);
        List<SdkRestaurantTable> tables = new ArrayList<>();
        tables.add(toTable);
        receipt.setSdkRestaurantTables(tables);
        receipt.setTableUids(String.valueOf(toTable.getUid()));
        receipt.setStatus(STATUS_TRANSFER);
        AppLog.log("transfer receipt " + receipt.getUid() + " from table " + (fromTable == null ? "-" : fromTable.getUid())
                + " to table " + toTable.getUid());
        // Saved with refresh so the table maps show the receipt at its new table; status 9 reaches
        // the kitchen as the operation.
        saveReceipt(receipt, true, true);
    }

    /** Sets the payment info of the stored receipt with that uid; false when there is none. */
    public static boolean updateHangReceiptPaymentInfo(long hangOrderUid, String paymentInfo) {
        // Looks the receipt up in the table, not in memory; saving it then replaces the in-memory
        // entry for that uid with this freshly read object.
        List<HangReceipt> stored = HangOrderDao.getInstance().query("uid=?", new String[] {String.valueOf(hangOrderUid)});
        if (stored.isEmpty()) {
            return false;
        }
        HangReceipt receipt = stored.get(0);
        receipt.setPaymentInfo(paymentInfo);
        saveReceiptLocal(receipt, false);
        return true;
    }

    /** Applies a reply of the hang server: the receipts it reports deleted are removed here too. */
    public static void save(SocketHangReceiptRespond respond) {
        AppLog.log("hang respond type=" + respond.getType() + ", status=" + respond.getStatus() + ", message="
                + respond.getMessage());
        List<Long> deleted = respond.getDeleteReceiptUids();
        // Only deletions are applied; the table maps are not rebuilt here.
        if (deleted == null || deleted.isEmpty()) {
            return;
        }
        for (Long uid : deleted) {
            if (uid != null) {
                HangOrderDao.getInstance().deleteByUid(uid);
                removeFromMemory(uid);
            }
        }
    }

    // ---------------------------------------------------------------- deleting

    /** Removes the receipts from the table and from memory. */
    public static void deleteLocalReceipts(List<HangReceipt> receipts) {
        if (receipts == null) {
            return;
        }
        for (HangReceipt receipt : receipts) {
            // Deleted from the table as an object and from memory by its uid.
            HangOrderDao.getInstance().delete(receipt);
            removeFromMemory(receipt.getUid());
        }
    }

    /** Removes the receipts; refresh also rebuilds the table maps. */
    public static void deleteReceipts(List<HangReceipt> receipts, boolean refresh) {
        deleteLocalReceipts(receipts);
        if (refresh) {
            refreshTables();
        }
    }

    // ---------------------------------------------------------------- reading

    /** Reloads the held receipts and the table maps from the table. */
    public static void refreshTables() {
        RestaurantTableDao.getInstance().refresh();
    }

    /** {number of held receipts, their total amount}. */
    public static BigDecimal[] getUnpaidCountAndAmount() {
        // Receipts without an amount still count: receipts of 10.00 and null give {2, 10.00}.
        int count = 0;
        BigDecimal amount = BigDecimal.ZERO;
        List<HangReceipt> receipts = AppStatic.hangReceipts;
        if (receipts != null) {
            for (HangReceipt receipt : receipts) {
                count++;
                if (receipt.getAmount() != null) {
                    amount = amount.add(receipt.getAmount());
                }
            }
        }
        // Index 0 is the count and index 1 the amount; both are 0 when nothing is held.
        return new BigDecimal[] {new BigDecimal(count), amount};
    }

    // ---------------------------------------------------------------- memory

    private static synchronized void putInMemory(HangReceipt receipt) {
        // Removing first keeps one entry per uid, so saving a receipt again replaces it instead of
        // adding a second.
        removeFromMemory(receipt.getUid());
        if (AppStatic.hangReceipts == null) {
            // Created lazily; the receipt goes to the end, so the list follows the order of the
            // last saves.
            AppStatic.hangReceipts = new LinkedList<>();
        }
        if (AppStatic.sameIdMap == null) {
            AppStatic.sameIdMap = new LinkedHashMap<>();
        }
        AppStatic.hangReceipts.add(receipt);
        // Receipts are grouped by sameId; the linked map keeps the groups in the order they were
        // created.
        List<HangReceipt> same = AppStatic.sameIdMap.get(receipt.getSameId());
        if (same == null) {
            same = new ArrayList<>();
            AppStatic.sameIdMap.put(receipt.getSameId(), same);
        }
        same.add(receipt);
    }

    /**
     * Synchronized on the class like putInMemory, which calls it while already holding that lock.
     */
    private static synchronized void removeFromMemory(long uid) {
        if (AppStatic.hangReceipts != null) {
            // Removal goes through the iterator so entries can be dropped while iterating; every
            // entry with the uid is removed.
            for (Iterator<HangReceipt> it = AppStatic.hangReceipts.iterator(); it.hasNext(); ) {
                if (it.next().getUid() == uid) {
                    it.remove();
                }
            }
        }
        if (AppStatic.sameIdMap != null) {
            for (Iterator<List<HangReceipt>> lists = AppStatic.sameIdMap.values().iterator(); lists.hasNext(); ) {
                List<HangReceipt> same = lists.next();
                for (Iterator<HangReceipt> it = same.iterator(); it.hasNext(); ) {
                    if (it.next().getUid() == uid) {
                        it.remove();
                    }
                }
                // A group left empty is dropped, so no empty list remains for an order without
                // receipts.
                if (same.isEmpty()) {
                    lists.remove();
                }
            }
        }
    }

    private static void print(HangReceipt receipt) {
        // The ticket's uid is the receipt's uid and its cashier is the one currently logged in.
        Ticket ticket = new Ticket(new SdkTicket(receipt.getUid()), receipt.getAmount(), BigDecimal.ZERO, null, null, 0, 0);
        ticket.getSdkTicket().setDatetime(receipt.getDatetime());
        ticket.getSdkTicket().setSdkCashier(AppStatic.cashierData.getLoginCashier());
        ticket.setSdkRestaurantTables(receipt.getSdkRestaurantTables());
        ticket.setMarkNO(receipt.getMarkNO());
        ticket.setSameId(receipt.getSameId());
        ticket.setRemark(receipt.getRemark());
        // The receipt's status and flag are passed on as the kitchen operation and the waiting
        // flag.
        PrintDispatcher.dispatchKitchenPrint(ticket, receipt.getProducts(), 0, receipt.getStatus(), receipt.getFlag());
    }
}
