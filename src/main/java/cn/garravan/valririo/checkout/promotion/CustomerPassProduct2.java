package cn.garravan.valririo.checkout.promotion;

/**
 * 从本地库读出的顾客次卡，字段见 CustomerPassProduct
 */
public class CustomerPassProduct2 extends CustomerPassProduct {


}
