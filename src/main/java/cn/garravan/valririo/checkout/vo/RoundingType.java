/*
 * The ways the checkout can round a money amount or wipe its trailing digits, including NONE.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 金额取整方式
 */
public enum RoundingType {
    NONE,
    ROUNDING_FEN,
    ROUNDING_JIAO,
    ROUNDING_YUAN,
    WIPE_ZERO_LI,
    WIPE_ZERO_FEN,
    WIPE_ZERO_JIAO,
    MEDIAN,
    MEDIAN_DOWN,
    MEDIAN_UP,
    THREE_HALF_DOWN
}
