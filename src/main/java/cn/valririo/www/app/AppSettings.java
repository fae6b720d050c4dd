/*
 * Holds the point-of-sale app's settings as public static fields and fills them from SettingPrefs,
 * the local sync tables and string resources. loadSettings is the main path. It copies preferences
 * into fields and builds receipt and label templates from stored rows or built-in text. It also
 * seeds a type-2801 user-config row when none exists, then calls resetUserConfigDefaults, which
 * puts the configNNN fields back to their defaults and replays every stored SyncUserConfig row
 * through applyUserConfig. resetAllSettings writes factory values into the preferences and clears
 * several caches, while resetSyncSettings touches only sync bookkeeping; stopAllServices and
 * stopPollingServices stop the take-out polling service, at most one web-order worker and the
 * system service. All state is shared static data that other code reads directly, and
 * ticketPrintIndex is written from a background task.
 */
package cn.valririo.www.app;

import android.content.Context;

import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.valririo.www.database.ClientPrintTemplateTable;
import cn.valririo.www.database.CustomerDepositRuleDao;
import cn.valririo.www.database.LabelPrintTemplateTable;
import cn.valririo.www.database.PackageLabelModeTable;
import cn.valririo.www.database.UserConfigDao;
import cn.valririo.www.database.UserOptionDao;
import cn.valririo.www.database.UserOptionExtDao;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.face.FaceManager;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.CustomerConsumePwdVerifyConfig;
import cn.valririo.www.mo.CustomerConsumeSmsVerifyConfig;
import cn.valririo.www.prefs.PrefsUtil;
import cn.valririo.www.prefs.SettingPrefs;
import cn.valririo.www.cache.CacheManager;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.service.notify.NotifyDomains;
import cn.valririo.www.service.notify.NotifyStampCache;
import cn.valririo.www.session.SessionManager;
import cn.valririo.www.takeout.WebOrderExecutor;
import cn.valririo.www.takeout.WebOrderVerificationAutoDispatcher;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.RefreshUtil;
import cn.valririo.www.util.TerminalUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.WanYouConfig;
import cn.valririo.www.weborder.VipPeriodChecker;
import cn.valririo.www.weborder.WebOrderHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Never needs an instance: every member is static, so a value written by loadSettings,
 * applyUserConfig or any screen is seen app-wide until something overwrites it. Fields with
 * initializers hold the values in force before loadSettings first runs. Several of them (label
 * width, height and gap, rounding type, lowStockThreshold) equal what resetAllSettings writes back
 * into the preferences, so a reset followed by a load leaves them unchanged.
 */
public class AppSettings {
    /**
     * Copied from AppStatic.userOption by loadTicketTemplates with no built-in fallback, so it may
     * hold null; when no option row has ever been loaded it keeps its previous value.
     */
    public static String chitPrinterTemplate80;
    /**
     * Compared as an exact, case-sensitive string by isJd618Company and by resetAllSettings, where
     * the value "aiTflite" selects the local recognition-mode text; this class never assigns it.
     */
    public static String company = "Valririo";
    /**
     * Set by loadPrintTemplates from AppStatic.userOptionExt, or to the built-in delivery layout
     * when the stored value is blank or the extension table returns no row.
     */
    public static String deliveryPrinterTemplate80;
    /**
     * Read from SettingPrefs.getDomain in loadSettings and substituted into the
     * wx_queue_qrcode_url string resource to build queueQrcodeUrl, so both change together on each
     * load.
     */
    public static String domain;
    /**
     * Like the chit templates, copied from the user-option row without a fallback layout, unlike
     * the receipt templates, which always end non-blank.
     */
    public static String kitchenPrinterTemplate80;
    /**
     * Replaced by SettingPrefs.getLabelHeight on every loadSettings; resetAllSettings stores 30
     * for height and 40 for width, the same numbers these fields start with.
     */
    public static int labelHeight = 30;
    public static int labelWidth = 40;
    /**
     * Filled by loadPrintTemplates; stored text that is blank is replaced with a built-in layout,
     * so once that method has run, neither pre-ticket template is blank.
     */
    public static String preTicketPrinterTemplate;
    public static String preTicketPrinterTemplate80;
    /**
     * Set to 0 by resetUserConfigDefaults and then parsed from a type-1087 row when its value
     * passes TextUtil.isUsable; non-numeric text there throws NumberFormatException out of
     * applyUserConfig.
     */
    public static int productOrder;
    public static String storeCode;
    /**
     * Read only by loadDispatchAreas here; when false, the stored area domain configs are not
     * handed to ApiConfig at all.
     */
    public static boolean useDispatch;
    /**
     * Starts true, is set back to true directly by resetAllSettings, and is otherwise reloaded
     * from SettingPrefs.isPrintEnabled in loadSettings.
     */
    public static boolean printEnabled = true;
    public static boolean infraredEnabled;
    public static boolean cashDrawerEnabled;
    /**
     * Written only by applyUserConfig for type 1250; resetUserConfigDefaults does not restore it,
     * so after its row is removed the field keeps the value from the last replay.
     */
    public static boolean config1250;
    /**
     * Compared against "58mm" exactly in loadSettings: when the kitchen or table paper-width mode
     * is 0, w58Kitchen and w58Table follow this value, so "80mm" makes both false.
     */
    public static String paperWidth = "58mm";
    /**
     * With ticketTemplate and ticketTemplate110, filled by loadTicketTemplates from the first
     * user-option row, or with built-in layouts when that text is blank or when
     * AppStatic.userOption is null.
     */
    public static String ticketTemplate80;
    public static String ticketTemplate;
    public static String ticketTemplate110;

