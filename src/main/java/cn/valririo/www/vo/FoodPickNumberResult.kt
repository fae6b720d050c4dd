/*
 * Serializable record of one queue ticket, holding its number, member uid, status, optional
 * contact and queuing-time details, diner and call counts, queue name, previous quantity and
 * waiting time.
 */
package cn.valririo.www.vo

import java.io.Serializable

data class FoodPickNumberResult(
    val number: String,
    val memberUid: Long,
    val status: Int,
    val name: String?,
    val phone: String?,
    val queuingTime: String?,
    val dinersNumber: Int,
    val callNumber: Int,
    val queueName: String,
    val previousQuantity: Int,
    val waitingTime: Int
) : Serializable {
    companion object {
        private const val serialVersionUID = -720822L
    }
}
