/*
 * Runs a TV waiting-room screen with a banner pager beside a row of queue areas. onCreate picks
 * one of two layouts from ManagerApp.screenRatio. reloadAllData fetches banners, and its callback
 * then loads the queue list, sizes the columns, rebuilds one TvQueueAreaView per queue and fetches
 * the current call number. numberViewMap, keyed by queueName, is shared by the rebuild, the
 * refresh and the event bus handler, so a pushed call number reaches the area of its queue.
 * PageFlipHandler turns the banner by re-posting its own delayed message. The back key asks for
 * confirmation, then clears the account on a worker thread and returns to the welcome screen.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import cn.valririo.www.android_phone_queue.adapter.TvBannerPageAdapter2
import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.entity.TvBannerInfo
import cn.valririo.www.android_phone_queue.entity.TvCallNumberInfo
import cn.valririo.www.android_phone_queue.entity.TvQueueDetailInfo
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.tv.TvQueueApi
import cn.valririo.www.android_phone_queue.utils.DensityUtil
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.service.SystemService
import cn.valririo.www.util.GsonUtil
import com.android.volley.Response
import com.squareup.otto.Subscribe

/**
 * 电视队列主页面。
 */
class TvQueueMainActivity : BaseActivity() {

    /** 取号队列区域容器。 */
    private lateinit var numberParentLayout: LinearLayout

    /** 轮播图页容器。 */
    private lateinit var bannerLayout: ViewPager

    /** 轮播图适配器。 */
    private lateinit var bannerPageAdapter: TvBannerPageAdapter2

    /** 页面翻转消息处理器。 */
    private lateinit var handler: PageFlipHandler

    /** 队列列表数据。 */
    private var queueDetails: List<TvQueueDetailInfo>? = null

    /** 轮播图数据。 */
    private var bannerList: List<TvBannerInfo>? = null

    /** 当前队列数量。 */
    private var queueCount: Int = 0

    /** 页面布局模式，决定轮播图与列表的排列方式。 */
    private var layoutMode: Int = 1

    /** 当前列宽权重列数。 */
    private var columnCount: Int = 1

    /** 页面翻转消息 what 值。 */
    private val bannerMessageWhat: Int = 1001

    /** 轮播图翻页间隔（毫秒）。 */
    private val bannerIntervalMs: Long = 5000

    /** 队列名到区域视图的映射。 */
    private val numberViewMap: MutableMap<String, TvQueueAreaView> = mutableMapOf()

    /**
     * 页面创建并绑定视图与默认数据。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tv_queue_main)

        initBaseView()
        // The system service is started only when no instance exists yet.
        if (SystemService.getInstance() == null) {
            ManagerApp.getInstance().startSystemService()
        }
        handler = PageFlipHandler()

        when {
            // screenRatio is width divided by height, set in TvWelcomeActivity.measureScreen. For
            // example, 1280x1024 gives 1.25, which selects mode 2 and the "_2" views, while
            // 1920x1080 gives about 1.78, which keeps mode 1.
            ManagerApp.screenRatio < 1.77f -> {
                layoutMode = 2

                bannerLayout = findViewById(R.id.banner_vp_2)
                numberParentLayout = findViewById(R.id.number_parent_ll_2)

            }
            else -> {
                bannerLayout = findViewById(R.id.banner_vp_1)
                numberParentLayout = findViewById(R.id.number_parent_ll_1)
            }

        }
        // Both containers start visible; the reload callbacks later hide them when there is no
        // data.
        bannerLayout.visibility = View.VISIBLE

        numberParentLayout.visibility = View.VISIBLE
        // A long press on refresh_tv runs the full banner and queue reload by hand.
        findViewById<AppCompatTextView>(R.id.refresh_tv).setOnLongClickListener {
            AppLog.log("chlllll onLongclick")
            reloadAllData()
            true
        }

    }

    /**
     * 拦截返回键，触发退出登录流程。
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the default handling never runs; leaving the
        // screen goes only through the dialog.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {

            Log.e("chlllll", " keyCode ==$keyCode")
            logout()
            true
        } else {

            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 根据队列数量与布局模式重新计算列数。
     */
    private fun updateColumnCount() {
        // The !! needs queueDetails to be non-null. loadQueueDetails calls this only after a
        // non-empty check, so queueCount is at least 1 here.
        queueCount = queueDetails!!.size
        // The result depends on whether banners are present, so bannerList must already hold the
        // latest banner response. Examples: mode 1 with 2 queues gives 3 with banners or 4
        // without; mode 2 gives 2 for 4 queues and 1 for 5 queues.
        if (layoutMode == 1) {
            if (bannerList.isNullOrEmpty()) {
                columnCount = when (queueCount) {
                    1 -> 9
                    2 -> 4
                    3 -> 3
                    else -> 2
                }
            } else {
                columnCount = when (queueCount) {
                    1 -> 6
                    2 -> 3
                    3 -> 2
                    else -> 1
                }
            }
        } else {
            columnCount = when (queueCount) {
                1 -> 9
                2 -> 4
                3, 4 -> 2
                else -> 1
            }
        }
    }