    // Settings read elsewhere in the app that loadSettings/applyUserConfig do not fill; they keep
    // these values until something sets them.
    public static boolean addProduct;
    public static boolean alwaysCheckStock;
    public static boolean alwaysPrintLabel;
    public static int amountRoundMode;
    public static int appMode;
    public static boolean beepOnPrint;
    public static int businessMode;
    /** The store's business type (4, 5, 8 select the product reminder lookup). */
    public static int businessType;
    public static int cardNoMaskMode;
    public static boolean caseProductEnabled;
    public static boolean customEdition;
    /** Weighing unit chosen for labels, 1-based (0: not set). */
    public static int customWeightUnitIndex;
    public static boolean customerPriceEnabled;
    public static boolean deductWxCouponFee;
    public static SdkLabelPrintingTemplate defaultLabelPrintTemplate;
    public static int defaultWeightUnit;
    public static boolean deliveryPrinterNarrowPaper;
    public static boolean eShopEnabled;
    public static boolean enableBatch;
    public static String featureSwitch;
    public static boolean flowInHeaderCategory;
    public static boolean flowInHeaderLastPurchasePrice;
    public static boolean flowInHeaderProductNo;
    public static boolean flowInHeaderSubtotal;
    public static boolean flowInHeaderSupplier;
    public static boolean flowInHeaderUnit;
    public static boolean guiderEnabled;
    public static int hangReceiptMode;
    /** The store's industry (1 food, 4 baby care, ...), chosen on the industry screen (TokenStore keeps it). */
    public static int industryCode;
    public static boolean isDebug;
    public static boolean isExpandStore;
    public static boolean isOfflineMode;
    public static boolean isOpenUniauthCost;
    public static boolean isRestaurant;
    public static boolean kfcCheckStock;
    public static String kitchenPrinterTemplate32;
    public static boolean labelBline;
    public static int labelBlineHeight;
    public static int labelBlineMargin;
    public static SdkLabelPrintingTemplate labelPrintTemplate;
    public static boolean labelReversePrint;
    public static boolean limitedSyncMode;
    public static boolean mergeBasketItems;
    public static boolean openServiceTaxFee;
    public static boolean openTaxFee;
    public static String orderNoPrefix;
    public static boolean phoneMode;
    public static boolean pointExchangeEnabled;
    public static boolean pointExchangeProductAndMoney;
    public static SdkLabelPrintingTemplate priceLabelTemplate;
    public static int printBufferKb;
    public static boolean printCardNumberInvert;
    public static int printStyle;
    public static boolean printUnmatchedProductLabel;
    /** Runs as the queue edition (AppStatic.getEdition). */
    public static boolean queueMode;
    /** Queue tables exist only when the queue feature is on. */
    public static boolean queueNumberEnabled = true;
    public static boolean receiveStockFlow;
    public static boolean reversePrint;
    public static boolean rewardRandomCoupon;
    public static int roundingMode;
    public static int salesModelType;
    public static String scaleBarcodeSetting;
    public static int scaleHotKeyType;
    public static String scalePrefix;
    public static int scheduledMinutes;
    public static int screenMode;
    public static int selectPrinterDriver;
    public static boolean selfServiceMode;
    public static boolean selfServiceOrderEnabled;
    public static boolean sellPriceContainsTaxFee;
    public static boolean serviceFeeAfterDiscount;
    /** Shop mode (4 = self-service). */
    public static int shopMode;
    public static boolean shoppingCarCombined;
    public static boolean showAllMoney;
    public static boolean showCustomer;
    public static boolean showCustomerPassCost;
    public static boolean showDeliveryType;
    public static boolean showFeedbackQr;
    public static boolean simplePrintDefault;
    public static boolean simplePrintLarge;
    public static boolean skipSelfServiceCheck;
    public static boolean splitTakeoutSubItems;
    public static int takeOutPollSeconds;
    public static String takeoutAmountMode = "0";
    public static BigDecimal takeoutDiscountRate;
    public static int takeoutDispatchMode;
    public static boolean takeoutShipAllowed;
    public static boolean takeoutSupported;
    public static boolean taxIncluded;
    public static String templateDefault;
    public static String templateNarrow;
    public static String templateWide;
    public static int timeoutLevel;
    public static int tuangouDiscountMode;
    public static boolean useCatePrinters;
    public static boolean useShowSellPrice;
    public static boolean useSnAsMarkNo;
    public static boolean useStoreAiImage;
    public static String userBrandNoRule;
    public static int weighUnitIndex;
    public static String weighUnitName;
    /** Unit the scale reports in: 0 kilogram, 1 jin, 2 pound. */
    public static int weightUnitIndex;
    /**
     * Rows of ClientPrintTemplateTable whose enable column is 1; refreshed only when
     * loadTicketTemplates has a user-option row, otherwise the earlier list, or null, stays.
     */
    public static List<SyncClientPrintTemplate> clientPrintTemplates;
    /**
     * Copied from the user-option row with no fallback text, so it may be null even after
     * loadTicketTemplates runs.
     */
    public static String kitchenPrinterTemplate;
    public static String chitPrinterTemplate;
    /**
     * These label templates are chosen by loadLabelTemplates, which clears them to null first;
     * each one ends null when its label type has no rows in LabelPrintTemplateTable.
     */
    public static SdkLabelPrintingTemplate itemLabelTemplate;
    public static SdkLabelPrintingTemplate boxLabelTemplate;
    public static SdkLabelPrintingTemplate pieceLabelTemplate;
    public static SdkLabelPrintingTemplate tagLabelTemplate;
    public static SdkLabelPrintingTemplate packageLabelTemplate;
    public static String deliveryPrinterTemplate;
    /**
     * loadSettings stores the preference index plus one, so index 0 means one copy and index 2
     * means three.
     */
    public static int ticketCopies = 1;
    public static boolean multiPrinter;
    public static boolean autoLogin = true;
    public static boolean w58Table;
    /**
     * Derived like ticketCopies: SettingPrefs.getLabelCopiesIndex() plus one, so the smallest
     * stored index still yields one label.
     */
    public static int labelCopies = 1;
    public static boolean kdsEnabled;
    public static boolean w58Kitchen;
    public static boolean soundEnabled = true;
    public static boolean vibrateEnabled = true;
    /**
     * When true, resetAllSettings also clears the saved account token, id, user and domain and
     * restores the login-related preferences; when false those are kept as they are.
     */
    public static boolean initDefaults = true;
    /**
     * Overwritten with DeviceUtil.getLanguage on each loadSettings; the initial value applies only
     * before the first load.
     */
    public static String languageTag = "zh_CN";
    public static String deviceUid;
    public static int backKeyAction;
    public static int openTableMode;
    public static int checkoutPrintMode;
    public static boolean labelPrintProductName;
    public static boolean labelPrintPrice;
    public static boolean labelPrintBarcode = true;
    public static boolean labelPrintDate;
    public static int roundingType = 2;
    public static boolean roundingOnPay;
    public static int amountScale = 2;
    public static int quantityScale = 2;
    /**
     * Filled on the ExecutorHolder executor after loadSettings returns, so code reading it right
     * after a load can still see the previous value.
     */
    public static int ticketPrintIndex;
    public static int cashierSerial;
    public static boolean showProductImage = true;
    public static boolean autoPrintKitchen;
    public static boolean showCustomerDisplay;
    public static String customerDisplayText;
    public static boolean useKeyboard;
    public static boolean voiceEnabled;
    public static boolean cashBoxAutoOpen;
    public static boolean voiceBroadcastEnabled;
    public static int voiceMode;
    public static boolean autoPrintReceipt;
    public static boolean cashierPanelLeft;
    public static boolean showStock;
    /**
     * loadSettings stores the preference index plus two: index 0 gives 2 and index 3 gives 5.
     */
    public static int tableCount = 2;
    public static boolean barcodeScaleEnabled;
    public static boolean autoPrintTicket = true;
    public static boolean printLogo = true;
    public static boolean printKitchenTicket = true;
    public static boolean printTableTicket = true;
    public static String reservePrinterTemplate;
    public static String reservePrinterTemplate80;
    public static boolean printQrCode = true;
    public static boolean autoPrintLabel;
    /**
     * Not the stored index itself: loadSettings maps preference index 0, 1, 2, 3, 4, 5 to modes 0,
     * 1, 3, 4, 2, 6, and leaves the field alone for any other index.
     */
    public static int printerMode;
    public static boolean useSdkPrinter;
    public static boolean printSeparately;
    public static boolean printCustomerInfo = true;
    public static boolean printRemark;
    public static boolean printProductBarcode = true;
    public static boolean printPackageFee;
    public static boolean needSelectGuider;
    public static boolean needInputRemark;
    public static boolean needInputTableNo;
    public static boolean needInputPeople;
    public static boolean needConfirmPay;
    public static boolean allowNegativeStock;
    public static boolean allowZeroPrice;
    public static int labelPrintDirection;
    public static int labelGap = 2;
    public static boolean labelPrintStoreName;
    public static boolean labelPrintUnit;
    public static boolean config951;
    public static boolean config160;
    public static boolean config131;
    public static boolean config140;
    public static boolean config1957;
    public static String config192Value;
    public static int voiceSpeed;
    public static int voiceVolume;
    /**
     * These three device paths are what resetAllSettings writes into the printer, label printer
     * and LED serial-port preferences; scaleSerialPort is not written there.
     */
    public static String printerSerialPort = "/dev/ttySerialPrinter";
    public static String labelPrinterSerialPort = "/dev/ttySerialLabelPrinter";
    public static String ledDisplaySerialPort = "/dev/ttySerialLedDisplay";
    public static String scaleSerialPort = "/dev/ttySerialScale";
    public static String cashDrawerCommand = "0";
    public static String printerPort = "";
    public static String labelPrinterPort = "";
    public static String scalePort = "";
    public static String scaleBaudRate = "";
    public static String ledBaudRate = "";
    public static int scaleProtocol;
    public static int localServerPort = 2222;
    public static boolean scaleAutoZero;
    /**
     * Starts at -1 and is reloaded from the preferences; loadSettings then forces it to 1 when
     * config1065 is on, and only a value of 7 lets continuousScan become true.
     */
    public static int productEditMode = -1;
    public static int productListColumns = 1;
    public static boolean hideCost;
    public static int tablePaperWidthMode;
    public static boolean weighAutoAdd;
    public static boolean showProductCode;
    public static boolean showProductSpec;
    public static int scaleType;
    public static int scanType;
    public static boolean config101;
    public static boolean config156;
    public static boolean config132;
    public static boolean config133;
    public static boolean config130;
    /**
     * Becomes true when any of types 113, 114, 115, 171, 501 or 208 carries "1"; applyUserConfig
     * never sets it back to false, only resetUserConfigDefaults and resetAllSettings do.
     */
    public static boolean config113Group;
    public static boolean config117;
    public static boolean config126;
    public static boolean config102 = true;
    public static boolean config120 = true;
    public static boolean config148 = true;
    public static boolean config128 = true;
    public static boolean config506;
    public static boolean config147;
    public static boolean config174;
    /**
     * Parsed by DecimalUtils.toBigDecimal from a type-565 row; resetUserConfigDefaults does not
     * clear it, so it keeps the last replayed value, or null if no such row was ever seen.
     */
    public static BigDecimal config565Value;
    public static String config1004Value;
    /**
     * Holds the last two characters of config1004Value when that value is exactly "1-" plus two
     * digits, e.g. "1-07" gives "07"; any other value, such as "1-7" or "2-07", gives null.
     */
    public static String config1004Suffix;
    public static boolean config161;
    public static int config502Value;
    public static boolean config1044;
    public static boolean config181 = true;
    public static boolean tableAutoClear;
    public static boolean config106;
    public static boolean config185;
    public static boolean config122;
    public static String queueQrcodeUrl;
    public static boolean secondScreenEnabled;
    public static boolean secondScreenVideo;
    public static int secondScreenInterval;
    public static int secondScreenMode;
    /**
     * -1 means no unit: loadPriceUnit then sets priceUnit to null; a non-negative index picks an
     * entry from the price_label_conversion_units string array.
     */
    public static int priceUnitIndex = -1;
    public static String priceUnit;
    public static boolean config137;
    public static boolean deleteProductVoice;
    public static boolean showTableArea;
    public static boolean showTableAmount;
    public static boolean remindProductReview = true;
    public static boolean serviceFeeEnabled = true;
    public static boolean manualPriceDiscount = true;
    public static boolean printWeighCode;
    public static String[] hiddenCategories;
    /**
     * Set by loadSettings to the mode whose index_ matches the saved index, or null when that
     * index is -1 or no row matches; loadLabelTemplates reads it, so it has to be set first.
     */
    public static PackageLabelMode packageLabelMode;
    public static boolean cloudPrintEnabled;
    public static boolean cloudPrintKitchen;
    public static boolean selfOrderEnabled;
    public static boolean config601;
    public static boolean pushToPaymentTerminal;
    public static boolean[] quantityEnterPermissions;
    public static String quantityEnterRegex;
    public static int checkMode;
    public static int checkSubMode;
    public static int checkCount;
    public static int checkInterval;
    public static boolean checkAutoSubmit;
    public static boolean checkShowStock;
    public static boolean checkByBatch;
    public static boolean lowStockWarning;
    /**
     * Starts at 100, the same number resetAllSettings stores, and is reloaded from the preferences
     * in loadSettings.
     */
    public static int lowStockThreshold = 100;
    public static boolean showHangOrders;
    public static boolean hangOrderAutoPrint;
    public static boolean hangOrderPrompt = true;
    public static String config159Value = "0";
    public static boolean config151 = true;
    public static String config123Value = "0";
    public static boolean config150;
    public static int config169Value;
    public static boolean scaleAccurateSearch;
    public static boolean config139;
    public static boolean config163 = true;
    public static boolean allowCancelOrder;
    public static boolean allowOpenDrawer;
    public static boolean allowReprint;
    public static boolean allowCredit;
    public static boolean allowRecharge;
    public static boolean allowHandover;
    public static boolean allowViewReport;
    public static boolean allowEditCustomer;
    public static boolean autoSyncEnabled;
    public static boolean config952;
    public static int autoSyncInterval;
    public static boolean syncPollEnabled;
    public static boolean showTips = true;
    public static boolean checkUpdate = true;
    public static boolean config1069;
    public static boolean config1952;
    /**
     * Normally the saved preference, but loadSettings replaces it with 8888 when AppStatic.sdkUser
     * is set and VipPeriodChecker.isExpired returns true.
     */
    public static int servicePort;
    public static boolean lanServerEnabled;
    public static boolean lanClientEnabled;
    public static boolean config1067;
    public static boolean config1065;
    public static boolean showHotProducts = true;
    public static boolean showProductPrice = true;
    public static boolean scanToOpenTable;
    public static boolean continuousScan;
    public static int productGridRows = 6;
    public static boolean config1027;
    /**
     * Default 500, restored by resetUserConfigDefaults and also used by applyUserConfig when a
     * type-602 value is not a parsable integer.
     */
    public static int config602Value = 500;
    public static boolean showMemberPrice;
    public static boolean receiptPaper58;
    public static boolean showMemberPoint;
    public static boolean faceRecognitionEnabled;
    public static String recognitionMode;
    public static boolean autoPrintPreTicket;
    public static boolean config567;
    public static boolean config208;
    public static boolean showSecondPrice;
    public static boolean config820;
    public static boolean config822;
    public static boolean config823;
    public static boolean autoAcceptOrder;
    public static int takeoutMode;
    public static boolean takeOutEnabled;
    public static boolean forceTakeOutPolling;
    public static Integer selectedStoreId;
    public static boolean config1215 = true;
    public static boolean showProductRemark;
    public static boolean learningPermission;
    public static boolean allowDiscount;
    public static boolean allowChangePrice = true;
    public static boolean allowReturn;
    public static boolean allowGift;
    public static boolean allowDeleteItem;
    public static int lockScreenIndex;
    public static boolean lockScreenEnabled;
    public static boolean config1175;
    public static String[] config1153Values;
    public static boolean config222 = true;
    public static boolean config1094;
    /**
     * Default 3; a type-1179 row with an unusable value also puts it back to 3, while a numeric
     * value replaces it.
     */
    public static int config1179Value = 3;
    public static boolean config1241;
    public static int dualScreenMode;
    public static boolean dualScreenTouch;
    public static boolean showOrderNo = true;
    public static int config1956Value = 1;
    public static boolean config200;
    public static boolean config1021 = true;
    public static boolean config1171;
    public static String customScreenText;
    public static int kitchenPrintCopies;
    public static boolean kitchenPrintMerge;
    public static int config1954Value;
    public static boolean config1182;
    public static String config802Value;
    /**
     * Parsed in loadSettings from a string preference with Integer.parseInt, so stored text that
     * is not a plain integer throws NumberFormatException out of loadSettings.
     */
    public static int printFontSize = 8;
    public static int printLineSpacing = 1;
    public static String config2801Value = "";
    public static boolean skipPeopleCheck;
    public static boolean sortDineInBySerial = true;
    public static WanYouConfig wanYouConfig;
    /**
     * A stored size of 0 is read as unset and becomes 8; any other stored number is used as it is.
     */
    public static int printTextSize = 8;
    /**
     * Taken from the printer_speeds string array at the saved index and parsed as an integer; 70
     * applies only before loadSettings runs.
     */
    public static int printerSpeed = 70;
    public static int labelPrinterSpeed = 70;
    public static int printDensity;
    public static boolean config1121;
    public static boolean config1120;
    public static boolean config195 = true;
    public static boolean config127;
    public static boolean config104 = true;
    public static boolean printerBeep;
    public static int unattendedMode;
    public static boolean printerCut;
    public static boolean printerFeed;
    public static boolean config1001;
    public static int appointmentWarnTime;
    public static boolean config1142;
    public static boolean config1043;
    public static boolean config1137 = true;
    public static int tableNumberMode = 1;
    public static boolean config1136;
    public static boolean tableScanOpen;
    public static boolean tableShowAmount = true;
    public static boolean tableShowTime;
    public static boolean tableShowPeople;
    /**
     * The three verify configs are parsed from JSON in type-1164, 1205 and 2601 rows;
     * resetUserConfigDefaults sets all three to null, so they stay null when the rows are absent
     * or their values unusable.
     */
    public static CustomerConsumePwdVerifyConfig pwdVerifyConfig;
    public static CustomerConsumeSmsVerifyConfig smsVerifyConfig;
    public static CustomerConsumeSmsVerifyConfig secondSmsVerifyConfig;
    public static boolean showCategoryBar = true;
    public static boolean config980;
    public static boolean showGoodsImages;
    public static boolean showGoodsStock;
    public static boolean config2003;
    public static int memberSearchMode;
    public static boolean memberAutoSearch = true;
    /**
     * The first row returned by CustomerDepositRuleDao, or null when there are none;
     * loadDepositRule refreshes it at the end of loadSettings.
     */
    public static SyncCustomerDepositRule depositRule;
    public static boolean showGoodsName = true;
    public static float imageScale = 0.7F;
    public static boolean singleStocktakeUploadUnit;
    public static boolean showGoodsBarcode;
    public static int goodsSortMode;
    public static boolean config2700;
    public static boolean kdsBakeEnabled;
    public static boolean config2063 = true;
    public static boolean showGoodsUnit;
    public static boolean showGoodsBrand;
    /**
     * In milliseconds, set by applyLockScreenTime from the saved index; 0 for index 0 or any index
     * outside 1 to 6.
     */
    public static int lockScreenTime;

    /**
     * Stops polling work first, then asks the current SystemService to stop itself. An exception
     * thrown by the second step is logged through AppLog and swallowed, so it never reaches the
     * caller; an exception from stopPollingServices is not caught here.
     */
    public static void stopAllServices() {
        stopPollingServices();

        try {
            // A null instance means there is nothing to stop, so stopSelf is skipped.
            if (SystemService.getInstance() != null) {
                SystemService.getInstance().stopSelf();
            }
        } catch (Exception e) {
            AppLog.printException(e);
        }
    }

    /**
     * Always stops TakeOutPollingService, then stops at most one web-order worker chosen by the
     * current preferences: the executor when its flag is on, otherwise the verification dispatcher
     * when that flag is on. With both flags on only WebOrderExecutor is stopped; with both off
     * neither is touched.
     */
    public static void stopPollingServices() {
        TakeOutPollingService.stopService(ManagerApp.getInstance());

        if (SettingPrefs.isWebOrderExecutorEnabled()) {
            WebOrderExecutor.getInstance().stop();
        } else if (SettingPrefs.isVerificationDispatchEnabled()) {
            WebOrderVerificationAutoDispatcher.getInstance().stop();
        }
    }

