/*
 * Holds a privilege card's uid and its CustomerPrivilegeCardItem entries. The list starts empty,
 * and setItems stores the given reference rather than a copy.
 */
package cn.garravan.valririo.checkout.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员特权卡
 */
public class CustomerPrivilegeCard implements Serializable {
    private long uid;
    private List<CustomerPrivilegeCardItem> items = new ArrayList<>();

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public List<CustomerPrivilegeCardItem> getItems() {
        return items;
    }

    public void setItems(List<CustomerPrivilegeCardItem> items) {
        this.items = items;
    }

}
