/*
 * Cashier login screen: it validates a job number and password, checks the server clock when
 * online, matches the cashier against the local cashier table, fetches the account user, signs in,
 * and then opens or resumes a handover before launching the main screen. Each network call is
 * queued and forgotten. Its result arrives later through the bus in onHttpRespond and is routed by
 * tag, so each step starts the next from a response branch rather than from a return value. The
 * matched cashier is kept in sdkCashier between the local match and the later responses. Session
 * state is written to AppStatic. On resume, any pending entity classes start a background sync,
 * and its progress events reload the in-memory caches.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView

import cn.garravan.valririo.sync.entity.SyncCustomPayMethod
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount
import cn.garravan.valririo.sync.entity.SyncLabelPrintingTemplate
import cn.garravan.valririo.sync.entity.SyncPassProduct
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncPromotionCoupon
import cn.garravan.valririo.sync.entity.SyncRestaurantArea
import cn.garravan.valririo.sync.entity.SyncUserFixedPayMethod
import cn.garravan.valririo.sync.entity.SyncUserOption
import cn.garravan.valririo.sync.entity.SyncUserTicketTag
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup
import cn.valririo.www.android_phone_queue.QueueDefaults
import cn.valririo.www.android_phone_queue.ResourceIds
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodTv.R
import cn.valririo.www.android_phone_queue.fragment.WarningDialogFragment
import cn.valririo.www.android_phone_queue.utils.ActivityUtils
import cn.valririo.www.android_phone_queue.utils.ServiceInitHelper
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment
import cn.valririo.www.android_phone_queue.view.dialog.NetWarningDialogFragment
import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.database.CashierDao
import cn.valririo.www.database.CustomerPointExchangeAmountDao
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.database.PassProductDao
import cn.valririo.www.database.ProductAttributePackageDao
import cn.valririo.www.database.PromotionCouponDao
import cn.valririo.www.database.RestaurantTableDao as RestaurantAreaCache
import cn.valririo.www.database.RestaurantAreaDao
import cn.valririo.www.database.HandoverDao as SdkHandoverDao
import cn.valririo.www.http.ApiConfig
import cn.valririo.www.http.ApiJsonRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.manager.ErrorReporter
import cn.valririo.www.manager.NetworkUtil
import cn.valririo.www.manager.TokenStore
import cn.valririo.www.mo.CashierData
import cn.valririo.www.log.AppLog
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.TextUtil
import cn.valririo.www.service.SystemService
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkUser
import cn.valririo.www.vo.SystemDatetime

import com.andreabaccega.widget.FormEditText
import com.squareup.otto.Subscribe

class CashierLoginActivity : BaseActivity() {
    /**
     * Created lazily by findCachedView and maps a view id to the view found for it. A null entry
     * is treated as missing, so that id is looked up again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Set only by a successful match in loginLocally. The getUser and login response branches and
     * enterMainScreen read it, so they must not run before that match or the lateinit access
     * throws.
     */
    lateinit var sdkCashier: SdkCashier
    /**
     * Appended to the activity tag to mark the user-info request and to recognise its response.
     */
    private val getUserTag = "getUser"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cashier_login)
        initBaseView()

        // Replaces any earlier cashier data with a holder built from null, so nothing from a
        // previous session stays in AppStatic while this screen is open.
        AppStatic.cashierData = CashierData(null)

        (findCachedView(ResourceIds.ViewIds.jobNumberEd) as FormEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Do Nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Do Nothing
            }

            // Keeps the cursor at the end and enables login only when both fields have text. For
            // example, a typed job number with an empty password leaves the button disabled.
            override fun afterTextChanged(s: Editable) {
                (findCachedView(ResourceIds.ViewIds.jobNumberEd) as FormEditText).setSelection(s.length)
                findCachedView(ResourceIds.ViewIds.btnLogin)!!.isEnabled = s.isNotEmpty() && (findCachedView(
                    ResourceIds.ViewIds.jobPasswordEd
                ) as FormEditText).text.toString().isNotEmpty()
            }
        })

        (findCachedView(ResourceIds.ViewIds.jobPasswordEd) as FormEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Do Nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Do Nothing
            }

            // Works like the job-number watcher. In non-simple mode it also shows the
            // show-password checkbox only while the password has text; in simple mode the checkbox
            // visibility is left as it is.
            override fun afterTextChanged(s: Editable) {
                val passwordEd = findCachedView(ResourceIds.ViewIds.jobPasswordEd) as FormEditText
                passwordEd.setSelection(s.length)

                if (!ActivityUtils.isSimpleMode()) {
                    if (s.isNotEmpty()) {
                        findCachedView(ResourceIds.ViewIds.cb_show_password)!!.visibility = View.VISIBLE
                    } else {
                        findCachedView(ResourceIds.ViewIds.cb_show_password)!!.visibility = View.INVISIBLE
                    }
                }

                findCachedView(ResourceIds.ViewIds.btnLogin)!!.isEnabled = !(s.isEmpty() || (findCachedView(
                    ResourceIds.ViewIds.jobNumberEd
                ) as FormEditText).text.toString().isEmpty())
            }
        })


        (findCachedView(ResourceIds.ViewIds.jobPasswordEd) as FormEditText).setOnEditorActionListener(
            TextView.OnEditorActionListener { v, actionId, event ->
                if (event != null) {
                    // Only a key-down for Done or IME_NULL triggers the login click. When the
                    // event is null, or for any other action, the listener returns false and the
                    // default editor handling runs.
                    if (event.action == KeyEvent.ACTION_DOWN &&
                        (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)
                    ) {
                        findCachedView(ResourceIds.ViewIds.btnLogin)!!.performClick()
                        return@OnEditorActionListener true
                    }
                }
                false
            })

        (findCachedView(ResourceIds.ViewIds.cb_show_password) as CheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                (findCachedView(ResourceIds.ViewIds.jobPasswordEd) as FormEditText).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                (findCachedView(ResourceIds.ViewIds.jobPasswordEd) as FormEditText).inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }

        findCachedView(ResourceIds.ViewIds.btnLogin)!!.setOnClickListener {
            // Uses the non-short-circuit and, so both fields are validated and both can show their
            // errors even when the first one fails.
            if ((findCachedView(ResourceIds.ViewIds.jobNumberEd) as FormEditText).testValidity() and (findCachedView(
                    ResourceIds.ViewIds.jobPasswordEd
                ) as FormEditText).testValidity()
            ) {
                // Online mode checks the server clock first and reaches the local match from that
                // response. Offline mode goes straight to the local cashier table.
                if (!AppSettings.isOfflineMode) {
                    // 请求系统时间
                    requestSystemTime()
                } else {
                    // 本地登录
                    loginLocally()
                }
            }
        }

        TokenStore.reset()

        // When the service cannot be resolved, the app is asked to restart it; init results come
        // back as InitEvent to onSericeInitedOK.
        if (SystemService.resolveService() == null) {
            ManagerApp.getInstance().restartService()
        }
    }

    /**
     * Pending entity classes start a database sync before the base check runs. startDatabaseUpdate
     * may end the app instead when there is no network.
     */
    override fun checkSyncOnResume(): Boolean {
        if (ListUtils.isNotEmpty(DatabaseHelper.entityClasses)) {
            startDatabaseUpdate()
        }

        return super.checkSyncOnResume()
    }

    private val systemTimeTag = "systemtime"
    /**
     * Queues the server-time query. The response comes back to onHttpRespond under tag +
     * systemTimeTag, which hides the loading view and, if the time passes the check, continues
     * with loginLocally.
     */
    private fun requestSystemTime() {
        showLoading()
        val url = ApiConfig.buildApiUrl("system/querySystemTime/")
        // The shared headers are copied, so this request's header map is separate from
        // ApiConfig.sharedCache.
        val headers = HashMap(ApiConfig.sharedCache)
        val systemTimeRequest = ApiJsonRequest<Any>(url, headers, null, tag + systemTimeTag)
        ManagerApp.getRequestQueue().add(systemTimeRequest)
        // Registering the tag is what lets onHttpRespond accept this response; responses whose
        // tags were never registered are ignored there.
        addRequestTag(tag + systemTimeTag)
    }

    /**
     * Matches the typed credentials against enabled rows in the local cashier table. On a match it
     * stores the cashier and starts the next network step; otherwise it shows a login error toast.
     * It is reached directly in offline mode and after an accepted server time in online mode.
     */
    private fun loginLocally() {
        val jobNumberEd = findCachedView(ResourceIds.ViewIds.jobNumberEd) as FormEditText
        DeviceUtil.hideKeyboard(jobNumberEd)
        val jobNumber = (findCachedView(ResourceIds.ViewIds.jobNumberEd) as FormEditText).text.toString()
        val password = (findCachedView(ResourceIds.ViewIds.jobPasswordEd) as FormEditText).text.toString()
        // Used only by the direct sign-in branch below. The user-info path takes a fresh time when
        // its response calls requestSignIn.
        val loginDatetime = DateUtil.getDateTimeStr()

        // 离线登录
        val cashierDao = CashierDao.getInstance()
        // Needs an exact job number and password and enable equal to "1", so disabled cashiers are
        // never matched.
        val cashiers = cashierDao.query("jobNumber=? AND password=? AND enable=?", arrayOf(jobNumber, password, "1"))
        if (cashiers.size > 0) {
            DeviceUtil.hideKeyboard(findCachedView(ResourceIds.ViewIds.jobNumberEd) as FormEditText)
            // If several rows match, the first one is used.
            sdkCashier = cashiers.get(0)
            AppLog.info("sdkCashier = " + sdkCashier.name)

            // The loading view stays up across the chained requests and is hidden by the response
            // branches that end the flow.
            showLoading()

            // The flag chooses between fetching user info first, which then signs in, and signing
            // in at once.
            if (QueueDefaults.DEFAULT_TRUE) {
                // requestUserInfo
                requestUserInfo()
            } else {
                requestSignIn(sdkCashier.jobNumber, sdkCashier.password, loginDatetime)
            }
        } else {
            showToast(R.string.cashier_login_error)
        }
    }

    /**
     * Fetches the account user. Its response stores the user and then calls requestSignIn with the
     * matched cashier's credentials.
     */
    private fun requestUserInfo() {
        val url = ApiConfig.buildApiUrl("auth/user/get/info/")
        val headers = HashMap(ApiConfig.sharedCache)
        val getUserInfoRequest = ApiJsonRequest<Any>(url, headers, null, tag + getUserTag)
        ManagerApp.getRequestQueue().add(getUserInfoRequest)
        addRequestTag(tag + getUserTag)
    }


    private val loginTag = "login"
    /**
     * Sends the sign-in with the credentials and device details carried as headers. The login
     * branch of onHttpRespond then chooses between online entry, offline entry and an error.
     */
    private fun requestSignIn(jobNumber: String, password: String, loginDatetime: String) {
        val loginUrl = ApiConfig.buildApiUrl("auth/pad/cashier/signin/")
        // A copy is needed because the login fields added below would otherwise be written into
        // ApiConfig.sharedCache, the same map the other requests here copy their headers from.
        val loginHeaders = HashMap(ApiConfig.sharedCache)

        loginHeaders["edition"] = AppStatic.getEdition()
        loginHeaders["cashierJobNumber"] = jobNumber
        loginHeaders["cashierPassword"] = password
        loginHeaders["applyErrorReceive"] = 1
        loginHeaders["loginDatetime"] = loginDatetime
        loginHeaders["terminalDeviceInfo"] = DeviceUtil.getTerminalInfo()

        val loginRequest = ApiJsonRequest<Any>(loginUrl, loginHeaders, null, tag + loginTag)
        ManagerApp.getRequestQueue().add(loginRequest)
        addRequestTag(tag + loginTag)
    }


    /**
     * Bus handler for every HTTP response. Only tags this activity registered are handled. The
     * steps run in this order: systemtime, then local match, then getUser, then login, then
     * enterMainScreen.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        if (requestTags.contains(data.tag)) {

            when (data.tag) {
                tag + loginTag -> {
                    hideLoading()

                    if (data.isSuccess) {
                        // 签到成功
                        val systemDatetime = GsonUtil.getGson().fromJson(data.raw, SystemDatetime::class.java)
                        // Even after a successful sign-in, a server time that DateUtil flags as
                        // invalid shows a warning. Confirm still enters the main screen online,
                        // settings opens the system date settings, and cancel stays on this
                        // screen.
                        if (systemDatetime != null && DateUtil.isServerTimeInvalid(systemDatetime.serverTime)) {
                            hideLoading()
                            val dialogFragment = WarningDialogFragment.newInstance(
                                R.string.warning,
                                R.string.time_error_pls_update
                            )
                            dialogFragment.setPositiveText(getString(R.string.time_error_to_setting))
                            dialogFragment.setNegativeText(getString(R.string.time_error_goon))
                            dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                                override fun onConfirm() {
                                    enterMainScreen(true)
                                    ErrorReporter.logMessage("登录成功")
                                }

                                override fun onSettings(intent: Intent?) {
                                    val settintIntent = Intent(Settings.ACTION_DATE_SETTINGS)
                                    this@CashierLoginActivity.startActivity(settintIntent)
                                }

                                override fun onCancel() {
                                    // Do Nothing
                                }
                            })
                            dialogFragment.show(this)
                            return
                        }

                        // A server time that was not flagged, or a body that parsed to null,
                        // enters the main screen online.
                        enterMainScreen(true)
                        ErrorReporter.logMessage("登录成功")
                    } else {
                        hideLoading()

                        // A failure with no network error means the server rejected the login: its
                        // message is shown, the job number field is marked and the user stays
                        // here. A network error instead falls through to offline entry, since the
                        // cashier was already matched locally.
                        if (data.volleyError == null) {
                            // 服务器错误
                            showToast(data.allErrorMessage)
                            DeviceUtil.showInputError(findCachedView(ResourceIds.ViewIds.jobNumberEd) as FormEditText)
                            ErrorReporter.logMessage("登录失败${data.allErrorMessage}")
                            return
                        }

                        showToast(R.string.cashier_offline_login_success)
                        enterMainScreen(false)
                        ErrorReporter.logMessage("离线登录成功")
                    }
                }

                tag + systemTimeTag -> {
                    hideLoading()
                    if (data.isSuccess) {
                        val systemDatetime = GsonUtil.getGson().fromJson(data.raw, SystemDatetime::class.java)
                        // Unlike the login branch, this dialog has no continue option and confirm
                        // does nothing. An invalid server time therefore stops this attempt, and
                        // pressing login again repeats the check.
                        if (systemDatetime != null && DateUtil.isServerTimeInvalid(systemDatetime.systeTime)) {
                            val dialogFragment = WarningDialogFragment.newInstance(
                                R.string.warning,
                                R.string.time_error_pls_update
                            )

                            dialogFragment.setPositiveText(getString(R.string.time_error_to_setting))
                            dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                                override fun onConfirm() {
                                    // Do Nothing
                                }

                                override fun onSettings(intent: Intent?) {
                                    val settintIntent = Intent(Settings.ACTION_DATE_SETTINGS)
                                    this@CashierLoginActivity.startActivity(settintIntent)
                                }

                                override fun onCancel() {
                                    // Do Nothing
                                }
                            })
                            dialogFragment.show(this)
                            return
                        }

                        // A server time that was not flagged, or a null parse, continues to the
                        // local credential match.
                        loginLocally()
                    } else if (!NetworkUtil.isNetworkAvailable()) {
                        NetWarningDialogFragment.newInstance().show(this)
                    }
                }
                tag + getUserTag -> {
                    if (data.isSuccess) {
                        // On success the returned user is kept in AppStatic and TokenStore, then
                        // sign-in runs with the locally matched cashier.
                        AppStatic.sdkUser = GsonUtil.getGson().fromJson(data.raw, SdkUser::class.java)
                        TokenStore.saveUser(AppStatic.sdkUser)

                        // 调用签到接口
                        val jobNumber = sdkCashier.jobNumber
                        val password = sdkCashier.password
                        val loginDatetime = DateUtil.getDateTimeStr()
                        requestSignIn(jobNumber, password, loginDatetime)

                    } else {

                        // 不成功 判断 如果TokenSatore中有了值，则调用签到接口，
                        // 否则提示错误信息
                        AppStatic.sdkUser = TokenStore.getSdkUser()

                        if (AppStatic.sdkUser == null) {
                            // 服务器错误
                            hideLoading()
                            showToast(data.allErrorMessage)
                        } else {
                            // 调用签到接口
                            val jobNumber = sdkCashier.jobNumber
                            val password = sdkCashier.password
                            val loginDatetime = DateUtil.getDateTimeStr()
                            requestSignIn(jobNumber, password, loginDatetime)
                        }
                    }
                }
            }
        }
    }


    /**
     * Resumes the cashier's handover if one exists without an end time; otherwise it starts a new
     * one. It then launches the entry activity or the portrait or landscape main screen and
     * finishes this activity. isOnline is stored with a new handover as 1 or 0.
     */
    private fun enterMainScreen(isOnline: Boolean) {
        val handoverDao = SdkHandoverDao.getInstance()
        val handover = handoverDao.findByUid(sdkCashier.uid)

        // 没有可沿用的交接记录时，新建交接记录
        if (handover == null || TextUtil.isNotBlank(handover.endDatetime)) {

            AppStatic.cashierData = CashierData(sdkCashier)
            val loginDatetime = DateUtil.getDateTimeStr()
            AppStatic.cashierData.setLoginDatetime(loginDatetime)

            val id = SdkHandoverDao.getInstance().insertHandover(0, loginDatetime)
            // A negative id means the insert did not succeed. Then sdkHandover is not reassigned
            // and no cashier data is saved, but navigation below still runs.
            if (id > -1) {
                AppStatic.sdkHandover = SdkHandoverDao.getInstance().query("id=?", arrayOf("$id")).get(0)

                CashierData.saveCashierData(id, if (isOnline) 1 else 0)
            }
        } else {
            // Resuming keeps the open handover's cashier data but sets its login cashier to the
            // cashier who just logged in.
            AppStatic.cashierData = handover.cashierData
            AppStatic.cashierData.loginCashier = sdkCashier
            AppStatic.sdkHandover = handover
        }


        // An activity resolved for the package name plus ".entry" takes precedence over the
        // orientation choice below.
        val resolveInfo = DeviceUtil.resolveActivity(DeviceUtil.getPackageName() + ".entry")
        if (resolveInfo != null) {
            val intent = Intent()
            val componentPkgName = resolveInfo.activityInfo.packageName
            val componentClsName = resolveInfo.activityInfo.name
            intent.component = ComponentName(componentPkgName, componentClsName)
            startActivity(intent)
            finish()
            return
        }


        // An unspecified screen mode opens the portrait main screen; any other value opens
        // landscape. Both paths finish this activity.
        if (AppSettings.screenMode == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            ActivityUtils.goPortraitScreen(context)
            finish()
        } else {
            ActivityUtils.goLandscapeScreen(context)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops bus delivery after the base teardown, so no later responses or events reach this
        // finished activity.
        unregisterBus()
    }

    /**
     * Type 0 hands completion to ServiceInitHelper, and type 3 with status 0 restarts the service.
     * Other types and statuses only log.
     */
    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        AppLog.info("DDDDDDDDD onSericeInitedOK")
        when (event.type) {
            0 -> {
                ServiceInitHelper.onServiceInited()
            }
            3 -> {
                if (event.status == 0) {
                    ManagerApp.getInstance().restartService()
                }
            }
        }
    }

    /**
     * Without a network, an active screen shows a blocking dialog whose every button exits the
     * app, while an inactive one shows a toast and exits at once. With a network, a loading view
     * is shown and SyncRunnable runs on a new thread, which reports back through ProgressEvent.
     */
    private fun startDatabaseUpdate() {
        if (!NetworkUtil.isNetworkAvailable()) {
            if (isActive) {
                showNoNetDialog()
            } else {
                showToast(R.string.net_error_warning)
                ManagerApp.exitApp()
            }

            return
        }

        showLoading(getString(R.string.database_update))
        val syncThread = Thread(SyncRunnable)
        syncThread.start()
    }


    fun showNoNetDialog() {
        val dialogFragment =
            WarningDialogFragment.newInstance(R.string.warning, R.string.update_need_net)
        dialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onConfirm() {
                ManagerApp.exitApp()
            }

            override fun onSettings(intent: Intent?) {
                ManagerApp.exitApp()
            }

            override fun onCancel() {
                ManagerApp.exitApp()
            }
        })
        // Not cancelable and blocking, so the only way out is a button, and each button exits the
        // app.
        dialogFragment.isCancelable = false
        dialogFragment.setBlocking(true)
        dialogFragment.show(this)
    }

    @Subscribe
    fun onProgress(event: ProgressEvent) {
        AppLog.info("XXXXXX progress = ${event.progress}")
        // Sync progress may arrive off the main thread, so the UI work is posted to it. Only 100
        // and -1 act: 100 completes the update and -1 reports failure and exits. Any other value
        // only logs.
        runOnUiThread {
            if (event.progress == 100) {
                hideLoading()
                showToast(R.string.database_update_success)
                // Records the new database version and resets the sync version and sync time after
                // a completed update.
                DatabaseHelper.setDatabaseVersion(58)
                TokenStore.setSyncVersion(0)
                TokenStore.setSyncTime(DeviceUtil.getCurrentTime())

                // reloadSyncedData reads entityClasses to decide what to reload, so the list must
                // be cleared only after it has run.
                reloadSyncedData()
                DatabaseHelper.entityClasses.clear()
            } else if (event.progress == -1) {
                showToast(R.string.database_update_fail)
                ManagerApp.exitApp()
            }
        }
    }


    /**
     * Refreshes each in-memory cache whose source entity class is in the pending set. Caches whose
     * classes are absent keep their current contents, so it must run before entityClasses is
     * cleared.
     */
    fun reloadSyncedData() {
        if (DatabaseHelper.entityClasses.contains(SyncProductAttributePackage::class.java)) {
            AppStatic.productAttributePackages =
                ProductAttributePackageDao.getInstance().queryPackages(null, null)
        }

        if (DatabaseHelper.entityClasses.contains(SyncUserFixedPayMethod::class.java) || DatabaseHelper.entityClasses
                .contains(SyncCustomPayMethod::class.java) || DatabaseHelper.entityClasses
                .contains(SyncPayMethodSwitch::class.java)
        ) {
            AppStatic.reloadPayMethods()
        }

        if (DatabaseHelper.entityClasses.contains(SyncUserOption::class.java)) {
            AppSettings.loadTicketTemplates()
            AppStatic.updateRoundingType(AppStatic.userOption)
        }

        if (DatabaseHelper.entityClasses.contains(SyncLabelPrintingTemplate::class.java)) {
            AppSettings.loadLabelTemplates()
        }

        if (DatabaseHelper.entityClasses.contains(SyncPromotionCoupon::class.java)) {
            AppStatic.promotionCoupons = PromotionCouponDao.getInstance().query(null, null)
        }

        if (DatabaseHelper.entityClasses.contains(SyncPassProduct::class.java)) {
            AppStatic.passProducts =
                PassProductDao.getInstance().listAllWithNames()
        }


        if (DatabaseHelper.entityClasses.contains(SyncCustomerPointExchangeAmount::class.java)) {
            AppStatic.pointExchangeAmounts =
                CustomerPointExchangeAmountDao.getInstance().queryAmounts(null, null)
        }

        if (DatabaseHelper.entityClasses.contains(SyncRestaurantArea::class.java)) {
            // Loads only areas whose areaType is null or "0". The table cache is refreshed only
            // when at least one such area was found.
            AppStatic.sdkRestaurantAreas = RestaurantAreaDao.getInstance()
                .queryList("areaType is null OR areaType=?", arrayOf("0"))

            if (AppStatic.sdkRestaurantAreas.size > 0) {
                RestaurantAreaCache.getInstance().refresh()
            }
        }

        if (DatabaseHelper.entityClasses.contains(SyncUserTicketTag::class.java) || DatabaseHelper.entityClasses
                .contains(SyncUserTicketTagGroup::class.java)
        ) {
            AppStatic.loadUserTicketTags()
        }
    }

    /**
     * Each id is looked up once and then served from viewCache. A missing id returns null and is
     * looked up again on every call. Callers cast and force-unwrap the result, so an id that is
     * not in the layout throws at the call site.
     */
    fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!!.get(i)

        if (view == null) {
            view = findViewById(i)
            viewCache!!.put(i, view)
        }

        return view
    }

}
