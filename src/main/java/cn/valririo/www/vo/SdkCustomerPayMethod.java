/*
 * Models one payment method as a serializable value object holding a numeric code, names, an
 * enable state, a surcharge and display settings, together with a large table of code and name
 * constants. The predicate methods classify a method in one of two ways: by matching code against
 * fixed sets of these constants, or by testing the name's prefix or suffix and the payChannel.
 * isOnlinePay combines several of these predicates. Equality and hashing depend only on code. Most
 * predicates unbox code, so code must be set before they are called. Static factories supply a
 * shared placeholder and a fresh subsidy method.
 */
package cn.valririo.www.vo;

import android.text.TextUtils;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.TextUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

public class SdkCustomerPayMethod implements Serializable {

    /**
     * Numeric codes stored in the code field and matched by the predicate methods below. Both
     * positive and negative values are used, so a predicate must list each exact value it accepts,
     * and ranges cannot be used.
     */
    public static final int CODE_NULL = 0;
    public static final int CODE_CASH = 1;
    public static final int CODE_CUSTOMER = 2;
    public static final int CODE_UNION = 3;
    public static final int CODE_PASS_PRODUCT = 4;
    /*
     * 积分兑换商品
     */
    public static final int CODE_POINT_EX_PRODUCT = 9;
    public static final int CODE_POINT_EX_MONEY = 10;
    /*
     * 支付宝
     */
    public static final int CODE_ALIPAY = 11;
    /*
     * 京东钱包
     */
    public static final int CODE_JDPAY = 12;
    /*
     * 微信
     */
    public static final int CODE_WXPAY = 13;
    public static final int CODE_SHOPPING_CARD = 19;
    public static final int CODE_KOOLPOS = 20;
    public static final int CODE_ALLINPAY = 23;
    /*
     * 小程序
     */
    public static final int CODE_MINI_APP = 34;
    public static final int CODE_BAIDU = 41;
    public static final int CODE_WANGPOS_BANK = 42;
    public static final int CODE_WANGPOS_ALIPAY = 43;
    public static final int CODE_WANGPOS_WX = 44;
    public static final int CODE_PREPAID_CARD = 48;
    /**
     * 支付宝刷脸
     */
    public static final int CODE_ALIPAY_BRUSH_FACE = -1100;

    /**
     * 微信刷脸
     */
    public static final int CODE_WX_BRUSH_FACE = -1041;

    /**
     * 支付宝刷脸
     */
    public static final int CODE_HZF_ALIPAY_BRUSH_FACE = -305;

    /**
     * 支付宝刷脸
     */
    public static final int CODE_MSF_ALIPAY_BRUSH_FACE = -325;

    /**
     * 支付宝刷脸
     */
    public static final int CODE_KX_ALIPAY_BRUSH_FACE = -326;

    /**
     * 支付宝刷脸
     */
    public static final int CODE_JD_ALIPAY_BRUSH_FACE = -1009;

