/*
 * Holds one category link for a card rule as four primitive fields with a getter and setter each,
 * and no logic. Every field reads 0 until set.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A product category that a shopping card rule applies to.
 */
public class SyncShoppingCardBasis extends Entity {
    private long uid;
    /**
     * shoppingCardRuleUserId and shoppingCardRuleUid together name the rule. Nothing here checks
     * that they match an existing rule.
     */
    private int shoppingCardRuleUserId;
    private long shoppingCardRuleUid;
    private long categoryUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUserId(int shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }
}
