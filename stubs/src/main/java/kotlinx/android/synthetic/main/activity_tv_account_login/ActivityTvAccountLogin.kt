// Stand-in for kotlinx.android.synthetic.main.activity_tv_account_login, the synthetic view properties the
// retired Kotlin Android Extensions plugin generated for res/layout/activity_tv_account_login.xml: one property per
// view id used by the app, looked up with findViewById on the Activity.
@file:JvmName("ActivityTvAccountLoginKt")

package kotlinx.android.synthetic.main.activity_tv_account_login

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.andreabaccega.widget.FormEditText
import cn.valririo.www.android_phone_queue.foodTv.R

/**
 * Each read calls findViewById again, whereas the plugin kept found views in a per-Activity cache.
 */
val Activity.tv_tips: TextView
    get() = findViewById(R.id.tv_tips)

val Activity.ed_username: FormEditText
    get() = findViewById(R.id.ed_username)

val Activity.ed_password: FormEditText
    get() = findViewById(R.id.ed_password)

val Activity.btn_login: Button
    get() = findViewById(R.id.btn_login)
