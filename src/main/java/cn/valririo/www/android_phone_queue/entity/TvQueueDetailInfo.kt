/*
 * Holds a queue's name and the ordered numbers shown in its grid; it is Java-serializable.
 */
package cn.valririo.www.android_phone_queue.entity

import java.io.Serializable

data class TvQueueDetailInfo(val queueName: String, val numbers: List<String>) : Serializable {

    companion object {
        private val serialVersionUID = -3458L
    }
}
