/*
 * Holds one user's store-level settings as a mutable bean: point exchange ratios, stock and
 * stored-value rounding flags, printer template texts and their selections, terminal display
 * switches, and tax and service rates. No value is validated or computed here. Each getter returns
 * its field as stored, except three terminal switches whose int getters map null to 0. clone()
 * copies the object through super.clone(). Flags mix primitive int, which reads 0 when never set,
 * with Integer or Byte, which reads null when never set, so a caller must check a field's type
 * before relying on a default.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Declares Cloneable alongside extending Entity, and the clone() override at the end narrows its
 * return type to SyncUserOption so callers need no cast.
 */
public class SyncUserOption extends Entity implements Cloneable {
    //  主键 	当ID 为 0 时, 标识该规则是默认规则
    private Integer userId;

    //比例法，多少金额赠送1积分
    private BigDecimal amountExchangePoint;

    //扫描条码扫单品之后默认赠送积分
    private int barcodeProductPoint;

    //积分抵现，多少积分抵扣一元钱
    private BigDecimal pointExchangeAmount;

    //允许负库存 , 0 : 不允许, 1:允许, 默认 1
    private int stockBelowZero;

    /**
     * 储值保留到小数点后几位(普通用户适用，时长用户无需关注该字段), 默认 1位, 可以是 0, 1, 2 (Byte 0: 舍去所有, 1: 舍去2位, 2: 不需要抹去)
     */
    private int balanceKeepWindow;

    /**
     * 储值抹去 <如果不是0则为1>,  0 : 不进行处理,  1：8.5->10.0, 默认 0(普通用户适用，时长用户无需关注该字段)
     */
    private int balanceWipeZeroJiao;

    /**
     * 储值抹去 <如果不是0则为1>,   0 : 不进行处理,   1：8.55->8.60,   默认 0(普通用户适用，时长用户无需关注该字段)
     */
    private int balanceWipeZeroFen;

    /**
     * 储值四舍五入 <是个位进百位则为1，如果是个位进千位为2> 0 : 不使用储值4舍5入，1：2.222->2.000，2：2.2222->2.9999 ， 默认 0(普通用户适用，时长用户无需关注该字段)
     */
    private int balanceRoundingYuan;

    /**
     * 储值四舍五入 <是个位进十位则为1，如果是个位进百位为2> 0 : 不使用储值4舍5入，1：2.222->2.000，2：2.2222->2.9999 ， 默认 0(普通用户适用，时长用户无需关注该字段)
     */
    private int balanceRoundingJiao;

    /**
     * 储值四舍五入 <是个位进个位则为1，如果是个位进十位为2> 0 : 不使用储值4舍5入，1：2.222->2.000，2：2.2222->2.9999 ， 默认 0(普通用户适用，时长用户无需关注该字段)
     */
    private int balanceRoundingFen;

    /**
     * <门店自定义模板: POS打印机小票打印模板, 打印时如果模板为空, 使用自带模板; 参照 config 表的默认模板 key:ticketPrinterTemplate value:template>
     */
    private String ticketPrinterTemplate;

    /**
     * 门店自定义模板: POS打印机小票打印模板, 打印时如果模板为空, 使用内置模板( 80mm ),
     */
    private String ticketPrinterTemplate80;

    /**
     * 已选择的小票打印模板
     */
    private Integer selectedTicketPrinterTemplate;

    /**
     * 自定义小票信息（打印到小票下方）
     */
    private String ticketReceiptMessage;

    /**
     * 微信订单提醒
     */
    private int webOrderRewarning;

    /**
     * Primitive int, so an instance that never had this set reads 0, the "not needed" value in the
     * trailing note.
     */
    private int customerPayAuth;//				<会员需要支付验证码> 0：不需要，1：需要
    private int customerPaidSendSms; // <购买成功是否需要发送短信> 默认为1 , 使用虚拟接口时 此配置无效

    /**
     * 用户打印标签信息 备注
     */
    private String labelMessage;


    /**
     * Boxed, and its getter returns it unmapped, so callers can receive null here, unlike the
     * three terminal switches below whose getters turn null into 0.
     */
    private Integer shareCustomer;//	<是否是共享的客户>

