/*
 * Fetches the area domain configuration for the in-memory account and then signs in again to get a
 * fresh token. fetchAreaDomainConfig clears NotifyFlagTable and queries the domain config. On
 * success it applies the domains to ApiConfig, persists them through TokenStore and calls relogin,
 * which runs doSignin. doSignin posts a signed sign-in request; its success handler stores the
 * parsed token both in TokenStore and on the account, then restarts NotifyDomains around a stamp
 * refresh. Both requests go through the shared ManagerApp queue, and an unsuccessful response
 * starts no further step.
 */
@file:JvmName("LoginService")

package cn.valririo.www.service.login

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.NotifyFlagTable
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiJsonRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.mo.AreaDomainConfig
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.service.notify.NotifyDomains
import cn.valririo.www.service.notify.NotifyStampCache
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.GsonUtil
import com.android.volley.Response
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * 重新登录（刷新 token）
 */
fun relogin() {
    doSignin()
}

/**
 * 获取区域域名配置
 */
fun fetchAreaDomainConfig() {
    // The flag table is cleared even when the method returns early below for a missing or
    // incorrect account.
    NotifyFlagTable.getInstance().clear()
    val account = RamStatic.valririoAccount ?: return
    if (!account.isCorrect) return
    val url =
        "${ApiConfig.companyUrl}valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=${account.account.trim()}"
    val request = ApiJsonRequest(
        url,
        HashMap<String, Any>(0),
        Array<AreaDomainConfig>::class.java,
        ""
    )
        .setSuccessListener(Response.Listener<ApiRespondData<Array<AreaDomainConfig>>> { response ->
            if (response.isSuccess) {
                val domainConfigs = response.getResult().toMutableList()
                ApiConfig.updateDomains(domainConfigs)
                TokenStore.saveAreaDomainConfigs(domainConfigs)
                // Sign-in is started only after updateDomains has run, so the URL built in
                // doSignin is computed after the domain update.
                relogin()
            }
        })
    request.retryPolicy = ApiJsonRequest.noRetryPolicy5s()
    ManagerApp.getRequestQueue().add(request)
}

/**
 * 做登录
 */
private fun doSignin() {

    val url = ApiConfig.buildApiUrl("auth/user/signin/")
    val map = HashMap<String, Any?>(3)
    val account = RamStatic.valririoAccount
    map.put("account", account.account)
    map.put("terminalType", 200)
    map.put("clientDeviceUid", DeviceUtil.getDeviceUid())

    val orderText = GsonUtil.gson().toJson(map)
    // The signature covers the JSON of exactly this map, so an entry put into map after this line
    // would not be part of what sign was computed over.
    val sign = CryptoUtil.encryptWithPassword(orderText, account.password)

    val request = ApiJsonRequest<Any>(url, map, null, "", sign)
    request.setSuccessListener(Response.Listener<ApiRespondData<*>> { response ->
        if (response.isSuccess) {
            try {
                val obj = JSONObject(response.raw)
                // The token arrives as a JSON string inside "token" and is parsed again into
                // ValririoTocken.
                val tokenObj = obj.getString("token")
                val tocken = GsonUtil.gson().fromJson(tokenObj, ValririoTocken::class.java)
                AppLog.error("chl", "relogin get accesstoken")
                AppLog.error("chl", "relogin get refreshtoken")
                TokenStore.saveToken(tocken)
                val loginAccount = RamStatic.valririoAccount
                loginAccount.valririoTocken = tocken
                // NotifyDomains is stopped before the stamps are refreshed and started again
                // afterwards, by which point the new token is already saved and set on the
                // account.
                NotifyDomains.getInstance().stop()
                NotifyStampCache.refreshStamps()
                NotifyDomains.getInstance().start()
            } catch (e: JSONException) {
                // A body that is not valid JSON, or one without "token", is only printed here and
                // leaves the stored token as it was.
                e.printStackTrace()
            }
        }
    })
    ManagerApp.getRequestQueue().add(request)
}
