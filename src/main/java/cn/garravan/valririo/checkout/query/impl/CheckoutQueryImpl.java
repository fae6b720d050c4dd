/*
 * Concrete CheckoutQuery that answers most abstract lookups by calling one DAO or query object
 * held in a field. BaseCheckoutQuery's two filtering methods run on the listAvailableGifts and
 * listProducts results produced here. Field initializers create the DAOs during construction, so
 * each instance owns its own set. Several methods forward only some of their parameters, so their
 * results do not change with the dropped ones. One CustomerPointRuleDao serves four lookups, and
 * addProduct changes the DAO that listCartItems reads.
 */
package cn.garravan.valririo.checkout.query.impl;

import cn.garravan.valririo.checkout.promotion.CashBackPromotion;
import cn.garravan.valririo.checkout.promotion.CashCouponRule;
import cn.garravan.valririo.checkout.promotion.CategoryDiscountRule;
import cn.garravan.valririo.checkout.promotion.CategoryFestivalPointRule;
import cn.garravan.valririo.checkout.promotion.CategoryPointRule;
import cn.garravan.valririo.checkout.promotion.ComboPromotion;
import cn.garravan.valririo.checkout.promotion.Coupon2;
import cn.garravan.valririo.checkout.promotion.CustomerManagement;
import cn.garravan.valririo.checkout.promotion.CustomerPassProduct2;
import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeAmount;
import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeRule;
import cn.garravan.valririo.checkout.promotion.CustomerPointRule;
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
import cn.garravan.valririo.checkout.promotion.ThresholdPromotionRule;
import cn.garravan.valririo.checkout.promotion.query.CashBackRuleDao;
import cn.garravan.valririo.checkout.promotion.query.CashCouponRuleDao;
import cn.garravan.valririo.checkout.promotion.query.CategoryFestivalPointRuleDao;
import cn.garravan.valririo.checkout.promotion.query.CategoryPointRuleDao;
import cn.garravan.valririo.checkout.promotion.query.ComboRuleDao;
import cn.garravan.valririo.checkout.promotion.query.CustomerCategoryQuery;
import cn.garravan.valririo.checkout.promotion.query.CustomerManagementDao;
import cn.garravan.valririo.checkout.promotion.query.CustomerPassProductDao;
import cn.garravan.valririo.checkout.promotion.query.CustomerPointExchangeRuleDao;
import cn.garravan.valririo.checkout.promotion.query.CustomerPointRuleDao;
import cn.garravan.valririo.checkout.promotion.query.DefaultCursorMapper;
import cn.garravan.valririo.checkout.promotion.query.PackageRuleDao;
import cn.garravan.valririo.checkout.promotion.query.PlaceholderDao;
import cn.garravan.valririo.checkout.promotion.query.ProductDiscountQuery;
import cn.garravan.valririo.checkout.promotion.query.ProductRedemptionGroupQuery;
import cn.garravan.valririo.checkout.promotion.query.ProductRedemptionQuery;
import cn.garravan.valririo.checkout.promotion.query.ProductSelectionRuleQuery;
import cn.garravan.valririo.checkout.promotion.query.PromotionBaseDao;
import cn.garravan.valririo.checkout.promotion.query.PromotionCouponQuery;
import cn.garravan.valririo.checkout.promotion.query.PromotionFilter;
import cn.garravan.valririo.checkout.promotion.query.PromotionGiftQuery;
import cn.garravan.valririo.checkout.promotion.query.PromotionGradientDiscountQuery;
import cn.garravan.valririo.checkout.promotion.query.PromotionRuleDao;
import cn.garravan.valririo.checkout.promotion.query.PromotionRuleLoader;
import cn.garravan.valririo.checkout.promotion.query.PromotionSecondHalfPriceLoader;
import cn.garravan.valririo.checkout.promotion.query.SettlementRuleSelectDao;
import cn.garravan.valririo.checkout.promotion.query.ShoppingCardRuleDao;
import cn.garravan.valririo.checkout.promotion.query.StackableRuleLoader;
import cn.garravan.valririo.checkout.query.BaseCheckoutQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckoutQueryImpl extends BaseCheckoutQuery {

    /**
     * Backs listSalesRecords, which the queryRules alias in CheckoutQuery also reaches; the
     * arguments pass through in order.
     */
    private PromotionGiftQuery promotionDao = new PromotionGiftQuery();

    @Override
    public List<GiftPromotion> listSalesRecords(Integer shopUid, Date date, Long tenantId) {
        return promotionDao.queryGifts(shopUid, date, tenantId);
    }

    public String describe(Object v) { return null; }

    /**
     * Like every DAO field here, this is created per CheckoutQueryImpl instance by its field
     * initializer, so separate instances share no DAO objects.
     */
    private ProductRedemptionQuery refundDao = new ProductRedemptionQuery();

    private PromotionBaseDao settingsDao = new PromotionBaseDao();

    private ProductDiscountQuery paymentDao = new ProductDiscountQuery();

    private PromotionSecondHalfPriceLoader shiftDao  = new PromotionSecondHalfPriceLoader();


    @Override
    public List<MaxQuantityRule> listPaymentRecords(Integer shopUid, Date date, Long tenantId) {
        // Also the target of queryPromotionProductDiscounts and findRuleSets, so all three names
        // run findProductDiscountRules.
        return paymentDao.findProductDiscountRules(shopUid, date, tenantId);
    }

    @Override
    public List<RedemptionPromotionRule> listRefunds(Integer shopUid, Date date, Long tenantId) {
        // The third parameter is named tenantId here and operatorId in CheckoutQuery; the value
        // passes by position, so the aliases' coupon uids arrive in it.
        return refundDao.findProductRedemptionRules(shopUid, date, tenantId);
    }

    @Override
    public List<SecondItemDiscountRule> listShifts(Integer shopUid, Date date, Long tenantId) {
        // querySecondHalfPriceRules forwards here, so its SecondItemDiscountRule lists come from
        // this loader.
        return shiftDao.queryPromotions(shopUid, date, tenantId);
    }

    private ComboRuleDao cartDao = new ComboRuleDao();

    private CashBackRuleDao depositDao = new CashBackRuleDao();

    @Override
    public List<ComboPromotion> listPayments(Integer shopUid, Date date, Long tenantId) {
        // queryComboPromotions forwards here; the three arguments go to queryComboRules unchanged.
        return cartDao.queryComboRules(shopUid, date, tenantId);
    }

    @Override
    public List<CashBackPromotion> listDeposits(Integer shopUid, Date date, Long tenantId) {
        // queryCashBackPromotions forwards here.
        return depositDao.queryCashBackRules(shopUid, date, tenantId);
    }

    private ProductRedemptionGroupQuery discountDao = new ProductRedemptionGroupQuery();

    @Override
    public List<ThresholdPromotionRule> listDiscounts(Integer shopUid, Date date, Long tenantId) {
        // queryRedemptionRules forwards here, so threshold rules come from findRedemptionGroups.
        return discountDao.findRedemptionGroups(shopUid, date, tenantId);
    }


    private CategoryFestivalPointRuleDao tableListDao = new CategoryFestivalPointRuleDao();

    @Override
    public List<CategoryFestivalPointRule> listTables(Integer shopUid) {
        // shopUid is not forwarded, so the result does not vary with the shop uid passed in.
        return tableListDao.queryCategoryFestivalPointRules();
    }

    private PromotionGradientDiscountQuery orderDao = new PromotionGradientDiscountQuery();

    @Override
    public List<SpecialPromotion> listOrders(Integer shopUid, Date date, Long tenantId) {
        // queryRuleList forwards here.
        return orderDao.queryGradientDiscounts(shopUid, date, tenantId);
    }

    private PromotionCouponQuery couponDao = new PromotionCouponQuery();

    @Override
    public List<Coupon2> listCoupons(Integer shopUid, Date date, Long tenantId) {
        return couponDao.queryCoupons(shopUid, date, tenantId);
    }

    private CashCouponRuleDao accountDao = new CashCouponRuleDao();

    @Override
    public List<CashCouponRule> listAccounts(Integer shopUid, Date date, Long tenantId) {
        // Target of both findCashCouponRules and queryCashCouponRules.
        return accountDao.queryCashCouponRules(shopUid, date, tenantId);
    }

    private ShoppingCardRuleDao cashOpDao = new ShoppingCardRuleDao();

    @Override
    public List<ShoppingCardRule> listCashOps(Integer shopUid, Date date, Long tenantId) {
        // findShoppingCardRules forwards here.
        return cashOpDao.queryShoppingCardRules(shopUid, date, tenantId);
    }

    private PromotionRuleDao adjustmentDao = new PromotionRuleDao();

    @Override
    public List<PromotionRule> listAdjustments(Integer shopUid, Date date, Long tenantId) {
        // findPromotionRules forwards here.
        return adjustmentDao.queryPromotionRules(shopUid, date, tenantId);
    }

    private CustomerPassProductDao productDao = new CustomerPassProductDao();

    @Override
    public List<CustomerPassProduct2> listCartItems(Long tenantId, Integer type) {
        // longValue unboxes tenantId, so a null tenantId throws NullPointerException before the
        // DAO is called; type is not forwarded. When the call comes through
        // findCustomerPassProducts, tenantId carries a customer uid.
        return productDao.queryCustomerPassProducts(tenantId.longValue());
    }

    public void addProduct(PromotionFilter product) {
        // Stores the filter on this instance's productDao, the same object listCartItems queries;
        // other CheckoutQueryImpl instances hold their own productDao and are not affected.
        productDao.setFilter(product);
    }

    /**
     * One DAO serves getSettings, listCategories, listStaffs and listProducts, each calling a
     * different query method on it.
     */
    private CustomerPointRuleDao categoryDao = new CustomerPointRuleDao();

    @Override
    public CustomerPointRule getSettings(Integer shopUid) {
        // shopUid is not forwarded; queryCustomerPointRule is called with no arguments.
        return categoryDao.queryCustomerPointRule();
    }

    private CustomerPointExchangeRuleDao giftDao = new CustomerPointExchangeRuleDao();

    @Override
    public List<CustomerPointExchangeRule> listAvailableGifts(Integer shopUid, Integer number) {
        // Both arguments reach the DAO; listAvailableGiftRules in BaseCheckoutQuery then drops
        // exhausted rules and keeps only listed gift uids.
        return giftDao.queryPointExchangeRules(shopUid, number);
    }

    @Override
    public List<CategoryDiscountRule> listCategories(Integer shopUid) {
        // Passes shopUid to the shared categoryDao; findCategoryRules forwards here.
        return categoryDao.queryCategoryPointRules(shopUid);
    }

    @Override
    public List<CustomerPointExchangeAmount> listStaffs(Integer shopUid) {
        // Also runs on categoryDao, passing shopUid.
        return categoryDao.queryPointExchangeAmounts(shopUid);
    }

    private ProductSelectionRuleQuery memberDao = new ProductSelectionRuleQuery();

    @Override
    public ProductSelection getMember(Long customerUid, Integer terminalId) {
        // Only customerUid is forwarded and terminalId is dropped; the ProductSelection aliases in
        // CheckoutQuery put a selection rule uid in this slot.
        return memberDao.findSelectionRule(customerUid);
    }

    private PackageRuleDao promotionItemDao = new PackageRuleDao();

    @Override
    public List<PackagePartRule> listPromotions(Integer shopUid, List<Long> receiptNumbers) {
        // Only shopUid reaches queryPackageRules; the receiptNumbers list does not narrow the
        // result.
        return promotionItemDao.queryPackageRules(shopUid);
    }

    private CustomerManagementDao printerDao = new CustomerManagementDao();

    @Override
    public CustomerManagement getPrinterConfig(Integer categoryUid) {
        // categoryUid is not forwarded; queryCustomerManagement takes no arguments.
        return printerDao.queryCustomerManagement();
    }

    private CategoryPointRuleDao receiptDao = new CategoryPointRuleDao();

    @Override
    public CategoryPointRule findReceipt(Integer shopUid, Long orderId) {
        // Only orderId is forwarded; shopUid is dropped.
        return receiptDao.queryCategoryPointRule(orderId);
    }

    @Override
    public List<CustomerPointExchangeProduct> listProducts(Long tenantId, Integer type) {
        // Only tenantId is forwarded and type is dropped; listProductItems in BaseCheckoutQuery
        // narrows this list to the requested product uids.
        return categoryDao.queryPointExchangeProducts(tenantId);
    }

    private CustomerCategoryQuery taxDao = new CustomerCategoryQuery();

    @Override
    public List<PromotionCustomerCategory> listTaxes(Integer shopUid) {
        // shopUid is not forwarded; findCustomerCategories is called with no arguments, and
        // findPromotionCustomerCategories reaches here.
        return taxDao.findCustomerCategories();
    }

    @Override
    public String findCode(Integer shopUid, Integer tableId) { return null; }

    @Override
    public void updateRecord(Integer shopUid, long categoryUid, Object status) { }

    @Override
    public List<Printer> listPrinters(Integer shopUid) { return new ArrayList<>(0); }

    @Override
    public List<DiscountInfo> listUnits(Integer shopUid) {
        // unitDao is declared near the end of the class, but instance field initializers all run
        // during construction, so it is set before any method call; getDiscountInfos reaches here.
        return unitDao.querySettlementRules();
    }

    @Override
    public List<PromotionRuleInfo> listTerminals(Integer shopUid) {
        // shopUid goes to loadStackableRules; getUserPromotionRules in CheckoutQuery forwards
        // here.
        return terminalDao.loadStackableRules(shopUid);
    }

    private PromotionRuleLoader promotionRuleLoader = new PromotionRuleLoader();
    private SettlementRuleSelectDao unitDao = new SettlementRuleSelectDao();
    private StackableRuleLoader terminalDao = new StackableRuleLoader();
    private PlaceholderDao staffDao = new PlaceholderDao();
    private DefaultCursorMapper cursorMapper = new DefaultCursorMapper();
}
