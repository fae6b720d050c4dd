/*
 * Describes one product: catalogue fields such as prices, stock levels, attribute strings, int
 * flags and timestamps, plus helpers that look further data up by uid. getOriginalSellPrice and
 * getSellPriceWithoutTax derive prices from sellPrice. The common attribute row and the weighing
 * flag are read through the DAO singletons on first use and kept on the instance, while the
 * counting flag, base unit, case components and combination components are queried on every call.
 * Equality, hashing and ordering use uid alone, so two instances with the same uid but different
 * prices count as the same product in sets, maps and sorted lists.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.database.CaseProductItemDao;
import cn.valririo.www.database.CateTable;
import cn.valririo.www.database.CombProductItemDao;
import cn.valririo.www.database.ProductCommonAttributeDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.ProductUnitDao;
import cn.valririo.www.database.ProductUnitExchangeDao;
import cn.valririo.www.mo.Product;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SdkProduct implements Serializable, Comparable<SdkProduct> {
    /**
     * Fixed serial version, so serialized products can be read back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 358553108731642540L;

    private long uid;
    private SdkCategory sdkCategory;
    private SdkSupplier sdkSupplier;
    private List<SdkProductImage> sdkProductImages;
    private String name;
    private String barcode;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal stock;
    private BigDecimal maxStock;
    private BigDecimal minStock;
    private String pinyin;
    private BigDecimal sellPrice2;
    private BigDecimal customerPrice;
    private String productionDate;
    private int shelfLife;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    /**
     * Boxed, unlike the other int flags, so it can be null when no value was given.
     */
    private Integer isPoint;
    private int isCustomerDiscount;
    private int isGift;
    private String description;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * Kept apart from sdkCategory and not set by the long constructor, so it stays 0 unless
     * setCategoryUid is called.
     */
    private long categoryUid;
    /**
     * Not consulted by getCaseProducts, which queries component rows whatever this flag holds.
     */
    private int isCaseProduct;
    private int quickTick;
    private int noStock;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private String attribute10;
    /**
     * Boxed so that a product without a brand can hold null.
     */
    private Long brandUid;
    /**
     * Null means unset; getOriginalSellPrice then answers with the current sellPrice.
     */
    private BigDecimal originalSellPrice;
    /**
     * getSellPriceWithoutTax reads this as a percentage over DiscountMath.PERCENT_BASE; null skips
     * the tax deduction.
     */
    private BigDecimal taxFeeRate;
    private SyncProductCustomerPrice productCustomerPrice;
    /**
     * Cache for getProductCommonAttribute, filled either by the setter or by the first database
     * lookup that finds a row.
     */
    private SyncProductCommonAttribute productCommonAttribute;
    private int caseProductDiningMode;
    private boolean hasCased;
    private boolean disableDiscountProduct;
    private boolean ignoreMergeOrSplit;
    /**
     * Cache for isWeighting, null until first computed. It is transient, so it is not written when
     * the product is serialized, and a deserialized copy looks the value up again.
     */
    private transient Boolean weighting;

    /**
     * Leaves every reference field null and every number 0; callers fill it through setters.
     */
    public SdkProduct() {
    }

    /**
     * The uid alone is enough for equals, hashCode, compareTo and every lookup method here.
     */
    public SdkProduct(long uid) {
        this.uid = uid;
    }

    /**
     * Sets only the listed fields. categoryUid, isCaseProduct, quickTick, noStock, attribute5 to
     * attribute10, brandUid, originalSellPrice, taxFeeRate and the later flags keep their defaults
     * of 0, false or null.
     */
    public SdkProduct(long uid, SdkCategory sdkCategory, SdkSupplier sdkSupplier, List<SdkProductImage> sdkProductImages, String name, String barcode, BigDecimal buyPrice, BigDecimal sellPrice, BigDecimal stock, BigDecimal maxStock, BigDecimal minStock, String pinyin, BigDecimal sellPrice2, BigDecimal customerPrice, String productionDate, int shelfLife, String attribute1, String attribute2, String attribute3, String attribute4, Integer isPoint, int isCustomerDiscount, int isGift, String description, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkCategory = sdkCategory;
        this.sdkSupplier = sdkSupplier;
        this.sdkProductImages = sdkProductImages;
        this.name = name;
        this.barcode = barcode;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.stock = stock;
        this.maxStock = maxStock;
        this.minStock = minStock;
        this.pinyin = pinyin;
        this.sellPrice2 = sellPrice2;
        this.customerPrice = customerPrice;
        this.productionDate = productionDate;
        this.shelfLife = shelfLife;
        this.attribute1 = attribute1;
        this.attribute2 = attribute2;
        this.attribute3 = attribute3;
        this.attribute4 = attribute4;
        this.isPoint = isPoint;
        this.isCustomerDiscount = isCustomerDiscount;
        this.isGift = isGift;
        this.description = description;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public SdkSupplier getSdkSupplier() {
        return sdkSupplier;
    }

    public void setSdkSupplier(SdkSupplier sdkSupplier) {
        this.sdkSupplier = sdkSupplier;
    }

    public List<SdkProductImage> getSdkProductImages() {
        return sdkProductImages;
    }

    public void setSdkProductImages(List<SdkProductImage> sdkProductImages) {
        this.sdkProductImages = sdkProductImages;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public BigDecimal getMaxStock() {
        return maxStock;
    }

    public void setMaxStock(BigDecimal maxStock) {
        this.maxStock = maxStock;
    }

    public BigDecimal getMinStock() {
        return minStock;
    }

    public void setMinStock(BigDecimal minStock) {
        this.minStock = minStock;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public void setSellPrice2(BigDecimal sellPrice2) {
        this.sellPrice2 = sellPrice2;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public void setAttribute1(String attribute1) {
        this.attribute1 = attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public void setAttribute2(String attribute2) {
        this.attribute2 = attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public void setAttribute3(String attribute3) {
        this.attribute3 = attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public void setAttribute4(String attribute4) {
        this.attribute4 = attribute4;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public int getIsGift() {
        return isGift;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public int getIsCaseProduct() {
        return isCaseProduct;
    }

    public void setIsCaseProduct(int isCaseProduct) {
        this.isCaseProduct = isCaseProduct;
    }

    public int getQuickTick() {
        return quickTick;
    }

    public void setQuickTick(int quickTick) {
        this.quickTick = quickTick;
    }

    public int getNoStock() {
        return noStock;
    }

    public void setNoStock(int noStock) {
        this.noStock = noStock;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public void setAttribute5(String attribute5) {
        this.attribute5 = attribute5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public void setAttribute7(String attribute7) {
        this.attribute7 = attribute7;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public void setAttribute8(String attribute8) {
        this.attribute8 = attribute8;
    }

    public String getAttribute9() {
        return attribute9;
    }

    public void setAttribute9(String attribute9) {
        this.attribute9 = attribute9;
    }

    public String getAttribute10() {
        return attribute10;
    }

    public void setAttribute10(String attribute10) {
        this.attribute10 = attribute10;
    }

    public Long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(Long brandUid) {
        this.brandUid = brandUid;
    }

    /**
     * Passing null makes getOriginalSellPrice follow sellPrice again.
     */
    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public SyncProductCustomerPrice getProductCustomerPrice() {
        return productCustomerPrice;
    }

    public void setProductCustomerPrice(SyncProductCustomerPrice productCustomerPrice) {
        this.productCustomerPrice = productCustomerPrice;
    }

    /**
     * A non-null value spares getProductCommonAttribute its database query; null makes the next
     * call query again.
     */
    public void setProductCommonAttribute(SyncProductCommonAttribute productCommonAttribute) {
        this.productCommonAttribute = productCommonAttribute;
    }

    public int getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    public void setCaseProductDiningMode(int caseProductDiningMode) {
        this.caseProductDiningMode = caseProductDiningMode;
    }

    public boolean isHasCased() {
        return hasCased;
    }

    public void setHasCased(boolean hasCased) {
        this.hasCased = hasCased;
    }

    public boolean isDisableDiscountProduct() {
        return disableDiscountProduct;
    }

    public void setDisableDiscountProduct(boolean disableDiscountProduct) {
        this.disableDiscountProduct = disableDiscountProduct;
    }

    /**
     * The price the product had before the cart changed it; falls back to sellPrice when unset.
     */
    public BigDecimal getOriginalSellPrice() {
        // The fallback reads sellPrice at call time, so later changes to sellPrice show through
        // until originalSellPrice is set.
        return originalSellPrice != null ? originalSellPrice : sellPrice;
    }

    /**
     * Sell price without tax: with tax-inclusive prices (AppSettings.sellPriceContainsTaxFee) and a
     * tax rate, the sell price less its contained tax, computed as the checkout does; otherwise the
     * sell price itself.
     */
    public BigDecimal getSellPriceWithoutTax() {
        // Any missing input, or prices that exclude tax, returns sellPrice as it is, which is null
        // when sellPrice is null.
        if (sellPrice == null || taxFeeRate == null || !AppSettings.sellPriceContainsTaxFee) {
            return sellPrice;
        }
        // The divisor is 1 plus the rate as a fraction, divided to PERCENT_SCALE digits with
        // rounding mode 4, which BigDecimal defines as ROUND_HALF_UP. With a base of 100, a rate
        // of 13 gives 1.13.
        BigDecimal rate = taxFeeRate.divide(DiscountMath.PERCENT_BASE, DiscountMath.PERCENT_SCALE, 4).add(BigDecimal.ONE);
        // The tax is the price less the price net of tax, rounded by DiscountMath.roundPrice. A
        // price of 11.30 at divisor 1.13 nets 10.00, so the tax is 1.30 before that rounding.
        BigDecimal tax = DiscountMath.roundPrice(sellPrice.subtract(sellPrice.divide(rate, DiscountMath.PERCENT_SCALE, 4)));
        // Subtracting the rounded tax, instead of returning the quotient, keeps net plus tax
        // exactly equal to sellPrice.
        return sellPrice.subtract(tax);
    }

    /**
     * Common attribute row of this product, read from the database on first use and kept.
     * Null when the product has none.
     */
    public SyncProductCommonAttribute getProductCommonAttribute() {
        // Only a non-null row is kept, so a product with no common attribute queries the table
        // again on every call.
        if (productCommonAttribute == null) {
            // The uid becomes the text bind argument for the productUid condition.
            List<SyncProductCommonAttribute> attributes = ProductCommonAttributeDao.getInstance()
                    .queryList("productUid=?", new String[]{"" + uid});
            // When several rows match, only the first one returned is kept.
            if (attributes != null && attributes.size() > 0) {
                productCommonAttribute = attributes.get(0);
            }
        }
        return productCommonAttribute;
    }

    /**
     * 是否计时商品: the common attribute has isTiming 1.
     */
    public boolean isTimeProduct() {
        SyncProductCommonAttribute attribute = getProductCommonAttribute();
        // Checking the Integer for null first avoids an unboxing exception when the column is
        // empty; isBarcodeScaleProduct below follows the same pattern.
        return attribute != null && attribute.getIsTiming() != null && attribute.getIsTiming() == 1;
    }

    /**
     * 是否条码秤商品: the common attribute has isBarcodeScale 1.
     */
    public boolean isBarcodeScaleProduct() {
        SyncProductCommonAttribute attribute = getProductCommonAttribute();
        return attribute != null && attribute.getIsBarcodeScale() != null && attribute.getIsBarcodeScale() == 1;
    }

    /**
     * 是否称重商品: one of the product's cate rows has isWeighing 1. Looked up once per instance.
     */
    public boolean isWeighting() {
        // Null marks a value not yet computed; once it is set, later calls skip the query.
        if (weighting == null) {
            boolean result = false;
            List<SyncCate> cates = CateTable.getInstance().queryCates("productUid=?", new String[]{"" + uid});
            if (cates != null) {
                for (SyncCate cate : cates) {
                    // One weighing cate row is enough, so the loop stops at the first one.
                    if (cate.getIsWeighing() == 1) {
                        result = true;
                        break;
                    }
                }
            }
            // False is cached too, unlike getProductCommonAttribute, which keeps only a found row.
            weighting = result;
        }
        return weighting;
    }

    /**
     * 是否计数商品: one of the product's cate rows has isCounting 1.
     */
    public boolean isCounting() {
        // Not cached: each call queries the cate rows again.
        List<SyncCate> cates = CateTable.getInstance().queryCates("productUid=?", new String[]{"" + uid});
        if (cates != null) {
            for (SyncCate cate : cates) {
                // A null isCounting counts as not counting.
                if (cate.getIsCounting() != null && cate.getIsCounting() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether merging or splitting cart lines of this product is switched off.
     */
    public boolean ignoreMergeOrSplit() {
        return ignoreMergeOrSplit;
    }

    /**
     * Base unit (the unit exchange row flagged isBase), or null when the product has none.
     */
    public SdkProductUnit getBaseUnit() {
        // Selects exchange rows of this uid whose isBase column is 1, with both values passed as
        // text bind arguments.
        List<SyncProductUnitExchange> exchanges = ProductUnitExchangeDao.getInstance()
                .queryProductUnitExchanges("productUid=? AND isBase=?", new String[]{"" + uid, "1"});
        // With no base exchange row there is no base unit, and getBaseUnitName then returns null.
        if (exchanges == null || exchanges.isEmpty()) {
            return null;
        }
        // Only the first base row is used. Its unit is fetched by productUnitUid and wrapped even
        // if that fetch yields null, a case getBaseUnitName checks.
        SyncProductUnit syncProductUnit = ProductUnitDao.getInstance().getByUid(exchanges.get(0).getProductUnitUid());
        return new SdkProductUnit(syncProductUnit);
    }

    /**
     * Name of the base unit, or null when there is no base unit.
     */
    public String getBaseUnitName() {
        SdkProductUnit baseUnit = getBaseUnit();
        // Covers both the case of no base exchange row and a wrapper with no unit inside.
        if (baseUnit == null || baseUnit.getSyncProductUnit() == null) {
            return null;
        }
        return baseUnit.getSyncProductUnit().getName();
    }

    /**
     * Components of this case product, each as a cart product carrying the component quantity
     * of one case. Components missing from the product table are left out.
     */
    public List<Product> getCaseProducts() {
        List<Product> caseProducts = new ArrayList<>();
        // Component rows are fetched for this product, then each component product by its own uid,
        // one query per row.
        List<SdkCaseProductItem> items = CaseProductItemDao.getInstance().queryByProduct(this);
        for (SdkCaseProductItem item : items) {
            SdkProduct itemProduct = ProductDao.getInstance().findByUid(item.getCaseItemProductUid());
            if (itemProduct != null) {
                // Each Product carries the per-case quantity of its row; a row with quantity 6
                // yields a Product of quantity 6 for one case.
                caseProducts.add(new Product(itemProduct, item.getCaseItemProductQuantity()));
            }
        }
        // A new list on each call; it is empty when there are no component rows.
        return caseProducts;
    }

    /**
     * Component products of this combination product. Components missing from the product table
     * are left out.
     */
    public List<SdkProduct> getCombSdkProducts() {
        // Built fresh on every call, so changing the returned list does not affect the product.
        List<SdkProduct> combProducts = new ArrayList<>();
        // Rows whose combProductUid equals this uid, given as a text bind argument.
        List<SdkCombProductItem> items = CombProductItemDao.getInstance()
                .query("combProductUid=?", new String[]{"" + uid});
        for (SdkCombProductItem item : items) {
            SdkProduct itemProduct = ProductDao.getInstance().findByUid(item.getCombItemProductUid());
            if (itemProduct != null) {
                combProducts.add(itemProduct);
            }
        }
        return combProducts;
    }

    /**
     * Products are the same product when their uids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof test rejects null and accepts subclasses of SdkProduct.
        if (!(o instanceof SdkProduct)) {
            return false;
        }
        // Only uid is compared, so prices, stock and names play no part.
        return uid == ((SdkProduct) o).uid;
    }

    @Override
    public int hashCode() {
        // Hashes the same uid that equals compares, which keeps the hash contract.
        return Long.hashCode(uid);
    }

    /**
     * Orders by uid.
     */
    @Override
    public int compareTo(SdkProduct other) {
        // Long.compare gives the sign without the overflow that a subtraction cast to int could
        // cause; uids 1 and 2 give a negative result. This ordering is consistent with equals.
        return Long.compare(uid, other.uid);
    }
}
