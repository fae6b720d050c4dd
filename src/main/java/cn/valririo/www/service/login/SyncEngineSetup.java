/*
 * Registers, once per process, how the sync engine talks to the app database and which entity
 * classes map to which tables, and keeps the classes in registration order for getEntityClasses.
 * init sets a static flag before any work, so later calls from any caller return at once.
 * getEntityClasses calls init itself, so the list is never empty for lack of setup. Each Mapping
 * carries a TableFieldMapping that reads the table's real columns on first use and hides entity
 * fields the table lacks, which keeps the sync SQL within the local schema.
 */
package cn.valririo.www.service.login;

import cn.garravan.valririo.sync.ExceptionLogger;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.entity.SyncApiConfig;
import cn.garravan.valririo.sync.entity.SyncCaseProductItemExt;
import cn.garravan.valririo.sync.entity.SyncCashierExt;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.garravan.valririo.sync.entity.SyncChargeRule;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;
import cn.garravan.valririo.sync.entity.SyncCustomPayMethod;
import cn.garravan.valririo.sync.entity.SyncCustomerCategoryDiscount;
import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncCustomerPointRule;
import cn.garravan.valririo.sync.entity.SyncDeliveryRoute;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncLabelPrintingTemplate;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.garravan.valririo.sync.entity.SyncPassProduct;
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch;
import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.garravan.valririo.sync.entity.SyncProductAttribute;
import cn.garravan.valririo.sync.entity.SyncProductAttributeMapping;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.garravan.valririo.sync.entity.SyncProductPackage;
import cn.garravan.valririo.sync.entity.SyncProductPackageMapping;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncProductTagExt;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.garravan.valririo.sync.entity.SyncPromotionCombo;
import cn.garravan.valririo.sync.entity.SyncPromotionComboGroup;
import cn.garravan.valririo.sync.entity.SyncPromotionCoupon;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.garravan.valririo.sync.entity.SyncRestaurantArea;
import cn.garravan.valririo.sync.entity.SyncRestaurantTable;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo;
import cn.garravan.valririo.sync.entity.SyncShoppingCardBasis;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanProductBatchStockItem;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.garravan.valririo.sync.entity.SyncUserFixedPayMethod;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.garravan.valririo.sync.entity.SyncValririoH5Pay;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.queue.SyncQueueNumberSetting;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct;
import cn.valririo.www.queue.SyncSystemBroadcast;
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.sqlbuilder.SQLiteDialect;
import cn.garravan.valririo.sync.subscription.DatabaseSQLExecutor;
import cn.garravan.valririo.sync.subscription.SQLConsumer;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.log.AppLog;

import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Start-up registration of the sync engine: SQLite dialect, the executor on the app database,
 * the SQL consumer for pushed definitions (type 140) and one Mapping per synced entity class to
 * the table its DAO creates. Call {@link #init()} once at start (SystemService.onCreate and
 * ManagerApp start call it; later calls do nothing).
 */
public final class SyncEngineSetup {

    /**
     * Read and written only inside synchronized static methods, so init's check-then-set cannot
     * race.
     */
    private static boolean initialized;
    /**
     * Filled only by map during init, in call order. getEntityClasses hands out copies, so callers
     * cannot change it.
     */
    private static final List<Class<? extends Entity>> entityClasses = new ArrayList<>();

    private SyncEngineSetup() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        // Set first, so the registration below runs at most once per process, even if init is
        // reentered through getEntityClasses on the same thread.
        initialized = true;
        SyncConfigurationContainer container = SyncConfigurationContainer.getInstance();
        container.setDialect(new SQLiteDialect())
                .setSqlExecutor(new DatabaseSQLExecutor())
                .setExceptionLogger(new ExceptionLogger() {
                    @Override
                    public void logError(Exception exception) {
                        AppLog.printException(exception);
                    }
                })
                .addConsumer(new SQLConsumer());

