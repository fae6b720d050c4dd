/*
 * A mutable bean for one logged operation together with its list of ClientOperateDetailLog lines,
 * read and written only through getters and setters. operateType is free text and the times are
 * Strings, so nothing here checks a type name or a date.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A logged cashier operation (operateLogs table), uploaded with its product lines.
 */
public class OperateLog implements Serializable {
    private static final long serialVersionUID = 676181886087205070L;

    private long uid;
    private String operateDateTime;
    private String operateContent;
    private String operateType;
    /**
     * cashierUid and guiderUid are primitive longs, so an operation without a guider reads 0 there
     * rather than null.
     */
    private long cashierUid;
    private long guiderUid;
    /**
     * Free text kept alongside operateContent; neither is parsed here.
     */
    private String keyContent;
    /**
     * Starts at 0 and changes only through setUploadCount.
     */
    private int uploadCount;
    /**
     * Null until set; the getter returns the stored list, so changes made through it alter this
     * log.
     */
    private List<ClientOperateDetailLog> clientOperateDetailLogs;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(String operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    public String getOperateContent() {
        return operateContent;
    }

    public void setOperateContent(String operateContent) {
        this.operateContent = operateContent;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public String getKeyContent() {
        return keyContent;
    }

    public void setKeyContent(String keyContent) {
        this.keyContent = keyContent;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public List<ClientOperateDetailLog> getClientOperateDetailLogs() {
        return clientOperateDetailLogs;
    }

    public void setClientOperateDetailLogs(List<ClientOperateDetailLog> clientOperateDetailLogs) {
        this.clientOperateDetailLogs = clientOperateDetailLogs;
    }
}
