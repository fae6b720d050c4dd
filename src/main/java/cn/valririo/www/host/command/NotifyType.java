/*
 * Three notification kinds, each with a numeric code from getNotifyType(): 1, 2 and 3 in
 * declaration order.
 */
package cn.valririo.www.host.command;

public enum NotifyType {

    NOTIFY_INIT_SCENE(1),
    NOTIFY_SYNC(2),
    NOTIFY_ACTION(3);

    int notifyType;

    NotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getNotifyType(){
        return notifyType;
    }
}
