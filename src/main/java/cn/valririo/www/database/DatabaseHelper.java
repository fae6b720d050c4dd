/*
 * Keeps one process-wide WCDB SQLiteDatabase handle in a static field and opens it in WAL mode.
 * openDatabase opens it eagerly: it records the Context, copies an older database file into it and
 * sets the locale. getDatabase opens it lazily and depends on that stored Context. upgradeDatabase
 * stamps schema version 58 and asks each table helper to create its table, while dropAllTables,
 * the backup and restore helpers and rebuildTable rework tables by name. A registry of sync entity
 * classes drives backing up, clearing and restoring their mapped tables, queueing a sync request
 * and reloading the dependent caches in AppStatic and AppSettings. Smaller helpers check tables
 * and columns, count rows and export a table to a text file in pages of 200 rows.
 */
package cn.valririo.www.database;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.util.Log;
import android.util.LogPrinter;

import cn.garravan.valririo.checkout.promotion.CustomerPointRule;
import cn.garravan.valririo.sync.configuration.MappingCollection;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncCustomPayMethod;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncCustomerPointRule;
import cn.garravan.valririo.sync.entity.SyncLabelPrintingTemplate;
import cn.garravan.valririo.sync.entity.SyncPassProduct;
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncPromotionCoupon;
import cn.garravan.valririo.sync.entity.SyncRestaurantArea;
import cn.garravan.valririo.sync.entity.SyncRestaurantTable;
import cn.garravan.valririo.sync.entity.SyncUserFixedPayMethod;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppConfig;
import cn.valririo.www.d.stocktaking.StockTakingTemplateTable;
import cn.valririo.www.d.stocktaking.StocktakingTemplateSelectionRuleItemTable;
import cn.valririo.www.d.productarea.ProductAreaRuleTable;
import cn.valririo.www.d.productarea.ProductAreaStockTable;
import cn.valririo.www.http.ExecutorHolder;
import cn.valririo.www.http.HttpDispatcher;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.manager.StoragePaths;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteTrace;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every member is static, so callers share one handle and one entity registry; not every method
 * synchronizes on the class, and several read the database field directly instead of going through
 * getDatabase.
 */
public class DatabaseHelper {

    /**
     * Only openDatabase sets this, and getDatabase dereferences it when the handle is null, so
     * openDatabase must have run once before any lazy open or a NullPointerException follows.
     */
    private static Context context;

    private static int version = -1;

    /**
     * Resolved through Context.getDatabasePath, so the file sits in the app's private database
     * directory rather than at a path chosen here.
     */
    private static final String DATABASE_NAME = "ValririoNew.db";

    /**
     * Null until openDatabase or getDatabase opens it, and null again after closeDatabase, which
     * lets the next getDatabase call reopen the same file.
     */
    private static SQLiteDatabase database;

    public static long syncStamp;

    /**
     * Copies a legacy Valririo.db into the database passed in, then deletes the legacy file. When
     * that file does not exist, nothing is changed.
     */
    public static void migratePlainDatabase(SQLiteDatabase plainDB) {
        // Looked up with the application context from ManagerApp, not the Context handed to
        // openDatabase, so this method also works when called on its own.
        File fileDB = ManagerApp.getAppContext().getDatabasePath("Valririo.db");

        if (fileDB.exists()) {
            AppLog.printlnAlways("EncryptedDBHelper Migrating plain-text database to encrypted one.");
            // sqlEscapeString quotes the path, so a quote character inside it cannot break the
            // statement; the alias old is the name sqlcipher_export reads from below.
            plainDB.execSQL(String.format("ATTACH DATABASE %s AS old KEY '';", DatabaseUtils.sqlEscapeString(fileDB.getPath())));
            plainDB.beginTransaction();
            // sqlcipher_export copies the schema and rows of the attached database into main; it
            // is a SELECT that yields a value, which is why it goes through stringForQuery rather
            // than execSQL, and the surrounding transaction commits the copy as one unit.
            DatabaseUtils.stringForQuery(plainDB, "SELECT sqlcipher_export('main', 'old');", null);
            plainDB.setTransactionSuccessful();
            plainDB.endTransaction();
            // Detaching before the delete releases the connection's hold on the old file; once it
            // is removed, later calls take the else branch and only log.
            plainDB.execSQL("DETACH DATABASE old;");

            fileDB.delete();

        } else {
            AppLog.printlnAlways("EncryptedDBHelper Creating new encrypted database.");

        }
    }

    /**
     * Does nothing when a handle already exists, so a second call keeps the first Context and the
     * first handle even if a different Context is passed.
     */
    public static synchronized void openDatabase(Context context) {
        if (database == null) {
            DatabaseHelper.context = context;

            // The key choice depends only on AppConfig.TRUE_VALUE and is made the same way in
            // getDatabase, so both open paths present identical key bytes for the same file;
            // getBytes uses the platform default charset.
            byte[] password = AppConfig.TRUE_VALUE ? "YOUR_DATABASE_KEY".getBytes() : null;
            File fileDB = context.getDatabasePath(DATABASE_NAME);
            File dir = fileDB.getParentFile();
            // The parent directory must exist before the open call can create the database file
            // inside it; the mkdirs result is not checked.
            if (!dir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                dir.mkdirs();
            }
            // WAL mode keeps -wal and -shm files next to ValririoNew.db, and they belong to it.
            database = SQLiteDatabase.openOrCreateDatabaseInWalMode(fileDB.getAbsolutePath(),
                    password, null, null);

            // Installed before the migration runs, so a busy pool or a corruption report during
            // the export already reaches the logging callback.
            installTraceCallback();

            // Runs after the new handle is open because the copy goes into the freshly opened
            // database, which serves as main for the export.
            migratePlainDatabase(database);


            Configuration configuration = context.getResources().getConfiguration();
            Locale locale = configuration.locale;
            database.setLocale(locale);
        }
    }


    /**
     * Lazy opener used by nearly every helper below; unlike openDatabase it neither creates the
     * parent directory nor migrates the older file, and it reads the Context stored earlier.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            byte[] password = AppConfig.TRUE_VALUE ? "YOUR_DATABASE_KEY".getBytes() : null;
            File fileDB = context.getDatabasePath(DATABASE_NAME);
            String filePath = fileDB.getAbsolutePath();

            database = SQLiteDatabase.openOrCreateDatabaseInWalMode(filePath, password, null, null);

            installTraceCallback();

            database.setLocale(Locale.getDefault());
            // With case_sensitive_like off, LIKE comparisons made on this connection ignore ASCII
            // letter case.
            database.execSQL("PRAGMA case_sensitive_like = 0");
        }
        return database;
    }

    /**
     * Skipped when no handle exists; calling it again replaces whatever trace callback the handle
     * had before.
     */
    private static void installTraceCallback() {
        if (database != null) {
            // The statement-executed and connection-obtained hooks are left empty, so only a busy
            // pool or a corruption report produces any output.
            database.setTraceCallback(new SQLiteTrace() {
                @Override
                public void onSQLExecuted(com.tencent.wcdb.database.SQLiteDatabase database, String statement, int count, long time) {
                }

                @Override
                public void onConnectionObtained(com.tencent.wcdb.database.SQLiteDatabase database, String connection, long waitTime, boolean timeout) {
                }

                // Logs the waiting statement and the captured stack trace, then dumps the state of
                // every open database through a LogPrinter at WARN level under the TraceCallback
                // tag, with the second argument false.
                @Override
                public void onConnectionPoolBusy(com.tencent.wcdb.database.SQLiteDatabase database, String statement, List<String> waiters, String stackTrace) {
                    AppLog.printlnAlways("TraceCallback onConnectionPoolBusy sql:" + statement);
                    AppLog.printlnAlways("TraceCallback onConnectionPoolBusy message:" + stackTrace);
                    com.tencent.wcdb.database.SQLiteDatabase.dumpAll(new LogPrinter(Log.WARN, "TraceCallback"), false);
                }

                // Reports corruption three ways: a line in AppLog, a queued entry in
                // LogFileWriter, and a flag set on TokenStore that other code can read; nothing
                // here closes or repairs the database.
                @Override
                public void onDatabaseCorrupted(com.tencent.wcdb.database.SQLiteDatabase database) {
                    // 数据库损坏报警
                    AppLog.printlnAlways("TraceCallback onDatabaseCorrupted!!!");
                    LogFileWriter.getInstance().enqueueLog("\u6570\u636e\u5e93\u635f\u574f onDatabaseCorrupted");
                    TokenStore.setCorrupted(true);
                }
            });
        }
    }

