/*
 * Bundles the fields of one request about a case product: unpack, item rule, item product and
 * operator uids, a BigDecimal stock amount, and a time and a type held as strings. It only stores
 * these values and validates none of them.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCaseProductRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The long uids default to 0 when never set, so a stored 0 cannot be told apart from a missing
     * value.
     */
    private long unPackUid;
    private long caseProductItemRuleUId;
    private long caseItemProductUid;
    /**
     * Null until set, and nothing here checks that it is positive.
     */
    private BigDecimal atLeastNeedCaseItemProductStock;
    /**
     * Kept as raw text; nothing here parses or formats it.
     */
    private String createTime;
    /**
     * Free-form string; no set of allowed values is enforced here.
     */
    private String operateType;
    private long operateUid;

    public long getUnPackUid() {
        return unPackUid;
    }

    public void setUnPackUid(long unPackUid) {
        this.unPackUid = unPackUid;
    }

    public long getCaseProductItemRuleUId() {
        return caseProductItemRuleUId;
    }

    public void setCaseProductItemRuleUId(long caseProductItemRuleUId) {
        this.caseProductItemRuleUId = caseProductItemRuleUId;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public BigDecimal getAtLeastNeedCaseItemProductStock() {
        return atLeastNeedCaseItemProductStock;
    }

    public void setAtLeastNeedCaseItemProductStock(BigDecimal atLeastNeedCaseItemProductStock) {
        this.atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public long getOperateUid() {
        return operateUid;
    }

    public void setOperateUid(long operateUid) {
        this.operateUid = operateUid;
    }
}
