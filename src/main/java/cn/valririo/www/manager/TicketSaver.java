/*
 * Writes sales records in two calls. saveTicket stores the ticket row through TicketDao and clears
 * the held receipt it came from. saveTicketItems stores the item lines through TicketItemDao and
 * can rebuild the held-receipt table maps.
 */
package cn.valririo.www.manager;

import java.util.List;

import cn.valririo.www.database.TicketDao;
import cn.valririo.www.database.TicketItemDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * Stores finished tickets (sales records) in the local database.
 */
public class TicketSaver {
    /**
     * Stores the ticket row with its payments and customer (TicketDao.insertTicket); when it came
     * from a held receipt, that receipt is removed. The item lines are stored by
     * {@link #saveTicketItems}. Returns the row id, or -1 when a ticket with that sn exists or
     * the insert failed.
     */
    public static long saveTicket(Ticket ticket, List<SdkTicketItem> items, HangReceipt fromReceipt) {
        long id = TicketDao.getInstance().insertTicket(ticket);
        // Here the items list is only counted for the log line; none of its lines are stored by
        // this method.
        AppLog.log("ticket saved: " + ticket.getSdkTicket().getSn() + ", items=" + (items == null ? 0 : items.size()) + ", id=" + id);
        // The held receipt is deleted only after a successful insert, so a failed or duplicate
        // ticket leaves the receipt in place.
        if (id != -1 && fromReceipt != null) {
            DraftReceipts.deleteLocalReceipts(java.util.Collections.singletonList(fromReceipt));
        }
        return id;
    }

    /** Stores the item lines; refresh rebuilds the held-receipt table maps afterwards. */
    public static void saveTicketItems(List<SdkTicketItem> items, boolean refresh) {
        TicketItemDao.getInstance().insertItems(items);
        if (refresh) {
            DraftReceipts.refreshTables();
        }
    }
}
