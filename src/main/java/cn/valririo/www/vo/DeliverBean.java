/*
 * Pairs a delivery name with an int type id, set by the constructor and changeable afterwards
 * through the setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A delivery type offered for web orders: its display name and type id.
 */
public class DeliverBean implements Serializable {
    private static final long serialVersionUID = 5197027005010920385L;

    private String name;
    private int typeId;

    /**
     * This is the only constructor and it takes both values, so there is no no-argument way to
     * build one.
     */
    public DeliverBean(String name, int typeId) {
        this.name = name;
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
