// Stand-in for kotlinx.android.synthetic.main.activity_industry_choice, the synthetic view properties the
// retired Kotlin Android Extensions plugin generated for res/layout/activity_industry_choice.xml: one property per
// view id used by the app, looked up with findViewById on the Activity.
@file:JvmName("ActivityIndustryChoiceKt")

package kotlinx.android.synthetic.main.activity_industry_choice

import android.app.Activity
import android.widget.TextView
import cn.valririo.www.android_phone_queue.foodTv.R

/**
 * Each read calls findViewById again, whereas the plugin kept found views in a per-Activity cache.
 */
val Activity.tvIndustryFood: TextView
    get() = findViewById(R.id.tvIndustryFood)

val Activity.tvIndustryBaby: TextView
    get() = findViewById(R.id.tvIndustryBaby)

val Activity.tvIndustryHair: TextView
    get() = findViewById(R.id.tvIndustryHair)