    /**
     * 终端版显示客户完整信息,1:时是显示
     */
    private Integer showCustomerSecretInfoAtTerminal;
    /**
     * Boxed like the field above it, and paired with an int getter that maps null to 0 plus two
     * setters, one taking int and one taking Integer.
     */
    private Integer customerBirthdayRemindAtTerminal;//	<终端版客户生日提醒开关, 1:开,0:关>
    private Integer customerUpdatePwdAtTerminal;//	<终端版显示客户修改密码开关,1:开,0:关 >
    /**
     * 会员充值信息失败处理规则,0: 提醒,1: 同步到总部,后续上班再同步
     */
    private Integer customerRechargeToHeadquarter;

    /**
     * 税率
     */
    private BigDecimal taxFeeRate;

    /**
     * 服务费率
     */
    private BigDecimal serviceFeeRate;

    //	<周销售金额>
    private BigDecimal weeklySalesTarget;

    //数据来源，0：总部 1:用户自定
    private Byte populateFromStore;

    /**
     * The kitchen text, its 80 variant and the Integer selection at 119 are independent fields,
     * and nothing here keeps the selection consistent with which text is non-null.
     */
    private String kitchenPrinterTemplate;

    private String kitchenPrinterTemplate80;

    private Integer selectedKitchenPrinterTemplate;

    /**
     * The chit selection and the two chit texts below have the same structure as the kitchen
     * group: one Integer selection and two separate template strings.
     */
    private Integer selectedChitPrinterTemplate;

    private String chitPrinterTemplate;

    private String chitPrinterTemplate80;

    /**
     * A third ticket template text stored apart from the other two, with no default or fallback
     * applied by this class.
     */
    private String ticketPrinterTemplate110;

    //余额清空支付方式：分号隔开
    private String balanceWipeLimitPayMethods;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public BigDecimal getAmountExchangePoint() {
        return amountExchangePoint;
    }

    public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
        this.amountExchangePoint = amountExchangePoint;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    /**
     * Returns the boxed Byte, so auto-unboxing a value that was never set throws
     * NullPointerException.
     */
    public Byte getPopulateFromStore() {
        return populateFromStore;
    }

    public void setPopulateFromStore(Byte populateFromStore) {
        this.populateFromStore = populateFromStore;
    }

    public BigDecimal getWeeklySalesTarget() {
        return weeklySalesTarget;
    }

    public void setWeeklySalesTarget(BigDecimal weeklySalesTarget) {
        this.weeklySalesTarget = weeklySalesTarget;
    }

    public String getTicketPrinterTemplate() {
        return ticketPrinterTemplate;
    }

    public void setTicketPrinterTemplate(String ticketPrinterTemplate) {
        this.ticketPrinterTemplate = ticketPrinterTemplate;
    }

    public String getTicketPrinterTemplate80() {
        return ticketPrinterTemplate80;
    }

    public void setTicketPrinterTemplate80(String ticketPrinterTemplate80) {
        this.ticketPrinterTemplate80 = ticketPrinterTemplate80;
    }

    public Integer getSelectedTicketPrinterTemplate() {
        return selectedTicketPrinterTemplate;
    }

    public void setSelectedTicketPrinterTemplate(Integer selectedTicketPrinterTemplate) {
        this.selectedTicketPrinterTemplate = selectedTicketPrinterTemplate;
    }

    public int getBarcodeProductPoint() {
        return barcodeProductPoint;
    }

    public void setBarcodeProductPoint(int barcodeProductPoint) {
        this.barcodeProductPoint = barcodeProductPoint;
    }

    public int getStockBelowZero() {
        return stockBelowZero;
    }

    public void setStockBelowZero(int stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }

    public int getBalanceKeepWindow() {
        return balanceKeepWindow;
    }

    public void setBalanceKeepWindow(int balanceKeepWindow) {
        this.balanceKeepWindow = balanceKeepWindow;
    }

    public int getBalanceWipeZeroJiao() {
        return balanceWipeZeroJiao;
    }

    public void setBalanceWipeZeroJiao(int balanceWipeZeroJiao) {
        this.balanceWipeZeroJiao = balanceWipeZeroJiao;
    }

