/*
 * Stores a productAttributeUid paired with a productUid, plus suggest, through Lombok accessors.
 * All three start null.
 */
package cn.garravan.valririo.sync.entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Link of a product attribute to a product: the columns of table productAttr_mapping.
 */
@Getter
@Setter
public class SyncProductAttributeMapping extends Entity {
    private Long productAttributeUid;
    private Long productUid;
    private Integer suggest;
}
