/*
 * Holds one product line of a stock-taking entry: the product, a sync uid, the counted stock and
 * unit, gift quantities, plan and participant uids, and batch stock details. Entries are ordered
 * by product alone, but two entries are equal only when both the product and the sync uid match.
 * deepCopy builds a separate entry from a filled one. convertToProduct passes the stock, unit and
 * batch fields on to a Product.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class SdkProductCK implements Serializable, Comparable<SdkProductCK> {
    /**
     * Fixed negative planUid values, one each for category, brand, store area and template plans.
     */
    public static final long PLAN_UID_CTG=-9999L;
    public static final long PLAN_UID_BRAND=-9998L;
    public static final long PLAN_UID_STORE_AREA=-9997L;
    public static final long PLAN_UID_TEMPLATE=-9996L;

    /**
     * Values for adjustType: 0 means no adjustment, 1 new and 2 adjust, used only for batch stock
     * as the field note says.
     */
    public static final int BATCH_STOCK_ITEM_ADJUST_TYPE_NONE=0;
    public static final int BATCH_STOCK_ITEM_ADJUST_TYPE_NEW=1;
    public static final int BATCH_STOCK_ITEM_ADJUST_TYPE_ADJUST=2;

    /**
     * Passed on by reference: deepCopy and convertToProduct hand this same object to the new entry
     * or Product. compareTo and equals both call methods on it, so it must be non-null for them.
     */
    private SdkProduct sdkProduct;
    /**
     * Together with sdkProduct this forms the identity that equals checks.
     */
    private long syncUid;
    private BigDecimal updateStock;
    private String remarks;
    private String updateUnitName;
    private Integer varianceConfirmation;
    private BigDecimal actualQuantity;
    private Long productUnitUid;
    private String productUnitName;
    private Long planUid;
    private Long participantUid;

    private BigDecimal giftQuantity;
    private BigDecimal actualGiftQuantity;
    private ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems;    // 批量库存条目
    private Integer adjustType; //调整类型（仅批量库存）：0-不调整、1-新增、2-调整
    private Integer enableSn;   // 是否传送序列号不为空，仅批量库存使用
    private Integer stockReset; // 是否在库存盘点时重置原库存

    private static final long serialVersionUID = -9196079025474951874L;

    public SdkProductCK(SdkProduct sdkProduct, long syncUid) {
        this.sdkProduct = sdkProduct;
        this.syncUid = syncUid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(long syncUid) {
        this.syncUid = syncUid;
    }

    /**
     * Copies sdkProduct, syncUid, updateStock, remarks, updateUnitName, actualQuantity,
     * participantUid, planUid, actualGiftQuantity and enableSn, and every other field starts null
     * in the copy. updateStock, actualQuantity and actualGiftQuantity must be non-null, since add
     * is called on each and a null one throws NullPointerException.
     */
    public SdkProductCK deepCopy() {
        SdkProductCK sdkProductCK = new SdkProductCK(this.sdkProduct, this.syncUid);
        // Adding zero gives a BigDecimal of the same value and scale, e.g. 3.50 stays 3.50.
        sdkProductCK.setUpdateStock(this.updateStock.add(BigDecimal.ZERO));
        sdkProductCK.setRemarks(this.remarks);
        sdkProductCK.setUpdateUnitName(this.updateUnitName);
        sdkProductCK.setActualQuantity(this.actualQuantity.add(BigDecimal.ZERO));
        sdkProductCK.setParticipantUid(this.participantUid);
        sdkProductCK.setPlanUid(this.planUid);
        sdkProductCK.setActualGiftQuantity(this.actualGiftQuantity.add(BigDecimal.ZERO));
        sdkProductCK.setActualQuantity(this.actualQuantity);
        sdkProductCK.setEnableSn(this.enableSn);
        return sdkProductCK;
    }

    /**
     * Orders by sdkProduct alone and ignores syncUid. Two entries for the same product with
     * different sync uids therefore compare as 0, while equals returns false for them.
     */
    @Override
    public int compareTo(SdkProductCK sdkProductCK) {
        return this.sdkProduct.compareTo(sdkProductCK.sdkProduct);
    }


    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUpdateUnitName() {
        return updateUnitName;
    }

    public void setUpdateUnitName(String updateUnitName) {
        this.updateUnitName = updateUnitName;
    }

    public Integer getVarianceConfirmation() {
        return varianceConfirmation;
    }

    public void setVarianceConfirmation(Integer varianceConfirmation) {
        this.varianceConfirmation = varianceConfirmation;
    }

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public Long getPlanUid() {
        return planUid;
    }

    public void setPlanUid(Long planUid) {
        this.planUid = planUid;
    }

    public Long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(Long participantUid) {
        this.participantUid = participantUid;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public BigDecimal getActualGiftQuantity() {
        return actualGiftQuantity;
    }

    public void setActualGiftQuantity(BigDecimal actualGiftQuantity) {
        this.actualGiftQuantity = actualGiftQuantity;
    }

    public ArrayList<SyncStockTakingPlanProductBatchStockItem> getBatchStockItems() {
        return batchStockItems;
    }

    public void setBatchStockItems(ArrayList<SyncStockTakingPlanProductBatchStockItem> batchStockItems) {
        this.batchStockItems = batchStockItems;
    }

    public Integer getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(Integer adjustType) {
        this.adjustType = adjustType;
    }

    public Integer getEnableSn() {
        return enableSn;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    public Integer getStockReset() {
        return stockReset;
    }

    public void setStockReset(Integer stockReset) {
        this.stockReset = stockReset;
    }

    /**
     * True only when obj's class is exactly SdkProductCK, so a subclass instance never matches,
     * and when syncUid is the same and the products are equal. A null argument returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj.getClass() == SdkProductCK.class) {
            SdkProductCK productCK = (SdkProductCK) obj;
            return this.syncUid == productCK.syncUid && this.sdkProduct.equals(productCK.getSdkProduct());
        }
        return false;
    }

    /**
     * Builds a Product from sdkProduct and updateStock and copies over remarks, unit uid and name,
     * batch items, adjustType and enableSn. The batch list is passed by reference, so later
     * changes to it show in both objects. Counted and gift quantities, plan and participant are
     * not carried over.
     */
    public Product convertToProduct() {
        Product product = new Product(sdkProduct, updateStock);
        product.setRemarks(remarks);
        product.setProductUnitUid(productUnitUid);
        product.setProductUnitName(productUnitName);
        product.setBatchStockItems(batchStockItems);
        product.setAdjustType(adjustType);
        product.setEnableSn(enableSn);
        return product;
    }
}
