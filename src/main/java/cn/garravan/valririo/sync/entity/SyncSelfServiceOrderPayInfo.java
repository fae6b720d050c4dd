/*
 * Lombok-generated accessors over boxed, String and BigDecimal fields, all null until set. The
 * datetime stays an unparsed String.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * Payment info of a self-service order: the columns of table selfServiceOrderPayInfo.
 */
@Getter
@Setter
public class SyncSelfServiceOrderPayInfo extends Entity {
    private Integer userId;
    private Long productOrderId;
    private String orderNo;
    private String datetime;
    private Integer payMethodCode;
    private String payMethodName;
    private BigDecimal payAmount;
    private String extendOrderNo;
    private Integer state;
}
