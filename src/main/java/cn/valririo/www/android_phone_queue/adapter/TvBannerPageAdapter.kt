/*
 * Feeds banner images to a RecyclerView. Each row inflates one banner layout. Its image URL is the
 * store image base followed by the banner's path, loaded through the app's shared Volley image
 * loader. Because banners is lateinit, it must be assigned before the adapter is asked for its
 * item count.
 */
package cn.valririo.www.android_phone_queue.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_queue.entity.TvBannerInfo
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.ViewIds
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.log.AppLog
import com.android.volley.toolbox.NetworkImageView

class TvBannerPageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var banners: List<TvBannerInfo>

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Assumes every holder came from createBannerViewHolder; the cast fails for any other
        // holder type.
        bindBannerViewHolder(holder as BannerViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createBannerViewHolder(parent, viewType)
    }

    fun createBannerViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_tv_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun getItemCount(): Int {
        // An empty list gives zero items, so bindBanner is never reached with a zero divisor.
        return banners.size
    }

    fun bindBannerViewHolder(holder: BannerViewHolder, position: Int) {
        holder.bindBanner(position)
    }

    inner class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindBanner(position: Int) {
            // The modulo keeps the index inside the list, e.g. position 5 with 3 banners picks
            // index 2.
            val banner = banners.get(position % banners.size)
            val url = ApiConfig.getStoreImageUrl() + banner.path
            itemView.findViewById<NetworkImageView>(ViewIds.banner_iv).setImageUrl(url, ManagerApp.getImageLoader())
            AppLog.printAll("chllll banner url = ", url)
        }
    }
}
