/*
 * Persists the line items of pending orders in the pendingOrderItem table of the shared database
 * that DatabaseHelper returns, converting each row to and from an OrderItem. A lazily created
 * singleton holds the database handle, and createTable refreshes that handle and creates the
 * schema before the other methods use the table. Every write goes through buildValues, and
 * saveItem chooses between insert and update by first looking the uid up through queryItems. Reads
 * rebuild each OrderItem column by column, parse the JSON columns with the shared Gson, and fill
 * in attribute values looked up through ProductAttrDao.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.order.DishProductionStatus;
import cn.valririo.www.order.ItemExtra;
import cn.valririo.www.order.OrderItem;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkProductAttribute;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PendingOrderItemTable {
    /**
     * The sole instance, created on the first getInstance call; the synchronized accessor stops
     * two concurrent first calls from each creating one.
     */
    private static PendingOrderItemTable instance;
    /**
     * Set when the instance is constructed and replaced by each createTable call, so later calls
     * use whichever handle DatabaseHelper returned most recently.
     */
    private SQLiteDatabase database;

    public static synchronized PendingOrderItemTable getInstance() {
        if (instance == null) {
            instance = new PendingOrderItemTable();
        }
        return instance;
    }

    private PendingOrderItemTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Reads the database handle again before running the DDL, so the table is created in the
     * current database. Because of IF NOT EXISTS, repeated calls leave an existing table and its
     * rows untouched and still return true. The order of the columns here is the order in which
     * queryItems reads them by position.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS pendingOrderItem (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT NOT NULL," +
                "uid INTEGER NOT NULL," +
                "pendingOrderUid INTEGER NOT NULL," +
                "productUid INTEGER," +
                "isNullCodeProduct TINYINT(1)," +
                "buyPrice DECIMAL(10,4)," +
                "systemPrice DECIMAL(10,4)," +
                "sellPrice DECIMAL(10,4)," +
                "promotionalPrice DECIMAL(10,4)," +
                "customerPrice DECIMAL(10,4)," +
                "customerDiscount DECIMAL(10,4)," +
                "manualDiscount DECIMAL(10,4)," +
                "promotionDiscount DECIMAL(10,4)," +
                "productAttributeSubtotal DECIMAL(10,4)," +
                "discountedProductAttributeSubtotal DECIMAL(10,4)," +
                "quantity DECIMAL(10,4)," +
                "sellPriceWithoutTax DECIMAL(10,4)," +
                "taxFee DECIMAL(10,4)," +
                "promotionComboGroupBatchNo VARCHAR(50)," +
                "promotionComboGroupUid INTEGER," +
                "promotionComboGroupQuantity DECIMAL(10,4)," +
                "promotionComboGroupName VARCHAR (50)," +
                "promotionComboGroupSystemPrice DECIMAL (10,4)," +
                "promotionComboGroupSellPrice DECIMAL (10,4)," +
                "PromotionComboGroupRuleUid INTEGER," +
                "productName VARCHAR(50)," +
                "barcode VARCHAR(50)," +
                "scanBarcode VARCHAR(50) DEFAULT NULL," +
                "totalProfit DECIMAL(10,4)," +
                "subTotal DECIMAL(10,4)," +
                "giveReason VARCHAR(200) DEFAULT NULL," +
                "orderBatchUid INTEGER," +
                "orderBatch TEXT," +
                "productAttributes TEXT," +
                "guiders TEXT," +
                "discountDetails TEXT," +
                "dishesStatus SMALLINT(6)," +
                "createdDateTime TEXT," +
                "updatedDateTime TEXT," +
                "remark VARCHAR," +
                "kdsItemUid INTEGER," +
                "UNIQUE(uid, userId)" +
                ");";

        database.execSQL(sql);
        return true;
    }

    /**
     * Queries all columns with the given where clause and bind values and turns each row into an
     * OrderItem; a null clause selects every row. Columns are read by position, 0 to 41, matching
     * the declaration order in createTable, so adding or reordering a column there means shifting
     * these indexes. Returns an empty list when no row matches or the cursor is null, and closes
     * the cursor before returning.
     */
    public ArrayList<OrderItem> queryItems(String searchKeywords, String[] values) {
        ArrayList<OrderItem> items = new ArrayList<>();

        Cursor cursor = database.query("pendingOrderItem", null, searchKeywords,
                values, null, null, null);
        if (cursor == null) {
            return items;
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(0);
                int userId = cursor.getInt(1);
                long uid = cursor.getLong(2);
                long pendingOrderUid = cursor.getLong(3);
                long productUid = cursor.getLong(4);
                int isNullCodeProduct = cursor.getInt(5);

                // buildValues writes the decimal columns as strings, and DecimalUtils turns them
                // back into BigDecimal here.
                BigDecimal buyPrice = DecimalUtils.stringToDecimal(cursor.getString(6));
                BigDecimal systemPrice = DecimalUtils.stringToDecimal(cursor.getString(7));
                BigDecimal sellPrice = DecimalUtils.stringToDecimal(cursor.getString(8));
                BigDecimal promotionalPrice = DecimalUtils.stringToDecimal(cursor.getString(9));
                BigDecimal customerPrice = DecimalUtils.stringToDecimal(cursor.getString(10));
                BigDecimal customerDiscount = DecimalUtils.stringToDecimal(cursor.getString(11));
                BigDecimal manualDiscount = DecimalUtils.stringToDecimal(cursor.getString(12));
                BigDecimal promotionDiscount = DecimalUtils.stringToDecimal(cursor.getString(13));
                BigDecimal productAttributeSubtotal = DecimalUtils.stringToDecimal(cursor.getString(14));
                BigDecimal discountedProductAttributeSubtotal = DecimalUtils.stringToDecimal(cursor.getString(15));
                BigDecimal quantity = DecimalUtils.stringToDecimal(cursor.getString(16));
                BigDecimal sellPriceWithoutTax = DecimalUtils.stringToDecimal(cursor.getString(17));
                BigDecimal taxfee = DecimalUtils.stringToDecimal(cursor.getString(18));

                String promotionComboGroupBatchNo = cursor.getString(19);
                long promotionComboGroupUid = cursor.getLong(20);
                BigDecimal promotionComboGroupQuantity = DecimalUtils.stringToDecimal(cursor.getString(21));
                String promotionComboGroupName = cursor.getString(22);
                BigDecimal promotionComboGroupSystemPrice = DecimalUtils.stringToDecimal(cursor.getString(23));
                BigDecimal promotionComboGroupSellPrice = DecimalUtils.stringToDecimal(cursor.getString(24));
                long promotionComboGroupRuleUid = cursor.getLong(25);

                String productName = cursor.getString(26);
                String barcode = cursor.getString(27);
                String scanBarcode = cursor.getString(28);
                BigDecimal totalProfit = DecimalUtils.stringToDecimal(cursor.getString(29));
                BigDecimal subTotal = DecimalUtils.stringToDecimal(cursor.getString(30));

                String giveReason = cursor.getString(31);
                long orderBatchUid = cursor.getLong(32);
                String orderBatch = cursor.getString(33);
                String productAttributes = cursor.getString(34);

                // guiders stays null when the column is SQL NULL; its value is later stored on the
                // item as the serial number.
                String guiders = null;
                if (!cursor.isNull(35)) {
                    guiders = cursor.getString(35);
                }

                String discountDetails = cursor.getString(36);
                int status = cursor.getInt(37);
                String createdDateTime = cursor.getString(38);
                String updatedDateTime = cursor.getString(39);
                String remark = cursor.getString(40);
                long kdsItemUid = cursor.getLong(41);

                OrderItem orderItem = new OrderItem();
                orderItem.setId(id);
                orderItem.setUid(uid);
                orderItem.setUserId(userId);
                // The pendingOrderUid column is carried on the item as its order sequence.
                orderItem.setOrderSeq(pendingOrderUid);
                orderItem.setProductUid(productUid);
                // Any nonzero stored flag counts as true.
                orderItem.setNullCodeProduct(isNullCodeProduct != 0);

                orderItem.setBuyPrice(buyPrice);
                orderItem.setSystemPrice(systemPrice);
                orderItem.setSellPrice(sellPrice);
                orderItem.setPromotionalPrice(promotionalPrice);
                orderItem.setCustomerPrice(customerPrice);
                orderItem.setCustomerDiscount(customerDiscount);
                orderItem.setManualDiscount(manualDiscount);
                orderItem.setPromotionDiscount(promotionDiscount);
                orderItem.setProductAttributeSubtotal(productAttributeSubtotal);
                orderItem.setDiscountedProductAttributeSubtotal(discountedProductAttributeSubtotal);
                orderItem.setQuantity(quantity);
                orderItem.setSellPriceWithoutTax(sellPriceWithoutTax);
                orderItem.setTaxFee(taxfee);
                orderItem.setPromotionComboGroupBatchNo(promotionComboGroupBatchNo);
                orderItem.setPromotionComboGroupUid(promotionComboGroupUid);
                orderItem.setPromotionComboGroupQuantity(promotionComboGroupQuantity);
                orderItem.setPromotionComboGroupName(promotionComboGroupName);
                orderItem.setPromotionComboGroupSystemPrice(promotionComboGroupSystemPrice);
                orderItem.setPromotionComboGroupSellPrice(promotionComboGroupSellPrice);
                orderItem.setPromotionComboGroupRuleUid(promotionComboGroupRuleUid);
                orderItem.setProductName(productName);
                orderItem.setBarcode(barcode);
                orderItem.setScanBarcode(scanBarcode);
                orderItem.setTotalProfit(totalProfit);
                orderItem.setSubTotal(subTotal);
                orderItem.setGiveReason(giveReason);
                orderItem.setOrderBatchUid(orderBatchUid);
                // Parsing is skipped only for a SQL NULL; any stored text goes to Gson, and the
                // result becomes the item's extra data.
                if (orderBatch != null) {
                    Gson gson = GsonUtil.getGson();
                    ItemExtra extra = gson.fromJson(orderBatch, ItemExtra.class);
                    orderItem.setExtra(extra);
                }
                if (productAttributes != null) {
                    // An anonymous TypeToken subclass captures the generic list type, so Gson
                    // builds SdkProductAttribute elements instead of generic maps.
                    Type listType = new TypeToken<List<SdkProductAttribute>>() {
                    }.getType();
                    Gson gson = GsonUtil.getGson();
                    List<SdkProductAttribute> sdkProductAttributes = gson.fromJson(productAttributes, listType);
                    if (sdkProductAttributes != null) {
                        // Each parsed attribute costs one extra query by its uid. When a stored
                        // attribute with that uid exists, its current value is copied in as the
                        // original value, and the attribute value saved on the item stays as
                        // recorded. Attributes with no match keep whatever Gson produced.
                        for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                            List<SdkProductAttribute> ls = ProductAttrDao.getInstance().queryAttributes("uid=?", new String[]{sdkProductAttribute.getUid() + ""});
                            if (ls.size() > 0) {
                                sdkProductAttribute.setOriginalAttributeValue(ls.get(0).getAttributeValue());
                            }
                        }
                    }
                    orderItem.setAttributes(sdkProductAttributes);
                }
                orderItem.setSerialNo(guiders);
                orderItem.setDiscountDetails(discountDetails);
                // The stored small integer is turned back into a DishProductionStatus through its
                // getDishesStatus lookup.
                orderItem.setDishesStatus(DishProductionStatus.getDishesStatus(status));
                orderItem.setCreatedDateTime(createdDateTime);
                orderItem.setModifiedDateTime(updatedDateTime);
                orderItem.setRemark(remark);
                orderItem.setKdsItemUid(kdsItemUid);
                items.add(orderItem);

                // Advancing only after the item is built ends the loop once the cursor moves past
                // the last row.
                cursor.moveToNext();
            }
        }

        cursor.close();

        return items;
    }

    /**
     * Works as an upsert keyed on uid alone: it inserts when no row has this uid, and otherwise
     * updates every row that carries it. The existence check loads full items, attribute lookups
     * included, only to count them.
     */
    public void saveItem(OrderItem orderItem) {
        ArrayList<OrderItem> items = queryItems("uid=?", new String[]{orderItem.getUid() + ""});
        if (items.size() == 0) {
            insertItem(orderItem);
        } else {
            updateItem(orderItem);
        }
    }

    /**
     * Adds a new row and leaves the id column for the database to assign.
     */
    public void insertItem(OrderItem orderItem) {
        ContentValues values = buildValues(orderItem);
        database.insert("pendingOrderItem", null, values);
    }

    /**
     * Overwrites all mapped columns of every row whose uid matches, whatever its userId.
     */
    public void updateItem(OrderItem orderItem) {
        ContentValues values = buildValues(orderItem);
        database.update("pendingOrderItem", values, "uid=?", new String[]{orderItem.getUid() + ""});
    }

    /**
     * Maps every column except the auto-assigned id. BigDecimals are stored as strings through
     * DecimalUtils, the extra data and the attribute list as Gson JSON, and the dish status as its
     * numeric code, which are the forms queryItems decodes.
     */
    private ContentValues buildValues(OrderItem orderItem) {
        ContentValues values = new ContentValues();
        values.put("userId", orderItem.getUserId());
        values.put("uid", orderItem.getUid());
        values.put("pendingOrderUid", orderItem.getOrderSeq());
        values.put("productUid", orderItem.getProductUid());
        // The boolean is stored as a numeric flag, which queryItems reads as true when nonzero.
        values.put("isNullCodeProduct", orderItem.isNullCodeProduct());
        values.put("buyPrice", DecimalUtils.decimalToString(orderItem.getBuyPrice()));
        values.put("systemPrice", DecimalUtils.decimalToString(orderItem.getSystemPrice()));
        values.put("sellPrice", DecimalUtils.decimalToString(orderItem.getSellPrice()));
        values.put("promotionalPrice", DecimalUtils.decimalToString(orderItem.getPromotionalPrice()));
        values.put("customerPrice", DecimalUtils.decimalToString(orderItem.getCustomerPrice()));
        values.put("customerDiscount", DecimalUtils.decimalToString(orderItem.getCustomerDiscount()));
        values.put("manualDiscount", DecimalUtils.decimalToString(orderItem.getManualDiscount()));
        values.put("promotionDiscount", DecimalUtils.decimalToString(orderItem.getPromotionDiscount()));
        values.put("productAttributeSubtotal", DecimalUtils.decimalToString(orderItem.getProductAttributeSubtotal()));
        values.put("discountedProductAttributeSubtotal", DecimalUtils.decimalToString(orderItem.getDiscountedProductAttributeSubtotal()));
        values.put("quantity", DecimalUtils.decimalToString(orderItem.getQuantity()));
        values.put("sellPriceWithoutTax", DecimalUtils.decimalToString(orderItem.getSellPriceWithoutTax()));
        values.put("taxFee", DecimalUtils.decimalToString(orderItem.getTaxFee()));
        values.put("promotionComboGroupBatchNo", orderItem.getPromotionComboGroupBatchNo());
        values.put("promotionComboGroupUid", orderItem.getPromotionComboGroupUid());
        values.put("promotionComboGroupQuantity", DecimalUtils.decimalToString(orderItem.getPromotionComboGroupQuantity()));
        values.put("promotionComboGroupName", orderItem.getPromotionComboGroupName());
        values.put("promotionComboGroupSystemPrice", DecimalUtils.decimalToString(orderItem.getPromotionComboGroupSystemPrice()));
        values.put("promotionComboGroupSellPrice", DecimalUtils.decimalToString(orderItem.getPromotionComboGroupSellPrice()));
        // The key is spelled with a capital P, as in the schema; SQLite matches column names
        // without regard to case.
        values.put("PromotionComboGroupRuleUid", orderItem.getPromotionComboGroupRuleUid());
        values.put("productName", orderItem.getProductName());
        values.put("barcode", orderItem.getBarcode());
        values.put("scanBarcode", orderItem.getScanBarcode());
        values.put("totalProfit", DecimalUtils.decimalToString(orderItem.getTotalProfit()));
        values.put("subTotal", DecimalUtils.decimalToString(orderItem.getSubTotal()));
        values.put("giveReason", orderItem.getGiveReason());
        values.put("orderBatchUid", orderItem.getOrderBatchUid());
        values.put("orderBatch", GsonUtil.getGson().toJson(orderItem.getExtra()));
        values.put("productAttributes", GsonUtil.getGson().toJson(orderItem.getAttributes()));
        // The item's serial number goes into the guiders column, the reverse of the mapping in
        // queryItems.
        values.put("guiders", orderItem.getSerialNo());
        values.put("discountDetails", orderItem.getDiscountDetails());
        values.put("dishesStatus", orderItem.getDishesStatus().getStatus());
        values.put("createdDateTime", orderItem.getCreatedDateTime());
        values.put("updatedDateTime", orderItem.getModifiedDateTime());
        values.put("remark", orderItem.getRemark());
        values.put("kdsItemUid", orderItem.getKdsItemUid());

        return values;
    }

    /**
     * Saves the items one at a time with no surrounding transaction, and each save does its own
     * uid lookup; an empty list does nothing.
     */
    public void saveAll(List<OrderItem> items) {
        for (OrderItem orderItem : items) {
            saveItem(orderItem);
        }
    }

    /**
     * Removes every row but keeps the table itself.
     */
    public void deleteAllData() {
        database.delete("pendingOrderItem", null, null);
    }

    /**
     * Deletes the rows that match the clause; a null clause removes all rows, the same as
     * deleteAllData.
     */
    public void deleteItems(String searchKeywords, String[] values) {
        database.delete("pendingOrderItem", searchKeywords, values);
    }

    /**
     * Sets one dish status on all the listed uids inside a single transaction, so the updates are
     * committed together. A uid with no row is passed over without error, and an empty list
     * commits an empty transaction.
     */
    public void updateDishesStatus(List<Long> itemIds, DishProductionStatus status) {
        database.beginTransaction();

        for (Long itemUid : itemIds) {
            ContentValues values = new ContentValues();
            // Only the status column is written, so the other fields of the rows keep their stored
            // values.
            values.put("dishesStatus", status.getStatus());
            database.update("pendingOrderItem", values, "uid=?", new String[]{itemUid + ""});
        }

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns the first item with this uid, or null when there is none; if several rows share the
     * uid, the one returned follows the database's row order.
     */
    public OrderItem findByUid(long itemUid) {
        List<OrderItem> ls = queryItems("uid=?", new String[]{itemUid + ""});
        if (ls.size() > 0) {
            return ls.get(0);
        }

        return null;
    }
}