    /**
     * Puts the stored preferences back to factory values and clears login, clerk, face, cache,
     * session and notification state. Most lines write only to SettingPrefs: only the static
     * fields assigned here change at once, and every other field keeps its loaded value until
     * loadSettings reads the new preferences.
     */
    public static void resetAllSettings() {
        SettingPrefs.saveFirstUse(true);
        SettingPrefs.clearLoginInfo();
        SettingPrefs.saveCashierIndex(0);
        SettingPrefs.saveDiscountMode(0);
        SettingPrefs.saveAccount("");
        SettingPrefs.saveAccountPassword("");
        SettingPrefs.saveStoreName("");
        SettingPrefs.saveStoreAddress("");
        SettingPrefs.saveStorePhone("");
        SettingPrefs.saveStoreNotice("");
        SettingPrefs.saveTicketFooter("");
        SettingPrefs.saveAutoUpdate(true);
        SettingPrefs.clearPrinterSetting();
        SettingPrefs.saveNetPrinterEnabled(false);
        SettingPrefs.savePrinterType(0);
        SettingPrefs.saveNetPrinterIp("");
        SettingPrefs.saveKitchenPrinterIp("");
        // Default network ports for the receipt and kitchen printers; ensureDefaultCode writes the
        // same kitchen port whenever the stored one is blank.
        SettingPrefs.saveNetPrinterPort("9315");
        SettingPrefs.saveKitchenPrinterPort("9315");
        SettingPrefs.saveLabelPrinterIp("");
        SettingPrefs.saveLabelPrinterNetPort("9602");
        SettingPrefs.saveLabelPrinterEnabled(false);
        SettingPrefs.saveLedIp("");
        SettingPrefs.saveLedPort("8899");
        SettingPrefs.saveBtPrinterAddress("");
        SettingPrefs.saveBtEnable(false);
        SettingPrefs.saveBtPrinterName("");
        SettingPrefs.saveUsbPrinterEnabled(false);

        // These three fields are set directly alongside the preferences, so they take effect
        // without a reload.
        printEnabled = true;
        w58Kitchen = false;
        w58Table = false;
        SettingPrefs.clearClerkInfo();
        // Clerk state is kept both in SettingPrefs and in the raw PrefsUtil keys clerk_serial and
        // clerk_last, so both stores are reset here.
        PrefsUtil.putString("clerk_serial", "0");
        PrefsUtil.putString("clerk_last", "");
        SettingPrefs.saveLastClerk(null);

        SettingPrefs.saveAmountInputEnabled(false);
        SettingPrefs.saveQuickPayEnabled(false);
        SettingPrefs.saveConfirmPayEnabled(true);

        // Same label gap, width and height as the initial values of labelGap, labelWidth and
        // labelHeight.
        SettingPrefs.saveLabelGap(2);
        SettingPrefs.saveLabelWidth(40);
        SettingPrefs.saveLabelHeight(30);

        // 标签模板uid
        SettingPrefs.saveItemLabelTemplateUid(0L);
        // With every template uid at 0, the next loadLabelTemplates skips the uid lookup for each
        // type, picks its isDefault=1 template or else any template of that type, and saves the
        // chosen uid back.
        SettingPrefs.saveBoxLabelTemplateUid(0L);
        SettingPrefs.savePieceLabelTemplateUid(0L);
        SettingPrefs.saveTagLabelTemplateUid(0L);
        SettingPrefs.savePackageLabelTemplateUid(0L);

        SettingPrefs.saveRoundingType(2);
        SettingPrefs.saveShowProductImage(true);
        SettingPrefs.saveCustomerDisplayText("");

        SettingPrefs.savePrintKitchenTicket(true);
        SettingPrefs.savePrintTableTicket(true);
        SettingPrefs.saveAutoPrintTicket(true);
        SettingPrefs.saveAutoPrintLabel(false);
        SettingPrefs.saveTicketCopies(0);

        SettingPrefs.savePrintProductBarcode(true);
        SettingPrefs.saveBackKeyAction(0);
        SettingPrefs.saveOpenTableMode(0);
        SettingPrefs.saveCheckoutPrintMode(0);
        SettingPrefs.saveFontSize(28);
        SettingPrefs.clearScaleSetting();

        SettingPrefs.saveLabelPrintBarcode(true);
        SettingPrefs.saveLabelPrintProductName(false);
        SettingPrefs.saveLabelPrintPrice(false);
        SettingPrefs.saveLabelPrintDate(false);
        SettingPrefs.saveLedEnabled(false);

        // The stored values come from the static serial-port fields, so a change to those fields
        // at run time changes what a reset writes here.
        SettingPrefs.savePrinterSerialPort(printerSerialPort);
        SettingPrefs.saveLabelPrinterSerialPort(labelPrinterSerialPort);
        SettingPrefs.saveLedDisplaySerialPort(ledDisplaySerialPort);
        SettingPrefs.saveSerialPrinterEnabled(false);

        SettingPrefs.clearCustomerDisplay();
        SettingPrefs.saveScalePort("");
        SettingPrefs.saveScanMode(1);
        SettingPrefs.saveProductListColumns(1);
        SettingPrefs.saveHideCost(false);
        SettingPrefs.saveShowProductCode(false);
        SettingPrefs.saveShowProductSpec(false);
        SettingPrefs.saveLowStockThreshold(100);
        SettingPrefs.saveLowStockWarning(false);
        SettingPrefs.saveHangOrderAutoPrint(false);
        SettingPrefs.clearAreaDomainConfigs();
        SettingPrefs.saveLabelPrinterDevice("");

        SettingPrefs.savePayImageEnabled(false);
        SettingPrefs.saveShowTableArea(false);
        SettingPrefs.saveShowTableAmount(false);
        SettingPrefs.saveCloudPrintEnabled(false);
        SettingPrefs.saveCloudPrintKitchen(false);
        SettingPrefs.saveRemindProductReview(true);
        SettingPrefs.saveServiceFeeEnabled(true);
        SettingPrefs.saveManualPriceDiscount(true);
        SettingPrefs.saveShowHotProducts(true);
        SettingPrefs.saveShowProductPrice(true);
        SettingPrefs.saveHangOrderPrompt(true);
        SettingPrefs.saveSelfOrderEnabled(false);

        AppSettings.config113Group = false;
        AppSettings.config117 = false;
        AppSettings.config126 = false;

        SettingPrefs.saveKitchenPrintMerge(false);
        SettingPrefs.saveKitchenPrintMode(0);
        SettingPrefs.saveTableAutoClear(false);
        SettingPrefs.saveTakeoutMode(0);
        SettingPrefs.saveTakeoutAutoAccept(false);
        AppSettings.config506 = false;
        SettingPrefs.saveTakeoutShopId("");

        SettingPrefs.saveVoiceMode(1);
        SettingPrefs.saveVoiceEnabled(true);
        SettingPrefs.saveVoiceBroadcastEnabled(true);
        SettingPrefs.saveFaceRecognitionEnabled(false);
        SettingPrefs.saveAutoSyncEnabled(false);
        SettingPrefs.saveAutoSyncInterval(0);
        SettingPrefs.saveServicePort(0);
        // -1 is the no-unit value: loadPriceUnit then sets priceUnit to null instead of indexing
        // the unit array.
        SettingPrefs.savePriceUnitIndex(-1);

        SettingPrefs.saveLanServerEnabled(false);
        SettingPrefs.saveLanClientEnabled(true);
        SettingPrefs.saveShowMemberPrice(false);
        SettingPrefs.saveLastSyncInfo(null);
        // -1 makes loadSettings leave packageLabelMode null, so loadLabelTemplates goes on to pick
        // tag and package templates.
        SettingPrefs.savePackageLabelModeIndex(-1);
        SettingPrefs.saveScanToOpenTable(false);
        SettingPrefs.saveTableShowAmount(true);
        SettingPrefs.saveTableShowTime(false);
        SettingPrefs.saveTableShowPeople(false);
        SettingPrefs.saveTableScanOpen(false);
        SettingPrefs.saveDualScreenTouch(false);
        SettingPrefs.saveLockScreenEnabled(false);

        SettingPrefs.saveDualScreenMode(0);
        SettingPrefs.saveShowOrderNo(true);

        // The face record list is replaced with a new empty list rather than cleared, so any code
        // still holding the old list keeps its contents.
        FaceManager.current = null;
        FaceManager.records = new ArrayList<>();

        // Account, token and login preferences are cleared only when initDefaults is true.
        if (initDefaults) {
            SettingPrefs.saveWorkMode(2);
            SettingPrefs.saveAccountToken(null);
            SettingPrefs.saveAccountId(null);
            SettingPrefs.saveAccountUser(null);
            SettingPrefs.saveAccountDomain(null);
            SettingPrefs.saveRememberPassword(true);
            SettingPrefs.saveAutoLoginEnabled(true);
            SettingPrefs.saveSyncOnLogin(true);
            SettingPrefs.saveLastStoreIndex(-1);
            SettingPrefs.saveLastStoreName(null);
            SettingPrefs.saveOfflineMode(false);
        }

        SettingPrefs.saveTrainingMode(false);
        // Only these four label templates are cleared in memory; itemLabelTemplate stays until
        // loadLabelTemplates runs again.
        AppSettings.boxLabelTemplate = null;
        AppSettings.pieceLabelTemplate = null;
        AppSettings.tagLabelTemplate = null;
        AppSettings.packageLabelTemplate = null;
        AppSettings.config137 = false;

        SettingPrefs.saveExpireTime("3099-01-01 00:00:00");

        SettingPrefs.saveSecondScreenEnabled(false);
        SettingPrefs.saveSecondScreenVideo(false);
        SettingPrefs.saveShowGoodsImages(false);
        SettingPrefs.saveSecondScreenImages("");
        SettingPrefs.saveSecondScreenVideos("");
        SettingPrefs.saveSecondScreenText("");

        SettingPrefs.saveShowGoodsStock(false);
        SettingPrefs.saveMemberSearchMode(0);
        SettingPrefs.saveSecurityCode("382460");

        SettingPrefs.saveTakeoutPrintMode(0);
        AppSettings.takeoutMode = 0;
        SettingPrefs.saveTakeoutPrintCopies(0);
        SettingPrefs.saveShowGoodsName(false);
        SettingPrefs.saveCustomScreenText("");

        CacheManager.reset();

        SessionManager.reset();

        SettingPrefs.saveShowCategoryBar(true);
        SettingPrefs.saveMemberAutoSearch(true);

        AppSettings.config1065 = false;
        AppSettings.config1027 = false;

        SettingPrefs.saveShowGoodsBarcode(false);
        AppSettings.config1067 = false;
        SettingPrefs.savePrintDensity(0);

        AppSettings.printDensity = 0;
        // NotifyDomains.items is emptied in place rather than replaced, and the stamp cache is
        // reset right after.
        NotifyDomains.items.clear();
        NotifyStampCache.reset();

        AppSettings.config1069 = false;
        AppSettings.config1952 = false;

        SettingPrefs.saveLastLoginUser(null);
        SettingPrefs.saveShowGoodsUnit(false);
        SettingPrefs.clearFaceData();

        // The recognition mode is saved as resource text, not a resource id: "aiTflite" as company
        // selects recognition_mode_local_android and any other company recognition_mode_close, in
        // the app's language at the moment of the reset.
        SettingPrefs.saveRecognitionMode(ManagerApp.getInstance().getString("aiTflite".equals(company)
                ? R.string.recognition_mode_local_android : R.string.recognition_mode_close));
        SettingPrefs.saveConnectScannerOpenTable(false);

        // scanToOpenTable and continuousScan are set on the fields as well as in the preferences,
        // so both are off immediately, before any reload.
        AppSettings.scanToOpenTable = false;
        SettingPrefs.saveContinuousScan(false);

        AppSettings.continuousScan = false;
        SettingPrefs.saveShowProductRemark(false);

        SettingPrefs.saveKitchenFontSize(4);
        SettingPrefs.saveLabelFontSize(4);
        SettingPrefs.saveSkipPeopleCheck(false);
        SettingPrefs.saveGoodsSortMode(0);
        SettingPrefs.saveSortDineInBySerial(true);
        SettingPrefs.savePrinterBeep(false);
        SettingPrefs.savePrinterCut(false);

        AppSettings.showCategoryBar = true;
        SettingPrefs.saveShowCategory(true);
        SettingPrefs.saveMemberDisplayMode(0);
        SettingPrefs.saveVoiceDeleteProduct(false);
        SettingPrefs.saveImageScaleEnabled(false);

        AppSettings.memberSearchMode = 0;
        SettingPrefs.saveTableNumberMode(0);
        SettingPrefs.saveMemberCardReader(true);
        SettingPrefs.saveTableLayoutEnabled(true);
        SettingPrefs.saveKdsEnabled(false);

        // kds
        SettingPrefs.saveKdsBakeResult(null);

        // The KDS bake flag is turned off in memory and in the preferences after its saved result
        // is removed.
        AppSettings.kdsBakeEnabled = false;
        SettingPrefs.saveKdsBakeEnabled(false);
    }

    /**
     * Clears the stored sync time and sync data, then stores a fixed sync-time string and a null
     * SDK configuration. Because the time is written after clearSyncTime, the stored time
     * afterwards is that fixed string, not empty.
     */
    public static void resetSyncSettings() {
        SettingPrefs.clearSyncTime();
        SettingPrefs.clearSyncData();
        SettingPrefs.saveSyncTime("3099-01-01 00:00:00");
        SettingPrefs.saveSdkConfiguration(null);
    }

