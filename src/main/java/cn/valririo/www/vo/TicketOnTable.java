/*
 * Holds the table details uploaded with a ticket as a serializable bean: boxed table and area
 * uids, plus the table name, the table number and the display text in tableCardNo.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The table a ticket was served at, as uploaded with the ticket. tableCardNo is the text shown for it (area and table names, or the mark number).
 */
public class TicketOnTable implements Serializable {
    private static final long serialVersionUID = 8092607634937498427L;

    /**
     * The uids are Long rather than long, so they may be null; unboxing a null one throws
     * NullPointerException, so check it first.
     */
    private Long tableUid;
    private Long tableAreaUid;
    private String tableName;
    private String tableNumber;
    /**
     * Set separately from tableName and tableNumber, and nothing here builds it from them, so the
     * three can disagree.
     */
    private String tableCardNo;

    public Long getTableUid() {
        return tableUid;
    }

    public void setTableUid(Long tableUid) {
        this.tableUid = tableUid;
    }

    public Long getTableAreaUid() {
        return tableAreaUid;
    }

    public void setTableAreaUid(Long tableAreaUid) {
        this.tableAreaUid = tableAreaUid;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public String getTableCardNo() {
        return tableCardNo;
    }

    public void setTableCardNo(String tableCardNo) {
        this.tableCardNo = tableCardNo;
    }
}
