/*
 * Lets the user pick one of three industries, stores its code, and removes queue number type
 * settings that belong to any other industry before opening the main screen. A tap saves the code,
 * then confirmClearOtherSettings queries the local DAO. With no other-industry settings it goes
 * straight to MainActivity; otherwise a confirm dialog leads to deleteOtherSettings, which queues
 * a tagged server request and shows loading. onHttpResponse matches that tag, deletes the same
 * rows locally on success, and only then opens MainActivity.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment
import cn.valririo.www.android_phone_queue.view.dialog.CommonDialogFragment
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.QueueNumberTypeSettingDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiJsonRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.queue.SyncQueueNumberTypeSetting
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_industry_choice.*

class IndustryChoiceActivity : BaseActivity() {

    // Set by each confirmClearOtherSettings call and read again in onHttpResponse, so the rows
    // deleted locally are the ones whose uids were sent; being lateinit, it throws if read before
    // any industry tap.
    lateinit var otherIndustrySetting: ArrayList<SyncQueueNumberTypeSetting>
    private val database = QueueNumberTypeSettingDao.getInstance()
    private val deleteSettingTag = "delete-queue-number-setting"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_industry_choice)
        // Must run before any request so the @Subscribe handler below can receive the delete
        // response; it is paired with unregisterBus in onDestroy.
        registerBus()

        tvIndustryFood.setOnClickListener {
            // The code is saved to persistent storage and also to the in-memory AppSettings, which
            // the query in confirmClearOtherSettings reads.
            TokenStore.saveIndustryCode(1)
            AppSettings.industryCode = 1
            confirmClearOtherSettings()
        }

        tvIndustryBaby.setOnClickListener {
            TokenStore.saveIndustryCode(4)
            AppSettings.industryCode = 4
            confirmClearOtherSettings()
        }

        tvIndustryHair.setOnClickListener {
            TokenStore.saveIndustryCode(8)
            AppSettings.industryCode = 8
            confirmClearOtherSettings()
        }
    }

    private fun confirmClearOtherSettings() {
        // Selects every setting whose type differs from the chosen code; for example, after
        // tapping food (1) the argument is "1", and settings of type 4 or 8 are returned.
        otherIndustrySetting = database.queryList("type<>?", arrayOf(AppSettings.industryCode.toString()))
        if (otherIndustrySetting.size > 0) {
            val diyDialog = CommonDialogFragment.newInstance(
                    getString(R.string.title_tips)
                    , getString(R.string.clear_other_setting)
            )

            diyDialog.show(context)

            // On confirm, delete the settings of the other industries on the server
            diyDialog.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onResult(bundle: Intent?) {
                    val deleteUids = ArrayList<Long>()
                    otherIndustrySetting.forEach() {
                        deleteUids.add(it.uid)
                    }
                    deleteOtherSettings(deleteUids)
                }

                override fun onCancel() {
                }

                override fun onDismiss() {
                }
            })
        } else {
            goToMainActivity()
        }
    }

    fun deleteOtherSettings(deleteUids: ArrayList<Long>) {
        val url = ApiConfig.buildUrl(ApiConfig.apiV2Url, "pos/v1/queueNumber/delQueueNumberTypeSetting")

        val body = HashMap<String, Any>(ApiConfig.sharedCache)
        body["queueNumberTypeSettingUids"] = deleteUids
        // Prefixing the activity tag lets the handler tell this request apart by checking whether
        // the tag contains deleteSettingTag.
        var tagFixed = tag + deleteSettingTag

        val json = ApiJsonRequest<Any>(url, body, null, tagFixed)
        ManagerApp.getRequestQueue().add(json)
        addRequestTag(tagFixed)
        showLoading()
    }

    private fun goToMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<Any>) {
        val responseTag = data.tag
        // Only responses whose tags this activity recorded through addRequestTag are handled.
        if (requestTags.contains(responseTag)) {

            if (responseTag.contains(deleteSettingTag)) {
                this.hideLoading()
                if (data.isSuccess) {
                    //删除本地旧设置
                    otherIndustrySetting.forEach() {
                        QueueNumberTypeSettingDao.getInstance().delete(it)
                    }
                    goToMainActivity()
                } else {
                    showHttpError(data)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBus()
    }
}
