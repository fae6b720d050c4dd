/*
 * How items of a result are combined: merged or split.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 计算结果的单品合并/拆分方式
 */
public enum BasketItemDiscountMergeType {
    MERGE,
    SPLIT
}
