/*
 * Carries the extra member data that travels with a customer record: pass products, shopping
 * cards, coupons, tags, pets, babies, consumption and subsidy statistics, a free-form archive map
 * and discount-time data. It holds no logic, and each getter and setter stores or returns the
 * reference as given, without copying. Gson reads and writes it, and the @SerializedName values,
 * not the Java field names, fix the JSON keys. A field can therefore be renamed freely, but an
 * annotation value cannot be changed without changing the payload format. Any key missing from the
 * JSON leaves its object field null.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.vo.SdkShoppingCard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 会员附加信息类，包含了优惠券，购物卡，通行证的信息.
 */
public class CustomerAttachedInfo implements Serializable {
    /**
     * Java serialization checks this value; changing it makes previously serialized instances fail
     * to load with InvalidClassException.
     */
    private static final long serialVersionUID = 7773786355413711436L;

    /**
     * The JSON key "customerPassProducts" fills this field; editing the annotation value breaks
     * parsing of existing payloads.
     */
    @SerializedName("customerPassProducts")
    private List<SyncCustomerPassProduct> passProducts;// 通行证集合

    @SerializedName("shoppingCards")
    private List<SdkShoppingCard> sdkShoppingCards;

    /**
     * Coupons arrive under the key "couponCodeDtos", which differs from both the field name and
     * the element type name.
     */
    @SerializedName("couponCodeDtos")
    private List<CustomerCoupon> customerCoupons;

    @SerializedName("customerTags")
    private List<CustomerTagMapping> customerTagMappings; //会员标签

    /**
     * Without an annotation Gson uses the field name itself as the key, so renaming this field, or
     * the next one, changes the JSON contract.
     */
    private List<CustomerPets> customerPets; //宠物信息

    private List<CustomerBaby> customerBabies;//宝宝信息

    /**
     * As a primitive it defaults to 0 when the key is absent, so a missing count cannot be told
     * apart from a real zero.
     */
    private int consumeTimesCount;

    /**
     * When reading, Gson accepts either "consumeStatistics" or "cunsumeStatistics"; when writing
     * it always emits "consumeStatistics".
     */
    @SerializedName(value = "consumeStatistics", alternate = "cunsumeStatistics")
    private ConsumeStatistics consumeStatistics; // 消费统计

    /**
     * Declared with Object values, so Gson fills it with nested maps, lists, strings, booleans and
     * doubles; callers must cast each value and should expect whole numbers as Double, for example
     * 3 read back as 3.0.
     */
    private HashMap<String, Object> customerArchives;// 档案

    /**
     * The JSON key is "customerDistimeTime", spelled exactly as shown.
     */
    @SerializedName(value = "customerDistimeTime")
    private CustomerDiscountTimeDto customerDiscountTimeDto;

    @SerializedName(value = "subsidyAmountStatitis")
    private SubsidyAmountStatitis subsidyAmountStatitis; //会员补贴统计数据

    /**
     * Returns the stored list itself, so changes made by the caller are seen by this object; it is
     * null when the payload had no such key.
     */
    public List<SyncCustomerPassProduct> getPassProducts() {
        return passProducts;
    }

    public void setPassProducts(List<SyncCustomerPassProduct> passProducts) {
        this.passProducts = passProducts;
    }

    public List<SdkShoppingCard> getSdkShoppingCards() {
        return sdkShoppingCards;
    }

    public void setSdkShoppingCards(List<SdkShoppingCard> sdkShoppingCards) {
        this.sdkShoppingCards = sdkShoppingCards;
    }

    public List<CustomerCoupon> getCustomerCoupons() {
        return customerCoupons;
    }

    public void setCustomerCoupons(List<CustomerCoupon> customerCoupons) {
        this.customerCoupons = customerCoupons;
    }

    public List<CustomerTagMapping> getCustomerTagMappings() {
        return customerTagMappings;
    }

    public void setCustomerTagMappings(List<CustomerTagMapping> customerTagMappings) {
        this.customerTagMappings = customerTagMappings;
    }

    public List<CustomerPets> getCustomerPets() {
        return customerPets;
    }

    public void setCustomerPets(List<CustomerPets> customerPets) {
        this.customerPets = customerPets;
    }

    public int getConsumeTimesCount() {
        return consumeTimesCount;
    }

    public void setConsumeTimesCount(int consumeTimesCount) {
        this.consumeTimesCount = consumeTimesCount;
    }

    public ConsumeStatistics getConsumeStatistics() {
        return consumeStatistics;
    }

