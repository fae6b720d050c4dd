/*
 * Holds one config value of a user as a numeric key and its text. The value stays a String
 * whatever it stands for, so any conversion happens outside this class.
 */
package cn.garravan.valririo.sync.entity;

/**
 * One config value of the user, keyed by configTypeNumber.
 */
public class SyncUserConfig extends Entity {
    /**
     * userId is an Integer that may be null, while configTypeNumber is a primitive that defaults
     * to 0.
     */
    private Integer userId;
    private int configTypeNumber;
    private String configValue;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getConfigTypeNumber() {
        return configTypeNumber;
    }

    public void setConfigTypeNumber(int configTypeNumber) {
        this.configTypeNumber = configTypeNumber;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
