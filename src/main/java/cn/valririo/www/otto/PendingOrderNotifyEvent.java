/*
 * Event that carries only one ExtensionEnvelope, which stays null until setNotifyInformation is
 * called.
 */
package cn.valririo.www.otto;

import cn.valririo.www.host.response.ExtensionEnvelope;

/**
 * 待处理订单的通知事件
 */
public class PendingOrderNotifyEvent {
    private ExtensionEnvelope notifyInformation;

    public ExtensionEnvelope getNotifyInformation() {
        return notifyInformation;
    }

    public void setNotifyInformation(ExtensionEnvelope notifyInformation) {
        this.notifyInformation = notifyInformation;
    }
}
