/*
 * A mutable event object with no logic. A producer fills type and, where needed, the lines and
 * refund flag, and a receiver reads back exactly what was set.
 */
package cn.valririo.www.otto;

import java.util.List;

import cn.valririo.www.vo.SdkTicketItem;

/**
 * An update for the customer display, sent there as JSON; type picks what changed. A finished
 * ticket's update carries its lines and whether it was a refund.
 */
public class ClientDisplayEvent {
    /**
     * A primitive int, so it is 0 when never set.
     */
    private int type;
    /**
     * Null unless set; the setter keeps the caller's list reference rather than a copy.
     */
    private List<SdkTicketItem> sdkTicketItems;
    /**
     * False by default, so only an explicit setRefund(true) marks the update as a refund.
     */
    private boolean refund;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SdkTicketItem> getSdkTicketItems() {
        return sdkTicketItems;
    }

    public void setSdkTicketItems(List<SdkTicketItem> sdkTicketItems) {
        this.sdkTicketItems = sdkTicketItems;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }
}
