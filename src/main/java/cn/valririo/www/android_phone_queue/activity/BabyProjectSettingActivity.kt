/*
 * Lets the user edit the list of queue project settings for the current industry code. Rows are
 * loaded from the local settings table into dataList, shown through the inner adapter and edited
 * in place. On save, the whole list goes to the server as one batch. The activity registers on the
 * event bus in onCreate and unregisters in onDestroy. onHttpResponse matches replies to this
 * screen's own request tags and, on success, updates the local tables and posts a refresh event.
 * New rows take the next letter prefix by list size, and only the last row can be deleted.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_queue.adapter.ContentItemDecoration
import cn.valririo.www.android_phone_queue.data.RamData
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.utils.ActivityUtils
import cn.valririo.www.android_phone_queue.utils.DensityUtil
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.RamStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.QueueNumberRecordDao
import cn.valririo.www.database.QueueNumberTypeSettingDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiJsonRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.queue.SyncQueueNumberTypeSetting
import cn.valririo.www.util.DecimalUtils
import cn.valririo.www.util.GsonUtil
import cn.we.swipe.helper.WeSwipe
import cn.we.swipe.helper.WeSwipeHelper
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_project_setting.*

class BabyProjectSettingActivity : BaseActivity(), NumberChangeListener {
    // The request tag is the activity tag plus this suffix; onHttpResponse routes a reply by
    // checking whether its tag contains the suffix.
    private val saveTag = "prepareSave-queue-number-setting"
    private val deleteTag = "delete-queue-number-setting"
    // Set by deleteSetting and read when the delete reply arrives, so only the most recently
    // requested delete is tracked.
    private var selectedSetting: SyncQueueNumberTypeSetting? = null
    lateinit var adapter: ProjectSettingAdapter
    lateinit var dataList: ArrayList<SyncQueueNumberTypeSetting>
    // Letter prefixes from resources; the length of this array caps how many projects can exist,
    // and the row at index i gets prefix i.
    lateinit var queueNumberPrefix: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With skipCreate set nothing below runs, so there is no layout or bus registration and the
        // lateinit fields stay unset.
        if (skipCreate) {
            return
        }
        setContentView(R.layout.activity_project_setting)
        registerBus()
        tv_title.text = getString(R.string.title_project_setting)
        queueNumberPrefix = resources.getStringArray(R.array.letter_array)
        recyclerview.layoutManager = LinearLayoutManager(this)
        // Only settings whose type equals the current industry code are loaded.
        dataList = QueueNumberTypeSettingDao.getInstance().queryList(
            "type=?", arrayOf(AppSettings.industryCode.toString())
        )
        // The activity is the adapter's listener, so typed names are written straight into
        // dataList.
        adapter = ProjectSettingAdapter().apply { listener = this@BabyProjectSettingActivity }
        recyclerview.adapter = adapter
        // Swipe gestures on rows use the ProjectHolder callbacks to decide which view slides and
        // how far.
        WeSwipe.attach(recyclerview)
        recyclerview.addItemDecoration(
            ContentItemDecoration(
                1,
                DensityUtil.dp2px(20.0f).toInt(),
                DensityUtil.dp2px(20.0f).toInt()
            )
        )
        btn_add.setOnClickListener {
            // Example: with three prefixes and three rows, the next add only shows the limit
            // toast; with two rows, the new row takes the prefix at index 2.
            if (dataList.size >= queueNumberPrefix.size) {
                ManagerApp.getManagerApp().showToast(getString(R.string.project_length_max));
                return@setOnClickListener
            }
            val userId = RamStatic.valririoAccount.userId
            val setting = SyncQueueNumberTypeSetting().apply {
                this.userId = userId
                uid = DecimalUtils.generateUid()
                // The prefix index equals the current size, so prefixes follow list order.
                tablePrefix = queueNumberPrefix[dataList.size]
                type = AppSettings.industryCode
                // isLocal marks a row not yet known to the server: the delete button removes it
                // without a request, and touching its name skips the waiting-record check.
                isLocal = true
            }
            dataList.add(setting)
            adapter.notifyDataSetChanged()
        }
        // 保存事件
        tv_right.setOnClickListener {
            for (item in dataList) {
                if (TextUtils.isEmpty(item.projectName)) {
                    showToast(R.string.project_name_input_error)
                    return@setOnClickListener
                }
            }
            // A duplicate shows up as a set smaller than the list, which depends on how
            // SyncQueueNumberTypeSetting defines equality and hashing.
            val set: Set<SyncQueueNumberTypeSetting> = HashSet(dataList)
            if (set.size < dataList.size) {
                showToast(R.string.project_name_input_repeat)
                return@setOnClickListener
            }
            // Reached only when every name is non-empty and no duplicates were found.
            save()
        }
        ll_back.setOnClickListener { finish() }
    }


    private fun save() {
        val url =
            ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/queueNumber/saveQueueNumberTypeSetting")
        // Parameters start as a copy of the shared cache entries, then the full list, both new and
        // existing rows, is sent under "settings".
        val params = HashMap<String, Any>(ApiConfig.sharedCache)
        params["settings"] = dataList
        AppLog.log("setting--->" + GsonUtil.getGson().toJson(dataList))
        // Registering the tag lets onHttpResponse accept the reply; the loading view stays up
        // until then.
        val reqTag: String = tag + saveTag
        val request = ApiJsonRequest<Any>(url, params, null, reqTag)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(reqTag)
        showLoading()
    }

    fun deleteSetting(setting: SyncQueueNumberTypeSetting) {
        selectedSetting = setting
        val url = ApiConfig.joinIfNotNull(
            ApiConfig.apiV2Url,
            "pos/v1/queueNumber/delQueueNumberTypeSetting"
        )
        val params = HashMap<String, Any>(ApiConfig.sharedCache)
        // The endpoint takes a list of uids; this sends a single one.
        params["queueNumberTypeSettingUids"] = arrayListOf(setting.uid)
        val reqTag: String = tag + deleteTag
        val request = ApiJsonRequest<Any>(url, params, null, reqTag)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(reqTag)
        showLoading()
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<Any>) {
        // Replies for every screen arrive on the bus, so any reply whose tag this activity did not
        // register is ignored.
        val responseTag = data.getTag()
        if (!requestTags.contains(responseTag)) {
            return
        }
        if (responseTag.contains(deleteTag)) {
            hideLoading()
            if (data.isSuccess) {
                // On success, the setting and its queue records are removed locally. The list is
                // then reloaded from the table and bound to a fresh adapter, which also drops rows
                // and name edits that were never saved.
                QueueNumberTypeSettingDao.getInstance().delete(selectedSetting)
                QueueNumberRecordDao.getInstance().deleteByProjectName(selectedSetting)
                dataList = QueueNumberTypeSettingDao.getInstance()
                    .queryList("type=?", arrayOf(AppSettings.industryCode.toString()))
                adapter = ProjectSettingAdapter().apply { listener = this@BabyProjectSettingActivity }
                recyclerview.adapter = adapter
                // 31: refresh project settings
                val event = RefreshEvent().apply {
                    setType(RefreshEvent.TYPE_REFRESH_TYPE_SETTING)
                }
                BusProvider.getInstance().post(event)
            } else {
                showHttpError(data)
            }
            return
        }
        if (responseTag.contains(saveTag)) {
            // Loading is not hidden on success because the activity finishes right after.
            if (data.isSuccess) {
                // Each row is written to the local table only after the server has accepted the
                // whole batch.
                for (item in dataList) {
                    QueueNumberTypeSettingDao.getInstance().save(item)
                }
                val event = RefreshEvent().apply {
                    setType(RefreshEvent.TYPE_REFRESH_TYPE_SETTING)
                }
                BusProvider.getInstance().post(event)
                finish()
            } else {
                hideLoading()
                showHttpError(data)
            }
        }
    }

    override fun onNumberChanged(name: String, position: Int) {
        // position is the holder's adapterPosition at the moment of the edit.
        dataList.get(position).projectName = name
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBus()
    }

    inner class ProjectSettingAdapter : RecyclerView.Adapter<ProjectHolder>() {
        var listener: NumberChangeListener? = null
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectHolder {
            return ProjectHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_project_setting, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ProjectHolder, position: Int) {
            // The row view's tag holds its adapter position.
            holder.itemView.tag = holder.adapterPosition
            holder.prefixView!!.text = dataList[holder.adapterPosition].tablePrefix
            holder.projectNameView!!.text = dataList[holder.adapterPosition].projectName
            // Every text change forwards the full text and the row's current position to the
            // listener.
            holder.projectNameView!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    listener?.onNumberChanged(s.toString(), holder.adapterPosition)
                }
            })
            holder.projectNameView!!.onFocusChangeListener =
                ProjectHolderFocusListener(holder)
            // For rows already on the server, the project name comes from
            // RamData.projectSettingList at the same position. If any waiting queue record exists
            // for that project, a warning is shown and true is returned, which consumes the touch
            // so the field does not start editing.
            holder.projectNameView!!.setOnTouchListener { v, event ->
                val setting = dataList[holder.adapterPosition]
                if (setting.isLocal) return@setOnTouchListener false
                val source = RamData.projectSettingList[holder.adapterPosition].projectName
                if (QueueNumberRecordDao.getInstance()
                        .getWaitingRecordsByProject(source).size > 0
                ) {
                    ManagerApp.getManagerApp().showToast(
                        ManagerApp.getManagerApp().getString(R.string.edit_table_setting_warning)
                    )
                    return@setOnTouchListener true
                }
                false
            }

            // Opens RelateProductActivity with the setting at the bound position passed under the
            // "ENTITY" extra.
            holder.settingView!!.setOnClickListener {
                val intent =
                    Intent(context, RelateProductActivity::class.java)
                intent.putExtra("ENTITY", dataList[position])
                ActivityUtils.startActivity(
                    context, intent
                )
            }
            holder.deleteView!!.setOnClickListener {
                // Only the last row can be deleted, which keeps prefixes contiguous: deleting B
                // from A, B, C would leave A, C.
                if (holder.adapterPosition != dataList.size - 1) {
                    ManagerApp.getManagerApp().showToast(
                        ManagerApp.getManagerApp().getString(R.string.picknumber_delete_hint)
                    )
                    return@setOnClickListener
                }
                val setting = dataList[holder.adapterPosition]
                // Unsaved local rows are just dropped from the list, with no request.
                if (setting.isLocal) {
                    dataList.removeAt(holder.adapterPosition)
                    notifyItemRemoved(holder.adapterPosition)
                    return@setOnClickListener
                }
                // Server rows that still have waiting queue records for their project cannot be
                // deleted.
                val source = RamData.projectSettingList[holder.adapterPosition].projectName
                if (QueueNumberRecordDao.getInstance()
                        .getWaitingRecordsByProject(source).size > 0
                ) {
                    ManagerApp.getManagerApp().showToast(
                        ManagerApp.getManagerApp().getString(R.string.edit_table_setting_warning)
                    )
                    return@setOnClickListener
                }
                // This only sends the request; the list changes when the successful reply reaches
                // onHttpResponse.
                deleteSetting(dataList[position])
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }
        /**
         * Disables the settings link and greys it out while the name field has focus, then
         * re-enables it with the delete colour when focus leaves.
         */
        inner class ProjectHolderFocusListener(private val holder: ProjectHolder) : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    holder.settingView.setEnabled(false)
                    holder.settingView.setTextColor(DensityUtil.getColor(R.color.graycc))
                } else {
                    holder.settingView.setEnabled(true)
                    holder.settingView.setTextColor(DensityUtil.getColor(R.color.color_delete))
                }
            }
        }
    }
    // Caches the row's views and supplies the swipe callbacks: normalLayout is the part that
    // slides, and slideLayout is the view behind it.
    class ProjectHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView),
        WeSwipeHelper.SwipeLayoutTypeCallBack {
        val prefixView: TextView = itemView.findViewById(R.id.tv_prefix)
        val projectNameView: TextView =
            itemView.findViewById(R.id.et_project_name)
        val settingView: TextView = itemView.findViewById(R.id.tv_setting)
        val deleteView: ImageView = itemView.findViewById(R.id.iv_delete)
        val editView: ImageView = itemView.findViewById(R.id.iv_edit)
        val normalLayout: LinearLayout = itemView.findViewById(R.id.normal_ll)
        val slideLayout: RelativeLayout = itemView.findViewById(R.id.slide_rl)

        override fun getSwipeWidth(): Float {
            // Swipe distance is the delete icon's width plus 20dp.
            return deleteView.width + DensityUtil.dp2px(20.0f)
        }

        override fun needSwipeLayout(): View {
            return normalLayout
        }

        override fun onScreenView(): View {
            return slideLayout
        }

    }
}
