/*
 * Two primitive ints with plain accessors. Both are 0 until set, so a freshly built event reads as
 * type 0, status 0.
 */
package cn.valririo.www.otto;

/**
 * A background service finished starting: type 0 the services, 3 the database update (status 0 = restart needed).
 */
public class InitEvent {
    private int type;
    private int status;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
