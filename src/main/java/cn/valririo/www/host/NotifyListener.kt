/*
 * Single-method callback that receives a host notification envelope.
 */
package cn.valririo.www.host

import cn.valririo.www.host.response.ExtensionEnvelope

interface NotifyListener {
    fun dispatch(notifyInfo: ExtensionEnvelope)
}
