/*
 * Keeps the sale state of one POS cart session and the static helpers the checkout flow uses
 * around it. Discount-engine basket items are turned back into cart Products by toCartProduct and
 * its fill helpers, then grouped into GroupProduct lines by buildGroupProducts, with items of one
 * combo promotion sharing a single group. checkStock compares requested quantities with product
 * stock, counting what the cart already holds and what StockCounter reports. loadCategory builds
 * the category tree and publishes it in AppStatic; loadComboGroups and the ProductDao, CategoryDao
 * and TicketDao queries supply its data. Much state is global: AppStatic.sdkData,
 * AppStatic.productList and AppStatic.userOption are read and overwritten here, so the order of
 * calls matters.
 */
package cn.valririo.www.cart;

import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.promotion.ComboPromotion;
import cn.garravan.valririo.checkout.util.BasketItemUtils;
import cn.garravan.valririo.checkout.util.DiscountMath;
import cn.garravan.valririo.checkout.vo.AdditionalPriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.SubjectType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.CaseProductItemRetailDao;
import cn.valririo.www.database.CateTable;
import cn.valririo.www.database.CategoryDao;
import cn.valririo.www.database.CustomerPassProductDao;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.ProductTagTable;
import cn.valririo.www.database.PromotionComboGroupDao;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.i.producttag.ProductTagRepository;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.CustomerDisplayManager;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.constant.ResourceIds.StringIds;
import cn.valririo.www.service.stock.DefaultStockCounter;
import cn.valririo.www.service.stock.StockCounter;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRecommenDationRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TicketItemPackage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shopping cart — holds the sale state of the current POS session:
 * the items in the cart, the sale mode, the categories and combo groups shown,
 * and the stock checks done before items are added.
 *
 * @see CheckoutCart
 */
public class ShoppingCart implements Serializable {
    private static final long serialVersionUID = 8478252279650498993L;

    /**
     * Static fields belong to the class rather than to a cart instance, so every cart shares them
     * and Java serialization of a cart does not include them.
     */
    public static int lastSaleMode = 1;
    public static List<Product> pendingProducts = new LinkedList<>();
    public static boolean reloading = false;
    public static List<Product> cachedProducts = new ArrayList<>();
    public static List<Long> hiddenProductUids = new ArrayList<>();
    public static LinkedList<String> pendingBarcodes = new LinkedList<>();

    /**
     * Current sale mode — drives which categories and products are shown.
     */
    public int saleMode = 1;
    /**
     * Whether to show all categories.
     */
    public boolean showAllCategories = false;
    public boolean isDirty = false;

    /**
     * Transient, so serialization skips it. Field initializers do not run when a Serializable
     * object is deserialized, so a restored cart has null here until the field is assigned again.
     */
    public transient DiscountCalculator saleConfig = DiscountCalculator.getInstance();

    /**
     * Items of the current transaction.
     */
    public CheckoutCart cartState = new CheckoutCart();

    public String defaultDiscount = "0";

    public boolean hasPromotion = false;
    public long lastTicketUid = 0;

    public String remarkText = "";
    public boolean isHangMode = false;
    public List<SdkCurrentPrice> currentPrices = new ArrayList<>();
    public boolean isSplitPayment = false;
    public boolean isCombined = false;

    public long selectedItemUid = -1;

    public long sellTicketUid = 0;

    public boolean autoMerge = true;

    /**
     * buildCategoryOptions replaces this list with ProductDao.getPassProducts() each time it
     * builds the main list outside sale mode 2. The list size decides whether the pass-product
     * virtual category is shown.
     */
    public List<Product> passProducts = new ArrayList<>();

    public boolean isScaleMode = false;

    public boolean loading = false;
    public boolean allowNegativeStock = false;

    public boolean isEditing = false;
    public boolean needsRefresh = false;

    public List<Product> mergedProducts = new LinkedList<>();

    private BigDecimal amount = BigDecimal.ZERO;
    private BigDecimal totalDiscount = BigDecimal.ZERO;

    /**
     * A copy-on-write list: each change copies the backing array, so a thread iterating it keeps a
     * stable snapshot while another thread replaces entries.
     */
    public CopyOnWriteArrayList<GroupProduct> groupProducts = new CopyOnWriteArrayList<>();

    public List<HangReceipt> hangReceipts;

    private List<Product> pendingProductList = new ArrayList<>();

    public SdkCustomer currentCustomer = null;
    /**
     * buildCategoryOptions assigns this only when it builds the main list. loadCategory later
     * reads its size to decide whether to keep the combo virtual category.
     */
    public List<SdkPromotionComboGroup> comboGroups;
    private List<Long> removedUids = new ArrayList<>();
    private List<SdkProduct> cachedSdkProducts = new ArrayList<>();
    private List<SdkRecommenDationRule> recommendRules = new ArrayList<>();
    private List<Long> excludedUids = new ArrayList<>();
    /**
     * Created lazily inside checkStock on first use, so any code that calls stockCounter must go
     * through checkStock first.
     */
    private StockCounter stockCounter;
    /**
     * Passed with each product uid to StockCounter.calculateInventoryCost, so every inventory-cost
     * lookup in checkStock uses the same channel.
     */
    private long stockChannelUid;

    /**
     * Converts a basket item to a cart product, looking up the original product in the given list.
     *
     * @param bi          the basket item
     * @param sdkProducts the list of products to search
     * @param dcg         the discount composite group
     * @return the cart product, or null if the product is not in the list
     */
    public static Product toCartProduct(BasketItem bi, List<Product> sdkProducts, DiscountCompositeGroup dcg) {
        // The cast throws ClassCastException for any BasketItem that is not a NormalBasketItem, so
        // callers must pass only normal items.
        NormalBasketItem nbi = (NormalBasketItem) bi;
        // The basket item is matched to the cart line it came from by batch uid. Without a match,
        // or without an SdkProduct on that line, there is nothing to rebuild from and null is
        // returned.
        Product oldProduct = findCartProduct(nbi, sdkProducts);
        if (oldProduct == null) {
            return null;
        }

        SdkProduct sdkProduct = oldProduct.getSdkProduct();
        if (sdkProduct == null) {
            return null;
        }

        // The original price is captured before setSellPrice below changes the SdkProduct. A price
        // already stored on the cart line wins over the SdkProduct's own original price, and the
        // result is written back near the end.
        BigDecimal oldOrginalPrice = sdkProduct.getOriginalSellPrice();
        if (oldProduct.getOriginalSellPrice() != null) {
            oldOrginalPrice = oldProduct.getOriginalSellPrice();
        }
        sdkProduct.setSellPrice(nbi.getTotalOriginalPrice(null, null, SubjectType.Goods)); // 原价只填写商品价，其他价单独填写

        // Stays 0 when the item has no master discount group. Otherwise it is the uid of the
        // promotion rule behind that group.
        long promotionRuleUid = 0;
        if (dcg != null) {
            promotionRuleUid = dcg.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid();
        }

        Product product = new Product(sdkProduct, nbi.getQuantity());

        fillTags(product, nbi);
        PropertyBag nbiProps = nbi.getPropertyBag();
        // Hang, guider, flag and order batch values travel in the item's PropertyBag under string
        // keys. The casts assume each key holds the stored type (Long, Integer or List) that the
        // code that filled the bag used.
        product.setHangItemUid((Long) nbiProps.getProperty("hang_item_uid", 0));
        product.setHangReceiptUid((Long) nbiProps.getProperty("hang_ticket_uid", 0));
        product.setSdkGuiders((List) nbiProps.getProperty("guider"));
        product.setFlag((Integer) nbiProps.getProperty("hang_item_flag", 0));
        product.setOrderBatchUid((Long) nbiProps.getProperty("chinese_food_order_batch_id", 0));
        product.setIsNoCode(oldProduct.getIsNoCode());
        product.setPromotionPassProductUid(oldProduct.getPromotionPassProductUid());

        // 折扣相关
        product.setDiscountTypes(nbi.getDiscountTypes());
        // Each grouped discount composite becomes one SdkDiscountDetail. The discount types are
        // copied first because the branch below reads them from the product.
        fillDiscountDetails(product, nbi);

        // 金额信息
        BigDecimal totalMoney = nbi.getTotalMoney(null, null, null);
        product.setAmount(totalMoney);
        product.setPromotionUid(promotionRuleUid);
        product.setPromotionDiscount(nbi.getDiscount());
        product.setSubTotal(nbi.getSellMoneyAfterDiscount());

        // 批发相关信息
        product.setProductBatches((List) nbiProps.getProperty("productBatches"));//当前批次信息

        // 追溯码
        List<String> traceCodeList = (List) nbiProps.getProperty("traceCodes");
        product.setTraceCodeList(traceCodeList != null ? traceCodeList : null);

        product.setPackageOption(oldProduct.getPackageOption()); //加料的规格

        // A manual item discount takes precedence. A line that also carries a pass-product
        // discount records only the manual discount amount, and the pass amount (after-discount
        // money including tax) is set only when no manual discount is present.
        List<DiscountType> discountTypes = product.getDiscountTypes();
        if (discountTypes.contains(DiscountType.ITEM_MANUAL_DISCOUNT)) {
            BigDecimal md = nbi.getManualDiscount();
            product.setManualDiscount(md);
        } else if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            product.setPassProductAmount(nbi.getSellMoneyAfterDiscountWithTax());
        }
        product.setRemarks(nbiProps.getProperty("remarks", String.class));
        product.setTaxFee(nbi.getTaxFee());

