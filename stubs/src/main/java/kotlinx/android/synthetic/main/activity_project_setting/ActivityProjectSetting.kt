// Stand-in for kotlinx.android.synthetic.main.activity_project_setting, the synthetic view properties the
// retired Kotlin Android Extensions plugin generated for res/layout/activity_project_setting.xml: one property per
// view id used by the app, looked up with findViewById on the Activity.
@file:JvmName("ActivityProjectSettingKt")

package kotlinx.android.synthetic.main.activity_project_setting

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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

val Activity.recyclerview: RecyclerView
    get() = findViewById(R.id.recyclerview)

val Activity.btn_add: Button
    get() = findViewById(R.id.btn_add)
