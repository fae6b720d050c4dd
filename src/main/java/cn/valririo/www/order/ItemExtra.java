/*
 * Serializable type with no fields; OrderItem holds one as its extra value.
 */
package cn.valririo.www.order;

import java.io.Serializable;

public class ItemExtra implements Serializable {
    private static final long serialVersionUID = -4296999750200149952L;
}
