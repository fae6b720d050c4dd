/*
 * Plain data holder for one host command: a numeric action code, table and order identifiers, a
 * timestamp string and a free-form extra string.
 */
package cn.valririo.www.host.command;

public class HostCommand {
    private int actionCode;
    private String tableUid;
    /**
     * Has a setter but no getter in this class, so it can be written here but not read back.
     */
    private String timeStamp;
    private String orderUid;
    /**
     * Kept as an unparsed string; this class gives it no structure.
     */
    private String extra;

    public int getActionCode() {
        return actionCode;
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public String getTableUid() {
        return tableUid;
    }

    public void setTableUid(String tableUid) {
        this.tableUid = tableUid;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(String orderUid) {
        this.orderUid = orderUid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