    /**
     * 扫码/刷脸
     */
    public static final int CODE_ABCP = 99;
    public static final int CODE_ALIPAY_SCAN = 15;
    public static final int CODE_WXPAY_SCAN = 14;
    public static final int CODE_JDPAY_SCAN = 16;
    /**
     * Name constants in this group are full names or name parts compared against the name field.
     * The predicates in this class test only the prefix and suffix constants declared further
     * down.
     */
    public static final String NAME_ALIPAY_SCAN = "clientScanAliPay";
    public static final String NAME_JDPAY_SCAN = "clientScanJdPay";
    public static final String NAME_POS_SCAN_JD = "posScanJdPay";
    public static final String NAME_WXPAY_SCAN = "clientScanWxPay";
    public static final String NAME_ALIPAY_CN = "支付宝";
    public static final String NAME_JDPAY_CN = "京东钱包";
    public static final String NAME_WXPAY_CN = "微信";
    public static final String NAME_ALIPAY_BRUSH_FACE = "支付宝刷脸";
    public static final String NAME_WEIXIN_BRUSH_FACE = "微信刷脸";
    public static final String NAME_ALIPAY = "alipayInStore";
    public static final String NAME_JDPAY = "jdpayInStore";
    public static final String NAME_WXPAY = "wxpayInStore";
    public static final String NAME_ABCP = "扫码/刷脸";
    public static final String NAME_ICBC = "工行智慧收银";
    /**
     * 微信刷脸
     */
    public static final String NAME_WXPAY_FACEPAY = "wxpay.facepay";
    public static final int CODE_ESHOP_CASH = 6;
    public static final int CODE_ESHOP_CUSTOMER = 7;
    public static final int CODE_ESHOP_ALIPAY = 8;
    public static final int CODE_ESHOP_WEIXIN = 17;
    public static final int CODE_LANDFONE = -2000;
    public static final String NAME_LANDFONE = "神思朗方刷卡机";
    public static final int CODE_SYNJONES = -2001;
    public static final String NAME_SYNJONES = "新中新刷卡机";
    public static final int CODE_VALRIRIO = -2002;
    public static final String NAME_VALRIRIO = "银豹协议刷卡机";
    public static final int CODE_SUBSIDY = -2003;
    public static final String NAME_SUBSIDY = "补贴";
    public static final int CODE_ECARD = -2004;
    public static final String NAME_ECARD = "新开普A711刷卡机";
    public static final int CODE_CEB_CARD = -2005;
    public static final String NAME_CEB_CARD = "银联刷卡收银台";
    public static final int CODE_CEB_FACE = -2006;
    public static final String NAME_CEB_FACE = "刷脸收银台";
    public static final int CODE_CHINA_UMS_FACE = -2007;
    public static final int CODE_SK_CARD = -2008;
    public static final String NAME_SK_CARD = "SK园区卡";
    public static final int CODE_ZHENG_YUAN = -1151;
    public static final String NAME_ZHENG_YUAN = "正元刷卡机";
    public static final int CODE_JL_SCAN_PAY = -1270;
    public static final String NAME_DATA_LOOK = "迪科远望刷卡机";
    public static final int CODE_DATA_LOOK = -1111;
    public static final int CODE_DATA_YIWO = -1121;
    public static final int CODE_JIDONG_WX_BRUSH_FACE = -1197;
    public static final int CODE_COMBINE_SCAN = -1200;
    public static final String NAME_COMBINE_SCAN = "pospalopenpay_abc.聚合主扫.clientscanpos";
    public static final int CODE_WORLD_PAY = -256;
    public static final int CODE_JIAN_DA = -1362;
    public static final String NAME_DAI_JIN_QUAN = "代金券";
    public static final int CODE_DAI_JIN_QUAN = -201;
    public static final int CODE_LANDI_CONSUME = -114;

    public static final int CODE_LANDI_SCAN_CONSUME = -115;

    public static final int CODE_LANDI_SCAN_CSB_CONSUME_ALIPAY = -117;

    public static final int CODE_LANDI_SCAN_CSB_CONSUME_UNIONPAY = -118;

    public static final int CODE_LANDI_SCAN_CSB_CONSUME_WECHAT = -116;

    public static final int CODE_REFUND = -119;

    public static final int CODE_CHINA_UMS_CARD = -1272;

    public static final int CODE_CHINA_UMS_PRE_CARD = -85;

