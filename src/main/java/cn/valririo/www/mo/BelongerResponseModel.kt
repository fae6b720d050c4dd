package cn.valririo.www.mo

import java.io.Serializable

/**
 * 指定归属的代理商信息
 *
 * @param isAgentUser 是否代理商用户
 * @param agentName 指定归属的代理商名称
 * @param agentTel 指定归属的代理商电话
 */
data class BelongerResponseModel(val isAgentUser: Boolean, val agentName: String?, val agentTel: String?) : Serializable {
    companion object {
        /**
         * Changing this fixed id stops previously serialized instances from deserializing.
         */
        private const val serialVersionUID = -58L
    }
}
