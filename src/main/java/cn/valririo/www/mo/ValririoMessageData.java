/*
 * Keeps per-category counts of pending messages, such as birthdays, shelf life, stock, system, web
 * and self-service orders, reminders and price schedules, and derives totals from them. Setters
 * overwrite a count; nothing here increments one. getTotalCount sums eleven of the thirteen counts
 * and leaves out the two Inner counts, getTotalCountForPhone sums only two, and clear zeroes all
 * thirteen. A new count field has to be handled in each of these three methods.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * 消息返回数据
 */
public class ValririoMessageData implements Serializable {
    private int mMsgBirthdayCount;
    private int mMsgShelfLifeCount;
    private int mMsgStockCount;
    private int mMsgSystemCount;
    private int mMsgWebOrderCount;
    private int mMsgFlowSyncCount;
    /**
     * The Inner counts are stored and cleared like the others but are not added by getTotalCount
     * or getTotalCountForPhone.
     */
    private int mMsgBirthdayCountInner;
    private int mMsgShelfLifeCountInner;
    private int mMsgSelfServiceOrderCount;
    private int mMsgRemindItemsCount;
    private int mMsgRemindTicketsCount;
    private int mMsgAcceptanceNoticeCount;
    private int mMsgProductPriceScheduleCount;

    public int getMsgBirthdayCount() {
        return mMsgBirthdayCount;
    }

    public void setMsgBirthdayCount(int mMsgBirthdayCount) {
        this.mMsgBirthdayCount = mMsgBirthdayCount;
    }

    public int getMsgShelfLifeCount() {
        return mMsgShelfLifeCount;
    }

    public void setMsgShelfLifeCount(int mMsgShelfLifeCount) {
        this.mMsgShelfLifeCount = mMsgShelfLifeCount;
    }

    public int getMsgStockCount() {
        return mMsgStockCount;
    }

    public void setMsgStockCount(int mMsgStockCount) {
        this.mMsgStockCount = mMsgStockCount;
    }

    public int getMsgSystemCount() {
        return mMsgSystemCount;
    }

    public void setMsgSystemCount(int mMsgSystemCount) {
        this.mMsgSystemCount = mMsgSystemCount;
    }

    public int getMsgWebOrderCount() {
        return mMsgWebOrderCount;
    }

    /**
     * This setter is named setmMsgWebOrderCount and keeps the field's m prefix. The self-service
     * and acceptance accessors follow the same pattern, so call these by their exact names.
     */
    public void setmMsgWebOrderCount(int mMsgWebOrderCount) {
        this.mMsgWebOrderCount = mMsgWebOrderCount;
    }

    public int getMsgFlowSyncCount() {
        return mMsgFlowSyncCount;
    }

    public void setMsgFlowSyncCount(int mMsgFlowSyncCount) {
        this.mMsgFlowSyncCount = mMsgFlowSyncCount;
    }

    public int getMsgShelfLifeCountInner() {
        return mMsgShelfLifeCountInner;
    }

    public void setMsgShelfLifeCountInner(int mMsgShelfLifeCountInner) {
        this.mMsgShelfLifeCountInner = mMsgShelfLifeCountInner;
    }

    public int getMsgBirthdayCountInner() {
        return mMsgBirthdayCountInner;
    }

    public void setMsgBirthdayCountInner(int mMsgBirthdayCountInner) {
        this.mMsgBirthdayCountInner = mMsgBirthdayCountInner;
    }

    public int getmMsgSelfServiceOrderCount() {
        return mMsgSelfServiceOrderCount;
    }

    public void setmMsgSelfServiceOrderCount(int mMsgSelfServiceOrderCount) {
        this.mMsgSelfServiceOrderCount = mMsgSelfServiceOrderCount;
    }

    public int getMsgRemindItemsCount() {
        return mMsgRemindItemsCount;
    }

    public void setMsgRemindItemsCount(int mMsgRemindItemsCount) {
        this.mMsgRemindItemsCount = mMsgRemindItemsCount;
    }

    public int getMsgRemindTicketsCount() {
        return mMsgRemindTicketsCount;
    }

    public void setMsgRemindTicketsCount(int mMsgRemindTicketsCount) {
        this.mMsgRemindTicketsCount = mMsgRemindTicketsCount;
    }

    public int getmMsgAcceptanceNoticeCount() {
        return mMsgAcceptanceNoticeCount;
    }

    public void setmMsgAcceptanceNoticeCount(int mMsgAcceptanceNoticeCount) {
        this.mMsgAcceptanceNoticeCount = mMsgAcceptanceNoticeCount;
    }

    public int getMsgProductPriceScheduleCount() {
        return mMsgProductPriceScheduleCount;
    }

    public void setMsgProductPriceScheduleCount(int mMsgProductPriceScheduleCount) {
        this.mMsgProductPriceScheduleCount = mMsgProductPriceScheduleCount;
    }

    /**
     * Example: birthday 2, system 3, birthdayInner 5 and all others 0 give 5, since the Inner
     * value is not added. The sum is plain int addition, and nothing here checks values, so a
     * negative count lowers the total.
     */
    public int getTotalCount() {
        return mMsgBirthdayCount + mMsgShelfLifeCount + mMsgStockCount + mMsgSystemCount + mMsgWebOrderCount
                + mMsgFlowSyncCount + mMsgSelfServiceOrderCount + mMsgRemindItemsCount + mMsgRemindTicketsCount + mMsgAcceptanceNoticeCount + mMsgProductPriceScheduleCount;
    }

    /**
     * The same example gives 3, because only the system and price-schedule counts are added.
     */
    public int getTotalCountForPhone() {
        return  mMsgSystemCount + mMsgProductPriceScheduleCount;
    }

    /**
     * Resets every count, the Inner ones included, so both totals read 0 afterwards.
     */
    public void clear() {
        mMsgBirthdayCount = 0;
        mMsgShelfLifeCount = 0;
        mMsgStockCount = 0;
        mMsgSystemCount = 0;
        mMsgWebOrderCount = 0;
        mMsgFlowSyncCount = 0;
        mMsgBirthdayCountInner = 0;
        mMsgShelfLifeCountInner = 0;
        mMsgSelfServiceOrderCount = 0;
        mMsgRemindItemsCount = 0;
        mMsgRemindTicketsCount = 0;
        mMsgAcceptanceNoticeCount = 0;
        mMsgProductPriceScheduleCount = 0;
    }

    /**
     * Keep this id fixed so that stored instances still deserialize.
     */
    private static final long serialVersionUID = -399827659718956027L;
}
