/*
 * Holds a product selection rule tied to a shopping card rule uid: an isIncludeAll int flag and a
 * list of SdkShoppingCardProductSelectionRuleItem entries. The flag and the list are stored as
 * given and never read together here. How they combine is decided by the code that consumes the
 * rule.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkShoppingCardProductSelectionRule implements Serializable {
    private static final long serialVersionUID = 676885120758865840L;

    private long uid;
    private int userId;
    private long shoppingCardRuleUid;
    private int isIncludeAll;
    /**
     * Stored by reference and may be null; nothing checks that the items carry this rule's uid.
     */
    private List<SdkShoppingCardProductSelectionRuleItem> items;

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

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public int getIsIncludeAll() {
        return isIncludeAll;
    }

    public void setIsIncludeAll(int isIncludeAll) {
        this.isIncludeAll = isIncludeAll;
    }

    public List<SdkShoppingCardProductSelectionRuleItem> getItems() {
        return items;
    }

    public void setItems(List<SdkShoppingCardProductSelectionRuleItem> items) {
        this.items = items;
    }
}
