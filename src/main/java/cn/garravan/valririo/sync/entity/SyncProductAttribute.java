/*
 * Lombok-generated accessors over boxed and String fields, so each value reads null until set.
 */
package cn.garravan.valririo.sync.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * A product attribute: the columns of table productAttr.
 */
@Getter
@Setter
public class SyncProductAttribute extends Entity {
    private Long uid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    private Long packageUid;
    private Integer isDefault;
    private Integer sortValue;
}