    public void setConsumeStatistics(ConsumeStatistics consumeStatistics) {
        this.consumeStatistics = consumeStatistics;
    }

    /**
     * Returns the live map rather than a copy.
     */
    public HashMap<String, Object> getCustomerArchives() {
        return customerArchives;
    }

    public void setCustomerArchives(HashMap<String, Object> customerArchives) {
        this.customerArchives = customerArchives;
    }
    public CustomerDiscountTimeDto getCustomerDiscountTimeDto() {
        return customerDiscountTimeDto;
    }

    public void setCustomerDiscountTimeDto(CustomerDiscountTimeDto customerDiscountTimeDto) {
        this.customerDiscountTimeDto = customerDiscountTimeDto;
    }

    public SubsidyAmountStatitis getSubsidyAmountStatitis() {
        return subsidyAmountStatitis;
    }

    public void setSubsidyAmountStatitis(SubsidyAmountStatitis subsidyAmountStatitis) {
        this.subsidyAmountStatitis = subsidyAmountStatitis;
    }

    public List<CustomerBaby> getCustomerBabies() {
        return customerBabies;
    }

    public void setCustomerBabies(List<CustomerBaby> customerBabies) {
        this.customerBabies = customerBabies;
    }


    /**
     * 顾客补贴金额数据统计
     */
    public class SubsidyAmountStatitis implements Serializable {
        //顾客补贴信息
        public SubsidyCustomerInfo customerInfo;

        //补贴数据统计信息
        public List<SubsidyAmountStatistics> subsidyAmountStatitis;

        /**
         * 补贴列表 生成时间
         */
        public String subsidyDateTime;


        /**
         * 顾客补贴信息
         */

        public class SubsidyCustomerInfo implements Serializable {
            /**
             * 会员uid
             */
            public long customerUid;

            /**
             * 门店用户uid( ，配合UserData)
             */
            public long customerUserId;

            /**
             * 会员姓名
             */
            public String customeName;

            /**
             * 会员分类uid
             */
            public long customerCategoryUid;

            /**
             * 会员当前余额
             */
            public BigDecimal subsidyAmount;

            /**
             * 部门uid（组织架构）
             */

            public long departmentUid;
            /**
             * 部门（组织架构）
             */
            public String departmentName;


        }

        /**
         * 补贴统计信息
         */
        public class SubsidyAmountStatistics implements Serializable {
            //会员补贴规则 uid
            public long subsidyRuleUid;
            //会员补贴规则-中奖用户id
            public int subsidyRuleUserId;
            /**
             * 会员补贴规则分类，0未指定；1不限（类于回堂福，即累积时间内所有剩余补贴金额）；2指定额度
             */
            public int subsidyRuleType;
            /**
             * 规则名称
             */
            public String subsidyRuleName;

            /**
             * 会员补贴指定额度（当规则类型为2时有效）
             */
            public BigDecimal subsidyRuleSpecifyAmount;

            /**
             * 统计 开始时间
             */
            public String statitisStartTime;

            /**
             * 统计 结束时间
             */
            public String statitisEndTime;


            /**
             * 期间补贴金额
             */
            public BigDecimal subsidizedAmount;

            /**
             * 期间剩余补贴金额
             */

            public BigDecimal remainsSubsidyAmount;

        }
    }

    /**
     * Static, so it can be created on its own, without an enclosing CustomerAttachedInfo instance.
     */
    public static class ConsumeStatistics implements Serializable {
        /**
         * Fixes the serialized form of this nested class separately from the outer class's own
         * value.
         */
        private static final long serialVersionUID = -9219532018156072258L;

        private int consumeTimes; // 消费次数
        private BigDecimal averageAmount; // 消费平均每次消费金额
        /**
         * The three values are stored as received; nothing in this class derives the average from
         * the count and the total, so they are never checked against each other.
         */
        private BigDecimal timeRangeTicketTotalAmount; // 时间范围内总消费金额

        public int getConsumeTimes() {
            return consumeTimes;
        }

        public void setConsumeTimes(int consumeTimes) {
            this.consumeTimes = consumeTimes;
        }

        public BigDecimal getAverageAmount() {
            return averageAmount;
        }

        public void setAverageAmount(BigDecimal averageAmount) {
            this.averageAmount = averageAmount;
        }

        public BigDecimal getTimeRangeTicketTotalAmount() {
            return timeRangeTicketTotalAmount;
        }

        public void setTimeRangeTicketTotalAmount(BigDecimal timeRangeTicketTotalAmount) {
            this.timeRangeTicketTotalAmount = timeRangeTicketTotalAmount;
        }
    }
}
