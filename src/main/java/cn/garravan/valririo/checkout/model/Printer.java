package cn.garravan.valririo.checkout.model;

/**
 * A printer configured for the shop.
 */
public class Printer {
}