    /**
     * 拉取轮播图与队列数据。
     */
    override fun reloadAllData(): Boolean {
        TvQueueApi.getTvBanners(layoutMode).send(object : Response.Listener<ApiRespondData<Array<TvBannerInfo>>> {
            override fun onResponse(response: ApiRespondData<Array<TvBannerInfo>>) {
                if (response.isSuccess) {
                    // A null result leaves bannerList null, which is treated like an empty list
                    // and hides the pager.
                    bannerList = response.result?.toMutableList()
                    if (!bannerList.isNullOrEmpty()) {
                        bannerLayout.visibility = View.VISIBLE
                        startBannerScroll()
                    } else {
                        bannerLayout.visibility = View.GONE
                    }
                } else {
                    bannerLayout.visibility = View.GONE
                }

                // The queue list loads whether or not the banners succeeded. It runs only after
                // bannerList is set, so updateColumnCount sees the current banner state.
                loadQueueDetails(true)
            }
        })
        return super.reloadAllData()
    }

    /**
     * 加载队列列表数据。
     *
     * @param refreshNumber 是否在加载后立即刷新当前叫号
     */
    private fun loadQueueDetails(refreshNumber: Boolean) {
        TvQueueApi.getWaitNumberQueue().send(object : Response.Listener<ApiRespondData<Array<TvQueueDetailInfo>>> {
            override fun onResponse(response: ApiRespondData<Array<TvQueueDetailInfo>>) {
                if (response.isSuccess) {
                    // A failed call, a null result or an empty list all hide the queue row with
                    // INVISIBLE, which keeps its layout space.
                    queueDetails = response.result?.toMutableList()
                    if (!queueDetails.isNullOrEmpty()) {
                        updateColumnCount()
                        numberParentLayout.visibility = View.VISIBLE
                        rebuildNumberViews()

                        // The event-driven reload passes false, so the areas keep the numbers
                        // carried over by rebuildNumberViews instead of fetching again.
                        if (refreshNumber) {
                            refreshCallNumbers()
                        }
                    } else {
                        numberParentLayout.visibility = View.INVISIBLE
                    }
                } else {
                    numberParentLayout.visibility = View.INVISIBLE
                }
            }
        })
    }

    /**
     * 从服务端刷新各队列当前叫号。
     */
    private fun refreshCallNumbers() {
        TvQueueApi.getCurrentCallNumber().send(object : Response.Listener<ApiRespondData<String>> {
            override fun onResponse(response: ApiRespondData<String>) {
                if (response.isSuccess) {
                    val number = response.result
                    // A failed, null or empty response leaves every area unchanged.
                    if (!number.isNullOrEmpty()) {
                        // The single number string from the server is passed unchanged to every
                        // area view.
                        for (queueArea in numberViewMap.values) {
                            queueArea.highlightCallNumber(number)
                        }
                    }
                }

            }

        })
    }

    /**
     * 重建队列区域视图，保留已存在区域的当前叫号。
     */
    private fun rebuildNumberViews() {
        // Every area view is recreated. numberViewMap entries are overwritten by queueName and are
        // never cleared.
        numberParentLayout.removeAllViews()

        for (i in queueDetails!!.indices) {

            val detail = queueDetails!![i]
            // The old area's number must be read before its map entry is replaced a few lines
            // below; otherwise the called number would be lost on each rebuild.
            val oldQueueArea = numberViewMap[detail.queueName]
            val currentNumber = oldQueueArea?.currentCallNumber

            val queueArea = TvQueueAreaView(this)
            queueArea.showQueueDetail(detail, columnCount)
            numberViewMap[detail.queueName] = queueArea
            // For a queue that had no area before, currentNumber is null. If two details share a
            // queueName, the map keeps only the later view, while both stay in the layout.
            queueArea.highlightCallNumber(currentNumber)

            // A width of 0 with weight 1 splits the row evenly among the areas.
            val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            // The margin goes only between neighbouring areas, so 3 areas get 2 margins.
            if (i != 0) {
                lp.marginStart = DensityUtil.getDimen(R.dimen.tv_queue_margin)
            }
            numberParentLayout.addView(queueArea, lp)
        }
    }

