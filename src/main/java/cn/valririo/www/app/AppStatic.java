/*
 * Keeps the app's shared in-memory state in public static fields and refills it from local
 * database DAOs, TokenStore and AppSettings. reloadRamData is the main entry point. It sets the
 * rounding type, loads areas, guiders, pass products, coupons, point rules, printers, tags, ads
 * and brands, starts printer-image downloads, installs a CheckoutQueryImpl in CheckoutQueryHolder,
 * and then calls reloadPayMethods. reloadPayMethods rebuilds payMethods in place from built-in,
 * OEM, online, takeout, database, extra and coupon methods, sorts them by orderNum, and derives
 * payMethodsCopy and the client-scan, in-store and merged mobile views from that copy. The other
 * static helpers read these fields to work out customer prices, sale quantities, locale, edition
 * text and attribute display text. No method locks anything and all of them share the same fields,
 * so results depend on what earlier calls left in those fields.
 */
package cn.valririo.www.app;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;

import cn.garravan.valririo.checkout.promotion.CustomerPassProduct2;
import cn.garravan.valririo.checkout.promotion.CustomerPointExchangeProduct;
import cn.garravan.valririo.checkout.promotion.CustomerPointRule;
import cn.garravan.valririo.checkout.query.CheckoutQueryHolder;
import cn.garravan.valririo.checkout.query.DatabaseHolder;
import cn.garravan.valririo.checkout.query.impl.CheckoutQueryImpl;
import cn.garravan.valririo.checkout.promotion.query.PromotionFilter;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.valririo.www.cart.ShoppingCart;
import cn.valririo.www.database.BleDeviceExtDao;
import cn.valririo.www.database.CustomPayMethodDao;
import cn.valririo.www.database.CustomerPassProductDao;
import cn.valririo.www.database.CustomerPointExchangeAmountDao;
import cn.valririo.www.database.CustomerPointExchangeProductDao;
import cn.valririo.www.database.CustomerPointRuleDao;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.database.DiscardReasonDao;
import cn.valririo.www.database.ExtraPayMethodDao;
import cn.valririo.www.database.GuiderDao;
import cn.valririo.www.database.PassProductDao;
import cn.valririo.www.database.PayMethodMergeSettingDao;
import cn.valririo.www.database.PayMethodSwitchDao;
import cn.valririo.www.database.PrinterDao;
import cn.valririo.www.database.PrinterImageDao;
import cn.valririo.www.database.ProductAttrDao;
import cn.valririo.www.database.ProductAttributePackageDao;
import cn.valririo.www.database.ProductBrandDao;
import cn.valririo.www.database.ProductCustomerPriceDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.ProductUnitDao;
import cn.valririo.www.database.PromotionCouponDao;
import cn.valririo.www.database.PromotionOptionPackageDao;
import cn.valririo.www.database.RestaurantAreaDao;
import cn.valririo.www.database.RestaurantTableDao;
import cn.valririo.www.database.SecondScreenAdDao;
import cn.valririo.www.database.UserConfigDao;
import cn.valririo.www.database.UserFixedPayMethodDao;
import cn.valririo.www.database.UserLabelPrinterDao;
import cn.valririo.www.database.UserPrinterDao;
import cn.valririo.www.database.UserTicketTagDao;
import cn.valririo.www.database.UserTicketTagGroupDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.image.download.ImageDownloader;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoMessageData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.hardware.refresh.RefreshCallback;
import cn.valririo.www.display.queue.ClientDisplayQueue;
import cn.valririo.www.display.queue.DisplayQueueControl;
import cn.valririo.www.hardware.listener.Handler2;
import cn.valririo.www.hardware.listener.Listener;
import cn.valririo.www.hardware.listener.NullHandler;
import cn.valririo.www.hardware.listener.NullListener;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPrinterImage;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.SdkUserLabelPrinter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every member is static, so all callers share one copy of each field; the nested StaticHolder
 * declares no members.
 */
public class AppStatic {
    public static BluetoothSocket bluetoothSocket = null;

    public static int posType;
    public static List<SdkUsbInfo> usbInfos;

    public static List<SdkCategoryOption> categoryOptions = new ArrayList<>(16);
    public static Map<Long, List<SdkCategoryOption>> categoryOptionsByCustomer = new HashMap<>(8);
    public static SdkUser sdkUser;
    public static SyncUserOption userOption;
    public static SyncUserOptionExt userOptionExt;
    public static Map<Long, Long> customerUidMap = new HashMap<>(16);
    public static ArrayList<Product> productList = new ArrayList<>(16);
    public static ArrayList<SyncProductAttributePackage> productAttributePackages;
    public static boolean isRecharging = false;
    public static boolean isLocked = false;
    /**
     * updateRoundingType starts each call by setting NONE, so this initial ROUNDING_FEN only lasts
     * until the first reloadRamData.
     */
    public static RoundingType roundingType = RoundingType.ROUNDING_FEN;
    /**
     * reloadPayMethods clears and refills this list instead of replacing it, so any reference
     * taken earlier sees the rebuilt contents. After a reload it is ordered by orderNum, except
     * that OEM methods are put in front when the OEM position setting is "1".
     */
    public static List<SdkCustomerPayMethod> payMethods = new ArrayList<>();
    /**
     * Replaced on each reload by loadOnlinePayMethods. Its elements are the same objects that are
     * appended to payMethods, so changes made later through payMethods are visible here as well.
     */
    public static List<SdkCustomerPayMethod> onlinePayMethods = new ArrayList<>();
    /**
     * The subset of onlinePayMethods whose names contain a client-scan marker. It is taken from
     * onlinePayMethods before applyPayMethodSettings runs, but it shares the objects, so the
     * settings applied later still show through.
     */
    public static List<SdkCustomerPayMethod> clientScanPayMethods = new ArrayList<>();
    /**
     * Filled by copyPayMethods with deepCopy() of each payMethods element. The client-sorted and
     * in-store views and mergeMobilePayMethods work on this list, so their reordering and enable
     * changes do not touch payMethods.
     */
    public static List<SdkCustomerPayMethod> payMethodsCopy = new ArrayList<>();
    /**
     * Rebuilt from payMethodsCopy on each reload and ordered by ascending orderNum.
     */
    public static List<SdkCustomerPayMethod> clientSortedPayMethods = new ArrayList<>();
    /**
     * Rebuilt from payMethodsCopy on each reload. It keeps only in-store or posscanclient methods
     * that are both enabled and shown in the client.
     */
    public static List<SdkCustomerPayMethod> clientInStorePayMethods = new ArrayList<>();

    /**
     * Replaced on each reload with the rows from the user printer table.
     */
    public static List<LocalUserPrinter> localUserPrinters = new ArrayList<>(0);
    public static List<SdkUserLabelPrinter> userLabelPrinters = new ArrayList<>(0);
    /**
     * After loadUserTicketTags this holds only the groups that have at least one enabled tag, plus
     * a synthetic uid 0 group when some tag has groupUid 0.
     */
    public static List<SyncUserTicketTagGroup> userTicketTagGroups;
    public static List<SyncUserTicketTag> userTicketTags;
    public static List<SyncPromotionOptionPackage> promotionOptionPackages;
    public static List<SyncProductUnit> productUnits;
    /**
     * Holds only the ads that were enabled and inside their time window at the moment of the last
     * reload; the list is not refreshed as time passes.
     */
    public static List<SyncSecondScreenAD> secondScreenAds;
    public static List<SdkPrinterImage> printerImages;
    public static List<SdkPromotionCoupon> promotionCoupons;
    public static List<SyncDiscardReason> discardReasons;
    public static CopyOnWriteArrayList<CustomerPassProduct2> passProducts;
    public static BelongerResponseModel belongerResponse;
    /**
     * Never null after reloadRamData: it is either the exchange-product rows or a new empty list.
     */
    public static List<CustomerPointExchangeProduct> checkoutPointRules;
    public static List<SyncCustomerPointExchangeAmount> pointExchangeAmounts;
    /**
     * The first point-rule row from the last reload that found any rows; a reload with no rows
     * leaves the old value in place.
     */
    public static CustomerPointRule checkoutSettings;
    /**
     * Final, so the list object never changes. updateNetStatus replaces an equal event in place or
     * inserts a new one at the front, and reloadRamData empties the list.
     */
    public static final List<DeviceEvent> deviceEvents = new ArrayList<>();
    public static List<BleDeviceExt> bleDevices = new ArrayList<>(4);
    public static List<SdkProductBrand> productBrands;

    public static Integer defaultCount = 1;

    public static String lastLoginKey = null;
    public static long lastLoginTime = 0;

    public static List<Integer> excludedPayCodes = new ArrayList<>(4);
    /**
     * Each code listed here makes removeExcludedPayMethods drop the first payMethods entry with
     * that code.
     */
    public static List<Integer> hiddenPayCodes = new ArrayList<>(4);

    public static List<PrintEvent> printEvents = new LinkedList<>();
    /**
     * Both start as the NullListener and NullHandler instances rather than null.
     */
    public static Listener printEventBus = new NullListener();
    public static Handler2 deviceEventBus = new NullHandler();

    public static boolean isOnline = false;
    public static boolean isPrinting = false;
    public static ValririoMessageData messageData = new ValririoMessageData();

    public static List<Product> cachedProducts = new ArrayList<>(5);
    public static List<SdkProduct> sdkProductCache = new ArrayList<>(10);
    public static int lastProductIndex = -1;
    /**
     * posNumber, posCompany and posVersion are copied from TokenStore each time resetCashierData
     * runs.
     */
    public static int posNumber;
    public static String posCompany;
    public static int posVersion;

    public static ValririoAccount valririoAccount;
    public static String signKey = TokenStore.SIGN_KEY;

    /**
     * The current cart. The promotion filter reads cartState.checkedPassProducts from it, and
     * getProductSaleQuantity reads cartState.loginMember.
     */
    public static ShoppingCart sdkData = new ShoppingCart();
    public static boolean isFirstRun = true;
    public static DisplayQueueControl cashierDataFactory = new ClientDisplayQueue();

    public static SdkHandover sdkHandover;
    public static int currentPage = 1;
    public static ArrayList<DeliverBean> deliverBeans = new ArrayList<>();

    public static RefreshCallback productCache;

    public static LongSparseArray<BigDecimal> productBigDecimalMap;

    /**
     * When appMode is not 0, reloadRamData replaces tableUidMap, sameIdMap and hangReceipts with
     * new empty containers. sameIdMap is a LinkedHashMap, so iterating it follows insertion order.
     */
    public static Map<Long, List<Long>> tableUidMap;

    public static Map<Long, List<HangReceipt>> sameIdMap;
    public static List<HangReceipt> hangReceipts;
    /**
     * Built by initGuiders: the enabled guiders sorted by job number, with a placeholder of uid 0
     * at index 0.
     */
    public static List<SdkGuider> sdkGuiders;

    public static Map<Long, Long> tableCustomerMap = new HashMap<>();

