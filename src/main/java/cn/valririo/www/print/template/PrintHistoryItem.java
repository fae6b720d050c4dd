/*
 * Holds one stored print-job record as a plain serializable bean, with a getter and setter per
 * column and no logic of its own. The fields keep whatever values the code that reads and writes
 * the table sets; nothing here checks or converts them.
 */
package cn.valririo.www.print.template;

import java.io.Serializable;

/**
 * One row of the printHistory table: a routed kitchen job and how its printing went.
 */
public class PrintHistoryItem implements Serializable {
    /**
     * A fixed serialVersionUID lets serialized instances still be read after the class changes, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The row key; being a long, it is 0 until set.
     */
    private long uid;
    /**
     * printAction, retryTime and printState are plain ints that default to 0. Their values are
     * whatever the caller stores.
     */
    private int printAction;
    private int retryTime;
    private int printState;
    /**
     * The time and text columns are Strings and stay null until set.
     */
    private String addTime;
    private String printData;
    private String printAbstract;
    private String printResultMsg;
    private String printDeviceInfo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getPrintAction() {
        return printAction;
    }

    public void setPrintAction(int printAction) {
        this.printAction = printAction;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public int getPrintState() {
        return printState;
    }

    public void setPrintState(int printState) {
        this.printState = printState;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPrintData() {
        return printData;
    }

    public void setPrintData(String printData) {
        this.printData = printData;
    }

    public String getPrintAbstract() {
        return printAbstract;
    }

    public void setPrintAbstract(String printAbstract) {
        this.printAbstract = printAbstract;
    }

    public String getPrintResultMsg() {
        return printResultMsg;
    }

    public void setPrintResultMsg(String printResultMsg) {
        this.printResultMsg = printResultMsg;
    }

    public String getPrintDeviceInfo() {
        return printDeviceInfo;
    }

    public void setPrintDeviceInfo(String printDeviceInfo) {
        this.printDeviceInfo = printDeviceInfo;
    }
}
