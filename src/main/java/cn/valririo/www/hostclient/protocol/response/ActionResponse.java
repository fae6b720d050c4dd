/*
 * One static factory and no abstract methods. The factory compiles only because ServiceResult
 * implements this type, and it returns that class's default instance.
 */
package cn.valririo.www.hostclient.protocol.response;

import cn.valririo.www.host.response.ServiceResult;

/**
 * What an ActionHandler returns after applying a host command; the host's ServiceResult is one.
 */
public interface ActionResponse {

    /**
     * A successful result: code 0, success true, stamped now.
     */
    static ActionResponse Success() {
        return ServiceResult.createDefault();
    }
}