    public static BigDecimal shippingFeeOrign = BigDecimal.ZERO;

    public static boolean hasCustomDiscount = false;


    public static List<SdkRestaurantArea> sdkRestaurantAreas;

    /**
     * Null until something assigns it. hasLoginAuth and getLoginCashierUid check it for null;
     * resetCashierData does not and needs it set.
     */
    public static CashierData cashierData;


    public static StaticHolder holder = new StaticHolder();

    public static boolean isMemberPriceEnabled = false;

    /** The values of user config 175 (comma separated in the config row); set by AppSettings.applyUserConfig. */
    public static String[] config175Values;

    /**
     * Reloaded from the dst_values resource array each time reloadRamData runs.
     */
    public static String[] dstValues;

    public static String[] languageCodes;

    //====================静态方法==============================

    public static class StaticHolder {

    }

    /**
     * Loads the enabled guiders and sorts them by job number with String.compareTo, so the order
     * is lexicographic: "10" comes before "9". The placeholder is inserted after sorting, so it
     * ends up first whatever its job number is.
     */
    public static void initGuiders() {
        sdkGuiders = GuiderDao.getInstance().query("enable=?", new String[]{"1"});

        Collections.sort(sdkGuiders, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareJobNumber((SdkGuider) lhs, (SdkGuider) rhs);
            }

            public int compareJobNumber(SdkGuider lhs, SdkGuider rhs) {
                return lhs.getJobNumber().compareTo(rhs.getJobNumber());
            }
        });
        // Uid 0 marks the placeholder entry; its name and job number both take the null_str
        // resource text.
        SdkGuider guider = new SdkGuider(0L);
        guider.setName(ManagerApp.getInstance().getString(R.string.null_str));
        guider.setJobNumber(ManagerApp.getInstance().getString(R.string.null_str));
        sdkGuiders.add(0, guider);
    }

    /**
     * The reInit flag is only written to the log, so every call performs the same full reload. The
     * steps run in a fixed order because later ones read fields set by earlier ones: rounding
     * comes first, printer-image downloads come after printerImages is loaded, and deviceEvents is
     * cleared last.
     */
    public static void reloadRamData(boolean reInit) {
        AppLog.debug("RamStatic intRamData reInit = " + reInit);

        Context context = ManagerApp.getInstance();

        // Reads the userOption field as it currently stands. If it is still null and
        // AppSettings.roundingMode is 0, the rounding type becomes NONE.
        updateRoundingType(userOption);

        // Loads the areas whose areaType is null or "0"; how many were found decides how the table
        // DAO is initialized below.
        sdkRestaurantAreas = RestaurantAreaDao.getInstance().queryList("areaType is null OR areaType=?", new String[]{"0"});
        // When appMode is not 0, the table, same-id and hang-receipt containers are reset and the
        // table DAO is left alone. In mode 0 those fields are untouched, and the table DAO is
        // initialized with areas when at least one area row exists and without areas otherwise.
        if (AppSettings.appMode != 0) {
            tableUidMap = new HashMap<>();
            sameIdMap = new LinkedHashMap<>();
            hangReceipts = new LinkedList<>();
        } else if (sdkRestaurantAreas.size() > 0) {
            RestaurantTableDao.getInstance().initWithAreas();
        } else {
            RestaurantTableDao.getInstance().initWithoutAreas();

        }

        // Rebuilds sdkGuiders, which puts the placeholder entry back at the front.
        initGuiders();
        dstValues = context.getResources().getStringArray(R.array.dst_values);

        passProducts = PassProductDao.getInstance().listAllWithNames();

        promotionCoupons = PromotionCouponDao.getInstance().query(null, null);

        // Only the first point-rule row is used. Exchange products are loaded only when that row
        // has pointExchangeEnable 1 and pointExchangeType 2 or 3. For example, enable 1 with type
        // 1 gives an empty list.
        List<CustomerPointRule> pointRules = CustomerPointRuleDao.getInstance().query(null, null);
        if (pointRules.size() > 0) {
            checkoutSettings = pointRules.get(0);

            if (checkoutSettings.getPointExchangeEnable() == 1
                    && (checkoutSettings.getPointExchangeType() == 2 || checkoutSettings.getPointExchangeType() == 3)) {
                checkoutPointRules = CustomerPointExchangeProductDao.getInstance().query(null, null);
            } else {
                checkoutPointRules = new ArrayList<>();
            }
        } else {
            checkoutPointRules = new ArrayList<>();
        }

        pointExchangeAmounts = CustomerPointExchangeAmountDao.getInstance().queryAmounts(null, null);

        localUserPrinters = UserPrinterDao.getInstance().queryPrinters(null, null);

        userLabelPrinters = UserLabelPrinterDao.getInstance().queryList(null, null);

        promotionOptionPackages = PromotionOptionPackageDao.getInstance().query(null, null);

        // Only discard reasons with enable "1" are kept.
        discardReasons = DiscardReasonDao.getInstance().query("enable=?", new String[]{"1"});

        productUnits = ProductUnitDao.getInstance().queryProductUnits(null, null);

        // The same timestamp is bound to both the start and the end check, so every ad is tested
        // against one instant. A null start or end leaves that side of the window open.
        String nowTag = DateUtil.getCurrentDateTime();
        secondScreenAds = SecondScreenAdDao.getInstance().query("enabled=? AND (startDateTime IS NULL OR startDateTime<=?) AND (endDateTime IS NULL OR endDateTime>=?)",
                new String[]{"1", nowTag, nowTag});

        printerImages = PrinterImageDao.getInstance().queryPrinterImages(null, null);

        productAttributePackages = ProductAttributePackageDao.getInstance().query(null, null);
        bleDevices = BleDeviceExtDao.INSTANCE.queryList(null, null);
        AppLog.debug("RamStatic.productAttributePackages = " + productAttributePackages);

        // Must come after printerImages is assigned because it iterates that field. The downloads
        // run on their own threads, so the reload continues before they finish.
        downloadPrinterImages();

        // Filters the tag groups down to those with enabled tags and may append the synthetic
        // default group.
        loadUserTicketTags();

        // Installs a new checkout query holder on every reload, replacing the previous one, and
        // then rebuilds all payment-method lists.
        initPromotionLogger();
        reloadPayMethods();

        productBrands = ProductBrandDao.getInstance().queryBrands(null, null);

        belongerResponse = TokenStore.getBelongerResponse();

        // Events collected before the reload are dropped, so updateNetStatus starts again from an
        // empty list.
        deviceEvents.clear();
    }

    /**
     * Loads all tag groups and only the enabled tags, removes every group that no enabled tag
     * points to, and appends a synthetic uid 0 group when an enabled tag has groupUid 0. The check
     * is a nested scan, so the cost grows with groups times tags.
     */
    public static void loadUserTicketTags() {
        userTicketTagGroups = UserTicketTagGroupDao.getInstance().queryTagGroups(null, null);
        userTicketTags = UserTicketTagDao.getInstance().queryTags("enable=?", new String[]{"1"});

        // Walks backwards so that removing index i does not shift the groups still to be checked.
        // With groups [A, B, C] where B has no enabled tag, B is removed at index 1 and A at index
        // 0 is still checked correctly.
        for (int i = userTicketTagGroups.size() - 1; i >= 0; i--) {
            SyncUserTicketTagGroup userTicketTagGroup = userTicketTagGroups.get(i);
            boolean already = false;
            for (SyncUserTicketTag userTicketTag : userTicketTags) {
                if (userTicketTag.getGroupUid().longValue() == userTicketTagGroup.getUid()) {
                    already = true;
                    break;
                }
            }
            if (!already) {
                userTicketTagGroups.remove(i);
            }
        }

        // Tags with groupUid 0 belong to no stored group; when at least one exists, a group is
        // made for them so they can still be listed under a group.
        boolean hasWithoutGroupTag = false;
        for (SyncUserTicketTag userTicketTag : userTicketTags) {
            if (userTicketTag.getGroupUid().longValue() == 0) {
                hasWithoutGroupTag = true;
                break;
            }
        }
        if (hasWithoutGroupTag) {
            // The synthetic group gets uid 0 so that tags with groupUid 0 match it. It is not
            // required (isRequired 0), uses the default_str resource as its name and the default
            // ticket tag group type, and is appended after the stored groups.
            SyncUserTicketTagGroup g0 = new SyncUserTicketTagGroup();
            g0.setUid(0);
            g0.setName(ManagerApp.getInstance().getString(R.string.default_str));
            g0.setIsRequired((short) 0);
            g0.setGroupType(AppConstants.defaultTicketTagGroupType);

            userTicketTagGroups.add(g0);
        }
    }

    /**
     * Hands the database handle to DatabaseHolder, builds a CheckoutQueryImpl that logs promotion
     * records as JSON, looks up user config values and filters pass products against the cart, and
     * registers it through CheckoutQueryHolder.setInstance. Each call replaces the previously
     * registered instance.
     */
    public static void initPromotionLogger() {
        // Done before the query object is built so that the checkout query code gets the database
        // returned by DatabaseHelper.getDatabase().
        DatabaseHolder.setDatabase(DatabaseHelper.getDatabase());
        CheckoutQueryImpl queryHolder = new CheckoutQueryImpl() {
            @Override
            public void updateRecord(Integer userId, long customerUid, Object o) {
                // Writes the JSON form of the record with the user id and customer uid as a
                // prefix. Nothing is logged when describe returns null or an empty string, for
                // example for a null record or after a Gson exception.
                String s = describe(o);
                if (s != null && s.length() > 0) {
                    AppLog.debug(String.format("valririo-promotion:userId:%s:customerUid:%s: ", userId, customerUid) + s);
                }
            }

            @Override
            public String describe(Object obj) {
                if (obj == null) {
                    return null;
                } else {
                    try {
                        // A serialization exception is logged and turned into null, so it does not
                        // propagate out of updateRecord.
                        return GsonUtil.getGson().toJson(obj);
                    } catch (Exception e) {
                        AppLog.errorWithThrowable("valririo-promotionLog", e.getMessage(), e);
                        return null;
                    }
                }
            }

            @Override
            public String findCode(Integer userId, Integer id) {
                // Reads every user config row on each call and returns the value of the first row
                // whose configTypeNumber equals id; userId plays no part in the lookup.
                List<SyncUserConfig> syncUserConfigs = UserConfigDao.getInstance().query(null, null);
                for (SyncUserConfig syncUserConfig : syncUserConfigs) {
                    if (syncUserConfig.getConfigTypeNumber() == id.intValue()) {
                        return syncUserConfig.getConfigValue();
                    }
                }

                // An empty string, not null, is returned when no config row has that type number.
                return "";
            }
        };
        // Applied to the pass products found by promotion queries. Products that are also checked
        // in the cart get their price refreshed and their remaining uses capped, or are dropped;
        // products not in the cart pass through unchanged. The kept elements are modified in
        // place.
        queryHolder.addProduct(new PromotionFilter() {
            @Override
            public List<CustomerPassProduct2> filter(List<CustomerPassProduct2> list) {//这里再过滤一次次卡
                // With no pass products checked in the cart, the same list instance is returned
                // untouched.
                if (ListUtils.isEmpty(sdkData.cartState.checkedPassProducts)) {
                    return list;
                } else {
                    List<CustomerPassProduct2> newList = new ArrayList<>(list.size());
                    for (CustomerPassProduct2 pp : list) {
                        boolean isCartUsedPassProduct = false;
                        for (CheckedPassProduct tPp : sdkData.cartState.checkedPassProducts) {
                            // A product matches a cart entry when their customer pass product uids
                            // are equal.
                            if (pp.getCustomerPassProductUid() == tPp.getPassProduct().getCustomerPassProductUid()) {
                                isCartUsedPassProduct = true;
                                // The price is refreshed from the stored customer pass product's
                                // buyPrice; if that row is missing, the current actualPrice is
                                // kept.
                                SyncCustomerPassProduct tP = CustomerPassProductDao.getInstance().getByUid(tPp.getPassProduct().getCustomerPassProductUid());
                                if (tP != null) {
                                    pp.setActualPrice(tP.getBuyPrice());
                                }
                                if (pp.getUsageLimitType() == 0) {//不限制使用次数，直接加入
                                    newList.add(pp);
                                } else {
                                    // A limited product is kept only when its cart entry has
                                    // canUse 1, and its availableTimes is capped at
                                    // usageLimitTimes minus useTimesFromCountStartTime. With a
                                    // limit of 10 and 7 uses, leaveCount is 3, so 5 available
                                    // becomes 3 while 2 stays 2. A limited product whose canUse is
                                    // not 1 is dropped.
                                    if (tPp.getCanUse() == 1) {
                                        int leaveCount = tPp.getPassProduct().getUsageLimitTimes() - tPp.getUseTimesFromCountStartTime();
                                        if (pp.getAvailableTimes() > leaveCount) {
                                            pp.setAvailableTimes(leaveCount);
                                        }
                                        newList.add(pp);
                                    }

                                }
                                // Stops at the first matching cart entry, so a product is added at
                                // most once through this branch.
                                break;
                            }
                        }
                        // Products that are not checked in the cart are kept as they are.
                        if (!isCartUsedPassProduct) {
                            newList.add(pp);
                        }
                    }

                    return newList;
                }
            }

        });
        // From here on, checkout queries use this instance until the next reload registers a new
        // one.
        CheckoutQueryHolder.setInstance(queryHolder);
    }

    /**
     * AppSettings.roundingMode takes priority over the userOption argument, and the argument is
     * only consulted when that mode is 0 or negative.
     */
    public static void updateRoundingType(SyncUserOption userOption) {
        // Starting from NONE means no rounding type carries over from an earlier call.
        roundingType = RoundingType.NONE;

        // Modes 1 to 4 map to the median-style rounding types.
        if (AppSettings.roundingMode > 0) {
            switch (AppSettings.roundingMode) {
                case 1:
                    roundingType = RoundingType.MEDIAN_DOWN;
                    break;
                case 2:
                    roundingType = RoundingType.MEDIAN;
                    break;
                case 3:
                    roundingType = RoundingType.MEDIAN_UP;
                    break;
                case 4:
                    roundingType = RoundingType.THREE_HALF_DOWN;
                    break;
                // Any other positive mode, such as 5, leaves NONE, and the early return below
                // still stops the user-option flags from being read.
                default:
                    break;
            }

            return;
        }

        // The flags are checked in a fixed order and the first one equal to 1 wins. With both the
        // fen rounding flag and the yuan rounding flag set, ROUNDING_FEN is chosen. A null option,
        // or no flag set, leaves NONE.
        if (userOption != null) {
            if (userOption.getBalanceRoundingFen() == 1) {
                roundingType = RoundingType.ROUNDING_FEN;
            } else if (userOption.getBalanceRoundingJiao() == 1) {
                roundingType = RoundingType.ROUNDING_JIAO;
            } else if (userOption.getBalanceRoundingYuan() == 1) {
                roundingType = RoundingType.ROUNDING_YUAN;
            } else if (userOption.getBalanceWipeZeroFen() == 1) {
                roundingType = RoundingType.WIPE_ZERO_FEN;
            } else if (userOption.getBalanceWipeZeroJiao() == 1) {
                roundingType = RoundingType.WIPE_ZERO_JIAO;
            }
        }
    }

    /**
     * Builds new method objects on every call, so callers can change them freely. The first
     * entries are enabled (enable 1), usable for recharge and shown in the client. The entry using
     * CODE_HANGING appears only when the member feature flag is on, so the list length and the
     * positions of later entries depend on that flag.
     */
    public static List<SdkCustomerPayMethod> buildDefaultPayMethods() {
        List<SdkCustomerPayMethod> payMethods1 = new ArrayList<>();

        //现金
        SdkCustomerPayMethod method = new SdkCustomerPayMethod();
        method.setName("现金");
        method.setDisplayNameId(R.string.pay_type_cash);
        method.setApiName("现金");
        method.setCode(SdkCustomerPayMethod.CODE_CASH);
        method.setEnable(1);
        method.setUseForRecharge(1);
        method.setShowInClient(1);
        payMethods1.add(method);
        //储值卡
        method = new SdkCustomerPayMethod();
        method.setName("储值卡");
        method.setDisplayNameId(R.string.pay_type_customer);
        method.setApiName("储值卡");
        method.setCode(SdkCustomerPayMethod.CODE_CUSTOMER);
        method.setEnable(1);
        method.setUseForRecharge(1);
        method.setShowInClient(1);
        payMethods1.add(method);
        //银联卡
        method = new SdkCustomerPayMethod();
        method.setName("银联卡");
        method.setDisplayNameId(R.string.pay_type_uion);
        method.setApiName("银联卡");
        method.setCode(SdkCustomerPayMethod.CODE_UNION);
        method.setEnable(1);
        method.setUseForRecharge(1);
        method.setShowInClient(1);
        payMethods1.add(method);
        //挂账
        if (FeatureFlags.isMemberFeatureOn()) {
            method = new SdkCustomerPayMethod();
            method.setName("挂账");
            method.setDisplayNameId(R.string.pay_type_hanging);
            method.setApiName("挂账");
            method.setCode(SdkCustomerPayMethod.CODE_HANGING);
            method.setEnable(1);
            method.setUseForRecharge(1);
            method.setShowInClient(1);
            payMethods1.add(method);
        }
        //预付卡
        method = new SdkCustomerPayMethod();
        method.setName("预付卡");
        method.setDisplayNameId(R.string.pay_type_prepaidcard);
        method.setApiName("预付卡");
        method.setCode(SdkCustomerPayMethod.CODE_PREPAID_CARD);
        method.setEnable(1);
        method.setUseForRecharge(1);
        method.setShowInClient(1);
        payMethods1.add(method);
        //收银通
        method = new SdkCustomerPayMethod();
        if (AppSettings.company.equals("koolpos")) {
            method.setName("收银通");
            method.setDisplayNameId(R.string.pay_type_koolpos);
            method.setApiName("收银通");
            method.setCode(SdkCustomerPayMethod.CODE_KOOLPOS);
        } else if (AppSettings.company.equals("cesller")) {
            method.setName("第三方支付");
            method.setDisplayNameId(R.string.pay_type_tp);
            method.setApiName("第三方支付");
            method.setCode(SdkCustomerPayMethod.CODE_UNION);
            method.setEnable(1);
            payMethods1.add(method);
        }
        //次卡
        method = new SdkCustomerPayMethod();
        method.setName("次卡");
        method.setDisplayNameId(R.string.pay_type_pass_product);
        method.setApiName("次卡");
        method.setCode(SdkCustomerPayMethod.CODE_PASS_PRODUCT);
        // Entries from here on set enable to 4 or 3 rather than 1, and they leave useForRecharge
        // and showInClient at whatever a new SdkCustomerPayMethod holds.
        method.setEnable(4);
        payMethods1.add(method);
        //购物卡
        method = new SdkCustomerPayMethod();
        method.setName("购物卡");
        method.setDisplayNameId(R.string.pay_type_shopping_card);
        method.setApiName("购物卡");
        method.setCode(SdkCustomerPayMethod.CODE_SHOPPING_CARD);
        method.setEnable(4);
        payMethods1.add(method);
        //网店现金
        method = new SdkCustomerPayMethod();
        method.setName("网店现金");
        method.setDisplayNameId(R.string.pay_type_estore_cash);
        method.setApiName("网店现金");
        method.setCode(SdkCustomerPayMethod.CODE_ESHOP_CASH);
        method.setEnable(3);
        payMethods1.add(method);
        //网店会员储值
        method = new SdkCustomerPayMethod();
        method.setName("网店会员储值");
        method.setDisplayNameId(R.string.pay_type_estore_customer);
        method.setApiName("网店会员储值");
        method.setCode(SdkCustomerPayMethod.CODE_ESHOP_CUSTOMER);
        method.setEnable(3);
        payMethods1.add(method);
        //网店支付宝
        method = new SdkCustomerPayMethod();
        method.setName("网店支付宝");
        method.setDisplayNameId(R.string.pay_type_estore_alipay);
        method.setApiName("网店支付宝");
        method.setCode(SdkCustomerPayMethod.CODE_ESHOP_ALIPAY);
        method.setEnable(3);
        payMethods1.add(method);
        //网店微信
        method = new SdkCustomerPayMethod();
        method.setName("网店微信");
        method.setDisplayNameId(R.string.pay_type_estore_weixin);
        method.setApiName("网店微信");
        method.setCode(SdkCustomerPayMethod.CODE_ESHOP_WEIXIN);
        method.setEnable(3);
        payMethods1.add(method);
        //积分兑换
        method = new SdkCustomerPayMethod();
        method.setName("积分兑换");
        method.setDisplayNameId(R.string.customer_point_exchange_product_discount);
        method.setApiName("积分兑换");
        method.setCode(SdkCustomerPayMethod.CODE_POINT_EX_PRODUCT);
        method.setEnable(3);
        payMethods1.add(method);
        //积分抵现
        method = new SdkCustomerPayMethod();
        method.setName("积分抵现");
        method.setDisplayNameId(R.string.customer_point_exchange_money_discount);
        method.setApiName("积分抵现");
        method.setCode(SdkCustomerPayMethod.CODE_POINT_EX_MONEY);
        method.setEnable(3);
        payMethods1.add(method);
        //预定金
        method = new SdkCustomerPayMethod();
        method.setName("预定金");
        method.setDisplayNameId(R.string.prepay_amount);
        method.setApiName("预定金");
        method.setCode(SdkCustomerPayMethod.CODE_PREPAY);
        method.setEnable(3);
        payMethods1.add(method);
        // 退换货
        method = new SdkCustomerPayMethod();
        method.setName("退换货");
        method.setDisplayNameId(R.string.exchange_item);
        method.setApiName("退换货");
        method.setCode(SdkCustomerPayMethod.CODE_REFUND);
        method.setEnable(3);
        payMethods1.add(method);

        return payMethods1;
    }

    /**
     * 加载已启用的在线支付方式
     *
     * @return
     */
    public static List<SdkCustomerPayMethod> loadOnlinePayMethods() {
        // Reads the methods switched on in the switch table, marks each one usable for recharge,
        // and fills in display resources and apiName from its name. It then applies the phone-mode
        // enable overrides before returning the list.
        List<SdkCustomerPayMethod> payMethods1 = PayMethodSwitchDao.getInstance().query("enable=?", new String[]{"1"});


        for (SdkCustomerPayMethod payMethod : payMethods1) {
            payMethod.setUseForRecharge(1);
            AppLog.debug("onlinePayMethod = " + payMethod.getName());
            // Several name checks also require a specific code, so a row with a known name but a
            // different code keeps its stored display values.
            if (payMethod.getName().equals("alipayInStore") && payMethod.getCode() == SdkCustomerPayMethod.CODE_ALIPAY) {
                payMethod.setDisplayNameId(R.string.alipay);
                payMethod.setApiName("支付宝");
            }

            // 微信扫码
            if (payMethod.getName().equals("wxpayInStore") && payMethod.getCode() == SdkCustomerPayMethod.CODE_WXPAY) {
                payMethod.setDisplayNameId(R.string.wxpay);
                payMethod.setApiName("微信");
            }

            if (payMethod.getName().equals("jdpayInStore") && payMethod.getCode() == SdkCustomerPayMethod.CODE_JDPAY) {
                payMethod.setDisplayNameId(R.string.jdpay);
                payMethod.setApiName("京东支付");
            }

            if (payMethod.getName().equals("posScanJdPay") && payMethod.getCode() == SdkCustomerPayMethod.CODE_JDPAY_SCAN) {
                payMethod.setDisplayNameId(R.string.jdpay);
                payMethod.setApiName("京东支付");
            }

            // The clientScan names are matched on name alone, with no code check.
            if (payMethod.getName().equals("clientScanAliPay")) {
                payMethod.setDisplayNameId(R.string.alipay_csb);
                payMethod.setApiName("支付宝主扫");
            }

            if (payMethod.getName().equals("clientScanWxPay")) {
                payMethod.setDisplayNameId(R.string.wxpay_csb);
                payMethod.setApiName("微信主扫");
            }

            if (payMethod.getName().equals("clientScanJdPay")) {
                payMethod.setDisplayNameId(R.string.jdpay);
                payMethod.setApiName("京东支付");
            }


            if (payMethod.getName().equals("wxpay.facepay") && payMethod.getCode() == SdkCustomerPayMethod.CODE_WX_BRUSH_FACE) {
                payMethod.setDisplayNameId(R.string.wxpay_face);
                payMethod.setApiName("微信刷脸");
            }

            // 名称形如 pospalopenpay.xxx.xxx 时取中间一段作为 apiName
            if (payMethod.getName().startsWith("pospalopenpay")) {
                String[] names = payMethod.getName().split("\\.");
                // Only names with exactly three dot-separated parts are changed: "prefix.abc.def"
                // gives apiName "abc", while "prefix.abc" splits into two parts and keeps its
                // apiName.
                if (names.length == 3) {
                    AppLog.error("chl", ">>>> " + names[1]);
                    payMethod.setApiName(names[1]);
                }
            }

            // Names ending in webpay or miniapp get enable 4. Because of the else, they skip the
            // fallback below, so they can keep a null apiName. Any other method without an apiName
            // takes its name as apiName.
            if (payMethod.getName().endsWith("webpay") || payMethod.getName().endsWith("miniapp")) {
                payMethod.setEnable(4);
            } else if (payMethod.getApiName() == null) {
                payMethod.setApiName(payMethod.getName());
            }
        }

        // Only in phone mode, and only when AppSettings.company matches none of the three literals
        // (compared ignoring case): client-scan methods and methods reported by isAlipayFacePay
        // get enable 3.
        if (AppSettings.phoneMode && !"elc".equalsIgnoreCase(AppSettings.company) && !"selfRetail".equalsIgnoreCase(AppSettings.company) && !"selfSale".equalsIgnoreCase(AppSettings.company)) {
            for (SdkCustomerPayMethod payMethod : payMethods1) {
                if (payMethod.getName().contains("clientScan") || payMethod.getName().contains("clientscanpos")) {
                    payMethod.setEnable(3);
                }

                if (payMethod.isAlipayFacePay()) {
                    payMethod.setEnable(3);
                }
            }
        }

        return payMethods1;
    }

    /**
     * 筛选出客户扫码的支付方式
     */
    public static List<SdkCustomerPayMethod> filterClientScanMethods(List<SdkCustomerPayMethod> payMethods1) {
        // Both substring tests are case-sensitive and independent: "clientScanAliPay" passes the
        // first and a "clientscanpos..." name passes the second. No enable check is made, so
        // methods set to enable 3 above are still included.
        List<SdkCustomerPayMethod> onlyClientScanPayMethods = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : payMethods1) {
            String name = payMethod.getName();
            if (name.contains("clientScan")) {
                onlyClientScanPayMethods.add(payMethod);
            }
            if (name.contains("clientscanpos")) {
                onlyClientScanPayMethods.add(payMethod);
            }
        }

        return onlyClientScanPayMethods;
    }


    /**
     * 排序出客户扫码的支付方式
     */
    public static List<SdkCustomerPayMethod> sortClientScanMethods(List<SdkCustomerPayMethod> payMethods1) {
        // Names containing "clientScan" are taken whatever their enable value, but names
        // containing "clientscanpos" only when enable is 1.
        List<SdkCustomerPayMethod> publicPayMethods = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : payMethods1) {
            String name = payMethod.getName();
            int enable = payMethod.getEnable();
            if (name.contains("clientScan") || (name.contains("clientscanpos") && enable == 1)) {
                publicPayMethods.add(payMethod);
            }
        }
        // Ascending orderNum, compared by subtraction. Collections.sort is stable, so methods with
        // equal orderNum keep their order from the input list.
        Collections.sort(publicPayMethods, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareOrderNum((SdkCustomerPayMethod) lhs, (SdkCustomerPayMethod) rhs);
            }

            public int compareOrderNum(SdkCustomerPayMethod lhs, SdkCustomerPayMethod rhs) {
                return lhs.getOrderNum() - rhs.getOrderNum();
            }

        });

        return publicPayMethods;
    }

    /**
     * 排序客显POS台收银通用
     */
    public static List<SdkCustomerPayMethod> sortInStoreMethods(List<SdkCustomerPayMethod> payMethods1) {
        // Works on payMethodsCopy, so the returned objects are not the ones in payMethods.
        List<SdkCustomerPayMethod> tempPayMethods = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : payMethods1) {
            String name = payMethod.getName();
            // A method is kept only when its name contains posscanclient or InStore
            // (case-sensitive), enable is 1 and showInClient is 1. For example, an enabled and
            // shown "alipayInStore" passes, but the same method with showInClient 0 does not.
            if (!(name.contains("posscanclient") || name.contains("InStore")) || payMethod.getEnable() != 1 || payMethod.getShowInClient() != 1) {
                continue;
            }
            tempPayMethods.add(payMethod);
        }
        Collections.sort(tempPayMethods, new Comparator<SdkCustomerPayMethod>() {
            @Override
            public int compare(SdkCustomerPayMethod o1, SdkCustomerPayMethod o2) {
                return compareOrderNum(o1, o2);
            }

            public int compareOrderNum(SdkCustomerPayMethod o1, SdkCustomerPayMethod o2) {
                return o1.getOrderNum() - o2.getOrderNum();
            }

        });
        return tempPayMethods;
    }

    /**
     * 加载数据库中已启用的非OEM自定义支付方式
     */
    public static List<SdkCustomerPayMethod> loadOemPayMethodsFromDb() {
        // The rows saved by reloadPayMethods from mergeOemPayMethods all carry isOem 1, so this
        // isOem "0" query does not return them.
        return CustomPayMethodDao.getInstance().query("enable=? AND isOem=?", new String[]{"1", "0"});
    }

    public static List<SdkCustomerPayMethod> loadExtraPayMethods() {
        // Appended by reloadPayMethods after hidden codes are removed, so hiddenPayCodes does not
        // affect these methods.
        return ExtraPayMethodDao.INSTANCE.query("enable=?", new String[]{"1"});
    }

    private static void addCouponPayMethod() {
        // Adds the voucher method only when some coupon counts its amount in use and has a
        // couponIncomeValue.
        List<SdkPromotionCoupon> incomeCoupons = PromotionCouponDao.getInstance().query("countAmountInUse=1 AND couponIncomeValue IS NOT NULL", null);
        if (ListUtils.isNotEmpty(incomeCoupons)) {
            // If payMethods already holds a CODE_DAI_JIN_QUAN entry, nothing is added, so repeated
            // reloads do not create a second one.
            for (SdkCustomerPayMethod paymethod : payMethods) {
                if (paymethod.getCode() == SdkCustomerPayMethod.CODE_DAI_JIN_QUAN) {
                    return;
                }
            }

            SdkCustomerPayMethod method = new SdkCustomerPayMethod();
            method.setName("代金券");
            method.setDisplayNameId(R.string.pay_type_dai_jin_quan);
            method.setApiName("代金券");
            method.setCode(SdkCustomerPayMethod.CODE_DAI_JIN_QUAN);
            method.setEnable(1);
            // The voucher method is enabled but not usable for recharge and not shown in the
            // client. It is added after applyPayMethodSettings, so it keeps whatever orderNum a
            // new object starts with when sortPayMethods runs.
            method.setUseForRecharge(0);
            method.setShowInClient(0);
            payMethods.add(method);
        }
    }

    /**
     * 加载POS上的支付方式，
     * 并且合并默认支付方式 & OEM 方式 & 在线支付方式
     */
    public static void reloadPayMethods() {
        // Rebuild order: built-in defaults, OEM methods (depending on position), online, takeout,
        // fixed settings, database custom methods, hidden-code removal, extra methods, voucher,
        // sort, front-placed OEM methods, then the copy and its derived views. Each step sees only
        // what the earlier steps added.
        payMethods.clear();

        //默认支付方式
        List<SdkCustomerPayMethod> defaultPayMethods = buildDefaultPayMethods();
        payMethods.addAll(defaultPayMethods);

        //OEM自定义支付方式
        List<SdkCustomerPayMethod> customPayMethods = mergeOemPayMethods();

        // For each OEM method with code 45, the first entry already in payMethods with code 3 that
        // is not yet enable 3 is set to enable 3. Every OEM method is then saved to the custom
        // table, so the next mergeOemPayMethods starts from these rows.
        for (SdkCustomerPayMethod payMethod : customPayMethods) {
            if (payMethod.getCode() == 45) {
                //隐藏银联卡
                for (SdkCustomerPayMethod defaultPayMethod : payMethods) {
                    if (defaultPayMethod.getCode() == 3 && defaultPayMethod.getEnable() != 3) {
                        defaultPayMethod.setEnable(3);
                        break;
                    }
                }
            }

            //保存到自定义支付方式表中
            CustomPayMethodDao.getInstance().save(payMethod);
        }

        // With position "0" the OEM methods are added before applyPayMethodSettings and sorting,
        // so they get orderNum values and are sorted with the rest. With "1" they are added later;
        // with any other value they never enter payMethods.
        if (ManagerApp.oemConfig.getOemPayMethodPosition().equals("0")) {
            payMethods.addAll(customPayMethods);
        }

        //在线支付方式
        onlinePayMethods = loadOnlinePayMethods();
        // The online methods are appended, followed by the five takeout methods, which all have
        // enable 0.
        payMethods.addAll(onlinePayMethods);

        //添加外卖的支付方式
        payMethods.addAll(buildTakeoutPayMethods());

        // Filters the online methods only, not the whole payMethods list.
        clientScanPayMethods = filterClientScanMethods(onlinePayMethods);

        // Runs before the database custom, extra and voucher methods are added, so those keep the
        // orderNum they were loaded with.
        applyPayMethodSettings();

        // With appMode 4 the enabled non-OEM custom methods from the database are left out.
        if (AppSettings.appMode != 4) {
            List<SdkCustomerPayMethod> loadedPayMethods = loadOemPayMethodsFromDb();
            payMethods.addAll(loadedPayMethods);
        }

        AppLog.debug("sdkCustomerPayMethods.size() = " + payMethods.size());
        for (SdkCustomerPayMethod payMethod : payMethods) {
            AppLog.debug("payMethod OrderNum = " + payMethod.getOrderNum() + ",name =" + payMethod.getName() + ", apiName = " + payMethod.getApiName() + ",enable= " + payMethod.getEnable());
        }

        // Runs before the extra and voucher methods are appended, so hidden codes cannot remove
        // those.
        removeExcludedPayMethods();
        payMethods.addAll(loadExtraPayMethods());

        addCouponPayMethod();

        // Sorting happens before the position "1" OEM methods are inserted.
        sortPayMethods();
        // Position "1" puts the OEM methods at the front whatever their orderNum. Because it
        // happens after the voucher check and the removal step, neither of those sees these
        // methods.
        if (ManagerApp.oemConfig.getOemPayMethodPosition().equals("1")) {
            payMethods.addAll(0, customPayMethods);
        }

        // The views below and the mobile-payment merge all work on the copy, so their reordering
        // leaves payMethods in sorted order.
        copyPayMethods();

        clientSortedPayMethods = sortClientScanMethods(payMethodsCopy);
        clientInStorePayMethods = sortInStoreMethods(payMethodsCopy);

        // Changes payMethodsCopy in place; the client views above were built before this merge and
        // do not include the combined mobile entry.
        mergeMobilePayMethods(payMethodsCopy);
    }


    public static void updateNetStatus(DeviceEvent deviceEvent) {
        // indexOf relies on DeviceEvent.equals. An equal event is replaced where it stands;
        // otherwise the new event goes to index 0, so new kinds of events appear newest first.
        int pos = deviceEvents.indexOf(deviceEvent);
        AppLog.debug("sendNetStatusBroadcast pos = " + pos);
        if (pos > -1) {
            deviceEvents.set(pos, deviceEvent);
        } else {
            deviceEvents.add(0, deviceEvent);
        }
    }


    public static void resetCashierData() {
        // Zeroes the session sale, charge and payment totals, sets the revolving amount from
        // TokenStore, stamps the login time as now, refreshes the POS identity fields, saves the
        // result and clears messageData. cashierData must be non-null.
        cashierData.setSaleAmount(BigDecimal.ZERO);
        for (CashierTicketPayment ctp : cashierData.getCashierTicketPayments()) {
            ctp.setAmount(BigDecimal.ZERO);
        }
        cashierData.setChargeAmount(BigDecimal.ZERO);
        cashierData.setChargeCashAmount(BigDecimal.ZERO);
        cashierData.setChargeUnionAmount(BigDecimal.ZERO);
        cashierData.setChargeAlipayAmount(BigDecimal.ZERO);
        cashierData.setChargeWxPayAmount(BigDecimal.ZERO);

        // The revolving amount is the only total taken from storage rather than reset to zero.
        cashierData.setRevolvingAmount(TokenStore.getRevolvingAmount());
        cashierData.setBackAmount(BigDecimal.ZERO);
        cashierData.setOddNum(0);
        cashierData.setGiftAmount(BigDecimal.ZERO);
        cashierData.setOnlinePayAmount(BigDecimal.ZERO);
        cashierData.setBuyPassProductCashAmount(BigDecimal.ZERO);
        cashierData.setCreditAmount(BigDecimal.ZERO);
        cashierData.setLoginDatetime(DateUtil.getCurrentDateTime());


        // Integer.parseInt throws NumberFormatException when the stored POS number is not numeric,
        // and in that case the save below is not reached.
        posNumber = Integer.parseInt(TokenStore.getPosNumber());
        posCompany = TokenStore.getPosCompany();
        posVersion = TokenStore.getPosVersion();

        for (CashierTicketPayment payment : cashierData.getRechargePayments()) {
            payment.setAmount(BigDecimal.ZERO);
        }

        // Prepay payments are checked for null and empty before being zeroed.
        if (cashierData.getPrepayPayments() != null && cashierData.getPrepayPayments().size() > 0) {
            for (CashierTicketPayment payment : cashierData.getPrepayPayments()) {
                payment.setAmount(BigDecimal.ZERO);
            }
        }

        // Saving after every field is reset means the stored record never holds a mix of old and
        // new totals.
        CashierData.saveCashierData();

        // The message data is cleared only after the save.
        AppStatic.messageData.clear();
    }

    public static final void removeExcludedPayMethods() {
        // For each hidden code, only the first payMethods entry with that code is removed. The
        // break also avoids skipping an element after the index shifts. Hidden [3] with codes [1,
        // 3, 3] leaves [1, 3].
        for (int excludePayCode : hiddenPayCodes) {
            AppLog.debug("loadCustomerPayments excludePayCode = " + excludePayCode);
            for (int j = 0; j < payMethods.size(); j++) {
                if (payMethods.get(j).getCode() == excludePayCode) {
                    payMethods.remove(j);
                    break;
                }
            }
        }
    }

    public static final void applyPayMethodSettings() {
        // Matches each method to a fixed-settings row by code and copies showInClient,
        // useForRecharge, surcharge and orderNum from the first row that matches. Methods with no
        // matching row get orderNum 100, except the prepaid card under the conditions checked
        // below.
        List<SdkCustomerPayMethod> customizedPayMethods = UserFixedPayMethodDao.getInstance().query(null, null);
        for (SdkCustomerPayMethod payMethod : payMethods) {
            boolean appliedCustomized = false;
            for (SdkCustomerPayMethod customizedPayMethod : customizedPayMethods) {
                // Codes are compared with intValue(), so equal Integer values match even when they
                // are different objects.
                if (payMethod.getCode().intValue() == customizedPayMethod.getCode().intValue()) {
                    payMethod.setShowInClient(customizedPayMethod.getShowInClient());
                    payMethod.setUseForRecharge(customizedPayMethod.getUseForRecharge());
                    payMethod.setSurcharge(customizedPayMethod.getSurcharge());
                    payMethod.setOrderNum(customizedPayMethod.getOrderNum());

                    appliedCustomized = true;
                    break;
                }
            }

            if (!appliedCustomized) {
                // An unmatched prepaid card takes the orderNum of the fixed row with code "2" when
                // phone mode has the prepaid feature on, or when businessMode is 6; without such a
                // row, or outside those modes, it gets 100.
                if (SdkCustomerPayMethod.CODE_PREPAID_CARD == payMethod.getCode()) {
                    if ((AppSettings.phoneMode && FeatureFlags.isPrepaidCardEnabled()) || AppSettings.businessMode == 6) {
                        ArrayList<SdkCustomerPayMethod> fixedList = UserFixedPayMethodDao.getInstance().query("code=?", new String[]{"2"});
                        if (ListUtils.isNotEmpty(fixedList)) {
                            payMethod.setOrderNum(fixedList.get(0).getOrderNum());
                        } else {
                            payMethod.setOrderNum(100);
                        }
                    } else {
                        payMethod.setOrderNum(100);
                    }
                } else {
                    payMethod.setOrderNum(100);
                }
            }
        }
    }

    private static void sortPayMethods() {
        // A stable ascending sort on orderNum. With no fixed settings, every method present when
        // applyPayMethodSettings ran has 100, so those keep the order in which reloadPayMethods
        // added them.
        Collections.sort(payMethods, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareOrderNum((SdkCustomerPayMethod) lhs, (SdkCustomerPayMethod) rhs);
            }

            public int compareOrderNum(SdkCustomerPayMethod lhs, SdkCustomerPayMethod rhs) {
                return lhs.getOrderNum() - rhs.getOrderNum();
            }

        });
    }

    private static void copyPayMethods() {
        // Cleared in place first, so the copy always has exactly one deepCopy() result per
        // payMethods entry.
        payMethodsCopy.clear();
        for (SdkCustomerPayMethod payMethod : payMethods) {
            payMethodsCopy.add(payMethod.deepCopy());
        }
    }

    public static void loadUsbInfos() {
        // Fills usbInfos from the printer table plus the OEM defaults when logged in, and only
        // from the defaults when not logged in.
        List<SdkUsbInfo> usbInfosDefault = ManagerApp.oemConfig.getDefaultUsbInfos();

        //如果已经登陆了直接从数据库读取并更新
        if (valririoAccount != null && valririoAccount.isCorrect()) {
            // When logged in, the printers the OEM config marks as removed are deleted from the
            // table before the table is read.
            for (SdkUsbInfo usbInfo : ManagerApp.oemConfig.getRemovedUsbInfos()) {
                PrinterDao.getInstance().deletePrinter(usbInfo);
            }

            // usbInfos is rebuilt from scratch on every logged-in call.
            List<SdkUsbInfo> usbInfosFormDb = PrinterDao.getInstance().query(null, null);

            usbInfos = new ArrayList<>();
            usbInfos.addAll(usbInfosFormDb);
            if (ListUtils.isNotEmpty(usbInfosDefault)) {
                if (ListUtils.isNotEmpty(usbInfosFormDb)) {
                    //对比默认，只加入数据库中没有的默认数据
                    for (SdkUsbInfo sdkUsbInfoDefault : usbInfosDefault) {
                        // contains uses SdkUsbInfo.equals, so a default printer is only added when
                        // no equal row is stored.
                        if (!usbInfosFormDb.contains(sdkUsbInfoDefault)) {
                            usbInfos.add(sdkUsbInfoDefault);
                        }
                    }
                } else {
                    usbInfos.addAll(usbInfosDefault);
                }
            }
        } else {//没登录直接读取默认值
            // When not logged in, the list is only filled the first time, while usbInfos is null;
            // later calls keep whatever list is already there.
            if (usbInfos == null) {
                usbInfos = new ArrayList<>();
                if (ManagerApp.oemConfig.getDefaultUsbInfos() != null) {
                    usbInfos.addAll(usbInfosDefault);
                }
            }
        }
    }

    //提前加载打印单内的图片
    public static void downloadPrinterImages() {
        // For each printer image with a non-empty path, the local file is the IMAGE_PATH prefix
        // plus that path. Images whose file already exists are skipped, and each missing one is
        // downloaded from the store image URL plus the same path.
        if (printerImages != null) {
            for (SdkPrinterImage printerImage : printerImages) {
                final String imagePath = printerImage.getImagePath();
                if (!TextUtils.isEmpty(imagePath)) {
                    String swap = StoragePaths.IMAGE_PATH;
                    final String localPath = swap + imagePath;
                    AppLog.error("chl", " >>> " + localPath);
                    if (!TextUtils.isEmpty(localPath)) {
                        File file = new File(localPath);
                        // An existing file counts as already downloaded; its size and content are
                        // not checked.
                        if (file.exists()) {
                            AppLog.error("chl", printerImage.getImageName() + "has existed!!!");
                            continue;
                        }
                    }
                    final String imageUrl = ApiConfig.getStoreImageUrl() + imagePath;
                    // One new thread is started per missing image and none are joined, so several
                    // downloads can run at once and the method returns immediately.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.error("chl", "PicManager load printer image success!!!");
                            ImageDownloader.download(imageUrl, localPath);
                        }
                    }).start();
                }
            }
        }
    }

    public static boolean hasLoginAuth(long authCode) {
        // Returns false when there is no cashier data or no logged-in cashier, instead of
        // throwing.
        return cashierData != null && cashierData.getLoginCashier() != null && cashierData.getLoginCashier().hasAuth(authCode);
    }

    public static List<SdkCustomerPayMethod> getFacePayMethods() {
        // Takes methods from payMethodsCopy, so the result reflects enable changes made by
        // mergeMobilePayMethods. Only methods with enable 1 and a name ending in "facepay" are
        // returned; for example, "wxpay.facepay" qualifies when enabled.
        List<SdkCustomerPayMethod> facePayMethods = new ArrayList<>();
        for (SdkCustomerPayMethod payMethod : payMethodsCopy) {
            payMethod.getCode();
            AppLog.debug("jcs---->" + payMethod.getEnable() + "  name = " + payMethod.getName());

            if (payMethod.getEnable() == 1) {
                if (payMethod.getName() != null) {
                    //名称以facepay结尾的都是刷脸
                    if (payMethod.getName().endsWith("facepay")) {
                        facePayMethods.add(payMethod);
                    }
                }
            }
        }

        return facePayMethods;
    }


    /**
     * 获取与当前客户对应的价格
     */
    public static SyncProductCustomerPrice getProductCustomerPrice(SdkProduct sdkProduct, SdkCustomer customer) {
        //如果关闭会员价或者产品为null或者非会员，返回null
        if (AppSettings.customerPriceEnabled && sdkProduct != null && customer != null) {
            // Returns null when customer prices are off or the product or customer is null.
            // Otherwise the lookup order is: a row for this customer, then a row for the
            // customer's category when the category uid is not 0, and when there is no usable
            // category, a built price equal to the sell price.
            SdkCustomerCategory cat = customer.getSdkCustomerCategory();
            long customerUid = customer.getUid();
            long productUid = sdkProduct.getUid();
            //会员单价记录优先
            SyncProductCustomerPrice customerPrice = ProductCustomerPriceDao.getInstance().queryCustomerPrice(productUid, 0L, customerUid);

            // The customer-specific row is looked up with category 0, so it wins over any category
            // row.
            if (customerPrice != null) {
                return customerPrice;
            } else {
                // When the customer has a category with a non-zero uid but no row exists for it,
                // null is returned rather than the sell price.
                if (cat != null && cat.getUid() != 0) {
                    SyncProductCustomerPrice ccprice = ProductCustomerPriceDao.getInstance().queryCustomerPrice(productUid, cat.getUid(), 0L);
                    if (ccprice != null) {
                        return ccprice;
                    } else {
                        return null;
                    }
                } else {
                    //使用当前销售价
                    SyncProductCustomerPrice otherPrice = new SyncProductCustomerPrice();
                    // The built price holds only the price and product uid; its baseQuantity stays
                    // unset, so getProductSaleQuantity leaves the quantity at 1 for it.
                    otherPrice.setPrice(sdkProduct.getSellPrice());
                    otherPrice.setProductUid(productUid);

                    return otherPrice;
                }
            }
        }

        return null;
    }

    /**
     * Starts from the sell price, or from the product's customer price when ProductDao finds one.
     * A null customer, or one with uid 0, gets that starting price. For other customers, products
     * that take part in customer discount get a percentage of the sell price; the rest use
     * getProductCustomerPrice when it returns a row.
     */
    public static BigDecimal getProductPriceForCustomer(SdkCustomer customer, SdkProduct sdkProduct) {
        BigDecimal result = BigDecimal.ZERO;

        if (sdkProduct != null) {

            //有自定义价格时使用会员价，否则使用当前销售价
            result = ProductDao.getInstance().findCustomerPrice(sdkProduct.getUid()) == null ? sdkProduct.getSellPrice() : sdkProduct.getCustomerPrice();
            //如果当前的客户为空，使用默认价
            if (customer != null && customer.getUid() != 0) {
                //判断产品是否参与会员折扣

                if (sdkProduct.getIsCustomerDiscount() == 1) {
                    //分类参与折扣，使用分类折扣
                    if (customer.getSdkCustomerCategory() != null && customer.getSdkCustomerCategory().getUid() > 0) {
                        // A category with uid above 0 supplies the discount percentage, otherwise
                        // the customer's own discount is used. For example, sell price 20 with
                        // discount 85 gives 20 × 85 × 0.01, about 17. new BigDecimal(0.01) holds
                        // the exact double value, slightly above 0.01, and nothing is rounded
                        // here, so the result carries a long decimal tail.
                        result = sdkProduct.getSellPrice().multiply(customer.getSdkCustomerCategory().getDiscount()).multiply(new BigDecimal(0.01));
                    } else {//使用会员折扣
                        result = sdkProduct.getSellPrice().multiply(customer.getDiscount()).multiply(new BigDecimal(0.01));
                    }
                } else {//使用会员价
                    // When this returns null, for instance because there is no category row, the
                    // starting price is kept.
                    SyncProductCustomerPrice cp = getProductCustomerPrice(sdkProduct, customer);
                    if (cp != null) {
                        result = cp.getPrice();
                    }
                }

            }
        }

        return result;
    }


    /**
     * 获取商品加入购物车的数量(处理最小加入量)
     *
     * @param sdkProduct
     * @return
     */
    public static BigDecimal getProductSaleQuantity(SdkProduct sdkProduct) {
        // The quantity starts at 1, can be raised to the member price's baseQuantity, and can then
        // be lowered to a fractional stock. The stock step runs last, so it wins: a baseQuantity
        // of 3 with stock 0.5 gives 0.5.
        BigDecimal quantity = BigDecimal.ONE;
        if (sdkData.cartState.loginMember != null && sdkProduct != null) {
            if (FeatureFlags.isMemberFeatureOn()) {
                SyncProductCustomerPrice syncProductCustomerPrice = getProductCustomerPrice(sdkProduct, sdkData.cartState.loginMember);
                // The looked-up price is stored on the product even when it is null, which
                // replaces any price stored there before.
                sdkProduct.setProductCustomerPrice(syncProductCustomerPrice);
                if (syncProductCustomerPrice != null) {
                    if (syncProductCustomerPrice.getBaseQuantity() != null) {
                        // Only a baseQuantity greater than 1 changes the quantity; values of 1 or
                        // less leave it at 1.
                        if (BigDecimal.ONE.compareTo(syncProductCustomerPrice.getBaseQuantity()) < 0) {
                            quantity = syncProductCustomerPrice.getBaseQuantity();
                        }
                    }
                }
            }
        }

        // The stock limit applies when there is no user option or when stockBelowZero is 1.
        if (userOption == null || userOption.getStockBelowZero() == 1) {
            BigDecimal stock = sdkProduct.getStock();
            if (stock != null) {
                // Only stock strictly between 0 and 1 replaces the quantity; zero, negative, or
                // stock of 1 or more leaves it unchanged.
                if (stock.compareTo(BigDecimal.ZERO) > 0) {
                    if (stock.compareTo(BigDecimal.ONE) < 0) {
                        quantity = stock;
                    }
                }
            }
        }

        return quantity;
    }

    public static boolean isTakeoutEnabled() {
        return AppSettings.takeoutSupported && TokenStore.isTakeoutOpened();
    }

    public static void loadLocalLanguage(Context context) {
        // Applies the stored locale to the context's resources and then sets
        // AppConstants.currencySymbol from the stored index.
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        //获得设置对象
        Locale locale = getLocaleSetting();
        // From API 17 the locale is set through setLocale; older versions write the locale field
        // directly.
        if (Build.VERSION.SDK_INT >= 17) {
            //4.2以上
            config.setLocale(locale);
            AppLog.debug("loadLocalLanguage densityDpi = " + config.densityDpi);
        } else {
            config.locale = locale;
        }
        // updateConfiguration is what makes the new locale take effect for these resources.
        resources.updateConfiguration(config, dm);

        int currencySymbolIndex = TokenStore.getCurrencySymbolIndex();
        // Index 0 means the device's default currency symbol. Any other index selects from the
        // currency_symbol array, and an index past the end of that array throws.
        if (currencySymbolIndex == 0) {
            AppConstants.currencySymbol = DeviceUtil.getDefaultCurrencySymbol(ManagerApp.getInstance());
        } else {
            AppConstants.currencySymbol = resources.getStringArray(R.array.currency_symbol)[currencySymbolIndex];
        }
    }

    public static Locale getLocaleSetting() {
        // Simplified Chinese is the fallback when the stored language matches none of the checks
        // below.
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        String language = TokenStore.getLanguage();

        // The stored text is compared, ignoring case, with language plus country joined without a
        // separator. Traditional Chinese gives "zhTW". ENGLISH has an empty country, so it matches
        // plain "en".
        if (language.equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry())) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (language.equalsIgnoreCase(AppConstants.localeBengali.getLanguage() + AppConstants.localeBengali.getCountry())) {
            locale = AppConstants.localeBengali;
        } else if (language.equalsIgnoreCase(Locale.ENGLISH.getLanguage() + Locale.ENGLISH.getCountry())) {
            locale = Locale.ENGLISH;
        } else if (language.equalsIgnoreCase(AppConstants.localeIndonesian.getLanguage() + AppConstants.localeIndonesian.getCountry())) {
            locale = AppConstants.localeIndonesian;
        } else if (language.equalsIgnoreCase(AppConstants.localeMalay.getLanguage() + AppConstants.localeMalay.getCountry())) {
            locale = AppConstants.localeMalay;
        }
        return locale;
    }

    public static void mergeMobilePayMethods(List<SdkCustomerPayMethod> curPayMethods) {
        // Does nothing in phone mode. Otherwise, when the merge setting names both methods and
        // both are enabled and shown, a combined entry is inserted at the wx method's position and
        // both originals get enable 3. The scan-code methods are enabled and placed next to the
        // methods they relate to, and the given list is modified in place.
        if (AppSettings.phoneMode) {
            return;
        }

        String showName = ManagerApp.getInstance().getString(R.string.mobile_payment);
        // The codes start at -1, so without a merge setting no method matches either of them.
        int wxCodeNum = -1;
        int aliCodeNum = -1;
        // 用户设置的微信和支付宝合并显示成一个移动支付
        SyncPaymethodMergeSetting paymethodMergeSetting = PayMethodMergeSettingDao.getInstance().findDefault();
        if (paymethodMergeSetting != null) {
            wxCodeNum = paymethodMergeSetting.getWxpayMethodCode();
            aliCodeNum = paymethodMergeSetting.getAlipayPayMethodCode();
            if (!TextUtils.isEmpty(paymethodMergeSetting.getShowName())) {
                showName = paymethodMergeSetting.getShowName();
            }
        }
        boolean hasWx = false;
        boolean hasAli = false;
        int wxpayNum = -1;
        int alipayNum = -1;
        int oldWxIndex = -1;
        int oldAliIndex = -1;
        SdkCustomerPayMethod aliPayMethod = null;
        SdkCustomerPayMethod wxPayMethod = null;
        SdkCustomerPayMethod mergeFromWxMethod = null;
        SdkCustomerPayMethod mergeFromAliMethod = null;
        BigDecimal mergeSurcharge = BigDecimal.ZERO;
        BigDecimal wxSurcharge = BigDecimal.ZERO;
        BigDecimal aliSurcharge = BigDecimal.ZERO;

        for (int i = 0; i < curPayMethods.size(); i++) {
            SdkCustomerPayMethod payMethod = curPayMethods.get(i);
            // Only methods with enable 1 and showInClient 1 can become merge targets. The
            // scan-code methods below are found whatever their enable value.
            if (payMethod.getEnable() == 1 && payMethod.getShowInClient() == 1) {
                if (payMethod.getCode() == wxCodeNum) {
                    mergeSurcharge = payMethod.getSurcharge();
                    wxSurcharge = payMethod.getSurcharge();
                    // When the setting gives the same code for both, one method fills both roles
                    // and both flags become true, so that single method is replaced by the
                    // combined entry.
                    if (wxCodeNum == aliCodeNum) {
                        mergeSurcharge = payMethod.getSurcharge();
                        aliSurcharge = payMethod.getSurcharge();
                        wxPayMethod = payMethod;
                        aliPayMethod = wxPayMethod;
                        wxpayNum = i;
                        alipayNum = wxpayNum;
                        hasAli = true;
                    } else {
                        wxPayMethod = payMethod;
                        wxpayNum = i;
                    }
                    hasWx = true;
                } else if (payMethod.getCode() == aliCodeNum) {
                    mergeSurcharge = payMethod.getSurcharge();
                    aliSurcharge = payMethod.getSurcharge();
                    aliPayMethod = payMethod;
                    alipayNum = i;
                    hasAli = true;
                }
            }

            // If several methods share a scan code, the last one found wins and its index is
            // recorded.
            if (payMethod.getCode() == SdkCustomerPayMethod.CODE_WXPAY_SCAN) {
                mergeFromWxMethod = payMethod;
                oldWxIndex = i;
            }

            if (payMethod.getCode() == SdkCustomerPayMethod.CODE_ALIPAY_SCAN) {
                mergeFromAliMethod = payMethod;
                oldAliIndex = i;
            }
        }

        // A scan method is enabled, made unusable for recharge, and given the surcharge of its
        // merge target only when that target was found.
        if (hasAli && mergeFromAliMethod != null) {
            mergeFromAliMethod.setEnable(1);
            mergeFromAliMethod.setUseForRecharge(0);
            mergeFromAliMethod.setSurcharge(aliSurcharge);
        }

        if (hasWx && mergeFromWxMethod != null) {
            mergeFromWxMethod.setEnable(1);
            mergeFromWxMethod.setUseForRecharge(0);
            mergeFromWxMethod.setSurcharge(wxSurcharge);
        }

        // With [A, WX, ALI, X, WS, AS]: wxpayNum is 1, oldWxIndex 4 and oldAliIndex 5. The
        // combined entry M goes in at 1. Both scan methods are then removed and re-added after M,
        // giving [A, M, WS, AS, WX, ALI, X].
        if (hasAli && hasWx) {
            SdkCustomerPayMethod tPayMethod = new SdkCustomerPayMethod();
            tPayMethod.setApiName(showName);
            tPayMethod.setName(showName);
            tPayMethod.setCode(SdkCustomerPayMethod.CODE_WX_ALIPAY);
            tPayMethod.setEnable(1);
            tPayMethod.setSurcharge(mergeSurcharge);
            // 先在微信位置上创建一个移动支付
            curPayMethods.add(wxpayNum, tPayMethod);
            wxPayMethod.setEnable(3);
            aliPayMethod.setEnable(3);
            // The recorded scan indexes date from before M was inserted. Removal is done by
            // object, so the shift does not affect which element is removed.
            if (oldWxIndex > 0 && oldAliIndex > 0) {
                if (wxpayNum < oldWxIndex - 1) {
                    if (oldWxIndex < oldAliIndex) {
                        curPayMethods.remove(mergeFromWxMethod);
                        curPayMethods.remove(mergeFromAliMethod);
                        curPayMethods.add(wxpayNum + 1, mergeFromWxMethod);
                        wxpayNum += 2;
                        curPayMethods.add(wxpayNum, mergeFromAliMethod);
                    } else if (wxpayNum < oldAliIndex - 1 && oldAliIndex < oldWxIndex) {
                        curPayMethods.remove(mergeFromWxMethod);
                        curPayMethods.remove(mergeFromAliMethod);
                        curPayMethods.add(wxpayNum + 1, mergeFromWxMethod);
                        wxpayNum += 2;
                        curPayMethods.add(wxpayNum, mergeFromAliMethod);
                    }
                }
            } else if (oldWxIndex > 0) {
                // Only the wx scan method was found: it is moved right after M when it sits at
                // least two places later; when it sits earlier, the disabled wx method is moved to
                // just after it.
                if (wxpayNum < oldWxIndex - 1) {
                    curPayMethods.remove(mergeFromWxMethod);
                    curPayMethods.add(wxpayNum + 1, mergeFromWxMethod);
                } else if (oldWxIndex < wxpayNum - 1) {
                    curPayMethods.remove(wxPayMethod);
                    curPayMethods.add(1 + oldWxIndex, wxPayMethod);
                }
            } else if (oldAliIndex > 0) {
                if (alipayNum < oldAliIndex - 1) {
                    curPayMethods.remove(mergeFromAliMethod);
                    curPayMethods.add(alipayNum + 1, mergeFromAliMethod);
                } else if (oldAliIndex < alipayNum - 1) {
                    curPayMethods.remove(aliPayMethod);
                    curPayMethods.add(oldAliIndex + 1, aliPayMethod);
                }
            }
        } else if (hasWx) {
            // Without an ali target, nothing is combined; only positions change. With [X, WS, Y,
            // WX]: oldWxIndex 1 and wxpayNum 3, so WX is moved to index 1, giving [X, WX, WS, Y].
            // When the two are already one place apart or closer, nothing moves.
            if (oldWxIndex > -1) {
                if (wxpayNum < oldWxIndex - 1) {
                    curPayMethods.remove(mergeFromWxMethod);
                    curPayMethods.add(wxpayNum + 1, mergeFromWxMethod);
                } else if (oldWxIndex < wxpayNum - 1) {
                    curPayMethods.remove(wxPayMethod);
                    curPayMethods.add(oldWxIndex, wxPayMethod);
                }
            }
        } else if (hasAli && oldAliIndex > -1) {
            if (alipayNum < oldAliIndex - 1) {
                curPayMethods.remove(mergeFromAliMethod);
                curPayMethods.add(alipayNum + 1, mergeFromAliMethod);
            } else if (oldAliIndex < alipayNum - 1) {
                curPayMethods.remove(aliPayMethod);
                curPayMethods.add(oldAliIndex, aliPayMethod);
            }
        }
    }

    public static List<SdkCustomerPayMethod> mergeOemPayMethods() {
        // finalOemPayMethods is the same list object as the query result, so clearing it and
        // adding to it change that list directly.
        List<SdkCustomerPayMethod> currPayMethods = CustomPayMethodDao.getInstance().query("isOem=?", new String[]{"1"});
        List<SdkCustomerPayMethod> finalOemPayMethods = currPayMethods;

        // When AppSettings.company equals this literal, the stored OEM rows are discarded and only
        // the OEM config's methods are used, without merging.
        boolean isLandiErp = "landiERP".equals(AppSettings.company);
        if (isLandiErp) {
            finalOemPayMethods.clear();
        }

        List<SdkCustomerPayMethod> providedPayMethods = ManagerApp.oemConfig.getOemPayMethods();
        for (SdkCustomerPayMethod newPayMethod : providedPayMethods) {
            //已存在则更新，否则加入列表
            boolean exist = false;
            // Every method from the config is marked as OEM, and a null useForRecharge defaults to
            // 1 before any merge.
            newPayMethod.setIsOem(1);
            if (newPayMethod.getUseForRecharge() == null) {
                newPayMethod.setUseForRecharge(1);
            }

            if (isLandiErp) {
                finalOemPayMethods.add(newPayMethod);
                continue;
            }

            for (SdkCustomerPayMethod customPayMethod : finalOemPayMethods) {
                // Codes are compared with equals. On a match, the stored object is kept and only
                // its display resource, apiName, showName and pay channel are refreshed, so its
                // stored enable and orderNum stay.
                if (customPayMethod.getCode().equals(newPayMethod.getCode())) {
                    customPayMethod.setDisplayNameId(newPayMethod.getDisplayNameId());
                    customPayMethod.setApiName(newPayMethod.getApiName());
                    customPayMethod.setShowName(newPayMethod.getDisplayName());
                    customPayMethod.setPayChannel(newPayMethod.getPayChannel());

                    exist = true;
                    break;
                }
            }

            if (!exist) {
                finalOemPayMethods.add(newPayMethod);
            }
        }

        return finalOemPayMethods;
    }


    public static List<SdkCustomerPayMethod> buildTakeoutPayMethods() {
        // Returns five new takeout methods, all with enable 0. This local list hides the
        // payMethods field inside this method.
        List<SdkCustomerPayMethod> payMethods = new ArrayList<>(3);
        SdkCustomerPayMethod method = new SdkCustomerPayMethod();
        method.setName("美团外卖");
        method.setApiName("美团外卖");
        method.setCode(SdkCustomerPayMethod.CODE_MEITUAN);
        method.setEnable(0);
        payMethods.add(method);
        method = new SdkCustomerPayMethod();
        method.setName("饿了么外卖");
        method.setApiName("饿了么外卖");
        method.setCode(SdkCustomerPayMethod.CODE_ELEME);
        method.setEnable(0);
        payMethods.add(method);
        method = new SdkCustomerPayMethod();
        method.setName("百度外卖");
        method.setApiName("百度外卖");
        method.setCode(SdkCustomerPayMethod.CODE_BAIDU);
        method.setEnable(0);
        payMethods.add(method);
        method = new SdkCustomerPayMethod();
        method.setName("口碑外卖");
        method.setApiName("口碑外卖");
        method.setCode(SdkCustomerPayMethod.CODE_KOUBEI);
        method.setEnable(0);
        payMethods.add(method);
        method = new SdkCustomerPayMethod();
        method.setName("饿百零售");
        method.setApiName("饿百零售");
        method.setCode(SdkCustomerPayMethod.CODE_ELEBE);
        method.setEnable(0);
        payMethods.add(method);
        return payMethods;
    }

    public static String getEdition() {
        // phoneMode is checked first, so queueMode only matters when phoneMode is false. For
        // example, phoneMode false and queueMode true gives "android_pos_phone_queue_" followed by
        // the company, "_V" and the version name.
        if (AppSettings.phoneMode) {
            return "android_pos_phone_" + AppSettings.company + "_V" + DeviceUtil.getVersionName();
        } else {
            if (AppSettings.queueMode) {
                return "android_pos_phone_queue_" + AppSettings.company + "_V" + DeviceUtil.getVersionName();
            } else {
                return "android_pos_pad_" + AppSettings.company + "_V" + DeviceUtil.getVersionName();
            }
        }
    }


    public static long getLoginCashierUid() {
        // Returns 0 when there is no cashier data or no logged-in cashier.
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            return cashierData.getLoginCashier().getUid();
        }

        return 0;
    }

    public static StringBuffer buildAttributeText(List<? extends SdkProductAttribute> attributes) {
        // Both overloads use "," as the separator, and this one also includes prices.
        return buildAttributeTextWithSeparator(attributes, true, ",");
    }

    public static StringBuffer buildAttributeText(List<? extends SdkProductAttribute> attributes, boolean needPrice) {
        return buildAttributeTextWithSeparator(attributes, needPrice, ",");
    }

    public static StringBuffer buildAttributeTextWithSeparator(List<? extends SdkProductAttribute> attributes, boolean needPrice, String separator) {
        // Returns an empty buffer for a null or empty list. Otherwise, unless the first attribute
        // is the default marker, each attribute is reloaded from the database, grouped and sorted
        // by package, and then joined with the separator. Each name is followed by a bracketed
        // price when its value is not zero.
        StringBuffer attributeTexts = new StringBuffer(20);
        if (ListUtils.isEmpty(attributes)) {
            return attributeTexts;
        }
        // A first attribute with uid 0 and value "0" marks the list as default values. In that
        // case the database lookup and sorting are skipped and the attributes are printed in the
        // given order.
        boolean isDefaultValue = attributes.get(0).getUid() == 0 && attributes.get(0).getAttributeValue().equals("0");

        if (!isDefaultValue) {
            List<SdkProductAttribute> sortedAttrs = new ArrayList<>();
            List<SyncProductAttributePackage> packages = new ArrayList<>();
            // 分开不同
            for (final SdkProductAttribute attr : attributes) {
                // Attributes whose uid has no stored row are dropped. Packages are collected once
                // each, using SyncProductAttributePackage.equals.
                ArrayList<SdkProductAttribute> tags = ProductAttrDao.getInstance().queryAttributes("uid=?", new String[]{attr.getUid() + ""});
                if (tags.size() > 0) {
                    SdkProductAttribute tag = tags.get(0);
                    sortedAttrs.add(tag);

                    ArrayList<SyncProductAttributePackage> packageList = ProductAttributePackageDao.getInstance().query("uid=?", new String[]{tag.getPackageUid() + ""});
                    if (packageList.size() > 0) {
                        SyncProductAttributePackage tPackage = packageList.get(0);
                        if (!packages.contains(tPackage)) {
                            packages.add(tPackage);
                        }
                    }

                }
            }
            // Attributes whose package row was not found are dropped here, because sorting only
            // walks the collected packages.
            attributes = sortAttributesByPackage(packages, sortedAttrs);
        }

        if (ListUtils.isNotEmpty(attributes)) {
            for (int i = 0, size = attributes.size(); i < size; i++) {
                SdkProductAttribute attribute = attributes.get(i);
                if (needPrice) {
                    // The attribute value is parsed as the price, so a non-numeric value throws
                    // NumberFormatException. A value of "2" appends "(" + symbol +
                    // toPriceString(2) + ")"; a value of "0" appends nothing.
                    BigDecimal price = new BigDecimal(attribute.getAttributeValue());
                    String priceString = "";
                    if (price.signum() == 1) {
                        priceString = '(' + AppConstants.currencySymbol + DecimalUtils.toPriceString(price) + ')';
                    } else if (price.signum() == -1) {
                        priceString = '(' + AppConstants.currencySymbol + DecimalUtils.toPriceString(price) + ')';
                    }
                    attributeTexts.append(attribute.getAttributeName() + priceString);
                } else {
                    attributeTexts.append(attribute.getAttributeName());
                }

                // The separator goes between entries only, never after the last one.
                if (i != size - 1) {
                    attributeTexts.append(separator);
                }
            }
        }

        return attributeTexts;
    }

    public static <T extends SdkProductAttribute> List<SdkProductAttribute> sortAttributesByPackage(final List<SyncProductAttributePackage> packages, final List<T> attributes) {
        // Sorts the caller's packages list in place and returns a new list of attributes grouped
        // in package order, each group sorted by the attribute sortValue. Attributes whose package
        // is not in the list are left out.
        Collections.sort(packages, new Comparator<SyncProductAttributePackage>() {

            @Override
            public int compare(SyncProductAttributePackage lhs, SyncProductAttributePackage rhs) {
                String lSort = lhs.getSortValue();
                String rSort = rhs.getSortValue();

                // Packages with a blank sortValue go last. The others are compared as integers:
                // sort values "2", "1" and blank give the order "1", "2", blank.
                if (TextUtil.isBlank(lSort) && TextUtil.isBlank(rSort)) {
                    return 0;
                } else if (TextUtil.isBlank(lSort)) {
                    return 1;
                } else if (TextUtil.isBlank(rSort)) {
                    return -1;
                }

                // Compares by subtracting the two parsed integers, so a smaller sortValue comes
                // first.
                return DecimalUtils.stringToInt(lhs.getSortValue()) - DecimalUtils.stringToInt(rhs.getSortValue());
            }
        });

        List<SdkProductAttribute> sorted = new ArrayList<>();

        // Each package rescans the whole attribute list, so the cost grows with packages times
        // attributes.
        for (SyncProductAttributePackage p : packages) {
            List<SdkProductAttribute> pas = new ArrayList<>();

            for (final T pa : attributes) {
                if (p.getUid() == pa.getPackageUid()) {
                    pas.add(pa);
                }
            }

            Collections.sort(pas, new Comparator<SdkProductAttribute>() {

                @Override
                public int compare(SdkProductAttribute lhs, SdkProductAttribute rhs) {
                    // The attribute sortValue is compared by subtraction, smaller first, within a
                    // single package.
                    return lhs.getSortValue() - rhs.getSortValue();
                }
            });

            sorted.addAll(pas);
        }

        for (int i = 0; i < sorted.size(); i++) {
            AppLog.debug("lucky--->tag=" + sorted.get(i).getAttributeName() + "sortorder=" + sorted.get(i).getSortValue());
        }

        return sorted;
    }

    public static StringBuffer buildItemAttributeText(List<ItemAttribute> attributes) {

        // Includes prices and uses "," as the separator.
        return buildItemAttributeTextWithPrice(attributes, true);
    }

    public static StringBuffer buildItemAttributeTextWithPrice(List<ItemAttribute> attributes, boolean needPrice) {
        // Unlike buildAttributeTextWithSeparator, there is no default-marker shortcut: every item
        // attribute is looked up by its productAttributeUid. Items with no stored attribute or
        // package are therefore left out of the text.
        StringBuffer attributeTexts = new StringBuffer(20);

        if (ListUtils.isEmpty(attributes)) {
            return attributeTexts;
        }

        List<SdkProductAttribute> sortedAttrs = new ArrayList<>();
        List<SyncProductAttributePackage> packages = new ArrayList<>();
        // 分开不同
        for (final ItemAttribute iAttr : attributes) {
            ArrayList<SdkProductAttribute> tags = ProductAttrDao.getInstance().queryAttributes("uid=?", new String[]{iAttr.getProductAttributeUid() + ""});
            if (tags.size() > 0) {
                SdkProductAttribute tag = tags.get(0);
                sortedAttrs.add(tag);

                ArrayList<SyncProductAttributePackage> packageList = ProductAttributePackageDao.getInstance().query("uid=?", new String[]{tag.getPackageUid() + ""});
                if (packageList.size() > 0) {
                    SyncProductAttributePackage tPackage = packageList.get(0);
                    if (!packages.contains(tPackage)) {
                        packages.add(tPackage);
                    }
                }
            }
        }
        // Passes the attributes loaded from the database, not the ItemAttribute inputs, so names
        // and values come from the stored rows.
        final List<SdkProductAttribute> sorted = sortAttributesByPackage(packages, sortedAttrs);

        if (ListUtils.isNotEmpty(sorted)) {
            for (int i = 0, size = sorted.size(); i < size; i++) {
                SdkProductAttribute attr = sorted.get(i);
                if (needPrice) {
                    BigDecimal price = new BigDecimal(attr.getAttributeValue());
                    String priceString = "";
                    if (price.signum() == 1) {
                        priceString = '(' + AppConstants.currencySymbol + DecimalUtils.toPriceString(price) + ')';
                    } else if (price.signum() == -1) {
                        priceString = '(' + AppConstants.currencySymbol + DecimalUtils.toPriceString(price) + ')';
                    }
                    attributeTexts.append(attr.getAttributeName() + priceString);
                } else {
                    attributeTexts.append(attr.getAttributeName());
                }

                if (i != size - 1) {
                    attributeTexts.append(",");
                }
            }
        }

        return attributeTexts;
    }
}
