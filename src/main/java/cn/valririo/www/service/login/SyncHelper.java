/*
 * Applies sync messages to the local database and in-memory caches of a point-of-sale client, then
 * posts refresh events on the shared bus so screens can redraw. Messages arrive in two ways: as
 * lists passed to applySyncs, or through a poll cycle. In the poll cycle, requestPollInit stores a
 * page key, two daemon timers then list new entity keys and confirm handled ones, and
 * onHttpRespond routes each response by its request tag. handleSync dispatches on each message's
 * type number. Type 140 carries a sync definition that the sync engine applies first; the entity
 * names of its items then decide which caches to reload and which events to post. Per-key rows in
 * SyncRecordsDao hold state 0 when a key is listed, 1 once the poll cycle applies it, and 2 once
 * it is confirmed or arrives by push; handleSync reads these states to skip keys it has already
 * seen.
 */
package cn.valririo.www.service.login;

import android.text.TextUtils;

import cn.garravan.valririo.checkout.promotion.CustomerPointRule;
import cn.garravan.valririo.sync.SyncDSL;
import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.garravan.valririo.sync.SyncService;
import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.garravan.valririo.sync.entity.SyncValririoH5Pay;
import cn.garravan.valririo.sync.entity.SyncProductAttribute;
import cn.garravan.valririo.sync.entity.SyncProductAttributeMapping;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.query.ConditionExpression;
import cn.garravan.valririo.sync.query.Expression;
import cn.garravan.valririo.sync.query.Field;
import cn.garravan.valririo.sync.query.QueryStep;
import cn.garravan.valririo.sync.query.SelectResult;
import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.ai.sync.AiImageSync;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.AiFreshMappingDao;
import cn.valririo.www.database.AppointmentTableStatusDao;
import cn.valririo.www.database.CaseProductItemDao;
import cn.valririo.www.database.CashierDao;
import cn.valririo.www.database.CategoryDao;
import cn.valririo.www.database.CategoryOptionDao;
import cn.valririo.www.database.CustomerPointExchangeProductDao;
import cn.valririo.www.database.CustomerPointRuleDao;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.database.GuiderDao;
import cn.valririo.www.database.HangReceiptDao;
import cn.valririo.www.database.LabelPrintTemplateTable;
import cn.valririo.www.database.LearnedListManagementTable;
import cn.valririo.www.database.NotificationTable;
import cn.valririo.www.database.PassProductDao;
import cn.valririo.www.database.PaymentConfigDao;
import cn.valririo.www.database.PrinterImageDao;
import cn.valririo.www.database.ProductAttrDao;
import cn.valririo.www.database.ProductAttrMappingDao;
import cn.valririo.www.database.ProductAttributePackageDao;
import cn.valririo.www.database.ProductCkDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.ProductOrderRefundRequestDao;
import cn.valririo.www.database.ProductUnitDao;
import cn.valririo.www.database.PromotionCouponDao;
import cn.valririo.www.database.PromotionOptionPackageDao;
import cn.valririo.www.database.PromotionRuleDao;
import cn.valririo.www.database.RestaurantAreaDao;
import cn.valririo.www.database.SecondScreenAdDao;
import cn.valririo.www.database.SyncDao;
import cn.valririo.www.database.SyncRecordsDao;
import cn.valririo.www.database.SystemBroadcastDao;
import cn.valririo.www.database.TakeoutOrderDao;
import cn.valririo.www.database.UserOptionDao;
import cn.valririo.www.ai.CalcRodUsb;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiJsonRequest;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.SignedJsonRequest;
import cn.valririo.www.http.face.FaceManager;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.request.RequestHelper;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.vo.SyncData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AiSyncCmd;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.AppointmentTable;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkSyncAppointmentContent;
import cn.valririo.www.mo.SdkSystemNotification;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.H5PayEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.pendingorder.HangOrderManager;
import cn.valririo.www.manager.DraftReceipts;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.print.template.StoreNotificationTemplate;
import cn.valririo.www.queue.SyncSystemBroadcast;
import cn.valririo.www.report.ReportCollector;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.service.hang.PrinterRegistry;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.json.JsonParser;
import cn.valririo.www.vo.AppointmentTableStatus;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.NewPendingWebOrder;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.QueryProductOrderRefundResult;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRemovalEntity;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkSocketOrder;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkSyncRecord;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.SyncEntityKeys;
import cn.valririo.www.vo.SyncPollInitData;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.ai.AiFreshMapping;
import cn.valririo.www.vo.notification.NotifyData;
import cn.valririo.www.vo.notification.NotifyMessageDetail;
import cn.valririo.www.weborder.WebOrderHelper;

