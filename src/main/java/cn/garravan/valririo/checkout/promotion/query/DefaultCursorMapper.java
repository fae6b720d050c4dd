/*
 * Concrete subclass adding nothing, so CursorMapper's getters can be used directly.
 */
package cn.garravan.valririo.checkout.promotion.query;

public class DefaultCursorMapper extends CursorMapper{

    public DefaultCursorMapper(){
        super();
    }

}
