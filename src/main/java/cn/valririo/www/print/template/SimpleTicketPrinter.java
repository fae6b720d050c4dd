/*
 * Kitchen-slip printer that adds nothing to ItemTicketPrinter: both constructors pass their
 * arguments straight to the matching super constructor, one for product lists and one for SDK
 * ticket items.
 */
package cn.valririo.www.print.template;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.List;

/**
 * Kitchen slip from the kitchen template when simple printing is on; laid out as ItemTicketPrinter.
 */
public class SimpleTicketPrinter extends ItemTicketPrinter {

    public SimpleTicketPrinter(Ticket ticket, List<Product> products, long index) {
        super(ticket, products, index);
    }

    public SimpleTicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long index, boolean fromSdk) {
        super(ticket, sdkTicketItems, index, fromSdk);
    }
}
