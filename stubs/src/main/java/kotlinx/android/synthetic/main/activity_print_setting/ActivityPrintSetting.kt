// Stand-in for kotlinx.android.synthetic.main.activity_print_setting, the synthetic view properties the
// retired Kotlin Android Extensions plugin generated for res/layout/activity_print_setting.xml: one property per
// view id used by the app, looked up with findViewById on the Activity.
@file:JvmName("ActivityPrintSettingKt")

package kotlinx.android.synthetic.main.activity_print_setting

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_queue.foodTv.R

/**
 * Each read calls findViewById again, whereas the plugin kept found views in a per-Activity cache.
 */
val Activity.tv_title: TextView
    get() = findViewById(R.id.tv_title)

val Activity.tv_right: TextView
    get() = findViewById(R.id.tv_right)

val Activity.ll_back: LinearLayout
    get() = findViewById(R.id.ll_back)

val Activity.tvPaperWidth: TextView
    get() = findViewById(R.id.tvPaperWidth)

val Activity.llPrintContentSetting: LinearLayout
    get() = findViewById(R.id.llPrintContentSetting)

val Activity.llPrintPaperSetting: LinearLayout
    get() = findViewById(R.id.llPrintPaperSetting)

val Activity.llBlueToothSetting: LinearLayout
    get() = findViewById(R.id.llBlueToothSetting)

val Activity.stateTv: TextView
    get() = findViewById(R.id.stateTv)
