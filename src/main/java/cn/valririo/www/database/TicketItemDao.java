/*
 * Stores ticket line items in the ticketitem SQLite table and rebuilds them in two forms.
 * insertItems flattens each SdkTicketItem into one row through toContentValues, with decimals as
 * strings and nested objects or lists as Gson JSON text. queryItems walks a cursor and has
 * readItem rebuild full SdkTicketItem objects, resolving the owning ticket, product, promotion
 * rule and original attribute values through the other DAO singletons. searchAddItems maps the
 * same rows into SdkTicketAddItem objects that carry uids instead of resolved objects.
 * getUnitPrice joins the ticket table to derive a per-unit price, and the cached currentTicket is
 * shared between queryItems and readItem.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.helper.sale.SaleGuiderHelper;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketCycleProduct;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.TicketItemRemark;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 消费项
 */
public class TicketItemDao extends DbTable {

    /**
     * The single shared DAO, built on the first getInstance call and reused after that.
     */
    private static TicketItemDao instance = null;
    /**
     * The database handle is fetched from DatabaseHelper in the constructor and fetched again by
     * createTable. Every insert and query in this class goes through it.
     */
    private SQLiteDatabase database;
    /**
     * The one Gson used for every JSON column, both when toContentValues writes and when readItem
     * and searchAddItems parse, so both sides see the same serialization.
     */
    private Gson gson = GsonUtil.getGson();

    /**
     * Holds the ticket of the row readItem read last. readItem reloads it only when a row's
     * ticketUid differs, so consecutive items of one ticket share a single SdkTicket object.
     * queryItems clears it when each query finishes.
     */
    SdkTicket currentTicket = null;