    public static final int CODE_JL_CARD_PAY = -1271;
    public static final int CODE_HANGING = -600;
    public static final int CODE_TRADING_AREA = -1600;
    public static final int CODE_UNION_CARD = -240;
    public static final int CODE_UNION_BARCODE_LOCAL = -30003;
    public static final int CODE_UNION_BARCODE = -239;
    public static final int CODE_UNION_WX = -238;
    public static final int CODE_UNION_ALI = -237;
    /*
     * 券支付
     */
    public static final int CODE_COUPON = -5000;
    public static final int CODE_COUPON_MEITUAN = -5001;
    public static final int CODE_COUPON_COCO = -5002;
    public static final int CODE_COUPON_MEITUAN_COCO = -5003;
    public static final int CODE_FUIOU_LOCAL = -30002;
    public static final int CODE_FUIOU_BANK = -80;
    public static final int CODE_FUIOU_ALI = -202;
    public static final int CODE_FUIOU_WX = -203;
    public static final int CODE_FUIOU_UNION = -204;
    public static final int CODE_FUIOU_BESTPAY = -219;
    public static final int CODE_SXF_SCAN = -10002;
    public static final int CODE_LKL_BSC = -10003;
    public static final int CODE_WX_ALIPAY = -10004;
    public static final String WXPAY_POS_SCAN_CLIENT = "微信.posscanclient";
    public static final String ALIPAY_POS_SCAN_CLIENT = "支付宝.posscanclient";
    public static final String UNION_POS_SCAN_CLIENT = "银联支付.posscanclient";
    public static final String UNION_SCAN_POS_SCAN_CLIENT = "银联扫码.posscanclient";
    public static final int CODE_ZIYING_PLATFORM = -1048;
    public static final String NAME_LIANTUONEW = "pospalopenpay_liantuonew.小精灵微信.posscanclient";
    public static final int CODE_KOUBEI = -193;
    public static final int CODE_CLIENT_CAN_POS_WEIXIN = 80;
    public static final int CODE_CLIENT_CAN_POS_ALIPAY = 81;
    public static final int CODE_CLIENT_CAN_POS_YINGLIANG = 84;
    public static final int CODE_POS_CAN_CLIENT_WEIXIN = 78;
    public static final int CODE_POS_CAN_CLIENT_ALIPAY = 79;
    public static final int CODE_LIANGPIN_CUSTOMER = 179;
    /**
     * 余额
     */
    public static final String CUSTOMER_BALANCE_PAY = "储值卡";
    public final static String NAME_AFTER_PAY = "AfterPay";
    public static final int CODE_LKL_SCAN = -110;
    public static final int CODE_LKL_CARD = -111;
    public static final int CODE_NEWLAND = -1071;
    public static final int CODE_BESTPAY = -1051;
    public static final int CODE_ELEBE = -1014;
    public static final int CODE_IBOX_WX = -50;
    public static final int CODE_IBOX_ALI = -51;
    public static final int CODE_SUNMI_SCAN = -177;
    public static final int CODE_SUNMI_CARD = -178;
    public static final int CODE_SUNMI_FACE = -309;
    public static final int CODE_SUNMI_PREPAID_CARD = -1277;
    public static final int CODE_ABC_JIAXING_WXPAY = -1099;
    public static final int CODE_ABC_JIAXING_ALIPAY = -1097;
    public static final int CODE_ABC_JIAXING_UNIONPAY = -1101;
    public static final int CODE_ABC_JIAXING = -11111111;
    public static final int CODE_ALLINPAY_WX = 51;
    public static final int CODE_ALLINPAY_ALI = 50;
    public static final int CODE_ALLINPAY_BD = 52;
    public static final int CODE_ALLINPAY_ALP = 53;
    /**
     * Initial value of orderNum for every new instance, including the ones built by NULL() and
     * getSubsidyPayMethod().
     */
    public static final int DEFAULT_ORDER_NUMBER = 100;

    /**
     * Values for the enable field. A freshly constructed instance has enable 0, which is
     * ENABLE_DIS, until a setter changes it. getSubsidyPayMethod sets 1, which is ENABLE_EN.
     */
    public static final int ENABLE_DIS = 0;
    public static final int ENABLE_EN = 1;
    public static final int ENABLE_DEL = 2;
    public static final int ENABLE_HIDE = 3;
    public static final int ENABLE_NOT_PAY = 4;
    public static final int ENABLE_CONFIG_HIDE = 5;

