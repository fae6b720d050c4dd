/*
 * Shows one queue in a compound view inflated from a layout. showQueueDetail stores the queue
 * data, sets the queue name and fills a grid with its numbers. highlightCallNumber then shows a
 * called number in a separate text view, but only when that number belongs to this queue. Child
 * views are fetched through findCachedView, which keeps a map from view id to view so findViewById
 * runs once per id. highlightCallNumber reads the data stored by showQueueDetail, so it must come
 * after at least one showQueueDetail call.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_queue.entity.TvQueueDetailInfo
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.ViewIds
import cn.valririo.www.android_phone_queue.utils.DensityUtil
import cn.valririo.www.android_phone_queue.view.RecyclerViewItemDecoration
import cn.valririo.www.log.AppLog
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder

class TvQueueAreaView : LinearLayout {

    /**
     * Last number that passed the membership check in highlightCallNumber; it is not cleared when
     * the queue turns out empty.
     */
    var currentCallNumber: String? = null
        private set

    private lateinit var mContext: Context

    private var viewCache: HashMap<Int, View>? = null

    private lateinit var queueDetailInfo: TvQueueDetailInfo

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * All constructors end here; inflating with this as root attaches the layout's children
     * directly to this LinearLayout.
     */
    constructor(context: Context, attributeSet: AttributeSet?, defaultStyleAttr: Int) : super(context, attributeSet, defaultStyleAttr) {
        this.mContext = context
        LayoutInflater.from(context).inflate(R.layout.layout_tv_queue_area, this)
    }

    fun showQueueDetail(queueDetailInfo: TvQueueDetailInfo, numberSpanCount: Int) {
        this.queueDetailInfo = queueDetailInfo
        AppLog.log("chllll numberSpanCount = $numberSpanCount")
        (findCachedView(ViewIds.queue_name_tv) as AppCompatTextView).text = queueDetailInfo.queueName
        val numbers = queueDetailInfo.numbers
        // With an empty list the grid keeps whatever layout manager and adapter it had before.
        if (numbers.isNotEmpty()) {
            (findCachedView(ViewIds.number_rv) as RecyclerView).apply {
                // numberSpanCount sets the column count, e.g. 10 numbers with 4 columns fill rows
                // of 4, 4 and 2.
                layoutManager = GridLayoutManager(mContext, numberSpanCount)
                val marginPx = DensityUtil.getDimen(R.dimen.tv_queue_margin)
                addItemDecoration(RecyclerViewItemDecoration(0, marginPx, 0, marginPx))
                adapter = object : CommonRecyclerViewAdapter<String>(mContext, numbers, R.layout.adapter_queue_number_item) {
                    override fun convert(holder: ViewHolder?, item: String?, position: Int) {
                        bindNumber(holder, item!!, position)
                    }

                    protected fun bindNumber(holder: ViewHolder?, item: String, position: Int) {
                        // Reads the captured numbers list by position rather than using the item
                        // argument.
                        holder?.setText(R.id.number_tv, numbers[position])
                    }

                }
            }
        }
    }

    fun highlightCallNumber(callNumber: String?) {
        val numbers = queueDetailInfo.numbers
        if (numbers.isEmpty()) {
            (findCachedView(ViewIds.current_call_number_tv) as AppCompatTextView).text = ""
        } else if (numbers.contains(callNumber)) {
            currentCallNumber = callNumber
            (findCachedView(ViewIds.current_call_number_tv) as AppCompatTextView).text = callNumber
        }
    }

    // Looks up a child view by id, caching the result for later calls
    fun findCachedView(viewId: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var cacheView = viewCache!!.get(viewId)
        // A missing view is cached as null, so the lookup is repeated on the next call.
        if (null == cacheView) {
            cacheView = findViewById(viewId)
            viewCache!!.put(viewId, cacheView)
        }
        return cacheView
    }
}
