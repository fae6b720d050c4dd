/*
 * Field-less serializable type used as the element of the refund log list in
 * QueryProductOrderRefundResult.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Kept as a JSON list element on a takeout order; no field of it is read here.
 */
public class ProductOrderPayInfoRefundLog implements Serializable {
    private static final long serialVersionUID = 3775782707560572940L;

}