    /**
     * Restores the configNNN fields it covers to their built-in defaults, rebuilds the deliverer
     * list with only the id-0 entry, then replays every stored SyncUserConfig row through
     * applyUserConfig. A type with no row keeps the default set here. Some fields that
     * applyUserConfig writes, such as config101, config130, config565Value, config1250 and
     * wanYouConfig, are not restored here and keep the value from the previous replay.
     */
    public static void resetUserConfigDefaults() {
        config102 = true;
        config120 = true;
        config148 = true;
        config128 = true;
        config159Value = "0";
        config151 = true;
        config123Value = "0";
        config150 = false;

        config169Value = 0;
        config139 = false;
        config163 = true;

        AppSettings.config113Group = false;

        AppSettings.config106 = false;

        AppSettings.config185 = false;
        AppSettings.config181 = true;
        AppSettings.config122 = false;
        AppSettings.config137 = false;
        AppSettings.config147 = false;
        AppSettings.config601 = false;
        AppSettings.config602Value = 500;

        AppSettings.config174 = false;
        AppSettings.config208 = false;

        AppSettings.config161 = false;
        AppSettings.config952 = false;

        AppSettings.config1044 = false;
        AppSettings.config1067 = false;

        AppSettings.config951 = false;
        AppSettings.config1065 = false;
        AppSettings.config1027 = false;

        AppSettings.config1004Value = null;
        AppSettings.config1004Suffix = null;

        AppSettings.config1120 = false;
        AppSettings.config195 = true;
        AppSettings.unattendedMode = 0;
        AppSettings.config160 = false;
        AppSettings.config131 = false;
        AppSettings.config140 = false;
        AppSettings.productOrder = 0;

        AppSettings.config127 = false;
        AppSettings.config104 = true;
        AppSettings.config1001 = false;
        AppSettings.appointmentWarnTime = 0;

        AppSettings.config1043 = false;
        AppSettings.config1137 = true;

        AppSettings.config1957 = false;
        AppSettings.config1175 = false;
        AppSettings.config1153Values = null;

        AppSettings.config192Value = null;
        AppSettings.config1094 = false;
        AppSettings.config222 = true;

        AppSettings.config1136 = false;

        AppSettings.config1179Value = 3;
        AppSettings.config1241 = false;

        AppSettings.config1956Value = 1;
        AppSettings.config200 = false;
        AppSettings.config1021 = true;
        AppSettings.config1171 = false;

        AppSettings.config1954Value = 0;
        AppSettings.config1182 = false;
        AppSettings.config802Value = null;
        AppSettings.skipPeopleCheck = false;

        AppSettings.config980 = false;

        AppSettings.pwdVerifyConfig = null;
        AppSettings.smsVerifyConfig = null;

        AppSettings.config1215 = true;

        AppSettings.secondSmsVerifyConfig = null;

        AppSettings.config2700 = false;

        // The deliverer list is cleared and given the id-0 entry before the replay, so type-146
        // rows append to a fresh list; without the clear, each call would add the same deliverers
        // again.
        AppStatic.deliverBeans.clear();
        AppStatic.deliverBeans.add(new DeliverBean(WebOrderHelper.getDeliverName(0), 0));

        AppSettings.singleStocktakeUploadUnit = false;

        AppSettings.learningPermission = false;
        AppSettings.config2063 = true;
        // A null selection returns every row; rows are replayed in the DAO's order, which does not
        // matter for the group types because they only ever set true.
        List<SyncUserConfig> userConfigs = UserConfigDao.getInstance().queryList(null, null);
        if (ListUtils.isNotEmpty(userConfigs)) {
            for (SyncUserConfig sc : userConfigs) {
                applyUserConfig(sc);
            }
            // The warn time is logged only when at least one row was replayed.
            AppLog.error("dev", "appointmentWarnTime >>> " + appointmentWarnTime);
        }
    }

    /**
     * Maps one stored row onto static fields by its config type number. A null value returns at
     * once and changes nothing. Most boolean types are true only for the exact string "1"; types
     * 128, 151, 1044 and 1067 use negVal instead, so they are true only for "0". Unknown type
     * numbers fall to default and change nothing.
     */
    public static void applyUserConfig(SyncUserConfig userConfig) {
        String configVal = userConfig.getConfigValue();
        if (configVal == null) {
            return;
        }

        // For "1": boolVal true, negVal false; for "0": false and true; for "2", "" or " 1": both
        // false.
        boolean boolVal = configVal.equals("1");
        boolean negVal = configVal.equals("0");
        switch (userConfig.getConfigTypeNumber()) {
            case 101:
                config101 = boolVal;
                break;
            case 102:
                config102 = boolVal;
                break;
            case 104:
                config104 = boolVal;
                break;
            case 106:
                config106 = boolVal;
                break;
            // Any one of these types with "1" turns the shared group flag on; a "0" for one of
            // them leaves the flag as it is, so one true member is enough.
            case 113:
            case 114:
            case 115:
            case 171:
            case 501:
                if (boolVal) {
                    AppSettings.config113Group = true;
                }
                break;
            case 117:
                config117 = boolVal;
                break;
            case 120:
                config120 = boolVal;
                break;
            case 122:
                config122 = boolVal;
                break;
            case 123:
                config123Value = configVal;
                break;
            case 126:
                config126 = boolVal;
                break;
            case 127:
                config127 = boolVal;
                break;
            case 128:
                config128 = negVal;
                break;
            case 130:
                config130 = boolVal;
                break;
            case 131:
                config131 = boolVal;
                break;
            case 132:
                config132 = boolVal;
                break;
            case 133:
                config133 = boolVal;
                break;
            case 137:
                config137 = boolVal;
                break;
            case 139:
                config139 = boolVal;
                break;
            case 140:
                config140 = boolVal;
                break;
            // Holds comma-separated deliverer ids: "2,0,5" adds DeliverBeans for 2 and 5, and 0 is
            // skipped because resetUserConfigDefaults already added it. A piece such as " 5" or
            // "a" throws NumberFormatException out of this method, which also stops the replay
            // loop in resetUserConfigDefaults.
            case 146:
                if (TextUtil.isUsable(configVal)) {
                    String[] values = configVal.split(",");
                    for (String str : values) {
                        int delier = Integer.parseInt(str);
                        if (delier != 0) {
                            AppStatic.deliverBeans.add(new DeliverBean(WebOrderHelper.getDeliverName(delier), delier));
                        }
                    }
                }
                break;
            case 147:
                config147 = boolVal;
                break;
            case 148:
                config148 = boolVal;
                break;
            case 150:
                config150 = boolVal;
                break;
            case 151:
                config151 = negVal;
                break;
            case 156:
                config156 = boolVal;
                break;
            case 159:
                config159Value = configVal;
                break;
            case 160:
                config160 = boolVal;
                break;
            case 161:
                config161 = boolVal;
                break;
            case 163:
                config163 = boolVal;
                break;
            case 169:
                // compareTo("0") is a string comparison: "5", "10" and "00" pass and are parsed,
                // "0" and "-3" fail and keep the current value, and non-numeric text such as "x"
                // passes and then throws NumberFormatException.
                if (TextUtil.isUsable(configVal) && configVal.compareTo("0") > 0)
                    config169Value = Integer.parseInt(configVal);
                break;
            case 174:
                // Only the last character decides: "1", "01" and "11" give true, while "10" and
                // "0" give false.
                AppSettings.config174 = configVal.endsWith("1");
                break;
            case 175:
                if (TextUtil.isUsable(configVal)) {
                    // Replaces AppStatic.config175Values with the comma-split pieces; nothing in
                    // this class clears it when the row is missing.
                    AppStatic.config175Values = configVal.split(",");
                }
                break;
            case 181:
                config181 = boolVal;
                break;
            case 185:
                config185 = boolVal;
                break;
            case 192:
                AppSettings.config192Value = configVal;
                break;
            case 195:
                AppSettings.config195 = configVal.equals("1");
                break;
            case 200:
                config200 = boolVal;
                break;
            case 208:
                // Sets both flags only on "1"; any other value leaves them as they were, so only
                // resetUserConfigDefaults turns them off.
                if (boolVal) {
                    config113Group = true;
                    config208 = true;
                }
                break;
            case 222:
                config222 = boolVal;
                break;
            case 502:
                if (TextUtil.isUsable(configVal)) {
                    config502Value = Integer.parseInt(configVal);
                }
                break;
            case 951:
                config951 = boolVal;
                break;
            case 506:
                config506 = boolVal;
                break;
            case 565:
                config565Value = DecimalUtils.toBigDecimal(configVal);
                break;
            case 567:
                config567 = boolVal;
                break;
            case 601:
                config601 = boolVal;
                break;
            case 602:
                // The only parse in this switch whose failure is caught: bad text prints the stack
                // trace and falls back to 500.
                try {
                    config602Value = Integer.parseInt(userConfig.getConfigValue());
                } catch (NumberFormatException e) {
                    config602Value = 500;
                    e.printStackTrace();
                }
                break;
            case 802:
                config802Value = configVal;
                break;
            case 820:
                config820 = boolVal;
                break;
            case 822:
                config822 = boolVal;
                break;
            case 823:
                config823 = boolVal;
                break;
            case 952:
                config952 = boolVal;
                break;
            case 980:
                // An unusable value leaves config980 at its reset value false; a usable one
                // follows boolVal.
                if (TextUtil.isUsable(configVal)) {
                    config980 = boolVal;
                }
                break;
            case 1001:
                config1001 = boolVal;
                break;
            case 1004:
                config1004Value = configVal;
                // matches() needs the whole value to be "1-" and two digits: "1-05" keeps the
                // suffix "05" through substring(2), while "1-5", "1-123" or "01-05" set the suffix
                // to null.
                if (configVal != null && configVal.matches("1-\\d\\d$")) {
                    config1004Suffix = config1004Value.substring(2);
                } else {
                    config1004Suffix = null;
                }
                break;
            case 1021:
                config1021 = boolVal;
                break;
            case 1027:
                config1027 = boolVal;
                break;
            case 1043:
                config1043 = boolVal;
                break;
            case 1044:
                config1044 = negVal;
                break;
            case 1065:
                config1065 = boolVal;
                break;
            case 1067:
                config1067 = negVal;
                break;
            case 1069:
                config1069 = boolVal;
                break;
            case 1083:
                if (TextUtil.isUsable(configVal)) {
                    // Parsed directly, so non-numeric text throws; an unusable value keeps the
                    // reset value 0.
                    appointmentWarnTime = Integer.parseInt(configVal);
                }
                break;
            case 1087:
                if (TextUtil.isUsable(configVal))
                    productOrder = Integer.parseInt(configVal);
                break;
            case 1094:
                config1094 = boolVal;
                break;
            case 1098:
                // The raw value is logged even when it is unusable, in which case unattendedMode
                // stays at its reset value 0.
                if (TextUtil.isUsable(configVal)) {
                    unattendedMode = Integer.parseInt(configVal);
                }
                LogFileWriter.getInstance().enqueueLog("无人值守模式：" + configVal);
                break;
            case 1120:
                config1120 = boolVal;
                break;
            case 1121:
                config1121 = boolVal;
                break;
            case 1136:
                config1136 = boolVal;
                break;
            case 1137:
                config1137 = boolVal;
                break;
            case 1142:
                config1142 = boolVal;
                break;
            case 1153:
                if (TextUtil.isUsable(configVal)) {
                    // Expects a JSON array of strings such as ["a","b"]; malformed JSON makes Gson
                    // throw JsonSyntaxException, which leaves this method and the replay loop.
                    config1153Values = GsonUtil.getGson().fromJson(configVal, String[].class);
                }
                break;
            case 1164:
                if (TextUtil.isUsable(configVal)) {
                    pwdVerifyConfig = GsonUtil.getGson().fromJson(configVal, CustomerConsumePwdVerifyConfig.class);
                }
                break;
            case 1171:
                config1171 = boolVal;
                break;
            case 1175:
                config1175 = boolVal;
                break;
            case 1179:
                if (TextUtil.isUsable(configVal)) {
                    config1179Value = Integer.parseInt(configVal);
                } else {
                    config1179Value = 3;
                }
                break;
            case 1182:
                config1182 = boolVal;
                break;
            case 1205:
                if (TextUtil.isUsable(configVal)) {
                    smsVerifyConfig = GsonUtil.getGson().fromJson(configVal, CustomerConsumeSmsVerifyConfig.class);
                }
                break;
            case 1215:
                config1215 = boolVal;
                break;
            case 1216:
                singleStocktakeUploadUnit = boolVal;
                AppLog.print("单人盘点上传盘点时单位：" + singleStocktakeUploadUnit);
                break;
            case 1241:
                config1241 = boolVal;
                break;
            case 1250:
                config1250 = boolVal;
                break;
            case 1952:
                config1952 = boolVal;
                break;
            case 1954:
                // For both 1954 and 1956 an unusable value breaks out early and keeps the reset
                // value (0 and 1), while a usable value must parse as an integer or
                // NumberFormatException is thrown.
                if (!TextUtil.isUsable(configVal))
                    break;
                config1954Value = Integer.parseInt(configVal);
                break;
            case 1956:
                if (!TextUtil.isUsable(configVal))
                    break;
                config1956Value = Integer.parseInt(configVal);
                break;
            case 1957:
                config1957 = boolVal;
                break;
            case 2003:
                config2003 = boolVal;
                break;
            case 2063:
                config2063 = boolVal;
                break;
            case 2601:
                if (TextUtil.isUsable(configVal)) {
                    AppSettings.secondSmsVerifyConfig = GsonUtil.getGson().fromJson(configVal, CustomerConsumeSmsVerifyConfig.class);
                }
                break;
            case 2700:
                config2700 = boolVal;
                break;
            case 2801:
                // Held in memory and also persisted; loadSettings later reads that preference both
                // to seed a missing 2801 row and to reload config2801Value.
                AppSettings.config2801Value = configVal;
                SettingPrefs.saveConfig2801Value(configVal);
                break;
            case 4001:
                // Parsed without a usability check: Gson returns null for empty text, so an empty
                // value clears wanYouConfig, and resetUserConfigDefaults never resets it.
                AppSettings.wanYouConfig = GsonUtil.getGson().fromJson(configVal, WanYouConfig.class);
                break;
            case 20002:
                learningPermission = boolVal;
                AppLog.print("学习权限：" + learningPermission);
                break;
            default:
                break;
        }
    }

