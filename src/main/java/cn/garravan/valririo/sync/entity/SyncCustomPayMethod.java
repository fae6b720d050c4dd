/*
 * Lombok generates the accessors. Every field is boxed or a reference, so any unset column reads
 * null rather than 0.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * A custom pay method: the columns of table custompaymethod.
 */
@Getter
@Setter
public class SyncCustomPayMethod extends Entity {
    private Integer userId;
    private Long uid;
    private Integer code;
    private String name;
    private Integer enable;
    private String datetime;
    private Integer useForRecharge;
    private BigDecimal surcharge;
    private Integer orderNum;
    private Integer isOem;
}
