/*
 * Contract for reading checkout data: promotion, coupon, point-exchange and customer rules, plus a
 * few config and record lookups, keyed by shop uid, by tenant id, or by a shop uid with a date and
 * an operator id. The default methods at the end give the same lookups under other names. Each one
 * forwards its arguments in order to exactly one abstract method, so an implementation supplies
 * only the abstract set. BaseCheckoutQuery builds listAvailableGiftRules and listProductItems from
 * listAvailableGifts and listProducts, and CheckoutQueryImpl supplies the rest.
 */
package cn.garravan.valririo.checkout.query;

import cn.garravan.valririo.checkout.promotion.CashCouponRule;
import cn.garravan.valririo.checkout.promotion.CategoryDiscountRule;
import cn.garravan.valririo.checkout.promotion.CategoryFestivalPointRule;
import cn.garravan.valririo.checkout.promotion.CategoryPointRule;
import cn.garravan.valririo.checkout.promotion.CustomerManagement;
import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeAmount;
import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeRule;
import cn.garravan.valririo.checkout.promotion.CustomerPointRule;
import cn.garravan.valririo.checkout.promotion.CustomerPassProduct2;
import cn.garravan.valririo.checkout.promotion.DiscountInfo;
import cn.garravan.valririo.checkout.promotion.GiftPromotion;
import cn.garravan.valririo.checkout.promotion.MaxQuantityRule;
import cn.garravan.valririo.checkout.promotion.PackagePartRule;
import cn.garravan.valririo.checkout.model.Printer;
import cn.garravan.valririo.checkout.promotion.ProductSelection;
import cn.garravan.valririo.checkout.promotion.PromotionCustomerCategory;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.PromotionRuleInfo;
import cn.garravan.valririo.checkout.promotion.RedemptionPromotionRule;
import cn.garravan.valririo.checkout.promotion.SecondItemDiscountRule;
import cn.garravan.valririo.checkout.promotion.ShoppingCardRule;
import cn.garravan.valririo.checkout.promotion.SpecialPromotion;
import cn.garravan.valririo.checkout.promotion.CashBackPromotion;
import cn.garravan.valririo.checkout.promotion.ComboPromotion;
import cn.garravan.valririo.checkout.promotion.Coupon2;
import cn.garravan.valririo.checkout.promotion.ThresholdPromotionRule;

import java.util.Date;
import java.util.List;

public interface CheckoutQuery {

    /**
     * Keyed by shop uid and order id; CheckoutQueryImpl forwards only the order id to its DAO.
     */
    CategoryPointRule findReceipt(Integer shopUid, Long orderId);

    /**
     * getConfigValue reaches this, passing its config type number boxed into the tableId position.
     */
    String findCode(Integer shopUid, Integer tableId);

    /**
     * BaseCheckoutQuery implements this by taking listAvailableGifts for the same shop uid and
     * number, dropping rules with no remaining quantity, and keeping those whose gift uid is in
     * categoryUids.
     */
    List<CustomerPointExchangeRule> listAvailableGiftRules(Integer shopUid, Integer number, List<Long> categoryUids);

    /**
     * First of the methods keyed by shop uid, a day and an operator id. A default alias below
     * reaches each of them, passing its own third argument (a coupon or rule uid) as operatorId.
     */
    List<GiftPromotion> listSalesRecords(Integer shopUid, Date day, Long operatorId);

    List<PackagePartRule> listPromotions(Integer shopUid, List<Long> tableIds);

    /**
     * findCustomerPassProducts calls this with a customer uid boxed into tenantId and a user id as
     * type.
     */
    List<CustomerPassProduct2> listCartItems(Long tenantId, Integer type);

    /**
     * BaseCheckoutQuery implements this as listProducts for the tenant and type, keeping only
     * entries whose product uid appears in productUids, with their order kept.
     */
    List<CustomerPointExchangeProduct> listProductItems(Long tenantId, List<Long> productUids, Integer type);

