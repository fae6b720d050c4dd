// Stand-in for kotlinx.android.synthetic.main.dialog_tv_common.view, the synthetic view properties
// the retired Kotlin Android Extensions plugin generated for res/layout/dialog_tv_common.xml on a
// View receiver: one property per view id used by the app, looked up with findViewById on the view.
@file:JvmName("DialogTvCommonViewKt")

package kotlinx.android.synthetic.main.dialog_tv_common.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.valririo.www.android_phone_queue.foodTv.R

val View.tv_msg: TextView
    get() = findViewById(R.id.tv_msg)

val View.cancel_btn: Button
    get() = findViewById(R.id.cancel_btn)

val View.ok_btn: Button
    get() = findViewById(R.id.ok_btn)
