/*
 * Pairs a delivery type id with a name and an int nameResId, with identity defined by id alone.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTicketDeliveryType implements Serializable {
    private static final long serialVersionUID = 752442969587203695L;

    private long id;
    private String name;
    private int nameResId;

    /**
     * The only constructor, so every instance is built with all three values supplied.
     */
    public SdkTicketDeliveryType(long id, String name, int nameResId) {
        this.id = id;
        this.name = name;
        this.nameResId = nameResId;
    }

    public long getId() {
        return id;
    }

    /**
     * hashCode follows id, so changing it on an instance already held in a HashSet or used as a
     * HashMap key leaves it filed under the old hash.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNameResId() {
        return nameResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    /**
     * Delivery types are equal when their ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null and accepts subclasses.
        if (!(o instanceof SdkTicketDeliveryType)) {
            return false;
        }
        // name and nameResId are ignored: (3, "A", 10) equals (3, "B", 20).
        return id == ((SdkTicketDeliveryType) o).id;
    }

    @Override
    public int hashCode() {
        // Derived from the same id that equals compares, so equal types always hash alike.
        return Long.hashCode(id);
    }
}
