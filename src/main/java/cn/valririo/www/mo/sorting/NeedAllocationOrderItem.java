/*
 * Represents one order line that still needs allocation during sorting. It holds source keys,
 * product, ordered quantity and unit, remark, route position, the original request with its unit
 * name, and its AllocationItem records. setSortedValue records a sorted quantity and clears any
 * shortage. setShortageValue marks the whole quantity short and zeroes the sorted quantity.
 * isSorted and isShortage read those fields back. isWeighting and isBarcodeScaleProduct look up
 * the local tables once and cache the answer, and the string helpers format quantities with units
 * for display.
 */
package cn.valririo.www.mo.sorting;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.database.CateTable;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class NeedAllocationOrderItem implements Serializable, Cloneable {


    private int id;
    private String orderSourceType;
    private String orderSourceKey;
    private String orderItemSourceKey;
    private Long supplierUid;
    /**
     * Ordered quantity in productUnitUid's unit; setShortageValue copies it into shortageQuantity.
     */
    private BigDecimal quantity;
    private Long productUnitUid;
    private String remark;
    /**
     * AllocationItem records made against this line; a clone shares this same list.
     */
    private List<AllocationItem> allocationItems;
    private Long productUid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    public Long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(Long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getRemark() {
        // Replaces a null remark with an empty string and stores it, so callers of this getter
        // never receive null.
        if (remark == null) {
            remark = "";
        }
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<AllocationItem> getAllocationItems() {
        return allocationItems;
    }

    public void setAllocationItems(List<AllocationItem> allocationItems) {
        this.allocationItems = allocationItems;
    }

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    /**
     * Zero or null means not sorted, as isSorted shows.
     */
    private BigDecimal sortingQty;
    /**
     * Primitive; setShortageValue resets it to 0, so 0 here means no sorting unit.
     */
    private long sortingProductUnitUid;


    public BigDecimal getSortingQty() {
        return sortingQty;
    }

    public void setSortingQty(BigDecimal sortingQty) {
        this.sortingQty = sortingQty;
    }

    public long getSortingProductUnitUid() {
        return sortingProductUnitUid;
    }

    public void setSortingProductUnitUid(long sortingProductUnitUid) {
        this.sortingProductUnitUid = sortingProductUnitUid;
    }

    private String productName;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    private String productUnitName;

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    /**
     * Set from quantity by setShortageValue and cleared by setSortedValue, so the two setters keep
     * sorting and shortage exclusive; the plain setters do not.
     */
    private BigDecimal shortageQuantity;

    public BigDecimal getShortageQuantity() {
        return shortageQuantity;
    }

    public void setShortageQuantity(BigDecimal shortageQuantity) {
        this.shortageQuantity = shortageQuantity;
    }

    /**
     * 配送路线ID
     */
    private Integer deliveryRouteId;

    public Integer getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public void setDeliveryRouteId(Integer deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    /**
     * 商品所在路线图的第几站
     */
    private Integer deliveryRouteStoreSortNumber;

    public Integer getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    /**
     * 合单纯数字调拨需求量
     */
    private BigDecimal originalRequestQuantity;
    private Long originalRequestProductUnitUid;
    private String originalRequestProductUnitName;

    public BigDecimal getOriginalRequestQuantity() {
        return originalRequestQuantity;
    }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) {
        this.originalRequestQuantity = originalRequestQuantity;
    }

    public Long getOriginalRequestProductUnitUid() {
        return originalRequestProductUnitUid;
    }

    public void setOriginalRequestProductUnitUid(Long originalRequestProductUnitUid) {
        this.originalRequestProductUnitUid = originalRequestProductUnitUid;
    }

    public String getOriginalRequestProductUnitName() {
        return originalRequestProductUnitName;
    }

    public void setOriginalRequestProductUnitName(String originalRequestProductUnitName) {
        this.originalRequestProductUnitName = originalRequestProductUnitName;
    }

    private BigDecimal sortingAssistQty;

    public BigDecimal getSortingAssistQty() {
        return sortingAssistQty;
    }

    public void setSortingAssistQty(BigDecimal sortingAssistQty) {
        this.sortingAssistQty = sortingAssistQty;
    }

    @Override
    public NeedAllocationOrderItem clone() {
        // super.clone copies fields one by one, so the copy shares allocationItems and the cached
        // lookups with the original. If the exception branch ran, this would return null.
        NeedAllocationOrderItem o = null;
        try {
            o = (NeedAllocationOrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /*------------------逻辑层字段---------------------*/
    /**
     * 是否分拣
     */
    public boolean isSorted() {
        // Only a positive quantity counts. For example, after setShortageValue sets sortingQty to
        // 0, this is false.
        return sortingQty != null && sortingQty.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * 设置分拣数量
     */
    public void setSortedValue(BigDecimal sortingQty) {
        // Clearing the shortage makes isShortage false afterwards; calling setSortingQty instead
        // leaves any earlier shortage in place.
        this.sortingQty = sortingQty;
        // 设置逻辑层字段
        shortageQuantity = null;
    }

    /**
     * 是否缺货
     */
    public boolean isShortage() {
        // Positive only: a shortage of 0 or null reports no shortage.
        return shortageQuantity != null && shortageQuantity.compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * 设置全缺
     */
    public void setShortageValue() {
        // 设置为全部缺货
        shortageQuantity = quantity;
        // With quantity 5 this leaves shortageQuantity 5 and sortingQty 0, so isShortage is true
        // and isSorted false. If quantity is null or 0, isShortage stays false.
        sortingQty = BigDecimal.ZERO;
        setSortingProductUnitUid(0L);
    }

    /**
     * 是否称重商品
     */
    private Boolean isWeighting;

    public boolean isWeighting() {
        // A non-null field means the lookup already ran; the answer is not refreshed if productUid
        // changes afterwards.
        if (isWeighting != null) {
            return isWeighting;
        }
        isWeighting = false;
        // The query filters categories by this line's productUid; any returned category with
        // isWeighing equal to 1 makes the product weighed, and no match or an empty result leaves
        // false cached.
        List<SyncCate> list = CateTable.getInstance().queryCates("productUid=?", new String[]{"" + productUid});
        if (list != null && list.size() > 0) {
            for (SyncCate syncCate : list) {
                if (syncCate.getIsWeighing() == 1) {
                    isWeighting = true;
                    break;
                }
            }
        }
        return isWeighting;
    }

    /**
     * Null until the first isBarcodeScaleProduct call, then holds the cached answer.
     */
    private Boolean isBarcodeScaleProduct;

    public boolean isBarcodeScaleProduct() {
        if (isBarcodeScaleProduct != null) {
            return isBarcodeScaleProduct;
        }
        isBarcodeScaleProduct = false;
        // When the product is not found the cached answer stays false.
        SdkProduct sdkProduct = ProductDao.getInstance().findByUid(productUid);
        if (sdkProduct != null) {
            isBarcodeScaleProduct = sdkProduct.isBarcodeScaleProduct();
        }
        return isBarcodeScaleProduct;
    }

    /**
     * 是否存在简单调拨单制单时使用的辅助单位
     */
    public boolean hasAuxiliaryUnit() {
        // Needs both an original quantity and a non-empty unit name, so a quantity without a name
        // does not count.
        return getOriginalRequestQuantity() != null && !TextUtils.isEmpty(getOriginalRequestProductUnitName());
    }

    /**
     * 订货数量及单位
     */
    public String getOrderQtySty() {
        // String concatenation renders a null quantity or unit name as the text null.
        String qtyStr = getQuantity() + " " + getProductUnitName();
        if (hasAuxiliaryUnit()) {
            // With quantity 10, unit name box, original quantity 2 and original unit case, the
            // result is "10 box (2case)", with no space inside the parentheses.
            qtyStr += " (" + getOriginalRequestQuantity().toString() + getOriginalRequestProductUnitName() + ")";
        }
        return qtyStr;
    }

    /**
     * 分拣辅助数量+辅助单位
     */
    public String getSortingAssistQtyIncludeUnitName() {
        // Does not check hasAuxiliaryUnit. With sortingAssistQty 3 and unit name case this gives
        // "(3case)".
        return "(" + sortingAssistQty + getOriginalRequestProductUnitName() + ")";
    }
}
