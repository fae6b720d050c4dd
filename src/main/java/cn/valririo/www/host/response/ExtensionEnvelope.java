/*
 * Groups a notify type, a host command, an order sync result, a status code and a message into one
 * object. Every field is filled through a setter, and none has a getter in this class.
 */
package cn.valririo.www.host.response;

import cn.valririo.www.host.command.HostCommand;
import cn.valririo.www.host.command.NotifyType;

public class ExtensionEnvelope {
    /**
     * Typed as the enum; its numeric value comes from getNotifyType().
     */
    private NotifyType notifyType;
    private HostCommand hostCommand;
    private OrderSyncResult orderSyncResult;
    private int code;
    private String msg;

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setHostCommand(HostCommand hostCommand) {
        this.hostCommand = hostCommand;
    }

    public void setOrderSyncResult(OrderSyncResult orderSyncResult) {
        this.orderSyncResult = orderSyncResult;
    }
}
