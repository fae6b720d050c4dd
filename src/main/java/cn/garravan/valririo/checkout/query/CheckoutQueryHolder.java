/*
 * Static slot holding one process-wide CheckoutQuery; getInstance returns null until setInstance
 * has been called.
 */
package cn.garravan.valririo.checkout.query;

public class CheckoutQueryHolder {
    private static CheckoutQuery instance;

    public static CheckoutQuery getInstance() {
        return instance;
    }

    public static void setInstance(CheckoutQuery instance) {
        CheckoutQueryHolder.instance = instance;
    }
}
