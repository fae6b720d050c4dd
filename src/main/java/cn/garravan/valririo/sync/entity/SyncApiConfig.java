/*
 * One api configuration row, keyed by user and type number. Its JSON is kept as an unparsed
 * string.
 */
package cn.garravan.valririo.sync.entity;

/**
 * One api configuration row; customJson holds the config JSON of its typeNumber.
 */
public class SyncApiConfig extends Entity {
    /**
     * Boxed, so it reads null when no user id is set.
     */
    private Integer userId;
    private int typeNumber;
    private String customJson;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(int typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getCustomJson() {
        return customJson;
    }

    public void setCustomJson(String customJson) {
        this.customJson = customJson;
    }
}
