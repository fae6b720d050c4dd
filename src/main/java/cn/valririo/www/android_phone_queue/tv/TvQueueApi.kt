/*
 * Builds and enqueues the requests for the TV queue display against couponChannelUrl. Each method
 * copies the shared cache parameters, creates an ApiJsonRequest tagged with its own path, adds it
 * to the app request queue and returns it. Replies are parsed into the given class: arrays for the
 * waiting queue and the banners, and a plain String for the number being called.
 */
package cn.valririo.www.android_phone_queue.tv

import cn.valririo.www.android_phone_queue.entity.TvBannerInfo
import cn.valririo.www.android_phone_queue.entity.TvQueueDetailInfo
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiJsonRequest

/**
 * TV端队列显示相关API
 */
object TvQueueApi {
    
    /**
     * 获取等待队列信息
     * @return 队列详细信息列表
     */
    @JvmStatic
    fun getWaitNumberQueue(): ApiJsonRequest<Array<TvQueueDetailInfo>> {
        val url = ApiConfig.joinIfNotNull(ApiConfig.couponChannelUrl, "/queue/tv/queue/wait/number")
        val params = HashMap<String, Any>(ApiConfig.sharedCache)
        // The tag equals the path, so whoever receives the reply can tell the three kinds of
        // response apart.
        val request = ApiJsonRequest(url, params, Array<TvQueueDetailInfo>::class.java, "/queue/tv/queue/wait/number")
        ManagerApp.getRequestQueue().add(request)
        return request
    }
    
    /**
     * 获取TV banner
     * @param screenSizeType 屏幕大小类型
     * @return Banner列表
     */
    @JvmStatic
    fun getTvBanners(screenSizeType: Int): ApiJsonRequest<Array<TvBannerInfo>> {
        val url = ApiConfig.joinIfNotNull(ApiConfig.couponChannelUrl, "/queue/tv/banner")
        val params = HashMap<String, Any>(ApiConfig.sharedCache)
        // The banner call is the only one that adds a parameter beyond the shared cache.
        params["screenSizeType"] = screenSizeType
        val request = ApiJsonRequest(url, params, Array<TvBannerInfo>::class.java, "/queue/tv/banner")
        ManagerApp.getRequestQueue().add(request)
        return request
    }
    
    /**
     * 获取当前正在叫号的号码
     * @return 当前叫号信息
     */
    @JvmStatic
    fun getCurrentCallNumber(): ApiJsonRequest<String> {
        val url = ApiConfig.joinIfNotNull(ApiConfig.couponChannelUrl, "/queue/tv/current/call/number")
        val params = HashMap<String, Any>(ApiConfig.sharedCache)
        val request = ApiJsonRequest(url, params, String::class.java, "/queue/tv/current/call/number")
        ManagerApp.getRequestQueue().add(request)
        return request
    }
}
