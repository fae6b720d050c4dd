/*
 * Holds one banner's image path fragment and its ordering value, both as strings.
 */
package cn.valririo.www.android_phone_queue.entity

import java.io.Serializable

data class TvBannerInfo(val path: String, val orderIndex: String) : Serializable
