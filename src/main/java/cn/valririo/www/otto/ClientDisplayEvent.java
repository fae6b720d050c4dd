package cn.valririo.www.otto;

/**
 * An update for the customer display, sent there as JSON; type picks what changed.
 */
public class ClientDisplayEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