    /**
     * Names of the form "pospalopenpay..." are treated as generic open-pay methods. For example,
     * NAME_COMBINE_SCAN starts with this prefix and ends with SUFFIX_VALRIRIO_CLIENT_SCAN_POS, so
     * both isGeneralOpenPay and isClientScanPos hold for it.
     */
    public final static String PREFIX_VALRIRIO_OPENPAY = "pospalopenpay";
    /**
     * Suffixes are matched with endsWith against the name field, so they only count at the very
     * end of the name and are case-sensitive.
     */
    public final static String SUFFIX_VALRIRIO_MINIAPP = "miniapp";
    public static final String SUFFIX_VALRIRIO_POS_SCAN_CLIENT = "posscanclient";
    public static final String SUFFIX_VALRIRIO_CLIENT_SCAN_POS = "clientscanpos";
    private static final long serialVersionUID = 5061645778121981750L;
    /**
     * Lazily created by NULL() on first use and then shared by every later caller.
     */
    private static SdkCustomerPayMethod NULL_PAY_METHOD;
    /**
     * 虚拟支付方式
     * 内部聚合支付方式
     */
    public static final int CODE_INNER_COMBINE_ALIPAY_WXPAY = -999999999;
    /**
     * 虚拟支付方式
     * 内部空
     */
    public static final int CODE_INNER_NULL = -999999998;
    public static final int CODE_ICBC_FACE = -1163;
    public static final int CODE_ICBC_CARD = -313;
    public static final int CODE_ICBC_BARCODE = -312;
    public static final int CODE_LUSHANGTONG = -1199;
    public static final int CODE_XGD = -1307;
    /**
     * 厦门市民卡
     */
    public static final int CODE_XMSMK = -327;
    public static final String NAME_XMSMK = "厦门市民卡";
    public static final int CODE_LZUELF = -1171;
    public static final int CODE_LZUELF_CARD = -1169;
    /**
     * 兰大小精灵扫码
     */
    public static final String NAME_LZUELF = "兰大小精灵扫码";
    /**
     * 兰大小精灵
     */
    public static final String NAME_LZUELF_CARD = "兰大小精灵刷卡";
    public static final int CODE_TYRO = -205;
    public static final int CODE_WEEBOPAY = -1186;
    public static final int CODE_TAIFUNG = -1185;
    public static final int CODE_NET_ORDER = -20000;
    public static final int CODE_TAKEOUT_ORDER = -20001;
    public static final int CODE_HUIFU_BANK = -190;
    public static final int CODE_HUIFU_SCAN_WXPAY = -191;//汇付微信
    public static final int CODE_HUIFU_SCAN_ALIPAY = -192;//汇付支付宝
    public static final int CODE_HUIFU_SCAN_UNION = -189;//汇付银联
    public static final int CODE_HUIFU_LOCAL = -30001;
    public static final int CODE_PLATFORM_BALANCE_PAY = 96;//余额支付
    public static final int CODE_ELEME = 40;
    public static final int CODE_MEITUAN = 39;
    /**
     * 预售
     **/
    public static final int CODE_YU_SHOU = 64;
    public static final int CODE_OCBC_SALE = -10005;
    public static final int CODE_OCBC_SCAN = -10006;
    public static final int CODE_OCBC_VISA = -147;
    public static final int CODE_OCBC_MASTERCARD = -148;
    public static final int CODE_OCBC_AMERICAN_EXPERSS = -149;
    public static final int CODE_OCBC_JCB = -150;
    public static final int CODE_OCBC_DINERS = -151;
    public static final int CODE_OCBC_UNIONPAY = -152;

    public static final int CODE_LKL_BSC_PAY = -167;
    public static final int CODE_LKL_CSB_PAY = -166;

    public static final int CODE_ALLINPAY_BANK = 49;
    public static final int CODE_ALLINPAY_SCAN = -10007;
    public static final int CODE_OCBC_NETS_FLASHPAY = 58;
    public static final int CODE_OCBC_EZ_LINK = -153;
    public static final int CODE_PREPAY = 54;

    public static final int CODE_UMP_WX = 55;
    public static final int CODE_UMP_SCAN = -10001;
    public static final int CODE_UMP_ALI = 56;
    public static final int CODE_UMP_BANK = 57;
    public static final int CODE_UMP_YL_SCAN = 59;

    public static final int CODE_SXF_WX = 60;
    public static final int CODE_SXF_ALI = 61;
    public static final int CODE_SXF_BANK = 62;
    public static final int CODE_SXF_BANK_SCAN = 63;

    public static final int CODE_LKL_BANK = -104;
    public static final int CODE_LKL_ALI = -105;
    public static final int CODE_LKL_UNION = -107;
    public static final int CODE_LKL_WX = -106;