        // Table names are given exactly as their tables are created, mixed case included. SQLite
        // matches table names without regard to case, and tableColumns quotes the name with
        // backticks. This order is the order getEntityClasses returns.
        map(container, SyncApiConfig.class, "apiconfig");
        map(container, SyncCaseProductItemExt.class, "caseproductitemext");
        map(container, SyncCashierExt.class, "cashierExt");
        map(container, SyncCate.class, "cate");
        map(container, SyncCategory.class, "category");
        map(container, SyncChargeRule.class, "chargerule");
        map(container, SyncChargeRuleGiftItem.class, "chargeRuleGiftItem");
        map(container, SyncClientPrintTemplate.class, "clientPrintTemplate");
        map(container, SyncCustomPayMethod.class, "custompaymethod");
        map(container, SyncCustomerCategoryDiscount.class, "customerCategoryDiscount");
        map(container, SyncCustomerDepositRule.class, "customerDepositRule");
        map(container, SyncCustomerPassProduct.class, "customerPassProduct");
        map(container, SyncCustomerPointExchangeAmount.class, "CustomerPointExchangeAmount");
        map(container, SyncCustomerPointRule.class, "customerpointrule");
        map(container, SyncDeliveryRoute.class, "deliveryRoute");
        map(container, SyncDiscardReason.class, "discardreason");
        map(container, SyncInvoiceUserSetting.class, "invoiceusersetting");
        map(container, SyncLabelPrintingTemplate.class, "labelPrintTemplate");
        map(container, SyncNotification.class, "notification");
        map(container, SyncPassProduct.class, "passproduct");
        map(container, SyncPayMethodSwitch.class, "paymentswitch");
        map(container, SyncPaymethodMergeSetting.class, "paymethodMergeSetting");
        map(container, SyncProductAttribute.class, "productAttr");
        map(container, SyncProductAttributeMapping.class, "productAttr_mapping");
        map(container, SyncProductAttributePackage.class, "productAttributePackage");
        map(container, SyncProductBatch.class, "productBatch");
        map(container, SyncProductCommonAttribute.class, "productcommonattribute");
        map(container, SyncProductCustomerPrice.class, "productcustomerprice");
        map(container, SyncProductOption.class, "productoption");
        map(container, SyncProductPackage.class, "productPackage");
        map(container, SyncProductPackageMapping.class, "productPackageMapping");
        map(container, SyncProductReminder.class, "productreminder");
        map(container, SyncProductReminderCycle.class, "productremindercycle");
        map(container, SyncProductTagExt.class, "producttagext");
        map(container, SyncProductUnit.class, "productUnit");
        map(container, SyncProductUnitExchange.class, "productUnitExchange");
        map(container, SyncPromotionCombo.class, "promotioncombo");
        map(container, SyncPromotionComboGroup.class, "promotioncombogroup");
        map(container, SyncPromotionCoupon.class, "promotionCoupon");
        map(container, SyncPromotionOptionPackage.class, "promotionoptionpackage");
        map(container, SyncRestaurantArea.class, "restaurantArea");
        map(container, SyncRestaurantTable.class, "restaurantTable");
        map(container, SyncSecondScreenAD.class, "secondscreenad");
        map(container, SyncSelfServiceOrder.class, "selfServiceOrder");
        map(container, SyncSelfServiceOrderItem.class, "selfServiceOrderItem");
        map(container, SyncSelfServiceOrderPayInfo.class, "selfServiceOrderPayInfo");
        map(container, SyncShoppingCardBasis.class, "shoppingcardbasis");
        map(container, SyncShoppingCardRule.class, "shoppingcardrule");
        map(container, SyncStockTakingPlanProductBatchStockItem.class, "StockTakingPlanProductBatchStockItem");
        map(container, SyncUserBrandNoRule.class, "userBrandNoRule");
        map(container, SyncUserConfig.class, "userconfig");
        map(container, SyncUserFixedPayMethod.class, "userFixedPayMethod");
        map(container, SyncUserOption.class, "UserOption");
        map(container, SyncUserOptionExt.class, "UserOptionExt");
        map(container, SyncUserPrinter.class, "userprinter");
        map(container, SyncUserTicketTag.class, "userTicketTag");
        map(container, SyncUserTicketTagGroup.class, "userTicketTagGroup");
        map(container, SyncValririoH5Pay.class, "pospalh5pay");
        // These entities come from the app's own queue package instead of the sync library, but
        // are registered the same way.
        map(container, SyncQueueNumberRecord.class, "queuenumberrecord");
        map(container, SyncQueueNumberSetting.class, "queuenumbersetting");
        map(container, SyncQueueNumberTypeSetting.class, "queuenumbertypesetting");
        map(container, SyncQueueNumberTypeSettingRelateProduct.class, "queuenumbertypesettingrelateproduct");
        map(container, SyncSystemBroadcast.class, "systembroadcast");
    }

    /**
     * The synced entity classes, in registration order (the first download after login fetches
     * all of them).
     */
    public static synchronized List<Class<? extends Entity>> getEntityClasses() {
        // Calling init first means the list is complete even when this is the first call into the
        // class.
        init();
        return new ArrayList<>(entityClasses);
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * The class is recorded before its Mapping is added. Nothing checks for duplicates, so mapping
     * a class twice would list it twice.
     */
    private static void map(SyncConfigurationContainer container, Class<? extends Entity> entityClass, String tableName) {
        entityClasses.add(entityClass);
        // The table name goes to both the Mapping and the field mapping, which needs it later to
        // look up the columns.
        container.add(new Mapping(entityClass, tableName, new TableFieldMapping(entityClass, tableName)));
    }

    /**
     * The entity's fields, limited to the columns the table has (read once from the database when
     * the table exists), so a field the local table lacks never reaches the SQL.
     */
    static final class TableFieldMapping extends FieldMapping {
        private final String tableName;
        /**
         * Every field name the entity class exposes, in FieldMapping's order, each mapped to a
         * column of the same name.
         */
        private final List<String> entityFields = new ArrayList<>();
        /**
         * The cached subset present in the table. It stays null until a lookup finds the table, so
         * a table not yet created is checked again on the next call.
         */
        private List<String> presentFields;

        TableFieldMapping(Class<? extends Entity> entityClass, String tableName) {
            this.tableName = tableName;
            // Every field of the default mapping is copied one to one. Filtering is left to
            // getFiledNamesOfEntity, because the table may not exist yet when init runs.
            FieldMapping all = FieldMapping.fromEntityClass(entityClass);
            for (String name : all.getFiledNamesOfEntity()) {
                entityFields.add(name);
                map(name, name);
            }
        }

        @Override
        public synchronized Iterable<String> getFiledNamesOfEntity() {
            if (presentFields == null) {
                Set<String> columns = tableColumns(tableName);
                // An empty set means the table is missing or the query failed. No fields are
                // offered and nothing is cached, so the next call queries again. Example: before
                // "productBatch" exists this gives an empty list; once it exists, the first call
                // caches the matching fields.
                if (columns.isEmpty()) {
                    return new ArrayList<>(0);
                }
                List<String> present = new ArrayList<>();
                for (String field : entityFields) {
                    // Column names were lower-cased when read, so the match ignores case: a field
                    // "productUid" matches a column "productuid" or "ProductUid".
                    if (columns.contains(field.toLowerCase())) {
                        present.add(field);
                    }
                }
                // Cached for the life of the mapping, so a column added to the table later stays
                // hidden until the process restarts.
                presentFields = present;
            }
            return presentFields;
        }
    }

    private static Set<String> tableColumns(String tableName) {
        Set<String> columns = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getDatabase().rawQuery("PRAGMA table_info(`" + tableName + "`)", null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(nameIndex).toLowerCase());
                }
            }
        } catch (Exception e) {
            // A failure is logged, and the set is returned as far as it was filled, usually empty,
            // which getFiledNamesOfEntity treats as a missing table.
            AppLog.printException(e);
        } finally {
            // The cursor is closed in every case, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }
}
