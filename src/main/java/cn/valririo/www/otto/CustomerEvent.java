/*
 * Carries a single int type with plain accessors; it reads 0 until setType is called.
 */
package cn.valririo.www.otto;

/**
 * type 13: the logged-in member was reloaded from the server.
 */
public class CustomerEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
