/*
 * Static switches that each read one per-user configuration value through the CheckoutQueryHolder
 * singleton, keyed by user uid and a fixed numeric key, and turn it into a boolean or a rounding
 * type. Nothing is cached, so every call queries again. The result for an absent value differs by
 * method: most return true only for the exact string "1". comboShallAutoMatch is true unless the
 * value is "0", and serviceFeeBaseOnDiscountResult and cashBackSuperPromotion are true unless the
 * value is "1".
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;

/**
 * @description: 分层开关
 */
public class DiscountSwitch {

    public static boolean shoppingCardUnsuperPromotion(Integer userUid){
        return "1".equals(CheckoutQueryHolder.getInstance().getConfigValue(userUid,1002));
    }


    public static boolean rewardCouponWhenCouponApplied(Integer userUid){
        return "1".equals(CheckoutQueryHolder.getInstance().getConfigValue(userUid,166));
    }


    public static boolean comboShallAutoMatch(Integer userUid){
        String autoMatch = CheckoutQueryHolder.getInstance().getConfigValue(userUid,181);
        return !"0".equals(autoMatch);
    }

    public static boolean usePassProductNeedGaingPoint(Integer userUid){
        return "1".equals(CheckoutQueryHolder.getInstance().getConfigValue(userUid,603));
    }

    public static boolean serviceFeeLevyTax(Integer userUid){
        return "1".equals(CheckoutQueryHolder.getInstance().getConfigValue(userUid,132));
    }

    public static boolean serviceFeeBaseOnDiscountResult(Integer userUid){
        return !"1".equals(CheckoutQueryHolder.getInstance().getConfigValue(userUid,151));
    }

    public static boolean diffCashBackSuper(Integer userUid){
        return "1".equals(CheckoutQueryHolder.getInstance().getConfigValue(userUid,564));
    }
    public static boolean cashBackSuperPromotion(Integer userUid){
        return !"1".equals(CheckoutQueryHolder.getInstance().getConfigValue(userUid,806));
    }
    public static boolean comboSuperProductDiscount(Integer userUid){
        return "1".equals(CheckoutQueryHolder.getInstance().getConfigValue(userUid,604));
    }
    public static boolean manualSuperCashBackDiscount(Integer userUid){
        return "1".equals(CheckoutQueryHolder.getInstance().getConfigValue(userUid, 606));
    }

    public static boolean redemptionSuperPromotion(Integer userUid){
        return "1".equals(CheckoutQueryHolder.getInstance().getConfigValue(userUid, 100010));
    }

    public static boolean openSuperPromotion(Integer userUid){
        return "1".equals(CheckoutQueryHolder.getInstance().getConfigValue(userUid, 1088));
    }

    /**
     * Only "1" selects WIPE_ZERO_LI; null or any other value falls back to ROUNDING_FEN.
     */
    public static RoundingType getMoneyRoundingType(Integer userUid){
        String roundingType = CheckoutQueryHolder.getInstance().getConfigValue(userUid,1095);
        if("1".equals(roundingType)){
            //抹零
            return RoundingType.WIPE_ZERO_LI;
        }
        else{
            return RoundingType.ROUNDING_FEN;
        }
    }


    /**
     * Logging is on for every customer when the value is "1", or for one customer when the value
     * is that customer's uid as text: with the value "42", only customerUid 42 logs. The
     * customerUid>0 check keeps a zero or negative uid from matching a stored "0" or negative
     * value.
     */
    public static boolean isLog(Integer userUid,long customerUid){
        String switchValue = CheckoutQueryHolder.getInstance().getConfigValue(userUid,-101);
        return "1".equals(switchValue)||(customerUid>0&&String.valueOf(customerUid).equals(switchValue));
    }
}