        //服务费
        fillServiceFee(product, nbi);

        // 合并相关属性
        product.setDisableMergeAndSplit(nbi.getDisableMergeAndSplit());
        product.setBatchAddUid(nbi.getBatchUid());

        // 计次商品
        fillCustomerPassCost(product, nbi, dcg);

        product.setScaleWeighing(nbi.isScaleWeighing());
        product.setNextConsumptionReminder((SdkNextConsumptionReminder) nbiProps.getProperty("consume_reminder", SdkNextConsumptionReminder.class));
        product.setNextConsumptionReminders((List) nbiProps.getProperty("consume_reminders"));
        product.setShowSellPrice((BigDecimal) nbiProps.getProperty("new_wholesale_show_price", BigDecimal.class));
        // These (long) and (int) casts unbox the typed property values, so each key must hold a
        // non-null value of that type.
        product.setBatchId((long) nbiProps.getProperty("new_wholesale_batch_id", Long.class));
        product.setMode((int) nbiProps.getProperty("new_wholesale_mode", Integer.class));
        product.setUid((long) nbiProps.getProperty("uid", Long.class));

        product.setGiftProductUid((long) nbiProps.getProperty("giftUid", Long.class));
        product.setGiftParentProductUid((long) nbiProps.getProperty("giftParentUid", Long.class));
        product.setAiMarkType((int) nbiProps.getProperty("ai_mark_type", Integer.class));
        product.setAiFreshTwoResults((List) nbiProps.getProperty("ai_fresh_result"));
        product.setAiFreshRecommend((String) nbiProps.getProperty("ai_recommned_result"));
        product.setAiMatchKeys((List) nbiProps.getProperty("ai_match_keys"));
        product.setSellingUid((long) nbiProps.getProperty("sellingUid", Long.class));
        product.setGiftReason((String) nbiProps.getProperty("giftReason"));

        // 出后厨
        product.setBakeKds((KdsBakeResult) nbiProps.getProperty("bakeKds"));

        // The stored original price is the one captured before this method overwrote the
        // SdkProduct sell price, so later price views still see the pre-discount unit price.
        product.setDiscountedSellPrice(nbi.getSellPriceAfterDiscount());
        product.setOriginalSellPrice(oldOrginalPrice);

        product.setSellAmount(nbi.getSellMoney());

        // Must run after setOriginalSellPrice, because fillExtPrice copies the product's original
        // sell price into the extension object.
        fillExtPrice(product, nbi);

        // Runs last on purpose: a serial-numbered item sets disableMergeAndSplit to 1, overriding
        // the value copied from the basket item earlier.
        fillProductSn(product, nbi);