    /**
     * 启动轮播图定时翻页。
     */
    private fun startBannerScroll() {
        // The !! holds because this runs only after the non-empty check in reloadAllData. Each
        // reload installs a new adapter.
        bannerPageAdapter = TvBannerPageAdapter2(bannerList!!)
        bannerLayout.adapter = bannerPageAdapter
        // Pending flips are cleared first, so repeated reloads keep one timer instead of stacking
        // several that would flip faster.
        handler.removeMessages(bannerMessageWhat)
        handler.sendEmptyMessageDelayed(bannerMessageWhat, bannerIntervalMs)
    }

    /**
     * 弹出退出登录对话框。
     */
    private fun logout() {
        val exitHint = getString(R.string.tips_exit_tv)
        val fragment = TvCommonDialogFragment.createWithMessage(exitHint)
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm() {
                // Only confirming clears the account; cancelling or dismissing does nothing.
                resetAllData()
            }

            override fun onCancel() {
            }

            override fun onDismiss() {
            }

        })
        fragment.show(context)
    }

    /**
     * 清除账号信息并退出到欢迎页。
     */
    private fun resetAllData() {
        AppLog.log("清除账号信息中……")
        // The loading indicator is shown on the UI thread and hidden again inside
        // clearAccountAndExit's runOnUiThread block.
        showLoading(getString(R.string.account_clearing))

        // Stopping services and wiping data run off the UI thread. Only the final navigation comes
        // back to it.
        Thread(Runnable {

            AppSettings.stopAllServices()
            clearAccountAndExit()
        }).start()
    }

    /**
     * 清除本地账号与配置，并跳转到欢迎页重新登录。
     */
    private fun clearAccountAndExit() {
        // This runs on the worker thread started in resetAllData, so the activity and view work
        // below is posted with runOnUiThread.
        AppSettings.resetAllSettings()
        AppSettings.resetSyncSettings()
        DatabaseHelper.dropAllTables()
        ManagerApp.clearAccountCache()
        QueueApp.instance.exit()
        AppLog.log("清除账号信息完成")

        runOnUiThread {
            hideLoading()
            // Every activity in BaseActivity.activityList is finished, this one included, before
            // the welcome screen starts as the only screen.
            for (activity in BaseActivity.activityList) {
                activity.finish()
            }

            startActivity(Intent(this@TvQueueMainActivity, TvWelcomeActivity::class.java))
        }
    }

    /**
     * 轮播图轮播 Handler。
     */
    inner class PageFlipHandler : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == bannerMessageWhat) {

                // The index simply grows by one; for example, page 2 moves to 3. This method never
                // wraps it.
                val currentPageIndex = bannerLayout.currentItem + 1

                bannerLayout.setCurrentItem(currentPageIndex, true) //切换当前显示的图片
                // The handler re-posts itself, forming a loop that stops only when
                // startBannerScroll or onDestroy removes the message.
                handler.sendEmptyMessageDelayed(bannerMessageWhat, bannerIntervalMs)
            }
        }
    }

    /**
     * 页面销毁时清理 Handler 消息。
     */
    override fun onDestroy() {
        // Passing null removes every pending flip, so the loop cannot touch the pager after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * 处理刷新事件总线回调。
     */
    @Subscribe
    fun onRefreshEvent(event: RefreshEvent) {
        AppLog.log("chlll tvvvvvv onRefreshEvent=" + event.type)
        when (event.type) {
            RefreshEvent.TYPE_REFRESH_QUEUE_DETAIL -> {
                // Only the queue list reloads here. The current numbers survive through the
                // rebuild, and no new call-number request is sent.
                loadQueueDetails(false)

            }
            55, RefreshEvent.TYPE_REFRESH_QUEUE_CALL_NUMBER -> {

                // Types 55 and 57 carry a JSON TvCallNumberInfo in content. Parsing happens on the
                // posting thread and the view update on the UI thread.
                if (!event.content.isNullOrEmpty()) {

                    val callNumberInfo = GsonUtil.getGson().fromJson(event.content, TvCallNumberInfo::class.java)
                    runOnUiThread {
                        // If callNumberInfo names a queue with no area view yet, the lookup
                        // returns null and the event is ignored.
                        val queueArea = numberViewMap[callNumberInfo.queueName]
                        queueArea?.highlightCallNumber(callNumberInfo.callNumber)
                    }
                }
            }
        }
    }

}