    /**
     * Builds the DAO lazily. The method is synchronized, so concurrent first calls still create
     * only one instance.
     */
    public static synchronized TicketItemDao getInstance() {
        if (instance == null) {
            instance = new TicketItemDao();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get the DAO. The table name set here is used by
     * every insert and query below.
     */
    private TicketItemDao() {
        tableName = "ticketitem";
        database = DatabaseHelper.getDatabase();
    }

    @Override
    public boolean createTable() {
        // Fetches the handle again, so later calls use whatever database DatabaseHelper returns at
        // this point rather than the one captured when the singleton was built.
        database = DatabaseHelper.getDatabase();
        // The column order fixes the positions that readItem and searchAddItems read by index: id
        // is 0, userId 1, name 2, and so on up to saleGuiderList at 33. Columns from
        // productionDate on are looked up by name, so new columns belong after saleGuiderList. IF
        // NOT EXISTS leaves an existing table unchanged, which is why the readers check for a -1
        // column index. UNIQUE(uid) makes a second row with the same uid fail to insert.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                // 用户ID、名称
                + "userId INTEGER,"
                + "name TEXT,"
                // 进货价、售价、会员价、数量、折扣比例、用户折扣比例、是否会员打折
                + "buyPrice TEXT,"
                + "sellPrice TEXT,"
                + "customerPrice TEXT,"
                + "quantity TEXT,"
                + "discount TEXT,"
                + "customerDiscount TEXT,"
                + "isCustomerDiscount INTEGER,"
                + "datetime TEXT,"
                // 总金额、总利润
                + "totalAmount TEXT,"
                + "totalProfit TEXT,"
                + "ticketUid INTEGER,"
                + "productUid INTEGER,"
                + "guiderUid INTEGER,"
                + "promotionRuleUid INTEGER,"
                + "uid INTEGER,"
                + "productAttribute1 TEXT,"
                + "productAttribute2 TEXT,"
                + "remarks TEXT,"
                + "tags TEXT,"
                + "discountTypes TEXT,"
                + "passProductCost TEXT,"
                + "hasRefund INTEGER DEFAULT '0',"
                + "kitchenOrderItemUid INTEGER,"
                + "guiders TEXT,"
                + "taxFee DECIMAL(10,5) DEFAULT '0',"
                + "disableMergeAndSplit INT(2) DEFAULT '0',"
                + "discountDetails TEXT,"
                + "promotionPassProductUid INT(19) DEFAULT 0,"
                + "serviceFee DECIMAL(10,5) DEFAULT '0',"
                + "packageUid CHAR(256) DEFAULT NULL,"
                + "saleGuiderList TEXT DEFAULT NULL,"
                + "productionDate TEXT,"
                + "shelfLife INTEGER,"
                + "matchSceneMarketingRuleList TEXT DEFAULT NULL,"
                + "ticketItemNextConsumptionReminder TEXT,"
                + "productOrderItemId BIGINT(19) DEFAULT NULL,"
                // 周期商品
                + "cycleProduct TEXT DEFAULT NULL,"
                + "productSns TEXT DEFAULT NULL,"
                + "productExtPrice TEXT DEFAULT NULL,"
                + "originalTicketItemUid INT(19) DEFAULT 0,"
                + "depositQuantity DECIMAL(10,5) DEFAULT '0',"
                + "batchCosts TEXT DEFAULT NULL,"
                + "ticketItemNextConsumptionReminders TEXT DEFAULT NULL,"
                // 套餐
                + "productPackageOption VARCHAR DEFAULT NULL,"
                + "isNewly SMALLINT(4) DEFAULT '0',"
                + "discountedSellPrice DECIMAL(10,5) DEFAULT NULL,"
                + "sellAmount DECIMAL(10,5) DEFAULT NULL,"
                + "cartId INT(19) DEFAULT 0,"
                + "diningMode SMALLINT(4) DEFAULT 0,"
                + "productTraceAbilityCodes TEXT DEFAULT NULL,"
                + "UNIQUE(uid)"
                + ");");

        return false;
    }

    /**
     * Inserts each item as a new row; a null discount is stored as DecimalUtils.DEFAULT_DISCOUNT. An
     * empty or null list inserts nothing.
     */
    public synchronized void insertItems(List<SdkTicketItem> ticketItems) {
        if (ListUtils.isNotEmpty(ticketItems)) {
            for (SdkTicketItem ticketItem : ticketItems) {
                BigDecimal discount = ticketItem.getDiscount();
                if (discount == null) {
                    discount = DecimalUtils.DEFAULT_DISCOUNT;
                }

                // The resolved discount is passed in separately because toContentValues writes
                // this argument, not the item's own discount, which may be null.
                ContentValues values = toContentValues(ticketItem, discount);
                // As with Android's SQLiteDatabase, insert returns the new row id, or -1 when the
                // insert fails, for example on a duplicate uid. The result is only logged, so one
                // failed item does not stop the rest of the list.
                long insert = database.insert(tableName, null, values);
                AppLog.print("devlog >>> ticke Item insert res ===", insert);
                LogFileWriter.getInstance().enqueueLog("TicketItem [" + ticketItem.getUid() + "] insert res =" + insert);
            }
        }
    }


    /**
     * Queries the table with the caller's WHERE clause and arguments; both may be null to select
     * every row. Each row is converted by readItem in cursor order, since no ORDER BY is given.
     * Returns an empty list when nothing matches or the cursor is null.
     */
    public synchronized List<SdkTicketItem> queryItems(String selection, String[] selectionArgs) {
        List<SdkTicketItem> ticketItems = new LinkedList<>();

        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Rows must be read one after another, because readItem compares each row's
                // ticketUid with the ticket cached from the row before it.
                cursor.moveToFirst();

                ProductDao.getInstance();
                while (!cursor.isAfterLast()) {
                    SdkTicketItem ticketItem = readItem(cursor);
                    ticketItems.add(ticketItem);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // Clearing the cache here makes the next query load its tickets from TicketDao again
        // instead of reusing one read during this call.
        currentTicket = null;
        return ticketItems;
    }

    /**
     * Turns the row under the cursor into a SdkTicketItem without moving the cursor. Columns 1 to
     * 33 are read by fixed position, matching createTable. Later columns are read by name, and
     * each keeps a null or zero default when its column is absent. It then resolves related
     * objects: the ticket through currentTicket or TicketDao, the product through ProductDao, the
     * rule through PromotionRuleDao and blank original attribute values through ProductAttrDao.
     */
    private SdkTicketItem readItem(Cursor cursor) {
        cursor.getLong(1);
        String name = cursor.getString(2);
        BigDecimal buyPrice = DecimalUtils.str2Decimal(cursor.getString(3));
        BigDecimal sellPrice = DecimalUtils.str2Decimal(cursor.getString(4));
        BigDecimal customerPrice = null;
        // toContentValues leaves customerPrice out when it is null. A NULL column therefore maps
        // back to a null price instead of being parsed.
        if (!cursor.isNull(5)) {
            customerPrice = DecimalUtils.str2Decimal(cursor.getString(5));
        }
        BigDecimal quantity = DecimalUtils.str2Decimal(cursor.getString(6));
        BigDecimal discount = DecimalUtils.str2Decimal(cursor.getString(7));
        BigDecimal customerDiscount = null;
        // customerDiscount is kept only when the stored text is non-empty; an empty string gives a
        // null discount.
        if (!cursor.getString(8).equals("")) {
            customerDiscount = DecimalUtils.str2Decimal(cursor.getString(8));
        }
        int isCustomerDiscount = cursor.getInt(9);
        cursor.getString(10);
        BigDecimal totalAmount = DecimalUtils.str2Decimal(cursor.getString(11));
        BigDecimal totalProfit = DecimalUtils.str2Decimal(cursor.getString(12));
        long ticketUid = cursor.getLong(13);
        long productUid = cursor.getLong(14);
        // Column 15 (guiderUid) is skipped; guiders come from the JSON in column 26 instead.
        long promotionRuleUid = cursor.getLong(16);
        long uid = cursor.getLong(17);
        String productAttribute1 = cursor.getString(18);
        String productAttribute2 = cursor.getString(19);
        String remarks = cursor.getString(20);
        String tags = cursor.getString(21);
        String discountTypes = cursor.getString(22);
        String passProductCost = cursor.getString(23);
        int hasRefund = cursor.getInt(24);
        long kitchenOrderItemUid = cursor.getLong(25);
        String guiders = cursor.getString(26);
        BigDecimal taxFee = DecimalUtils.str2Decimal(cursor.getString(27));
        int disableMergeAndSplit = cursor.getInt(28);
        String discountDetails = cursor.getString(29);
        long promotionPassProductUid = cursor.getLong(30);
        BigDecimal serviceFee = DecimalUtils.str2Decimal(cursor.getString(31));
        String packageUid = cursor.getString(32);
        String saleGuiderList = cursor.getString(33);

        String productionDate = null;
        // From here on, a column index of -1 means the table has no such column, and the default
        // declared just above is kept.
        int productionDateIdx = cursor.getColumnIndex("productionDate");
        if (productionDateIdx > -1) {
            productionDate = cursor.getString(productionDateIdx);
        }
        int shelfLife = 0;
        int shelfLifeIdx = cursor.getColumnIndex("shelfLife");
        if (shelfLifeIdx > -1) {
            // shelfLife stays 0 when its column is absent.
            shelfLife = cursor.getInt(shelfLifeIdx);
        }

        String matchSceneMarketingRuleListStr = null;
        int matchSceneMarketingRuleListIdx = cursor.getColumnIndex("matchSceneMarketingRuleList");
        if (matchSceneMarketingRuleListIdx > -1) {
            matchSceneMarketingRuleListStr = cursor.getString(matchSceneMarketingRuleListIdx);
        }
        // productOrderItemId stays 0 when its column is absent.
        long productOrderItemId = 0;
        int productOrderItemIdIdx = cursor.getColumnIndex("productOrderItemId");
        if (productOrderItemIdIdx > -1) {
            productOrderItemId = cursor.getLong(productOrderItemIdIdx);
        }

        SdkTicketCycleProduct sdkTicketCycleProduct = null;
        int sdkTicketCycleProductIdx = cursor.getColumnIndex("cycleProduct");
        // Both a missing column and a NULL value leave the cycle product null. Any other text is
        // parsed as one SdkTicketCycleProduct.
        if (sdkTicketCycleProductIdx > -1 && !cursor.isNull(sdkTicketCycleProductIdx)) {
            String json = cursor.getString(sdkTicketCycleProductIdx);
            sdkTicketCycleProduct = gson.fromJson(json, SdkTicketCycleProduct.class);
        }

        String productSnsStr = null;
        int productSnsIdx = cursor.getColumnIndex("productSns");
        if (productSnsIdx > -1) {
            productSnsStr = cursor.getString(productSnsIdx);
        }

        String productExtPriceStr = null;
        int productExtPriceIdx = cursor.getColumnIndex("productExtPrice");
        if (productExtPriceIdx > -1) {
            productExtPriceStr = cursor.getString(productExtPriceIdx);
        }

        // originalTicketItemUid defaults to 0 when its column is absent.
        long originalTicketItemUid = 0;
        int originalTicketItemUidIdx = cursor.getColumnIndex("originalTicketItemUid");
        if (originalTicketItemUidIdx > -1) {
            originalTicketItemUid = cursor.getLong(originalTicketItemUidIdx);
        }

        // depositQuantity defaults to zero, not null, when its column is absent.
        BigDecimal depositQuantity = BigDecimal.ZERO;
        int depositQuantityIdx = cursor.getColumnIndex("depositQuantity");
        if (depositQuantityIdx > -1) {
            depositQuantity = DecimalUtils.str2Decimal(cursor.getString(depositQuantityIdx));
        }

        String batchCosts = null;
        int batchCostsIdx = cursor.getColumnIndex("batchCosts");
        if (batchCostsIdx > -1) {
            batchCosts = cursor.getString(batchCostsIdx);
        }

        String productTraceAbilityCodesStr = null;
        int productTraceAbilityCodesIdx = cursor.getColumnIndex("productTraceAbilityCodes");
        if (productTraceAbilityCodesIdx > -1) {
            productTraceAbilityCodesStr = cursor.getString(productTraceAbilityCodesIdx);
        }

        String productPackageOptionStr = null;
        int productPackageOptionIdx = cursor.getColumnIndex("productPackageOption");
        if (productPackageOptionIdx > -1) {
            productPackageOptionStr = cursor.getString(productPackageOptionIdx);
        }

        // Example: rows with ticketUid 7, 7, 9 in that order query TicketDao twice, once for 7 and
        // once for 9. The second row of ticket 7 reuses the cached object.
        if (currentTicket == null || currentTicket.getUid() != ticketUid) {
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("uid=?", new String[]{ticketUid + ""});
            if (ListUtils.isNotEmpty(tickets)) {
                currentTicket = tickets.get(0).getSdkTicket();
            }
        }

        // Looks up the catalog product by uid. When none is stored locally, a substitute product
        // is built from the row's own name, prices, discount flag and attributes, with an empty
        // barcode and zero stock.
        SdkProduct sdkProduct = ProductDao.getInstance().searchOne("uid=?", new String[]{productUid + ""});
        if (sdkProduct == null) {
            // 本地无此商品时按消费项数据构造
            sdkProduct = new SdkProduct(productUid);
            sdkProduct.setName(name);
            sdkProduct.setBuyPrice(buyPrice);
            sdkProduct.setSellPrice(sellPrice);
            sdkProduct.setCustomerPrice(customerPrice);
            sdkProduct.setIsCustomerDiscount(isCustomerDiscount);
            sdkProduct.setAttribute1(productAttribute1);
            sdkProduct.setAttribute2(productAttribute2);

            sdkProduct.setBarcode("");
            sdkProduct.setStock(BigDecimal.ZERO);
        }

        // 这里需要设置一遍售价
        sdkProduct.setSellPrice(sellPrice);
        sdkProduct.setProductionDate(productionDate);
        sdkProduct.setShelfLife(shelfLife);

        // 导购
        Type itemType = new TypeToken<List<SdkGuider>>() {
        }.getType();
        // Parses the guiders JSON array that toContentValues wrote from the item's guider list.
        List<SdkGuider> sdkGuiders = GsonUtil.getGson().fromJson(guiders, itemType);
        // 促销规则
        PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
        SdkPromotionRule promotionRule = null;
        // A uid of 0 means the item has no rule and leaves promotionRule null. A non-zero uid that
        // PromotionRuleDao cannot find gives a new SdkPromotionRule(0) instead of null.
        if (promotionRuleUid != 0) {
            ArrayList<SdkPromotionRule> promotionRules = promotionRuleDao.queryRules("uid=?", new String[]{promotionRuleUid + ""});
            if (promotionRules.size() > 0) {
                promotionRule = promotionRules.get(0);
            } else {
                promotionRule = new SdkPromotionRule(0);
            }
        }

        // 消费项
        SdkTicketItem ticketItem = new SdkTicketItem(uid, currentTicket, sdkGuiders, sdkProduct, promotionRule, name, buyPrice, sellPrice, customerPrice,
                quantity, discount, customerDiscount, totalAmount, totalProfit, isCustomerDiscount, productAttribute1, productAttribute2);
        ticketItem.setRemarks(remarks);

        // 商品属性
        Type itemAttributeType = new TypeToken<ArrayList<SdkProductAttribute>>() {
        }.getType();
        // toContentValues writes tags as "[]" when the item had no attributes, so this parse
        // normally gives a list, which may be empty.
        List<SdkProductAttribute> sdkProductAttributes = gson.fromJson(tags, itemAttributeType);
        // For each attribute with a blank original value, the original value and package uid are
        // copied from the ProductAttrDao record with the same uid. If there is no such record, the
        // current attribute value becomes the original. Example: attribute uid 12 with a blank
        // original and no record 12 ends with its original equal to its attributeValue.
        for (SdkProductAttribute productAttribute : sdkProductAttributes) {
            // 转换原始属性值
            if (TextUtil.isBlank(productAttribute.getOriginalAttributeValue())) {
                ArrayList<SdkProductAttribute> sdkAttributes = ProductAttrDao.getInstance().queryAttributes("uid=?", new String[]{String.valueOf(productAttribute.getUid())});
                if (ListUtils.isNotEmpty(sdkAttributes)) {
                    SdkProductAttribute sdkProductAttribute = sdkAttributes.get(0);
                    productAttribute.setOriginalAttributeValue(sdkProductAttribute.getOriginalAttributeValue());
                    productAttribute.setPackageUid(sdkProductAttribute.getPackageUid());
                } else {
                    productAttribute.setOriginalAttributeValue(productAttribute.getAttributeValue());
                }
            }
        }
        ticketItem.setSdkProductAttributes(sdkProductAttributes);

        // hasRefund is written as "1" or "0", so only 1 reads back as true.
        ticketItem.setHasRefund(hasRefund == 1);
        // 消费项折扣
        if (discountTypes != null && !discountTypes.equals("")) {
            Type stringType = new TypeToken<List<String>>() {
            }.getType();
            List<String> discountTags = gson.fromJson(discountTypes, stringType);
            ticketItem.setDiscountTypes(discountTags);
        }

        // 添加计次
        AppLog.debug("passProductCostStr = " + passProductCost);
        // Gson's fromJson returns null for null text. An item saved without a pass-product cost,
        // whose column was left NULL, therefore gets a null cost.
        ticketItem.setSdkCustomerPassProductCost(gson.fromJson(passProductCost, SdkCustomerPassProductCost.class));
        // 厨房订单项
        ticketItem.setKitchenOrderItemUid(kitchenOrderItemUid);
        ticketItem.setTaxFee(taxFee);
        ticketItem.setServiceFee(serviceFee);
        ticketItem.setDisableMergeAndSplit(disableMergeAndSplit);
        // toContentValues always writes discountDetails, so an item without details holds the JSON
        // text null, which parses back to a null list.
        if (!TextUtils.isEmpty(discountDetails)) {
            Type listType = new TypeToken<ArrayList<SdkDiscountDetail>>() {
            }.getType();
            List<SdkDiscountDetail> discountDetailList = gson.fromJson(discountDetails, listType);

            ticketItem.setDiscountDetails(discountDetailList);
        }
        ticketItem.setPromotionPassProductUid(promotionPassProductUid);
        ticketItem.setPackageUid(packageUid);
        // Sale guiders are parsed only when TextUtil.isUsable accepts the stored text; otherwise
        // they stay unset on the item.
        if (TextUtil.isUsable(saleGuiderList)) {
            Type listType = new TypeToken<ArrayList<SdkSaleGuider>>() {
            }.getType();
            ticketItem.setSdkSaleGuiders((List<SdkSaleGuider>) gson.fromJson(saleGuiderList, listType));
        }

        ticketItem.setProductionDate(productionDate);
        ticketItem.setShelfLife(shelfLife);

        if (!TextUtils.isEmpty(matchSceneMarketingRuleListStr)) {
            Type listType = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
            }.getType();
            ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = gson.fromJson(matchSceneMarketingRuleListStr, listType);
            ticketItem.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
        }
        ticketItem.setProductOrderItemId(productOrderItemId);
        ticketItem.setSdkTicketCycleProduct(sdkTicketCycleProduct);
        if (TextUtil.isUsable(productSnsStr)) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            ticketItem.setProductSns((ArrayList<String>) gson.fromJson(productSnsStr, type));
        }
        if (!TextUtils.isEmpty(productExtPriceStr)) {
            ticketItem.setProductExtPrice(gson.fromJson(productExtPriceStr, ProductExtPrice.class));
        }

        // Unlike most optional columns, this one is parsed whenever the column exists. A stored
        // JSON null gives a null reminder list.
        int ticketItemNextConsumptionReminders = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
        if (ticketItemNextConsumptionReminders > -1) {
            String nextConsumptionReminders = cursor.getString(ticketItemNextConsumptionReminders);
            Type listType = new TypeToken<List<SdkNextConsumptionReminder>>() {
            }.getType();
            List<SdkNextConsumptionReminder> nextConsumptionReminderList = gson.fromJson(nextConsumptionReminders, listType);

            ticketItem.setTicketItemNextConsumptionReminders(nextConsumptionReminderList);
        }

        ticketItem.setOriginalTicketItemUid(originalTicketItemUid);
        ticketItem.setDepositQuantity(depositQuantity);
        // batchCosts and productPackageOption are written only when present, so a NULL column here
        // means the item has none.
        if (batchCosts != null) {
            Type type = new TypeToken<ArrayList<ProductBatchCost>>() {}.getType();
            ticketItem.setBatchCosts(gson.fromJson(batchCosts, type));
        }

        if (productPackageOptionStr != null) {
            ticketItem.setProductPackageOption(gson.fromJson(productPackageOptionStr, SdkProductPackageOption.class));
        }
        int idx = cursor.getColumnIndex("isNewly");
        // isNewly defaults to 0 when the column is absent.
        ticketItem.setIsNewlyProduct(idx > -1 ? cursor.getInt(idx) : 0);

        int discountedSellPriceIdx = cursor.getColumnIndex("discountedSellPrice");
        // When no discounted price is stored, it is derived as totalAmount divided by quantity, to
        // 5 decimals with HALF_UP. Example: total 10 over quantity 3 gives 3.33333, and total 10
        // over quantity 4 gives 2.50000.
        BigDecimal discountedSellPrice = discountedSellPriceIdx > -1 && !cursor.isNull(discountedSellPriceIdx)
                ? DecimalUtils.str2Decimal(cursor.getString(discountedSellPriceIdx))
                : totalAmount.divide(quantity, 5, RoundingMode.HALF_UP);
        ticketItem.setDiscountedSellPrice(discountedSellPrice);

        // sellAmount, cartId and diningMode are set on the item only when their columns exist, and
        // for sellAmount only when the value is not NULL.
        int sellAmountIdx = cursor.getColumnIndex("sellAmount");
        if (sellAmountIdx > -1 && !cursor.isNull(sellAmountIdx)) {
            ticketItem.setSellAmount(DecimalUtils.str2Decimal(cursor.getString(sellAmountIdx)));
        }
        int cartIdIdx = cursor.getColumnIndex("cartId");
        if (cartIdIdx > -1) {
            ticketItem.setCartId(cursor.getInt(cartIdIdx));
        }

        int diningModeIdx = cursor.getColumnIndex("diningMode");
        if (diningModeIdx > -1) {
            ticketItem.setCaseProductDiningMode(cursor.getInt(diningModeIdx));
        }

        // Trace codes are written only for a non-empty list, so a NULL column leaves them unset.
        if (productTraceAbilityCodesStr != null) {
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            ticketItem.setProductTraceAbilityCodes(gson.fromJson(productTraceAbilityCodesStr, type));
        }

        return ticketItem;
    }