    /**
     * Makes sure the kitchen printer port preference is not blank when loadSettings starts, using
     * the same default port that resetAllSettings writes.
     */
    private static void ensureDefaultCode() {
        if (TextUtil.isBlank(SettingPrefs.getKitchenPrinterPort())) {
            SettingPrefs.saveKitchenPrinterPort("9315");
        }
    }

    /**
     * Rebuilds the static settings from SettingPrefs, local tables and resources, then replays the
     * stored user-config rows. Order matters: the 2801 row is seeded before
     * resetUserConfigDefaults runs; config1065 from that replay then overrides productEditMode;
     * productEditMode and scanToOpenTable are final before continuousScan is computed;
     * packageLabelMode is read before loadLabelTemplates; and preferences read after the replay,
     * such as skipPeopleCheck, override the defaults the replay set.
     */
    public static void loadSettings() {
        ensureDefaultCode();

        Context context = ManagerApp.getInstance();

        AppSettings.languageTag = DeviceUtil.getLanguage();

        // Index 0 takes the symbol from DeviceUtil; any other index is looked up in the
        // currency_symbol array, and an index past its end throws ArrayIndexOutOfBoundsException.
        int symbol = SettingPrefs.getCurrencySymbolIndex();
        if (symbol == 0) {
            AppConstants.currencySymbol = DeviceUtil.getCurrencySymbol(context);
        } else {
            AppConstants.currencySymbol = context.getResources().getStringArray(R.array.currency_symbol)[symbol];
        }

        // For example a saved index of 2 gives printerMode 3 and 4 gives 2; an index of 6 or more
        // keeps whatever printerMode held before.
        int fun = SettingPrefs.getPrinterModeIndex();
        if (fun == 0) {
            printerMode = 0;
        } else if (fun == 1) {
            printerMode = 1;
        } else if (fun == 2) {
            printerMode = 3;
        } else if (fun == 3) {
            printerMode = 4;
        } else if (fun == 4) {
            printerMode = 2;
        } else if (fun == 5) {
            printerMode = 6;
        }
        useSdkPrinter = SettingPrefs.isUseSdkPrinter();

        loadTicketTemplates();
        loadPrintTemplates();

        printEnabled = SettingPrefs.isPrintEnabled();
        paperWidth = SettingPrefs.getPaperWidth();

        // Mode 0 follows the receipt paper width: with paperWidth "58mm" the kitchen flag is true,
        // with "80mm" false; any other mode uses the separate kitchen preference. The table flag
        // below follows the same rule.
        if (SettingPrefs.getKitchenPaperWidthMode() == 0) {
            w58Kitchen = paperWidth.equals("58mm");
        } else {
            w58Kitchen = SettingPrefs.isW58Kitchen();
        }
        AppLog.print("XXXX isW58Kichen = " + w58Kitchen);

        if (SettingPrefs.getTablePaperWidthMode() == 0) {
            w58Table = paperWidth.equals("58mm");
        } else {
            w58Table = SettingPrefs.isW58Table();
        }
        receiptPaper58 = SettingPrefs.isReceiptPaper58();

        AppLog.print("XXXX isW58Table = " + w58Table);

        printKitchenTicket = SettingPrefs.isPrintKitchenTicket();
        printTableTicket = SettingPrefs.isPrintTableTicket();

        ticketCopies = SettingPrefs.getTicketCopiesIndex() + 1;
        autoPrintLabel = SettingPrefs.isAutoPrintLabel();
        labelCopies = SettingPrefs.getLabelCopiesIndex() + 1;
        printProductBarcode = SettingPrefs.isPrintProductBarcode();
        printPackageFee = SettingPrefs.isPrintPackageFee();

        labelWidth = SettingPrefs.getLabelWidth();
        labelHeight = SettingPrefs.getLabelHeight();
        labelGap = SettingPrefs.getLabelGap();

        labelPrintStoreName = SettingPrefs.isLabelPrintStoreName();
        labelPrintUnit = SettingPrefs.isLabelPrintUnit();
        labelPrintProductName = SettingPrefs.isLabelPrintProductName();
        labelPrintPrice = SettingPrefs.isLabelPrintPrice();
        labelPrintBarcode = SettingPrefs.isLabelPrintBarcode();
        labelPrintDate = SettingPrefs.isLabelPrintDate();

        roundingType = SettingPrefs.getRoundingType();
        roundingOnPay = SettingPrefs.isRoundingOnPay();
        amountScale = SettingPrefs.getAmountScale();
        quantityScale = SettingPrefs.getQuantityScale();

        AppLog.print("ManagerComm.fun = " + printerMode);

        showCustomerDisplay = SettingPrefs.isShowCustomerDisplay();

        // 在后台线程读取
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread after loadSettings has moved on, so this assignment
                // has no ordering against the reads that follow it.
                AppSettings.ticketPrintIndex = SettingPrefs.getTicketPrintIndex();
            }
        });

        autoPrintTicket = SettingPrefs.isAutoPrintTicket();

        scaleType = SettingPrefs.getScaleType();
        printerPort = SettingPrefs.getPrinterPort();
        labelPrinterPort = SettingPrefs.getLabelPrinterPort();
        scalePort = SettingPrefs.getScalePort();
        // Both baud rates are looked up in AppConstants.baudRates by saved index, so an index
        // outside the array throws ArrayIndexOutOfBoundsException.
        scaleBaudRate = AppConstants.baudRates[SettingPrefs.getScaleBaudRateIndex()];
        ledBaudRate = AppConstants.baudRates[SettingPrefs.getLedBaudRateIndex()];
        AppLog.print("XXXXXX scalePort = " + scalePort);

        infraredEnabled = SettingPrefs.isInfraredEnabled();
        cashDrawerEnabled = SettingPrefs.isCashDrawerEnabled();
        barcodeScaleEnabled = SettingPrefs.isBarcodeScaleEnabled();
        kdsEnabled = SettingPrefs.isKdsEnabled();
        cashierPanelLeft = SettingPrefs.isCashierPanelLeft();
        voiceEnabled = SettingPrefs.isVoiceEnabled();
        voiceSpeed = SettingPrefs.getVoiceSpeed();
        cashBoxAutoOpen = SettingPrefs.isCashBoxAutoOpen();
        voiceBroadcastEnabled = SettingPrefs.isVoiceBroadcastEnabled();
        voiceMode = SettingPrefs.getVoiceMode();
        autoPrintReceipt = SettingPrefs.isAutoPrintReceipt();
        showStock = SettingPrefs.isShowStock();
        labelPrintDirection = SettingPrefs.getLabelPrintDirection();
        backKeyAction = SettingPrefs.getBackKeyAction();
        openTableMode = SettingPrefs.getOpenTableMode();
        checkoutPrintMode = SettingPrefs.getCheckoutPrintMode();
        tableCount = SettingPrefs.getTableCountIndex() + 2;
        multiPrinter = SettingPrefs.isMultiPrinter();
        useKeyboard = SettingPrefs.isUseKeyboard();

        loadFlags();

        scaleAutoZero = SettingPrefs.isScaleAutoZero();
        productEditMode = SettingPrefs.getProductEditMode();
        productListColumns = SettingPrefs.getProductListColumns();
        tablePaperWidthMode = SettingPrefs.getTablePaperWidthMode();
        weighAutoAdd = SettingPrefs.isWeighAutoAdd();

        // 缺少配置2801时写入本地值
        if (ListUtils.isEmpty(UserConfigDao.getInstance().queryList("configTypeNumber=?",
                new String[]{"2801"}))) {
            // The new row carries the locally saved 2801 value and insertIfAbsent adds it, so the
            // replay in resetUserConfigDefaults below sets config2801Value from it.
            SyncUserConfig syncUserConfig5 = new SyncUserConfig();
            syncUserConfig5.setConfigTypeNumber(2801);
            // Needs AppStatic.sdkUser to be set whenever no 2801 row exists yet.
            syncUserConfig5.setUserId(AppStatic.sdkUser.getUserId());
            syncUserConfig5.setConfigValue(SettingPrefs.getConfig2801Value());
            UserConfigDao.getInstance().insertIfAbsent(syncUserConfig5);
        }

        // Runs after the 2801 seed and before the preference reads below; config1065 from this
        // replay is checked further down, and fields such as config2801Value and skipPeopleCheck
        // are then reassigned from preferences.
        resetUserConfigDefaults();

        quantityEnterPermissions = SettingPrefs.getQuantityEnterPermissions();
        quantityEnterRegex = SettingPrefs.getQuantityEnterRegex();
        checkMode = SettingPrefs.getCheckMode();
        checkSubMode = SettingPrefs.getCheckSubMode();

        AppLog.print("checkMode = " + checkMode);
        checkAutoSubmit = SettingPrefs.isCheckAutoSubmit();
        checkShowStock = SettingPrefs.isCheckShowStock();
        lowStockWarning = SettingPrefs.isLowStockWarning();
        lowStockThreshold = SettingPrefs.getLowStockThreshold();
        showHangOrders = SettingPrefs.isShowHangOrders();
        hangOrderAutoPrint = SettingPrefs.isHangOrderAutoPrint();
        hangOrderPrompt = SettingPrefs.isHangOrderPrompt();
        scaleAccurateSearch = SettingPrefs.isScaleAccurateSearch();
        domain = SettingPrefs.getDomain();
        queueQrcodeUrl = ManagerApp.getInstance().getString(R.string.wx_queue_qrcode_url, domain);
        AppLog.error("dev", "isScaleAccurateSearch === " + scaleAccurateSearch);
        tableAutoClear = SettingPrefs.isTableAutoClear();

        secondScreenEnabled = SettingPrefs.isSecondScreenEnabled();
        secondScreenVideo = SettingPrefs.isSecondScreenVideo();
        secondScreenInterval = SettingPrefs.getSecondScreenInterval();
        secondScreenMode = SettingPrefs.getSecondScreenMode();

        loadPriceUnit();

        deleteProductVoice = SettingPrefs.isDeleteProductVoice();

        remindProductReview = SettingPrefs.isRemindProductReview();
        serviceFeeEnabled = SettingPrefs.isServiceFeeEnabled();
        manualPriceDiscount = SettingPrefs.isManualPriceDiscount();
        printWeighCode = SettingPrefs.isPrintWeighCode();
        hiddenCategories = SettingPrefs.getHiddenCategories();

        // Cleared first so an index that no longer matches a row leaves the mode null instead of
        // the old one; with several matches the first returned row is used.
        packageLabelMode = null;
        int idx = SettingPrefs.getPackageLabelModeIndex();
        if (idx > -1) {
            ArrayList<PackageLabelMode> labelModes = PackageLabelModeTable.getInstance().queryModes("index_=?", new String[]{String.valueOf(idx)});
            if (ListUtils.isNotEmpty(labelModes)) {
                packageLabelMode = labelModes.get(0);
            }
        }

        loadDispatchAreas();

        scanType = SettingPrefs.getScanType();
        AppLog.print("scanType = " + scanType);

        pushToPaymentTerminal = SettingPrefs.isPushToPaymentTerminal();

        // A blank payment terminal id is replaced with the stored default "1001", so later reads
        // of that preference get a value.
        if (TextUtil.isBlank(SettingPrefs.getPaymentTerminalId())) {
            SettingPrefs.savePaymentTerminalId("1001");
        }

        // Runs after packageLabelMode is known, because that choice decides whether tag and
        // package templates are loaded.
        loadLabelTemplates();

        showTableArea = SettingPrefs.isShowTableArea();
        showTableAmount = SettingPrefs.isShowTableAmount();
        selfOrderEnabled = SettingPrefs.isSelfOrderEnabled();
        showMemberPrice = SettingPrefs.isShowMemberPrice();
        autoPrintPreTicket = SettingPrefs.isAutoPrintPreTicket();

        applyNetworkMode();

        faceRecognitionEnabled = SettingPrefs.isFaceRecognitionEnabled();
        recognitionMode = SettingPrefs.getRecognitionMode();
        takeoutMode = SettingPrefs.getTakeoutMode();
        takeOutEnabled = SettingPrefs.isTakeOutEnabled();
        forceTakeOutPolling = SettingPrefs.isForceTakeOutPolling();

        loadPermissionFlags();

        autoSyncEnabled = SettingPrefs.isAutoSyncEnabled();
        autoSyncInterval = SettingPrefs.getAutoSyncInterval();
        syncPollEnabled = SettingPrefs.isSyncPollEnabled();
        servicePort = SettingPrefs.getServicePort();
        // VipPeriodChecker is consulted only when AppStatic.sdkUser is set; an expired period
        // forces the port to 8888 regardless of the saved one.
        if (AppStatic.sdkUser != null && VipPeriodChecker.isExpired()) {
            servicePort = 8888;
        }
        lanServerEnabled = SettingPrefs.isLanServerEnabled();
        // Applies after the replay: with config1065 on, the saved product edit mode is overridden
        // with 1, which in turn keeps continuousScan false below.
        if (config1065) {
            productEditMode = 1;
        }
        lanClientEnabled = SettingPrefs.isLanClientEnabled();
        showHotProducts = SettingPrefs.isShowHotProducts();
        productGridRows = SettingPrefs.getProductGridRows();
        int pwidth = SettingPrefs.getPrintTextSize();
        if (pwidth == 0) {
            printTextSize = 8;
        } else {
            printTextSize = pwidth;
        }

        // The printer_speeds entries are strings parsed here; a saved index outside the array, or
        // an entry that is not an integer, throws out of loadSettings.
        printerSpeed = Integer.parseInt(ManagerApp.getInstance().getResources().getStringArray(R.array.printer_speeds)[SettingPrefs.getPrinterSpeedIndex()]);

        printDensity = SettingPrefs.getPrintDensity();

        // Called after printerSpeed and printDensity have been refreshed in this load.
        BasePrinter2.loadConfig();

        printerBeep = SettingPrefs.isPrinterBeep();
        printerFeed = SettingPrefs.isPrinterFeed();
        printerCut = SettingPrefs.isPrinterCut();

        showProductPrice = SettingPrefs.isShowProductPrice();

        scanToOpenTable = SettingPrefs.isScanToOpenTable();

        // All three conditions must hold: productEditMode 7, scan-to-open-table off and the saved
        // flag on. Mode 7 with the flag on gives true, but config1065 forcing mode 1 gives false
        // whatever the flag says.
        continuousScan = productEditMode == 7 && !scanToOpenTable && SettingPrefs.isContinuousScan();

        tableShowAmount = SettingPrefs.isTableShowAmount();
        tableShowTime = SettingPrefs.isTableShowTime();
        tableShowPeople = SettingPrefs.isTableShowPeople();

        tableNumberMode = SettingPrefs.getTableNumberMode();
        tableScanOpen = SettingPrefs.isTableScanOpen();


        RefreshUtil.setRefreshEnabled(true);
        // lockScreenIndex keeps the raw index, while applyLockScreenTime reads the same preference
        // again and converts it to milliseconds.
        lockScreenIndex = SettingPrefs.getLockScreenIndex();
        applyLockScreenTime();
        lockScreenEnabled = SettingPrefs.isLockScreenEnabled();

        dualScreenMode = SettingPrefs.getDualScreenMode();
        dualScreenTouch = SettingPrefs.isDualScreenTouch();

        customScreenText = SettingPrefs.getCustomScreenText();
        kitchenPrintCopies = SettingPrefs.getKitchenPrintCopies();

        printFontSize = Integer.parseInt(SettingPrefs.getPrintFontSize());
        printLineSpacing = SettingPrefs.getPrintLineSpacing();
        config2801Value = SettingPrefs.getConfig2801Value();

        skipPeopleCheck = SettingPrefs.isSkipPeopleCheck();

        sortDineInBySerial = SettingPrefs.isSortDineInBySerial();

        showCategoryBar = SettingPrefs.isShowCategoryBar();
        showGoodsImages = SettingPrefs.isShowGoodsImages();
        showGoodsStock = SettingPrefs.isShowGoodsStock();
        memberSearchMode = SettingPrefs.getMemberSearchMode();
        memberAutoSearch = SettingPrefs.isMemberAutoSearch();

        voiceVolume = SettingPrefs.getVoiceVolume();

        showGoodsName = SettingPrefs.isShowGoodsName();
        imageScale = SettingPrefs.getImageScale();
        showGoodsBarcode = SettingPrefs.isShowGoodsBarcode();
        goodsSortMode = SettingPrefs.getGoodsSortMode();

        showOrderNo = SettingPrefs.isShowOrderNo();

        showProductRemark = SettingPrefs.isShowProductRemark();
        showGoodsUnit = SettingPrefs.isShowGoodsUnit();
        showProductRemark = SettingPrefs.isShowProductRemark();

        loadDepositRule();

        kdsBakeEnabled = SettingPrefs.isKdsBakeEnabled();
    }

    /**
     * Reads the saved unit index into priceUnitIndex and resolves it: any negative index gives a
     * null priceUnit, and 0 or more indexes price_label_conversion_units, throwing
     * ArrayIndexOutOfBoundsException past its end.
     */
    public static void loadPriceUnit() {
        priceUnitIndex = SettingPrefs.getPriceUnitIndex();
        if (priceUnitIndex > -1) {
            priceUnit = ManagerApp.getInstance().getResources().getStringArray(R.array.price_label_conversion_units)[priceUnitIndex];
        } else {
            priceUnit = null;
        }
    }

    /**
     * Takes the first deposit rule the DAO returns for an unfiltered query, or null when
     * ListUtils.isEmpty reports no rows; any further rules are ignored.
     */
    public static void loadDepositRule() {
        List<SyncCustomerDepositRule> rules = CustomerDepositRuleDao.getInstance().queryRules(null, null);
        if (ListUtils.isEmpty(rules)) {
            AppSettings.depositRule = null;
        } else {
            AppSettings.depositRule = rules.get(0);
        }
    }

    /**
     * Maps the saved network mode to FaceManager.serverMode: 0 gives 0, 2 gives 5, and 1 or any
     * other value gives 3.
     */
    private static void applyNetworkMode() {
        int networkMode = SettingPrefs.getNetworkMode();
        switch (networkMode) {
            case 0:
                FaceManager.serverMode = 0;
                break;
            case 2:
                FaceManager.serverMode = 5;
                break;
            default:
                FaceManager.serverMode = 3;
                break;
        }
    }

    /**
     * Puts the first SyncUserOption row into AppStatic.userOption and copies its receipt, kitchen
     * and chit templates. When the query is empty, AppStatic.userOption keeps whatever it held, so
     * a row from an earlier call can still be used. With an option present, each blank receipt
     * template gets a built-in layout and enabled client templates are reloaded; with none, all
     * three receipt templates get the built-ins and the kitchen, chit and client templates are
     * left unchanged.
     */
    public static void loadTicketTemplates() {
        List<SyncUserOption> options = UserOptionDao.getInstance().queryOptions(null, null);
        if (options.size() > 0) {
            AppStatic.userOption = options.get(0);
        }

        if (AppStatic.userOption != null) {
            ticketTemplate = AppStatic.userOption.getTicketPrinterTemplate();
            ticketTemplate80 = AppStatic.userOption.getTicketPrinterTemplate80();
            ticketTemplate110 = AppStatic.userOption.getTicketPrinterTemplate110();

            kitchenPrinterTemplate = AppStatic.userOption.getKitchenPrinterTemplate();
            kitchenPrinterTemplate80 = AppStatic.userOption.getKitchenPrinterTemplate80();

            chitPrinterTemplate = AppStatic.userOption.getChitPrinterTemplate();
            chitPrinterTemplate80 = AppStatic.userOption.getChitPrinterTemplate80();

            // The built-in layouts below are repeated verbatim in the else branch further down, so
            // a change to one copy needs the same change to the other to keep both paths alike.
            if (TextUtil.isBlank(ticketTemplate)) {
                ticketTemplate =
                        "[[          #{店名}]]\r\n"
                                + "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n"
                                + "牌号：#{牌号} 点送方式：#{点送方式}\r\n"
                                + "单号：#{单据号}\r\n"
                                + "时间：#{下单时间}\r\n"
                                + "--------------------------------\r\n"
                                + "商品名称      折后价  数量  小计\r\n"
                                + "#item\r\n"
                                + "#{商品名称}  #{折后价} #{数量} #{小计}\r\n"
                                + "#item\r\n"
                                + "--------------------------------\r\n"
                                + "原价：#{总计}      总数：#{总数}\r\n"
                                + "现价：#{应收}      支付：#{支付方式}\r\n"
                                + "实收：#{实收}      找零：#{找零}\r\n"
                                + "--------------------------------\r\n"
                                + "#{会员姓名} #{会员号}\r\n"
                                + "#{余额} #{积分}\r\n"
                                + "[[          欢迎光临]]\r\n";
            }
            if (TextUtil.isBlank(ticketTemplate80)) {
                ticketTemplate80 =
                        "[[                #{店名}]]\r\n"
                                + "\r\n"
                                + "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n"
                                + "单号：#{单据号}\r\n"
                                + "牌号：#{牌号}  点送方式：#{点送方式}\r\n"
                                + "时间：#{下单时间}\r\n"
                                + "-----------------------------------------------\r\n"
                                + "商品名称          原价   折后价  数量  小计\r\n"
                                + "#item\r\n"
                                + "#{商品名称}  #{单价} #{折后价}  #{数量} #{小计}\r\n"
                                + "#item\r\n"
                                + "-----------------------------------------------\r\n"
                                + "原价：#{总计}                 总数：#{总数}\r\n"
                                + "现价：#{应收}                 支付：#{支付方式}\r\n"
                                + "实收：#{实收}                 找零：#{找零}\r\n"
                                + "-----------------------------------------------\r\n"
                                + "#{会员姓名} #{会员号}\r\n"
                                + "#{余额}               #{积分}\r\n"
                                + "[[                  欢迎光临]]\r\n";
            }
            if (TextUtil.isBlank(ticketTemplate110)) {
                ticketTemplate110 =
                        "[[                       #{店名}]]\r\n"
                                + "单号：#{单据号}      日期：#{下单时间}\r\n"
                                + "开单人：#{收银员姓名}(#{收银员工号})               导购：#{导购员}\r\n"
                                + "#{客户姓名}\r\n"
                                + "#{会员电话}\r\n"
                                + "#{积分}\r\n"
                                + "#{欠款金额}\r\n"
                                + "#{预付款余额}\r\n"
                                + "----------------------------------------------------------------\r\n"
                                + "商品名称        货号        描述      单价      数量      小计\r\n"
                                + "#item\r\n"
                                + "#{商品名称}（#{条码})    #{颜色尺码}     #{折后价}    #{数量}    #{小计}\r\n"
                                + "#item\r\n"
                                + "----------------------------------------------------------------\r\n"
                                + "应收：#{应收}                            总数：#{总数}\r\n"
                                + "实收：#{实收}    找零：#{找零}          支付：#{支付方式}\r\n"
                                + "----------------------------------------------------------------\r\n"
                                + "地址：#{店址}\r\n"
                                + "----------------------------------------------------------------\r\n"
                                + "退换货说明：如有数量或价格有误，请在收到货后三天内与本店联系，\r\n"
                                + "否则概不负责；包装完好，不脏不影响二次销售的，可凭本单在7个日内\r\b"
                                + "调换，感谢您的支持与配合！\r\n"
                                + "----------------------------------------------------------------\r\n"
                                + "全国技术支持：400-000-0000                            示例软件\r\n"
                                + "----------------------------------------------------------------\r\n";
            }

            // Enabled client templates are refreshed only on this branch, that is only when a
            // user-option row is held.
            loadEnabledPrintTemplates();
        } else {
            // Reached only when no option row has been loaded in this or an earlier call; the
            // kitchen and chit template fields are not touched on this path.
            ticketTemplate =
                    "[[          #{店名}]]\r\n"
                            + "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n"
                            + "牌号：#{牌号} 点送方式：#{点送方式}\r\n"
                            + "单号：#{单据号}\r\n"
                            + "时间：#{下单时间}\r\n"
                            + "--------------------------------\r\n"
                            + "商品名称      折后价  数量  小计\r\n"
                            + "#item\r\n"
                            + "#{商品名称}  #{折后价} #{数量} #{小计}\r\n"
                            + "#item\r\n"
                            + "--------------------------------\r\n"
                            + "原价：#{总计}      总数：#{总数}\r\n"
                            + "现价：#{应收}      支付：#{支付方式}\r\n"
                            + "实收：#{实收}      找零：#{找零}\r\n"
                            + "--------------------------------\r\n"
                            + "#{会员姓名} #{会员号}\r\n"
                            + "#{余额} #{积分}\r\n"
                            + "[[          欢迎光临]]\r\n";


            ticketTemplate80 =
                    "[[                #{店名}]]\r\n"
                            + "\r\n"
                            + "收银：#{收银员姓名}(#{收银员工号})  导购：#{导购员}\r\n"
                            + "单号：#{单据号}\r\n"
                            + "牌号：#{牌号}  点送方式：#{点送方式}\r\n"
                            + "时间：#{下单时间}\r\n"
                            + "-----------------------------------------------\r\n"
                            + "商品名称          原价   折后价  数量  小计\r\n"
                            + "#item\r\n"
                            + "#{商品名称}  #{单价} #{折后价}  #{数量} #{小计}\r\n"
                            + "#item\r\n"
                            + "-----------------------------------------------\r\n"
                            + "原价：#{总计}                 总数：#{总数}\r\n"
                            + "现价：#{应收}                 支付：#{支付方式}\r\n"
                            + "实收：#{实收}                 找零：#{找零}\r\n"
                            + "-----------------------------------------------\r\n"
                            + "#{会员姓名} #{会员号}\r\n"
                            + "#{余额}               #{积分}\r\n"
                            + "[[                  欢迎光临]]\r\n";

            ticketTemplate110 =
                    "[[                       #{店名}]]\r\n"
                            + "单号：#{单据号}      日期：#{下单时间}\r\n"
                            + "开单人：#{收银员姓名}(#{收银员工号})               导购：#{导购员}\r\n"
                            + "#{客户姓名}\r\n"
                            + "#{会员电话}\r\n"
                            + "#{积分}\r\n"
                            + "#{欠款金额}\r\n"
                            + "#{预付款余额}\r\n"
                            + "----------------------------------------------------------------\r\n"
                            + "商品名称        货号        描述      单价      数量      小计\r\n"
                            + "#item\r\n"
                            + "#{商品名称}（#{条码})    #{颜色尺码}     #{折后价}    #{数量}    #{小计}\r\n"
                            + "#item\r\n"
                            + "----------------------------------------------------------------\r\n"
                            + "应收：#{应收}                            总数：#{总数}\r\n"
                            + "实收：#{实收}    找零：#{找零}          支付：#{支付方式}\r\n"
                            + "----------------------------------------------------------------\r\n"
                            + "地址：#{店址}\r\n"
                            + "----------------------------------------------------------------\r\n"
                            + "退换货说明：如有数量或价格有误，请在收到货后三天内与本店联系，\r\n"
                            + "否则概不负责；包装完好，不脏不影响二次销售的，可凭本单在7个日内\r\b"
                            + "调换，感谢您的支持与配合！\r\n"
                            + "----------------------------------------------------------------\r\n"
                            + "全国技术支持：400-000-0000                            示例软件\r\n"
                            + "----------------------------------------------------------------\r\n";
        }
    }

    /**
     * Replaces clientPrintTemplates with the rows whose enable column equals 1, with no ordering
     * requested; loadTicketTemplates calls it only when a user-option row exists.
     */
    public static void loadEnabledPrintTemplates() {
        clientPrintTemplates = ClientPrintTemplateTable.instance.query("enable=1", null);
    }

    /**
     * Like loadTicketTemplates but for SyncUserOptionExt: the first row goes into
     * AppStatic.userOptionExt and supplies the pre-ticket, delivery and reserve templates, each in
     * a plain and an 80 variant. Blank values get built-in layouts, and when the query returns no
     * row all six fields get the built-ins even if AppStatic.userOptionExt still holds an older
     * row.
     */
    public static void loadPrintTemplates() {
        List<SyncUserOptionExt> options = UserOptionExtDao.getInstance().queryOptionExts(null, null);
        if (options.size() > 0) {
            AppStatic.userOptionExt = options.get(0);

            preTicketPrinterTemplate = AppStatic.userOptionExt.getPreTicketPrinterTemplate();
            preTicketPrinterTemplate80 = AppStatic.userOptionExt.getPreTicketPrinterTemplate80();
            deliveryPrinterTemplate = AppStatic.userOptionExt.getDeliveryPrinterTemplate();
            deliveryPrinterTemplate80 = AppStatic.userOptionExt.getDeliveryPrinterTemplate80();
            reservePrinterTemplate = AppStatic.userOptionExt.getReservePrinterTemplate();
            reservePrinterTemplate80 = AppStatic.userOptionExt.getReservePrinterTemplate80();

            // Each blank value is filled on its own, so one row may mix stored and built-in
            // layouts; the else branch repeats these same texts and must be kept in step with
            // them.
            if (TextUtil.isBlank(preTicketPrinterTemplate)) {
                preTicketPrinterTemplate =
                        "   [[ #{店名}]]\r\n"
                                + "牌号：[%#{牌号}%]  人数：#{人数}\r\n"
                                + "--------------------------------\r\n"
                                + "商品名称     单价  数量   小计\r\n"
                                + "#item\r\n"
                                + "#{商品名称} #{单价}  #{数量} #{小计}\r\n"
                                + "#{备注}\r\n"
                                + "#item\r\n"
                                + "--------------------------------\r\n"
                                + "原价：#{总计}      总数：#{总数}\r\n"
                                + "现价：#{应收}      \r\n"
                                + "--------------------------------\r\n"
                                + "打印时间：#{打印时间}";
            }
            if (TextUtil.isBlank(preTicketPrinterTemplate80)) {
                preTicketPrinterTemplate80 =
                        "     [[ #{店名}]]\r\n"
                                + "牌号：[%#{牌号}%]           人数：#{人数}\r\n"
                                + "-----------------------------------------------\r\n"
                                + "商品名称            单价    数量      小计\r\n"
                                + "#item\r\n"
                                + "#{商品名称}        #{单价}    #{数量}     #{小计}\r\n"
                                + "#{备注}\r\n"
                                + "#item\r\n"
                                + "----------------------------------------------\r\n"
                                + "原价：#{总计}      总数：#{总数}\r\n"
                                + "现价：#{应收}                                  \r\n"
                                + "-----------------------------------------------\r\n"
                                + "打印时间：#{打印时间}";
            }
            if (TextUtil.isBlank(deliveryPrinterTemplate)) {
                deliveryPrinterTemplate =
                        "     [[ #{店名}]]\n"
                                + "#{外卖平台}\n"
                                + "#{派单序号}\n"
                                + "收银员：#{收银员}\n"
                                + "流水号：#{流水号}\n"
                                + "#{外卖单号}\n"
                                + "打印时间：#{打印时间}\n"
                                + "#{商品信息}\n"
                                + "#{打包费}\n"
                                + "#{配送费}\n"
                                + "#{商家优惠}\n"
                                + "#{平台优惠}\n"
                                + "#{其他费用}\n"
                                + "#{积分抵扣}\n"
                                + "实付金额：[[#{合计金额=总金额}]]\n"
                                + "总数量：#{总数量}\n"
                                + "付款方式：[[#{付款方式}]]\n"
                                + "#{分割线}\n"
                                + "#{送达时间}\n"
                                + "#{备注}\n"
                                + "收货人：[%#{收货人}%]\n"
                                + "[%#{客户电话}%]\n"
                                + "[%#{客户地址}%]\n";
            }
            if (TextUtil.isBlank(deliveryPrinterTemplate80)) {
                deliveryPrinterTemplate80 =
                        "     [[ #{店名}]]\n"
                                + "#{外卖平台}\n"
                                + "#{派单序号}\n"
                                + "收银员：#{收银员}\n"
                                + "流水号：#{流水号}\n"
                                + "#{外卖单号}\n"
                                + "打印时间：#{打印时间}\n"
                                + "#{商品信息}\n"
                                + "#{打包费}\n"
                                + "#{配送费}\n"
                                + "#{商家优惠}\n"
                                + "#{平台优惠}\n"
                                + "#{其他费用}\n"
                                + "#{积分抵扣}\n"
                                + "实付金额：[[#{合计金额=总金额}]]\n"
                                + "总数量：#{总数量}\n"
                                + "付款方式：[[#{付款方式}]]\n"
                                + "#{分割线}\n"
                                + "#{送达时间}\n"
                                + "#{备注}\n"
                                + "收货人：[%#{收货人}%]\n"
                                + "[%#{客户电话}%]\n"
                                + "[%#{客户地址}%]\n";
            }
            if (TextUtil.isBlank(reservePrinterTemplate)) {
                reservePrinterTemplate =
                        "[[          #{店名}]]\n"
                                + "手工单号：#{手工单号}\n"
                                + "预订人：#{预订人}\n"
                                + "预定人电话：#{预订人电话}\n"
                                + "提货方式：#{提货方式}\n"
                                + "下单时间：#{下单时间}\n"
                                + "取货时间：#{取货时间}\n"
                                + "收货地址：#{配送地址}\n"
                                + "-------------------------------\n"
                                + "商品名称     单价  数量   小计\n"
                                + "#item\n"
                                + "#{商品名称} #{单价}  #{数量}   #{小计}\n"
                                + "#{备注}\n"
                                + "#item\n"
                                + "-------------------------------\n"
                                + "原价：#{总计}        总数：#{总数}\n"
                                + "预定金：#{预定金}      支付：#{支付方式}\n"
                                + "待收款：#{本单剩余金额} \n"
                                + "-------------------------------\n"
                                + "#{备注}\n"
                                + "#{会员姓名} #{会员号}\n"
                                + "#{余额}    #{积分}\n";
            }
            if (TextUtil.isBlank(reservePrinterTemplate80)) {
                reservePrinterTemplate80 =
                        "[[                #{店名}]]\n"
                                + "手工单号：#{手工单号}\n"
                                + "预订人：#{预订人}\n"
                                + "预定人电话：#{预订人电话}\n"
                                + "提货方式：#{提货方式}\n"
                                + "下单时间：#{下单时间}\n"
                                + "取货时间：#{取货时间}\n"
                                + "收货地址：#{配送地址}\n"
                                + "---------------------------------------------\n"
                                + "商品名称       单价      数量       小计\n"
                                + "#item\n"
                                + "#{商品名称} #{单价}      #{数量}       #{小计}\n"
                                + "#{备注}\n"
                                + "#item\n"
                                + "---------------------------------------------\n"
                                + "原价：#{总计}        总数：#{总数}\n"
                                + "预定金：#{预定金}      支付：#{支付方式}\n"
                                + "待收款：#{本单剩余金额} \n"
                                + "---------------------------------------------\n"
                                + "#{备注}\n"
                                + "#{会员姓名} #{会员号}\n"
                                + "#{余额}    #{积分}\n";
            }
        } else {
            // Runs when the extension table is empty; unlike loadTicketTemplates, it does not fall
            // back to an extension row held from an earlier call.
            preTicketPrinterTemplate =
                    "   [[ #{店名}]]\r\n"
                            + "牌号：[%#{牌号}%]  人数：#{人数}\r\n"
                            + "--------------------------------\r\n"
                            + "商品名称     单价  数量   小计\r\n"
                            + "#item\r\n"
                            + "#{商品名称} #{单价}  #{数量} #{小计}\r\n"
                            + "#{备注}\r\n"
                            + "#item\r\n"
                            + "--------------------------------\r\n"
                            + "原价：#{总计}      总数：#{总数}\r\n"
                            + "现价：#{应收}      \r\n"
                            + "--------------------------------\r\n"
                            + "打印时间：#{打印时间}";

            preTicketPrinterTemplate80 =
                    "     [[ #{店名}]]\r\n"
                            + "牌号：[%#{牌号}%]           人数：#{人数}\r\n"
                            + "-----------------------------------------------\r\n"
                            + "商品名称            单价    数量      小计\r\n"
                            + "#item\r\n"
                            + "#{商品名称}        #{单价}    #{数量}     #{小计}\r\n"
                            + "#{备注}\r\n"
                            + "#item\r\n"
                            + "----------------------------------------------\r\n"
                            + "原价：#{总计}      总数：#{总数}\r\n"
                            + "现价：#{应收}                                  \r\n"
                            + "-----------------------------------------------\r\n"
                            + "打印时间：#{打印时间}";

            deliveryPrinterTemplate =
                    "     [[ #{店名}]]\n"
                            + "#{外卖平台}\n"
                            + "#{派单序号}\n"
                            + "收银员：#{收银员}\n"
                            + "流水号：#{流水号}\n"
                            + "#{外卖单号}\n"
                            + "打印时间：#{打印时间}\n"
                            + "#{商品信息}\n"
                            + "#{打包费}\n"
                            + "#{配送费}\n"
                            + "#{商家优惠}\n"
                            + "#{平台优惠}\n"
                            + "#{其他费用}\n"
                            + "#{积分抵扣}\n"
                            + "实付金额：[[#{合计金额=总金额}]]\n"
                            + "总数量：#{总数量}\n"
                            + "付款方式：[[#{付款方式}]]\n"
                            + "#{分割线}\n"
                            + "#{送达时间}\n"
                            + "#{备注}\n"
                            + "收货人：[%#{收货人}%]\n"
                            + "[%#{客户电话}%]\n"
                            + "[%#{客户地址}%]\n";

            deliveryPrinterTemplate80 =
                    "     [[ #{店名}]]\n"
                            + "#{外卖平台}\n"
                            + "#{派单序号}\n"
                            + "收银员：#{收银员}\n"
                            + "流水号：#{流水号}\n"
                            + "#{外卖单号}\n"
                            + "打印时间：#{打印时间}\n"
                            + "#{商品信息}\n"
                            + "#{打包费}\n"
                            + "#{配送费}\n"
                            + "#{商家优惠}\n"
                            + "#{平台优惠}\n"
                            + "#{其他费用}\n"
                            + "#{积分抵扣}\n"
                            + "实付金额：[[#{合计金额=总金额}]]\n"
                            + "总数量：#{总数量}\n"
                            + "付款方式：[[#{付款方式}]]\n"
                            + "#{分割线}\n"
                            + "#{送达时间}\n"
                            + "#{备注}\n"
                            + "收货人：[%#{收货人}%]\n"
                            + "[%#{客户电话}%]\n"
                            + "[%#{客户地址}%]\n";

            reservePrinterTemplate =
                    "[[          #{店名}]]\n"
                            + "手工单号：#{手工单号}\n"
                            + "预订人：#{预订人}\n"
                            + "预定人电话：#{预订人电话}\n"
                            + "提货方式：#{提货方式}\n"
                            + "下单时间：#{下单时间}\n"
                            + "取货时间：#{取货时间}\n"
                            + "收货地址：#{配送地址}\n"
                            + "-------------------------------\n"
                            + "商品名称     单价  数量   小计\n"
                            + "#item\n"
                            + "#{商品名称} #{单价}  #{数量}   #{小计}\n"
                            + "#{备注}\n"
                            + "#item\n"
                            + "-------------------------------\n"
                            + "原价：#{总计}        总数：#{总数}\n"
                            + "预定金：#{预定金}      支付：#{支付方式}\n"
                            + "待收款：#{本单剩余金额} \n"
                            + "-------------------------------\n"
                            + "#{备注}\n"
                            + "#{会员姓名} #{会员号}\n"
                            + "#{余额}    #{积分}\n";

            reservePrinterTemplate80 =
                    "[[                #{店名}]]\n"
                            + "手工单号：#{手工单号}\n"
                            + "预订人：#{预订人}\n"
                            + "预定人电话：#{预订人电话}\n"
                            + "提货方式：#{提货方式}\n"
                            + "下单时间：#{下单时间}\n"
                            + "取货时间：#{取货时间}\n"
                            + "收货地址：#{配送地址}\n"
                            + "---------------------------------------------\n"
                            + "商品名称       单价      数量       小计\n"
                            + "#item\n"
                            + "#{商品名称} #{单价}      #{数量}       #{小计}\n"
                            + "#{备注}\n"
                            + "#item\n"
                            + "---------------------------------------------\n"
                            + "原价：#{总计}        总数：#{总数}\n"
                            + "预定金：#{预定金}      支付：#{支付方式}\n"
                            + "待收款：#{本单剩余金额} \n"
                            + "---------------------------------------------\n"
                            + "#{备注}\n"
                            + "#{会员姓名} #{会员号}\n"
                            + "#{余额}    #{积分}\n";
        }
    }

    /**
     * Reloads the order-entry prompts, product display flags and the print, display and member
     * options below from SettingPrefs; loadSettings calls it between the device settings and the
     * 2801 seed.
     */
    public static void loadFlags() {
        needSelectGuider = SettingPrefs.isNeedSelectGuider();
        needInputRemark = SettingPrefs.isNeedInputRemark();
        needInputTableNo = SettingPrefs.isNeedInputTableNo();
        needInputPeople = SettingPrefs.isNeedInputPeople();
        needConfirmPay = SettingPrefs.isNeedConfirmPay();

        hideCost = SettingPrefs.isHideCost();
        showProductCode = SettingPrefs.isShowProductCode();
        showProductSpec = SettingPrefs.isShowProductSpec();

        printCustomerInfo = SettingPrefs.isPrintCustomerInfo();
        customerDisplayText = SettingPrefs.getCustomerDisplayText();
        cloudPrintEnabled = SettingPrefs.isCloudPrintEnabled();
        cloudPrintKitchen = SettingPrefs.isCloudPrintKitchen();
        showMemberPoint = SettingPrefs.isShowMemberPoint();
    }

    /**
     * Hands the saved area domain configs to ApiConfig only when useDispatch is true and the list
     * is not empty; otherwise ApiConfig keeps its current configs. The raw List type means element
     * types are not checked here.
     */
    public static void loadDispatchAreas() {
        AppLog.print("isUseDispatch = " + useDispatch);
        if (useDispatch) {
            List cfgList = SettingPrefs.getAreaDomainConfigs();
            if (ListUtils.isNotEmpty(cfgList)) {
                AppLog.print("GGGGGG areaDomainConfigs:" + cfgList);
                ApiConfig.setAreaDomainConfigs(cfgList);
            }
        }
    }

    /**
     * Chooses one template per label type from LabelPrintTemplateTable: item type 1, box 0, piece
     * 2, tag 3 (or 4) and package 5. For item, box and piece the order is the saved uid, then the
     * isDefault=1 template, then any template of the type, first row winning. When the chosen uid
     * differs from the saved one the saved uid is updated: a saved item uid 42 that is gone, with
     * default uid 7 present, yields uid 7 and saves 7.
     */
    public static void loadLabelTemplates() {
        LabelPrintTemplateTable labelPrintTemplateTable = LabelPrintTemplateTable.getInstance();

        // Cleared first so a type whose table holds no rows ends null rather than keeping the
        // template of an earlier load.
        AppSettings.itemLabelTemplate = null;
        AppSettings.boxLabelTemplate = null;
        AppSettings.pieceLabelTemplate = null;
        AppSettings.tagLabelTemplate = null;
        AppSettings.packageLabelTemplate = null;

        long itemTmpUid = SettingPrefs.getItemLabelTemplateUid();
        long boxTmpUid = SettingPrefs.getBoxLabelTemplateUid();
        long pieceTmpUid = SettingPrefs.getPieceLabelTemplateUid();
        long tagTmpUid = SettingPrefs.getTagLabelTemplateUid();
        List<SdkLabelPrintingTemplate> tmpList;
        // A uid of 0 means none chosen, so the uid query is skipped and the default template is
        // tried directly.
        if (itemTmpUid != 0) {
            tmpList = labelPrintTemplateTable.queryTemplates("labelType=1 AND uid=?", new String[]{itemTmpUid + ""});
            // An empty result for a saved uid, for example after that template was deleted, falls
            // through to the default template of the same type.
            if (tmpList.size() == 0) {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=1 AND isDefault=1", null);
            }
        } else {
            tmpList = labelPrintTemplateTable.queryTemplates("labelType=1 AND isDefault=1", null);
        }
        // Last resort: any template of type 1, in the order the table's query returns them.
        if (tmpList.size() == 0) {
            tmpList = labelPrintTemplateTable.queryTemplates("labelType=1", null);
        }

        if (tmpList.size() > 0) {
            AppSettings.itemLabelTemplate = tmpList.get(0);
            if (itemTmpUid != AppSettings.itemLabelTemplate.getUid()) {
                SettingPrefs.saveItemLabelTemplateUid(AppSettings.itemLabelTemplate.getUid());
            }
        }

        if (boxTmpUid != 0) {
            tmpList = labelPrintTemplateTable.queryTemplates("labelType=0 AND uid=?", new String[]{boxTmpUid + ""});
            if (tmpList.size() == 0) {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=0 AND isDefault=1", null);
            }
        } else {
            tmpList = labelPrintTemplateTable.queryTemplates("labelType=0 AND isDefault=1", null);
        }
        if (tmpList.size() == 0) {
            tmpList = labelPrintTemplateTable.queryTemplates("labelType=0", null);
        }

        if (tmpList.size() > 0) {
            AppSettings.boxLabelTemplate = tmpList.get(0);
            if (boxTmpUid != AppSettings.boxLabelTemplate.getUid()) {
                SettingPrefs.saveBoxLabelTemplateUid(AppSettings.boxLabelTemplate.getUid());
            }
        }

        if (pieceTmpUid != 0) {
            tmpList = labelPrintTemplateTable.queryTemplates("labelType=2 AND uid=?", new String[]{pieceTmpUid + ""});
            if (tmpList.size() == 0) {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=2 AND isDefault=1", null);
            }
        } else {
            tmpList = labelPrintTemplateTable.queryTemplates("labelType=2 AND isDefault=1", null);
        }
        if (tmpList.size() == 0) {
            tmpList = labelPrintTemplateTable.queryTemplates("labelType=2", null);
        }

        if (tmpList.size() > 0) {
            AppSettings.pieceLabelTemplate = tmpList.get(0);
            if (pieceTmpUid != AppSettings.pieceLabelTemplate.getUid()) {
                SettingPrefs.savePieceLabelTemplateUid(AppSettings.pieceLabelTemplate.getUid());
            }
        }

        // isSplitLabelEnabled always returns false, so this labelType 4 branch does not run and
        // the tag template comes from the else-if branch below.
        if (AppSettings.isSplitLabelEnabled()) {
            tagTmpUid = SettingPrefs.getTagLabelTemplateUid();
            if (tagTmpUid != 0) {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=4 AND uid=?", new String[]{tagTmpUid + ""});
                if (tmpList.size() == 0) {
                    tmpList = labelPrintTemplateTable.queryTemplates("labelType=3 AND uid=?", new String[]{tagTmpUid + ""});
                }
            } else {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=4 AND isDefault=1", null);
            }
            if (tmpList.size() == 0) {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=4", null);
            }

            if (tmpList.size() > 0) {
                AppSettings.tagLabelTemplate = tmpList.get(0);
                if (tagTmpUid != AppSettings.tagLabelTemplate.getUid()) {
                    SettingPrefs.saveTagLabelTemplateUid(AppSettings.tagLabelTemplate.getUid());
                }
            }
        } else if (AppSettings.packageLabelMode == null) {
            if (tagTmpUid != 0) {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=3 AND uid=?", new String[]{tagTmpUid + ""});
                if (tmpList.size() == 0) {
                    tmpList = labelPrintTemplateTable.queryTemplates("labelType=3 AND isDefault=1", null);
                }
            } else {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=3 AND isDefault=1", null);
            }

            if (tmpList.size() == 0) {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=3", null);
            }

            if (tmpList.size() > 0) {
                AppSettings.tagLabelTemplate = tmpList.get(0);
                if (tagTmpUid != AppSettings.tagLabelTemplate.getUid()) {
                    SettingPrefs.saveTagLabelTemplateUid(AppSettings.tagLabelTemplate.getUid());
                }
            }
        }

        // A saved package uid is tried as type 5, otherwise the tag uid is tried as type 3,
        // otherwise nothing is looked up; a null or empty result then falls back to any type-5
        // template.
        if (AppSettings.packageLabelMode == null) {
            long labelTmpUid = SettingPrefs.getPackageLabelTemplateUid();
            if (labelTmpUid != 0) {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=5 AND uid=?", new String[]{labelTmpUid + ""});
            } else if (tagTmpUid != 0) {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=3 AND uid=?", new String[]{tagTmpUid + ""});
            } else {
                // A null list is accepted here because the checks below use ListUtils.isEmpty and
                // isNotEmpty rather than size().
                tmpList = null;
            }

            if (ListUtils.isEmpty(tmpList)) {
                tmpList = labelPrintTemplateTable.queryTemplates("labelType=5", null);
            }

            if (ListUtils.isNotEmpty(tmpList)) {
                AppSettings.packageLabelTemplate = tmpList.get(0);
                // The saved package uid is rewritten whenever the chosen uid differs from
                // tagTmpUid, the tag uid read at the top; e.g. tag uid 0 with a chosen package uid
                // 9 stores 9.
                if (tagTmpUid != AppSettings.packageLabelTemplate.getUid()) {
                    SettingPrefs.savePackageLabelTemplateUid(AppSettings.packageLabelTemplate.getUid());
                }
            }
        }
    }

    /**
     * Reloads the allow flags from SettingPrefs in one place; loadSettings calls it after the
     * take-out settings and before the sync and LAN settings.
     */
    public static void loadPermissionFlags() {
        allowDiscount = SettingPrefs.isAllowDiscount();
        allowChangePrice = SettingPrefs.isAllowChangePrice();
        allowReturn = SettingPrefs.isAllowReturn();
        allowGift = SettingPrefs.isAllowGift();
        allowDeleteItem = SettingPrefs.isAllowDeleteItem();
        allowCancelOrder = SettingPrefs.isAllowCancelOrder();
        allowOpenDrawer = SettingPrefs.isAllowOpenDrawer();
        allowReprint = SettingPrefs.isAllowReprint();
        allowCredit = SettingPrefs.isAllowCredit();
        allowRecharge = SettingPrefs.isAllowRecharge();
        allowHandover = SettingPrefs.isAllowHandover();
        allowViewReport = SettingPrefs.isAllowViewReport();
        allowEditCustomer = SettingPrefs.isAllowEditCustomer();
    }

    /**
     * True only for the exact, case-sensitive company value "jd618"; "JD618" gives false.
     */
    public static boolean isJd618Company() {
        return "jd618".equals(company);
    }

    // 锁屏时间，单位毫秒
    private static void applyLockScreenTime() {
        // Reads the index from SettingPrefs again instead of using lockScreenIndex; 1 gives one
        // minute (60000 ms), 3 five minutes, 6 thirty minutes, and 0 or anything outside 1 to 6
        // gives 0.
        int idx = SettingPrefs.getLockScreenIndex();
        switch (idx) {
            case 1:
                lockScreenTime = 60000;
                break;
            case 2:
                lockScreenTime = 120000;
                break;
            case 3:
                lockScreenTime = 300000;
                break;
            case 4:
                lockScreenTime = 600000;
                break;
            case 5:
                lockScreenTime = 900000;
                break;
            case 6:
                lockScreenTime = 1800000;
                break;
            default:
                lockScreenTime = 0;
                break;
        }
        AppLog.print("lockScreenTime = " + lockScreenTime);
    }

    /**
     * True when either TerminalUtil check passes, the model check or the device check; either one
     * alone is enough.
     */
    public static boolean isTerminalMode() {
        return TerminalUtil.isTerminalModel() || TerminalUtil.isTerminalDevice();
    }

    /**
     * Always false, so loadLabelTemplates never takes its labelType 4 tag branch.
     */
    public static boolean isSplitLabelEnabled() {
        return false;
    }
}
