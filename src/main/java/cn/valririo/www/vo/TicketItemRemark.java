/*
 * Wraps one remark string in a serializable bean; the text is stored without trimming or length
 * checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The remark typed on a ticket line, as uploaded.
 */
public class TicketItemRemark implements Serializable {
    private static final long serialVersionUID = 6867022111230774575L;

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
