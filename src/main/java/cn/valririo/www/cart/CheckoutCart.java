/*
 * Holds the whole state of one checkout as public fields that other code reads and writes
 * directly. This covers the product lists, the running money totals and deductions, the discount,
 * pass-product and point-exchange choices, and the chosen payment methods. It also covers the
 * attached member, guide, tables, appointment and self-service order. The class has no behaviour
 * besides its deserialization hook. It is Java-serializable, so every value held in a
 * non-transient field must itself be serializable when a cart is written. The two transient fields
 * are handled separately when a cart is read back.
 */
package cn.valririo.www.cart;

import android.util.LongSparseArray;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkShoppingCard;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CheckoutCart implements Serializable {
    /**
     * Fixed version id, so stored carts stay readable while the field layout remains compatible.
     * Changing it makes Java serialization reject carts written before the change.
     */
    private static final long serialVersionUID = -6891101554783502879L;

    /**
     * Static, so one value is shared by all carts and none of it is written when a cart is
     * serialized.
     */
    public static int instanceCounter;

    // 购物车包含商品对象列表，可以重复数量叠加
    public List<Product> productList = new LinkedList<Product>();

    // 购物车有效商品展示列表
    public List<Product> resultPlus = new LinkedList<Product>();

    // 购物车赠品展示列表
    public List<Product> giftProducts = new LinkedList<Product>();

    public int cnt = 0;

    public String priceText = "0";

    // 购物车中商品的原总额度。
    public BigDecimal amount = BigDecimal.ZERO;

    public BigDecimal pointAmount = BigDecimal.ZERO;

    // 扣减的顾客优惠券金额
    public BigDecimal couponDiscount = BigDecimal.ZERO;
    /**
     * Unlike productList and the other initialised lists, this list starts null, so code must
     * check it before iterating; the same holds for checkedPassProducts, sdkShoppingCards and
     * sdkRestaurantTables.
     */
    public List<CustomerPromotionCoupon> customerCoupons;

    // 扣减的促销折扣
    public BigDecimal promotionDiscount = BigDecimal.ZERO;

    // 扣减的全单优惠
    public BigDecimal tradeDiscount = BigDecimal.ZERO;

    // 扣率
    public BigDecimal entireDiscount = DecimalUtils.DEFAULT_DISCOUNT;

    // 由消费的到的奖励积分
    public BigDecimal customerRewardPoint = BigDecimal.ZERO;

    // 扣减的次卡抵扣现金
    public BigDecimal passProductDiscount = BigDecimal.ZERO;
    public List<CheckedPassProduct> checkedPassProducts;


    // 使用积分总兑换金额
    public BigDecimal appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
    /**
     * False by default, so point exchange for money is off until set.
     */
    public boolean applyPointExchangeMoney;

    /**
     * Transient: it is not written with the cart and readObject does not recreate it, so it is
     * null on a deserialized cart.
     */
    public transient DiscountBasket discountResult;

    // 次卡选择选项
    public int usePassProductOption = 0;

    // 使用积分兑换方案
    public int usePointEx = 0;
    // 参与计算的次卡数量
    public int passProductCount = 0;
    // 参与计算的次卡抵扣金额
    public BigDecimal passProductAmount = BigDecimal.ZERO;

    // 使用的积分兑换方案ID
    public long customerPointExchangeRuleUid;

    /**
     * The capacity of 4 only sizes the backing array; the list starts empty and grows as needed.
     */
    public List<Long> promotionRuleUids = new ArrayList<>(4);

    public CustomerDiscountTimeDto customerDiscountTimeDto;
    /**
     * Null until assigned; no array is allocated here.
     */
    public UsePromotionRuleDiscountTime[] discountTimes;
    // 收银员指定使用的次卡
    public List<Long> expectedCustomerPassProductUids = new ArrayList<>();
    // 积分兑换方案下选中的子方案ID
    public long pointExchangeRuleSubUid;
    // 是否按积分+金额兑换商品
    public boolean pointExchangeProductAndMoneyRule;

    // 会员折扣，及是否按会员类别折扣
    public BigDecimal customerDiscount;
    public boolean customerDiscountByCategory;
    // 会员变更后购物车的折扣基数
    public BigDecimal basePrice;
    /**
     * False on a new cart.
     */
    public boolean isThisCartModified;

    // 整单改价
    public BigDecimal entirePrice;
    // 附加费
    public BigDecimal surchargeAmount = BigDecimal.ZERO;
    // 预付金额（按编码 48 的付款方式参与计算）
    public BigDecimal paymethodAmount;

    // 使用积分折现金额
    public BigDecimal payPoint = BigDecimal.ZERO;

    /**
     * Starts empty; the capacity of 8 is only a sizing hint.
     */
    public List<ComboPackage> expectPromotions = new ArrayList<>(8);
    /**
     * Created eagerly, so it is never null on a new cart or on one read back from its serialized
     * form.
     */
    public ExpectedMatchingRule expectedRule = new ExpectedMatchingRule();

    public boolean autoApplyPromotion;

    //支付信息
    public List<Paymethod> paymethods = new ArrayList<>();
    public List<Paymethod> choosePaymethods = new ArrayList<>();
    public BigDecimal cashAmount = BigDecimal.ZERO;
    public BigDecimal changeAmount = BigDecimal.ZERO;
    /**
     * Starts at the same default as entireDiscount.
     */
    public BigDecimal discountRate = DecimalUtils.DEFAULT_DISCOUNT;

    //选择的购物卡
    public ShoppingCard shoppingCard;
    public List<SdkShoppingCard> sdkShoppingCards;
    /**
     * True on a new cart, so a fresh cart starts out marked for calculation.
     */
    public boolean needRecalculate = true;
    public SdkCustomer loginMember;
    public int caseProductDiningMode = 0;
    public List<SdkRestaurantTable> sdkRestaurantTables;
    public SdkGuider guider;
    public Appointment appointment;
    public OuterCustomer outerCustomer;
    public String showName;
    public long selfServiceOrderUid;
    public SyncSelfServiceOrder selfServiceOrder;
    public SyncSelfServiceOrderPayInfo selfServicePayInfo;
    public String remark;
    /**
     * Starts null, unlike the money fields that start at zero. The same holds for
     * customerDiscount, basePrice, entirePrice and paymethodAmount, so BigDecimal arithmetic on
     * any of them needs a null check first.
     */
    public BigDecimal roundingAmount;
    public BigDecimal totalLeft;

    public List<Product> promotionProducts = new LinkedList<>();
    public List<Product> sellProducts = new LinkedList<>();

    /**
     * Maps a long uid to a list of products. It is transient, so it is not serialized and
     * readObject must recreate it.
     */
    public transient LongSparseArray<ArrayList<Product>> productsByUid = new LongSparseArray<ArrayList<Product>>();

    /**
     * Java serialization calls this instead of plain default reading. defaultReadObject restores
     * the non-transient fields. Field initialisers do not run for a deserialized Serializable
     * class, so productsByUid would otherwise stay null. The map is recreated empty, not rebuilt
     * from productList.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        productsByUid = new LongSparseArray<ArrayList<Product>>();
    }
}
