/*
 * Declares a serializable type with no fields or methods, so an instance carries nothing but its
 * class identity.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The customer's current member promotion info kept on a hang receipt; no field of it is read here.
 */
public class CustomerPromotionInfo implements Serializable {
    private static final long serialVersionUID = 682297344529721675L;

}
