/*
 * Lombok-generated accessors over five boxed or String fields, so every value starts null.
 */
package cn.garravan.valririo.sync.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Pay method on/off switch: the columns of table paymentswitch.
 */
@Getter
@Setter
public class SyncPayMethodSwitch extends Entity {
    private String payMethod;
    private Integer payMethodCode;
    private Integer enable;
    private String showName;
    private String payChannel;
}
