/*
 * Lombok-generated accessors over four fields, each null until set.
 */
package cn.garravan.valririo.sync.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * A restaurant area: the columns of table restaurantArea.
 */
@Getter
@Setter
public class SyncRestaurantArea extends Entity {
    private Long uid;
    private String name;
    private Integer userId;
    private Integer areaType;
}