        return product;
    }

    /**
     * Collects three whole-line original totals: tax-inclusive, with tax and without tax. Passing
     * null for every filter asks the basket item for its full amount. The unit original price is
     * copied alongside them.
     */
    private static void fillExtPrice(Product product, BasketItem nbi) {
        ProductExtPrice extPrice = new ProductExtPrice();
        extPrice.setTotalOriginalTaxPrice(nbi.getTotalOriginalTaxPrice(null, null, null)); // 原价+税费
        extPrice.setTotalOriginalPriceWithTax(nbi.getTotalOriginalPriceWithTax(null, null, null)); // 原价+税
        extPrice.setTotalOriginalPriceWithoutTax(nbi.getTotalOriginalPriceWithoutTax(null, null, null)); // 原价+未税
        extPrice.setOriginalSellPrice(product.getOriginalSellPrice());
        product.setProductExtPrice(extPrice);
    }

    /**
     * Only items that used a customer pass product get a cost record, whose uid is the gift rule
     * uid of that pass group. Use count: a line in a combo takes the master group's use count (0
     * if none); otherwise the quantity is truncated to an int, so 2.5 becomes 2.
     */
    private static void fillCustomerPassCost(Product p, BasketItem nbi, DiscountCompositeGroup dcg) {
        DiscountCompositeGroup elitePassProductDcg = nbi.getAppliedCustomerPassProductGroup();
        if (elitePassProductDcg == null) {
            return;
        }
        SdkCustomerPassProductCost cost = new SdkCustomerPassProductCost();
        long uid = elitePassProductDcg.getDiscountModel().getPromotionRuleConfiguration().getGiftRule().getUid();
        cost.setUid(uid);

        List<DiscountType> dts = p.getDiscountTypes();
        if (dts != null && dts.contains(DiscountType.PROMOTION_COMBO)) {
            cost.setUseTime(dcg == null ? 0 : dcg.getUseCount());
        } else {
            cost.setUseTime(nbi.getQuantity().intValue());
        }
        p.setSdkCustomerPassProductCost(cost);
    }

    /**
     * The rate is a percentage. For example a base of 200 at rate 10 gives 200 × 10 / 100 =
     * 20.00000, kept to 5 decimals with half-even rounding. The base is the after-discount untaxed
     * total when serviceFeeAfterDiscount is on, otherwise the original untaxed total. A missing or
     * zero rate gives a fee of exactly 0.
     */
    private static void fillServiceFee(Product product, BasketItem nbi) {
        BigDecimal serviceChargeRate = AppStatic.userOption != null ? AppStatic.userOption.getServiceFeeRate() : null;
        if (serviceChargeRate == null || serviceChargeRate.compareTo(BigDecimal.ZERO) == 0) {
            product.setServiceFee(BigDecimal.ZERO);
        } else {
            BigDecimal serviceFee = BigDecimal.ZERO;
            if (AppSettings.serviceFeeAfterDiscount) {
                serviceFee = nbi.getTotalMoneyWithoutTax(null, null, null).multiply(serviceChargeRate).divide(DecimalUtils.ONE_HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN);
            } else {
                serviceFee = nbi.getTotalOriginalPriceWithoutTax(null, null, null).multiply(serviceChargeRate).divide(DecimalUtils.ONE_HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN);
            }
            product.setServiceFee(serviceFee);
        }
    }

    /**
     * Builds one detail per grouped composite, copying the per-unit and total discount and
     * credential amounts. Rule uid and user id are copied only when present. If there are no
     * composites, setDiscountDetails is never called, so the product keeps whatever details it
     * had.
     */
    private static void fillDiscountDetails(Product product, BasketItem nbi) {
        List<DiscountComposite> dcs = nbi.groupDiscountComposites();
        if (ListUtils.isNotEmpty(dcs)) {
            List<SdkDiscountDetail> discountDetails = new ArrayList<>(dcs.size());
            for (DiscountComposite dc : dcs) {
                SdkDiscountDetail discountDetail = new SdkDiscountDetail();
                discountDetail.setDiscountAmount(dc.getDiscountPrice());
                discountDetail.setDiscountTotalAmount(dc.getDiscountMoney());
                discountDetail.setCredentialAmount(dc.getCredentialPrice());
                discountDetail.setCredentialTotalAmount(dc.getCredentialMoney());
                discountDetail.setDiscountRate(dc.getDiscount());
                discountDetail.setDiscountType(dc.getDiscountType().name());
                if (dc.getPromotionRuleUid() != null) {
                    discountDetail.setDiscountRuleUid(dc.getPromotionRuleUid());
                }
                if (dc.getPromotionRuleUserId() != null) {
                    discountDetail.setPromotionRuleUserId(dc.getPromotionRuleUserId());
                }

                discountDetails.add(discountDetail);
            }

            product.setDiscountDetails(discountDetails);
        }
    }

    /**
     * Keeps only tags that have a matching additional price item, whose key is parsed as a long
     * tag uid. Each kept tag gets its per-unit price: additional money divided by quantity to 2
     * decimals, half up. For example 5 over quantity 3 gives 1.67. A quantity of zero would make
     * the division throw ArithmeticException. The tag is updated in place and then deep-copied.
     * The result is an empty list, never null, when nothing matches.
     */
    private static void fillTags(Product product, NormalBasketItem nbi) {
        List<SdkProductAttribute> tags = (List) nbi.getPropertyBag().getProperty("tags");
        List<SdkProductAttribute> resultTagList = new ArrayList<>();
        if (ListUtils.isNotEmpty(tags)) {
            for (AdditionalPriceItem api : nbi.getAdditionalPriceItems()) {
                long id = Long.parseLong(api.getKey());
                for (SdkProductAttribute tag : tags) {
                    if (tag.getUid() == id) {
                        BigDecimal itemSellPrice = nbi
                                .getTotalAdditionalMoney(null, null, api.getKey())
                                .divide(nbi.getQuantity(), 2, RoundingMode.HALF_UP);
                        String sellPriceStr = DiscountMath.formatDecimal(itemSellPrice);

                        tag.setAttributeValue(sellPriceStr);
                        resultTagList.add(tag.deepCopy());

                        break;
                    }
                }
            }
        }
        product.setTags(resultTagList);
    }

    /**
     * Linear scan that returns the first cart product whose batch-add uid equals the basket item's
     * batch uid. Duplicate batch uids therefore always resolve to the earlier line.
     */
    private static Product findCartProduct(BasketItem bi, List<Product> sdkProducts) {
        for (Product p : sdkProducts) {
            if (bi.getBatchUid() == p.getBatchAddUid()) {
                return p;
            }
        }

        return null;
    }

    /**
     * When the item carries a usable serial number, serial handling is turned on and merge/split
     * is blocked, so each serial-numbered unit stays a separate line.
     */
    private static void fillProductSn(Product p, BasketItem nbi) {
        String productSn = (String) nbi.getPropertyBag().getProperty("product_sn");
        if (TextUtil.isUsable(productSn)) {
            p.setEnableSn(1);
            p.setProductSn(productSn);
            p.setDisableMergeAndSplit(1);
        }
    }

    /**
     * Boolean shortcut over checkStock for callers that do not need the list of failing case
     * components.
     */
    public boolean hasEnoughStock(SdkProduct sdkProduct, BigDecimal newQty) {
        ProductStockCheckResult checkResult = checkStock(sdkProduct, newQty);
        return checkResult.isResult();
    }

    /**
     * Checks whether the product has sufficient stock for the given quantity,
     * taking the quantity already in the cart into account.
     *
     * @param sdkProduct product
     * @param newQty     quantity about to be sold
     * @return stock check result
     */
    public ProductStockCheckResult checkStock(SdkProduct sdkProduct, BigDecimal newQty) {
        // The result starts as passing, and every early return below leaves it that way. Only the
        // final block of checks can set it to false.
        ProductStockCheckResult result = new ProductStockCheckResult(true);

        // In sale mode 2 the check is skipped when the stock-check feature flag is off and neither
        // negative stock nor alwaysCheckStock is set.
        if (saleMode == 2 && FeatureFlags.isStockCheckDisabled() && (!AppStatic.sdkData.allowNegativeStock && !AppSettings.alwaysCheckStock)) {
            return result;
        }

        // Created before the product-based early returns so any later path can use it.
        // DefaultStockCounter is the only implementation created here.
        if (stockCounter == null) {
            stockCounter = new DefaultStockCounter();
        }

        // Time products and products without a barcode are never limited by stock.
        if (sdkProduct.isTimeProduct()) {
            return result;
        }

        if (TextUtil.isBlank(sdkProduct.getBarcode())) {
            return result;
        }

        boolean hasInBottle = false;
        boolean hasBigCombProduct = false;

        // Runs only when no user option is loaded or its stock-below-zero setting is 0. An item
        // that was already split from a case passes at once. With case products enabled, a product
        // listed as the item of some case row sets hasInBottle, which later forces the quantity
        // check.
        if (AppStatic.userOption == null || AppStatic.userOption.getStockBelowZero() == 0) {
            if (sdkProduct.isHasCased()) {
                AppLog.debug("trace>>>>>>拆包过的话 就不再拆啦");
                return result;
            }
            if (AppSettings.caseProductEnabled) {
                List caseProductItemLists = CaseProductItemRetailDao.getInstance().query("caseItemProductUid=?", new String[]{sdkProduct.getUid() + ""});

                AppLog.debug("中件规格数量 = " + caseProductItemLists.size());
                if (caseProductItemLists.size() > 0) {
                    hasInBottle = true;
                }
            }
        }

        // A product with a sell-state row in the cate table also forces the check, and it is
        // treated as a big combined product, which skips the case-component path below.
        if (!hasInBottle && (AppSettings.industryCode == 1 || FeatureFlags.isCateSellStateEnabled())) {
            String where = "productUid=? AND sellState=?";
            String[] whereArgs = new String[]{sdkProduct.getUid() + "", "1"};
            List cates = CateTable.getInstance().queryCates(where, whereArgs);
            if (cates.size() > 0) {
                hasInBottle = true;
                hasBigCombProduct = true;
            }
        }

        // Quantities are checked only in sale modes 1 and 6, or in mode 4 with kfcCheckStock. At
        // least one trigger must also hold: the below-zero option is 1, attribute9 is "1" or "3",
        // alwaysCheckStock is on, or hasInBottle was set.
        if ((saleMode == 1 || saleMode == 6 || (saleMode == 4 && AppSettings.kfcCheckStock)) &&
                (
                    (AppStatic.userOption != null && AppStatic.userOption.getStockBelowZero() == 1)
                    || "1".equals(sdkProduct.getAttribute9())
                    || "3".equals(sdkProduct.getAttribute9())
                    || AppSettings.alwaysCheckStock
                    || hasInBottle
                )
        ) {
            // Includes units already in the cart directly and units reached through case lines.
            // Only the plain-product branch at the end uses it.
            BigDecimal oldQty = getCartQty(sdkProduct);

            List<SdkProduct> combSdkProducts = sdkProduct.getCombSdkProducts();

            List<Product> caseProducts = sdkProduct.getCaseProducts();
            if (hasBigCombProduct) {
                caseProducts = null;
            }
            // Case path: each component needs (component qty × newQty) + its quantity in
            // resultPlus + its inventory cost, and this must not exceed its stock. For example 6
            // per case × 2 + 0 + 3 = 15 against stock 14 fails. Every failing component is
            // recorded, not just the first.
            if (ListUtils.isNotEmpty(caseProducts)) {
                AppLog.debug("caseProducts = " + caseProducts);
                for (Product caseProduct : caseProducts) {
                    SdkProduct srcP = caseProduct.getSdkProduct();

                    BigDecimal combNewQty = caseProduct.getQty().multiply(newQty);
                    BigDecimal plusQty = getPlusQty(srcP);
                    combNewQty = combNewQty.add(plusQty);

                    BigDecimal oldCombQty = stockCounter.calculateInventoryCost(srcP.getUid(), stockChannelUid);

                    AppLog.debug("caseProduct.getSdkProduct().name = " + srcP.getName() + ", stock=" + caseProduct.getSdkProduct().getStock());

                    BigDecimal stock = srcP.getStock();
                    combNewQty = combNewQty.add(oldCombQty);

                    boolean compareResult = combNewQty.compareTo(stock) <= 0;
                    AppLog.debug("result = " + compareResult);
                    if (!compareResult) {
                        result.setResult(compareResult);
                        result.addCaseProduct(srcP);
                    }
                }

                return result;
            } else if (ListUtils.isNotEmpty(combSdkProducts)) {
                // Combined product: it passes if at least one enabled component either ignores
                // stock (noStock 1) or has positive stock. The requested quantity is not compared
                // here.
                boolean hasStock = false;
                for (SdkProduct combSdk : combSdkProducts) {
                    if (combSdk.getEnable() == 1 && (combSdk.getNoStock() == 1 || combSdk.getStock().signum() > 0)) {
                        hasStock = true;
                        break;
                    }
                }

                if (!hasStock) {
                    result.setResult(false);
                }

                return result;
            } else {
                // Plain product: noStock 1 always passes. Otherwise the cart total plus the new
                // quantity must fit within stock minus inventory cost. For example cart 3 + new 2
                // = 5 against 10 − 6 = 4 fails. A null stock fails outright.
                if (sdkProduct.getNoStock() == 1) {
                    return result;
                }

                newQty = oldQty.add(newQty);
                BigDecimal stock = sdkProduct.getStock();
                if (stock == null) {
                    result.setResult(false);
                } else if (newQty.compareTo(stock.subtract(stockCounter.calculateInventoryCost(sdkProduct.getUid(), stockChannelUid))) > 0) {
                    result.setResult(false);
                }
            }
        }

        return result;
    }

    /**
     * 获取购物车产品数量
     *
     * @param sdkProduct 产品
     * @return 购物车中的数量
     */
    public BigDecimal getCartQty(SdkProduct sdkProduct) {
        BigDecimal oldQty = BigDecimal.ZERO;
        // Sums direct lines of this product plus lines whose case contains it, weighted by the
        // case line quantity. For example a case line of quantity 2 holding 6 units adds 12. Only
        // the first matching component in each case is counted because of the break.
        for (Product p : cartState.productList) {
            SdkProduct pSdk = p.getSdkProduct();
            if (pSdk.equals(sdkProduct)) {
                oldQty = oldQty.add(p.getQty());
            } else {
                List<Product> caseProducts = pSdk.getCaseProducts();
                if (ListUtils.isNotEmpty(caseProducts)) {
                    for (Product cp : caseProducts) {
                        if (cp.getSdkProduct().equals(sdkProduct)) {
                            oldQty = oldQty.add(cp.getQty().multiply(p.getQty()));
                            break;
                        }
                    }
                }
            }
        }

        return oldQty;
    }

    /**
     * Counts this product's quantity in cartState.resultPlus. A line that has case products
     * contributes only through its matching component (component qty × line qty), never through
     * its own SdkProduct. A line without case products counts only when it is this product.
     */
    public BigDecimal getPlusQty(SdkProduct sdkProduct) {
        BigDecimal plusQty = BigDecimal.ZERO;
        for (Product rp : cartState.resultPlus) {
            SdkProduct rpSdk = rp.getSdkProduct();
            List<Product> caseProducts = rpSdk.getCaseProducts();
            if (ListUtils.isNotEmpty(caseProducts)) {
                for (Product cp : caseProducts) {
                    if (cp.getSdkProduct().equals(sdkProduct)) {
                        plusQty = plusQty.add(cp.getQty().multiply(rp.getQty()));
                        break;
                    }
                }
            } else {
                if (sdkProduct.equals(rpSdk)) {
                    plusQty = plusQty.add(rp.getQty());
                }
            }
        }

        return plusQty;
    }

    /**
     * 加载组合商品
     *
     * @param isShowInCategory true时只加载isShowInCategory = 1的
     */
    public List<SdkPromotionComboGroup> loadComboGroups(boolean isShowInCategory) {
        List<SdkPromotionComboGroup> result = new ArrayList<>();

        // Inner join with promotion rules of type promotioncombo that are enabled and whose
        // start/end window contains now. Both placeholders receive the same current timestamp
        // string. With isShowInCategory the groups must also have showInCategory = 1.
        String sql = "select * from promotioncombogroup inner join promotionrule pr where promotionRuleUid = pr.uid "
                + (isShowInCategory ? "AND showInCategory = 1 " : "")
                + "AND pr.type like \'promotioncombo\' AND pr.enable = 1 AND pr.startDatetime <= ? AND pr.endDatetime >= ?";

        String nowStr = DateUtil.getDateTimeStr();
        Cursor comboGroupCursor = DatabaseHelper.getDatabase().rawQuery(sql, new String[]{nowStr, nowStr});
        // Walks the cursor from the first row until past the last, parsing each row into a group.
        // The cursor is closed whether or not it had rows.
        if (comboGroupCursor != null && comboGroupCursor.getCount() > 0) {
            comboGroupCursor.moveToFirst();
            PromotionComboGroupDao comboGroupDao = PromotionComboGroupDao.getInstance();
            while (!comboGroupCursor.isAfterLast()) {
                SdkPromotionComboGroup comboGroup = comboGroupDao.parseComboGroup(comboGroupCursor);
                result.add(comboGroup);
                comboGroupCursor.moveToNext();
            }
        }
        if (comboGroupCursor != null) {
            comboGroupCursor.close();
        }

        if (ListUtils.isNotEmpty(result)) {
            // Order: groups without a rule first, then rules with a null sort value, then
            // ascending sortValue. For example sort values 5, null, 2 come out as null, 2, 5.
            Collections.sort(result, new Comparator<SdkPromotionComboGroup>() {
                @Override
                public int compare(SdkPromotionComboGroup t1, SdkPromotionComboGroup t2) {
                    if (t1.getSdkPromotionRule() == null) {
                        if (t2.getSdkPromotionRule() == null) {
                            return 0;
                        } else {
                            return -1;
                        }
                    } else {
                        if (t2.getSdkPromotionRule() == null) {
                            return 1;
                        } else {
                            Integer srvValue = t1.getSdkPromotionRule().getSortValue();
                            Integer dstValue = t2.getSdkPromotionRule().getSortValue();
                            if (srvValue == null) {
                                if (dstValue == null) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            } else {
                                if (dstValue == null) {
                                    return 1;
                                }
                                return srvValue - dstValue;
                            }
                        }
                    }
                }
            });
        }

        return result;
    }

    /**
     * For the main list, the combo virtual category (uid -998) is put first when any combo group
     * shows in the category list. The pass-product category (uid -997) is appended when not in
     * sale mode 2 and pass products exist. The main list then takes product tags instead of real
     * categories when the tag feature is on; in every other case the top-level categories are
     * loaded.
     */
    public List<SdkCategoryOption> buildCategoryOptions(boolean isMainList, boolean getAllCategory, boolean notShowCategoryCustomer) {
        List<SdkCategoryOption> result = new LinkedList<>();

        if (isMainList) {
            // 组合产品的虚拟分类
            comboGroups = loadComboGroups(true);
            if (comboGroups.size() > 0) {
                SdkCategory comboCategory = new SdkCategory(-998L);
                comboCategory.setEnable(1);
                comboCategory.setName(ManagerApp.getInstance().getString(StringIds.combo_ctg));
                SdkCategoryOption comboOption = new SdkCategoryOption();
                comboOption.setSdkCategory(comboCategory);
                comboOption.setDiscount(DecimalUtils.ONE_HUNDRED);
                comboOption.seteShopDisplayName(ManagerApp.getInstance().getString(StringIds.combo_ctg));
                comboOption.setHideFromClient(false);
                comboOption.setCategoryOrder(-1);
                comboOption.setHideFromEShop(false);
                comboOption.setCategoryUid(0L);
                result.add(0, comboOption);
            }
            // Pass产品的虚拟分类
            if (saleMode != 2 && (passProducts = ProductDao.getInstance().getPassProducts()).size() > 0) {
                SdkCategory passCategory = new SdkCategory(-997L);
                passCategory.setEnable(1);
                passCategory.setName(ManagerApp.getInstance().getString(StringIds.pay_type_pass_product));
                SdkCategoryOption passOption = new SdkCategoryOption();
                passOption.setSdkCategory(passCategory);
                passOption.setDiscount(DecimalUtils.ONE_HUNDRED);
                passOption.seteShopDisplayName(ManagerApp.getInstance().getString(StringIds.pay_type_pass_product));
                passOption.setHideFromClient(false);
                passOption.setCategoryOrder(-1);
                passOption.setHideFromEShop(false);
                passOption.setCategoryUid(0L);
                result.add(passOption);
            }
        }

        if (ProductTagRepository.INSTANCE.isFeatureSwitchOn() && isMainList) {
            List<SdkProductTag> tagList = ProductTagRepository.INSTANCE.queryProductTags();
            if (tagList.size() > 0) {
                for (SdkProductTag tag : tagList) {
                    SdkCategoryOption o = ProductTagRepository.INSTANCE.toCategoryOption(tag);
                    result.add(o);
                }
            }
        } else {
            List<SdkCategoryOption> cos = loadCategoryOptions(getAllCategory, notShowCategoryCustomer);
            result.addAll(cos);
        }

        return result;
    }

    /**
     * Starts from the top-level categories. When concentration config applies in category mode,
     * mode 1 keeps only options found in the allowed list (by equals), and mode 2 replaces the
     * whole list with tags from the allowed tag groups. An empty allow list leaves the categories
     * unchanged in both modes.
     */
    public List<SdkCategoryOption> loadCategoryOptions(boolean getAllCategory, boolean notShowCustomer) {
        List<SdkCategoryOption> cos = new LinkedList<>();
        cos.addAll(CategoryDao.getInstance().getTopCategoryOptions(getAllCategory, notShowCustomer));

        // 集中配置相关隐藏
        if (FeatureFlags.isConcentrationConfigEnabled() && TokenStore.getConcentrationMode() != null && isCategoryMode()) {
            int configMode = TokenStore.getConcentrationMode();
            if (configMode == 1) {
                List<SdkCategoryOption> allowCategories = TokenStore.getAllowCategories();
                if (ListUtils.isNotEmpty(allowCategories)) {
                    Iterator<SdkCategoryOption> iterator = cos.iterator();
                    while (iterator.hasNext()) {
                        SdkCategoryOption categoryOption = iterator.next();
                        if (!allowCategories.contains(categoryOption)) {
                            iterator.remove();
                        }
                    }
                }
            } else if (configMode == 2) {
                List<SdkProductTagGroup> tagGroups = TokenStore.getAllowTagGroups();
                if (ListUtils.isNotEmpty(tagGroups)) {
                    cos.clear();

                    List<SdkProductTag> allowTags = ProductTagTable.getInstance().getTagsByGroups(tagGroups);
                    for (SdkProductTag tag : allowTags) {
                        SdkCategoryOption o = ProductTagRepository.INSTANCE.toCategoryOption(tag);
                        cos.add(o);
                    }
                }
            }
        }

        return cos;
    }

    /**
     * Only the direct children of the given category are returned. The last argument passed to the
     * DAO is fixed to false.
     */
    public List<SdkCategoryOption> loadSubCategoryOptions(long categoryUid, boolean getAllCategory) {
        List<SdkCategoryOption> cos = new LinkedList<>();
        cos.addAll(CategoryDao.getInstance().getChildCategoryOptions(categoryUid, getAllCategory, false));

        return cos;
    }

    /**
     * Replaces the contents of the global AppStatic.productList with this category's products.
     * needsCategoryFilter decides whether the query filters by sale mode.
     */
    public void loadCategoryProducts(SdkCategoryOption categoryOption, int saleMode) {
        List<SdkProduct> sdkProducts = ProductDao.getInstance().queryProductsByCategory(saleMode, needsCategoryFilter(), categoryOption.getSdkCategory().getUid());

        mergeProductsIntoCart(sdkProducts);
    }

    /**
     * Clears AppStatic.productList and rebuilds it, collapsing variants into one display entry. A
     * product with attribute5 joins every earlier entry with an equal attribute5. Otherwise a
     * barcode containing a dash joins the first entry whose barcode starts with the text up to and
     * including the last dash. Any other product becomes its own entry with a min and max price
     * equal to its sell price.
     */
    private void mergeProductsIntoCart(List<SdkProduct> sdkProducts) {
        AppStatic.productList.clear();
        for (SdkProduct sdkProduct : sdkProducts) {
            BigDecimal sellPrice = sdkProduct.getSellPrice();

            String barcode = sdkProduct.getBarcode();
            int lastDashInd = barcode.lastIndexOf("-");

            String attribute5 = sdkProduct.getAttribute5();
            if (lastDashInd > -1 || !TextUtils.isEmpty(attribute5)) {
                boolean needAppend = true;
                int count = AppStatic.productList.size();
                for (int i = 0; i < count; i++) {
                    Product product = AppStatic.productList.get(i);
                    if (!TextUtils.isEmpty(attribute5)) {
                        String attribute5Dist = product.getSdkProduct().getAttribute5();
                        String selfAppendFlag = sdkProduct.getAttribute7();

                        if (attribute5Dist != null) {
                            if (attribute5.equals(attribute5Dist)) {
                                // When attribute7 is "1", the incoming variant becomes the entry
                                // itself: its product, price and barcode replace those shown, so
                                // that variant represents the group. This inner loop has no break,
                                // so every entry sharing the attribute5 value is marked as having
                                // more variants.
                                if (selfAppendFlag != null && selfAppendFlag.equals("1")) {
                                    product.setSdkProduct(sdkProduct); //自身
                                    product.setShowMinPrice(sellPrice);
                                    product.setShowMaxPrice(sellPrice);
                                    product.setShowBarcode(barcode);
                                }

                                product.setHasMore(true);
                                needAppend = false;
                            }
                        }
                    } else {
                        // For example "A100-01" then "A100-02" share the prefix "A100-". The
                        // second widens the first entry's price range and shows the prefix as its
                        // barcode. A price lower than the minimum updates only the minimum, and
                        // only a price not below it can raise the maximum.
                        String barcodeDist = barcode.substring(0, lastDashInd + 1);
                        if (product.getSdkProduct().getBarcode().startsWith(barcodeDist)) {
                            if (sellPrice.compareTo(product.getShowMinPrice()) < 0) {
                                product.setShowMinPrice(sellPrice);
                            } else if (sellPrice.compareTo(product.getShowMaxPrice()) > 0) {
                                product.setShowMaxPrice(sellPrice);
                            }

                            product.setShowBarcode(barcodeDist);
                            product.setHasMore(true);
                            needAppend = false;
                            break;
                        }
                    }
                }

                if (!needAppend) {
                    continue;
                }
            }

            Product product = new Product(sdkProduct, BigDecimal.ONE);
            product.setShowMinPrice(sellPrice);
            product.setShowMaxPrice(sellPrice);
            product.setShowBarcode(barcode);
            product.setHasMore(false);
            AppStatic.productList.add(product);
        }

        AppLog.debug("result.size = " + AppStatic.productList.size());
    }

    /**
     * 作废一张单子
     *
     * @param ticket 要作废的单子
     */
    public void reverseTicket(Ticket ticket, List<SdkTicketItem> sdkTicketItems) {
        // An already reversed ticket is left untouched, so calling this twice does not double the
        // statistics or the pass-card restoration.
        if (ticket.getSdkTicket().getReversed() == 1) {
            return;
        }

        ticket.getSdkTicket().setReversed(1);

        // 更新客显
        AppLog.debug("DDDDDD sdkTicketItems.size = " + sdkTicketItems.size());
        // The customer display is told whether the ticket was a refund, so it can show the items
        // of the reversal.
        CustomerDisplayManager.showTicketItems(sdkTicketItems, ticket.getSdkTicket().getRefund() == 1);

        // 今日账户统计
        List<SdkTicketPayment> sdkTicketpayments = ticket.getSdkTicketpayments();
        BigDecimal totalMoney = BigDecimal.ZERO;
        String payMethod;
        // Payments under either of the two payment-method names in this condition are left out of
        // the reversed money total. All payments are still passed on to saveReceiptData below.
        for (SdkTicketPayment sdkTicketPayment : sdkTicketpayments) {
            payMethod = sdkTicketPayment.getPayMethod();
            if (!"次卡".equals(payMethod) && !"赊账".equals(payMethod)) {
                totalMoney = totalMoney.add(sdkTicketPayment.getAmount());
            }
        }

        SdkTicket sdkTicket = ticket.getSdkTicket();
        // The leading true marks this receipt entry as a reversal. The refund flag, tax, service
        // fee, pass products and ticket uid go with it so the day's totals can be adjusted.
        AppStatic.cashierData.saveReceiptData(true, sdkTicket.getRefund() == 1, totalMoney, sdkTicketpayments, sdkTicket.getWebOrderNo(), sdkTicket.getTaxFee(), sdkTicket.getServiceFee(), PromotionUtils.toPromotionPassProducts(sdkTicketItems), sdkTicket.getUid());

        // 标记已作废
        AppLog.debug("DDDDDD uuuu selectedOrder.getSentState() = " + ticket.getSentState());
        ticket.setReverCashierUid(AppStatic.cashierData.getLoginCashier().getUid());
        ticket.setReverTime(DateUtil.getDateTimeStr());
        // A sent state of 0 becomes 5 and any other state becomes 1, and the ticket is then saved
        // with its reversal cashier and time.
        ticket.setSentState(ticket.getSentState() == 0 ? 5 : 1);
        TicketDao.getInstance().updateTicket(ticket);

        // 回收次卡
        SdkCustomer sdkCustomer = ticket.getSdkTicket().getSdkCustomer();
        // Pass-card uses are returned only for tickets with a customer uid. For each
        // pass-discounted item, the first pass record with the cost uid gets its available times
        // raised by the item quantity (a sale) or lowered by it (a refund). The quantity is
        // truncated to int, and records with null available times are skipped.
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            CustomerPassProductDao passProductDao = CustomerPassProductDao.getInstance();
            for (SdkTicketItem ticketItem : sdkTicketItems) {
                List<String> discountTypes = ticketItem.getDiscountTypes();
                if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                    List<SyncCustomerPassProduct> customerPassProducts = passProductDao.query("uid=?", new String[]{ticketItem.getSdkCustomerPassProductCost().getUid() + ""});
                    if (customerPassProducts.size() > 0) {
                        SyncCustomerPassProduct customerPassProduct = customerPassProducts.get(0);
                        Integer remaining = customerPassProduct.getAvailableTimes();
                        if (remaining != null) {
                            if (ticket.getSdkTicket().getRefund() == 0) {
                                customerPassProduct.setAvailableTimes(remaining + ticketItem.getQuantity().intValue());
                            } else {
                                customerPassProduct.setAvailableTimes(remaining - ticketItem.getQuantity().intValue());
                            }
                            passProductDao.update(customerPassProduct);
                        }
                    }
                }
            }
        }
    }

    /**
     * The values "y" and "n" (any case) in attribute1 or attribute2 count as empty, and attribute2
     * is also dropped when either second-attribute flag is on. The two attributes are joined with
     * ",", and the art number label plus attribute5 (or attribute4) follows when art numbers are
     * shown. For example "Red", "XL", "K9" gives "Red,XL,<label>: K9".
     */
    public static String getAttributeText(SdkProduct product, boolean showArtNo) {
        boolean isArtNo = AppSettings.industryCode == 2 || (AppSettings.customEdition && FeatureFlags.isArtNoShown());
        boolean hideAttrFromCache = FeatureFlags.isSecondAttributeHidden() || FeatureFlags.isSecondAttributeOmitted();

        String spec = product.getAttribute6();
        String attr1 = product.getAttribute1();
        String attr2 = product.getAttribute2();
        if (attr1 != null && (attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n"))) {
            attr1 = null;
        }
        if (attr2 != null && (attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n"))) {
            attr2 = null;
        }
        if (hideAttrFromCache) {
            attr2 = null;
        }

        String art4 = product.getAttribute4();
        String art5 = product.getAttribute5();

        StringBuilder strAttr = new StringBuilder();

        if (!TextUtil.isBlank(attr1) || !TextUtil.isBlank(attr2) || !TextUtils.isEmpty(art4) || !TextUtils.isEmpty(art5)) {
            boolean isAttr2Append = false;
            if (!TextUtil.isBlank(attr1)) {
                strAttr.append(attr1);
                isAttr2Append = true;
            }

            if (!TextUtil.isBlank(attr2)) {
                if (isAttr2Append) {
                    strAttr.append(",");
                }
                strAttr.append(attr2);
            }

            if (isArtNo || showArtNo) {
                if (!TextUtils.isEmpty(art5) || !TextUtils.isEmpty(art4)) {
                    if (strAttr.length() > 0) {
                        strAttr.append(",");
                        strAttr.append(ManagerApp.getInstance().getString(StringIds.art_no));
                        strAttr.append(": ");
                    } else {
                        strAttr.append(ManagerApp.getInstance().getString(StringIds.art_no));
                        strAttr.append(": ");
                    }

                    if (!TextUtils.isEmpty(art5)) {
                        strAttr.append(art5);
                    } else {
                        strAttr.append(art4);
                    }
                }
            }
        }

        // Precedence differs by mode. With isArtNo the built string wins over attribute6;
        // otherwise attribute6 wins. showArtNo alone only adds the art number to the built string
        // and does not change this order.
        String attrText;
        if (isArtNo) {
            if (strAttr.length() > 0) {
                attrText = strAttr.toString();
            } else if (!TextUtil.isBlank(spec)) {
                attrText = spec;
            } else {
                attrText = "";
            }
        } else {
            if (!TextUtil.isBlank(spec)) {
                attrText = spec;
            } else if (strAttr.length() > 0) {
                attrText = strAttr.toString();
            } else {
                attrText = "";
            }
        }

        return attrText;
    }

    /**
     * 商品属性的字符串
     */
    public static String getProductAttrs(SdkProduct product) {
        return getAttributeText(product, false);
    }

    /**
     * 返回属性字符串（带货品编号）
     */
    public static String getProductAttrsWithArtNo(SdkProduct product) {
        // Returns "" for industry codes 0 and 7 or when custom-edition text hiding is on. Unlike
        // getAttributeText, it ignores attribute6 and the second-attribute hiding flags, and it
        // adds the art number only under the global art-number condition.
        if (AppSettings.industryCode == 0 || AppSettings.industryCode == 7
                || (AppSettings.customEdition && (FeatureFlags.isAttrsTextHidden() || FeatureFlags.isAttrsTextHiddenInList()))) {
            return "";
        }

        StringBuilder attrs = new StringBuilder();

        String attr1 = product.getAttribute1();
        String attr2 = product.getAttribute2();

        if (attr1 != null && (attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n"))) {
            attr1 = null;
        }
        if (attr2 != null && (attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n"))) {
            attr2 = null;
        }

        if (!TextUtil.isBlank(attr1) || !TextUtil.isBlank(attr2)) {
            boolean isAttr2Append = false;
            if (!TextUtil.isBlank(attr1)) {
                attrs.append(attr1);
                isAttr2Append = true;
            }

            if (!TextUtil.isBlank(attr2)) {
                if (isAttr2Append) {
                    attrs.append(",");
                }
                attrs.append(attr2);
            }
        }

        boolean isArtNo = AppSettings.industryCode == 2 || (AppSettings.customEdition && FeatureFlags.isArtNoShown());
        if (isArtNo) {
            String art4 = product.getAttribute4();
            String art5 = product.getAttribute5();
            if (!TextUtils.isEmpty(art5) || !TextUtils.isEmpty(art4)) {
                if (attrs.length() > 0) {
                    attrs.append(",");
                    attrs.append(ManagerApp.getInstance().getString(StringIds.art_no));
                    attrs.append(": ");
                } else {
                    attrs.append(ManagerApp.getInstance().getString(StringIds.art_no));
                    attrs.append(": ");
                }

                if (!TextUtils.isEmpty(art5)) {
                    attrs.append(art5);
                } else {
                    attrs.append(art4);
                }
            }
        }

        return attrs.toString();
    }

    /**
     * Always returns two slots, attribute1 then attribute2, with "y"/"n" values turned into null.
     * Blank strings are returned as they are.
     */
    public static String[] getProductAttrPair(SdkProduct sdkProduct) {
        String[] attrPair = new String[2];

        String attr1 = sdkProduct.getAttribute1();
        String attr2 = sdkProduct.getAttribute2();

        if (attr1 != null && (attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n"))) {
            attr1 = null;
        }
        if (attr2 != null && (attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n"))) {
            attr2 = null;
        }

        attrPair[0] = attr1;
        attrPair[1] = attr2;

        return attrPair;
    }

    /**
     * 获取商品显示的名字
     *
     * @param product   商品
     * @param withAttri 是否显示它的属性
     * @return 商品显示的名字
     */
    public static String getProductDisplayName(SdkProduct product, boolean withAttri) {
        // The name is followed by formatAttributes output, so "Cola" with attributes Red and XL
        // becomes "Cola(Red,XL)".
        StringBuilder productName = new StringBuilder(16);
        productName.append(product.getName());

        if (withAttri) {
            String attr6 = product.getAttribute6();
            String attr1 = product.getAttribute1();
            String attr2 = product.getAttribute2();

            String attrStr = formatAttributes(attr6, attr1, attr2);
            productName.append(attrStr);
        }

        return productName.toString();
    }

    /**
     * A non-blank attribute6 is used alone inside parentheses. Otherwise the cleaned attribute1
     * and attribute2 go inside one pair, joined by a comma. The result is "" when nothing is left,
     * so callers can always append it.
     */
    public static String formatAttributes(String attr6, String attr1, String attr2) {
        StringBuilder productAttr = new StringBuilder(16);
        if (!TextUtil.isBlank(attr6)) {
            productAttr.append("(");
            productAttr.append(attr6);
            productAttr.append(")");
        } else {
            boolean hideAttrFromCache = FeatureFlags.isSecondAttributeHidden() || FeatureFlags.isSecondAttributeOmitted();
            if (attr1 != null && (attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n"))) {
                attr1 = null;
            }
            if (attr2 != null && (attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n"))) {
                attr2 = null;
            }
            if (hideAttrFromCache) {
                attr2 = null;
            }

            if (!TextUtil.isBlank(attr1) || !TextUtil.isBlank(attr2)) {
                productAttr.append("(");

                boolean isAttr2Append = false;
                if (!TextUtil.isBlank(attr1)) {
                    productAttr.append(attr1);
                    isAttr2Append = true;
                }

                if (!TextUtil.isBlank(attr2)) {
                    if (isAttr2Append) {
                        productAttr.append(",");
                    }
                    productAttr.append(attr2);
                }

                productAttr.append(")");
            }
        }

        return productAttr.toString();
    }

    /**
     * Each basket item is converted back to a cart product, and items with no matching cart line
     * are skipped. Combo items sharing a discount model key go into one GroupProduct, which enters
     * the result at the position of its first member. Both maps live only for this call and save
     * repeated lookups within it.
     */
    public static CopyOnWriteArrayList<GroupProduct> buildGroupProducts(DiscountBasket basket, List<Product> cartProducts) {
        AppLog.debug("AppConfig.shoppingCarCombined = " + AppSettings.shoppingCarCombined);

        CopyOnWriteArrayList<GroupProduct> result = new CopyOnWriteArrayList<>();

        // 下单的所有商品
        List<BasketItem> basketItems = basket.getBasketItems();

        // 避免频繁查数据库
        Map<String, GroupProduct> discountGroupGroupProduct = new HashMap<>();
        Map<Long, SdkPromotionComboGroup> promotionRuleUidComboGroupSfcMap = new HashMap<>();

        for (BasketItem bi : basketItems) {
            DiscountCompositeGroup dcg = bi.getMasterDiscountCompositeGroup();
            Product p = ShoppingCart.toCartProduct(bi, cartProducts, dcg);
            if (p == null) {
                continue;
            }
            AppLog.debug("product = " + p.getSdkProduct().getName() + ", qty = " + bi.getQuantity());

            GroupProduct gp = addToGroup(promotionRuleUidComboGroupSfcMap, discountGroupGroupProduct, p, dcg);
            if (gp != null) {
                result.add(gp);
            }
        }

        return result;
    }

    /**
     * Only a master group whose model type is PROMOTION_COMBO produces a shared group. Every other
     * item, with or without discounts, gets its own single-product group.
     */
    private static GroupProduct addToGroup(Map<Long, SdkPromotionComboGroup> promotionRuleUidComboGroupSfcMap, Map<String, GroupProduct> discountGroupGroupProduct, Product p, DiscountCompositeGroup dcg) {
        if (dcg != null && dcg.getDiscountModel().getDiscountModelType() == DiscountModelType.PROMOTION_COMBO) {
            // 获取组合的对象
            return addToComboGroup(promotionRuleUidComboGroupSfcMap, discountGroupGroupProduct, p, dcg);
        } else {
            return createSingleGroup(p);
        }
    }

    private static GroupProduct createSingleGroup(Product p) {
        GroupProduct gp = new GroupProduct();
        gp.setMainProduct(p);

        return gp;
    }

    /**
     * The first member of a model key creates the group, taking quantity, subtotal and goods
     * original price from that member's composite group, and returns it. Later members are only
     * added to that same object, and null is returned so the caller does not add the group twice.
     * Combo group rows found in the database are kept per rule uid for reuse.
     */
    private static GroupProduct addToComboGroup(Map<Long, SdkPromotionComboGroup> promotionRuleUidComboGroupSfcMap, Map<String, GroupProduct> discountGroupGroupProduct, Product p, DiscountCompositeGroup dcg) {
        DiscountModel discountModel = dcg.getDiscountModel();
        ComboPromotion pc = (ComboPromotion) discountModel.getPromotionRuleConfiguration();
        String dcgKey = discountModel.getModelKey();
        GroupProduct cgp = discountGroupGroupProduct.get(dcgKey);
        if (cgp == null) {
            long promotionRuleUid = pc.getPromotionRule().getUid();
            SdkPromotionComboGroup comboGroup = promotionRuleUidComboGroupSfcMap.get(promotionRuleUid);
            if (comboGroup == null) {
                List<SdkPromotionComboGroup> comboGroupList = PromotionComboGroupDao.getInstance().queryComboGroups("promotionRuleUid=?", new String[]{promotionRuleUid + ""});
                if (comboGroupList == null || comboGroupList.isEmpty()) {
                    comboGroup = null;
                } else {
                    comboGroup = comboGroupList.get(0);
                }

                promotionRuleUidComboGroupSfcMap.put(promotionRuleUid, comboGroup);
            }

            cgp = new GroupProduct();
            cgp.setGroupUid(pc.getUid());
            cgp.setGroupName(pc.getComboName());
            cgp.setPromotionComboGroup(comboGroup);

            cgp.setGroupType("PROMOTION_COMBO");
            cgp.setGroupQty(new BigDecimal(dcg.getUseCount()));
            cgp.setGroupSubtotal(dcg.getTotalMoney(null, null));
            cgp.setGroupOriginalPrice(dcg.getTotalMoney(null, SubjectType.Goods));
            discountGroupGroupProduct.put(dcgKey, cgp);
            cgp.getGroupProducts().add(p);

            return cgp;
        } else {
            cgp.getGroupProducts().add(p);
        }

        return null;
    }

    /**
     * 加载分类
     */
    public void loadCategory() {
        AppLog.debug("loadCategory");
        // Category mode both selects the main-list build and forces all categories.
        // notShowCateCustomer applies only in the custom edition with sale mode 12.
        boolean categoryMode = ShoppingCart.isCategoryMode();
        boolean allCategory = AppStatic.sdkData.showAllCategories || categoryMode;
        boolean notShowCateCustomer = AppSettings.customEdition && AppStatic.sdkData.saleMode == 12;

        List<SdkCategoryOption> cos = buildCategoryOptions(categoryMode, allCategory, notShowCateCustomer);

        Map<Long, List<SdkCategoryOption>> categoryOptionsByCustomer = new HashMap<>(8);
        Iterator<SdkCategoryOption> iterator = cos.iterator();
        while (iterator.hasNext()) {
            SdkCategoryOption co = iterator.next();
            // Fills the child map recursively for this option before the pruning below reads its
            // children.
            fillChildCategories(categoryOptionsByCustomer, co, categoryMode, notShowCateCustomer);

            // 特殊情况
            List<SdkCategoryOption> childCategories = categoryOptionsByCustomer.get(co.getCategoryUid());
            // Pruning runs only when AppSettings.company matches one of the two values checked
            // here (the second only in the custom edition). Each product check calls
            // loadCategoryProducts, which overwrites AppStatic.productList, so afterwards that
            // list holds the products of the last category checked.
            if (AppSettings.company.equalsIgnoreCase("elc") || (AppSettings.company.equalsIgnoreCase("tyro") && AppSettings.customEdition)) {
                // An option with uid -998 exists only when buildCategoryOptions ran the main-list
                // branch, which also assigned comboGroups. It is dropped when no combo groups
                // exist, while the pass category -997 is always dropped here.
                if (co.getSdkCategory().getUid() == -998L) {
                    if (comboGroups.size() == 0) {
                        iterator.remove();
                    }
                } else if (co.getSdkCategory().getUid() == -997L) {
                    iterator.remove();
                } else {
                    AppStatic.sdkData.loadCategoryProducts(co, AppStatic.sdkData.saleMode);
                    boolean hasProduct = AppStatic.productList.size() > 0;
                    // A category survives if it has products itself or if any child does. Children
                    // without products are removed from both the child list and the map. A parent
                    // losing all children is dropped only when it had no products of its own.
                    if (ListUtils.isEmpty(childCategories) && !hasProduct) {
                        iterator.remove();
                    } else if (ListUtils.isNotEmpty(childCategories)) {
                        Iterator<SdkCategoryOption> childIterator = childCategories.iterator();
                        while (childIterator.hasNext()) {
                            SdkCategoryOption cco = childIterator.next();
                            AppStatic.sdkData.loadCategoryProducts(cco, AppStatic.sdkData.saleMode);
                            if (AppStatic.productList.size() > 0) {
                                hasProduct = true;
                                continue;
                            }

                            childIterator.remove();
                            categoryOptionsByCustomer.remove(cco.getCategoryUid());
                        }

                        if (!hasProduct) {
                            iterator.remove();
                            categoryOptionsByCustomer.remove(co.getCategoryUid());
                        }
                    }
                }
            }
        }

        // Both results are published to the global AppStatic fields, replacing the previous tree
        // at once.
        AppStatic.categoryOptions = cos;
        AppStatic.categoryOptionsByCustomer = categoryOptionsByCustomer;
    }

    /**
     * Depth-first walk: each child gets a link to its parent, and the map stores children under
     * the parent's category uid. Categories without children get no map entry, so lookups for
     * leaves return null.
     */
    private void fillChildCategories(Map<Long, List<SdkCategoryOption>> cocsp, SdkCategoryOption co, boolean isCategoryMode, boolean sfcMainModeAction) {
        List<SdkCategoryOption> children = CategoryDao.getInstance().getChildCategoryOptions(co.getCategoryUid(), isCategoryMode, sfcMainModeAction);
        if (children.size() > 0) {
            for (SdkCategoryOption cco : children) {
                cco.setParentCategoryOption(co);
            }
            cocsp.put(co.getCategoryUid(), children);

            for (SdkCategoryOption cco : children) {
                fillChildCategories(cocsp, cco, isCategoryMode, sfcMainModeAction);
            }
        }
    }

    /**
     * Note it reads the global AppStatic.sdkData.showAllCategories, not this cart's field. For
     * example industry 3 with mode 5 gives true, industry 1 with mode 5 gives false, and industry
     * 1 with mode 3 gives true unless showAllCategories is set. Industries 0 and 2 always give
     * false.
     */
    public boolean needsCategoryFilter() {
        boolean result = false;
        if (AppSettings.industryCode != 0 && AppSettings.industryCode != 2
                && (AppSettings.industryCode != 1 || saleMode != 3 || !AppStatic.sdkData.showAllCategories)) {
            if (saleMode == 7 || saleMode == 3) {
                result = true;
            } else if (AppSettings.industryCode != 1 && (saleMode == 5 || saleMode == 9 || saleMode == 4)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Uses the global cart's sale mode, so it can differ from the saleMode of the instance that
     * calls it.
     */
    public static boolean isCategoryMode() {
        return isSaleModeType(AppStatic.sdkData.saleMode);
    }

    /**
     * Only items with a positive combo group uid take part, grouped by combo batch uid; other
     * items stay in the input list untouched. Within a batch, an item whose match key equals one
     * already kept adds its quantity to that item and is removed from the input list through the
     * iterator. With shoppingCarCombined the batch uid property is reset to 0 after being read as
     * the key.
     */
    public List<ComboPackage> packComboItems(List<BasketItem> outPutBasketItems) {
        List<ComboPackage> result = new ArrayList<>();
        HashMap<Long, List<BasketItem>> useGroupUidMap = new HashMap<>();

        // 先按购物组id 归类
        for (Iterator<BasketItem> i = outPutBasketItems.iterator(); i.hasNext(); ) {
            BasketItem bi = i.next();

            long useGroupUid = (long) bi.getPropertyBag().getProperty("combo_group_uid");
            if (useGroupUid <= 0) {
                continue;
            }

            long batchUid = (long) bi.getPropertyBag().getProperty("combo_group_batch_uid");
            List<BasketItem> batchList;
            if (!useGroupUidMap.containsKey(batchUid)) {
                batchList = new ArrayList<>();
                if (AppSettings.shoppingCarCombined) {
                    bi.getPropertyBag().putProperty("combo_group_batch_uid", 0);
                }
                batchList.add(bi);

                useGroupUidMap.put(batchUid, batchList);
            } else {
                if (AppSettings.shoppingCarCombined) {
                    bi.getPropertyBag().putProperty("combo_group_batch_uid", 0);
                }
                boolean hasAppend = false;
                for (BasketItem addedItem : useGroupUidMap.get(batchUid)) {
                    if (addedItem.getMatchKey().equals(bi.getMatchKey())) {
                        addedItem.setQuantity(addedItem.getQuantity().add(bi.getQuantity()));

                        hasAppend = true;
                        i.remove();

                        break;
                    }
                }

                if (!hasAppend) {
                    useGroupUidMap.get(batchUid).add(bi);
                }
            }
        }

        // 构建组合包
        for (List<BasketItem> basketItems : useGroupUidMap.values()) {
            // The first item's package decides the package quantity and rule. When the quantity is
            // above 1, copied items get quantities divided by it (1 decimal, half-even), and the
            // same ComboPackage object is added quantity-as-int times. For example items 4 and 2
            // with a package quantity of 2 become 2.0 and 1.0, and the package is added twice.
            // HashMap order means the package order is not the order of the input.
            ComboPackage comboPackage = new ComboPackage();

            BasketItem firstBasketItem = basketItems.get(0);
            TicketItemPackage package1 = (TicketItemPackage) firstBasketItem.getPropertyBag().getProperty("combo_group_package");
            BigDecimal useQty = package1.getQty();
            if (useQty.compareTo(BigDecimal.ONE) > 0) {
                List<BasketItem> basketItems2 = BasketItemUtils.copyItems(basketItems);
                //读取每份打折
                for (BasketItem bi : basketItems2) {
                    BigDecimal itemQty = bi.getQuantity();
                    itemQty = itemQty.divide(useQty, 1, RoundingMode.HALF_EVEN);
                    bi.setQuantity(itemQty);
                    firstBasketItem.getPropertyBag().putProperty("combo_group_package", null);
                }

                comboPackage.setPromotionRuleUid(package1.getGroupPromotionRuleUid());
                comboPackage.setBasketItems(basketItems2);

                for (int x = 0; x < useQty.intValue(); x++) {
                    result.add(comboPackage);
                }
            } else {
                comboPackage.setPromotionRuleUid(package1.getGroupPromotionRuleUid());
                comboPackage.setBasketItems(basketItems);
                result.add(comboPackage);
            }

            // The original items lose their match keys and package property, so they are no longer
            // tied to the combo package once it is built.
            for (BasketItem bi : basketItems) {
                bi.setBaseMatchKey(null);
                bi.getPropertyBag().setMatchKey(null);
                bi.getPropertyBag().putProperty("combo_group_package", null);
            }
        }

        return result;
    }

    /**
     * Marks the global cart as modified and sets its base price as a discount percentage. A
     * customer category with a non-zero uid supplies the discount, otherwise the customer's own
     * discount is used. No customer resets it to 100.
     */
    public static void updateCustomerDiscount(SdkCustomer c) {
        AppStatic.sdkData.cartState.isThisCartModified = true;
        if (c != null) {
            SdkCustomerCategory cc = c.getSdkCustomerCategory();
            if (cc != null && cc.getUid() != 0) {
                AppStatic.sdkData.cartState.basePrice = cc.getDiscount();
            } else {
                AppStatic.sdkData.cartState.basePrice = c.getDiscount();
            }
        } else {
            AppStatic.sdkData.cartState.basePrice = DecimalUtils.ONE_HUNDRED;
        }
    }

    /**
     * 按数字精度模式把数字重设scale
     */
    public static BigDecimal roundByMode(int numberCalculateMode, BigDecimal src) {
        // Null input gives zero rather than throwing. For 2.346: mode 2 gives 2.3, mode 3 gives
        // 2.3, mode 4 gives 2.34, and any other mode gives 2.35. For 2.35, mode 2 rounds half up
        // to 2.4.
        if (src == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal result;
        switch (numberCalculateMode) {
            case 2:
                result = src.setScale(1, RoundingMode.HALF_UP);
                break;
            case 3:
                result = src.setScale(1, RoundingMode.DOWN);
                break;
            case 4:
                result = src.setScale(2, RoundingMode.DOWN);
                break;
            default:
                result = src.setScale(2, RoundingMode.HALF_UP);
                break;
        }

        return result;
    }

    /**
     * True only for sale modes 1, 2, 6 and 13; isCategoryMode and loadCategory treat these as
     * category modes.
     */
    public static boolean isSaleModeType(int modeNumber) {
        return modeNumber == 1
                || modeNumber == 2
                || modeNumber == 6
                || modeNumber == 13;
    }
}
