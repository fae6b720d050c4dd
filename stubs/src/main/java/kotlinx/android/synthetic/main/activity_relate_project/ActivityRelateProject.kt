// Stand-in for kotlinx.android.synthetic.main.activity_relate_project, the synthetic view properties the
// retired Kotlin Android Extensions plugin generated for res/layout/activity_relate_project.xml: one property per
// view id used by the app, looked up with findViewById on the Activity.
@file:JvmName("ActivityRelateProjectKt")

package kotlinx.android.synthetic.main.activity_relate_project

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

val Activity.relateProductBtn: Button
    get() = findViewById(R.id.relateProductBtn)

val Activity.recyclerview: RecyclerView
    get() = findViewById(R.id.recyclerview)

val Activity.emptyLl: LinearLayout
    get() = findViewById(R.id.emptyLl)
