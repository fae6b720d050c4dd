/*
 * Per-product settings for one user: self-ordering, printers, label printers, weighing, sale
 * state, editing of sale quantity, and counting. Most options are nullable Integers, and only
 * isWeighing gets a null-to-default conversion in its getter.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCate extends Entity {

    /**
     * userId and productUid are primitives and read 0 when unset.
     */
    private int userId;
    private long productUid;
    /*
     * 是否能前台自助点单 0:不能；1：能 (可以为null，null当成大于0来处理)
     */
    private Integer canSelfHelp;
    /*
     * 打印机，多个ID逗号隔开
     */
    private String printerUids;
    /*
     * 标签机，多个ID逗号隔开
     */
    private String labelPrinterUids;
    /*
      * 是否称重，null=0
      */
    private Integer isWeighing;

    /**
     * 销售状态，是否参加销售。0不可以销售，1可以销售（可以区分标准商品及组合套餐）
     */
    private Integer sellState;

    /**
     * 允许配单时是否可修改销售数量。0可以修改，1不能修改；上传后端可以区分标准商品及组合套餐的配单。
     */
    private Integer isAllowUpdateSaleQuantity;

    /**
     * 是否计数商品，必须点数展示0，商品名称前显示漏斗
     */
    private Integer isCounting;


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    /**
     * Returns the stored value as is, so null reaches the caller, which has to apply the null rule
     * itself.
     */
    public Integer getCanSelfHelp() {
        return canSelfHelp;
    }

    public void setCanSelfHelp(Integer canSelfHelp) {
        this.canSelfHelp = canSelfHelp;
    }

    /**
     * Returns the comma-separated id string without splitting it; null when never set.
     */
    public String getPrinterUids() {
        return printerUids;

    }

    public void setPrinterUids(String printerUids) {
        this.printerUids = printerUids;
    }

    /**
     * Unboxes with null mapped to 0, so a record with no weighing value reads 0 instead of
     * throwing on unboxing.
     */
    public int getIsWeighing() {
        return isWeighing == null ? 0 : isWeighing;
    }

    /**
     * Two overloads exist. An int argument picks this one and is boxed, so it is never null; an
     * Integer argument picks the other, which can store null.
     */
    public void setIsWeighing(int isWeighing) {
        this.isWeighing = isWeighing;
    }

    public String getLabelPrinterUids() {
        return labelPrinterUids;
    }

    public void setLabelPrinterUids(String labelPrinterUids) {
        this.labelPrinterUids = labelPrinterUids;
    }

    public void setIsWeighing(Integer isWeighing) {
        this.isWeighing = isWeighing;
    }

    public Integer getSellState() {
        return sellState;
    }

    public void setSellState(Integer sellState) {
        this.sellState = sellState;
    }

    public Integer getIsAllowUpdateSaleQuantity() {
        return isAllowUpdateSaleQuantity;
    }

    public void setIsAllowUpdateSaleQuantity(Integer isAllowUpdateSaleQuantity) {
        this.isAllowUpdateSaleQuantity = isAllowUpdateSaleQuantity;
    }

    public Integer getIsCounting() {
        return isCounting;
    }

    public void setIsCounting(Integer isCounting) {
        this.isCounting = isCounting;
    }
}