    /**
     * The only void member; the log alias forwards to it with a customer uid as categoryUid and
     * its data as status.
     */
    void updateRecord(Integer shopUid, long categoryUid, Object status);

    /**
     * Unfiltered source behind listAvailableGiftRules, which applies the quantity and category
     * checks afterwards.
     */
    List<CustomerPointExchangeRule> listAvailableGifts(Integer shopUid, Integer number);

    List<MaxQuantityRule> listPaymentRecords(Integer shopUid, Date day, Long operatorId);

    /**
     * Unfiltered source behind listProductItems, which keeps only the requested product uids
     * afterwards.
     */
    List<CustomerPointExchangeProduct> listProducts(Long tenantId, Integer type);

    /**
     * Five ProductSelection aliases below all forward here, passing a selection rule uid as
     * customerUid and a user id as terminalId.
     */
    ProductSelection getMember(Long customerUid, Integer terminalId);

    CustomerPointRule getSettings(Integer shopUid);

    List<RedemptionPromotionRule> listRefunds(Integer shopUid, Date day, Long operatorId);

    CustomerManagement getPrinterConfig(Integer categoryUid);

    List<SecondItemDiscountRule> listShifts(Integer shopUid, Date day, Long operatorId);

    List<CategoryFestivalPointRule> listTables(Integer shopUid);

    List<ComboPromotion> listPayments(Integer shopUid, Date day, Long operatorId);

    List<CategoryDiscountRule> listCategories(Integer shopUid);

    List<ThresholdPromotionRule> listDiscounts(Integer shopUid, Date day, Long operatorId);

    List<CustomerPointExchangeAmount> listStaffs(Integer shopUid);

    List<CashBackPromotion> listDeposits(Integer shopUid, Date day, Long operatorId);

    List<PromotionCustomerCategory> listTaxes(Integer shopUid);

    List<SpecialPromotion> listOrders(Integer shopUid, Date day, Long operatorId);

    List<Printer> listPrinters(Integer shopUid);

    List<Coupon2> listCoupons(Integer shopUid, Date day, Long operatorId);

    List<DiscountInfo> listUnits(Integer shopUid);

    List<CashCouponRule> listAccounts(Integer shopUid, Date day, Long operatorId);

    List<PromotionRuleInfo> listTerminals(Integer shopUid);

    List<ShoppingCardRule> listCashOps(Integer shopUid, Date day, Long operatorId);

    List<PromotionRule> listAdjustments(Integer shopUid, Date day, Long operatorId);

    // ---- Names the engine calls; each maps onto the query method above with the same return type.

    default String getConfigValue(Integer userId, int configTypeNumber) {
        // userId fills shopUid, and the int configTypeNumber is autoboxed into tableId.
        return findCode(userId, configTypeNumber);
    }

    default void log(Integer userId, long customerUid, Object data) {
        updateRecord(userId, customerUid, data);
    }

    default List<DiscountInfo> getDiscountInfos(Integer userId) {
        return listUnits(userId);
    }

    default List<CustomerPassProduct2> findCustomerPassProducts(long customerUid, Integer userId) {
        // The argument order swaps: customerUid is boxed into listCartItems' first parameter,
        // tenantId, and userId fills the second, type, so this call is keyed by customer, not by
        // shop.
        return listCartItems(customerUid, userId);
    }

    default List<PackagePartRule> findPackageParts(Integer userId, List<Long> packageUids) {
        return listPromotions(userId, packageUids);
    }

    default List<ShoppingCardRule> findShoppingCardRules(Integer userId, Date discountDate, Long couponUid) {
        // As in every date-keyed alias here, the third argument is forwarded by position into the
        // operatorId slot of the abstract method.
        return listCashOps(userId, discountDate, couponUid);
    }

