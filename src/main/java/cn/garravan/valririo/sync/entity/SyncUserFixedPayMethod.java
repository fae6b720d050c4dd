/*
 * Holds one fixed pay method of a user, with accessors generated by Lombok. The flags
 * showInClient, useForRecharge and enable are nullable Integers rather than booleans, and
 * surcharge is an exact BigDecimal.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * A fixed pay method of the user: the columns of table userFixedPayMethod.
 */
@Getter
@Setter
public class SyncUserFixedPayMethod extends Entity {
    private Integer userId;
    private Long uid;
    private Integer code;
    private String name;
    private Integer showInClient;
    private Integer useForRecharge;
    private BigDecimal surcharge;
    private Integer orderNum;
    private Integer enable;
    private String datetime;
}
