/*
 * Contract for applying one notify message, which NotifyDispatcher calls on its worker thread.
 */
package cn.valririo.www.service.notify;

import cn.valririo.network.entity.NotifyMessage;

/**
 * Applies one notify message fetched from the notify server.
 */
public interface NotifyHandler {

    void handle(NotifyMessage message);
}