    default List<PromotionRule> findPromotionRules(Integer userId, Date discountDate, Long ruleUid) {
        return listAdjustments(userId, discountDate, ruleUid);
    }

    default List<CashCouponRule> findCashCouponRules(Integer userId, Date discountDate, Long couponUid) {
        // findCashCouponRules and queryCashCouponRules have identical bodies, so both names return
        // whatever listAccounts returns for the same arguments.
        return listAccounts(userId, discountDate, couponUid);
    }

    default List<CashCouponRule> queryCashCouponRules(Integer userId, Date discountDate, Long couponUid) {
        return listAccounts(userId, discountDate, couponUid);
    }

    default List<Coupon2> findCoupons(Integer userId, Date discountDate, Long couponUid) {
        return listCoupons(userId, discountDate, couponUid);
    }

    default List<RedemptionPromotionRule> queryProductRedemptionRules(Integer userId, Date discountDate, Long couponUid) {
        return listRefunds(userId, discountDate, couponUid);
    }

    default List<ThresholdPromotionRule> queryRedemptionRules(Integer userId, Date discountDate, Long couponUid) {
        return listDiscounts(userId, discountDate, couponUid);
    }

    default List<SpecialPromotion> queryRuleList(Integer userId, Date discountDate, Long couponUid) {
        return listOrders(userId, discountDate, couponUid);
    }

    default List<SecondItemDiscountRule> querySecondHalfPriceRules(Integer userId, Date discountDate, Long couponUid) {
        return listShifts(userId, discountDate, couponUid);
    }

    default List<MaxQuantityRule> queryPromotionProductDiscounts(Integer userId, Date discountDate, Long couponUid) {
        // queryPromotionProductDiscounts and findRuleSets are identical forwards to
        // listPaymentRecords.
        return listPaymentRecords(userId, discountDate, couponUid);
    }

    default List<MaxQuantityRule> findRuleSets(Integer userId, Date discountDate, Long couponUid) {
        return listPaymentRecords(userId, discountDate, couponUid);
    }

    default List<CashBackPromotion> queryCashBackPromotions(Integer userId, Date discountDate, Long couponUid) {
        return listDeposits(userId, discountDate, couponUid);
    }

    default List<GiftPromotion> queryRules(Integer userId, Date discountDate, Long couponUid) {
        return listSalesRecords(userId, discountDate, couponUid);
    }

    default List<ComboPromotion> queryComboPromotions(Integer userId, Date discountDate, Long couponUid) {
        return listPayments(userId, discountDate, couponUid);
    }

    default ProductSelection getProductSelection(Long selectionRuleUid, Integer userId) {
        // getProductSelection and the four aliases after it share this body: selectionRuleUid
        // becomes getMember's customerUid, and userId becomes its terminalId.
        return getMember(selectionRuleUid, userId);
    }

    default ProductSelection queryProductSelection(Long selectionRuleUid, Integer userId) {
        return getMember(selectionRuleUid, userId);
    }

    default ProductSelection queryProductSelectionRule(Long selectionRuleUid, Integer userId) {
        return getMember(selectionRuleUid, userId);
    }

    default ProductSelection findProductSelectionRule(Long selectionRuleUid, Integer userId) {
        return getMember(selectionRuleUid, userId);
    }

    default ProductSelection queryProductRule(Long selectionRuleUid, Integer userId) {
        return getMember(selectionRuleUid, userId);
    }

    default CustomerPointRule findPointRule(Integer userId) {
        // This and the three aliases after it pass userId straight through as the shopUid of a
        // one-argument lookup.
        return getSettings(userId);
    }

    default List<CategoryDiscountRule> findCategoryRules(Integer userId) {
        return listCategories(userId);
    }

    default List<PromotionCustomerCategory> findPromotionCustomerCategories(Integer userId) {
        return listTaxes(userId);
    }

    default List<PromotionRuleInfo> getUserPromotionRules(Integer userId) {
        return listTerminals(userId);
    }
}
