/*
 * Event holding one int type that is fixed at construction, with TYPE_BACK_TO_APP (0) and
 * TYPE_LEAVE_APP (1) as the values the class defines for it.
 */
package cn.valririo.www.otto;

public class ActivityLifeEvent {
    public static final int TYPE_BACK_TO_APP = 0;
    public static final int TYPE_LEAVE_APP = 1;
    private int type;

    public ActivityLifeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
