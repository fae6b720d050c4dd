/*
 * Signs a user in on the TV login screen in two chained network steps, then opens the queue main
 * screen. A submit resets the local database and asks the dispatch service for the account's area
 * domains. The tagged reply reaches onHttpRespond through the Otto bus, which stores the domains
 * and sends the encrypted sign-in request. The sign-in reply stores the account and token.
 * Progress events then drive the screen: 100 finishes login through ManagerApp.onLogin, and -1
 * hides the loading dialog. The isLoggingIn flag, the loading fragment and the captured account
 * and password are shared across these callbacks.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import cn.valririo.www.android_phone_queue.app.QueueApp
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.utils.ActivityUtils
import cn.valririo.www.android_phone_queue.view.dialog.LoadingFragment
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.app.RamStatic
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.http.ApiConfig as APIHelper
import cn.valririo.www.http.ApiJsonRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.AreaDomainConfig
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.TextUtil

import com.squareup.otto.Subscribe
import com.g.a.b
import com.tencent.bugly.crashreport.CrashReport

import kotlinx.android.synthetic.main.activity_tv_account_login.*

import org.json.JSONException
import org.json.JSONObject

class TvAccountLoginActivity : BaseActivity() {
    /**
     * Created in showLoginLoading and dismissed in hideLoginLoading; it stays null until the first
     * submit.
     */
    private var loadingFragment: LoadingFragment? = null
    /**
     * Suffixes appended to the activity's base tag so onHttpRespond can tell the domain lookup
     * reply from the sign-in reply.
     */
    private val loginTag = "login"
    private val domainTag = "domain"
    /**
     * Captured from the input fields on submit, then reused by both requests and by the saved
     * account.
     */
    private var account: String? = null
    private var password: String? = null
    private val messageKey = "message"
    private var isMaster = false
    private var valririoTocken: ValririoTocken? = null
    private val pageStart = 1
    private val pageSize = 200
    /**
     * Pre-decremented on each failed domain lookup: failures 1 to 4 leave 4, 3, 2, 1 and retry,
     * while the fifth reaches 0 and shows an error, so at most five lookups run.
     */
    private var dispatchRetryCount = 5
    /**
     * Blocks a second submit while a request is running. Only hideLoginLoading clears it.
     */
    private var isLoggingIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base class sets skipCreate, no layout or listeners are set up.
        if (skipCreate) {
            return
        }

        setContentView(R.layout.activity_tv_account_login)

        initBaseView()

        val spannableString = SpannableString(getString(R.string.tips_login))
        // Turns the tips text from index 12 to its end into a link that opens the agreement URL in
        // the web activity.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent()
                intent.putExtra("args_url", getString(R.string.register_agreement))
                intent.putExtra("args_font_type", 1)
                ActivityUtils.startWebActivity(context, intent)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                textPaint.color = resources.getColor(R.color.link_color) //设置文字颜色
                textPaint.isUnderlineText = false       //取消下划线
            }
        }, 12, spannableString.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_tips.text = spannableString
        //注意：需要添加以下两行代码。
        tv_tips.movementMethod = LinkMovementMethod.getInstance()
        tv_tips.setHighlightColor(0) //取消点击是的高亮显示


        ed_username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Keeps the cursor at the end and enables login only when both fields are
                // non-empty; the password watcher below does the same.
                ed_username.setSelection(ed_username.length())
                btn_login.isEnabled = ed_username.length() > 0 && ed_password.length() > 0
            }

        })

        ed_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                ed_password.setSelection(ed_password.length())
                btn_login.isEnabled = ed_username.length() > 0 && ed_password.length() > 0
            }

        })


        // Enter or Done on the password field clicks login, but only for key-down events that
        // carry a KeyEvent; returning false leaves the action unconsumed.
        ed_password.setOnEditorActionListener { _, i, keyEvent ->
            if (keyEvent != null) {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_NULL) {
                        btn_login.performClick()
                    }
                }
            }
            false
        }

        btn_login.setOnClickListener {
            if (!canClick()) {
                return@setOnClickListener
            }

            // Infix and evaluates both testValidity calls, so each field is checked even when the
            // first fails; isLoggingIn blocks a second submit.
            if (ed_username.testValidity() and ed_password.testValidity() && !isLoggingIn) {
                showLoginLoading()
                DeviceUtil.hideKeyboard(ed_password)
                isLoggingIn = true
                account = ed_username.text.toString().trim()
                password = ed_password.text.toString()
                // The local database is reset before any request, and only the domain lookup
                // starts here; sign-in follows from its reply.
                DatabaseHelper.dropAllTables()
                DatabaseHelper.upgradeDatabase()
                requestAreaDomain(account!!)
            }
        }
    }

    private fun showLoginLoading() {
        loadingFragment = LoadingFragment.newInstance()
        // hideLoginLoading relies on this having run; otherwise its !! throws.
        loadingFragment!!.show(this)
    }

    private fun hideLoginLoading() {
        // Also re-enables the button, since every failure path leaves the user on this screen.
        isLoggingIn = false
        btn_login.isEnabled = true
        loadingFragment!!.dismissAllowingStateLoss()
    }

    private fun requestAreaDomain(account: String) {
        // Builds the lookup URL from companyUrl with the trimmed account as the query parameter
        // and an empty form map; the reply is parsed as an AreaDomainConfig array.
        val url = APIHelper.companyUrl + "area-dispatch/dispatch/queryAreaDomainConfig.do?account=" + account.trim()
        val hashMap = HashMap<String, String>(0)
        // This local tag shadows the activity's tag as base tag plus domainTag, and addRequestTag
        // registers it so onHttpRespond accepts the reply.
        var tag = tag
        tag += domainTag
        val apiJsonRequest = ApiJsonRequest(url, hashMap, Array<AreaDomainConfig>::class.java, tag)
        ManagerApp.getRequestQueue().add(apiJsonRequest)
        addRequestTag(tag)
    }

    private fun requestLogin() {
        AppLog.debug("xxxx checkLogin")
        val url = APIHelper.buildApiUrl("auth/user/signin/")
        // The body holds account and terminalType 200. Its JSON is encrypted with the password and
        // passed as the request's last argument, and no response class is given, so the handler
        // reads data.raw.
        val hashMap = HashMap<String, Any?>(3)
        hashMap["account"] = account!!
        hashMap["terminalType"] = 200
        var tag = tag
        tag += loginTag
        val postData = GsonUtil.getGson().toJson(hashMap)
        val sharedKey = CryptoUtil.encrypt(postData, password)
        val apiJsonRequest = ApiJsonRequest<Any>(url, hashMap, null, tag, sharedKey)
        ManagerApp.getRequestQueue().add(apiJsonRequest)
        AppLog.debug("xxxx checkLogin end")
        addRequestTag(tag)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<Any>) {
        val tag = data.tag
        // Replies whose tag this activity did not register are ignored; the domain suffix is
        // tested before the login suffix.
        if (requestTags.contains(tag)) {
            // 获取分区域名称
            if (tag.contains(domainTag)) {
                if (data.isSuccess) {
                    val list: List<AreaDomainConfig> = (data.result as Array<AreaDomainConfig>).toList()
                    // Domains are stored before requestLogin runs, so its buildApiUrl call comes
                    // after updateDomains; progress 10 changes nothing visible in onProgress.
                    APIHelper.updateDomains(list)
                    TokenStore.saveAreaDomainConfigs(list)
                    requestLogin()
                    val loadingEvent = ProgressEvent()
                    loadingEvent.progress = 10
                    onProgress(loadingEvent)
                } else {
                    // Dismisses the loading dialog and clears isLoggingIn even when another lookup
                    // is started below.
                    hideLoginLoading()
                    if (--dispatchRetryCount > 0) {
                        requestAreaDomain(account!!)
                    } else {
                        showToast(R.string.get_dispatch_error)
                    }
                }
            } else if (tag.contains(loginTag)) {
                if (data.isSuccess) {
                    var userId = 0
                    // If parsing throws, the exception is only printed: userId stays 0,
                    // valririoTocken keeps its previous value, and the account is saved anyway.
                    try {
                        val jsonObject = JSONObject(data.raw)
                        isMaster = jsonObject.optBoolean("isMaster", false)
                        val json_token = jsonObject.getString("token")
                        userId = jsonObject.getInt("userId")
                        valririoTocken = GsonUtil.getGson().fromJson(json_token, ValririoTocken::class.java)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Shadows the account string field; the new object is persisted and kept in
                    // RamStatic, where onProgress reads it.
                    val account = ValririoAccount(account, password, isMaster)
                    account.valririoTocken = valririoTocken
                    account.userId = userId
                    TokenStore.saveAccount(account)
                    RamStatic.valririoAccount = account

                    val progressEvent = ProgressEvent()
                    progressEvent.progress = 100
                    onProgress(progressEvent)
                } else {
                    hideLoginLoading()
                    try {
                        val raw = data.raw
                        // Toast choice: a blank raw body or blank message gives http_error_sync,
                        // errorCode 1032 gives http_error_account_password, and any other code, or
                        // none, shows the server's message text.
                        if (!TextUtil.isBlank(raw)) {
                            val jsonObject = JSONObject(raw)
                            val message = jsonObject.optString(messageKey)
                            if (TextUtil.isBlank(message)) {
                                showToast(R.string.http_error_sync)
                            } else {
                                val errorCode = data.errorCode
                                if (errorCode == null) {
                                    val message1 = jsonObject.optString(messageKey)
                                    showToast(message1)
                                } else if (errorCode == 1032) {
                                    showToast(R.string.http_error_account_password)
                                } else {
                                    val message1 = jsonObject.optString(messageKey)
                                    showToast(message1)
                                }
                            }
                        } else {
                            showToast(R.string.http_error_sync)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    @Subscribe
    fun onProgress(loadingEvent: ProgressEvent) {
        // Events that arrive after finish() are dropped.
        if (isFinishing) {
            return
        }
        val progress = loadingEvent.progress
        AppLog.debug("XXXXXX progress = $progress")
        // The work is posted to the UI thread because it touches views and starts an activity.
        runOnUiThread {
            if (progress > -1) {
                // Only 100, sent after sign-in, completes login, and -1 hides the loading dialog;
                // other values such as 10 are just logged above.
                if (progress == 100) {
                    // Tags crash reports and the default request parameters with the signed-in
                    // account.
                    CrashReport.setUserId(RamStatic.valririoAccount.account)
                    b.gX(RamStatic.valririoAccount.account)
                    DatabaseHelper.setDatabaseVersion(58)
                    APIHelper.DEFAULT_MAP["account"] = RamStatic.valririoAccount.account
                    // 这里是app登录，需要重新拉取所有数据
                    DatabaseHelper.syncStamp = 0L
                    TokenStore.saveSyncStamp(0L)
                    // Setting the login flag, navigating and calling finish() happen only in the
                    // callback given to ManagerApp.onLogin.
                    ManagerApp.onLogin {
                        TokenStore.setLoggedIn(true)

                        val intent = Intent(this@TvAccountLoginActivity, TvQueueMainActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }
            } else if (progress == -1) {
                hideLoginLoading()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back exits the app and shuts down ManagerApp instead of closing just this screen;
        // returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            QueueApp.instance.exit()
            ManagerApp.shutdown()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // The keyboard opens on the username field on every resume, and onPause hides it again.
        DeviceUtil.showKeyboard(ed_username)
    }

    override fun onPause() {
        DeviceUtil.hideKeyboard(ed_password)
        super.onPause()
    }
}
