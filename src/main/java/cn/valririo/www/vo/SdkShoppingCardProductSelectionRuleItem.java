/*
 * Holds one entry of a product selection rule: the uid of the rule it belongs to, an entityType
 * string paired with a long entityKey, and an int includeType. No constructor is declared, so all
 * numbers start at 0 and entityType at null. Nothing here validates the type string or the key.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkShoppingCardProductSelectionRuleItem implements Serializable {
    private static final long serialVersionUID = 680784329500992625L;

    private long uid;
    private int userId;
    private long productSelectionRuleUid;
    private String entityType;
    private long entityKey;
    /**
     * Stored as any int; this class gives its values no meaning.
     */
    private int includeType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductSelectionRuleUid() {
        return productSelectionRuleUid;
    }

    public void setProductSelectionRuleUid(long productSelectionRuleUid) {
        this.productSelectionRuleUid = productSelectionRuleUid;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(long entityKey) {
        this.entityKey = entityKey;
    }

    public int getIncludeType() {
        return includeType;
    }

    public void setIncludeType(int includeType) {
        this.includeType = includeType;
    }
}
