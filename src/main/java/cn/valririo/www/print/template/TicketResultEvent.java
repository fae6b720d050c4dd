/*
 * Sale-receipt job for a table order: it passes the ticket and products to TicketPrintBuilder with
 * index 0 and null for the last argument.
 */
package cn.valririo.www.print.template;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;

import java.util.List;

/**
 * A table order taken from a hang socket client: printed as a sale receipt of its products on the
 * table-order (cloud) printer.
 */
public class TicketResultEvent extends TicketPrintBuilder {

    public TicketResultEvent(Ticket ticket, List<Product> products) {
        super(ticket, products, 0, null);
    }
}