import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteConstraintException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncHelper {
    /**
     * The single shared helper. getInstance creates it lazily, and destroy sets it back to null so
     * that the next getInstance builds and registers a fresh one.
     */
    @SuppressWarnings("UnusedDeclaration")
    private static SyncHelper instance;

    // polling interval 5-10 minutes
    public static long DEFAULT_POLL_INTERVAL = 5 * 60 * 1000;
    /**
     * Confirmation period in milliseconds: 10 * 60 * 1000 = 600000, twice the 300000 used for
     * listing keys. Both periods are public and non-final, so a new value takes effect the next
     * time a timer is scheduled.
     */
    public static long CONFIRM_POLL_INTERVAL = 10 * 60 * 1000;

    /**
     * Set to true by either start method and cleared only by destroy. startPollingIfEnabled reads
     * it through isPolling so that it does not start a second pair of timers.
     */
    private boolean polling = false;

    /**
     * Daemon timer that runs queryEntityKeys. startPollQuery creates it and destroy cancels it.
     */
    private Timer pollTimer;
    /**
     * Daemon timer that reloads the state-1 records and sends them for confirmation.
     * startPollConfirm creates it and destroy cancels it.
     */
    private Timer confirmTimer;

    /**
     * Prefix for every request tag, "SyncHelper-", taken from the class's simple name.
     * onHttpRespond recognises a response by comparing its tag with this prefix plus one of the
     * TAG_ constants, so the request builders and the handler must build tags the same way.
     */
    private String tag;
    private Gson gson;
    /**
     * Store for raw stock-flow messages: types 12, 13 and 16 save their SdkSync here, and
     * refreshMsgFlowCount counts the rows whose confirmed column is 0.
     */
    private SyncDao syncRecordDao;
    private ProductDao productCache;
    private RestaurantAreaDao restaurantAreaDao;
    private ProductAttrDao productAttributeDao;
    private CaseProductItemDao caseProductDao;
    /**
     * Records waiting for server confirmation. On each tick the confirm timer replaces this list
     * with all state-1 records and confirmSync sends their keys. A successful addSyncConfirmed
     * response then sets each record in the list to state 2.
     */
    private List<SdkSyncRecord> pendingConfirmRecords;


    /**
     * True from the first startPollQuery or startPollConfirm until destroy. An init request that
     * fails leaves it false, so a later startPollingIfEnabled tries again.
     */
    public boolean isPolling() {
        return polling;
    }

    /**
     * Bus registration comes last, so onHttpRespond, which reads tag and pendingConfirmRecords,
     * cannot receive responses before those fields are set.
     */
    @SuppressWarnings({"ConstantConditions"})
    private SyncHelper() {
        tag = getClass().getSimpleName() + "-";
        gson = GsonUtil.getGson();
        syncRecordDao = SyncDao.getInstance();
        productCache = ProductDao.getInstance();
        restaurantAreaDao = RestaurantAreaDao.getInstance();
        productAttributeDao = ProductAttrDao.getInstance();
        caseProductDao = CaseProductItemDao.getInstance();
        pendingConfirmRecords = new ArrayList<>();

        // The engine's dialect, executor, consumer and mappings must be in place before any
        // sync is applied.
        SyncEngineSetup.init();

        AppLog.error("dbg", "===================================register");
        // Registers this instance as a subscriber so that the bus delivers ApiRespondData
        // responses to onHttpRespond. destroy undoes this.
        BusProvider.getInstance().register(this);
    }

    /**
     * Double-checked creation under the class lock. The first caller builds the helper, which also
     * initialises the sync engine and registers on the bus. Later callers get the same object
     * until destroy clears it.
     */
    public static SyncHelper getInstance() {
        if (instance == null) {
            synchronized (SyncHelper.class) {
                if (instance == null) {
                    instance = new SyncHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Applies one sync message. The method is synchronized on the helper, so calls from
     * applySyncs, the poll executor and other threads run one at a time, and every blocking
     * network wait inside the type-140 path holds that lock. requestConfirm is true for messages
     * fetched by the poll cycle and false for pushed ones; it matters only for type 140.
     * Exceptions other than the JSONException caught in some branches reach the caller, except in
     * type 140, where a catch-all ends the message.
     */
    public synchronized void handleSync(SdkSync sdkSync, boolean requestConfirm) {
        AppLog.debug("XXXXXXX sdkSync.getSyncTypeNumber() = " + sdkSync.getSyncTypeNumber());
        // In limited sync mode only types 140 and 161 get through; every other type is dropped
        // before anything is recorded or saved.
        if (AppSettings.limitedSyncMode && sdkSync.getSyncTypeNumber() != 140 && sdkSync.getSyncTypeNumber() != 161) {
            return;
        }

        String content = sdkSync.getJson();
        int ret = 0;

        switch (sdkSync.getSyncTypeNumber()) {
            // 删除
            case 15:
            case 22:
            case 32:
            case 42:
            case 52:
            case 82:
            case 112:
            case 122:
            case 132: {
                // All removal types share one payload, a list of uids. Types 32 and 82 enter the
                // inner switch but match none of its cases, so for them the list is parsed and
                // nothing else happens.
                SdkRemovalEntity removalEntity = gson.fromJson(content, SdkRemovalEntity.class);
                List<Long> uids = removalEntity.getUids();

                switch (sdkSync.getSyncTypeNumber()) {
                    case 15: {
                        SdkProduct sdkProduct;
                        for (Long uid : uids) {
                            sdkProduct = new SdkProduct(uid);
                            // Products are not deleted; each uid is passed to toggleEnable with 0.
                            // The refresh event carries the uids and the delete flag so that open
                            // lists can drop those products.
                            productCache.toggleEnable(sdkProduct, 0);
                        }
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_PRODUCT);
                        refreshEvent1.setIsDelete(true);
                        refreshEvent1.setUids(uids);
                        BusProvider.getInstance().post(refreshEvent1);
                    }
                    break;
                    case 22: {
                        CategoryDao categoryDao = CategoryDao.getInstance();
                        SyncCategory syncCategory;
                        for (Long uid : uids) {
                            syncCategory = new SyncCategory();
                            syncCategory.setUid(uid);
                            // Categories are also toggled rather than deleted.
                            // toggleCategoryEnable receives a SyncCategory that holds only the
                            // uid.
                            categoryDao.toggleCategoryEnable(syncCategory);
                        }
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(RefreshEvent.TYPE_CTG);
                        refreshEvent.setIsDelete(true);
                        refreshEvent.setUids(uids);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    break;
                    case 42:
                        CashierDao cashierDao = CashierDao.getInstance();
                        SdkCashier cashier;
                        for (Long uid : uids) {
                            cashier = new SdkCashier(uid);
                            cashierDao.toggleEnable(cashier);
                        }
                        break;
                    case 52:
                        GuiderDao guiderDao = GuiderDao.getInstance();
                        SdkGuider sdkGuider;
                        for (Long uid : uids) {
                            sdkGuider = new SdkGuider(uid);
                            guiderDao.delete(sdkGuider);
                        }
                        // The guider cache is rebuilt after the deletes, so selection lists stop
                        // offering the removed guiders.
                        AppStatic.initGuiders();
                        break;
                    case 112:
                        SdkRestaurantArea sdkRestaurantArea;
                        for (Long uid : uids) {
                            sdkRestaurantArea = new SdkRestaurantArea(uid);
                            restaurantAreaDao.delete(sdkRestaurantArea);
                            // The area cache is re-read after each delete, keeping areas whose
                            // areaType is null or 0. Only the list read after the last delete
                            // remains.
                            AppStatic.sdkRestaurantAreas = restaurantAreaDao.queryList("areaType is null OR areaType=?", new String[]{"0"});
                        }
                        // When no such areas remain, all hang receipts are reloaded from
                        // HangReceiptDao.
                        if (AppStatic.sdkRestaurantAreas == null
                                || AppStatic.sdkRestaurantAreas.size() == 0) {
                            AppStatic.hangReceipts = HangReceiptDao.getInstance().query((String) null, (String[]) null);
                        }
                        break;
                    case 122: {
                        SdkProductAttribute sdkProductAttribute;
                        for (Long uid : uids) {
                            sdkProductAttribute = new SdkProductAttribute();
                            sdkProductAttribute.setUid(uid);
                            productAttributeDao.deleteAttribute(sdkProductAttribute);
                        }
                        // Unlike the product and category removals, this event carries no uids,
                        // only the tag type and the delete flag.
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(RefreshEvent.TYPE_TAG);
                        refreshEvent.setIsDelete(true);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    break;
                    case 132: {
                        SdkCaseProductItem sdkCaseProductItem;
                        for (Long uid : uids) {
                            sdkCaseProductItem = new SdkCaseProductItem();
                            sdkCaseProductItem.setUid(uid);
                            caseProductDao.delete(sdkCaseProductItem);
                        }
                    }
                    break;
                }
            }
            break;
            case 40:
            case 41: {
                try {
                    CashierDao cashierDao = CashierDao.getInstance();
                    // The text is parsed as a JSONObject first, so malformed content raises a
                    // JSONException that is only logged. Gson then reads the normalised string.
                    JSONObject jsonObject = new JSONObject(content);
                    SdkCashier cashier = gson.fromJson(jsonObject.toString(), SdkCashier.class);
                    cashierDao.save(cashier);

                    SdkCashier currentCashier = AppStatic.cashierData.getLoginCashier();
                    // When the saved cashier equals the one logged in, the session copy is
                    // replaced and a cashier refresh is posted, so changes apply without a new
                    // login.
                    if (currentCashier != null && cashier.equals(currentCashier)) {
                        AppStatic.cashierData.setLoginCashier(cashier);
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_CASHIER);
                        BusProvider.getInstance().post(refreshEvent1);
                    }
                } catch (JSONException e) {
                    AppLog.printException(e);
                }
            }
            break;
            case 20:
            case 21: {
                try {
                    // Types 20 and 21 carry an array of categories. Each category is saved in
                    // order and collected, and one TYPE_CTG event lists them all. A JSON error
                    // partway through keeps the categories already saved but posts no event.
                    JSONArray jsonArray = new JSONArray(content);
                    JSONObject jsonObject;
                    int size = jsonArray.length();
                    SdkCategory sdkCategory;
                    CategoryDao categoryDao = CategoryDao.getInstance();
                    List<SdkCategory> refreshCategories = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        sdkCategory = gson.fromJson(jsonObject.toString(), SdkCategory.class);
                        categoryDao.saveCategory(sdkCategory);
                        refreshCategories.add(sdkCategory);
                    }
                    RefreshEvent refreshEvent1 = new RefreshEvent();
                    refreshEvent1.setType(RefreshEvent.TYPE_CTG);
                    refreshEvent1.setSdkCategories(refreshCategories);
                    BusProvider.getInstance().post(refreshEvent1);
                } catch (JSONException e) {
                    AppLog.printException(e);
                }
            }
            break;
            case 10:
            case 11: {
                try {
                    JSONArray jsonArray = new JSONArray(content);
                    JSONObject jsonObject;

                    int size = jsonArray.length();
                    SdkProduct sdkProduct;

                    ProductDao productDao = ProductDao.getInstance();
                    // Products follow the same pattern: each array element is saved, then one
                    // product refresh without uids is posted. A parse error partway through keeps
                    // the saved products and skips the event.
                    for (int i = 0; i < size; i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        sdkProduct = gson.fromJson(jsonObject.toString(), SdkProduct.class);
                        productDao.saveProduct(sdkProduct);
                    }
                    RefreshEvent refreshEvent1 = new RefreshEvent();
                    refreshEvent1.setType(RefreshEvent.TYPE_PRODUCT);
                    BusProvider.getInstance().post(refreshEvent1);
                } catch (JSONException e) {
                    AppLog.printException(e);
                }
            }
            break;
            case 50:
            case 51: {
                try {
                    GuiderDao guiderDao = GuiderDao.getInstance();
                    JSONObject jsonObject = new JSONObject(content);
                    SdkGuider sdkGuider = gson.fromJson(jsonObject.toString(), SdkGuider.class);
                    guiderDao.save(sdkGuider);
                    AppStatic.initGuiders();
                } catch (JSONException e) {
                    AppLog.printException(e);
                }
                // This event sits outside the try, so a guider refresh is posted even when the
                // content fails to parse.
                RefreshEvent refreshEvent1 = new RefreshEvent();
                refreshEvent1.setType(RefreshEvent.TYPE_GUIDER);
                BusProvider.getInstance().post(refreshEvent1);
            }
            break;
            case 62: {
                PromotionCouponDao promotionCouponDao = PromotionCouponDao.getInstance();
                // The anonymous TypeToken subclass keeps the List element type at runtime. Gson
                // needs it to build SdkPromotionCoupon objects instead of generic maps.
                Type listType = new TypeToken<List<SdkPromotionCoupon>>() {
                }.getType();
                // Coupons are upserted one at a time, then the whole coupon cache is reloaded from
                // the table rather than merged.
                List<SdkPromotionCoupon> sdkPromotionCoupons = gson.fromJson(content, listType);
                for (SdkPromotionCoupon coupon : sdkPromotionCoupons) {
                    promotionCouponDao.insertOrUpdate(coupon);
                }
                AppStatic.promotionCoupons = PromotionCouponDao.getInstance().query(null, null);
            }
            break;
            case 91: {
                // Type 91 replaces the stored credentials with this user's account and password.
                // The id is narrowed to int for the token store.
                SdkUser sdkUser = gson.fromJson(content, SdkUser.class);

                ValririoAccount valririoAccount = new ValririoAccount();
                valririoAccount.setAccount(sdkUser.getAccount());
                valririoAccount.setPassword(sdkUser.getPassword());
                valririoAccount.setUserId((int) sdkUser.getId());
                TokenStore.saveAccount(valririoAccount);

                AppStatic.valririoAccount.setAccount(valririoAccount.getAccount());
                AppStatic.valririoAccount.setPassword(valririoAccount.getPassword());

                // Requests built from a copy of ApiConfig.sharedCache carry this account, so later
                // requests use the new value.
                ApiConfig.sharedCache.put("account", AppStatic.valririoAccount.getAccount());
            }
            break;
            case 92: {
                // The content is raw JSON text, so "\\n" here is the two characters backslash and
                // n. If no escaped CRLF appears anywhere, every escaped LF becomes an escaped
                // CRLF; for example a value written as "a\nb" in the JSON becomes "a\r\nb". Text
                // that already holds one escaped CRLF is left alone, even if it also has lone
                // escaped LFs.
                if (!content.contains("\\r\\n")) {
                    content = content.replace("\\n", "\\r\\n");
                }
                SyncUserOption syncUserOption = gson.fromJson(content, SyncUserOption.class);
                UserOptionDao.getInstance().insertOption(syncUserOption);
                // Ticket templates and the rounding type depend on the user option, so both are
                // reloaded right after the insert.
                AppSettings.loadTicketTemplates();
                AppStatic.updateRoundingType(syncUserOption);
            }
            break;
            case 140: {
                // Type 140 is deduplicated by its key through SyncRecordsDao before the definition
                // is applied.
                String key = sdkSync.getKey();

                // For a pushed message, the method stops if a state-2 record for the key exists.
                // Otherwise it records the key at once as state 2, with the sender, receiver and
                // time, so a later poll of the same key finds a record above 0 and skips it. The
                // record is written before the content is applied, so it stays even if applying
                // fails below.
                if (!requestConfirm) {
                    List<SdkSyncRecord> sdkSyncRecords = SyncRecordsDao.getInstance().query("key=? AND state=?", new String[]{key, "2"});
                    if (sdkSyncRecords.size() != 0) {
                        return;
                    }

                    //新插入一条记录
                    SdkSyncRecord sdkSyncRecord = new SdkSyncRecord();
                    sdkSyncRecord.setId(sdkSync.getId());
                    sdkSyncRecord.setUid(sdkSync.getUid());
                    sdkSyncRecord.setUserId(sdkSync.getFromUserId());
                    sdkSyncRecord.setToUserId(sdkSync.getToUserId());
                    sdkSyncRecord.setKey(key);
                    sdkSyncRecord.setDatetime(sdkSync.getDatetime());
                    sdkSyncRecord.setState(2);
                    sdkSyncRecord.setCreateDate(DateUtil.getDateTimeStr());
                    SyncRecordsDao.getInstance().insert(sdkSyncRecord);
                } else {
                    // For a polled message, the key was stored with state 0 when it was listed, so
                    // any record above 0 means the key was already applied or pushed, and the
                    // message is skipped. onHttpRespond calls updateState(key, 1) after this
                    // returns, whether or not the message was applied.
                    List<SdkSyncRecord> sdkSyncRecords = SyncRecordsDao.getInstance().query("key=? AND state>?", new String[]{key, "0"});
                    if (sdkSyncRecords.size() > 0) {
                        return;
                    }
                }

                AppLog.error("dbg", "==========sync==========");
                // Parsing happens before the try, so malformed definition JSON throws out of
                // handleSync to the caller.
                SyncDefinition syncDefinition = gson.fromJson(content, SyncDefinition.class);
                AppLog.debug("XXXXXXXXX syncDefinition = " + content);
                try {
                    List<SyncDefinitionItem> definitionItems = syncDefinition.getSyncDefinitionItems();

                    // Self-service orders are kept only when business type is 0 or 6 and
                    // selfServiceOrderEnabled is set. Otherwise every SyncSelfServiceOrder item is
                    // removed from the item list before anything is applied; that removal matches
                    // names case-sensitively.
                    boolean isOpenQueueDeliverSet = AppSettings.businessType == 0 || AppSettings.businessType == 6 ? AppSettings.selfServiceOrderEnabled : false;
                    if (!isOpenQueueDeliverSet) {
                        List<String> entityList = new ArrayList<>();
                        entityList.add("SyncSelfServiceOrder");
                        removeEntities(definitionItems, entityList);
                    }


                    // The sync engine writes the definition's items to the local tables before the
                    // loop below runs, so every reload in the loop and after it reads the data
                    // that just arrived.
                    SyncService.consumeWithoutException(syncDefinition);

                    // Each flag below marks one kind of follow-up work. The loop only sets the
                    // flags, and the blocks after the loop act once per definition, however many
                    // items of that kind it holds. ret collects more flags as bits: bit 0 for
                    // combos and option packages, bit 1 for products, bit 3 for SyncCate, bit 4
                    // for categories, bit 7 for second-screen ads and bit 8 for units. For
                    // example, items SyncProduct and SyncCategory give ret = 2 | 16 = 18.
                    int userConfigSync = 0;
                    int updateRestaurantArea = 0;
                    int productAttributeSync = 0;
                    int promotionCouponSync = 0;
                    int labelTemplateSync = 0;
                    int cashierSync = 0;
                    int payMethodSyncStatus = 0;
                    int queueRecodeStatus = 0;
                    int queueNumberTypeStatus = 0;
                    int updateApiConfigStatus = 0;
                    int refreshSelfServiceOrder = 0;
                    int queueNumberCount = 0;
                    int updateProductOrderRefundStatus = 0;
                    int queueNumberSetting = 0;   //取号设置的Sync
                    int notificationStatus = 0;//公告同步
                    int productBrandStatus = 0;//品牌同步
                    int petTypeStatus = 0;
                    int passProductStatus = 0;//卡项规则
                    int collectAcceptReceiptStatus = 0;//连锁店收货单同步
                    int queryTypedNotice = 0;
                    int productPriceScheduleStatus = 0;
                    int paymethodMergeSettingStatus = 0; //支付方式合并设置同步
                    // Most entity names are compared without regard to case, and only the first
                    // matching branch runs for each item. Names that match no branch get no
                    // follow-up here beyond what the engine already applied.
                    for (SyncDefinitionItem syncDefinitionItem : definitionItems) {
                        String entityName = syncDefinitionItem.getEntityName();
                        AppLog.debug("entityName = " + entityName);
                        if (entityName.equalsIgnoreCase("SyncPromotionComboGroup")
                                || entityName.equalsIgnoreCase("SyncPromotionCombo")) {
                            int a = 1;
                            ret |= a;
                        } else if (entityName.equalsIgnoreCase("SyncCustomPayMethod")
                                || entityName.equalsIgnoreCase("SyncPayMethodSwitch")
                                || entityName.equalsIgnoreCase("SyncUserFixedPayMethod")
                                || entityName.equalsIgnoreCase("SyncCouponPaySwitch")) {
                            payMethodSyncStatus = 1;
                        } else if (entityName.equalsIgnoreCase("SyncPassProduct")       //计次卡项规则
                                || entityName.equalsIgnoreCase("SyncCustomerPassProductItem")//计次卡项
                                ) {
                            passProductStatus = 1;
                        } else if (entityName.equalsIgnoreCase("SyncCashier")
                                || entityName.equalsIgnoreCase("SyncCashierAuth")
                                || entityName.equalsIgnoreCase("SyncCashierExt")) {
                            cashierSync = 1;
                        } else if (entityName.equalsIgnoreCase("SyncCustomerPointRule")) {
                            // The first stored point rule becomes the checkout settings; an empty
                            // table leaves the previous settings in place. The cashier block after
                            // the loop reads this value.
                            List tmp = CustomerPointRuleDao.getInstance().query(null, null);
                            if (tmp != null && tmp.size() > 0) {
                                AppStatic.checkoutSettings = (CustomerPointRule) tmp.get(0);
                            }
                        } else if (entityName.equalsIgnoreCase("SyncCustomerPointExchangeProduct")) {
                            // Point-exchange products are reloaded here without conditions; the
                            // cashier block after the loop may later replace them with an empty
                            // list.
                            AppStatic.checkoutPointRules = CustomerPointExchangeProductDao.getInstance().query(null, null);
                        } else if (entityName.equalsIgnoreCase("SyncPromotionOptionPackage")) {
                            // Option packages are reloaded here and again after the loop, because
                            // this branch also sets bit 0.
                            AppStatic.promotionOptionPackages = PromotionOptionPackageDao.getInstance().query(null, null);
                            AppLog.debug("ManagerComm.promotionOptionPackages = " + AppStatic.promotionOptionPackages);
                            ret |= 1;
                        } else if (entityName.equalsIgnoreCase("SyncCate")) {
                            ret |= 1 << 3;
                        } else if (entityName.equalsIgnoreCase("SyncCategory")
                                || entityName.equalsIgnoreCase("SyncCategoryOption")) {
                            ret |= 1 << 4;
                        } else if (entityName.equalsIgnoreCase("SyncUserConfig")) {
                            // resetUserConfigDefaults may change addProduct. Comparing the value
                            // before and after the reset decides whether products need a refresh
                            // through bit 1.
                            boolean addProductTemp = AppSettings.addProduct;
                            AppSettings.resetUserConfigDefaults();
                            AppLog.error("dbg", "addProductTemp = " + addProductTemp + ";;;;AppConfig.addProduct =" + AppSettings.addProduct);
                            if (addProductTemp != AppSettings.addProduct) {
                                ret |= 2;
                            }

                            userConfigSync = 1;
                        } else if (entityName.equalsIgnoreCase("SyncUserOption")) {
                            // A user option item reloads ticket templates and rounding from
                            // AppStatic.userOption and shares the user-option refresh with
                            // SyncUserConfig.
                            AppSettings.loadTicketTemplates();
                            AppStatic.updateRoundingType(AppStatic.userOption);

                            userConfigSync = 1;
                        } else if (entityName.equalsIgnoreCase("SyncRestaurantArea")
                                || entityName.equalsIgnoreCase("SyncRestaurantTable")) {
                            // Area and table changes rebuild the area cache and refresh the tables
                            // at once. The two maps are created if they are null, so later lookups
                            // find a map.
                            AppStatic.sdkRestaurantAreas = RestaurantAreaDao.getInstance().queryList("areaType is null OR areaType=?", new String[]{"0"});

                            DraftReceipts.refreshTables();

                            if (AppStatic.sameIdMap == null) {
                                AppStatic.sameIdMap = new HashMap<>();
                            }

                            if (AppStatic.tableUidMap == null) {
                                AppStatic.tableUidMap = new HashMap<>();
                            }
                            updateRestaurantArea = 1;
                        } else if (entityName.equalsIgnoreCase("SyncProduct")
                                || entityName.equalsIgnoreCase("SyncProductOption")) {
                            ret |= 2;
                        } else if (entityName.equalsIgnoreCase("SyncUser")
                                || entityName.equalsIgnoreCase("SyncSystemNotification")) {
                            // For SyncUser and SyncSystemNotification items, each assignment is
                            // checked. A password assignment rewrites the saved credentials and
                            // keeps the account name and user id. A typeNumber assignment is
                            // translated and dispatched below.
                            List<Expression> expressions = syncDefinitionItem.getAssignExpressions();
                            String field;
                            for (Expression expression : expressions) {
                                field = expression.getField().getName();
                                if (field.equals("password")) {
                                    ValririoAccount valririoAccount = new ValririoAccount();
                                    valririoAccount.setAccount(AppStatic.valririoAccount.getAccount());
                                    valririoAccount.setPassword(expression.getFinalParameter().toString());
                                    valririoAccount.setUserId(AppStatic.valririoAccount.getUserId());
                                    TokenStore.saveAccount(valririoAccount);

                                    AppStatic.valririoAccount.setAccount(valririoAccount.getAccount());
                                    AppStatic.valririoAccount.setPassword(valririoAccount.getPassword());

                                    ApiConfig.sharedCache.put("account", AppStatic.valririoAccount.getAccount());

                                } else if ("typeNumber".equals(field)) {
                                    String value = expression.getFinalParameter().toString();

                                    // The typeNumber string is mapped to a local case: "200" to 0,
                                    // "602" to 1, "500" to 2, "600" to 3, "601" to 4 and "100" to
                                    // 5. Any other value stays -1 and nothing is dispatched. Cases
                                    // 0 to 2 go to handleNotificationItem, which switches again on
                                    // the same three strings.
                                    int type = -1;
                                    switch (value) {
                                        case "100":
                                            type = 5;
                                            break;
                                        case "200":
                                            type = 0;
                                            break;
                                        case "500":
                                            type = 2;
                                            break;
                                        case "600":
                                            type = 3;
                                            break;
                                        case "601":
                                            type = 4;
                                            break;
                                        case "602":
                                            type = 1;
                                            break;
                                    }
                                    switch (type) {
                                        case 0:
                                        case 1:
                                        case 2: {
                                            handleNotificationItem(syncDefinitionItem);
                                            break;
                                        }
                                        case 3: {
                                            WebOrderEvent woEvent = new WebOrderEvent();
                                            woEvent.setType(WebOrderEvent.TYPE_REFUND_REQUEST);
                                            woEvent.setEshopOrderRefundWeb(true);
                                            BusProvider.getInstance().post(woEvent);
                                            break;
                                        }
                                        case 4:
                                            // The refund query needs the order number, read from
                                            // the JSON in the item's content assignment. If that
                                            // JSON has no orderNo, the JSONException ends the
                                            // whole definition through the catch below.
                                            List<Expression> assignExpressions = syncDefinitionItem.getAssignExpressions();
                                            String orderNo = null;
                                            for (Expression expression1 : assignExpressions) {
                                                if ("content".equalsIgnoreCase(expression1.getField().getName())) {
                                                    orderNo = (String) new JSONObject((String) expression1.getParameter()).get("orderNo");
                                                    break;
                                                }
                                            }
                                            if (!TextUtils.isEmpty(orderNo)) {
                                                // The query runs asynchronously; its success
                                                // listener passes the answer to
                                                // handleProductOrderRefund.
                                                WebOrderHelper.queryProductOrderRefund("orderService/queryProductOrderInfoForClient", orderNo)
                                                        .setSuccessListener((Response.Listener<ApiRespondData<QueryProductOrderRefundResult>>) data -> handleProductOrderRefund(data));
                                            }
                                            break;
                                        case 5:
                                            LoginService.fetchAreaDomainConfig();
                                            break;
                                    }
                                    AppLog.error("dbg", "value === " + value);
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncSecondScreenAD")) {
                            ret |= (1 << 7);
                        } else if (entityName.equalsIgnoreCase("SyncProductUnit")
                                || entityName.equalsIgnoreCase("SyncProductUnitExchange")) {
                            ret |= (1 << 8);
                        } else if (entityName.equalsIgnoreCase("SyncPrinterImage")) {
                            // Printer images are reloaded from the table, and their files are
                            // downloaded.
                            AppStatic.printerImages = PrinterImageDao.getInstance().query(null, null);
                            AppStatic.downloadPrinterImages();
                        } else if (entityName.equalsIgnoreCase("SyncProductAttribute")
                                || entityName.equalsIgnoreCase("SyncProductAttributeMapping")
                                || entityName.equalsIgnoreCase("SyncProductAttributePackage")) {
                            productAttributeSync = 1;
                        } else if (entityName.equalsIgnoreCase("SyncPromotionCoupon")
                                || entityName.equalsIgnoreCase("SyncPromotionCouponAlliance")) {
                            promotionCouponSync = 1;
                        } else if (entityName.equalsIgnoreCase("SyncLabelPrintingTemplate")) {
                            labelTemplateSync = 1;
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberRecord")) {
                            queueRecodeStatus = 1;
                            // Queue records are also inspected item by item, so a called number
                            // can be announced straight away.
                            handleNumberStatusUpdate(syncDefinitionItem);
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberTypeSetting")) {
                            queueNumberTypeStatus = 1;
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberSetting")) {
                            queueNumberSetting = 1;
                        } else if (entityName.equalsIgnoreCase("SyncApiConfig")) {
                            updateApiConfigStatus = 1;
                        } else if (entityName.equalsIgnoreCase("SyncSelfServiceOrder")) {
                            queueNumberCount++;
                            refreshSelfServiceOrder = 1;
                        } else if (entityName.equalsIgnoreCase("LogisticsOrderDistributionInfo")) {
                            handleLogisticsOrder(syncDefinitionItem);
                        } else if (entityName.equalsIgnoreCase("SyncSystemBroadcast")) {
                            handleSystemBroadcast(syncDefinitionItem);
                        } else if (entityName.equalsIgnoreCase("SyncUserOptionExt")) {
                            AppSettings.loadPrintTemplates();
                        } else if (entityName.equalsIgnoreCase("SyncProductOrderRefundRequest")) {
                            updateProductOrderRefundStatus = 1;
                        } else if (entityName.equalsIgnoreCase("SyncUserTicketTag")
                                || entityName.equalsIgnoreCase("SyncUserTicketTagGroup")) {
                            AppStatic.loadUserTicketTags();
                        } else if (entityName.equalsIgnoreCase("SyncHangOrder")) {
                            // Payment details for a hang order come only from the item's
                            // assignments. Any field not assigned keeps 0 or null in the
                            // HangPaymentInfo built below.
                            long hangOrderUid = 0;
                            long customerUid = 0;
                            int userId = 0;
                            String localOrderNo = null;
                            BigDecimal payAmount = null;
                            String payTime = null;
                            int payMethodCode = 0;

                            List<Expression> assignExpressions = syncDefinitionItem.getAssignExpressions();
                            for (Expression expression : assignExpressions) {
                                String fieldName = expression.getField().getName();
                                if ("hangOrderUid".equalsIgnoreCase(fieldName)) {
                                    hangOrderUid = Long.parseLong(expression.getFinalParameter().toString());
                                } else if ("payMethodCode".equalsIgnoreCase(fieldName)) {
                                    payMethodCode = Integer.parseInt(expression.getSerializedParameter());
                                } else if ("userId".equalsIgnoreCase(fieldName)) {
                                    userId = Integer.parseInt(expression.getSerializedParameter());
                                } else if ("payAmount".equalsIgnoreCase(fieldName)) {
                                    payAmount = DecimalUtils.toBigDecimal(expression.getSerializedParameter());
                                } else if ("customerUid".equalsIgnoreCase(fieldName)) {
                                    customerUid = Long.parseLong(expression.getFinalParameter().toString());
                                } else if ("localOrderNo".equalsIgnoreCase(fieldName)) {
                                    localOrderNo = expression.getFinalParameter().toString();
                                } else if ("payTime".equalsIgnoreCase(fieldName)) {
                                    payTime = expression.getFinalParameter().toString();
                                }
                            }

                            HangPaymentInfo tmp = new HangPaymentInfo();
                            tmp.setUserId(userId);
                            tmp.setCustomerUid(customerUid);
                            tmp.setHangOrderUid(hangOrderUid);
                            tmp.setLocalOrderNo(localOrderNo);
                            tmp.setPayAmount(payAmount);
                            tmp.setPayTime(payTime);
                            tmp.setPayMethodCode(payMethodCode);

                            // When the manager is enabled, the payment is saved through a
                            // HangOrderManager created on first use, and the event is posted only
                            // if the save succeeds. Otherwise the info is stored as JSON on the
                            // hang receipt and the event is posted in every case, also carrying
                            // the uid and the JSON.
                            if (FeatureFlags.useHangOrderManager()) {
                                if (hangPaymentProcessor == null) {
                                    hangPaymentProcessor = new HangOrderManager();
                                }
                                boolean ret2 = hangPaymentProcessor.savePaymentRecord(tmp);
                                if (ret2) {
                                    HangEvent hangEvent = new HangEvent();
                                    hangEvent.setType(8);
                                    hangEvent.setResult(112233);
                                    hangEvent.setHangPaymentInfo(tmp);
                                    BusProvider.getInstance().post(hangEvent);
                                }
                            } else {
                                Gson g = GsonUtil.getGson();
                                String paymentInfoJson = g.toJson(tmp);
                                AppLog.error("dbg", "updateHangReceiptPaymentInfo == " + DraftReceipts.updateHangReceiptPaymentInfo(hangOrderUid, paymentInfoJson));

                                HangEvent hangEvent = new HangEvent();
                                hangEvent.setType(8);
                                hangEvent.setResult(112233);
                                hangEvent.setHangOrderUid(hangOrderUid);
                                hangEvent.setMsg(paymentInfoJson);
                                hangEvent.setHangPaymentInfo(tmp);
                                BusProvider.getInstance().post(hangEvent);
                            }
                        } else if (entityName.equalsIgnoreCase("SyncPromotionRule")) {

                            // A rule that arrives with type ShoppingCardProductDiscount has its
                            // stored row, already written by the engine, rewritten to
                            // PromotionProductDiscount by uid. This works because
                            // consumeWithoutException ran first. A rule without a uid assignment
                            // uses uid 0.
                            List<Expression> assignExpressions = syncDefinitionItem.getAssignExpressions();
                            if (ListUtils.isNotEmpty(assignExpressions)) {
                                long uid = 0;
                                boolean shoppingDiscount = false;
                                for (Expression expression : assignExpressions) {
                                    String name = expression.getField().getName();
                                    if ("type".equalsIgnoreCase(name)) {
                                        String type = expression.getParameter().toString();
                                        if ("ShoppingCardProductDiscount".equals(type)) {
                                            shoppingDiscount = true;
                                        }
                                    } else if ("uid".equalsIgnoreCase(name)) {
                                        uid = Long.parseLong(expression.getSerializedParameter());
                                    }
                                }
                                if (shoppingDiscount) {
                                    PromotionRuleDao.getInstance().updateTypeByUid(uid, "PromotionProductDiscount");
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberTypeSettingRelateProduct")) {
                            // Changes to related products reuse the queue record flag, so they
                            // trigger the same all-tab refresh.
                            queueRecodeStatus = 1;
                        } else if (entityName.equalsIgnoreCase("SyncNotification")
                                && (syncDefinitionItem.getActionName().equals("insert")
                                || syncDefinitionItem.getActionName().equals("update"))) {
                            // Only insert and update actions reach this branch; a delete of
                            // SyncNotification matches no branch. Fields that are not assigned
                            // stay 0 or null.
                            List<Expression> expressions = syncDefinitionItem.getAssignExpressions();
                            long uid = 0;
                            String title = null;
                            String message = null;
                            String endDatetime = null;
                            int clientPrintNotify = 0;
                            String createdDatetime = null;
                            for (Expression exp : expressions) {
                                String field = exp.getField().getName();
                                if ("uid".equalsIgnoreCase(field)) {
                                    uid = Long.parseLong(exp.getFinalParameter().toString());
                                } else if ("title".equalsIgnoreCase(field)) {
                                    title = exp.getFinalParameter().toString();
                                } else if ("message".equalsIgnoreCase(field)) {
                                    message = exp.getFinalParameter().toString();
                                } else if ("clientPrintNotify".equalsIgnoreCase(field)) {
                                    clientPrintNotify = Integer.parseInt(exp.getFinalParameter().toString());
                                } else if ("endDatetime".equalsIgnoreCase(field)) {
                                    endDatetime = exp.getFinalParameter().toString();
                                } else if ("createdDatetime".equalsIgnoreCase(field)) {
                                    createdDatetime = exp.getFinalParameter().toString();
                                }
                            }
                            SyncNotification syncNotification = new SyncNotification();
                            syncNotification.setUid(uid);
                            syncNotification.setTitle(title);
                            syncNotification.setMessage(message);
                            syncNotification.setClientPrintNotify((short) clientPrintNotify);
                            syncNotification.setEndDatetime(endDatetime);
                            syncNotification.setCreatedDatetime(createdDatetime);

                            // When clientPrintNotify is 1, the notice is sent to the printer at
                            // once and marked read in the notification table.
                            if (syncNotification.getClientPrintNotify() == 1) {
                                StoreNotificationTemplate storeNotificationTemplate = new StoreNotificationTemplate(syncNotification);
                                PrinterRegistry.getInstance().submitJob(storeNotificationTemplate);
                                NotificationTable.getInstance().markRead(syncNotification.getUid());
                            }
                            notificationStatus = 1;
                        } else if (entityName.equalsIgnoreCase("SyncProductBrand")) {
                            productBrandStatus = 1;
                        } else if (entityName.equalsIgnoreCase("SyncPetType")) {
                            petTypeStatus = 1;
                        } else if (entityName.equalsIgnoreCase("SyncChainStoreReceiveSheet")) {
                            collectAcceptReceiptStatus = 1;
                        } else if (entityName.equals("SyncAppointment")) {
                            notifyAppointmentChanged();
                        } else if (entityName.equals("SyncStoreInfo")) {
                            queryTypedNotice = 1;
                        } else if (entityName.equalsIgnoreCase("SyncProductPriceSchedule")) {
                            productPriceScheduleStatus = 1;
                        } else if (entityName.equalsIgnoreCase("SyncPaymethodMergeSetting")) {
                            paymethodMergeSettingStatus = 1;
                        } else if (entityName.equalsIgnoreCase("SyncCustomerDepositRule")) {
                            AppSettings.loadDepositRule();  //同步储值规则
                        } else if (entityName.equalsIgnoreCase("SyncUserBrandNoRule")) {
                            AppSettings.userBrandNoRule = TokenStore.getUserBrandNoRule();  //同步品牌配置规则
                        } else if (entityName.equalsIgnoreCase("SyncClientPrintTemplate")) {
                            AppSettings.loadEnabledPrintTemplates();
                        } else if (entityName.equalsIgnoreCase("SyncPospalH5Pay")) {

                            // An H5 pay result is read from the assignments and posted as an
                            // H5PayEvent. The amount goes through DecimalUtils, and a
                            // payMethodCode that is not assigned stays 0.
                            List<Expression> assignExpressions = syncDefinitionItem.getAssignExpressions();

                            String sn = null;
                            int payMethodCode = 0;
                            String payMethodName = null;
                            BigDecimal payAmount = null;

                            for (Expression expression : assignExpressions) {
                                String name = expression.getField().getName();
                                if ("sn".equalsIgnoreCase(name)) {
                                    sn = expression.getFinalParameter().toString();
                                } else if ("payMethodCode".equalsIgnoreCase(name)) {
                                    payMethodCode = Integer.parseInt(expression.getFinalParameter().toString());
                                } else if ("payMethodName".equalsIgnoreCase(name)) {
                                    payMethodName = expression.getFinalParameter().toString();
                                } else if ("payAmount".equalsIgnoreCase(name)) {
                                    payAmount = DecimalUtils.toBigDecimal(expression.getFinalParameter().toString());
                                }
                            }

                            SyncValririoH5Pay syncValririoH5Pay = new SyncValririoH5Pay();
                            syncValririoH5Pay.setSn(sn);
                            syncValririoH5Pay.setPayMethodCode(payMethodCode);
                            syncValririoH5Pay.setPayMethodName(payMethodName);
                            syncValririoH5Pay.setPayAmount(payAmount);

                            H5PayEvent h5PayEvent = new H5PayEvent();
                            h5PayEvent.setSyncValririoH5Pay(syncValririoH5Pay);
                            BusProvider.getInstance().post(h5PayEvent);
                        }

                    }

                    // The blocks after the loop run once per definition, in this order. Bit 0
                    // reloads the option packages again and posts a combo refresh.
                    if ((ret & 1) != 0) {
                        AppStatic.promotionOptionPackages = PromotionOptionPackageDao.getInstance().query(null, null);
                        AppLog.debug("ManagerComm.promotionOptionPackages = " + AppStatic.promotionOptionPackages);
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(RefreshEvent.TYPE_COMBO);
                        BusProvider.getInstance().post(refreshEvent);
                    }

                    // Pay method changes clear the stored payment config before the pay methods
                    // and the cashier's payment list are reloaded.
                    if (payMethodSyncStatus == 1) {
                        PaymentConfigDao.getInstance().deleteAllData();
                        AppStatic.reloadPayMethods();
                        AppStatic.cashierData.updatePayments();

                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_CUSTOMER_PAYMETHOD);
                        BusProvider.getInstance().post(refreshEvent1);
                    }

                    if ((ret & (1 << 3)) != 0) {
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        // Bit 3, set by SyncCate items, posts a refresh of type 20.
                        refreshEvent1.setType(20);
                        BusProvider.getInstance().post(refreshEvent1);
                    }

                    if ((ret & (1 << 4)) != 0) {
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_CTG);
                        BusProvider.getInstance().post(refreshEvent1);
                    }

                    // After a cashier sync, the logged-in cashier is re-read by uid. Permission
                    // differences are checked before the session copy is replaced. Point-exchange
                    // products are loaded only when exchange is enabled with exchange type 2;
                    // otherwise the list is emptied. If the cashier is no longer in the table, the
                    // old session copy stays.
                    if (cashierSync == 1 && AppStatic.cashierData != null && AppStatic.cashierData.getLoginCashier() != null) {
                        SdkCashier loginCashier = AppStatic.cashierData.getLoginCashier();
                        String uid = "" + loginCashier.getUid();
                        ArrayList<SdkCashier> sdkCashiers = CashierDao.getInstance().query("uid=?", new String[]{uid});
                        if (sdkCashiers.size() > 0) {
                            checkAuthChange(loginCashier, sdkCashiers.get(0));
                            loginCashier = sdkCashiers.get(0);
                            AppStatic.cashierData.setLoginCashier(loginCashier);

                            if (AppStatic.checkoutSettings != null
                                    && AppStatic.checkoutSettings.getEnablePointExchange() == 1
                                    && AppStatic.checkoutSettings.getPointExchangeType() == 2) {
                                AppStatic.checkoutPointRules = CustomerPointExchangeProductDao.getInstance().query(null, null);
                            } else {
                                AppStatic.checkoutPointRules = new ArrayList<>();
                            }
                        }
                    }

                    if ((ret & (2)) != 0) {
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_PRODUCT);
                        BusProvider.getInstance().post(refreshEvent1);
                    }
                    if (userConfigSync == 1) {
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_USER_OPTION);
                        BusProvider.getInstance().post(refreshEvent1);
                    }

                    if ((ret & (1 << 7)) != 0) {
                        String today = DateUtil.getDateTimeStr();
                        // Ads are reloaded if enabled and within their dates; a null start or end
                        // counts as open. The stored date strings are compared as text with the
                        // current date-time string.
                        AppStatic.secondScreenAds = SecondScreenAdDao.getInstance().query("enabled=? AND (startDateTime IS NULL OR startDateTime<=?) AND (endDateTime IS NULL OR endDateTime>=?)",
                                new String[]{"1", today, today});
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_AD);
                        BusProvider.getInstance().post(refreshEvent1);
                    }

                    if ((ret & (1 << 8)) != 0) {
                        AppStatic.productUnits = ProductUnitDao.getInstance().query(null, null);
                    }

                    if (productAttributeSync == 1) {
                        AppStatic.productAttributePackages = ProductAttributePackageDao.getInstance().query(null, null);
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_TAG);
                        BusProvider.getInstance().post(refreshEvent1);
                    }


                    if (promotionCouponSync == 1) {
                        AppStatic.promotionCoupons = PromotionCouponDao.getInstance().query(null, null);
                    }

                    if (updateRestaurantArea == 1) {
                        AppStatic.promotionCoupons = PromotionCouponDao.getInstance().query(null, null);
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_TABLE);
                        BusProvider.getInstance().post(refreshEvent1);
                    }


                    // The current and default label templates held in memory are passed to
                    // updateIsDefault before loadLabelTemplates rereads the table.
                    if (labelTemplateSync == 1) {
                        if (AppSettings.labelPrintTemplate != null) {
                            LabelPrintTemplateTable.getInstance().updateIsDefault(AppSettings.labelPrintTemplate);
                        }
                        if (AppSettings.defaultLabelPrintTemplate != null) {
                            LabelPrintTemplateTable.getInstance().updateIsDefault(AppSettings.defaultLabelPrintTemplate);
                        }
                        AppSettings.loadLabelTemplates();
                    }

                    if (queueRecodeStatus == 1) {
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_REFRESH_ALL_TAB);
                        BusProvider.getInstance().post(refreshEvent1);
                    }
                    if (queueNumberTypeStatus == 1) {
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_REFRESH_TYPE_SETTING);
                        BusProvider.getInstance().post(refreshEvent1);
                    }
                    if (queueNumberSetting == 1) {
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_REFRESH_SETTING);
                        BusProvider.getInstance().post(refreshEvent1);
                    }
                    // An API config change first runs the face sync check, then posts refresh type
                    // 41.
                    if (updateApiConfigStatus == 1) {
                        FaceManager.checkAndSync();
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(41);
                        BusProvider.getInstance().post(refreshEvent1);
                    }
                    // The event carries the number of SyncSelfServiceOrder items in this
                    // definition, counted in the loop.
                    if (refreshSelfServiceOrder == 1) {
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_REFRESH_SELF_ORDER);
                        AppLog.error("dbg", "====selfServiceOrderCnt ==" + queueNumberCount);
                        refreshEvent1.setSelfServiceOrderCnt(queueNumberCount);
                        BusProvider.getInstance().post(refreshEvent1);
                    }

                    // A refund event is posted only when at least one refund request is stored and
                    // the first request's order exists in the local takeout table. The event
                    // carries every stored request.
                    if (updateProductOrderRefundStatus == 1) {
                        List<SyncProductOrderRefundRequest> requestList = ProductOrderRefundRequestDao.getInstance().queryRequests(null, null);
                        if (requestList.size() > 0
                                && TakeoutOrderDao.getInstance().queryById(requestList.get(0).getProductOrderId()) != null) {
                            WebOrderEvent webOrderEvent = new WebOrderEvent();
                            webOrderEvent.setType(WebOrderEvent.TYPE_REFUND_REQUEST);
                            webOrderEvent.setProductOrderRefundRequests(requestList);
                            BusProvider.getInstance().post(webOrderEvent);
                        }
                    }

                    if (notificationStatus == 1) {
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_STORE_NOTIFICATION);
                        BusProvider.getInstance().post(refreshEvent1);
                    }

                    if (productBrandStatus == 1) {
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_BRAND);
                        BusProvider.getInstance().post(refreshEvent1);
                    }

                    if (petTypeStatus == 1) {
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_PET_TYPE);
                        BusProvider.getInstance().post(refreshEvent1);
                    }

                    if (passProductStatus == 1) {
                        // Pass products are reloaded from the table before the refresh, so
                        // listeners read the new rules.
                        AppStatic.passProducts = PassProductDao.getInstance().queryAll();
                        RefreshEvent refreshEvent1 = new RefreshEvent();
                        refreshEvent1.setType(RefreshEvent.TYPE_PASS_PRODUCT);
                        BusProvider.getInstance().post(refreshEvent1);
                    }

                    if (collectAcceptReceiptStatus == 1) {
                        AcceptanceNoticeEvent acceptanceNoticeEvent = new AcceptanceNoticeEvent();
                        BusProvider.getInstance().post(acceptanceNoticeEvent);
                    }

                    if (productPriceScheduleStatus == 1) {
                        ProductPriceScheduleEvent productPriceScheduleEvent = new ProductPriceScheduleEvent();
                        BusProvider.getInstance().post(productPriceScheduleEvent);
                    }

                    if (queryTypedNotice == 1) {
                        ClientDisplayEvent cdEvent = new ClientDisplayEvent();
                        cdEvent.setType(15);
                        BusProvider.getInstance().post(cdEvent);
                    }

                    // Pay methods are reloaded for merge settings except in self-service mode.
                    if (paymethodMergeSettingStatus == 1 && !AppSettings.selfServiceMode) {
                        AppStatic.reloadPayMethods();
                    }
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 101: {
                // Category options are saved one at a time. A null or empty list still posts the
                // option refresh.
                CategoryOptionDao categoryOptionDao = CategoryOptionDao.getInstance();
                Type listType = new TypeToken<List<SdkCategoryOption>>() {
                }.getType();
                List<SdkCategoryOption> sdkCategoryOptions = gson.fromJson(content, listType);
                if (sdkCategoryOptions != null && sdkCategoryOptions.size() > 0) {
                    for (SdkCategoryOption sdkCategoryOption : sdkCategoryOptions) {
                        categoryOptionDao.saveOption(sdkCategoryOption);
                    }
                }

                RefreshEvent refreshEvent1 = new RefreshEvent();
                refreshEvent1.setType(RefreshEvent.TYPE_CTG_OPTION);
                BusProvider.getInstance().post(refreshEvent1);
            }
            break;
            case 16:
            case 12:
            case 13: {

                // Stock-flow types are ignored for business type 2 and when receiving stock flow
                // is switched off. Otherwise the raw message is saved first, even if its list
                // turns out to be empty.
                if (AppSettings.businessType == 2) {
                    return;
                }

                if (!AppSettings.receiveStockFlow) {
                    return;
                }
                syncRecordDao.save(sdkSync);
                ProductCkDao productCkDao = ProductCkDao.getInstance();
                Type listType = new TypeToken<List<SdkProductCK>>() {
                }.getType();
                List<SdkProductCK> sdkProductCks = gson.fromJson(content, listType);
                if (sdkProductCks == null || sdkProductCks.size() <= 0) {
                    break;
                }
                for (SdkProductCK productCK : sdkProductCks) {
                    // Each stock item is tagged with the message's uid, which links it to the
                    // saved SdkSync.
                    productCK.setSyncUid(sdkSync.getUid());
                    productCkDao.save(productCK);
                }
                // For business type 0, type 12 sets event type 0 and type 13 sets 1; both also
                // refresh the unconfirmed message count. Type 16 keeps the event's default type
                // and leaves the count alone. The event is posted only while AppStatic.isLocked is
                // true.
                if (AppSettings.businessType == 0) {
                    ProductFlowEvent productFlowEvent = new ProductFlowEvent();
                    if (sdkSync.getSyncTypeNumber() == 12) {
                        productFlowEvent.setType(0);
                        refreshMsgFlowCount();
                    } else if (sdkSync.getSyncTypeNumber() == 13) {
                        productFlowEvent.setType(1);
                        refreshMsgFlowCount();
                    }
                    productFlowEvent.setSdkSync(sdkSync);
                    if (!AppStatic.isLocked) {
                        break;
                    }
                    BusProvider.getInstance().post(productFlowEvent);
                }
            }
            break;
            case 111: {
                SdkRestaurantArea sdkRestaurantArea = gson.fromJson(content, SdkRestaurantArea.class);

                // A single area is saved and the area cache is rebuilt. Tables are then refreshed
                // by an event when the hang order manager is enabled, or directly through
                // DraftReceipts otherwise.
                restaurantAreaDao.save(sdkRestaurantArea);
                AppStatic.sdkRestaurantAreas = RestaurantAreaDao.getInstance().queryList("areaType is null OR areaType=?", new String[]{"0"});

                if (FeatureFlags.useHangOrderManager()) {
                    RefreshEvent refreshEvent1 = new RefreshEvent();
                    refreshEvent1.setType(RefreshEvent.TYPE_TABLE);
                    BusProvider.getInstance().post(refreshEvent1);
                } else {
                    DraftReceipts.refreshTables();
                }

                // The maps are created if they are null, as in the SyncRestaurantArea branch of
                // type 140.
                if (AppStatic.sameIdMap == null) {
                    AppStatic.sameIdMap = new HashMap<>();
                }

                if (AppStatic.tableUidMap == null) {
                    AppStatic.tableUidMap = new HashMap<>();
                }

            }
            break;
            case 121: {
                // A single product attribute is saved, and a tag refresh is posted.
                SdkProductAttribute sdkProductAttribute = gson.fromJson(content, SdkProductAttribute.class);
                productAttributeDao.save(sdkProductAttribute);

                RefreshEvent refreshEvent1 = new RefreshEvent();
                refreshEvent1.setType(RefreshEvent.TYPE_TAG);
                BusProvider.getInstance().post(refreshEvent1);
            }
            break;
            case 131: {
                Type listType = new TypeToken<List<SdkCaseProductItem>>() {
                }.getType();
                // Case items are saved without any refresh event.
                List<SdkCaseProductItem> sdkCaseProductItems = gson.fromJson(content, listType);
                for (SdkCaseProductItem sdkCaseProductItem : sdkCaseProductItems) {
                    caseProductDao.save(sdkCaseProductItem);
                }

            }
            break;
            case 161: {
                // Type 161 carries a typed JSON notice, which handleTypedContent handles.
                handleTypedContent(content);
                break;
            }
            default:
                // Any other type number is ignored.
                break;
        }


    }

    /**
     * Callback for the refund query started by a typeNumber "601" item. On success, WebOrderHelper
     * applies the result to the local order, and a refresh carrying the updated order is posted
     * only when that call returns an order.
     */
    private static void handleProductOrderRefund(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            QueryProductOrderRefundResult result = (QueryProductOrderRefundResult) apiRespondData.getResult();
            ProductOrderAndItems orderAndItems = WebOrderHelper.applyRefundResult(result);
            if (orderAndItems != null) {
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(RefreshEvent.TYPE_UPDATE_PRODUCT_ORDER_REFUND_RESULT);
                refreshEvent.setProductOrderAndItems(orderAndItems);
                BusProvider.getInstance().post(refreshEvent);
            }
        }
    }

    /**
     * Marks a system broadcast as played and asks the UI to play it. The uid assignment selects
     * the stored row; if that row is already marked played, the method returns without posting, so
     * a replayed item does not play again. With no uid assignment, the content is still posted.
     * Only the first uid assignment and the first content assignment are used.
     */
    public void handleSystemBroadcast(SyncDefinitionItem syncDefinitionItem) {
        List<Expression> assignExpressions = syncDefinitionItem.getAssignExpressions();
        long uid = 0L;
        for (Expression expression : assignExpressions) {
            if (!"uid".equals(expression.getField().getName())) {
                continue;
            }
            uid = (Long) expression.getFinalParameter();
            SyncSystemBroadcast syncSystemBroadcast = (SyncSystemBroadcast) SystemBroadcastDao.getInstance()
                    .query("uid=?", new String[]{String.valueOf(uid)}).get(0);
            if (syncSystemBroadcast.isHasPlay() == 1) {
                return;
            }
            syncSystemBroadcast.setHasPlay(1);
            SystemBroadcastDao.getInstance().update(syncSystemBroadcast);
            break;
        }
        for (Expression expression : assignExpressions) {
            if (!"content".equals(expression.getField().getName())) {
                continue;
            }
            String broadcastContent = expression.getFinalParameter().toString();
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(RefreshEvent.TYPE_PLAY_SYSTEM_BROADCAST);
            refreshEvent.setContent(broadcastContent);
            BusProvider.getInstance().post(refreshEvent);

            break;

        }
    }

    /**
     * Created on first use in the SyncHangOrder branch when the feature flag is on, then reused
     * for later hang payments.
     */
    private HangOrderManager hangPaymentProcessor = null;


    // auth related updates
    private void checkAuthChange(SdkCashier oldCashier, SdkCashier newCashier) {
        // Compares one fixed permission id on the old and new cashier. If the permission was
        // gained or lost, refresh type 10 is posted. Self-service mode skips the check.
        if (AppSettings.selfServiceMode) {
            return;
        }

        boolean oldAuthUpdateProduct = oldCashier.hasAuth(1393235727077015344L);   //修改商品权限
        boolean newAuthUpdateProduct = newCashier.hasAuth(1393235727077015344L);
        AppLog.error("dbg", "oldAuthUpdateProduct >>>>  " + oldAuthUpdateProduct);
        AppLog.error("dbg", "newAuthUpdateProduct >>>>  " + newAuthUpdateProduct);
        if (oldAuthUpdateProduct != newAuthUpdateProduct) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(10);
            BusProvider.getInstance().post(refreshEvent);
        }
    }


    /**
     * Bus subscriber for every ApiRespondData. Responses are told apart only by their tag, the
     * prefix plus one of the four TAG_ constants. Failed responses are ignored, so a failed
     * request waits for the next timer tick.
     */
    @SuppressWarnings("UnusedDeclaration")
    @com.squareup.otto.Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        String apiTag = respond.getTag();
        AppLog.debug("SyncHelper onHttpRespond: " + respond.getRaw());
        if (respond.isSuccess()) {

            // Fetched syncs are applied on the executor rather than on the delivery thread. Each
            // is applied with requestConfirm true, then its key is set to state 1 so the confirm
            // timer picks it up. Exclusion from other callers comes from handleSync being
            // synchronized on the helper.
            if (apiTag.equals(tag + TAG_QUERY_BY_ENTITY_KEYS)) {
                ExecutorHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.error("dbg", "TAG_QUERY_SYNC_BY_ENTITY_KEYS");
                        List<SdkSync> syncs = JsonParser.parseList(respond.getRaw(), "data", SdkSync.class);
                        synchronized (this) {
                            for (SdkSync sync : syncs) {
                                handleSync(sync, true);
                                SyncRecordsDao.getInstance().updateState(sync.getKey(), 1);
                            }
                        }
                    }
                });
            } else if (apiTag.equals(tag + TAG_GET_POLL_INIT_DATA)) {
                // The init data gives the batch size limit for key queries and the first
                // postBackKey, after which both timers start. A response without a result starts
                // nothing.
                SyncPollInitData result = (SyncPollInitData) respond.getResult();
                if (result != null) {
                    TokenStore.saveMaxSizeOfQuerySyncByEntityKeys(result.getMaxSizeOfQuerySyncByEntityKeys());
                    TokenStore.savePostBackKey(result.getPostBackKey());

                    startPollQuery();
                    startPollConfirm();
                }
            } else if (apiTag.equals(tag + TAG_QUERY_ENTITY_KEYS)) {
                // Each listed key that has no state-1 record is stored as state 0 and queued for
                // fetching. Keys that already have a state-1 record are skipped. A key that has
                // only state-0 or state-2 records gets a new state-0 record and is fetched again;
                // handleSync then skips it if any record for it is above 0.
                SyncEntityKeys result = (SyncEntityKeys) respond.getResult();
                AppLog.error("dbg", "syncEntityKeys ====== getNeedQueryNextPage  " + result.getNeedQueryNextPage());
                List<SyncEntityKeys.SyncEntityKeysBean> beans = result.getSyncEntityKeys();
                List<SdkSyncRecord> records;
                SdkSyncRecord syncRecord;
                if (ListUtils.isNotEmpty(beans)) {
                    int size = beans.size();
                    records = new ArrayList<>(size);
                    for (SyncEntityKeys.SyncEntityKeysBean keysBean : beans) {
                        List<SdkSyncRecord> sdkSyncRecords = SyncRecordsDao.getInstance().query("key=? AND state=?", new String[]{keysBean.getKey(), "1"});
                        if (sdkSyncRecords.size() == 0) {
                            syncRecord = new SdkSyncRecord();
                            syncRecord.setDatetime(keysBean.getDatetime());
                            syncRecord.setState(0);
                            syncRecord.setKey(keysBean.getKey());
                            syncRecord.setCreateDate(DateUtil.getDateTimeStr());
                            SyncRecordsDao.getInstance().insert(syncRecord);
                            records.add(syncRecord);
                        }
                    }

                    // Keys are fetched in batches no larger than the stored limit. For example, 25
                    // keys with a limit of 10 give times 2 and remainder 5, so the batches are
                    // 0–10, 10–20 and 20–25. With 10 or fewer keys, one request carries them all.
                    int listSize = records.size();
                    int maxSizeOfQuerySyncByEntityKeys = TokenStore.getMaxSizeOfQuerySyncByEntityKeys();
                    if (listSize > maxSizeOfQuerySyncByEntityKeys) {
                        int times = listSize / maxSizeOfQuerySyncByEntityKeys;
                        int remainder = listSize % maxSizeOfQuerySyncByEntityKeys;

                        for (int i = 0; i < times; i++) {
                            int fr = maxSizeOfQuerySyncByEntityKeys * i;
                            int to = maxSizeOfQuerySyncByEntityKeys * (i + 1);
                            if (records.size() >= to && fr <= to) {
                                queryByEntityKeys(records.subList(fr, to));
                            }
                        }

                        if (remainder != 0) {
                            int fr = maxSizeOfQuerySyncByEntityKeys * (times);
                            int to = listSize;
                            if (records.size() >= to && fr <= to) {
                                queryByEntityKeys(records.subList(fr, to));
                            }
                        }
                    } else {
                        queryByEntityKeys(records);
                    }

                }

                // The new postBackKey is stored before the next page is requested, so the
                // follow-up query continues after this page. needQueryNextPage equal to 1 requests
                // that page at once instead of waiting for the timer.
                TokenStore.savePostBackKey(result.getPostBackKey());
                if (result.getNeedQueryNextPage() == 1) {
                    queryEntityKeys();
                }
            } else if (apiTag.equals(tag + TAG_ADD_SYNC_CONFIRMED)) {
                // Sets the sent records to state 2 off the delivery thread. The task reads
                // pendingConfirmRecords when it runs, not when it was queued.
                if (ListUtils.isNotEmpty(pendingConfirmRecords)) {
                    ExecutorHolder.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (SdkSyncRecord syncRecord : pendingConfirmRecords) {
                                syncRecord.setState(2);
                                SyncRecordsDao.getInstance().update(syncRecord);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Tag suffixes shared by the request builders and onHttpRespond; each one equals the last path
     * segment of its endpoint.
     */
    public final String TAG_QUERY_BY_ENTITY_KEYS = "querySyncByEntityKeys";
    public final String TAG_GET_POLL_INIT_DATA = "getSyncPollInitData";
    public final String TAG_QUERY_ENTITY_KEYS = "querySyncEntityKeys";
    public final String TAG_ADD_SYNC_CONFIRMED = "addSyncConfirmed";

    /**
     * Starts the key poll: a daemon timer runs queryEntityKeys at once and then every
     * DEFAULT_POLL_INTERVAL. Each call creates a new Timer and overwrites pollTimer.
     */
    public void startPollQuery() {
        polling = true;
        pollTimer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                AppLog.error("dbg", "startPollQuery ========================== ");
                // Runs on the timer thread; the request is only queued here, and its answer
                // arrives through onHttpRespond.
                queryEntityKeys();
            }
        };
        pollTimer.schedule(timerTask, 0, DEFAULT_POLL_INTERVAL);
    }


    /**
     * Starts confirmation: at once and then every CONFIRM_POLL_INTERVAL, the task reloads the
     * state-1 records and sends their keys through confirmSync. Each call creates a new Timer and
     * overwrites confirmTimer.
     */
    public void startPollConfirm() {
        polling = true;
        confirmTimer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                AppLog.error("dbg", "startPollConfirm ================== ");
                pendingConfirmRecords.clear();
                // The state-1 records are re-read on every tick, so a key whose confirmation
                // failed stays at state 1 and is sent again on the next tick.
                pendingConfirmRecords = SyncRecordsDao.getInstance().query("state=?", new String[]{"1"});
                confirmSync();
            }
        };
        confirmTimer.schedule(timerTask, 0, CONFIRM_POLL_INTERVAL);
    }

    /**
     * Posts one batch of keys to querySyncByEntityKeys, added to a copy of the shared request
     * parameters. No result class is given, so onHttpRespond parses the raw "data" list itself. A
     * null or empty list sends nothing.
     */
    public void queryByEntityKeys(List<SdkSyncRecord> keys) {
        if (ListUtils.isNotEmpty(keys)) {
            List<String> entityKeys = new ArrayList<>(keys.size());
            for (SdkSyncRecord syncRecord : keys) {
                entityKeys.add(syncRecord.getKey());
            }

            String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/sync/querySyncByEntityKeys");
            String apiTag = tag + TAG_QUERY_BY_ENTITY_KEYS;

            Map<String, Object> dataMap = new HashMap<>(ApiConfig.sharedCache);
            dataMap.put("entityKeys", entityKeys);

            ApiJsonRequest request = new ApiJsonRequest(url, dataMap, null, apiTag);
            ManagerApp.getRequestQueue().add(request);
        }

    }

    /**
     * Asks the server for the poll settings; onHttpRespond stores them and starts both timers.
     */
    public void requestPollInit() {
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/sync/getSyncPollInitData");
        String apiTag = tag + TAG_GET_POLL_INIT_DATA;

        Map<String, Object> dataMap = new HashMap<>(ApiConfig.sharedCache);

        ApiJsonRequest request = new ApiJsonRequest(url, dataMap, SyncPollInitData.class, apiTag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Lists new entity keys after the stored postBackKey. The response handler stores the records,
     * fetches the batches and may request the next page.
     */
    public void queryEntityKeys() {
        String postBackKey = TokenStore.getPostBackKey();
        AppLog.error("dbg", " 11111111111111111querySyncEntityKeys postBackKey ======== " + postBackKey);
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/sync/querySyncEntityKeys");
        String apiTag = tag + TAG_QUERY_ENTITY_KEYS;

        Map<String, Object> dataMap = new HashMap<>(ApiConfig.sharedCache);
        dataMap.put("postBackKey", postBackKey);

        ApiJsonRequest request = new ApiJsonRequest(url, dataMap, SyncEntityKeys.class, apiTag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Sends the keys in pendingConfirmRecords together with this device's uid; nothing is sent
     * when the list is empty. The records move to state 2 only when the response succeeds.
     */
    public void confirmSync() {
        AppLog.error("dbg", "=======================addSyncConfirmed===============");
        List<String> entityKeys;
        if (ListUtils.isNotEmpty(pendingConfirmRecords)) {
            entityKeys = new ArrayList<>(pendingConfirmRecords.size());
            for (SdkSyncRecord syncRecord : pendingConfirmRecords) {
                entityKeys.add(syncRecord.getKey());
            }

            String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/sync/addSyncConfirmed");
            String apiTag = tag + TAG_ADD_SYNC_CONFIRMED;

            Map<String, Object> dataMap = new HashMap<>(ApiConfig.sharedCache);
            dataMap.put("deviceNumber", DeviceUtil.getDeviceUid());
            dataMap.put("entityKeys", entityKeys);

            ApiJsonRequest request = new ApiJsonRequest(url, dataMap, null, apiTag);
            ManagerApp.getRequestQueue().add(request);
        }
    }

    /**
     * Tears the helper down: it leaves the bus, clears the singleton so that getInstance builds a
     * new one, and cancels both timers. Requests already queued can still finish, but their
     * responses no longer reach this instance.
     */
    public void destroy() {
        AppLog.error("dbg", "===================================unregister");
        BusProvider.getInstance().unregister(this);
        instance = null;

        polling = false;

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (confirmTimer != null) {
            confirmTimer.cancel();
            confirmTimer = null;
        }
    }

    /**
     * Starts polling when it is enabled in the settings. Without a stored postBackKey it requests
     * the init data, whose response starts the timers. Otherwise it starts the timers unless
     * polling is already running. It works through getInstance, so it acts on the current
     * singleton, which may not be this object.
     */
    public void startPollingIfEnabled() {
        if (AppSettings.syncPollEnabled) {
            if (TextUtils.isEmpty(TokenStore.getPostBackKey())) {
                SyncHelper.getInstance().requestPollInit();
            } else {
                if (!SyncHelper.getInstance().isPolling()) {
                    SyncHelper.getInstance().startPollQuery();
                    SyncHelper.getInstance().startPollConfirm();
                }
            }
        }
    }

    /**
     * Builds a system notification from the item's assignments and acts on its typeNumber: "200"
     * syncs the named entity classes, "602" fetches products by uid, and "500" posts an
     * appointment refresh. The uid and typeNumber are parsed from serialized parameters, so a
     * non-numeric value throws and ends the definition in handleSync's catch.
     */
    private void handleNotificationItem(SyncDefinitionItem syncDefinitionItem) {
        List<Expression> assignExpressions = syncDefinitionItem.getAssignExpressions();
        if (ListUtils.isNotEmpty(assignExpressions)) {
            SdkSystemNotification systemNotification = new SdkSystemNotification();
            for (Expression expression : assignExpressions) {
                String name = expression.getField().getName();
                AppLog.error("dbg", "==== " + expression.getSerializedParameter());
                if ("uid".equals(name)) {
                    long uid = Long.parseLong(expression.getSerializedParameter());
                    systemNotification.setUid(uid);
                } else if ("typeNumber".equals(name)) {
                    int typeNumber = Integer.parseInt(expression.getSerializedParameter());
                    systemNotification.setTypeNumber(typeNumber);
                } else if ("title".equals(name)) {
                    systemNotification.setTitle((String) expression.getParameter());
                } else if ("content".equals(name)) {
                    systemNotification.setContent((String) expression.getParameter());
                } else if ("dateTime".equals(name)) {
                    systemNotification.setDateTime((String) expression.getParameter());
                }
            }
            // The number is turned back into a string for the switch. Any other value builds the
            // notification and then does nothing with it.
            switch ("" + systemNotification.getTypeNumber()) {
                case "200": {
                    handleEntityClassNotice(systemNotification);
                    break;
                }
                case "602": {
                    handleUidListNotice(systemNotification);
                    break;
                }

                case "500": {
                    RefreshEvent event = new RefreshEvent();
                    event.setType(RefreshEvent.TYPE_APPOINT_ORDER_SYNC);
                    // An appointment of type 1 stops here with no event. Any other appointment
                    // sets the event content and, for business type 6, refreshes its table
                    // bookings. Empty content or a missing appointment still posts the event,
                    // without content.
                    if (!TextUtils.isEmpty(systemNotification.getContent())) {
                        SdkSyncAppointmentContent syncAppointmentContent = GsonUtil.getGson().fromJson(systemNotification.getContent(), SdkSyncAppointmentContent.class);
                        if (syncAppointmentContent.getAppointment() != null) {
                            if (syncAppointmentContent.getAppointment().getAppointmentType() == 1) {
                                return;
                            } else {
                                event.setContent(syncAppointmentContent.getContent());
                                if (AppSettings.businessType == 6) {
                                    refreshAppointmentTables(syncAppointmentContent.getAppointment().getUid());
                                }
                            }
                        }
                    }
                    BusProvider.getInstance().post(event);
                    break;
                }
            }
        }
    }

    private void handleEntityClassNotice(SdkSystemNotification systemNotification) {
        String entityNames = systemNotification.getContent();
        if (!TextUtils.isEmpty(entityNames)) {
            List<Class<? extends Entity>> syncClasses = new ArrayList<>();
            // The content holds simple class names from cn.garravan.valririo.sync.entity, separated by
            // commas. For example, "SyncProduct,SyncCategory" loads two classes. A name with no
            // matching class is logged and skipped, and the remaining names are still synced.
            if (entityNames.contains(",")) {
                String[] entities = entityNames.split(",");
                for (int i = 0; i < entities.length; i++) {
                    try {
                        syncClasses.add(((Class<? extends Entity>) Class.forName("cn.garravan.valririo.sync.entity." + entities[i])));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    syncClasses.add(((Class<? extends Entity>) Class.forName("cn.garravan.valririo.sync.entity." + entityNames)));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The classes are synced here synchronously, one blocking request per page, while the
            // lock taken by handleSync is still held.
            syncEntityClasses(syncClasses);
        }
    }

    /**
     * The content is a JSON array of product uids, such as [101, 102]; those products are fetched
     * from the server and upserted.
     */
    private void handleUidListNotice(SdkSystemNotification systemNotification) {
        String uids = systemNotification.getContent();
        AppLog.printAll("synchelper, content>>>", uids);
        Gson gson = GsonUtil.getGson();
        Type type = new TypeToken<ArrayList<Long>>() {
        }.getType();
        List<Long> uidList = gson.fromJson(uids, type);
        queryProductsByUids(uidList);
    }

    private void syncEntityClasses(List<Class<? extends Entity>> entityClasses) {
        int total = entityClasses.size();
        // Entity classes are requested one at a time. For each class the request repeats while it
        // returns exactly 2000 rows, and lastId grows by 2000 each round: each page asks for the
        // rows whose id is above lastId. Fewer rows move on to the next class. A negative result,
        // meaning failure, abandons this class and all classes after it.
        for (int i = 0; i < total; i++) {
            Class<? extends Entity> curEntityClass = entityClasses.get(i);
            List<Class<? extends Entity>> updateEntityClasses = new ArrayList<>();
            updateEntityClasses.add(curEntityClass);
            int lastId = 0;
            while (true) {
                ValririoAccount valririoAccount = AppStatic.valririoAccount;
                // Trace where the pages return 2000, 2000 and 500 rows: lastId goes 0, 2000, 4000,
                // and the third result, 500, ends the loop. The account is read fresh for each
                // page.
                int result = syncEntities(valririoAccount, updateEntityClasses, lastId);
                AppLog.debug("KKKKKK sync status result:" + result);
                if (result < 0) {
                    return;
                }
                if (result != 2000) {
                    break;
                }
                lastId += 2000;
            }
        }
    }

    /**
     * Fetches one page of the given classes and stores it. One select per class asks for all
     * fields with id above lastId. The definition is sent with the account and signed with the
     * access token, and the calling thread blocks for up to 45 seconds waiting for the answer.
     * Returns the row count of the last result, 0 when the server sends no results, and -1 on
     * failure, timeout or any exception.
     */
    private int syncEntities(ValririoAccount valririoAccount, List<Class<? extends Entity>> updateEntityClasses, int lastId) {
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/sync/sync");
        QueryStep[] querySteps = new QueryStep[updateEntityClasses.size()];
        for (int j = 0; j < updateEntityClasses.size(); j++) {
            Class<? extends Entity> syncClazz = updateEntityClasses.get(j);
            QueryStep queryStep = SyncDSL.select(syncClazz).field(Field.field("*"))
                    .where(new ConditionExpression(Field.field("id"), ">", lastId));
            querySteps[j] = queryStep;
        }

        final SyncDefinition syncDefinition = SyncService.buildSyncDefinition("android_pos_58", querySteps);
        Map<String, Object> dataMap = new HashMap<>(3);
        dataMap.put("account", valririoAccount.getAccount());
        dataMap.put("syncDefinition", syncDefinition);

        Class<SyncData> resultType = SyncData.class;
        RequestFuture<ApiRespondData<SyncData>> future = RequestFuture.newFuture();
        SignedJsonRequest<SyncData> request = new SignedJsonRequest<>(url, dataMap, resultType, future, valririoAccount.getValririoTocken().getAccessToken());
        ManagerApp.getRequestQueue().add(request);
        int rowResultSize = 0;

        ApiRespondData<SyncData> respondData;
        AppLog.debug("updateEntities 444 = " + DatabaseHelper.entityClasses.size());
        try {
            // The wait is 45 seconds per page, so a large table can block the caller for several
            // such waits in a row.
            respondData = future.get(45, TimeUnit.SECONDS);
            AppLog.debug("updateEntities 555 = " + DatabaseHelper.entityClasses.size());
            // A non-success answer skips this block and returns -1, which makes syncEntityClasses
            // abandon all remaining classes.
            if (respondData.isSuccess()) {
                SyncData syncData = respondData.getResult();
                List<SyncDefinitionItemExecuteResult> resultExecuteResults = syncData.getSyncDefinitionItemExecuteResults();
                if (resultExecuteResults != null && resultExecuteResults.size() > 0) {
                    //清掉之前的缓存
                    // Before the first page only: later pages add to the rows already stored.
                    for (int i = 0; lastId == 0 && i < updateEntityClasses.size(); i++) {
                        Class<? extends Entity> cls = updateEntityClasses.get(i);
                        if (cls == SyncProductAttributePackage.class) {
                            ProductAttributePackageDao.getInstance().deleteAllData();
                        } else if (cls == SyncProductAttribute.class) {
                            ProductAttrDao.getInstance().deleteAllData();
                        } else if (cls == SyncProductAttributeMapping.class) {
                            ProductAttrMappingDao.getInstance().deleteAllData();
                        }
                    }

                    // All results of the page are written in one transaction. The page is stored
                    // in full, or not at all if an exception other than a constraint error
                    // escapes.
                    final SQLiteDatabase db = DatabaseHelper.getDatabase();
                    db.beginTransaction();
                    try {
                    for (SyncDefinitionItemExecuteResult executeResult : resultExecuteResults) {
                        SelectResult selectResult = executeResult.getResult();
                        // itemId is 1-based and follows the order of querySteps, so result n maps
                        // to the class at index n - 1.
                        Class<? extends Entity> syncClazz = updateEntityClasses.get(executeResult.getItemId() - 1);
                        try {
                            SyncService.persistSelectResult(syncClazz.getSimpleName(), selectResult);
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                        // Overwritten for each result, so with several classes only the last count
                        // is returned; syncEntityClasses passes one class per call.
                        rowResultSize = selectResult.getRowResults().size();
                    }
                    db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    AppLog.debug("updateEntities 666 = " + DatabaseHelper.entityClasses.size());
                }
                return rowResultSize;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 外卖订单发货或者运单状态变成已取消时，处理订单数据
     */
    private void handleLogisticsOrder(SyncDefinitionItem syncDefinitionItem) {
        // Only the first currentStatus assignment is read. "-1" or "2" means cancel and "100"
        // means shipped; any other value leaves the method with no effect. The logisticsOrderUid
        // assignment then selects the local takeout order.
        boolean isSendorder = false;
        boolean isCancelOrder = false;
        List<Expression> assignExpressions = syncDefinitionItem.getAssignExpressions();
        for (Expression expression : assignExpressions) {
            if ("currentStatus".equals(expression.getField().getName())) {
                String currentStatus = expression.getFinalParameter().toString();
                if ("-1".equals(currentStatus) || "2".equals(currentStatus)) {
                    isCancelOrder = true;
                }
                if ("100".equals(currentStatus)) {
                    isSendorder = true;
                }
                break;
            }
        }
        if (isSendorder || isCancelOrder) {
            for (Expression expression : assignExpressions) {
                if ("logisticsOrderUid".equals(expression.getField().getName())) {
                    String logisticsOrderUid = expression.getFinalParameter().toString();
                    if (isCancelOrder) {
                        List<ProductOrderAndItems> orders = TakeoutOrderDao.getInstance().query("logisticsOrderUid=?", new String[]{logisticsOrderUid + ""}, 1);
                        // A cancel changes the first matching order unless its state is 3 or its
                        // logistics type is 1. The state becomes -1, the logistics type becomes 2,
                        // and TYPE_DELIVER_CANCELED is posted.
                        if (ListUtils.isNotEmpty(orders) && orders.get(0).getState() != 3) {
                            ProductOrderAndItems productOrderAndItems = orders.get(0);
                            if (productOrderAndItems.getLogisticsOrderType() != 1) {
                                productOrderAndItems.setState(-1);
                                productOrderAndItems.setLogisticsOrderType(2);
                                TakeoutOrderDao.getInstance().update(productOrderAndItems);
                                RefreshEvent refreshEvent = new RefreshEvent();
                                refreshEvent.setType(RefreshEvent.TYPE_DELIVER_CANCELED);
                                BusProvider.getInstance().post(refreshEvent);
                            }
                        }
                    }
                    if (isSendorder) {
                        List<ProductOrderAndItems> orders = TakeoutOrderDao.getInstance().query("logisticsOrderUid=?", new String[]{logisticsOrderUid + ""}, 1);
                        if (ListUtils.isNotEmpty(orders)) {
                            ProductOrderAndItems order = orders.get(0);
                            // A shipped notice sends the order to the server with code 5. On
                            // success the returned state is stored, and TYPE_DELIVER_COMPLETE is
                            // posted carrying the logistics uid. Errors are ignored.
                            WebOrderHelper.requestOrderShipping(order.getOrderNo(), Integer.valueOf(5), new ApiCallback() {
                                @Override
                                public void success(ApiRespondData apiRespondData) {
                                    if (apiRespondData.isSuccess()) {
                                        OrderStateResult result = (OrderStateResult) apiRespondData.getResult();
                                        order.setState(result.getState());
                                        TakeoutOrderDao.getInstance().updateState(order.getId(), order.getState());
                                        RefreshEvent refreshEvent = new RefreshEvent();
                                        refreshEvent.setContent(logisticsOrderUid);
                                        refreshEvent.setType(RefreshEvent.TYPE_DELIVER_COMPLETE);
                                        BusProvider.getInstance().post(refreshEvent);
                                    }
                                }

                                @Override
                                public void error(ApiRespondData apiRespondData) {

                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理取号状态更新Sync
     */
    private void handleNumberStatusUpdate(SyncDefinitionItem syncDefinitionItem) {
        // Only update actions are read, and the first assignment that is numberStatus or callTimes
        // decides the outcome. numberStatus "3", or any callTimes change, posts a call-number
        // refresh with the uid taken from the item's condition. Any other numberStatus value posts
        // nothing.
        if ("update".equals(syncDefinitionItem.getActionName())) {
            List<Expression> assignExpressions = syncDefinitionItem.getAssignExpressions();
            for (Expression expression : assignExpressions) {
                if ("numberStatus".equals(expression.getField().getName())) {
                    if ("3".equals(expression.getFinalParameter().toString())) {
                        List<Long> uids = new ArrayList<>();
                        List<ConditionExpression> conditionExpressions = syncDefinitionItem.getCondition().getConditionExpressions();
                        for (ConditionExpression cdExpression : conditionExpressions) {
                            if ("uid".equals(cdExpression.getField().getName())) {
                                uids.add((Long) cdExpression.getFinalParameter());
                                RefreshEvent refreshEvent = new RefreshEvent();
                                refreshEvent.setType(RefreshEvent.TYPE_CALL_NUMBER);
                                refreshEvent.setUids(uids);
                                BusProvider.getInstance().post(refreshEvent);
                                break;
                            }
                        }
                    }
                    break;
                } else if ("callTimes".equals(expression.getField().getName())) {
                    List<Long> uids = new ArrayList<>();
                    List<ConditionExpression> conditionExpressions = syncDefinitionItem.getCondition().getConditionExpressions();
                    for (ConditionExpression cdExpression : conditionExpressions) {
                        if ("uid".equals(cdExpression.getField().getName())) {
                            uids.add((Long) cdExpression.getFinalParameter());
                            RefreshEvent refreshEvent = new RefreshEvent();
                            refreshEvent.setType(RefreshEvent.TYPE_CALL_NUMBER);
                            refreshEvent.setUids(uids);
                            BusProvider.getInstance().post(refreshEvent);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Matching items are collected first and removed afterwards, because removing from the list
     * while iterating over it could throw ConcurrentModificationException. Names are compared
     * exactly, including case.
     */
    private void removeEntities(List<SyncDefinitionItem> definitionItems, List<String> entities) {
        if (ListUtils.isNotEmpty(definitionItems) && ListUtils.isNotEmpty(entities)) {
            ArrayList<SyncDefinitionItem> itemListTmp = new ArrayList<>();
            for (SyncDefinitionItem item : definitionItems) {
                if (entities.contains(item.getEntityName())) {
                    itemListTmp.add(item);
                }
            }
            for (SyncDefinitionItem item : itemListTmp) {
                definitionItems.remove(item);
            }
        }
    }


    /**
     * Turns a pushed web-order notice into local takeout orders. The listed company values skip
     * processing (the fourth one only in self-service mode). Otherwise processing continues only
     * when web-order receiving is on or limited sync mode is active. Only the first detail entry
     * is read.
     */
    public void handleWebOrderNotify(NotifyMessageDetail notifyMessageDetail) {
        LogFileWriter.getInstance().enqueueLog("接收网单开关：" + TokenStore.isReceiveWebOrder());

        boolean process = false;
        if ("elc".equals(AppSettings.company) ||
                "aiTflite".equals(AppSettings.company) ||
                "aiselfHelpWeighing".equals(AppSettings.company)
        ) {
            process = false;
        } else if ("tyro".equals(AppSettings.company) && AppSettings.selfServiceMode) {
            process = false;
        } else if ("selfhelpH5".equals(AppSettings.company)) {
            process = false;
        } else if (TokenStore.isReceiveWebOrder() || AppSettings.limitedSyncMode) {
            process = true;
        }

        if (!process) {
            return;
        }

        if (!ListUtils.isNotEmpty(notifyMessageDetail.getDetailData())) {
            return;
        }
        NotifyData notifyData = (NotifyData) notifyMessageDetail.getDetailData().get(0);
        NewPendingWebOrder pendingWebOrder = GsonUtil.getGson().fromJson(notifyData.getMessageContent(), NewPendingWebOrder.class);
        List<SdkSocketOrder> sdkSocketOrders = pendingWebOrder.getOrders();
        AppLog.printAll("SocketClient", "  接收到的网单数量: ", sdkSocketOrders == null ? 0 : sdkSocketOrders.size());
        LogFileWriter.getInstance().enqueueLog("接收到的网单数量：" + (sdkSocketOrders == null ? "null" : sdkSocketOrders.size()));
        if (ListUtils.isNotEmpty(sdkSocketOrders)) {
            // Orders from disabled sources, and orders whose id already exists in the takeout
            // table, are removed in place through the iterator, so a repeated notice does not add
            // an order twice.
            for (Iterator<SdkSocketOrder> iter = sdkSocketOrders.iterator(); iter.hasNext(); ) {
                SdkSocketOrder socketOrder = iter.next();
                // Filter disabled order sources
                if (!WebOrderHelper.isOrderSourceEnabled(socketOrder.getOrderSource())) {
                    iter.remove();
                    continue;
                }
                boolean existInDb = TakeoutOrderDao.getInstance().count("id=?", new String[]{"" + socketOrder.getId()}) > 0;
                if (existInDb) {
                    iter.remove();
                }
            }

            LogFileWriter.getInstance().enqueueLog("去重之后的网单数量：" + sdkSocketOrders.size());
            if (sdkSocketOrders.size() > 0) {
                List<ProductOrderAndItems> items = WebOrderHelper.convertSocketOrders(sdkSocketOrders);
                LogFileWriter.getInstance().enqueueLog("网单转成ProductOrderAndItems数量： " + (items == null ? "NULL" : items.size()));

                if (ListUtils.isNotEmpty(items)) {
                    // Only the orders that autoProcessOrders returns are passed to
                    // processHangOrders and posted in one WebOrderEvent.
                    List<ProductOrderAndItems> goodWebOrder = WebOrderHelper.autoProcessOrders(items, null, null);

                    if (goodWebOrder.size() > 0) {
                        WebOrderHelper.processHangOrders(goodWebOrder);
                        WebOrderEvent webOrderEvent = new WebOrderEvent();
                        webOrderEvent.setProductOrderAndItems(goodWebOrder);
                        BusProvider.getInstance().post(webOrderEvent);
                    }
                }
            }
        }
    }


    /**
     * Applies a batch of pushed messages as one unit under the helper's lock, with requestConfirm
     * false, so each type-140 key is recorded as state 2. Null or empty input does nothing.
     */
    public void applySyncs(List<SdkSync> syncs) {
        if (ListUtils.isEmpty(syncs)) {
            return;
        }
        synchronized (this) {
            for (SdkSync sdkSync : syncs) {
                handleSync(sdkSync, false);
            }
        }
    }


    /**
     * Collects the database, the shared preferences and the logs into the report and sends it;
     * this method removes no local data.
     */
    public void clearAllLogs() {
        ReportCollector.collectDatabase();
        ReportCollector.collectSharedPreferences();
        ReportCollector.collectLogs();
        ReportCollector.send();
    }

    /**
     * Collects one kind of data and sends the report. "sp" and "log" match in any case, while the
     * db forms are checked against the original text. "db" collects the whole database.
     * "db-orders" exports table orders to exportDir + "orders.txt", attaches the file and deletes
     * it locally. A value such as "dbx", without the dash, is used as the table name unchanged.
     * Any other value sends the report without collecting anything new.
     */
    public void clearLogsByType(String logType) {
        String lowerType = logType.toLowerCase();
        if ("sp".equals(lowerType)) {

            ReportCollector.collectSharedPreferences();

        } else if ("log".equals(lowerType)) {

            ReportCollector.collectLogs();

        } else if (logType.startsWith("db")) {

            if (logType.equals("db")) {
                ReportCollector.collectDatabase();
            } else {
                String tableName = logType.replace("db-", "");
                try {
                    if (DatabaseHelper.exportTable(tableName)) {
                        String canceledPath = StoragePaths.exportDir + tableName + ".txt";
                        ReportCollector.collectFile(canceledPath);
                        new File(canceledPath).delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ReportCollector.send();
    }


    /**
     * Counts the SyncDao messages whose confirmed column is 0 and stores the number in
     * AppStatic.messageData.
     */
    public void refreshMsgFlowCount() {
        int msgFlowCount = SyncDao.getInstance().count("confirmed=?", new String[]{"0"});
        AppStatic.messageData.setMsgFlowSyncCount(msgFlowCount);
    }

    /**
     * Handles an AI device command sent in a notify message. save_menu is applied on any device,
     * but only in the mode that isRecognitionModeRods2 reports. Other commands apply only when the
     * message's DeviceUid equals this device's uid.
     */
    public void handleAiSyncMessage(NotifyMessage notifyMessage) {
        if (notifyMessage != null) {
            String messageContent = notifyMessage.MessageContent;
            if (TextUtil.isNotNullOrEmpty(messageContent)) {
                AiSyncCmd aiSyncCmd = JsonParser.parseObject(messageContent, AiSyncCmd.class);
                if (aiSyncCmd != null) {
                    if ("save_menu".equals(aiSyncCmd.getCmd())) {
                        if (AiImageSync.isRecognitionModeRods2()) {
                            if (ListUtils.isNotEmpty(aiSyncCmd.getParam())) {
                                if (notifyMessage != null) {
                                    AppLog.debug("ai---->notifyMessage.InsertDate = " + notifyMessage.InsertDate);
                                    // The menu string is the date part of InsertDate without
                                    // dashes, followed by each barcode and a comma. For example,
                                    // an InsertDate of YYYY-MM-DDThh:mm:ss with barcodes A and B
                                    // gives "YYYYMMDD,A,B,". An empty barcode list stores null,
                                    // and CalcRodUsb reloads the barcodes in both cases.
                                    String dataTime = notifyMessage.InsertDate.split("T")[0].replace("-", "");
                                    AppLog.debug("ai---->notifyMessage.InsertDate = " + notifyMessage.InsertDate + "   dataTime = " + dataTime);
                                    StringBuffer sb = new StringBuffer();
                                    sb.append(dataTime + ",");
                                    for (String barcode : aiSyncCmd.getParam()) {
                                        sb.append(barcode);
                                        sb.append(",");
                                    }
                                    AppLog.debug("ai---->sb = " + sb.toString());
                                    TokenStore.saveTodayMenuBarcodes(sb.toString());
                                }
                            } else {
                                TokenStore.saveTodayMenuBarcodes(null);
                            }
                            CalcRodUsb.loadTodayMenuBarcodes();
                        }
                    } else if (DeviceUtil.getDeviceUid().equals(notifyMessage.DeviceUid)) {  // only the desired device will take effect
                        if ("del_fresh_mapping".equals(aiSyncCmd.getCmd())) {

                            List<AiFreshMapping> aiFreshMappings = aiSyncCmd.getAiFreshMapping();
                            if (ListUtils.isNotEmpty(aiFreshMappings)) {
                                for (AiFreshMapping aiFreshMapping : aiFreshMappings) {

                                    AiFreshMappingDao.getInstance().deleteMapping(aiFreshMapping.getDetectResult(), aiFreshMapping.getClickResult());

                                }
                            }
                        } else {
                            // Other commands are logged in the learned list and run only in that
                            // mode; otherwise the server is sent status 30.
                            if (AiImageSync.isRecognitionModeRods2()) {
                                LearnedListManagementTable.getInstance().insertMessage(notifyMessage, aiSyncCmd.getUid(), 0);
                                handleTrainDataCmd(aiSyncCmd);
                            } else {
                                AiImageSync.notifyClientStatus(aiSyncCmd.getUid(), 30, "客户端不是计算棒2.0模式");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches the three training-data commands to AiImageSync; any other command is ignored.
     */
    public void handleTrainDataCmd(AiSyncCmd aiSyncCmd) {
        if ("get_train_data".equals(aiSyncCmd.getCmd())) {
            AiImageSync.uploadZipPackage(aiSyncCmd.getUid());
        } else if ("del_train_data".equals(aiSyncCmd.getCmd())) {
            AiImageSync.deleteCalculatePictures(aiSyncCmd.getUid(), aiSyncCmd.getParam());
        } else if ("add_train_data".equals(aiSyncCmd.getCmd())) {
            AiImageSync.downloadNextPicture(aiSyncCmd, aiSyncCmd.getParam(), new ArrayList<>());
        }
    }

    /**
     * Fetches products by their uids and upserts each one with flag 0. A null result, a failed
     * response or an error changes nothing.
     */
    private void queryProductsByUids(List<Long> uids) {
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/product/queryByUids");

        Map<String, Object> dataMap = new HashMap<>(ApiConfig.sharedCache);
        dataMap.put("uidList", uids);
        RequestHelper.enqueue(url, ManagerApp.getContext(), dataMap, SdkProduct[].class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    SdkProduct[] result = (SdkProduct[]) respondData.getResult();
                    if (result != null) {
                        List<SdkProduct> products = Arrays.asList(result);
                        if (ListUtils.isNotEmpty(products)) {
                            for (SdkProduct product : products) {
                                ProductDao.getInstance().insertOrUpdate(product, 0);
                            }
                        }
                    }
                }
            }

            @Override
            public void error(ApiRespondData respondData) {

            }
        });
    }

    /**
     * Posts an appointment refresh without content for SyncAppointment items.
     */
    private void notifyAppointmentChanged() {
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setType(RefreshEvent.TYPE_APPOINT_ORDER_SYNC);
        BusProvider.getInstance().post(refreshEvent);
    }

    /**
     * Re-reads today's appointments from the server, from 00:00:00 to 23:59:59 of the device's
     * local date with timeType 1, and copies the given appointment's tables into
     * AppointmentTableStatusDao. If the appointment is found, one status row with its begin time
     * and 0 is saved per table. If it is not found, its rows are deleted. If it is found with no
     * tables, nothing changes.
     */
    private void refreshAppointmentTables(long appointmentUid) {
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/appointment/queryappointment");

        HashMap<String, Object> map = new HashMap<>(ApiConfig.sharedCache);
        HashMap<String, Object> tmpCondition = new HashMap(3);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String todayEnd = today + " 23:59:59";
        tmpCondition.put("beginDateTime", today + " 00:00:00");
        tmpCondition.put("endDateTime", todayEnd);
        tmpCondition.put("timeType", 1);

        map.put("condition", tmpCondition);

        RequestHelper.enqueue(url, ManagerApp.getContext(), map, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    boolean delete = true;
                    List<Appointment> appointments = JsonParser.parseList(respondData.getRaw(), "data", Appointment.class);
                    for (Appointment appointment : appointments) {
                        if (appointment.getUid() == appointmentUid) {
                            delete = false;
                            if (ListUtils.isNotEmpty(appointment.getAppointmentTables())) {
                                for (AppointmentTable table : appointment.getAppointmentTables()) {
                                    AppointmentTableStatus tableStatus = new AppointmentTableStatus(table.getRestauranttableId(), appointmentUid, appointment.getBeginDateTime(), 0);
                                    AppointmentTableStatusDao.Companion.getInstance().save(tableStatus);
                                }
                            }
                        }
                    }
                    if (delete) {
                        AppointmentTableStatusDao.Companion.getInstance().deleteByAppointmentUid(appointmentUid);
                    }
                }
            }

            @Override
            public void error(ApiRespondData respondData) {

            }
        });
    }

    /**
     * Type-161 content is a JSON object with an integer type. Type 2 posts a queue detail refresh
     * without reading the content. Types 1 and 3 need a non-empty content string, posted as a
     * call-number refresh or as refresh type 55. Other types do nothing. A missing field or
     * malformed JSON is rethrown as a RuntimeException, which handleSync does not catch.
     */
    private void handleTypedContent(String content) {
        JSONObject contentJsonObj = null;
        try {
            contentJsonObj = new JSONObject(content);
            int type = contentJsonObj.getInt("type");
            if (type == 2) {
                RefreshEvent clientDisplayEvent =  new RefreshEvent();
                clientDisplayEvent.setType(RefreshEvent.TYPE_REFRESH_QUEUE_DETAIL);
                BusProvider.getInstance().post(clientDisplayEvent);
            } else {
                String notifyContent = contentJsonObj.getString("content");
                if (TextUtils.isEmpty(notifyContent)) {
                    return;
                }
                if (type == 1) {
                    RefreshEvent clientDisplayEvent =  new RefreshEvent();
                    clientDisplayEvent.setType(RefreshEvent.TYPE_REFRESH_QUEUE_CALL_NUMBER);
                    clientDisplayEvent.setContent(notifyContent);
                    BusProvider.getInstance().post(clientDisplayEvent);
                } else if (type == 3) {
                    RefreshEvent clientDisplayEvent =  new RefreshEvent();
                    clientDisplayEvent.setType(55);
                    clientDisplayEvent.setContent(notifyContent);
                    BusProvider.getInstance().post(clientDisplayEvent);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }
}
