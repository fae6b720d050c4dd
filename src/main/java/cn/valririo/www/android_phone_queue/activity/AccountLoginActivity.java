/*
 * Drives the login screen, which enables the login button only while both fields hold text. A
 * login wipes and recreates the local tables, asks the dispatch service for the account's area
 * domains, and sends the encrypted sign-in only after those are stored. Each request carries a
 * tag, and onHttpRespond routes every response by that tag and chains the next step. After
 * sign-in, the account is saved and dispatch runs on a background thread. A ProgressEvent of 100
 * then finishes user setup and opens the main screen. The experience link logs in with a demo
 * account and fetches one first if none is cached.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_queue.QueueDefaults;
import cn.valririo.www.android_phone_queue.app.QueueApp;
import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.android_phone_queue.utils.ActivityUtils;
import cn.valririo.www.android_phone_queue.view.dialog.LoadingFragment;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.database.QueueNumberRecordDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiJsonRequest;
import cn.valririo.www.http.HttpDispatcher;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.queue.Page;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkConfiguration;

import com.andreabaccega.widget.FormEditText;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginActivity extends BaseActivity {

    /**
     * One-based page number for the queue-record sync; onHttpRespond advances it after each full
     * page and sets it back to 1 when a page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 200;
    /**
     * Budget for area-domain lookups. Each failed response decrements it and retries while it
     * stays above zero: failures one to four each send another request, and the fifth shows the
     * dispatch error. That makes at most five requests per activity instance, because the count is
     * never refilled.
     */
    private int retryCount = 5;

    @Bind(R.id.ed_username)
    FormEditText edUsername;
    @Bind(R.id.ed_password)
    FormEditText edPassword;
    @Bind(R.id.cb_show_password)
    CheckBox cbShowPassword;
    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.tv_tips)
    TextView tvTips;
    @Bind(R.id.tv_experience)
    TextView tvExperience;

    private LoadingFragment loadingFragment;
    /**
     * Captured when login is tapped, then reused as the sign-in account, as the encryption key for
     * the sign-in body and in the saved ValririoAccount.
     */
    private String account;
    private String password;
    private boolean isMaster;
    private ValririoTocken valririoTocken;

    /**
     * Suffixes appended to this.tag when a request is built; onHttpRespond tells request kinds
     * apart by checking whether the response tag contains one of them.
     */
    private final String loginTag = "login";
    private final String domainTag = "domain";
    private final String messageTag = "message";

    private SdkConfiguration sdkConfiguration;
    private ValririoAccount demoUser;

    /**
     * Reads the cached SdkConfiguration at construction, so a demo user saved by an earlier run
     * can be used without a network call. demoUser stays null when nothing is cached, and the
     * experience link then fetches a configuration first.
     */
    public AccountLoginActivity() {
        sdkConfiguration = TokenStore.getSdkConfiguration();
        if (sdkConfiguration != null) {
            demoUser = sdkConfiguration.getDemoUser();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When skipCreate is set, no layout is inflated and no views are bound, so none of the
        // setup below may run.
        if (skipCreate) {
            return;
        }

        setContentView(R.layout.activity_account_login);
        ButterKnife.bind(this);

        initBaseView();
        // Only the text from offset 12 to the end of the tips string is clickable. That offset is
        // tied to the resource's wording, so changing the text can move the link.
        SpannableString tipsSpan = new SpannableString(getString(R.string.tips_login));
        tipsSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("args_url", getString(R.string.register_agreement));
                intent.putExtra("args_font_type", 1);
                ActivityUtils.startActivity(context, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.link_color));
                ds.setUnderlineText(false);
            }
        }, 12, tipsSpan.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTips.setText(tipsSpan);
        // Without LinkMovementMethod the ClickableSpan never receives taps; the transparent
        // highlight hides the press background.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvTips.setHighlightColor(Color.TRANSPARENT);

        edUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every change, including setText from the demo
                // login or an activity result.
                edUsername.setSelection(s.length());

                // Login is enabled only when both fields are non-empty. The password watcher
                // repeats this check because either field may be the last one edited.
                if (s.length() > 0 && edPassword.getText().toString().length() > 0) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });

        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                edPassword.setSelection(s.length());

                // In simple mode the show-password box keeps whatever visibility it already has.
                if (!ActivityUtils.isSimpleMode()) {
                    if (s.length() > 0) {
                        cbShowPassword.setVisibility(View.VISIBLE);
                    } else {
                        cbShowPassword.setVisibility(View.INVISIBLE);
                    }
                }

                if (s.length() > 0 && edUsername.getText().toString().length() > 0) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });

        edPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event must be non-null, so IME actions delivered without a KeyEvent return
                // false and keep the default handling. performClick goes through the bound
                // listener, so the usual canClick and validity checks still apply.
                if (event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL)) {
                    btnLogin.performClick();
                    return true;
                }

                return false;
            }
        });

        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching the input type between the visible-password and password variations
                // shows or masks the text in place.
                if (isChecked) {
                    edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @OnClick({R.id.btn_login, R.id.btn_register, R.id.tv_experience})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                if (!canClick()) {
                    return;
                }

                // The single & runs both testValidity calls, so each invalid field shows its own
                // error. loggingIn blocks a second login while one is still in flight.
                if (edUsername.testValidity() & edPassword.testValidity() && !loggingIn) {
                    showLoginLoading();
                    DeviceUtil.hideKeyboard(edPassword);

                    loggingIn = true;

                    account = edUsername.getText().toString().trim();
                    password = edPassword.getText().toString();
                    // The local tables are dropped and recreated before any network call, so a
                    // previous account's data is gone even if this login then fails.
                    DatabaseHelper.dropAllTables();
                    DatabaseHelper.upgradeDatabase();
                    // requestLogin is sent only from the success branch of this domain lookup,
                    // after ApiConfig.updateDomains has stored the returned domains.
                    requestAreaDomain(account);
                }

                break;
            case R.id.btn_register:
                if (!canClick()) {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("args_url", "http://beta.shop.example/mRegister.html#/home?fromApp=pd&source=pd");
                ActivityUtils.startActivity(context, intent);
                break;
            case R.id.tv_experience:
                if (!canClick()) {
                    return;
                }

                // Without a cached demo user, a try-account request keyed by the device serial is
                // sent, and its response calls loginDemoUser.
                if (demoUser == null) {
                    requestTryAccount(DeviceUtil.getDeviceSerial());
                } else {
                    loginDemoUser();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        //根据点击键决策
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back exits the whole app through both exit calls and consumes the key, instead of
            // returning to a previous screen.
            QueueApp.app.exit();

            ManagerApp.exitApp();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The keyboard opens on the username field each time the screen resumes, and onPause hides
        // it again.
        DeviceUtil.showKeyboard(edUsername);
    }

    @Override
    protected void onPause() {
        DeviceUtil.hideKeyboard(edPassword);

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 returns both an account and a password and triggers login as if the
        // button were tapped. Request code 123 only fills the username, and only when the returned
        // account is non-empty.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");
                edUsername.setText(account);
                edPassword.setText(password);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnLogin.performClick();
                    }
                });
            }
        } else if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                edUsername.setText(account);
            }
        }
    }

    private void requestAreaDomain(String account) {
        String url = ApiConfig.companyUrl + "valririo-dispatch/dispatch/queryAreaDomainConfig.do?account=" + account.trim();
        String tag = this.tag + domainTag;
        // The response is parsed as an AreaDomainConfig array, which onHttpRespond casts back. An
        // empty parameter map is passed because the account travels in the query string.
        ApiJsonRequest<AreaDomainConfig[]> request = new ApiJsonRequest<>(url, new HashMap<>(0), AreaDomainConfig[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    private void requestLogin() {
        AppLog.log("xxxx checkLogin");
        String url = ApiConfig.buildApiUrl("auth/user/signin/");
        Map<String, Object> params = new HashMap<>(3);
        params.put("account", account);
        params.put("terminalType", 200);
        String tag = this.tag + loginTag;

        // The parameter map is serialized with Gson and encrypted using the password as key, and
        // that string is handed to the request alongside the plain map.
        String json = CryptoUtil.encrypt(GsonUtil.getGson().toJson(params), password);
        ApiJsonRequest request = new ApiJsonRequest<>(url, params, null, tag, json);
        ManagerApp.getRequestQueue().add(request);
        AppLog.log("xxxx checkLogin end");
        addRequestTag(tag);
    }

    public void requestTryAccount(String deviceId) {
        String url = ApiConfig.buildApiUrl("mobile/visitor/configuration/get/");
        // A copy of sharedCache is taken, so adding deviceId leaves the shared map untouched.
        Map<String, Object> params = new HashMap<>(ApiConfig.sharedCache);
        params.put("deviceId", deviceId);
        String tag = this.tag + "product-getTryAccount";
        ApiJsonRequest request = new ApiJsonRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);

        addRequestTag(tag);
        // This loading dialog is hidden by the try-account branch of onHttpRespond on both success
        // and failure.
        showLoading("获取体验账号……");
    }

    private void loginDemoUser() {
        // The demo account fills both fields and then goes through onViewClicked. It is therefore
        // still subject to canClick, field validity and the loggingIn guard.
        if (demoUser.isCorrect()) {
            edUsername.setText(demoUser.getAccount());
            edPassword.setText(demoUser.getPassword());
            onViewClicked(btnLogin);
        } else {
            showToast("测试账号出错，请联系我们客服解决");
        }
    }

    public void queryQueueRecords() {
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/queueNumber/queryQueueNumberRecordPage");
        HashMap<String, Object> params = new HashMap<>(ApiConfig.sharedCache);
        params.put("startDateTime", DeviceUtil.getStartDateTime());
        params.put("endDateTime", DeviceUtil.getEndDateTime());
        params.put("queueNumberPrefix", null);
        params.put("numberStatus", null);
        params.put("currentPage", pageIndex);
        params.put("pageSize", pageSize);
        String tag = this.tag + "query-queue-number-records";
        // A generic class literal cannot be written, so the raw Page class is cast; onHttpRespond
        // casts the result back to Page<SyncQueueNumberRecord>.
        Class<Page<SyncQueueNumberRecord>> returnType = (Class) Page.class;
        ApiJsonRequest<Page<SyncQueueNumberRecord>> queueNumberRecordRequest = new ApiJsonRequest<>(url, params, returnType, tag);
        ManagerApp.getRequestQueue().add(queueNumberRecordRequest);
        addRequestTag(tag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        final String tag = respondData.getTag();

        // Responses whose tag is not in requestTags are ignored; each request method registers its
        // tag through addRequestTag after queuing.
        if (!requestTags.contains(tag)) {
            return;
        }

        if (tag.contains(loginTag)) {
            if (respondData.isSuccess()) {
                String token;
                int userId = 0;
                // If parsing throws, userId stays 0 and valririoTocken keeps its earlier value,
                // but the account is still saved below. The token field is itself a JSON string
                // that Gson parses into ValririoTocken.
                try {
                    JSONObject jsonObject = new JSONObject(respondData.getRaw());
                    isMaster = jsonObject.optBoolean("isMaster", false);
                    token = jsonObject.getString("token");
                    userId = jsonObject.getInt("userId");
                    valririoTocken = GsonUtil.getGson().fromJson(token, ValririoTocken.class);
                    AppLog.error("chl", "login get accesstoken present == " + (valririoTocken.getAccessToken() != null));
                    AppLog.error("chl", "login get refreshtoken present == " + (valririoTocken.getRefreshToken() != null));
                    AppLog.log("XXXX isMaster = " + isMaster);
                    AppLog.error("chl", "login get userId == " + userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 保存用户名密码和token信息
                ValririoAccount valririoAccount = new ValririoAccount(account, password, isMaster);
                valririoAccount.setValririoTocken(valririoTocken);
                valririoAccount.setUserId(userId);
                TokenStore.saveAccount(valririoAccount);
                // onProgress reads AppStatic.valririoAccount when progress reaches 100, so it must
                // be set before sync starts.
                AppStatic.valririoAccount = valririoAccount;

                // 同步
                Thread thread = new Thread(() -> startSync(valririoAccount));
                // Dispatch runs off the UI thread. It receives the account directly, so it does
                // not depend on the activity's fields.
                thread.setDaemon(true);
                thread.start();

                ProgressEvent event = new ProgressEvent();
                // Progress 20 is passed straight to onProgress, which only logs it; the values 10
                // and 20 only mark steps.
                event.setProgress(20);
                onProgress(event);
            } else {
                hideLoginLoading();

                try {
                    String jsonString = respondData.getRaw();
                    if (!TextUtil.isBlank(jsonString)) {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // Choosing the failure text: a blank body or a blank message gives the
                        // generic sync error, and error code 1032 gives the account/password
                        // string. Any other code, or none, shows the server's message; for
                        // example, code 500 with message "x" shows "x".
                        if (TextUtil.isBlank(jsonObject.optString(messageTag))) {
                            showToast(R.string.http_error_sync);
                        } else {
                            Integer errorCode = respondData.getErrorCode();
                            if (errorCode == null) {
                                showToast(jsonObject.optString(messageTag));
                            } else {
                                if (errorCode == 1032) {
                                    showToast(R.string.http_error_account_password);
                                } else {
                                    showToast(jsonObject.optString(messageTag));
                                }
                            }
                        }
                    } else {
                        showToast(R.string.http_error_sync);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (tag.contains(domainTag)) {
            if (respondData.isSuccess()) {
                // The cast matches the AreaDomainConfig[] class given in requestAreaDomain.
                AreaDomainConfig[] configs = (AreaDomainConfig[]) respondData.getResult();
                List<AreaDomainConfig> areaDomainConfigs = Arrays.asList(configs);
                ApiConfig.updateDomains(areaDomainConfigs);
                TokenStore.saveDomains(areaDomainConfigs);

                requestLogin();

                ProgressEvent event = new ProgressEvent();
                event.setProgress(10);
                onProgress(event);
            } else {
                // The dialog is dismissed and loggingIn is cleared before a retry is sent, so the
                // retry runs without the loading overlay.
                hideLoginLoading();

                retryCount--;
                if (retryCount > 0) {
                    requestAreaDomain(account);
                } else {
                    showToast(R.string.get_dispatch_error);
                }
            }
        } else if (tag.contains("product-getTryAccount")) {
            hideLoading();
            if (respondData.isSuccess()) {
                String rawString = respondData.getRaw();
                AppLog.log(rawString);
                sdkConfiguration = GsonUtil.getGson().fromJson(rawString, SdkConfiguration.class);
                // The configuration is saved so a later AccountLoginActivity finds the demo user
                // in its constructor without another request.
                TokenStore.saveSdkConfiguration(sdkConfiguration);
                AppLog.log("sdkConfiguration = " + sdkConfiguration);
                demoUser = sdkConfiguration.getDemoUser();
                AppLog.log("demoUser = " + demoUser);
                loginDemoUser();
            } else {
                showToast(respondData.getMessage());
            }
        } else if (tag.contains("query-queue-number-records")) {
            if (respondData.isSuccess()) {
                Page<SyncQueueNumberRecord> recordPage = (Page<SyncQueueNumberRecord>) respondData.getResult();
                if (recordPage.getResult() != null) {
                    for (SyncQueueNumberRecord record : recordPage.getResult()) {
                        QueueNumberRecordDao.getInstance().saveRecord(record);
                    }
                }

                // With pageSize 200 and a total of 450, pages 1 and 2 give 200 and 400, both below
                // 450, so the next page is requested. Page 3 gives 600, which ends the paging,
                // shows success, opens the main screen and finishes.
                boolean hasNext = pageIndex * pageSize < recordPage.getTotalSize();
                if (hasNext) {
                    pageIndex++;
                    queryQueueRecords();
                } else {
                    showToast(R.string.sync_success);
                    ActivityUtils.startMainActivity(context);
                    finish();
                }
            } else {
                // Restarting from page 1 means a later sync fetches every page again; records
                // already saved stay in the DAO.
                pageIndex = 1;
                showHttpError(respondData);
            }
        }
    }

    /**
     * Simple mode dispatches with an explicit dispatch URL; otherwise the app's device uid is
     * passed.
     */
    private static void startSync(ValririoAccount afterLoginAccount) {
        if (ActivityUtils.isSimpleMode()) {
            HttpDispatcher.dispatch(afterLoginAccount, HttpDispatcher.getDispatchUrl(), false, null);
        } else {
            HttpDispatcher.dispatch(afterLoginAccount, false, QueueApp.app.getDeviceUid());
        }
    }

    @Subscribe
    public void onProgress(final ProgressEvent event) {
        // Events that arrive after the activity has started finishing are dropped, so no UI work
        // or main-screen launch happens on a closing screen.
        if (isFinishing()) {
            return;
        }

        final int progress = event.getProgress();
        AppLog.log("XXXXXX progress = " + progress);
        // runOnUiThread lets this subscriber be called from any thread while the view changes
        // below still run on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only 100 and -1 are acted on: 100 completes login and -1 hides the loading
                // dialog.
                if (progress > -1) {
                    switch (progress) {
                        case 100:
                            CrashReport.setUserId(AppStatic.valririoAccount.getAccount());
                            com.g.a.b_2.gX(AppStatic.valririoAccount.getAccount());
                            DatabaseHelper.setDatabaseVersion(58);

                            // Later requests that copy sharedCache, such as queryQueueRecords and
                            // requestTryAccount, carry this account.
                            ApiConfig.sharedCache.put("account", AppStatic.valririoAccount.getAccount());

                            // Both the in-memory sync stamp and the stored sync time are reset to
                            // 0.
                            DatabaseHelper.syncStamp = 0;
                            TokenStore.setSyncTime(0);

                            // After user data is initialised, the session is marked as logged in.
                            // The main screen then opens directly, or queue records are paged in
                            // first and the last page opens it.
                            ManagerApp.initUserData(() -> {
                                TokenStore.setLoggedIn(true);

                                if (QueueDefaults.DEFAULT_TRUE) {
                                    showToast(R.string.sync_success);
                                    ActivityUtils.startMainActivity(context);
                                    finish();
                                } else {
                                    queryQueueRecords();
                                }
                            });
                            break;
                    }
                } else if (progress == -1) {
                    hideLoginLoading();
                }
            }
        });
    }

    /**
     * Set when a login starts and cleared only by hideLoginLoading, which every login failure path
     * and progress -1 reach.
     */
    boolean loggingIn;

    /**
     * Register and experience are disabled while logging in; the login button stays enabled and
     * loggingIn blocks repeat logins.
     */
    private void showLoginLoading() {
        loadingFragment = LoadingFragment.newInstance();
        loadingFragment.show(this);
        btnRegister.setEnabled(false);
        tvExperience.setEnabled(false);
    }

    private void hideLoginLoading() {
        loggingIn = false;
        btnLogin.setEnabled(true);
        btnRegister.setEnabled(true);
        tvExperience.setEnabled(true);
        // loadingFragment is the instance created by showLoginLoading, so this is meant to follow
        // a showLoginLoading call.
        loadingFragment.dismissAllowingStateLoss();
    }
}