    public static final int RECHARGE_CHANNEL_CODE_PAD = 2;
    public static final int RECHARGE_CHANNEL_CODE_PHONE = 3;


    public static final int CODE_MINSHENG_BANK = 45;
    public static final int CODE_MINSHENG_ALIPAY = 46;
    public static final int CODE_MINSHENG_WX = 47;

    public final static String SUFFIX_FACE_PAY = "facepay";

    public final static String PAY_CHANNEL_WXPAY = "Wxpay";
    public final static String PAY_CHANNEL_JDPAY = "Jdpay";
    public final static String PAY_CHANNEL_ALIPAY = "Alipay";
    public final static String PAY_CHANNEL_ANYPAY = "Anypay";

    public static final int CODE_UMS_SCAN = 86;

    private long uid;
    private String name;
    /**
     * Boxed Integer, so it is null on a new instance. equals and hashCode tolerate null, but the
     * code-based predicates unbox it and throw NullPointerException when it is null.
     */
    private Integer code;
    private int enable;
    private String datetime;
    private int displayNameId;
    private String apiName;
    private String payChannel;
    private Integer useForRecharge;
    private BigDecimal surcharge;
    private boolean subScreenCls;
    /**
     * Starts at DEFAULT_ORDER_NUMBER (100) unless a setter overrides it.
     */
    private int orderNum = DEFAULT_ORDER_NUMBER;
    private String showName;
    private int isOem = 0;
    /**
     * Defaults to 1, the same value getSubsidyPayMethod sets explicitly.
     */
    private int showInClient = 1;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getDisplayNameId() {
        return displayNameId;
    }

