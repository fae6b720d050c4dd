/*
 * Converts the cart's Product list into the checkout library's basket and discount context, runs
 * the library's calculator on them and returns its DiscountBasket. createBasketItem builds one
 * NormalBasketItem per product from catalogue data, DAO lookups and global settings.
 * applyCustomerDiscount and getCategoryCustomerDiscount choose the customer price or discount for
 * that item. calculate drives the run: it may substitute a virtual member, builds every item, then
 * fills a fresh DiscountContext from RamStatic cart state (points, rounding, coupons, shopping
 * cards, pay methods, promotion limits, expected rules). Each of the four per-mode instances keeps
 * its own basket, item list and last context, so a call replaces what the previous call on the
 * same mode left.
 */
package cn.valririo.www.cart;

import android.text.TextUtils;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.vo.Basket;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.PromotionLimit;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.checkout.vo.SalesMode;
import cn.garravan.valririo.checkout.vo.SalesType;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.RamStatic;
import cn.valririo.www.promotion.ShoppingCardUtils;
import cn.valririo.www.database.CustomerCategoryDiscountDao;
import cn.valririo.www.database.ProductAttrMappingDao;
import cn.valririo.www.database.ProductBrandDao;
import cn.valririo.www.database.ProductCommonAttributeDao;
import cn.valririo.www.database.ProductTagMappingDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductTagMapping;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.weborder.CustomerHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscountCalculator {
    /**
     * One Basket object is reused for the life of this instance; calculate swaps in a new item
     * list on each call rather than creating a new basket.
     */
    private Basket basket = new Basket();
    /**
     * The four shared instances are created at class initialisation; forMode is the only way to
     * reach them, since the constructor is private.
     */
    private static DiscountCalculator calculatorMode0 = new DiscountCalculator();
    private static DiscountCalculator calculatorMode1 = new DiscountCalculator();
    private static DiscountCalculator calculatorMode2 = new DiscountCalculator();
    private static DiscountCalculator calculatorMode3 = new DiscountCalculator();
    /**
     * Replaced by a new DiscountContext on every calculate call, so after a call it holds the
     * context used for that mode's latest calculation, and it stays null until the first call.
     */
    public DiscountContext discountContext;

    /**
     * Private so that only the four static per-mode instances exist.
     */
    private DiscountCalculator() {
    }

    /**
     * Modes 1, 2 and 3 each get their own instance; every other value, including negatives and 0,
     * falls through to the mode 0 instance.
     */
    public static DiscountCalculator forMode(int mode) {
        if (mode == 1) return calculatorMode1;
        else if(mode == 2) return calculatorMode2;
        else if(mode == 3) return calculatorMode3;
        return calculatorMode0;
    }
    public static DiscountCalculator getInstance() {
        // Same as forMode(0), so code using getInstance shares state with callers of mode 0.
        return DiscountCalculator.forMode(0);
    }

    /**
     * Filled by calculate and read afterwards by addPointExchangeRules, so that method must only
     * run after the items for the current call are built.
     */
    private ArrayList<BasketItem> basketItems = new ArrayList<>();

    //获取可用属性
    private static List<SdkProductAttribute> filterEnabledTags(SdkProduct product, List<SdkProductAttribute> tags) {
        // Keeps the tags that have at least one attribute mapping pointing at this product. For
        // each tag it queries every mapping of that attribute uid and stops at the first whose
        // product uid matches, so each input tag is added once at most, and a tag repeated in the
        // input stays repeated. One DAO query runs per tag.
        AppLog.print("CCCCCC getEnableTags start");
        List<SdkProductAttribute> enableTags = new ArrayList<>();
        // Null or empty input yields a new empty list, never null, so the caller can store the
        // result directly with setTags.
        if (tags == null || tags.size() == 0) {
            return enableTags;
        }

        for (SdkProductAttribute tag : tags) {
            List<SdkProductAttributeMapping> mappingList = ProductAttrMappingDao.getInstance().queryAttributeMappings("productAttributeUid=?", new String[]{"" + tag.getUid()});
            int size = mappingList.size();
            for (int i = 0; i < size; i++) {
                if (mappingList.get(i).getProductUid() == product.getUid()) {
                    enableTags.add(tag);
                    break;
                }
            }
        }

        AppLog.print("CCCCCC getEnableTags end = " + enableTags);

        return enableTags;
    }

    public static BasketItem createBasketItem(Product product, SdkCustomer customer) {
        SdkProduct productSrc = product.getSdkProduct();

        AppLog.print("product.getManualDiscount() = " + product.getManualDiscount());

        // A null manual discount falls back to DEFAULT_DISCOUNT, so the item always gets a
        // non-null value; the gift check below calls compareTo on it and relies on that.
        BigDecimal manualDiscount = product.getManualDiscount() == null ? DecimalUtils.DEFAULT_DISCOUNT : product.getManualDiscount();

        AppLog.print("DDDD productDst = " + manualDiscount);

        BigDecimal sellPrice = productSrc.getSellPrice();
        // With the show-price setting on, the product's own show price replaces the catalogue sell
        // price as the item's base price.
        if (AppSettings.useShowSellPrice) {
            sellPrice = product.getShowSellPrice();
        }

        NormalBasketItem basketItem = new NormalBasketItem();
        basketItem.setProductUid(productSrc.getUid());
        basketItem.setQuantity(product.getQty());
        basketItem.setSellPrice(sellPrice);
        // Starts at the default discount; only applyCustomerDiscount, run when a customer is
        // present, may overwrite it or set a customer price instead.
        basketItem.setCustomerDiscount(DecimalUtils.DEFAULT_DISCOUNT);
        basketItem.setManualDiscount(manualDiscount);
        basketItem.setBarcode(productSrc.getBarcode());
        basketItem.setIsPoint(productSrc.getIsPoint());
        basketItem.setName(productSrc.getName());

        if (customer != null) {
            // Reward point values come from the first common-attribute row only; with no rows,
            // both are set to null on the item.
            List<SyncProductCommonAttribute> syncProductCommonAttributes = ProductCommonAttributeDao.getInstance().queryList("productUid=?", new String[]{"" + productSrc.getUid()});
            BigDecimal rewardPoint = null;
            BigDecimal rewardPointType = null;
            if (ListUtils.isNotEmpty(syncProductCommonAttributes)) {
                rewardPoint = syncProductCommonAttributes.get(0).getRewardPoint();
                rewardPointType = syncProductCommonAttributes.get(0).getRewardPointType();
            }
            basketItem.setRewardPoint(rewardPoint);
            basketItem.setRewardPointType(rewardPointType);
            applyCustomerDiscount(basketItem, productSrc, customer);
        } else {
            // Without a customer the reminder is cleared on the product first, so the
            // consume_reminder property stored in the bag below is null.
            product.setNextConsumptionReminder(null);
        }

        List<SdkProductAttribute> tags = product.getTags();

        // The tag uid list starts from the product's tag mapping rows, and the attribute uids of
        // the chosen tags are appended in the loop below, so the item ends up carrying both kinds
        // of uid in one list.
        List<SdkProductTagMapping> mappings = ProductTagMappingDao.getInstance().queryMappings("productUid=?", new String[]{"" + productSrc.getUid()});
        BigDecimal taxFeeRate = productSrc.getTaxFeeRate();
        List<Long> productTagUids;
        if (ListUtils.isNotEmpty(mappings)) {
            productTagUids = new ArrayList<>(mappings.size());
            for (SdkProductTagMapping mapping : mappings) {
                productTagUids.add(mapping.getProductTagUid());
            }
        } else {
            // An empty mutable list instead of null, so the attribute uids can still be appended
            // when the product has no tag mappings.
            productTagUids = new ArrayList<>(0);
        }
        basketItem.setTaxFeeRate(taxFeeRate);

        if (ListUtils.isNotEmpty(tags)) {
            for (SdkProductAttribute tag : tags) {
                productTagUids.add(tag.getUid());

                // The attribute's extra price is parsed from its original attribute value and
                // passed to addAdditionalPriceItems together with the discount flag chosen below.
                BigDecimal attributePrice = DecimalUtils.parseDecimal(tag.getOriginalAttributeValue());
                boolean enjoyDiscount;
                // A gift product with a zero manual discount always lets its attribute prices take
                // discounts. Otherwise the first package in RamStatic.productAttributePackages
                // whose uid equals the tag's package uid decides. For example, a tag in package 7
                // whose package has enjoyDiscount 1 gives true. With no matching package the flag
                // stays false.
                if (productSrc.getIsGift() == 1 && manualDiscount.compareTo(BigDecimal.ZERO) == 0) {
                    enjoyDiscount = true;
                } else {
                    // 以第一个匹配的属性包为准
                    enjoyDiscount = false;
                    for (SyncProductAttributePackage whichPackage : RamStatic.productAttributePackages) {
                        if (whichPackage.getUid() == tag.getPackageUid()) {
                            enjoyDiscount = whichPackage.getEnjoyDiscount().intValue() == 1;
                            break;
                        }
                    }
                }

                // The additional price item is keyed by the tag uid rendered as a string,
                // alongside its package uid.
                basketItem.addAdditionalPriceItems(tag.getUid() + "", tag.getPackageUid(), attributePrice, enjoyDiscount);
            }
        }

        //把禁止折扣属性添加到参与合并传递字段中
        basketItem.setFixPrice(productSrc.isDisableDiscountProduct());
        // Replaces the product's tags with only those mapped to this product. The local tags
        // variable still refers to the list read earlier, so the property bag below stores the
        // unfiltered tags.
        product.setTags(DiscountCalculator.filterEnabledTags(product.getSdkProduct(), product.getTags()));

        // Carries cart-side data along with the item through the library. Entries added with
        // putMatchData form a second, separate set, holding only the keys written with that call
        // further down.
        PropertyBag propertyBag = new PropertyBag();
        propertyBag.putProperty("remarks", product.getRemarks());
        propertyBag.putProperty("tags", tags);
        propertyBag.putProperty("hang_item_uid", product.getHangItemUid());
        propertyBag.putProperty("hang_ticket_uid", product.getHangReceiptUid());
        propertyBag.putProperty("guider", product.getSdkGuiders());
        propertyBag.putProperty("hang_item_flag", product.getFlag());
        propertyBag.putProperty("combo_group_uid", product.getGroupUid());
        propertyBag.putProperty("combo_group_batch_uid", product.getGroupBatchUId());
        propertyBag.putProperty("combo_group_package", product.getTicketItemPackage());
        propertyBag.putProperty("consume_reminder", product.getNextConsumptionReminder());
        propertyBag.putProperty("consume_reminders", product.getNextConsumptionReminders());
        propertyBag.putProperty("new_wholesale_show_price", product.getShowSellPrice());
        propertyBag.putProperty("new_wholesale_batch_id", product.getBatchId());
        propertyBag.putProperty("new_wholesale_mode", product.getMode());
        propertyBag.putProperty("product_sn", product.getProductSn());
        propertyBag.putProperty("chinese_food_order_batch_id", product.getOrderBatchUid());
        // The uid property always starts at 0 for items built here.
        propertyBag.putProperty("uid", 0L);
        propertyBag.putProperty("giftUid", product.getGiftProductUid());
        propertyBag.putProperty("giftParentUid", product.getGiftParentProductUid());
        propertyBag.putProperty("productBatches", product.getProductBatches());
        propertyBag.putProperty("ai_mark_type", product.getAiMarkType());
        propertyBag.putProperty("ai_fresh_result", product.getAiFreshTwoResults());
        propertyBag.putProperty("ai_recommned_result", product.getAiFreshRecommend());
        propertyBag.putProperty("ai_match_keys", product.getAiMatchKeys());
        propertyBag.putProperty("sellingUid", product.getSellingUid());
        propertyBag.putProperty("giftReason", product.getGiftReason());

        propertyBag.putProperty("traceCodes", product.getTraceCodeList());


        propertyBag.putMatchData("hang_ticket_uid", product.getHangReceiptUid());
        propertyBag.putMatchData("hang_item_flag", product.getFlag());
        propertyBag.putMatchData("remarks", product.getRemarks());
        propertyBag.putMatchData("giftReason", product.getGiftReason());
        propertyBag.putMatchData("product_sn", product.getProductSn());
        propertyBag.putMatchData("chinese_food_order_batch_id", product.getOrderBatchUid());
        propertyBag.putProperty("new_wholesale_batch_id", product.getBatchId());

        propertyBag.putProperty("bakeKds", product.getBakeKds());

        // Joins the guiders' job numbers with commas and drops the trailing one. For example,
        // guiders A1 and B2 give "A1,B2," which is trimmed to "A1,B2". The length check always
        // passes once at least one guider was appended.
        StringBuilder guiders = new StringBuilder();
        if (product.getSdkGuiders() != null && !product.getSdkGuiders().isEmpty()) {
            for (SdkGuider sdkGuider : product.getSdkGuiders()) {
                guiders.append(sdkGuider.getJobNumber()).append(",");
            }
            if (guiders.length() > 0)
                propertyBag.putMatchData("guider", guiders.substring(0, guiders.length() - 1));
        }
        basketItem.setPropertyBag(propertyBag);

        // Whether the sell price includes tax comes from the global setting, not from the product.
        basketItem.setSellPriceContainsTaxFee(AppSettings.sellPriceContainsTaxFee);
        SdkCategory sdkCategory = productSrc.getSdkCategory();
        // Items whose product has no category get category uid 0.
        if (sdkCategory != null) {
            basketItem.setCategoryUid(sdkCategory.getUid());
        } else {
            basketItem.setCategoryUid(0L);
        }
        basketItem.setGift(productSrc.getIsGift() == 1);
        basketItem.setProductTagUids(productTagUids);

        basketItem.setDisableMergeAndSplit(product.getDisableMergeAndSplit());
        basketItem.setScaleWeighing(product.isScaleWeighing());

        // The batch uid is generated once and written back to the product, so recalculating the
        // same cart gives this item the same batch uid. calculate uses that uid to identify items
        // in the expected-rule entries it builds.
        if (product.getBatchAddUid() == null) {
            product.setBatchAddUid(DiscountMath.generateBatchUid());
        }
        basketItem.setBatchUid(product.getBatchAddUid());

        SdkProductBrand productBrand = ProductBrandDao.getInstance().getBrandByProductUid(productSrc.getUid());
        // The brand list is set only when a brand is found; otherwise the item keeps whatever
        // default NormalBasketItem has.
        if (productBrand != null) {
            List<Long> productBrandUids = new ArrayList<>();
            productBrandUids.add(productBrand.getUid());
            basketItem.setProductBrandUids(productBrandUids);
        }

        //误差辅助商品，Id固定
        if (productSrc.getUid() == 999912388869479999L) {
            basketItem.setVirtualFixPrice(true);
        }

        return basketItem;
    }

    private static void applyCustomerDiscount(BasketItem basketItem, SdkProduct sdkProduct, SdkCustomer customer) {
        // In customer-price mode, a product-specific customer price wins; failing that, the
        // customer category's discount is used; failing that, the customer's own discount.
        if (FeatureFlags.isCustomerPriceMode()) {
            SyncProductCustomerPrice productCustomerPrice = sdkProduct.getProductCustomerPrice();
            if (productCustomerPrice != null) {
                basketItem.setCustomerPrice(productCustomerPrice.getPrice());
            } else if (customer.getSdkCustomerCategory() != null) {
                basketItem.setCustomerDiscount(customer.getSdkCustomerCategory().getDiscount());
            } else {
                basketItem.setCustomerDiscount(customer.getDiscount());
            }
        } else {
            // A product flagged for customer discount takes the cart-wide customer discount. When
            // by-category discounts are on and getCategoryCustomerDiscount finds a value, that
            // value replaces it; a null result keeps the cart-wide value.
            if (sdkProduct.getIsCustomerDiscount() == 1) {
                basketItem.setCustomerDiscount(RamStatic.sdkData.cartState.customerDiscount);
                if (RamStatic.sdkData.cartState.customerDiscountByCategory) {
                    BigDecimal discount2 = getCategoryCustomerDiscount(sdkProduct, customer);
                    if (discount2 != null) {
                        basketItem.setCustomerDiscount(discount2);
                    }
                }
            } else if (customer.getUid() == 9999L && sdkProduct.getIsCustomerDiscount() != 1) {
                // Uid 9999 is the virtual member that calculate creates, and it always gets the
                // product's own customer price.
                basketItem.setCustomerPrice(sdkProduct.getCustomerPrice());
            } else {
                // For other products without the customer-discount flag, the by-category switch
                // picks a per-customer product price, falling back to the product's customer
                // price. With the switch off, the item keeps the default discount.
                if (RamStatic.sdkData.cartState.customerDiscountByCategory) {
                    SyncProductCustomerPrice productCustomerPrice = RamStatic.getProductCustomerPrice(sdkProduct, customer);
                    if (productCustomerPrice != null) {
                        basketItem.setCustomerPrice(productCustomerPrice.getPrice());
                    } else {
                        basketItem.setCustomerPrice(sdkProduct.getCustomerPrice());
                    }
                } else {
                    basketItem.setCustomerDiscount(DecimalUtils.DEFAULT_DISCOUNT);
                }
            }
        }
    }

    private static BigDecimal getCategoryCustomerDiscount(SdkProduct product, SdkCustomer customer) {
        // Uses the product's category uid. When that is 0, it falls back to the uid of the
        // attached SdkCategory, and stays 0 if there is none.
        long categoryUid = product.getCategoryUid();
        if (categoryUid == 0) {
            SdkCategory sdkCategory = product.getSdkCategory();
            if (sdkCategory != null) {
                categoryUid = sdkCategory.getUid();
            } else {
                categoryUid = 0;
            }
        }

        long customerCategoryUid = 0;
        SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
        if (customerCategory != null) {
            customerCategoryUid = customerCategory.getUid();
        }

        // Looks up the table only when both the product category and the customer category are
        // positive; otherwise it returns null, which the caller treats as no override. The DAO
        // result itself may also be null.
        if (categoryUid > 0 && customerCategoryUid > 0) {
            return CustomerCategoryDiscountDao.getInstance().getDiscount(categoryUid, customerCategoryUid);
        } else {
            return null;
        }
    }


    public DiscountBasket calculate(List<Product> products, SdkCustomer customer, boolean fromTicket, List<CustomerPromotionCoupon> couponList, BigDecimal entireDiscount, boolean calculateServiceFee) {
        // Builds a fresh item list on every call and installs it in the reused basket, so items
        // from a previous call never leak into this one.
        basketItems.clear();
        basketItems = new ArrayList<>();
        int size = products.size();
        Product product;
        BasketItem basketItem;

        //检查是否开启虚拟会员折扣模式
        if (customer == null && AppSettings.company.equals("acmefoods")
                && RamStatic.sdkData.cartState.outerCustomer != null
                && !RamStatic.sdkData.cartState.outerCustomer.getDisableCustomerPrice()) {
            // The virtual member is used only when no real customer was given, the company setting
            // equals one specific configured value, and an outer customer exists that does not
            // disable customer prices. Its uid 9999 is what applyCustomerDiscount checks for. It
            // has the default discount and zero points.
            SdkCustomer outerCustomer = new SdkCustomer(9999L);
            outerCustomer.setName("虚拟会员");
            outerCustomer.setDiscount(DecimalUtils.DEFAULT_DISCOUNT);
            outerCustomer.setPoint(BigDecimal.ZERO);
            customer = outerCustomer;
        }

        for (int i = 0; i < size; i++) {
            product = products.get(i);
            // Null entries in products are skipped, so the basket can hold fewer items than the
            // input list.
            if (product != null) {
                basketItem = DiscountCalculator.createBasketItem(product, customer);
                basketItems.add(basketItem);
            }
        }

        basket.setBasketItems(basketItems);
        discountContext = new DiscountContext();
        // The same id goes into both user id and root user id; userOption takes priority over the
        // logged-in account when it is present.
        if (RamStatic.userOption != null) {
            discountContext.setUserId(RamStatic.userOption.getUserId());
            discountContext.setRootUserId(RamStatic.userOption.getUserId());
        } else {
            discountContext.setUserId(RamStatic.valririoAccount.getUserId());
            discountContext.setRootUserId(RamStatic.valririoAccount.getUserId());
        }

        discountContext.setBasket(basket);

        // The && binds tighter than the ||, so the block runs when point exchange is enabled in
        // checkout settings, or when a point exchange rule uid is set. Points are applied only
        // when usePointEx is 1, and the product-and-money rule flag is set only when its app
        // setting is on.
        if (RamStatic.checkoutSettings != null && RamStatic.checkoutSettings.getEnablePointExchange() == 1 || RamStatic.sdkData.cartState.customerPointExchangeRuleUid > 0) {
            if (RamStatic.sdkData.cartState.usePointEx == 1) {
                discountContext.setApplyCustomerPoint(true);
                if (AppSettings.pointExchangeProductAndMoney) {
                    discountContext.setApplyPointExchangeProductAndMoneyRule(RamStatic.sdkData.cartState.pointExchangeProductAndMoneyRule);
                }
            } else {
                discountContext.setApplyCustomerPoint(false);
                discountContext.setApplyPointExchangeProductAndMoneyRule(false);
            }
        } else {
            discountContext.setApplyCustomerPoint(false);
            discountContext.setApplyPointExchangeProductAndMoneyRule(false);
        }

        discountContext.setApplyPointExchangeMoney(RamStatic.sdkData.cartState.applyPointExchangeMoney);

        // A usePassProductOption of -1 means no pass product is applied; any other value turns
        // pass products on.
        boolean usePassProduct = RamStatic.sdkData.cartState.usePassProductOption != -1;
        discountContext.setApplyPassProduct(usePassProduct);
        discountContext.setEntireDiscount(entireDiscount);

        AppLog.error("xyz", "entireDiscount === " + entireDiscount);

        // When the user option restricts balance wipe to certain pay methods, rounding is set only
        // once pay methods have been chosen; otherwise the global rounding type always applies.
        if (RamStatic.userOption != null && !TextUtils.isEmpty(RamStatic.userOption.getBalanceWipeLimitPayMethods())) {
            if (ListUtils.isNotEmpty(RamStatic.sdkData.cartState.choosePaymethods)) {
                discountContext.setRoundingType(RamStatic.roundingType);
            }
        } else {
            discountContext.setRoundingType(RamStatic.roundingType);
        }

        // 退货不抹零
        if (RamStatic.sdkData.saleMode == 2) {
            // This runs after the rounding assignments above, so refund mode overrides both of
            // them.
            discountContext.setRoundingType(RoundingType.NONE);
        }

        // Each coupon's expiry is the customer coupon's own expired date if it has one, else the
        // promotion coupon's end date, else null.
        if (couponList != null) {
            Date couponExpiredDateTime;
            for (CustomerPromotionCoupon customerPromotionCoupon : couponList) {
                couponExpiredDateTime = null;
                if (customerPromotionCoupon.getExpiredDate() != null) {
                    couponExpiredDateTime = DateUtil.toDate(customerPromotionCoupon.getExpiredDate());
                } else if (customerPromotionCoupon.getPromotionCoupon().getEndDate() != null) {
                    couponExpiredDateTime = DateUtil.toDate(customerPromotionCoupon.getPromotionCoupon().getEndDate());
                }

                discountContext.getDiscountCredential().addCouponCode(customerPromotionCoupon.getPromotionCoupon().getUid(), customerPromotionCoupon.getCode(), couponExpiredDateTime);
                AppLog.error("xyz", "couponUid === " + customerPromotionCoupon.getPromotionCoupon().getUid());
            }
        }

        if (customer != null) {
            Customer customer2 = new Customer();
            customer2.setCustomerNumber(customer.getNumber());
            customer2.setUid(customer.getUid());

            AppLog.print("RamStatic.sdkData.cartState.payPoint = " + RamStatic.sdkData.cartState.payPoint);

            // A positive payPoint set on the cart is used as the customer's available points;
            // otherwise the customer's balance is capped by CustomerHelper.capToMaxExchangeAmount.
            if (RamStatic.sdkData.cartState.payPoint.compareTo(BigDecimal.ZERO) > 0) {
                customer2.setPoint(RamStatic.sdkData.cartState.payPoint);
            } else {
                customer2.setPoint(CustomerHelper.capToMaxExchangeAmount(customer.getPoint()));
            }
            SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
            // A category with uid 0 counts as no category. A missing category gives isPoint 1 and
            // category uid 0, while a real category with a null isPoint gives 0.
            if (customerCategory != null && customerCategory.getUid() != 0) {
                Integer isPoint = customerCategory.getIsPoint();
                customer2.setCustomerCategoryIsPoint(isPoint == null ? 0 : isPoint);
                customer2.setCustomerCategoryUid(customerCategory.getUid());
            } else {
                customer2.setCustomerCategoryIsPoint(1);
                customer2.setCustomerCategoryUid(0L);
            }

            // 设置客户生日
            customer2.setBirthday(customer.getBirthday());
            // The limit is checked only when it is enabled. With a daily maximum, discount is
            // turned off when the remaining count is non-null and not above 0, or when today's
            // count reaches the daily max. For example, max 3 per day with 3 already used gives 3
            // - 3 = 0, so it is disabled. A null remaining count counts as unlimited. Without a
            // daily maximum, only a remaining count of 0 or less disables it.
            CustomerDiscountTimeDto customerDiscountTimeDto = RamStatic.sdkData.cartState.customerDiscountTimeDto;
            if (customerDiscountTimeDto != null) {
                if (customerDiscountTimeDto.getEnable() == 1) {
                    Integer maxDiscountTimeRemaining = customerDiscountTimeDto.getMaxDiscountTimeRemaining();
                    Integer maxDiscountTimeInDay = customerDiscountTimeDto.getMaxDiscountTimeInDay();
                    if (maxDiscountTimeInDay != null) {
                        // 几次折扣不为0并且没用完
                        if (maxDiscountTimeRemaining == null || maxDiscountTimeRemaining > 0) {

                            Integer todayDiscountTicketNum = customerDiscountTimeDto.getTodayDiscountTicketNum();
                            if (maxDiscountTimeInDay - (todayDiscountTicketNum == null ? 0 : todayDiscountTicketNum) <= 0) {
                                customer2.setEnableDiscount(false);
                            }
                        } else {
                            customer2.setEnableDiscount(false);
                        }
                    } else {
                        if (maxDiscountTimeRemaining != null && maxDiscountTimeRemaining <= 0) {
                            customer2.setEnableDiscount(false);
                        }
                    }
                }
            }

            discountContext.setCustomer(customer2);
        }

        // Each pre-chosen pass product uid in cart state becomes an ExpectedCustomerPassProduct in
        // the same order.
        if (ListUtils.isNotEmpty(RamStatic.sdkData.cartState.expectedCustomerPassProductUids)) {
            List<ExpectedCustomerPassProduct> passProductList = new ArrayList<>(RamStatic.sdkData.cartState.expectedCustomerPassProductUids.size());
            for (Long passProductUid : RamStatic.sdkData.cartState.expectedCustomerPassProductUids) {
                passProductList.add(new ExpectedCustomerPassProduct(passProductUid));
            }
            discountContext.setExpectedCustomerPassProducts(passProductList);
        }

        // Tax rate and balance-wipe pay methods are set only when userOption exists. The service
        // fee rate is taken from it only when calculateServiceFee is true, and is zero in every
        // other case.
        if (RamStatic.userOption != null) {
            discountContext.setBalanceWipeLimitPayMethods(RamStatic.userOption.getBalanceWipeLimitPayMethods());
            discountContext.setTaxFeeRate(RamStatic.userOption.getTaxFeeRate());
            if (calculateServiceFee) {
                discountContext.setServiceFeeRate(RamStatic.userOption.getServiceFeeRate());
            } else {
                discountContext.setServiceFeeRate(BigDecimal.ZERO);
            }
        } else {
            discountContext.setServiceFeeRate(BigDecimal.ZERO);
        }

        // A surcharge is added as an additional rate price item only when the cart amount is
        // non-zero; the amount must not be null for this comparison.
        if (RamStatic.sdkData.cartState.surchargeAmount.compareTo(BigDecimal.ZERO) != 0) {
            discountContext.setAdditionalRatePriceItem("surcharge", RamStatic.sdkData.cartState.surchargeAmount);
        }

        // Combo packages come from the cart's expected promotions when present, with combo group
        // data cleared on the freshly built items. Otherwise they are derived from the built items
        // by packComboItems.
        List<ComboPackage> promotionComboRuleItems;
        if (ListUtils.isNotEmpty(RamStatic.sdkData.cartState.expectPromotions)) {
            promotionComboRuleItems = RamStatic.sdkData.cartState.expectPromotions;
            //清除类库预判过的组装属性
            for (BasketItem beforeItem : basketItems) {
                beforeItem.getPropertyBag().putProperty("combo_group_batch_uid", 0);
                beforeItem.getPropertyBag().putProperty("combo_group_package", null);
            }
        } else {
            promotionComboRuleItems = RamStatic.sdkData.packComboItems(basketItems);
        }
        if (promotionComboRuleItems.size() > 0) {
            // Each package becomes a PROMOTION_COMBO rule entry under its promotion rule uid, with
            // one bind item of index 1 that lists every package item by batch uid, product uid and
            // quantity. The entries are written into the expectedRule object held in cart state,
            // so they stay on that shared object after this call.
            for (ComboPackage promotionComboRuleItem : promotionComboRuleItems) {
                AppLog.print("expectPromotion:" + GsonUtil.getGson().toJson(promotionComboRuleItem.getBasketItems()));

                List<ExpectedMatchingBasketItem> promotionMatchingBasketItems = new ArrayList<>();
                for (BasketItem item : promotionComboRuleItem.getBasketItems()) {
                    promotionMatchingBasketItems.add(new ExpectedMatchingBasketItem(item.getBatchUid(), item.getProductUid(), item.getQuantity()));
                }
                RamStatic.sdkData.cartState.expectedRule.addIfNotMatch(DiscountModelType.PROMOTION_COMBO, promotionComboRuleItem.getPromotionRuleUid())
                        .addBindItemIfNotMatch(new ExpectedMatchingBindItem(1, promotionMatchingBasketItems));
            }
        }

        discountContext.setExpectedRule(RamStatic.sdkData.cartState.expectedRule);

        // Must run after setExpectedRule, since it reads the rule set back from the context, and
        // after the items are built, since it binds every current item.
        addPointExchangeRules();

        discountContext.setSalesType(RamStatic.sdkData.saleMode == 2 ? SalesType.REFUND : SalesType.SALE);

        discountContext.setEntirePrice(RamStatic.sdkData.cartState.entirePrice);

        // A single selected shopping card takes precedence and also sets the apply flag. Otherwise
        // every available card from the list is added with its use amount equal to its full
        // balance, and in that branch the apply flag is not set here.
        if (RamStatic.sdkData.cartState.shoppingCard != null) {
            discountContext.getDiscountCredential().setApplyShoppingCard(true);
            discountContext.getDiscountCredential().addShoppingCard(RamStatic.sdkData.cartState.shoppingCard);
        } else if (ListUtils.isNotEmpty(RamStatic.sdkData.cartState.sdkShoppingCards)) {
            for (SdkShoppingCard sdkShoppingCard : RamStatic.sdkData.cartState.sdkShoppingCards) {
                if (ShoppingCardUtils.isAvailable(sdkShoppingCard)) {
                    ShoppingCard card = new ShoppingCard();
                    card.setUid(sdkShoppingCard.getUid());
                    card.setBalance(sdkShoppingCard.getBalance());
                    card.setUseAmount(sdkShoppingCard.getBalance());
                    card.setShoppingCardRuleUid(sdkShoppingCard.getShoppingCardRuleUid());
                    card.setShoppingCardBasiss(ShoppingCardUtils.getShoppingCardBasis(sdkShoppingCard.getShoppingCardRuleUid()));
                    card.setSelectionRule(ShoppingCardUtils.getSelectionRule(sdkShoppingCard.getShoppingCardRuleUid()));
                    discountContext.getDiscountCredential().addShoppingCard(card);
                }
            }
        }

        discountContext.setRewardRandomCoupon(AppSettings.rewardRandomCoupon);

        // The global merge setting chooses whether the library merges or splits basket items when
        // it spreads discounts.
        discountContext.setMergeOrSplitType(AppSettings.mergeBasketItems ? BasketItemDiscountMergeType.MERGE : BasketItemDiscountMergeType.SPLIT);

        // 扣减赠品计算方式
        if (FeatureFlags.isPassProductCalMethod1()) {
            discountContext.setPassProductCalMethod(1);
        }

        discountContext.setPaymethods(RamStatic.sdkData.cartState.paymethods);
        // 追加编码为48的付款方式
        if (RamStatic.sdkData.cartState.paymethodAmount != null && RamStatic.sdkData.cartState.paymethodAmount.compareTo(BigDecimal.ZERO) > 0) {
            Paymethod prePaymethod = new Paymethod();
            prePaymethod.setCode(SdkCustomerPayMethod.CODE_PREPAID_CARD);
            prePaymethod.setAmount(RamStatic.sdkData.cartState.paymethodAmount);
            discountContext.getPaymethods().add(prePaymethod);
        }
        discountContext.setChoosePaymethods(RamStatic.sdkData.cartState.choosePaymethods);
        // Passes the app's logging switch to the library through the context property bag.
        discountContext.getPropertyBag().putProperty("requireLog", AppLog.enabled);
        // When takeout is enabled the sales mode is set to wholesale; otherwise the context keeps
        // its default sales mode.
        if (RamStatic.isTakeoutEnabled()) {
            discountContext.setSalesMode(SalesMode.wholesale);
        }
        // Builds one promotion limit per discount-times entry. When a count since the start time
        // exists, the day, week and month totals all receive that same count.
        if (RamStatic.sdkData.cartState.discountTimes != null && RamStatic.sdkData.cartState.discountTimes.length > 0) {
            ArrayList<PromotionLimit> promotionLimits = new ArrayList<>(RamStatic.sdkData.cartState.discountTimes.length);
            for (int i = 0; i < RamStatic.sdkData.cartState.discountTimes.length; i++) {
                UsePromotionRuleDiscountTime usePromotionRuleDiscountTime = RamStatic.sdkData.cartState.discountTimes[i];
                PromotionLimit promotionLimit = new PromotionLimit();
                promotionLimit.setPromotionRuleUid(usePromotionRuleDiscountTime.getPromotionRuleUid());
                promotionLimit.setCustomerTotalTimes(usePromotionRuleDiscountTime.getOpenLimitDiscountTimes());
                if (usePromotionRuleDiscountTime.getUseTimesFromCountStartTime() != null) {
                    promotionLimit.setDayTotalTimes(usePromotionRuleDiscountTime.getUseTimesFromCountStartTime());
                    promotionLimit.setWeekTotalTimes(usePromotionRuleDiscountTime.getUseTimesFromCountStartTime());
                    promotionLimit.setMonthTotalTimes(usePromotionRuleDiscountTime.getUseTimesFromCountStartTime());
                }
                promotionLimits.add(promotionLimit);
            }
            discountContext.setPromotionLimits(promotionLimits);
        }

        long dcStart = System.currentTimeMillis();
        // The fully qualified name selects the library's calculator of the same simple name, which
        // does the actual discount computation on the context built above.
        DiscountBasket discountBasket = cn.garravan.valririo.checkout.discount.DiscountCalculator.getInstance().calculate(discountContext);
        AppLog.error("xyz", "类库促销耗时：" + (System.currentTimeMillis() - dcStart));

        return discountBasket;
    }

    /**
     * Runs only when a customer point exchange rule uid is set. It binds every item built in this
     * call, under bind index 1, to that rule. When a sub-rule uid is set, the rule's sub-items are
     * replaced by exactly one new item for that sub-rule.
     */
    private void addPointExchangeRules() {
        if (RamStatic.sdkData.cartState.customerPointExchangeRuleUid != 0) {
            // This local list shadows the field of the same name; the loop reads the field through
            // this.basketItems.
            List<ExpectedMatchingBasketItem> basketItems = new ArrayList<>();
            for (BasketItem item : this.basketItems) {
                basketItems.add(new ExpectedMatchingBasketItem(item.getBatchUid(), item.getProductUid(), item.getQuantity()));
            }
            ExpectedMatchingRuleItem pointExchangeRuleItem = discountContext.getExpectedRule().addIfNotMatch(DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY, RamStatic.sdkData.cartState.customerPointExchangeRuleUid);
            pointExchangeRuleItem.addBindItemIfNotMatch(new ExpectedMatchingBindItem(1, basketItems));
            if (RamStatic.sdkData.cartState.pointExchangeRuleSubUid != 0) {
                ExpectedMatchingRuleItem expectedMatchingRuleItem = discountContext.getExpectedRule().initRuleItem(DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY, RamStatic.sdkData.cartState.pointExchangeRuleSubUid, null);
                pointExchangeRuleItem.getSubItems().clear();
                pointExchangeRuleItem.getSubItems().add(expectedMatchingRuleItem);
            }
        }
    }

    public DiscountBasket calculate(List<Product> products, SdkCustomer customer, boolean fromTicket) {
        // Convenience overload with no coupons, the cart state's entire discount, and the service
        // fee included.
        return calculate(products, customer, fromTicket, null, RamStatic.sdkData.cartState.entireDiscount, true);
    }
}
