/*
 * A plain serializable carrier for one status change applied to many items. dishIds is held by
 * reference and reads null until set, orderUid reads 0 and dishesStatus reads null until set, and
 * nothing here checks that the ids belong to that order.
 */
package cn.valririo.www.hostclient.order.request;

import cn.valririo.www.order.DishProductionStatus;

import java.io.Serializable;
import java.util.List;

/**
 * 修改菜品状态请求: the items (uids) of one pending order and their new production status.
 */
public class ModifyDishesStatusRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private long orderUid;
    private List<Long> dishIds;
    private DishProductionStatus dishesStatus;

    public long getOrderUid() {
        return orderUid;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public List<Long> getDishIds() {
        return dishIds;
    }

    public void setDishIds(List<Long> dishIds) {
        this.dishIds = dishIds;
    }

    public DishProductionStatus getDishesStatus() {
        return dishesStatus;
    }

    public void setDishesStatus(DishProductionStatus dishesStatus) {
        this.dishesStatus = dishesStatus;
    }
}