    public int getBalanceWipeZeroFen() {
        return balanceWipeZeroFen;
    }

    public void setBalanceWipeZeroFen(int balanceWipeZeroFen) {
        this.balanceWipeZeroFen = balanceWipeZeroFen;
    }

    public int getBalanceRoundingYuan() {
        return balanceRoundingYuan;
    }

    public void setBalanceRoundingYuan(int balanceRoundingYuan) {
        this.balanceRoundingYuan = balanceRoundingYuan;
    }

    public int getBalanceRoundingJiao() {
        return balanceRoundingJiao;
    }

    public void setBalanceRoundingJiao(int balanceRoundingJiao) {
        this.balanceRoundingJiao = balanceRoundingJiao;
    }

    public int getBalanceRoundingFen() {
        return balanceRoundingFen;
    }

    public void setBalanceRoundingFen(int balanceRoundingFen) {
        this.balanceRoundingFen = balanceRoundingFen;
    }

    public String getTicketReceiptMessage() {
        return ticketReceiptMessage;
    }

    public void setTicketReceiptMessage(String ticketReceiptMessage) {
        this.ticketReceiptMessage = ticketReceiptMessage;
    }

    public int getWebOrderRewarning() {
        return webOrderRewarning;
    }

    public void setWebOrderRewarning(int webOrderRewarning) {
        this.webOrderRewarning = webOrderRewarning;
    }

    public int getCustomerPayAuth() {
        return customerPayAuth;
    }

    public void setCustomerPayAuth(int customerPayAuth) {
        this.customerPayAuth = customerPayAuth;
    }

    public int getCustomerPaidSendSms() {
        return customerPaidSendSms;
    }

    public void setCustomerPaidSendSms(int customerPaidSendSms) {
        this.customerPaidSendSms = customerPaidSendSms;
    }

    public String getLabelMessage() {
        return labelMessage;
    }

    public void setLabelMessage(String labelMessage) {
        this.labelMessage = labelMessage;
    }

    public Integer getShareCustomer() {
        return shareCustomer;
    }

    public void setShareCustomer(Integer shareCustomer) {
        this.shareCustomer = shareCustomer;
    }

    /**
     * A null field reads as 0, the same as an int field that was never set.
     */
    public int getShowCustomerSecretInfoAtTerminal() {
        return showCustomerSecretInfoAtTerminal == null ? 0 : showCustomerSecretInfoAtTerminal;
    }

    /**
     * The int overload is chosen for int arguments and always stores a non-null value. Java
     * selects it over the Integer overload because an exact primitive match wins.
     */
    public void setShowCustomerSecretInfoAtTerminal(int showCustomerSecretInfoAtTerminal) {
        this.showCustomerSecretInfoAtTerminal = showCustomerSecretInfoAtTerminal;
    }

    /**
     * A null field reads as 0, the same as an int field that was never set.
     */
    public int getCustomerBirthdayRemindAtTerminal() {
        return customerBirthdayRemindAtTerminal == null ? 0 : customerBirthdayRemindAtTerminal;
    }

    public void setCustomerBirthdayRemindAtTerminal(int customerBirthdayRemindAtTerminal) {
        this.customerBirthdayRemindAtTerminal = customerBirthdayRemindAtTerminal;
    }

    /**
     * A null field reads as 0, the same as an int field that was never set.
     */
    public int getCustomerUpdatePwdAtTerminal() {
        return customerUpdatePwdAtTerminal == null ? 0 : customerUpdatePwdAtTerminal;
    }

    public void setCustomerUpdatePwdAtTerminal(int customerUpdatePwdAtTerminal) {
        this.customerUpdatePwdAtTerminal = customerUpdatePwdAtTerminal;
    }

    /**
     * Returned exactly as stored, with no scale, sign or range check, so both 0.06 and 6 are
     * accepted as a rate.
     */
    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    /**
     * The Integer overload is the only way to store null here. After
     * setShowCustomerSecretInfoAtTerminal((Integer) null), the getter still returns 0.
     */
    public void setShowCustomerSecretInfoAtTerminal(Integer showCustomerSecretInfoAtTerminal) {
        this.showCustomerSecretInfoAtTerminal = showCustomerSecretInfoAtTerminal;
    }

