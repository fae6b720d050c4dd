/*
 * Shows the details of a queue number a customer has just taken, using the SyncQueueNumberRecord
 * passed in the launching intent under "ENTITY". onCreate fills the views in one pass from three
 * sources: the record's fields, shop settings read from TokenStore, and, when the record has a web
 * order number, the matching order from TakeoutOrderDao. TokenStore flags and
 * AppSettings.industryCode (values 1 and 4) decide which lines appear and how they are worded.
 * Every view lookup goes through findViewCached. The print button hands a QueueNumberTemplate
 * built from the record to PrinterRegistry.
 */
package cn.valririo.www.android_phone_queue.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import cn.valririo.www.android_phone_queue.ResourceIds
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.app.AppSettings
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.database.TakeoutOrderDao
import cn.valririo.www.print.job.template.QueueNumberTemplate
import cn.valririo.www.queue.SyncQueueNumberRecord
import cn.valririo.www.service.hang.PrinterRegistry
import cn.valririo.www.util.DecimalUtils
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.vo.ProductOrderAndItems
import java.util.HashMap

/**
 * 取号之后的详情页面
 */
class QueueNumberDetailActivity : BaseActivity() {

    /**
     * Created lazily by findViewCached. It maps a view id to the view found for it, so
     * findViewById runs at most once per id for each activity instance.
     */
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_queue_number_detail)

        var builder = StringBuilder()
        // The launching intent must carry the record under "ENTITY"; if the extra is missing, this
        // non-null cast throws before anything is shown.
        val queueNumberRecord = intent.getSerializableExtra("ENTITY") as SyncQueueNumberRecord
        findViewCached(ResourceIds.Id.tv_shop).let { (it as TextView).text = TokenStore.getShopName() }
        // The prefix and the number are concatenated with no separator, so prefix "A" and number
        // 12 display as "A12".
        findViewCached(ResourceIds.Id.tv_table_number).let {
            (it as TextView).text = queueNumberRecord.queueNumberPrefix + queueNumberRecord.queueNumber
        }
        findViewCached(ResourceIds.Id.tv_customer_tel).let { (it as TextView).text = "顾客电话：${queueNumberRecord.tel}" }
        // 取号时间
        findViewCached(ResourceIds.Id.tv_pick_time).let { (it as TextView).text = queueNumberRecord.dateTime }
        val shopTel = TokenStore.getShopTel()
        findViewCached(ResourceIds.Id.tv_tel).let {
            (it as TextView).text = "商家电话：${shopTel}"
        }

        // The pick time text is already set above; this flag only decides whether that line is
        // visible.
        val isShowPickTime = TokenStore.isPickTimeShown()
        if (isShowPickTime) {
            findViewCached(ResourceIds.Id.tv_pick_time).let {
                (it as TextView).visibility = View.VISIBLE
            }
        } else {
            findViewCached(ResourceIds.Id.tv_pick_time).let {
                (it as TextView).visibility = View.GONE
            }
        }
        // 就餐人数或者排队人数
        if (TokenStore.isSeatingMode()) {
            // Industry code 1 shows the party size. Code 4 shows the queue length as waitingCount
            // plus one, so a waitingCount of 3 shows 4. Any other code adds nothing here.
            if (AppSettings.industryCode == 1) {
                builder.append("就餐人数：").append(queueNumberRecord.currentPeopleNumber).append("人")
            }
            if (AppSettings.industryCode == 4) {
                builder.append("排队人数：").append(queueNumberRecord.waitingCount!! + 1).append("人")
            }
        }
        // 还需等待的桌数或客人数
        if (TokenStore.isWaitingShown()) {
            // The comma is added only when the seating part wrote something. With code 1, a party
            // of 2 and waitingCount 3, the result is "就餐人数：2人，还需等待3桌客人".
            if (builder.isNotEmpty()) {
                builder.append("，")
            }
            builder.append("还需等待")
                    .append(queueNumberRecord.waitingCount)
            if (AppSettings.industryCode == 1) {
                builder.append("桌")
            }
            if (AppSettings.industryCode == 4) {
                builder.append("个")
            }
            builder.append("客人")
        }
        // When either flag is on, the text is set even if the builder stayed empty. That happens
        // in seating mode with waiting hidden and an industry code other than 1 or 4, which leaves
        // the line visible but blank.
        if (TokenStore.isSeatingMode() || TokenStore.isWaitingShown()) {
            findViewCached(ResourceIds.Id.tv_eating_number).let { (it as TextView).text = builder.toString() }
        } else {
            findViewCached(ResourceIds.Id.tv_eating_number).let { (it as TextView).visibility = View.GONE }
        }

        val takeoutOrder: ProductOrderAndItems?
        if (!TextUtils.isEmpty(queueNumberRecord.webOrderNo)
        ) {
            // A non-empty webOrderNo marks a number that came with an online order. The order is
            // looked up locally, and the non-null assertion below requires that it exists.
            takeoutOrder = TakeoutOrderDao.getInstance().getByOrderNo(queueNumberRecord.webOrderNo)
            // 合计金额
            findViewCached(ResourceIds.Id.tv_total_amount).let {
                (it as TextView).visibility = View.VISIBLE
            }
            // 应付金额
            findViewCached(ResourceIds.Id.tv_pay_amount).let {
                (it as TextView).visibility = View.VISIBLE
            }
            // 支付状态
            findViewCached(ResourceIds.Id.tv_pay_status).let {
                (it as TextView).visibility = View.VISIBLE
            }

            // The total and the payable line are both formatted from totalAmount, so the two
            // always show the same figure.
            val decimal = takeoutOrder!!.totalAmount
            // 合计金额
            findViewCached(ResourceIds.Id.tv_total_amount).let {
                (it as TextView).text = "合计金额：${DecimalUtils.format(decimal)}元"
            }
            findViewCached(ResourceIds.Id.tv_pay_amount).let {
                (it as TextView).text = "应付金额：${DecimalUtils.format(decimal)}元"
            }
            // 支付状态
            if (takeoutOrder.payType == 1) {
                findViewCached(ResourceIds.Id.tv_pay_status).let {
                    (it as TextView).text = getString(R.string.pay_status, "未支付")
                }
            } else {
                findViewCached(ResourceIds.Id.tv_pay_status).let {
                    (it as TextView).text = getString(R.string.pay_status, "已支付")
                }
            }


        } else {
            // 合计金额
            findViewCached(ResourceIds.Id.tv_total_amount).let {
                (it as TextView).visibility = View.GONE
            }
            // 应付金额
            findViewCached(ResourceIds.Id.tv_pay_amount).let {
                (it as TextView).visibility = View.GONE
            }
            // 支付状态
            findViewCached(ResourceIds.Id.tv_pay_status).let {
                (it as TextView).visibility = View.GONE
            }
        }

        if (AppSettings.industryCode == 1) {
            findViewCached(ResourceIds.Id.tv_welcome).let {
                (it as TextView).text = getString(R.string.print_welcome)
            }
            // INVISIBLE still reserves the project line's space in the layout for code 1, unlike
            // GONE. For codes other than 1 and 4, the welcome and project views keep their layout
            // defaults.
            findViewCached(ResourceIds.Id.tv_project).let { (it as TextView).visibility = View.INVISIBLE }
        }
        if (AppSettings.industryCode == 4) {
            findViewCached(ResourceIds.Id.tv_welcome).let { (it as TextView).text = getString(R.string.print_welcome_baby) }
            findViewCached(ResourceIds.Id.tv_project).let { (it as TextView).visibility = View.VISIBLE }
            if (!TextUtils.isEmpty(queueNumberRecord.webOrderNo)) // 网络订单
            {
                val productBuilder = StringBuilder()
                // Product names are joined with newlines, with none after the last one, so two
                // items give "A\nB". An empty item list leaves only the label.
                for (i in 0 until queueNumberRecord.orderItems.size) {
                    val item = queueNumberRecord.orderItems[i]
                    productBuilder.append(item.productName)
                    if (i < queueNumberRecord.orderItems.size - 1) {
                        productBuilder.append("\n")
                    }
                }
                findViewCached(ResourceIds.Id.tv_project).let { (it as TextView).text = "排队项目：${productBuilder.toString()}" }
            } else {
                findViewCached(ResourceIds.Id.tv_project).let {
                    (it as TextView).text = "排队项目：${queueNumberRecord.projectName}"
                }
            }
        }
        // 商家备注
        if (TextUtils.isEmpty(TokenStore.getRemark())) {
            // A blank remark hides the view. Otherwise the remark is read again and shown.
            findViewCached(ResourceIds.Id.tv_remark).let { (it as TextView).visibility = View.GONE }
        } else {
            findViewCached(ResourceIds.Id.tv_remark).let { (it as TextView).text = TokenStore.getRemark() }
        }
        // 知道了
        findViewCached(ResourceIds.Id.btn_know).let { button -> (button as Button).setOnClickListener { finish() } }
        // 打印
        findViewCached(ResourceIds.Id.btn_print).let {
            (it as Button).setOnClickListener(PrintClickListener(queueNumberRecord))
        }
    }

    /**
     * On a cache miss the result of findViewById is stored and returned, and later calls for the
     * same id return that stored view without searching the hierarchy again.
     */
    fun findViewCached(viewId: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!!.get(viewId)

        if (view == null) {
            view = findViewById(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    companion object {
    }

    /**
     * The listener holds the record given at creation, so every accepted click prints that same
     * record.
     */
    private class PrintClickListener(val record: SyncQueueNumberRecord) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A click is ignored whenever DeviceUtil.isFastClick reports true.
            if (DeviceUtil.isFastClick()) {
                return
            }
            // A new template is built and submitted on each accepted click, so two accepted clicks
            // queue two print jobs.
            val template = QueueNumberTemplate(record)
            PrinterRegistry.getInstance().submitJob(template)
        }
    }
}
