/*
 * Mutable record that places one store at a sort position within a delivery route, with Lombok
 * accessors.
 */
package cn.garravan.valririo.sync.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SyncDeliveryRouteItem extends Entity{
    private Integer id;
    private int deliveryRouteUserId;
    private long deliveryRouteUid;
    private int storeId;
    private int sortNumber;
}
