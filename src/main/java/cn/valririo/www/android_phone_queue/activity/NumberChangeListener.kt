/*
 * Declares one callback that receives a number string and an integer.
 */
package cn.valririo.www.android_phone_queue.activity

/**
 * 号码变化监听
 */

interface NumberChangeListener {
    fun onNumberChanged(num: String, i: Int)
}
