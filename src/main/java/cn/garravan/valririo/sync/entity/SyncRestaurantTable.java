/*
 * Lombok-generated accessors over boxed, String and BigDecimal fields, all null until set. The
 * timestamps stay unparsed Strings.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * A restaurant table: the columns of table restaurantTable.
 */
@Getter
@Setter
public class SyncRestaurantTable extends Entity {
    private Long uid;
    private Long restaurantAreaUid;
    private String number;
    private String name;
    private Integer enable;
    private String createdDatetime;
    private String updatedDatetime;
    private Integer tableOrder;
    private BigDecimal seatingFee;
}