    /**
     * Reads the same rows as queryItems but builds SdkTicketAddItem objects, which carry product,
     * rule and guider uids instead of resolved objects. No ticket, product or rule lookup is made,
     * and currentTicket is not touched. Columns are read by the same fixed positions as readItem,
     * then optional columns by name. Returns an empty list when nothing matches or the cursor is
     * null.
     */
    public synchronized List<SdkTicketAddItem> searchAddItems(String selection, String[] selectionArgs) {
        List<SdkTicketAddItem> result = new LinkedList<>();

        Cursor cursor = database.query(tableName, null, selection, selectionArgs, null, null, null);
        AppLog.debug("searchAddDatas cursor = " + cursor);
        if (cursor != null) {
            AppLog.debug("searchAddDatas cursor.count = " + cursor.getCount());
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                ProductDao.getInstance();
                while (!cursor.isAfterLast()) {
                    SdkTicketAddItem addDatas = new SdkTicketAddItem();
                    cursor.getLong(1);
                    String name = cursor.getString(2);
                    BigDecimal buyPrice = DecimalUtils.str2Decimal(cursor.getString(3));
                    BigDecimal sellPrice = DecimalUtils.str2Decimal(cursor.getString(4));
                    BigDecimal customerPrice = null;
                    if (!cursor.isNull(5)) {
                        customerPrice = DecimalUtils.str2Decimal(cursor.getString(5));
                    }
                    BigDecimal quantity = DecimalUtils.str2Decimal(cursor.getString(6));
                    BigDecimal discount = DecimalUtils.str2Decimal(cursor.getString(7));
                    BigDecimal customerDiscount = null;
                    if (!cursor.getString(8).equals("")) {
                        customerDiscount = DecimalUtils.str2Decimal(cursor.getString(8));
                    }
                    int iscustomerDiscount = cursor.getInt(9);
                    cursor.getString(10);
                    BigDecimal totalAmount = DecimalUtils.str2Decimal(cursor.getString(11));
                    BigDecimal totalProfit = DecimalUtils.str2Decimal(cursor.getString(12));
                    cursor.getLong(13);
                    long productUid = cursor.getLong(14);
                    long promotionRuleUid = cursor.getLong(16);
                    cursor.getLong(17);
                    String productAttribute1 = cursor.getString(18);
                    String productAttribute2 = cursor.getString(19);
                    String remarks = cursor.getString(20);
                    String tags = cursor.getString(21);
                    String discountTypes = cursor.getString(22);
                    String passProductCost = cursor.getString(23);
                    String guiderStr = cursor.getString(26);
                    DecimalUtils.str2Decimal(cursor.getString(27));
                    String discountDetails = cursor.getString(29);
                    long promotionPassProductUid = cursor.getLong(30);
                    DecimalUtils.str2Decimal(cursor.getString(31));
                    String pkgUid = cursor.getString(32);
                    String saleGuiderStr = cursor.getString(33);
                    int idx = cursor.getColumnIndex("matchSceneMarketingRuleList");
                    String matchSceneMarketingRuleListStr = idx > -1 ? cursor.getString(idx) : null;
                    // Reads the single-reminder column, not the list column that readItem uses. A
                    // missing or empty value leaves the reminder null.
                    int ticketItemNextConsumptionReminderIdx = cursor.getColumnIndex("ticketItemNextConsumptionReminder");
                    SdkNextConsumptionReminder ticketItemNextConsumptionReminder = null;
                    if (ticketItemNextConsumptionReminderIdx > -1) {
                        String nextConsumptionReminderStr = cursor.getString(ticketItemNextConsumptionReminderIdx);
                        if (!TextUtils.isEmpty(nextConsumptionReminderStr)) {
                            Type tags2 = new TypeToken<SdkNextConsumptionReminder>() {
                            }.getType();
                            ticketItemNextConsumptionReminder = gson.fromJson(nextConsumptionReminderStr, tags2);
                        }
                    }

                    int productOrderItemIdIdx = cursor.getColumnIndex("productOrderItemId");
                    long productOrderItemId = 0;
                    if (productOrderItemIdIdx > -1) {
                        productOrderItemId = cursor.getLong(productOrderItemIdIdx);
                    }

                    int sdkTicketCycleProductIdx = cursor.getColumnIndex("cycleProduct");
                    SdkTicketCycleProduct sdkTicketCycleProduct = null;
                    if (sdkTicketCycleProductIdx > -1 && !cursor.isNull(sdkTicketCycleProductIdx)) {
                        String json = cursor.getString(sdkTicketCycleProductIdx);
                        sdkTicketCycleProduct = gson.fromJson(json, SdkTicketCycleProduct.class);
                    }

                    int productSnsIdx = cursor.getColumnIndex("productSns");
                    String productSnsStr = null;
                    if (productSnsIdx > -1) {
                        productSnsStr = cursor.getString(productSnsIdx);
                    }

                    int batchCostsIdx = cursor.getColumnIndex("batchCosts");
                    String batchCosts = null;
                    if (batchCostsIdx > -1) {
                        batchCosts = cursor.getString(batchCostsIdx);
                    }

                    int productTraceAbilityCodesIdx = cursor.getColumnIndex("productTraceAbilityCodes");
                    String productTraceAbilityCodesStr = null;
                    if (productTraceAbilityCodesIdx > -1) {
                        productTraceAbilityCodesStr = cursor.getString(productTraceAbilityCodesIdx);
                    }

                    // 商品属性
                    List<SdkTicketAddItemAttribute> sdkTicketAddItemAttributes = null;
                    Type type;
                    // Each stored attribute becomes an add-item attribute that keeps only its
                    // group, name, value and uid, the uid stored as productAttributeUid. Empty or
                    // NULL tags leave the attribute list null.
                    if (tags != null && !tags.equals("")) {
                        type = new TypeToken<List<SdkProductAttribute>>() {
                        }.getType();
                        List<SdkProductAttribute> sdkProductAttributes = gson.fromJson(tags, type);

                        sdkTicketAddItemAttributes = new ArrayList<>();
                        for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                            SdkTicketAddItemAttribute ticketAddItemAttribute = new SdkTicketAddItemAttribute();
                            ticketAddItemAttribute.setAttributeGroup(sdkProductAttribute.getAttributeGroup());
                            ticketAddItemAttribute.setAttributeName(sdkProductAttribute.getAttributeName());
                            ticketAddItemAttribute.setAttributeValue(sdkProductAttribute.getAttributeValue());
                            ticketAddItemAttribute.setProductAttributeUid(sdkProductAttribute.getUid());

                            sdkTicketAddItemAttributes.add(ticketAddItemAttribute);
                        }
                    }
                    // 消费项折扣
                    if (discountTypes != null && !discountTypes.equals("")) {
                        type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> strings = gson.fromJson(discountTypes, type);
                    }
                    // 消费项计次
                    SdkCustomerPassProductCost sdkcustomerPassProductCost = null;
                    // A stored pass-product cost whose useTime is 0 is treated as absent and
                    // becomes null.
                    if (passProductCost != null && !passProductCost.equals("")) {
                        sdkcustomerPassProductCost = gson.fromJson(passProductCost, SdkCustomerPassProductCost.class);
                        if (sdkcustomerPassProductCost != null && sdkcustomerPassProductCost.getUseTime() == 0) {
                            sdkcustomerPassProductCost = null;
                        }
                    }
                    // 导购
                    Type itemType = new TypeToken<List<SdkGuider>>() {
                    }.getType();
                    List<SdkGuider> sdkGuiders = GsonUtil.getGson().fromJson(guiderStr, itemType);
                    // Removes guiders whose uid is 0. i steps back after each removal because the
                    // next element shifts into the freed slot. Example: uids [0, 0, 5] remove
                    // index 0 twice and keep only 5.
                    if (ListUtils.isNotEmpty(sdkGuiders)) {
                        for (int i = 0; i < sdkGuiders.size(); i++) {
                            if (sdkGuiders.get(i).getUid() == 0) {
                                sdkGuiders.remove(i);
                                i--;
                            }
                        }
                    }
                    Long[] guiderUids = null;
                    // The remaining uids are copied in order into guiderUids, which stays null
                    // when no guider is left.
                    if (ListUtils.isNotEmpty(sdkGuiders)) {
                        guiderUids = new Long[sdkGuiders.size()];
                        for (int i = 0; i < sdkGuiders.size(); i++) {
                            guiderUids[i] = sdkGuiders.get(i).getUid();
                        }
                    }

                    addDatas.setBuyPrice(buyPrice);
                    addDatas.setCustomerDiscount(customerDiscount);
                    addDatas.setCustomerPrice(customerPrice);
                    addDatas.setDiscount(discount);
                    addDatas.setIsCustomerDiscount(iscustomerDiscount);
                    addDatas.setName(name);
                    addDatas.setProductAttribute1(productAttribute1);
                    addDatas.setProductAttribute2(productAttribute2);
                    addDatas.setProductUid(productUid);
                    addDatas.setPromotionRuleUid(promotionRuleUid);
                    addDatas.setQuantity(quantity);
                    addDatas.setSdkcustomerPassProductCost(sdkcustomerPassProductCost);
                    addDatas.setSellPrice(sellPrice);
                    addDatas.setTicketItemAttributes(sdkTicketAddItemAttributes);
                    addDatas.setTotalAmount(totalAmount);
                    addDatas.setTotalProfit(totalProfit);
                    addDatas.setGuiderUidList(guiderUids);
                    addDatas.setPackageUid(pkgUid);
                    // Sale guiders come from the stored saleGuiderList when it is usable.
                    // Otherwise they are derived from the filtered guiders with
                    // SaleGuiderHelper.fromGuiders, and when no guider remains none are set.
                    if (TextUtil.isUsable(saleGuiderStr)) {
                        Type tags2 = new TypeToken<ArrayList<SdkSaleGuider>>() {
                        }.getType();
                        addDatas.setSdkSaleGuiders((List<SdkSaleGuider>) gson.fromJson(saleGuiderStr, tags2));
                    } else {
                        if (ListUtils.isNotEmpty(sdkGuiders)) {
                            addDatas.setSdkSaleGuiders(SaleGuiderHelper.fromGuiders(sdkGuiders));
                        }
                    }

                    if (!TextUtils.isEmpty(discountDetails)) {
                        Type tags2 = new TypeToken<ArrayList<SdkDiscountDetail>>() {
                        }.getType();
                        List<SdkDiscountDetail> discountDetailList = gson.fromJson(discountDetails, tags2);
                        addDatas.setDiscountDetails(discountDetailList);
                    }

                    addDatas.setPromotionPassProductUid(promotionPassProductUid);

                    if (!TextUtils.isEmpty(matchSceneMarketingRuleListStr)) {
                        Type tags2 = new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                        }.getType();
                        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = gson.fromJson(matchSceneMarketingRuleListStr, tags2);
                        addDatas.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
                    }
                    // A non-empty remarks string is wrapped in a TicketItemRemark; an empty one
                    // leaves the remark unset.
                    if (!TextUtils.isEmpty(remarks)) {
                        TicketItemRemark remark = new TicketItemRemark();
                        remark.setRemark(remarks);
                        addDatas.setRemark(remark);
                    }
                    addDatas.setTicketItemNextConsumptionReminder(ticketItemNextConsumptionReminder);
                    addDatas.setProductOrderItemId(productOrderItemId);
                    addDatas.setSdkTicketCycleProduct(sdkTicketCycleProduct);

                    if (TextUtil.isUsable(productSnsStr)) {
                        Type type_ = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        addDatas.setProductSns((ArrayList<String>) gson.fromJson(productSnsStr, type_));
                    }
                    if (batchCosts != null) {
                        Type type_ = new TypeToken<ArrayList<ProductBatchCost>>() {}.getType();
                        addDatas.setBatchCosts(gson.fromJson(batchCosts, type_));
                    }

                    // The reminder list is parsed whenever the column exists, in addition to the
                    // single reminder read above.
                    int ticketItemNextConsumptionRemindersIdx = cursor.getColumnIndex("ticketItemNextConsumptionReminders");
                    if (ticketItemNextConsumptionRemindersIdx > -1) {
                        String reminderStr = cursor.getString(ticketItemNextConsumptionRemindersIdx);
                        Type type_ = new TypeToken<List<SdkNextConsumptionReminder>>() {}.getType();
                        List<SdkNextConsumptionReminder> consumptionReminders = gson.fromJson(reminderStr, type_);
                        addDatas.setTicketItemNextConsumptionReminders(consumptionReminders);
                    }
                    int isNewlyIdx = cursor.getColumnIndex("isNewly");
                    // isNewly defaults to 0 when the column is absent, as in readItem.
                    int isNewly = isNewlyIdx > -1 ? cursor.getInt(isNewlyIdx) : 0;
                    addDatas.setIsNewlyProduct(isNewly);
                    int sellAmountIdx = cursor.getColumnIndex("sellAmount");
                    if (sellAmountIdx > -1 && !cursor.isNull(sellAmountIdx)) {
                        addDatas.setSellAmount(DecimalUtils.str2Decimal(cursor.getString(sellAmountIdx)));
                    }
                    int diningModeIdx = cursor.getColumnIndex("diningMode");
                    if (diningModeIdx > -1) {
                        addDatas.setDiningMode(cursor.getInt(diningModeIdx));
                    }
                    if (productTraceAbilityCodesStr != null) {
                        Type type_ = new TypeToken<ArrayList<String>>() {}.getType();
                        addDatas.setProductTraceAbilityCodes(gson.fromJson(productTraceAbilityCodesStr, type_));
                    }
                    result.add(addDatas);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }
        AppLog.debug("searchAddDatas getSdkTicketAddItems.size = " + result.size());

