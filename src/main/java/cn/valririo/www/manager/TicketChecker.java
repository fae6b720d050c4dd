/*
 * Cleans an upload batch in place through its iterator, so the caller's list must support removal
 * and is changed directly.
 */
package cn.valririo.www.manager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import cn.valririo.www.vo.SdkTicketAdd;

/**
 * Checks a batch of tickets before it is uploaded.
 */
public class TicketChecker {
    /** Drops null entries and repeated tickets (same uid; the first stays) from the batch, and reports them. */
    public static void checkTickets(List<SdkTicketAdd> tickets) {
        // Tracks the uids seen so far. For uids 5, 7, 5 the third entry is reported and removed,
        // while the first 5 and the 7 stay; null entries are dropped without a report.
        Set<Long> seen = new HashSet<>();
        for (Iterator<SdkTicketAdd> it = tickets.iterator(); it.hasNext(); ) {
            SdkTicketAdd ticket = it.next();
            if (ticket == null) {
                it.remove();
            } else if (!seen.add(ticket.getUid())) {
                ErrorReporter.report("repeated ticket left out of the upload: " + ticket.getUid());
                it.remove();
            }
        }
    }
}
