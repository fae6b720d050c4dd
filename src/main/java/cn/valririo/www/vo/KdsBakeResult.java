/*
 * Declares a serializable type with no fields, so an instance holds no state.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The KDS bake state carried with a cart line; no field of it is read here.
 */
public class KdsBakeResult implements Serializable {
    private static final long serialVersionUID = 6200241183304392154L;

}