    /**
     * Nulling the field after close is what lets the next getDatabase call reopen the file through
     * the stored Context.
     */
    public static synchronized void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Stamps the version before any table is created, then runs every creator in initManagers on
     * the caller's thread.
     */
    public static void upgradeDatabase() {
        // The pre-upgrade step called here is missing from the tree; opening the database is kept
        // so the field used below is set.
        getDatabase();
        // setVersion writes SQLite's user_version, so the stored version reads 58 even if one of
        // the createTable calls that follow throws.
        database.setVersion(58);

        initManagers();
    }

    /**
     * Calls each table helper's createTable in a fixed order on the shared handle; the helpers are
     * singletons reached through getInstance, a Kotlin INSTANCE object or a companion accessor.
     */
    private static void initManagers() {
        // The same flag gates the queue-number names in getAllTableNames, so these tables are
        // created and dropped together only while it is set.
        if (AppSettings.queueNumberEnabled) {
            QueueNumberRecordDao.getInstance().createTable();
            QueueNumberTypeSettingDao.getInstance().createTable();
            QueueNumberSettingDao.getInstance().createTable();
            BroadcastVoiceTable.getInstance().createTable();
            SystemBroadcastDao.getInstance().createTable();
            QueueNumberTypeSettingRelateProductDao.getInstance().createTable();
            QueueEmptyTable.INSTANCE.createTable();
        }

        CashierProductAuthTable.getInstance().createTable();
        ProducerDao.getInstance().createTable();
        ProductNutrientDao.getInstance().createTable();
        SelfServiceOrderItemDao.getInstance().createTable();
        GiftPackageDao.getInstance().createTable();
        TicketDao.getInstance().createTable();
        TicketItemDao.getInstance().createTable();
        ProductCheckZeroLogDao.getInstance().createTable();
        ProductCkDao.getInstance().createTable();
        SyncDao.getInstance().createTable();
        CloudPrinterDao.getInstance().createTable();
        PromotionGiftDao.getInstance().createTable();
        PromotionProductDiscountDao.getInstance().createTable();
        PromotionProductRedemptionDao.getInstance().createTable();
        PromotionSecondProductHalfPriceDao.getInstance().createTable();
        PromotionSecondProductHalfPriceGroupDao.getInstance().createTable();
        PromotionComboGroupDao.getInstance().createTable();
        PromotionComboDao.getInstance().createTable();
        PromotionCashBackDao.getInstance().createTable();
        PromotionRuleCustomerCategoryDao.getInstance().createTable();
        PromotionCouponDao.getInstance().createTable();
        SocketOrderDao.getInstance().createTable();
        SocketOrderItemDao.getInstance().createTable();
        CashierTableDao.getInstance().createTable();
        HangOrderDao.getInstance().createTable();
        HangOrderItemDao.getInstance().createTable();
        ProductReminderTable.getInstance().createTable();
        ProductSelectionRuleItemTable.getInstance().createTable();
        RestaurantAreaDao.getInstance().createTable();
        RestaurantTableDao.getInstance().createTable();
        ClearCheckDao.getInstance().createTable();
        ProductAttrDao.getInstance().createTable();
        ProductAttrMappingDao.getInstance().createTable();
        CaseProductItemDao.getInstance().createTable();
        ClientOperateDetailLogDao.getInstance().createTable();
        UserOptionDao.getInstance().createTable();
        HandoverDao.getInstance().createTable();
        PayMethodMergeSettingDao.getInstance().createTable();
        PaymentConfigDao.getInstance().createTable();
        ProductColorSizeBaseDao.getInstance().createTable();
        PassProductDao.getInstance().createTable();
        CustomerPointRuleDao.getInstance().createTable();
        CustomerPointExchangeProductDao.getInstance().createTable();
        ProductOrderRefundRequestDao.getInstance().createTable();
        CustomerDepositRuleDao.getInstance().createTable();
        CustomerCategoryPointRuleDao.getInstance().createTable();
        CustomerDao.getInstance().createTable();
        PromotionOptionPackageDao.getInstance().createTable();
        SceneMarketingProductSelectionRuleItemDao.getInstance().createTable();
        UserPrinterDao.getInstance().createTable();
        CashierExtTable.getInstance().createTable();
        ThirdPartyPaymentDao.getInstance().createTable();
        ProductAttributePackageDao.getInstance().createTable();
        ProductUnitDao.getInstance().createTable();
        ProductUnitExchangeDao.getInstance().createTable();
        ChargeRuleCustomerCategoryDao.getInstance().createTable();
        CategoryOptionDao.getInstance().createTable();
        ShoppingCardBasisDao.getInstance().createTable();
        ShoppingCardUsageDao.getInstance().createTable();
        ShoppingCardProductSelectionRuleDao.getInstance().createTable();
        DiscardReasonDao.getInstance().createTable();
        UserConfigDao.getInstance().createTable();
        CustomerTagDao.getInstance().createTable();
        CustomerTagGroupDao.getInstance().createTable();
        MsgStatusTable.getInstance().createTable();
        PromotionProductRedemptionGroupDao.getInstance().createTable();
        PayMethodSwitchDao.getInstance().createTable();
        PrinterDao.getInstance().createTable();
        RecommendationRuleDao.getInstance().createTable();
        RecommendationProductDao.getInstance().createTable();
        ProductTagExtTable.getInstance().createTable();
        ProductTagTable.getInstance().createTable();
        PromotionProductSelectionRuleDao.getInstance().createTable();
        PromotionProductSelectionRuleItemDao.getInstance().createTable();
        CateTable.getInstance().createTable();
        PromotionProductRedemptionNewDao.getInstance().createTable();
        ProductDao.getInstance().createTable();
        ProductExtBarcodeDao.getInstance().createTable();
        ProductAttributePackagePaticipateRuleItemDao.getInstance().createTable();
        ProductBatchDao.getInstance().createTable();
        TakeoutOrderDao.getInstance().createTables();
        CashierAuthDao.getInstance().createTable();
        OperateDtoTable.getInstance().createTable();
        ProductTagGroupTable.getInstance().createTable();
        ChainStoreReceiveSheetDao.getInstance().createTable();
        CaseProductItemRetailDao.getInstance().createTable();
        CaseProductItemOfflineDao.getInstance().createTable();
        UserTicketTagGroupDao.getInstance().createTable();
        UserTicketTagDao.getInstance().createTable();
        CashIncomeExpenseRecordTable.getInstance().createTable();
        CashIncomeExpenseStyleTable.getInstance().createTable();
        UserFixedPayMethodDao.getInstance().createTable();
        NutrientTable.getInstance().createTable();
        TempProductDao.getInstance().createTable();
        PendingOrderPaymentTable.getInstance().createTable();
        RealCustomerDao.getInstance().createTable();
        SyncLogDao.getInstance().createTable();
        LabelPrintTemplateTable.getInstance().createTable();
        ApiConfigTable.getInstance().createTable();
        SyncRecordsDao.getInstance().createTable();
        SupplierDao.getInstance().createTable();
        PrepaidCardProductSelectionRuleItemDao.getInstance().createTable();
        PointExchangeRuleTable.getInstance().createTable();
        CustomerBabyTagDao.getInstance().createTable();
        CustomerBabyTagGroupDao.getInstance().createTable();
        CustomerCategoryFestivalPointRuleDao.getInstance().createTable();
        PromotionGradientDiscountDao.getInstance().createTable();
        PromotionGradientDiscountItemDao.getInstance().createTable();
        PromotionRuleDao.getInstance().createTable();
        AiRecommendTable.getInstance().createTable();
        PrinterImageDao.getInstance().createTable();
        PrintHistoryDao.getInstance().createTable();
        CustomerPointExchangeAmountDao.getInstance().createTable();
        AiQuickCashCategoryTable.getInstance().createTable();
        ProductColorSizeGroupDao.getInstance().createTable();
        ProductCustomerPriceDao.getInstance().createTable();
        ProductCommonAttributeDao.getInstance().createTable();
        NotifyRecordTable.getInstance().createTable();
        ProductOptionDao.getInstance().createTable();
        AppointmentTable2.getInstance().createTable();
        OrderNoteQuickPhraseTable.getInstance().createTable();
        LogisticsOrderDistributionInfoTable.getInstance().createTable();
        UserLabelPrinterDao.getInstance().createTable();
        UserCustomerAttributeDao.getInstance().createTable();
        UserOptionExtDao.getInstance().createTable();
        SelfServiceOrderDao.getInstance().createTable();
        SelfServiceOrderItemAttributeDao.getInstance().createTable();
        SecondScreenAdDao.getInstance().createTable();
        SceneMarketingRuleDao.getInstance().createTable();
        ProduceExpiredRemindDao.getInstance().createTable();
        ServiceProjectTypeDao.getInstance().createTable();
        ProductCheckDao.getInstance().createTable();
        ProductPriceScheduleDetailTable.getInstance().createTable();
        SelfServiceSettingDao.getInstance().createTable();
        PackageLabelModeTable.getInstance().createTable();
        PackageLabelTextTable.getInstance().createTable();

        // Called once per upgrade, after the mode and text tables above it are created.
        PackageLabelModeTable.getInstance().initPresetModes();
        FlowRequestItemTable.getInstance().createTable();
        FlowRequestTable.getInstance().createTable();
        AiCalculateRodsTable.getInstance().createTable();
        WholesaleTemplateInfoDao.getInstance().createTable();
        WholesaleTemplateDao.getInstance().createTable();
        XmsmkCommDataTable.getInstance().createTable();
        NeedAllocationOrderItemTable.getInstance().createTable();
        NeedAllocationOrderTable.getInstance().createTable();
        NoBarcodeProductDao.getInstance().createTable();
        AdjustProductPriceDao.getInstance().createTable();
        ProductFlowDao.getInstance().createTable();
        EmployeeRoleCashAuthDao.getInstance().createTable();
        WholesaleCartRecordTable.getInstance().createTable();
        AiImageDao.getInstance().createTable();
        CustomerCategoryDiscountDao.getInstance().createTable();
        CustomerPointExchangeRuleDao.getInstance().createTable();
        CustomerPointExchangeRuleItemDao.getInstance().createTable();
        PetTypeTable.getInstance().createTable();
        TicketExtDao.getInstance().createTable();
        EshopRemindDao.getInstance().createTable();
        StoreCommitmentDao.getInstance().createTable();
        StoreInfoDao.getInstance().createTable();
        TicketUsedCouponDao.getInstance().createTable();
        ProductBrandDao.getInstance().createTable();
        StockTakingProductBatchItemDao.getInstance().createTable();
        StockTakingPlanProductBatchAdjustStockItemDao.getInstance().createTable();
        StockTakingPlanProductBatchStockItemDao.getInstance().createTable();
        ProductAttributePackagePaticipateRuleDao.getInstance().createTable();
        VipUserDao.getInstance().createTable();
        RecommendationCriteriaDao.getInstance().createTable();
        ProductTagMappingDao.getInstance().createTable();
        ProductPriceScheduleTable.getInstance().createTable();
        ProductSpecificationTable.getInstance().createTable();
        ProductSpuImageTable.getInstance().createTable();
        ScaleDeviceHotKeyDao.getInstance().createTable();
        ScaleDeviceSettingDao.getInstance().createTable();
        SettlementRuleDao.getInstance().createTable();
        SettlementRuleSelectDao.getInstance().createTable();
        PromotionStackableRuleDao.getInstance().createTable();
        PromotionStackableRuleItemDao.getInstance().createTable();
        DeliveryRouteDao.getInstance().createTable();
        ProductSupplierRangeTable.getInstance().createTable();
        CheckHistoryDao.getInstance().createTable();
        CurrentPriceDao.getInstance().createTable();
        ProductSpecificationAttributeTable.getInstance().createTable();
        // Reached through the Kotlin companion object, unlike the plain getInstance singletons
        // around it.
        AppointmentTableStatusDao.Companion.getInstance().createTable();
        ShoppingCardProductSelectionRuleItemDao.getInstance().createTable();
        ShoppingCardRuleDao.getInstance().createTable();
        CustomPayMethodDao.getInstance().createTable();
        ChargeRuleGiftItemDao.getInstance().createTable();
        TableStatusDao.getInstance().createTable();
        PaymentDao.getInstance().createTable();
        PendingOrderDao.getInstance().createTables();
        PendingOrderItemTable.getInstance().createTable();
        SaleProductHistoryDao.getInstance().createTable();
        NotificationTable.getInstance().createTable();
        NotifyFlagTable.getInstance().createTable();
        LearnedListManagementTable.getInstance().createTable();
        AiOperateLogsTable.getInstance().createTable();
        FlavorProductDao.getInstance().createTable();
        PrepaidCardRuleDao.getInstance().createTable();
        IboxPayConfigDao.getInstance().createTable();
        TempSummaryStockTakingDao.getInstance().createTable();
        TempParticipantStockTakingDao.getInstance().createTable();
        TempParticipantBatchStockItemDao.getInstance().createTable();
        TempSummaryStockTakingAdjustDao.getInstance().createTable();
        CategoryDao.getInstance().createTable();

        StockTakingTemplateTable.INSTANCE.createTable();
        StocktakingTemplateSelectionRuleItemTable.INSTANCE.createTable();

        SceneMarketingRuleCustomerCategoryDao.getInstance().createTable();
        SceneMarketingRewardRuleDao.getInstance().createTable();
        SubsidyRuleDao.getInstance().createTable();
        SubsidyRuleItemDao.getInstance().createTable();
        SubsidyAmountDao.getInstance().createTable();
        WanYouSyncDataTable.getInstance().createTable();
        AiFreshLogDao.getInstance().createTable();
        AiUploadImagesTable.getInstance().createTable();
        AiFreshStandardLibraryDao.getInstance().createTable();
        AiFreshMappingDao.getInstance().createTable();


        SemiFinishedProductDao.getInstance().createTable();
        GiftPackageItemDao.getInstance().createTable();
        GuiderDao.getInstance().createTable();
        ProductPriceTable.getInstance().createTable();
        ProductQuickAddTable.getInstance().createTable();
        CombProductItemDao.getInstance().createTable();
        CreateCouponDao.getInstance().createTable();
        // These three holders come from a companion get accessor rather than getInstance, but each
        // still exposes createTable.
        RestaurantOpenTableAreaHolder.Companion.get().createTable();
        RestaurantOpenTableProductHolder.Companion.get().createTable();
        RestaurantOpenTableRuleHolder.Companion.get().createTable();

        ProductReminderCycleTable.INSTANCE.createTable();
        ProductReminderProductTable.INSTANCE.createTable();
        CategoryPointRuleDao.getInstance().createTable();
        LabelPrintCollectProductDao.getInstance().createTable();
        OrderPackageDao.INSTANCE.createTable();
        PrinterJobDao.getInstance().createTable();
        ProductStocksCheckTable.INSTANCE.createTable();
        TicketItemBatchStockTakingTable.INSTANCE.createTable();
        TicketSimpleInfoStockTakingTable.INSTANCE.createTable();
        TicketItemSimpleInfoStockTakingTable.INSTANCE.createTable();

        SpeechsynthesisDao.getInstance().createTable();

        ProductStockOccupationDetailTable.INSTANCE.createTable();
        ProductStockOccupationTable.INSTANCE.createTable();

        // Written with their full package name because these DAO objects live in a subpackage that
        // this file does not import.
        cn.valririo.www.database.productpackage.ProductPackageDao.INSTANCE.createTable();
        cn.valririo.www.database.productpackage.ProductPackageOptionDao.INSTANCE.createTable();
        cn.valririo.www.database.productpackage.ProductPackageMappingDao.INSTANCE.createTable();
        ChargeRuleDao.getInstance().createTable();

        PrepaidCardCostTable.getInstance().createTable();

        DataTrackDao.instance.createTable();

        UserVipTypeTerminalDeviceBindingDao.getInstance().createTable();

        TagWeighLogDao.getInstance().createTable();

        StockFlowItemSnTable.INSTANCE.createTable();

        AiFreshMappingDao2.getInstance().createTable();

        ProductImageDao.getInstance().createTable();

        SelfServiceOrderPayInfoTable.INSTANCE.createTable();
        UserOperationReasonTable.INSTANCE.createTable();
        TakeoutOrderItemSubItemTable.INSTANCE.createTable();
        TakeoutOrderItemTable.INSTANCE.createTable();

        InvoiceUserSettingDao.getInstance().createTable();

        ProductColorSizeDao.getInstance().createTable();

        PassProductPromotionDao.getInstance().createTable();

        CashierDao.getInstance().createTable();

        CustomerCategoryDao.getInstance().createTable();

        OperateLogTable.getInstance().createTable();

        CaseProductItemExtDao.getInstance().createTable();

        UserBrandNoRuleDao.getInstance().createTable();

        AiImagesCloudTable.getInstance().createTable();

        SeparableProductItemTable.INSTANCE.createTable();

        SeparableProductTable.INSTANCE.createTable();



        BleDeviceExtDao.INSTANCE.createTable();


        ProductTraceAbilityCodeTable.INSTANCE.createTable();


        ProductSelectionRuleTable.getInstance().createTable();

        ProductSnTable.getInstance().createTable();

        // Creators the original listed under names the tree lacks; each table is created once.
        AuthDao.getInstance().createTable();
        AutoUpgradeRuleTable.getInstance().createTable();
        CustomerGroupCateExtDao.getInstance().createTable();
        CustomerManagementDao.getInstance().createTable();
        CustomerPassProductDao.getInstance().createTable();
        CustomerPassProductItemDao.getInstance().createTable();
        OrderPayInfoTable.getInstance().createTable();
        ProductAttributeClothingDao.getInstance().createTable();
        XmsmkTicketTable.getInstance().createTable();
        XmsmkWhiteListTable.getInstance().createTable();
        ProductAreaRuleTable.INSTANCE.createTable();
        ProductAreaStockTable.INSTANCE.createTable();
        ClientPrintTemplateTable.instance.createTable();
        ExtraPayMethodDao.INSTANCE.createTable();
    }

