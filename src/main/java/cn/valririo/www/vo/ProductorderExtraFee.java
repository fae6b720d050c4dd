/*
 * Field-less serializable type whose fixed serialVersionUID is its only member.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Kept as a JSON list element on a takeout order; no field of it is read here.
 */
public class ProductorderExtraFee implements Serializable {
    private static final long serialVersionUID = 6467469162288288876L;

}
