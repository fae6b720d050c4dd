/*
 * Lombok @Getter and @Setter generate a getter and setter for each field. The boxed fields read
 * null when unset, and both datetimes stay strings.
 */
package cn.garravan.valririo.sync.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * A product category: the columns of table category.
 */
@Getter
@Setter
public class SyncCategory extends Entity {
    private Integer userId;
    private long uid;
    private Long parentUid;
    private Long categoryImageId;
    private String name;
    private Integer enable;
    private Integer categoryOrder;
    private String createdDatetime;
    private String updatedDatetime;
}
