/*
 * A mutable bean with no logic that links a print job's state, its copy count and its error text
 * to the job object and its class. Receivers see only the fields the reporter chose to fill.
 */
package cn.valririo.www.otto;

import cn.valririo.www.print.template.BasePrintTemplate;

/**
 * The state of a print job: status as reported by the printer, type 1 for an error with printErrorMsg.
 */
public class PrintEvent {
    /**
     * A primitive long, so it reads 0 when unset.
     */
    private long uid;
    private Class<?> clazz;
    /**
     * A primitive int, so it reads 0 when unset.
     */
    private int qty;
    private int status;
    private int type;
    /**
     * Held by reference: receivers get the same template object the reporter had, not a snapshot,
     * so later changes to the job show here too.
     */
    private BasePrintTemplate printJob;
    private String printErrorMsg;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BasePrintTemplate getPrintJob() {
        return printJob;
    }

    public void setPrintJob(BasePrintTemplate printJob) {
        this.printJob = printJob;
    }

    public String getPrintErrorMsg() {
        return printErrorMsg;
    }

    public void setPrintErrorMsg(String printErrorMsg) {
        this.printErrorMsg = printErrorMsg;
    }
}