    public void setCustomerBirthdayRemindAtTerminal(Integer customerBirthdayRemindAtTerminal) {
        this.customerBirthdayRemindAtTerminal = customerBirthdayRemindAtTerminal;
    }

    public void setCustomerUpdatePwdAtTerminal(Integer customerUpdatePwdAtTerminal) {
        this.customerUpdatePwdAtTerminal = customerUpdatePwdAtTerminal;
    }

    /**
     * Unlike the terminal switches above, this getter returns the boxed value, so a never-set rule
     * arrives as null instead of 0.
     */
    public Integer getCustomerRechargeToHeadquarter() {
        return customerRechargeToHeadquarter;
    }

    public void setCustomerRechargeToHeadquarter(Integer customerRechargeToHeadquarter) {
        this.customerRechargeToHeadquarter = customerRechargeToHeadquarter;
    }

    public String getKitchenPrinterTemplate() {
        return kitchenPrinterTemplate;
    }

    public void setKitchenPrinterTemplate(String kitchenPrinterTemplate) {
        this.kitchenPrinterTemplate = kitchenPrinterTemplate;
    }

    public String getKitchenPrinterTemplate80() {
        return kitchenPrinterTemplate80;
    }

    public void setKitchenPrinterTemplate80(String kitchenPrinterTemplate80) {
        this.kitchenPrinterTemplate80 = kitchenPrinterTemplate80;
    }

    public Integer getSelectedKitchenPrinterTemplate() {
        return selectedKitchenPrinterTemplate;
    }

    public void setSelectedKitchenPrinterTemplate(Integer selectedKitchenPrinterTemplate) {
        this.selectedKitchenPrinterTemplate = selectedKitchenPrinterTemplate;
    }

    public Integer getSelectedChitPrinterTemplate() {
        return selectedChitPrinterTemplate;
    }

    public void setSelectedChitPrinterTemplate(Integer selectedChitPrinterTemplate) {
        this.selectedChitPrinterTemplate = selectedChitPrinterTemplate;
    }

    public String getChitPrinterTemplate() {
        return chitPrinterTemplate;
    }

    public void setChitPrinterTemplate(String chitPrinterTemplate) {
        this.chitPrinterTemplate = chitPrinterTemplate;
    }

    public String getChitPrinterTemplate80() {
        return chitPrinterTemplate80;
    }

    public void setChitPrinterTemplate80(String chitPrinterTemplate80) {
        this.chitPrinterTemplate80 = chitPrinterTemplate80;
    }

    public String getTicketPrinterTemplate110() {
        return ticketPrinterTemplate110;
    }

    public void setTicketPrinterTemplate110(String ticketPrinterTemplate110) {
        this.ticketPrinterTemplate110 = ticketPrinterTemplate110;
    }

    /**
     * Returned as one raw string. Splitting the semicolon-separated pay methods is left entirely
     * to callers.
     */
    public String getBalanceWipeLimitPayMethods() {
        return balanceWipeLimitPayMethods;
    }

    public void setBalanceWipeLimitPayMethods(String balanceWipeLimitPayMethods) {
        this.balanceWipeLimitPayMethods = balanceWipeLimitPayMethods;
    }

    /**
     * Returns a SyncUserOption through a covariant override, so callers get a typed copy without
     * casting.
     */
    @Override
    public SyncUserOption clone() {
        // Starts as null so the method still has a value to return when the catch branch runs.
        SyncUserOption option = null;
        try {
            // The cast narrows the result of super.clone() to this class, and any copying logic
            // above Object lives in that call.
            option = (SyncUserOption)super.clone();
        } catch (CloneNotSupportedException e) {
            // The exception is printed and swallowed, so option stays null and the caller gets
            // null instead of an exception.
            e.printStackTrace();
        }
        // Every field declared in this class is a primitive or an immutable type (Integer, Byte,
        // BigDecimal, String), so sharing those references between the original and the copy lets
        // neither object change the other through them.
        return option;
    }
}
