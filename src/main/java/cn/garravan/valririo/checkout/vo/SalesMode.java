/*
 * Modes of selling; wholesale is the only one defined.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 销售模式
 */
public enum SalesMode {
    wholesale
}
