/*
 * Turns a finished ticket's lines into one bus event for the customer display; nothing is posted
 * for an empty ticket.
 */
package cn.valririo.www.manager;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.vo.SdkTicketItem;

/**
 * Updates of the customer-facing display, posted on the bus to ClientDisplayClient, which sends
 * them to the display.
 */
public class CustomerDisplayManager {
    /** Event type: the lines of a finished sale. */
    public static final int TYPE_SALE_ITEMS = 1;
    /** Event type: the lines of a finished refund. */
    public static final int TYPE_REFUND_ITEMS = 2;

    /** Tells the display that a ticket with these lines was finished (a refund when refund is true). */
    public static void showTicketItems(List<SdkTicketItem> items, boolean refund) {
        if (items == null || items.isEmpty()) {
            return;
        }
        ClientDisplayEvent event = new ClientDisplayEvent();
        // The refund choice is carried twice, as the event type and as the refund field.
        event.setType(refund ? TYPE_REFUND_ITEMS : TYPE_SALE_ITEMS);
        // A copy, so later changes to the caller's list do not reach the posted event.
        event.setSdkTicketItems(new ArrayList<>(items));
        event.setRefund(refund);
        BusProvider.getInstance().post(event);
    }
}
