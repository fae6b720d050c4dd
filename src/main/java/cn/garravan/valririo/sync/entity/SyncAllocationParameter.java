/*
 * Data holder for per-account allocation settings: a set of 1/0 switches stored as shorts, a
 * product sort mode, ids and two timestamps. Getters and setters pass values through unchanged, so
 * any reading of the codes happens in callers. When passed to SyncDSL, its entity name is
 * SyncAllocationParameter.
 */
package cn.garravan.valririo.sync.entity;

import java.sql.Timestamp;

public class SyncAllocationParameter extends Entity {

    /**
     * id and uid are longs while userId is an int. Copying a long userId, such as the one in
     * SyncAllocationCashier, into this field needs an explicit narrowing cast, which keeps only
     * the low 32 bits once the value exceeds Integer.MAX_VALUE.
     */
    private long id;
    private int userId;
    private long uid;
    //支持切换账号 1:支持，0:不支持
    private short changeAccount;
    //生产打印标签 1:支持，0:不支持
    private short printProductLabel;
    //分货汇总打印 1:支持，0:不支持
    private short splitStoreSumPrint;
    //使用挑货功能 1:支持，0:不支持
    private short pickFunc;
    //成品上前 1:支持，0:不支持
    private short finishedFront;
    //是否显示库位 1:支持，0:不支持
    private short showStockPosition;
    //是否支持分类搜索：1 支持搜索、0 不支持搜索
    private short supportCategorySearch;
    //支持标签搜索：1 支持搜索、0 不支持搜索
    private short supportLabelSearch;
    //是否确认辅助单位数量：1 支持确认数量、0不需要
    private short confirmAuxiliaryUnitQty;
    //是否允许自动去皮：1 支持、0不支持。
    private short autoRemovePeel;
    //称重汇总打印标签：1 是、0 不是。
    private short weightSumPrintLabel;
    //商品排序方式：0 按库位、1 按分类
    private short productSortType;
    /**
     * On a new object every switch is 0, which under the field comments reads as not supported,
     * and productSortType 0 reads as sorting by stock position; both timestamps start as null.
     */
    private Timestamp createDatetime;
    private Timestamp sysUpdateDatetime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Flag accessors take and return the raw short with no check, so a value such as 2 is stored
     * as given rather than rejected or mapped to 1.
     */
    public short getChangeAccount() {
        return changeAccount;
    }

    public void setChangeAccount(short changeAccount) {
        this.changeAccount = changeAccount;
    }

    public short getPrintProductLabel() {
        return printProductLabel;
    }

    public void setPrintProductLabel(short printProductLabel) {
        this.printProductLabel = printProductLabel;
    }

    public short getSplitStoreSumPrint() {
        return splitStoreSumPrint;
    }

    public void setSplitStoreSumPrint(short splitStoreSumPrint) {
        this.splitStoreSumPrint = splitStoreSumPrint;
    }

    public short getPickFunc() {
        return pickFunc;
    }

    public void setPickFunc(short pickFunc) {
        this.pickFunc = pickFunc;
    }

    public short getFinishedFront() {
        return finishedFront;
    }

    public void setFinishedFront(short finishedFront) {
        this.finishedFront = finishedFront;
    }

    public short getShowStockPosition() {
        return showStockPosition;
    }

    public void setShowStockPosition(short showStockPosition) {
        this.showStockPosition = showStockPosition;
    }

    public short getSupportCategorySearch() {
        return supportCategorySearch;
    }

    public void setSupportCategorySearch(short supportCategorySearch) {
        this.supportCategorySearch = supportCategorySearch;
    }

    public short getSupportLabelSearch() {
        return supportLabelSearch;
    }

    public void setSupportLabelSearch(short supportLabelSearch) {
        this.supportLabelSearch = supportLabelSearch;
    }

    public short getConfirmAuxiliaryUnitQty() {
        return confirmAuxiliaryUnitQty;
    }

    public void setConfirmAuxiliaryUnitQty(short confirmAuxiliaryUnitQty) {
        this.confirmAuxiliaryUnitQty = confirmAuxiliaryUnitQty;
    }

    public short getAutoRemovePeel() {
        return autoRemovePeel;
    }

    public void setAutoRemovePeel(short autoRemovePeel) {
        this.autoRemovePeel = autoRemovePeel;
    }

    public short getWeightSumPrintLabel() {
        return weightSumPrintLabel;
    }

    public void setWeightSumPrintLabel(short weightSumPrintLabel) {
        this.weightSumPrintLabel = weightSumPrintLabel;
    }

    /**
     * Returns the stored Timestamp object itself, so calling setTime on the returned value also
     * changes this record.
     */
    public Timestamp getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(Timestamp createDatetime) {
        this.createDatetime = createDatetime;
    }

    public Timestamp getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public void setSysUpdateDatetime(Timestamp sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public short getProductSortType() {
        return productSortType;
    }

    public void setProductSortType(short productSortType) {
        this.productSortType = productSortType;
    }
}
