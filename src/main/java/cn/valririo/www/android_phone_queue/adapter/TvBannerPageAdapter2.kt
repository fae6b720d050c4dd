package cn.valririo.www.android_phone_queue.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import cn.valririo.www.android_phone_queue.ViewIds
import cn.valririo.www.android_phone_queue.entity.TvBannerInfo
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import com.android.volley.toolbox.NetworkImageView

/**
 * Banner pages for the TV carousel. The page count is very large and page n shows banner
 * n % size, so the carousel can move to currentItem + 1 for ever.
 */
class TvBannerPageAdapter2(private val banners: List<TvBannerInfo>) : PagerAdapter() {

    override fun getCount(): Int = if (banners.isEmpty()) 0 else Int.MAX_VALUE

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.adapter_tv_banner, container, false)
        val banner = banners[position % banners.size]
        // The path is appended to the store image base as it is.
        val url = ApiConfig.getStoreImageUrl() + banner.path
        view.findViewById<NetworkImageView>(ViewIds.banner_iv).setImageUrl(url, ManagerApp.getImageLoader())
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
