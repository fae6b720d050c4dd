/*
 * Sync entity holding one account's queue-number settings as plain int fields, stored as given
 * with no validation and Java's zero as the only default. It adds fields to the sync library's
 * Entity and overrides none of its behaviour.
 */
package cn.valririo.www.queue;

import cn.garravan.valririo.sync.entity.Entity;

public class SyncQueueNumberSetting extends Entity {
    private int userId;
    /**
     * multipleClient, repeatable and onLineGetNumberNeedPaid are ints, not booleans; their meaning
     * comes from the code that reads them.
     */
    private int multipleClient;
    private int repeatable;
    private int repeatTimes;
    private int onLineGetNumberNeedPaid;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMultipleClient() {
        return multipleClient;
    }

    public void setMultipleClient(int multipleClient) {
        this.multipleClient = multipleClient;
    }

    public int getRepeatable() {
        return repeatable;
    }

    public void setRepeatable(int repeatable) {
        this.repeatable = repeatable;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public int getOnLineGetNumberNeedPaid() {
        return onLineGetNumberNeedPaid;
    }

    public void setOnLineGetNumberNeedPaid(int onLineGetNumberNeedPaid) {
        this.onLineGetNumberNeedPaid = onLineGetNumberNeedPaid;
    }
}
