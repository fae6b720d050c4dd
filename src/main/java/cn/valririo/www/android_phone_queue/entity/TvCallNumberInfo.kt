/*
 * Pairs a called number with the name of the queue it belongs to.
 */
package cn.valririo.www.android_phone_queue.entity

import java.io.Serializable

data class TvCallNumberInfo(val callNumber: String, val queueName: String) : Serializable