    public void setDisplayNameId(int displayNameId) {
        this.displayNameId = displayNameId;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public Integer getUseForRecharge() {
        return useForRecharge;
    }

    public void setUseForRecharge(Integer useForRecharge) {
        this.useForRecharge = useForRecharge;
    }

    public BigDecimal getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(BigDecimal surcharge) {
        this.surcharge = surcharge;
    }

    public int getShowInClient() {
        return showInClient;
    }

    public void setShowInClient(int showInClient) {
        this.showInClient = showInClient;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getIsOem() {
        return isOem;
    }

    public void setIsOem(int isOem) {
        this.isOem = isOem;
    }

    public boolean isSubScreenCls() {
        return subScreenCls;
    }

    public void setSubScreenCls(boolean subScreenCls) {
        this.subScreenCls = subScreenCls;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    /**
     * The prefix test is case-sensitive. For example, NAME_LIANTUONEW starts with "pospalopenpay"
     * and ends with "posscanclient", so both this method and isPosScanClient return true for it. A
     * null name yields false rather than throwing.
     */
    public boolean isGeneralOpenPay() {
         return name != null && name.startsWith(PREFIX_VALRIRIO_OPENPAY);
    }

    /**
     * A null name yields false. Only the end of the name is checked, so a name does not need the
     * open-pay prefix to match.
     */
    public boolean isPosScanClient() {
        return name != null && name.endsWith(SUFFIX_VALRIRIO_POS_SCAN_CLIENT);
    }

    /**
     * The literal has the same value as SUFFIX_VALRIRIO_CLIENT_SCAN_POS.
     */
    public boolean isClientScanPos() {
        return name != null && name.endsWith("clientscanpos");
    }

    /**
     * Compares the unboxed code against the four codes 50 to 53. For example, code 51 returns true
     * and code 49 (CODE_ALLINPAY_BANK) returns false.
     */
    public boolean isAllinPayScan() {
        return code == (CODE_ALLINPAY_WX) || code == (CODE_ALLINPAY_ALI) || code == (CODE_ALLINPAY_BD)
                || code == CODE_ALLINPAY_ALP;
    }

    /**
     * CODE_UMP_BANK and CODE_UMP_SCAN are not in this set, so only codes 55, 56 and 59 return
     * true.
     */
    public boolean isUmpPayScan() {
        return code == (CODE_UMP_WX) || code == (CODE_UMP_ALI) || code == CODE_UMP_YL_SCAN;
    }

    /**
     * CODE_SXF_BANK and CODE_SXF_SCAN are not in this set, so only codes 60, 61 and 63 return
     * true.
     */
    public boolean isSxfPayScan() {
        return code == (CODE_SXF_WX) || code == (CODE_SXF_ALI) || code == CODE_SXF_BANK_SCAN;
    }

    /**
     * Accepts -106, -105 and -107. CODE_LKL_BANK (-104) and the other LKL codes return false.
     */
    public boolean isLklPayScan() {
        return code == (CODE_LKL_WX) || code == (CODE_LKL_ALI) || code == CODE_LKL_UNION;
    }

    /**
     * 是否OCBC的收银方式
     */
    public boolean isOCBCSale() {
        // Six of the accepted codes are the negative card-brand values from -147 to -152. The
        // seventh, CODE_OCBC_NETS_FLASHPAY, is the positive value 58. CODE_OCBC_EZ_LINK (-153) is
        // not listed and returns false.
        return code == (CODE_OCBC_VISA) || code == (CODE_OCBC_MASTERCARD) || code == (CODE_OCBC_JCB)
                || code == (CODE_OCBC_DINERS) || code == (CODE_OCBC_AMERICAN_EXPERSS) || code == CODE_OCBC_UNIONPAY
                || code == CODE_OCBC_NETS_FLASHPAY;
    }

    public boolean isOCBCScan() {
        // Matches the plain CODE_ALIPAY (11) and CODE_WXPAY (13). Those same codes also make
        // isOnlinePay and isOldOnlinePay return true.
        return code == CODE_ALIPAY || code == CODE_WXPAY;
    }

    public boolean isHuiFuPayScan(){
        // CODE_HUIFU_BANK (-190) and CODE_HUIFU_LOCAL are excluded, so only the three scan codes
        // -191, -192 and -189 return true.
        return code == (CODE_HUIFU_SCAN_WXPAY) || code == (CODE_HUIFU_SCAN_ALIPAY) || code == CODE_HUIFU_SCAN_UNION;
    }

    public boolean isFuiouScan() {
        // CODE_FUIOU_BANK and CODE_FUIOU_LOCAL are not in this set.
        return code == CODE_FUIOU_WX || code == CODE_FUIOU_ALI
                || code == CODE_FUIOU_UNION || code == CODE_FUIOU_BESTPAY;
    }

    /**
     * 描述：银联扫码
     */
    public boolean isUnionScan() {
        return code == CODE_UNION_BARCODE;
    }

    public boolean isSunmiPay() {
        // Covers the four codes in the SUNMI group. Each comparison unboxes code.
        return code == CODE_SUNMI_SCAN || code == CODE_SUNMI_CARD || code == CODE_SUNMI_FACE ||
                code == CODE_SUNMI_PREPAID_CARD;
    }

    public boolean isAbcJiaxingScan() {
        // The umbrella CODE_ABC_JIAXING value is not in this set; only the three channel-specific
        // codes return true.
        return code == (CODE_ABC_JIAXING_WXPAY) || code == (CODE_ABC_JIAXING_ALIPAY) || code == CODE_ABC_JIAXING_UNIONPAY;
    }

    /**
     * 判断是否附加费用
     *
     * @return 是否收取了附加费
     */
    public boolean hasSurcharge() {
        // The answer comes entirely from DecimalUtils.hasValue applied to surcharge.
        // notSupportCombinePay relies on this result, so any method that has a surcharge is
        // excluded from combined payment.
        if (DecimalUtils.hasValue(surcharge)) {
            return true;
        }
        return false;
    }

    /**
     * 预付卡需要刷卡
     *
     * @return 是否需要刷卡
     */
    public boolean needSwipingCard() {
        // The name is written to the error log on every call, before the check runs.
        AppLog.error("chl","name >>>>>>>>>> " + name);
        // Uses a substring match, so the phrase can appear anywhere in the name. A null name
        // returns false.
        return name != null && name.contains("银联预付卡");
    }


    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing exact classes means an instance of a subclass is never equal to an instance of
        // this class, even when the codes match.
        if (o == null || getClass() != o.getClass())
            return false;
        SdkCustomerPayMethod that = (SdkCustomerPayMethod) o;
        // Only code is compared. Two methods with the same code but different names count as
        // equal, and two methods whose code is null are also equal.
        return Objects.equals(code, that.code);
    }

    @Override
    public int hashCode() {
        // Uses only the code hash, matching equals. For example, code 13 gives 13.
        return code != null ? code.hashCode() : 0;
    }

    /**
     * Direct code matches are tested first, then the name-based and external checks. Because of
     * short-circuit evaluation, a null code throws on the first comparison. For example, code 99
     * matches none of the listed codes, but isAlipayFacePay accepts CODE_ABCP, so the method still
     * counts as online.
     */
    public boolean isOnlinePay() {
        return code == CODE_ALIPAY || code == CODE_WXPAY || code == CODE_ALIPAY_SCAN || code == CODE_ALIPAY_BRUSH_FACE
                || code == CODE_WXPAY_SCAN || code == CODE_JDPAY || code == CODE_JDPAY_SCAN
                || code == CODE_WX_ALIPAY || code == CODE_INNER_COMBINE_ALIPAY_WXPAY
                || isGeneralOpenPay()
                || isAlipayFacePay()
                || isWxFacePay()
                || isExtPay();
    }

    /**
     * Unlike isOnlinePay, this set includes the e-shop codes 8 and 17 and CODE_MINI_APP (34). It
     * leaves out the JD codes and all name-based checks.
     */
    public boolean isOldOnlinePay() {
        return code == CODE_ALIPAY || code == CODE_WXPAY || code == CODE_ALIPAY_SCAN || code == CODE_ALIPAY_BRUSH_FACE
                || code == CODE_WXPAY_SCAN || code == CODE_ESHOP_WEIXIN || code == CODE_ESHOP_ALIPAY || code == CODE_MINI_APP;
    }

    public boolean isCouponPay() {
        // Calling intValue explicitly unboxes in the same way the == comparisons elsewhere do, so
        // a null code throws here too.
        return code.intValue() == CODE_COUPON || code.intValue() == CODE_COUPON_MEITUAN
                || code.intValue() == CODE_COUPON_COCO || code.intValue() == CODE_COUPON_MEITUAN_COCO;
    }

    /**
     * Membership test of the boxed code in the AppStatic.excludedPayCodes collection. isOnlinePay
     * uses it so that the codes listed there also count as online.
     */
    private boolean isExtPay() {
        return AppStatic.excludedPayCodes.contains(code);
    }

    public boolean notSupportCombinePay() {
        // Returns true either for one of the listed codes or, through hasSurcharge, for any method
        // carrying a surcharge, whatever its code.
        return code == CODE_JDPAY || code == CODE_JDPAY_SCAN || code == CODE_ALLINPAY_BANK
                || code == CODE_POS_CAN_CLIENT_ALIPAY || code == CODE_POS_CAN_CLIENT_WEIXIN
                || code == CODE_TRADING_AREA || hasSurcharge();
    }

    @Override
    public String toString() {
        // May return null. Use getDisplayName to get text meant for showing to users.
        return name;
    }

    public SdkCustomerPayMethod deepCopy() {
        // The result is a new instance with the same code, so equals returns true when it is
        // compared with the original.
        SdkCustomerPayMethod result = new SdkCustomerPayMethod();
        result.setCode(this.code);
        result.setApiName(this.apiName);
        result.setDisplayNameId(this.displayNameId);
        result.setEnable(this.enable);
        result.setName(this.name);
        result.setDatetime(this.datetime);
        result.setUid(this.uid);
        result.setUseForRecharge(this.useForRecharge);
        result.setSurcharge(this.surcharge);
        result.setShowInClient(this.showInClient);
        result.setOrderNum(this.orderNum);
        result.setSubScreenCls(this.subScreenCls);
        result.setShowName(this.showName);
        result.setPayChannel(this.payChannel);
        return result;
    }

    public String getDisplayName() {
        // Resolution order is showName, then the string resource at displayNameId, then apiName.
        // For example, with an empty showName and displayNameId 0, apiName is returned. If the
        // resource lookup throws, the stack trace is printed and apiName is still returned.
        if (TextUtils.isEmpty(showName)) {
            if (displayNameId != 0) {
                try {
                    return ManagerApp.getInstance().getString(displayNameId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return apiName;
        }
        return showName;
    }

    /**
     * 是否微信刷脸
     */
    public boolean isWxFacePay() {
        // The code check runs first and unboxes code, so a null code throws before the name test.
        if (code == CODE_WX_BRUSH_FACE) {
            return true;
        }
        // A name-based match needs a name that passes TextUtil.isUsable, ends with "facepay", and
        // has payChannel equal to "Wxpay" ignoring case. For example, "wxpay.facepay" with
        // payChannel "WXPAY" returns true. Calling equalsIgnoreCase on the constant means a null
        // payChannel gives false.
        return  TextUtil.isUsable(name) && name.endsWith(SUFFIX_FACE_PAY) &&  PAY_CHANNEL_WXPAY.equalsIgnoreCase(payChannel);
    }

    /**
     * 是否京东刷脸
     */
    public boolean isJdFacePay() {
        // Only the name and payChannel are checked, so this method never reads code and does not
        // throw when code is null.
        return TextUtil.isUsable(name) && name.endsWith(SUFFIX_FACE_PAY) &&  PAY_CHANNEL_JDPAY.equalsIgnoreCase(payChannel);
    }

    /**
     * 是否支付宝刷脸
     */
    public boolean isAlipayFacePay() {
        // Fixed codes come first, including CODE_ABCP (99), which is accepted here and therefore
        // also makes isOnlinePay true.
        if (code == CODE_ALIPAY_BRUSH_FACE || code == CODE_HZF_ALIPAY_BRUSH_FACE
                || code == CODE_MSF_ALIPAY_BRUSH_FACE || code == CODE_KX_ALIPAY_BRUSH_FACE
                || code == CODE_JD_ALIPAY_BRUSH_FACE || code == CODE_ABCP) {
            return true;
        }
        // Same name rule as isWxFacePay, but payChannel must equal "Alipay" ignoring case.
        return  TextUtil.isUsable(name) && name.endsWith(SUFFIX_FACE_PAY) &&  PAY_CHANNEL_ALIPAY.equalsIgnoreCase(payChannel);
    }

    /**
     * 此刷脸方式名字都是 xxx.facepay
     */
    public boolean isGeneralFacePay() {
        // Ignores payChannel, so it returns true for every method that isWxFacePay, isJdFacePay or
        // isAlipayFacePay matches by name, and also for other channels.
        return  TextUtil.isUsable(name) && name.endsWith(SUFFIX_FACE_PAY);
    }

    public boolean isTradingAreaPay() {
        return code == CODE_TRADING_AREA;
    }

    public static int getRechargeChannelCode(){
        // Reads the AppSettings.isExpandStore static flag on each call: true gives
        // RECHARGE_CHANNEL_CODE_PHONE (3), and false gives RECHARGE_CHANNEL_CODE_PAD (2).
        return AppSettings.isExpandStore ? RECHARGE_CHANNEL_CODE_PHONE : RECHARGE_CHANNEL_CODE_PAD;
    }

    public static SdkCustomerPayMethod NULL() {
        // Created on the first call only, with code CODE_NULL (0) and every other field at its
        // default. Later calls return the same object, so changes a caller makes to it are seen by
        // every other caller.
        if (null == NULL_PAY_METHOD) {
            NULL_PAY_METHOD = new SdkCustomerPayMethod();
            NULL_PAY_METHOD.setCode(CODE_NULL);
        }

        return NULL_PAY_METHOD;
    }

    public static SdkCustomerPayMethod getSubsidyPayMethod() {
        // Builds a new instance on each call, so callers can change it freely. Name and apiName
        // are both NAME_SUBSIDY, and enable 1 equals ENABLE_EN.
        SdkCustomerPayMethod subsidyPayMethod = new SdkCustomerPayMethod();
        subsidyPayMethod.setName(NAME_SUBSIDY);
        subsidyPayMethod.setApiName(NAME_SUBSIDY);
        subsidyPayMethod.setCode(CODE_SUBSIDY);
        subsidyPayMethod.setEnable(1);
        subsidyPayMethod.setShowInClient(1);

        return subsidyPayMethod;
    }
}
