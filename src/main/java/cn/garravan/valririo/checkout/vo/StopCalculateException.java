package cn.garravan.valririo.checkout.vo;

/**
 * 计算被中止（DiscountContext.stopCalculate）
 */
public class StopCalculateException extends RuntimeException {


}