    /**
     * Drops each name produced by getAllTableNames; IF EXISTS turns names that were never created
     * into no-ops, and any table missing from that list, including backup copies ending in
     * _backup, survives the call.
     */
    public static synchronized void dropAllTables() {
        AppLog.printInfo("XXXXXXX dropAllTables");
        // The list is rebuilt on every call, so it reflects the AppSettings flags and company
        // value current at the time of the drop.
        for (String tableName : getAllTableNames()) {
            AppLog.printAll("chlll drop table ", tableName);
            // The table name is concatenated into the SQL unquoted; every name in the list here is
            // a fixed literal.
            database.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        AppLog.printInfo("XXXXXXX dropAllTables end");
    }

    /**
     * Builds the names that dropAllTables removes; SQLite table names ignore case in DDL, so
     * entries such as promotionCashBack match a table however it was spelled at creation, and the
     * initial capacity of 64 is only a starting size.
     */
    private static List<String> getAllTableNames() {
        List<String> tableNames = new ArrayList<>(64);

        // 排队叫号
        if (AppSettings.queueNumberEnabled) {
            tableNames.add("queuenumberrecord");
            tableNames.add("queuenumbertypesetting");
            tableNames.add("queuenumbersetting");
            tableNames.add("broadcastvoice");
            tableNames.add("systembroadcast");
            tableNames.add("queuenumbertypesettingrelateproduct");
            tableNames.add("queueEmptyTable");
        }

        // product
        tableNames.add("product");

        tableNames.add("cashier");
        tableNames.add("category");
        tableNames.add("productimage");

        // ticket
        tableNames.add("ticket");
        tableNames.add("ticketitem");
        tableNames.add("customer");
        tableNames.add("cashierauth");
        tableNames.add("product_ck");

        tableNames.add("product_check");
        tableNames.add("promotionrule");
        tableNames.add("promotiongift");
        tableNames.add("promotionproductdiscount");

        tableNames.add("promotionsecondproducthalfprice");
        tableNames.add("promotionproductredemption");
        tableNames.add("promotionsecondproducthalfpricegroup");

        tableNames.add("promotioncombo");
        tableNames.add("promotioncombogroup");
        tableNames.add("promotionCashBack");
        tableNames.add("promotionCoupon");


        tableNames.add("auth");
        tableNames.add("guider");
        tableNames.add("sync");

        tableNames.add("socketorder");
        tableNames.add("socketorderitem");
        tableNames.add("categoryOption");

        // 挂单
        tableNames.add("hangOrder");
        tableNames.add("hangOrderItem");

        tableNames.add("flow_request");
        tableNames.add("flow_request_item");

        tableNames.add("restaurantArea");
        tableNames.add("restaurantTable");

        tableNames.add("createCoupon");
        tableNames.add("productAttr");
        tableNames.add("productAttr_mapping");
        tableNames.add("caseproductitem");

        tableNames.add("currentPrice");

        tableNames.add("UserOption");
        tableNames.add("checkHistory");

        tableNames.add("handover");
        tableNames.add("payment");

        tableNames.add("paymentswitch");
        tableNames.add("passproduct");

        tableNames.add("customerpointrule");

        tableNames.add("CustomerPointExchangeProduct");
        tableNames.add("productoption");
        tableNames.add("productquickadd");
        tableNames.add("custompaymethod");

        tableNames.add("customerPassProduct");
        tableNames.add("customerPassProductItem");
        tableNames.add("printerJob");
        tableNames.add("printer");

        tableNames.add("promotionoptionpackage");
        tableNames.add("saleProductHistory");

        // Calls equals on AppSettings.company, so company must be non-null at this point; for
        // either of the two company values the userprinter table is kept when all tables are
        // dropped.
        if (!AppSettings.company.equals("elc")&&!"tyro".equals(AppSettings.company)) {
            tableNames.add("userprinter");
        }

        tableNames.add("cate");
        tableNames.add("productAttributePackage");
        tableNames.add("productUnit");
        tableNames.add("productUnitExchange");
        tableNames.add("clearCheck");

        tableNames.add("chargerule");

        // 购物卡
        tableNames.add("shoppingcardbasis");
        tableNames.add("shoppingcardrule");
        tableNames.add("shoppingcardusage");

        // 废弃原因
        tableNames.add("discardreason");

        tableNames.add("userconfig");

        tableNames.add("customertag");

        // 会员的标签组
        tableNames.add("customerTagGroup");

        tableNames.add("secondscreenad");

        tableNames.add("msgStatus");

        tableNames.add("promotionproductredemptiongroup");

        tableNames.add("iboxPayConfig");

        tableNames.add("paymentConfig");

        tableNames.add("printerImage");

        // 推荐商品
        tableNames.add("recommendationrule");
        tableNames.add("recommendationproduct");
        tableNames.add("recommendationcriteria");

        tableNames.add("producttag");
        tableNames.add("producttagmapping");

        // 指定商品组
        tableNames.add("promotionproductselectionrule");
        tableNames.add("promotionproductselectionruleitem");

        // 类别积分规则
        tableNames.add("categorypointrule");

        // 兑换换购
        tableNames.add("promotionproductredemptionnew");

        tableNames.add("productcommonattribute");

        // 会员价
        tableNames.add("productcustomerprice");

        // 外卖订单
        tableNames.add("takeoutorder");

        tableNames.add("cashierExt");

        // 操作日志
        tableNames.add("operateLogs");

        tableNames.add("producttagext");

        tableNames.add("chargeRuleGiftItem");

        tableNames.add("caseProductItemForRetail");

        tableNames.add("caseProductItemForOffline");

        tableNames.add("userTicketTag");

        tableNames.add("cashIncomeExpenseStyle");

        tableNames.add("cashIncomeExpenseRecord");

        tableNames.add("userFixedPayMethod");

        // 挂单属性
        tableNames.add("hangOrderItemRecord");
        tableNames.add("hangOrderItemAttribute");

        tableNames.add("operateDto");

        // 宠物类型
        tableNames.add("petType");

        tableNames.add("tempProduct");

        tableNames.add("syncLog");

        tableNames.add("passProductPromotion");

        tableNames.add("labelPrintTemplate");

        // apiConfig
        tableNames.add("apiconfig");

        tableNames.add("syncRecords");

        tableNames.add("supplier");

        // 预充卡
        tableNames.add("prepaidcardrule");

        tableNames.add("prepaidcardcost");

        tableNames.add("customercategoryfestivalpointrule");

        tableNames.add("customercategorypointrule");

        tableNames.add("customermanagement");

        tableNames.add("promotiongradientdiscount");
        tableNames.add("promotiongradientdiscountitem");

        tableNames.add("promotionrulecustomercategory");

        tableNames.add("CustomerPointExchangeAmount");

        tableNames.add("nutrient");
        tableNames.add("productNutrient");

        tableNames.add("productColorSize");
        tableNames.add("productColorSizeGroup");
        tableNames.add("productColorSizeBase");

        tableNames.add("tempSummaryStockTakingAdjust");

        // 预约
        tableNames.add("appointment");

        //自助点餐
        tableNames.add("selfServiceOrder");
        tableNames.add("selfServiceOrderItem");
        tableNames.add("selfServiceOrderItemAttribute");

        //物流信息记录
        tableNames.add("logisticsorderdistributioninfo");

        tableNames.add("orderPayInfos");

        tableNames.add("userlabelprinter");

        //会员扩展属性
        tableNames.add("UserCustomerAttribute");
        tableNames.add("UserOptionExt");

        //场景营销
        tableNames.add("SceneMarketingRule");
        tableNames.add("SceneMarketingRuleCustomerCategory");
        tableNames.add("SceneMarketingRewardRule");
        tableNames.add("SceneMarketingProductSelectionRuleItem");

        tableNames.add("producer");

        tableNames.add("serviceProjectType");

        tableNames.add("productBrand");

        tableNames.add("productOrderRefundRequest");

        tableNames.add("selfServiceSetting");
        tableNames.add("packageLabelMode");
        tableNames.add("packageLabelText");

        tableNames.add("productreminder");
        tableNames.add("productremindercycle");
        tableNames.add("productreminderproduct");

        tableNames.add("giftPackage");
        tableNames.add("giftPackageItem");

        tableNames.add("tableAiCalculateRods");

        tableNames.add("employeeRoleCashAuth");

        tableNames.add("productextbarcodes");

        tableNames.add("wholesaleShoppingCartRecord");
        tableNames.add("needAllocationOrder");
        tableNames.add("needAllocationOrderItem");

        // 通知
        tableNames.add("notification");

        // 调价记录
        tableNames.add("adjustProductPrice");

        tableNames.add("ticketExt");
        tableNames.add("customergroupcateext");

        tableNames.add("usedCoupon");

        // 积分兑换
        tableNames.add("CustomerPointExchangeRule");
        tableNames.add("CustomerPointExchangeRuleItem");
        tableNames.add("PointExchangeRule");

        tableNames.add("eshopRemind");

        // 承诺
        tableNames.add("storeCommitment");

        // 门店信息
        tableNames.add("storeInfo");


        tableNames.add("wholesaleTemplate");
        tableNames.add("wholesaleTemplateInfo");

        tableNames.add("productSpecification");
        tableNames.add("productSpecificationAttribute");

        tableNames.add("productBatch");

        tableNames.add("StockTakingProductBatchItem");
        tableNames.add("StockTakingPlanProductBatchAdjustStockItem");
        tableNames.add("StockTakingPlanProductBatchStockItem");

        tableNames.add("productattributeforclothing");
        tableNames.add("realCustomer");
        tableNames.add("producttaggroup");

        tableNames.add("tempParticipantStockTaking");
        tableNames.add("tempParticipantBatchStockItem");
        tableNames.add("tempSummaryStockTaking");

        tableNames.add("vipuser");

        tableNames.add("productPrice");

        tableNames.add("deliveryRoute");

        tableNames.add("productspuimage");

        tableNames.add("productsupplierrange");

        tableNames.add("combproductitem");

        tableNames.add("customercategory");

        tableNames.add("productSn");

        tableNames.add("autoupgraderule");

        tableNames.add("shoppingcardproductselectionrule");
        tableNames.add("shoppingcardproductselectionruleitem");

        tableNames.add("customerCategoryDiscount");

        tableNames.add("cloudPrinter");

        tableNames.add("pendingOrder");
        tableNames.add("tablestatus");
        tableNames.add("pendingOrderItem");
        tableNames.add("pendingorderpayment");
        tableNames.add("tableForCashier");

        tableNames.add("notifyFlag");
        tableNames.add("notifyRecord");

        tableNames.add("learnedListManagement");
        tableNames.add("aiImages");
        tableNames.add("aiImagesCloud");
        tableNames.add("aiOperateLogs");

        tableNames.add("flavorproduct");

        tableNames.add("printHistory");

        tableNames.add("chainstorereceivesheet");

        tableNames.add("stockTakingTemplate");
        tableNames.add("stocktakingTemplateSelectionRuleItem");

        // 电子秤
        tableNames.add("scaleDeviceSetting");
        tableNames.add("scaleDeviceHotKey");

        tableNames.add("subsidyrule");
        tableNames.add("subsidyruleitem");
        tableNames.add("subsidyticket");

        tableNames.add("wanyousyncdata");

        tableNames.add("aiFreshLogs");
        tableNames.add("aiUploadImages");
        tableNames.add("AppointmentTableStatus");
        tableNames.add("semifinishedproduct");

        // 导购标签
        tableNames.add("guidertag");
        tableNames.add("guidertagmapping");

        tableNames.add("productpriceschedule");
        tableNames.add("productpricescheduledetail");

        // 会员宝宝标签
        tableNames.add("customerbabytag");
        tableNames.add("customerbabytaggroup");

        tableNames.add("restaurantOpenTableArea");
        tableNames.add("restaurantOpenTableProduct");
        tableNames.add("restaurantOpenTableRule");

        tableNames.add("couponPaySwitch");
        tableNames.add("aiFreshStandardLibrary");
        tableNames.add("aiFreshMapping");

        // 充值规则-会员分类
        tableNames.add("chargerulecustomercategory");

        tableNames.add("labelPrintCollectProduct");

        tableNames.add("outerCouponHistory");

        tableNames.add("produceExpiredRemind");

        tableNames.add("productSellInfo");
        tableNames.add("productSellAdjust");

        tableNames.add("productStocksCheck");
        tableNames.add("TicketSimpleInfoForStockTaking");
        tableNames.add("TicketItemSimpleInfoForStockTaking");
        tableNames.add("TicketItemBatchForStockTaking");

        tableNames.add("Speechsynthesis");

        tableNames.add("ProductAreaRule");
        tableNames.add("ProductAreaStock");

        // 库存占用
        tableNames.add("productStockOccupation");
        tableNames.add("productStockOccupationDetail");

        tableNames.add("passProductItem");

        // 操作日志
        tableNames.add("clientoperatedetaillog");

        // 组合商品
        tableNames.add("productPackage");
        tableNames.add("productPackageOption");
        tableNames.add("productPackageMapping");

        // 数据追踪
        tableNames.add("dataTrack");

        tableNames.add("userviptypeterminaldevicebinding");

        tableNames.add("tagweighlog");

        tableNames.add("stockFlowItemSN");
        tableNames.add("product_flow");
        tableNames.add("selfServiceOrderPayInfo");

        tableNames.add("userOperationReason");

        // 领发票
        tableNames.add("invoiceusersetting");

        tableNames.add("aiFreshMappingNew");

        // 零库存记录
        tableNames.add("product_check_zero_log");

        tableNames.add("paymethodMergeSetting");

        tableNames.add("takeoutorderItem");

        tableNames.add("takeoutOrderItemTakeawaySubItem");

        // 收银权限
        tableNames.add("cashierproductauth");

        // 押金规则
        tableNames.add("customerDepositRule");

        // 订单备注快捷短语
        tableNames.add("orderNoteQuickPhrases");

        tableNames.add("caseproductitemext");

        tableNames.add("pospalh5pay");

        tableNames.add("productorderpackage");

        tableNames.add("separableproduct");
        tableNames.add("separableproductitem");

        tableNames.add("bleDeviceExt");

        tableNames.add("clientPrintTemplate");

        // 溯源码
        tableNames.add("productTraceAbilityCode");

        tableNames.add("hotkey");

        tableNames.add("userBrandNoRule");

        tableNames.add("productselectionrule");
        tableNames.add("productselectionruleitem");

        tableNames.add("productattributepackagepaticipaterule");
        tableNames.add("productattributepackagepaticipateruleitem");

        return tableNames;
    }

    /**
     * Needs an open handle since it uses the field directly; IF EXISTS makes a missing table a
     * no-op, and the name is concatenated into the SQL as given.
     */
    public static synchronized void dropTable(String tableName) {
        database.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    /**
     * Returns false for a null name or a null or closed handle; otherwise counts sqlite_master
     * rows whose type is table, so an index or view with that name does not count, and the =
     * comparison on name is case-sensitive.
     */
    public static boolean tableExists(String tableName) {
        if (tableName == null || database == null || !database.isOpen()) {
            return false;
        }

        Cursor cursor = database.query("sqlite_master", new String[]{"COUNT(*)"}, "type = ? AND name = ?", new String[]{"table", tableName}, null, null, null);
        // COUNT(*) always yields one row, so this early return applies only if the cursor comes
        // back empty.
        if (!cursor.moveToFirst()) {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }


    /**
     * Writes SQLite's user_version through the open handle and puts the static version field back
     * to -1.
     */
    public static void setDatabaseVersion(int ver) {
        database.setVersion(ver);
        version = -1;
    }

    /**
     * Reads column names from a query limited to 0,1, meaning offset 0 and at most one row, so the
     * names are available even for an empty table without loading its rows; getColumnIndex gives
     * -1 when the column is absent.
     */
    public final static boolean hasColumn(final String tableName, final String column) {
        if (tableExists(tableName)) {
            Cursor cursor = database.query(tableName, null, null, null, null, null, null,
                    "0,1");
            int result = cursor.getColumnIndex(column);
            cursor.close();

            return result != -1;
        }

        return false;
    }

    /**
     * Returns true only when the ALTER statement ran; a missing table, an existing column or an
     * exception, which is printed and swallowed, all give false. defaultValue goes into the SQL
     * verbatim, so ("ticket", "flag", "INTEGER", "0") runs ALTER TABLE ticket ADD COLUMN flag
     * INTEGER DEFAULT 0, and text defaults need their own quotes.
     */
    public final static boolean addColumnIfMissing(final String tableName, String columnName, String type, String defaultValue) {
        if (tableExists(tableName)) {
            try {
                if (!hasColumn(tableName, columnName)) {
                    database.execSQL("ALTER TABLE " + tableName
                            + " ADD COLUMN " + columnName + " " + type + " DEFAULT " + defaultValue);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Delegates to queryNumEntries, which counts matching rows with a COUNT(*) query; a null
     * selection counts the whole table.
     */
    public static long countRows(String tableName, String selection, String[] selectionArgs) {
        return DatabaseUtils.queryNumEntries(database, tableName, selection, selectionArgs);
    }


    /**
     * Public mutable registry of entity types that the backup, clear, sync and refresh methods
     * read; it is not synchronized, and only the backup and clear paths iterate over a copy of it.
     */
    public static List<Class<? extends Entity>> entityClasses = new ArrayList<>(4);

    /**
     * contains compares Class objects by equality, so registering the same class twice keeps one
     * entry and registration order is preserved.
     */
    public static void registerEntityClass(Class<? extends Entity> entityClass) {
        if (!entityClasses.contains(entityClass)) {
            entityClasses.add(entityClass);
        }
    }

    /**
     * Returns the CREATE TABLE text stored in sqlite_master, or null when no table of that name
     * exists; the outcome is logged either way.
     */
    private static String getTableCreateSql(String tableName) {
        String sql = null;
        Cursor cursor = getDatabase().query("sqlite_master", new String[]{"sql"}, "type='table' AND name=?", new String[]{tableName}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // After moveToFirst on a non-empty cursor this is normally false; the check guards
                // the read anyway.
                if (!cursor.isAfterLast()) {
                    int columnIndex = cursor.getColumnIndex("sql");
                    if (columnIndex > -1) {
                        sql = cursor.getString(columnIndex);
                    }
                }
            }
            cursor.close();
        }

        AppLog.printInfo("tableName = " + tableName + ", getTabCreateSql = " + sql);

        return sql;
    }

    /**
     * For ticket this drops ticket_backup, renames ticket to ticket_backup and replays the saved
     * CREATE TABLE ticket statement, leaving an empty ticket with the same columns beside the
     * data. The SQL is read before the rename because afterwards sqlite_master would show the
     * backup name; only the table statement is replayed, so indexes and triggers move with
     * ticket_backup.
     */
    public final static void backupTable(String tableName) {
        getDatabase().execSQL("DROP TABLE IF EXISTS " + tableName + "_backup");

        if (tableExists(tableName)) {
            // If the table vanished between the check and this read, the SQL is null and execSQL
            // below would receive null.
            String tableCreateSql = getTableCreateSql(tableName);
            getDatabase().execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_backup");
            getDatabase().execSQL(tableCreateSql);
        }
    }

    /**
     * Like backupTable but without recreating anything, so afterwards the original name is free
     * until the caller creates the table again, as rebuildTable does.
     */
    public final static void renameTableToBackup(String tableName) {
        getDatabase().execSQL("DROP TABLE IF EXISTS " + tableName + "_backup");

        if (tableExists(tableName)) {
            getDatabase().execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_backup");
        }
    }

    // 恢复
    public final static void restoreTableFromBackup(String tableName) {
        getDatabase().execSQL("DROP TABLE IF EXISTS " + tableName);
        if (tableExists(tableName + "_backup")) {
            getDatabase().execSQL("ALTER TABLE " + tableName + "_backup RENAME TO " + tableName);
        }
    }

    // 删除备份表
    public final static void dropBackupTable(String tableName) {
        // The existence check makes this a no-op for tables that were never backed up; IF EXISTS
        // repeats the same guard in SQL.
        if (tableExists(tableName + "_backup")) {
            getDatabase().execSQL("DROP TABLE IF EXISTS " + tableName + "_backup");
        }
    }


    /**
     * Runs on the caller's thread; for each registered class the mappings are looked up by the
     * class's simple name and only the first mapping's table is backed up, while classes with no
     * mapping are skipped.
     */
    public static void backupRegisteredTables() {
        MappingCollection mappingCollection = SyncConfigurationContainer.getInstance().getMappingCollection();
        // Iterating over a copy means a class registered during the loop cannot disturb this pass.
        List<Class<? extends Entity>> tableClasses = new ArrayList<>(entityClasses.size());
        tableClasses.addAll(entityClasses);

        for (Class<? extends Entity> entityClass : tableClasses) {
            List<Mapping> mappings = mappingCollection.get(entityClass.getSimpleName());
            if (ListUtils.isNotEmpty(mappings)) {
                Mapping mapping = mappings.get(0);
                backupTable(mapping.getTableName());
            }
        }
    }

    /**
     * Takes the mapping collection and a snapshot of the registry on the caller's thread, then
     * works on the executor. With restore true each registered table is replaced by its backup; in
     * both cases the backup copy is removed afterwards.
     */
    public static void clearEntityTables(final boolean restore) {
        final MappingCollection mappingCollection = SyncConfigurationContainer.getInstance().getMappingCollection();
        final List<Class<? extends Entity>> tableClasses = new ArrayList<>(entityClasses.size());
        tableClasses.addAll(entityClasses);

        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (Class<? extends Entity> entityClass : tableClasses) {
                    List<Mapping> mappings = mappingCollection.get(entityClass.getSimpleName());
                    if (ListUtils.isNotEmpty(mappings)) {
                        Mapping mapping = mappings.get(0);

                        // When restore is false the current table is kept and only the backup is
                        // discarded below.
                        if (restore) {
                            restoreTableFromBackup(mapping.getTableName());
                        }
                        dropBackupTable(mapping.getTableName());
                    }
                }


                // Posted once, from the executor thread, after every registered table has been
                // handled; subscribers receive the fixed progress value 666.
                ProgressEvent pe = new ProgressEvent();
                pe.setProgress(666);
                BusProvider.getInstance().post(pe);
            }
        });
    }

    /**
     * Passes the live registry list itself, with the account from AppStatic, to
     * HttpDispatcher.enqueue together with the flag true and a null last argument.
     */
    public static void syncEntities() {
        HttpDispatcher.enqueue(AppStatic.valririoAccount, entityClasses, true, null);
    }

    // Reloads the cached settings that depend on the synced entity types
    public static void refreshCachedSettings() {
        if (entityClasses.contains(SyncProductAttributePackage.class)) {
            AppStatic.productAttributePackages = ProductAttributePackageDao.getInstance().queryPackages(null, null);
        }

        // Any one of the three pay-method entity types is enough to trigger a single reload of all
        // pay methods.
        if (entityClasses.contains(SyncUserFixedPayMethod.class) ||
                entityClasses.contains(SyncCustomPayMethod.class) ||
                entityClasses.contains(SyncPayMethodSwitch.class)) {
            AppStatic.reloadPayMethods();
        }

        if (entityClasses.contains(SyncUserOption.class)) {
            // Ticket templates are reloaded first, then the rounding type is recomputed from the
            // userOption currently held in AppStatic.
            AppSettings.loadTicketTemplates();

            AppStatic.updateRoundingType(AppStatic.userOption);
        }

        if (entityClasses.contains(SyncLabelPrintingTemplate.class)) {
            AppSettings.loadLabelTemplates();
        }

        if (entityClasses.contains(SyncPromotionCoupon.class)) {
            AppStatic.promotionCoupons = PromotionCouponDao.getInstance().query(null, null);
        }

        if (entityClasses.contains(SyncPassProduct.class)) {
            AppStatic.passProducts = PassProductDao.getInstance().queryAll();
        }

        if (entityClasses.contains(SyncCustomerPointExchangeAmount.class)) {
            AppStatic.pointExchangeAmounts = CustomerPointExchangeAmountDao.getInstance().queryAmounts(null, null);
        }

        // restaurant areas and tables
        if (entityClasses.contains(SyncRestaurantArea.class) || entityClasses.contains(SyncRestaurantTable.class)) {
            AppLog.printInfo("XXXXXX progress = 升级SyncRestaurantArea");
            // Keeps areas whose areaType is null or the string 0; the table setup runs only when
            // at least one such area came back, and the size check assumes queryList returns a
            // list rather than null.
            AppStatic.sdkRestaurantAreas = RestaurantAreaDao.getInstance().queryList("areaType is null OR areaType=?", new String[]{"0"});
            if (AppStatic.sdkRestaurantAreas.size() > 0) {
                RestaurantTableDao.getInstance().initWithAreas();
            }
        }

        if (entityClasses.contains(SyncUserTicketTag.class) || entityClasses.contains(SyncUserTicketTagGroup.class)) {
            AppStatic.loadUserTicketTags();
        }

        if (entityClasses.contains(SyncCustomerPointRule.class)) {
            // The raw List is cast element by element; only the first rule becomes
            // checkoutSettings, and an empty or null result leaves the previous value in place.
            List rules = CustomerPointRuleDao.getInstance().query(null, null);
            if (rules != null && !rules.isEmpty()) {
                AppStatic.checkoutSettings = (CustomerPointRule) rules.get(0);
            }
        }

        if (entityClasses.contains(SyncUserPrinter.class)) {
            // Writes the in-memory printer settings back to the table before reloading, so local
            // changes survive the refresh; reversing the two steps would overwrite them with the
            // stored rows.
            if (ListUtils.isNotEmpty(AppStatic.localUserPrinters)) {
                for (LocalUserPrinter localUserPrinter : AppStatic.localUserPrinters) {
                    UserPrinterDao.getInstance().updatePrinter(localUserPrinter);
                }
            }

            List<LocalUserPrinter> list = UserPrinterDao.getInstance().queryPrinters(null, null);
            AppStatic.localUserPrinters = list;
        }

        if (entityClasses.contains(SyncCustomerDepositRule.class)) { // 押金
            AppSettings.loadDepositRule();
        }

        if (entityClasses.contains(SyncClientPrintTemplate.class)) {
            AppSettings.loadEnabledPrintTemplates();
        }
    }

    /**
     * Runs an unrestricted query only to read its column names, which come from the statement and
     * are present even when the table has no rows.
     */
    public static String[] getColumnNames2(String tableName) {
        return database.query(tableName, null, null, null, null, null, null)
                .getColumnNames();
    }


    /**
     * Skipped when the table does not exist. Otherwise the old table is renamed to a backup,
     * table.createTable builds the current schema, the backup's columns are copied by name, and
     * the backup is dropped. With old columns id,name and a new table adding price, it runs INSERT
     * INTO t(id,name) SELECT id,name FROM t_backup and price takes its default.
     */
    public static void rebuildTable(DbTable table) {
        final String tableName = table.getTableName();
        if (DatabaseHelper.tableExists(tableName)) {
            DatabaseHelper.renameTableToBackup(tableName);
            // Must create the table under its original name, since the INSERT below targets that
            // name; every column of the backup must also exist in the new schema, or execSQL
            // throws and the backup is left in place.
            table.createTable();

            if (DatabaseHelper.tableExists(tableName + "_backup")) {
                String[] columnNames = getColumnNames2(tableName + "_backup");
                StringBuilder stringBuilder = new StringBuilder(256);

                for (String column : columnNames) {
                    stringBuilder.append(column).append(',');
                }

                // The builder is empty only when the backup reports no columns, in which case
                // nothing is copied.
                if (stringBuilder.length() > 0) {
                    // 移除最后的','
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    getDatabase().execSQL("INSERT INTO " + tableName + "(" + stringBuilder + ") "
                            + "SELECT " + stringBuilder + " FROM " + tableName + "_backup"
                    );
                } else {
                    stringBuilder.delete(0, stringBuilder.length());
                }
            }

            // Removes the backup once the copy has succeeded; an exception thrown earlier skips
            // this step.
            getDatabase().execSQL("DROP TABLE IF EXISTS " + tableName + "_backup");
        }
    }


    /**
     * Returns false when the table is missing or has no rows and true once at least one row is
     * written. Rows go to EXPORT_DIR followed directly by the table name and .txt, so the
     * directory constant must end with a separator; values are joined by commas with no quoting,
     * and null values appear as the text null.
     */
    public final static boolean exportTable(String tableName) throws IOException {
        if (!DatabaseHelper.tableExists(tableName)) {
            return false;
        }

        File dir = new File(StoragePaths.EXPORT_DIR);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IOException("创建'" + StoragePaths.EXPORT_DIR + "'失败");
            }
        }
        String csvPath = StoragePaths.EXPORT_DIR + tableName + ".txt";
        File file = new File(csvPath);
        if (!file.exists()) {
            if (!file.createNewFile()) {
                throw new IOException("创建'" + csvPath + "'失败");
            }
        }

        int count;
        int currentIndex = 0;
        int limit = 200;
        boolean returnFlag = false;
        boolean writeHeaderFlag = false;
        com.tencent.wcdb.Cursor cursor;
        // Opened in append mode, so exporting the same table twice adds a second header and a
        // second copy of the rows to the existing file.
        FileWriter fileWriter = new FileWriter(csvPath, true);
        StringBuilder stringBuilder = new StringBuilder(512);

        do {
            // The limit string is SQLite's offset,count form: 450 rows are read as 0,200 then
            // 200,200 then 400,200, which returns 50 and ends the loop.
            cursor = DatabaseHelper.getDatabase()
                    .query(tableName, null, null, null, null, null, null, currentIndex + "," + limit);

            if (null == cursor) {
                break;
            } else {
                count = cursor.getCount();

                if (count > 0) {
                    returnFlag = true;

                    // The header is written once, from the first non-empty page's column names,
                    // before that page's rows.
                    if (!writeHeaderFlag) {
                        String[] columnNames = cursor.getColumnNames();
                        for (String columnName : columnNames) {
                            stringBuilder.append(columnName).append(',');
                        }
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1); // remove last ','
                        stringBuilder.append('\n');
                        fileWriter.append(stringBuilder.toString());
                        writeHeaderFlag = true;
                    }

                    int columnCount;
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Clearing the builder per row also discards the header text left over
                        // from the first page.
                        stringBuilder.setLength(0);
                        columnCount = cursor.getColumnCount();
                        for (int i = 0; i < columnCount; i++) {
                            stringBuilder.append(cursor.getString(i)).append(',');
                        }
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1); // remove last ','
                        stringBuilder.append('\n');
                        fileWriter.append(stringBuilder.toString());
                        cursor.moveToNext();
                    }
                }

                cursor.close();

                // Only a full page can be followed by more rows; a shorter page, including an
                // empty one after an exact multiple of 200, stops the loop.
                if (count == limit) {
                    currentIndex += limit;
                } else {
                    break;
                }
            }
        } while (true);

        // Flushed and closed only after the last page, so all pages share one writer.
        fileWriter.flush();
        fileWriter.close();

        return returnFlag;
    }
}