        return result;
    }

    /**
     * Builds the row for one item. Scalars go in directly, decimals go through DecimalUtils string
     * conversion, and nested objects and lists are stored as Gson JSON. Several optional columns
     * are put only when a value is present, which leaves them at their column default on insert;
     * the readers treat that as absent. The item's ticket and product must be set, because their
     * datetime and uids are read without a null check.
     */
    public ContentValues toContentValues(SdkTicketItem ticketItem, BigDecimal discount) {
        ContentValues values = new ContentValues();
        // userId is always stored as 0.
        values.put("userId", 0);
        values.put("name", ticketItem.getName());
        values.put("buyPrice", DecimalUtils.decimal2Str(ticketItem.getBuyPrice()));
        values.put("sellPrice", DecimalUtils.decimal2Str(ticketItem.getSellPrice()));
        // A null customer price is left out, so the column stays NULL, which readItem checks with
        // isNull.
        if (ticketItem.getCustomerPrice() != null) {
            values.put("customerPrice", DecimalUtils.decimal2Str(ticketItem.getCustomerPrice()));
        }
        values.put("quantity", DecimalUtils.decimal2Str(ticketItem.getQuantity()));
        values.put("discount", DecimalUtils.decimal2Str(discount));
        values.put("customerDiscount", DecimalUtils.decimal2Str(ticketItem.getCustomerDiscount()));
        values.put("isCustomerDiscount", ticketItem.getIsCustomerDiscount());
        values.put("datetime", ticketItem.getSdkTicket().getDatetime());
        values.put("totalAmount", DecimalUtils.decimal2Str(ticketItem.getTotalAmount()));
        values.put("totalProfit", DecimalUtils.decimal2Str(ticketItem.getTotalProfit()));
        values.put("ticketUid", ticketItem.getSdkTicket().getUid());
        values.put("productUid", ticketItem.getSdkProduct().getUid());
        // An item without a promotion rule stores uid 0, which readItem maps back to a null rule.
        if (ticketItem.getSdkPromotionRule() != null) {
            values.put("promotionRuleUid", ticketItem.getSdkPromotionRule().getUid());
        } else {
            values.put("promotionRuleUid", 0);
        }
        values.put("uid", ticketItem.getUid());
        values.put("productAttribute1", ticketItem.getProductAttribute1());
        values.put("productAttribute2", ticketItem.getProductAttribute2());
        values.put("remarks", ticketItem.getRemarks());
        List<SdkProductAttribute> tags = ticketItem.getSdkProductAttributes();
        // Missing attributes are stored as an empty JSON array, so readItem always gets a list to
        // iterate.
        values.put("tags", tags == null ? "[]" : gson.toJson(tags));
        values.put("discountTypes", gson.toJson(ticketItem.getDiscountTypes()));
        if (ticketItem.getSdkCustomerPassProductCost() != null) {
            values.put("passProductCost", gson.toJson(ticketItem.getSdkCustomerPassProductCost()));
        }
        // hasRefund is stored as "1" or "0" and read back by comparing with 1.
        values.put("hasRefund", ticketItem.isHasRefund() ? "1" : "0");
        values.put("kitchenOrderItemUid", ticketItem.getKitchenOrderItemUid());
        values.put("guiders", GsonUtil.getGson().toJson(ticketItem.getSdkGuiders()));
        // Tax and service fees are formatted with decimal2PreciseStr, unlike the other decimal
        // columns, which use decimal2Str.
        values.put("taxFee", DecimalUtils.decimal2PreciseStr(ticketItem.getTaxFee()));
        values.put("serviceFee", DecimalUtils.decimal2PreciseStr(ticketItem.getServiceFee()));
        values.put("disableMergeAndSplit", ticketItem.getDisableMergeAndSplit());
        values.put("discountDetails", gson.toJson(ticketItem.getDiscountDetails()));
        values.put("promotionPassProductUid", ticketItem.getPromotionPassProductUid());
        values.put("packageUid", ticketItem.getPackageUid());
        values.put("saleGuiderList", gson.toJson(ticketItem.getSdkSaleGuiders()));

        values.put("productionDate", ticketItem.getProductionDate());
        values.put("shelfLife", ticketItem.getShelfLife());
        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = ticketItem.getMatchSceneMarketingRuleList();
        // An empty rule list is not written, so the column stays NULL, and both readers skip empty
        // values.
        if (ListUtils.isNotEmpty(matchSceneMarketingRuleList)) {
            values.put("matchSceneMarketingRuleList", gson.toJson(matchSceneMarketingRuleList));
        }
        SdkNextConsumptionReminder nextConsumptionReminder = ticketItem.getTicketItemNextConsumptionReminder();
        if (nextConsumptionReminder != null) {
            values.put("ticketItemNextConsumptionReminder", gson.toJson(nextConsumptionReminder));
        }
        values.put("productOrderItemId", ticketItem.getProductOrderItemId());
        SdkTicketCycleProduct sdkTicketCycleProduct = ticketItem.getSdkTicketCycleProduct();
        if (sdkTicketCycleProduct != null) {
            values.put("cycleProduct", gson.toJson(sdkTicketCycleProduct));
        }
        if (ListUtils.isNotEmpty(ticketItem.getProductSns())) {
            values.put("productSns", gson.toJson(ticketItem.getProductSns()));
        }
        if (ticketItem.getProductExtPrice() != null) {
            values.put("productExtPrice", gson.toJson(ticketItem.getProductExtPrice()));
        }
        values.put("originalTicketItemUid", ticketItem.getOriginalTicketItemUid());
        values.put("depositQuantity", DecimalUtils.decimal2Str(ticketItem.getDepositQuantity()));
        if (ListUtils.isNotEmpty(ticketItem.getBatchCosts())) {
            values.put("batchCosts", gson.toJson(ticketItem.getBatchCosts()));
        }
        // Written even when the list is null, which stores the JSON text null; readers parse that
        // back to a null list.
        values.put("ticketItemNextConsumptionReminders", gson.toJson(ticketItem.getTicketItemNextConsumptionReminders()));

        if (ticketItem.getProductPackageOption() != null) {
            // Serializes the object returned by copy(), not the item's own package option object.
            SdkProductPackageOption copy = ticketItem.getProductPackageOption().copy();
            values.put("productPackageOption", gson.toJson(copy));
        }
        values.put("isNewly", ticketItem.getIsNewlyProduct());
        values.put("discountedSellPrice", DecimalUtils.decimal2Str(ticketItem.getDiscountedSellPrice()));
        BigDecimal sellAmount = ticketItem.getSellAmount();
        // A null sellAmount is left out, and readers then skip the NULL column instead of setting
        // a value.
        if (sellAmount != null) {
            values.put("sellAmount", DecimalUtils.decimal2Str(sellAmount));
        }
        values.put("cartId", ticketItem.getCartId());

        values.put("diningMode", ticketItem.getCaseProductDiningMode());
        if (ListUtils.isNotEmpty(ticketItem.getProductTraceAbilityCodes())) {
            values.put("productTraceAbilityCodes", gson.toJson(ticketItem.getProductTraceAbilityCodes()));
        }
        return values;
    }

    /**
     * 查询商品在订单上的售价
     */
    public BigDecimal getUnitPrice(String sn, long productUid) {
        BigDecimal result = null;
        Cursor cursor = database
                .query("ticketitem ti left join ticket t on ti.ticketUid=t.uid",
                        new String[]{"ti.quantity, ti.totalAmount"},
                        "t.sn=? and ti.productUid=?",
                        new String[]{sn + "", productUid + ""},
                        null,
                        null,
                        null, "1");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                BigDecimal quantity = DecimalUtils.str2Decimal(cursor.getString(0));
                BigDecimal totalAmount = DecimalUtils.str2Decimal(cursor.getString(1));
                // Example: total 10.25 over quantity 2 is 5.125, which HALF_EVEN rounds to 5.12,
                // and total 25 over quantity 3 gives 8.33.
                result = totalAmount.divide(quantity, 2, RoundingMode.HALF_EVEN);
            }

            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        return result;
    }
}
