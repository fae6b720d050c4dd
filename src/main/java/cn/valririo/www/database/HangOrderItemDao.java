/*
 * Stores the line items of HangReceipt records in the hangOrderItem table of the shared WCDB
 * database and rebuilds them as Product objects. The writers turn each Product into a
 * ContentValues row. Decimals are stored as strings, and tags, package and reminder are stored as
 * Gson JSON. queryProducts reads rows back by column position and looks up each product's catalog
 * entry through ProductDao, building a placeholder SdkProduct when none is found. The item's
 * hangItemUid goes into the unique uid column, which updates and single deletes match on, and all
 * write methods synchronize on the one shared instance.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.TicketItemPackage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HangOrderItemDao {

    /**
     * Shared Gson used to write and read the tags JSON; the package and reminder columns call
     * GsonUtil.getGson() directly instead.
     */
    private final Gson gson = GsonUtil.getGson();
    private static HangOrderItemDao instance;
    /**
     * Handle taken from DatabaseHelper at construction and replaced whenever createTable runs;
     * every query and write goes through it.
     */
    private SQLiteDatabase db;

    private HangOrderItemDao() {
        this.db = DatabaseHelper.getDatabase();
    }

    /**
     * Creates the single instance on first use; synchronized so that two concurrent first calls
     * cannot build two instances.
     */
    public static synchronized HangOrderItemDao getInstance() {
        if (instance == null) {
            instance = new HangOrderItemDao();
        }
        return instance;
    }

    /**
     * Refreshes the db handle, then creates the table if it is absent. queryProducts reads columns
     * by index 0 to 16 in exactly this order, so a new column must be added at the end and read at
     * the matching index. UNIQUE(uid) makes the item uid the row key. Returns true when execSQL
     * does not throw.
     */
    public boolean createTable() {
        this.db = DatabaseHelper.getDatabase();
        StringBuilder paramStringBuilder = new StringBuilder();
        paramStringBuilder.append("CREATE TABLE IF NOT EXISTS hangOrderItem (");
        paramStringBuilder.append("id INTEGER PRIMARY KEY AUTOINCREMENT,");
        paramStringBuilder.append("hangReceiptUid INTEGER,");
        paramStringBuilder.append("productUid INTEGER,");
        paramStringBuilder.append("qty decimal(10,5),");
        paramStringBuilder.append("manualDiscount decimal(10,5),");
        paramStringBuilder.append("remarks TEXT,");
        paramStringBuilder.append("tags TEXT,");
        paramStringBuilder.append("flag TINYINT(2) default 0,");
        paramStringBuilder.append("servingTime CHAR(19),");
        paramStringBuilder.append("uid INT(19),");
        paramStringBuilder.append("amount DECIMAL(10,5),");
        paramStringBuilder.append("specifiedPrice DECIMAL(10,5),");
        paramStringBuilder.append("groupUid INTEGER,");
        paramStringBuilder.append("groupBatchUid INTEGER,");
        paramStringBuilder.append("package TEXT DEFAULT NULL,");
        paramStringBuilder.append("ticketItemNextConsumptionReminder TEXT,");
        paramStringBuilder.append("giftParentProductUid BIGINT(19) DEFAULT NULL,");
        paramStringBuilder.append("UNIQUE(uid)");
        paramStringBuilder.append(");");
        this.db.execSQL(paramStringBuilder.toString());
        return true;
    }

    /**
     * Inserts one row per product of the receipt, each tagged with the receipt's uid, without a
     * surrounding transaction, so rows written before a failing insert stay. A product whose
     * hangItemUid is already stored breaks UNIQUE(uid), and insertOrThrow then throws. An empty
     * product list inserts nothing.
     */
    public synchronized void insertProducts(HangReceipt hangReceipt) {
        ContentValues localContentValues;

        for (Product p : hangReceipt.getProducts()) {

            localContentValues = new ContentValues();
            localContentValues.put("hangReceiptUid", hangReceipt.getUid());
            localContentValues.put("productUid", p.getSdkProduct().getUid());
            localContentValues.put("manualDiscount", DecimalUtils.decimalToString(p.getManualDiscount()));
            localContentValues.put("qty", DecimalUtils.decimalToString(p.getQty()));
            localContentValues.put("remarks", p.getRemarks());
            String tagsStr = gson.toJson(p.getTags());
            localContentValues.put("tags", tagsStr);
            // A null flag is stored as 0, matching the column default.
            localContentValues.put("flag", p.getFlag() != null ? p.getFlag() : 0);
            String servingTime = p.getServingTime();
            // An item with no serving time is stamped with the current time string from DateUtil
            // when it is inserted.
            if (servingTime == null) {
                servingTime = DateUtil.getDateTimeStr();
            }
            localContentValues.put("servingTime", servingTime);
            localContentValues.put("uid", p.getHangItemUid());
            localContentValues.put("amount", DecimalUtils.decimalToString(p.getAmount()));
            // specifiedPrice snapshots the catalog sell price at the time the item is held;
            // queryProducts later puts it back over the current catalog price.
            localContentValues.put("specifiedPrice", DecimalUtils.decimalToString(p.getSdkProduct().getSellPrice()));
            localContentValues.put("groupUid", p.getGroupUid());
            localContentValues.put("groupBatchUid", p.getGroupBatchUId());
            String tip = GsonUtil.getGson().toJson(p.getTicketItemPackage());
            localContentValues.put("package", tip);
            String ticketItemNextConsumptionReminder = GsonUtil.getGson().toJson(p.getNextConsumptionReminder());
            localContentValues.put("ticketItemNextConsumptionReminder", ticketItemNextConsumptionReminder);
            localContentValues.put("giftParentProductUid", p.getGiftParentProductUid());
            db.insertOrThrow("hangOrderItem", null, localContentValues);
        }
    }

    /**
     * Single-row form of insertProducts. The receipt uid is taken from the product's own
     * getHangReceiptUid, so it must be set before the call. The same duplicate-uid rule applies.
     */
    public synchronized void insertProduct(Product product) {
        ContentValues localContentValues;
        localContentValues = new ContentValues();
        localContentValues.put("hangReceiptUid", product.getHangReceiptUid());
        localContentValues.put("productUid", product.getSdkProduct().getUid());
        localContentValues.put("manualDiscount", DecimalUtils.decimalToString(product.getManualDiscount()));
        localContentValues.put("qty", DecimalUtils.decimalToString(product.getQty()));
        localContentValues.put("remarks", product.getRemarks());
        String tagsStr = gson.toJson(product.getTags());
        localContentValues.put("tags", tagsStr);
        localContentValues.put("flag", product.getFlag() != null ? product.getFlag() : 0);
        String servingTime = product.getServingTime();
        if (servingTime == null) {
            servingTime = DateUtil.getDateTimeStr();
        }
        localContentValues.put("servingTime", servingTime);
        localContentValues.put("uid", product.getHangItemUid());
        localContentValues.put("amount", DecimalUtils.decimalToString(product.getAmount()));
        localContentValues.put("specifiedPrice", DecimalUtils.decimalToString(product.getSdkProduct().getSellPrice()));
        localContentValues.put("groupUid", product.getGroupUid());
        localContentValues.put("groupBatchUid", product.getGroupBatchUId());
        String tip = GsonUtil.getGson().toJson(product.getTicketItemPackage());
        localContentValues.put("package", tip);
        String ticketItemNextConsumptionReminder = GsonUtil.getGson().toJson(product.getNextConsumptionReminder());
        localContentValues.put("ticketItemNextConsumptionReminder", ticketItemNextConsumptionReminder);
        localContentValues.put("giftParentProductUid", product.getGiftParentProductUid());
        db.insertOrThrow("hangOrderItem", null, localContentValues);
    }

    public synchronized void deleteByReceipt(HangReceipt hangReceipt) {
        // Removes every item row of the receipt; matching no rows is not an error.
        db.delete("hangOrderItem", "hangReceiptUid=?", new String[]{"" + hangReceipt.getUid()});
    }

    /**
     * 删除商品，允许同样的商品在一张订单里只删除一个商品
     */
    public synchronized void deleteProduct(HangReceipt hangReceipt, Product product) {
        long hangReceiptUid = hangReceipt.getUid();
        long hangProductUid = product.getHangItemUid();
        // Because uid is unique, matching on both receipt uid and item uid removes at most one
        // row, so other lines of the same product stay. Nothing is deleted if the item belongs to
        // a different receipt.
        db.delete("hangOrderItem", "hangReceiptUid=? AND uid=?", new String[]{"" + hangReceiptUid, "" + hangProductUid});
    }

    /**
     * Rewrites each product's row, matched by item uid, inside one transaction. groupUid,
     * groupBatchUid, package and ticketItemNextConsumptionReminder are not written, so they keep
     * their stored values. A product with no stored row updates nothing and is not inserted.
     */
    public synchronized void updateProducts(HangReceipt hangReceipt) {

        List<Product> products = hangReceipt.getProducts();
        try {
            db.beginTransaction();
            for (Product p : products) {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("hangReceiptUid", hangReceipt.getUid());
                localContentValues.put("productUid", p.getSdkProduct().getUid());
                localContentValues.put("manualDiscount", DecimalUtils.decimalToString(p.getManualDiscount()));
                localContentValues.put("qty", DecimalUtils.decimalToString(p.getQty()));
                localContentValues.put("remarks", p.getRemarks());
                String tagsStr = gson.toJson(p.getTags());
                localContentValues.put("tags", tagsStr);
                localContentValues.put("flag", p.getFlag() != null ? p.getFlag() : 0);
                String servingTime = p.getServingTime();
                if (servingTime == null) {
                    servingTime = DateUtil.getDateTimeStr();
                }
                localContentValues.put("servingTime", servingTime);
                localContentValues.put("uid", p.getHangItemUid());
                localContentValues.put("amount", DecimalUtils.decimalToString(p.getAmount()));
                localContentValues.put("specifiedPrice", DecimalUtils.decimalToString(p.getSdkProduct().getSellPrice()));
                localContentValues.put("giftParentProductUid", p.getGiftParentProductUid());
                db.update("hangOrderItem", localContentValues, "uid=?", new String[]{"" + p.getHangItemUid()});
            }

            // Reached only if every update ran without throwing. Otherwise endTransaction rolls
            // all of them back, and the exception is printed but not rethrown.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Updates one row outside any transaction, matched by item uid only. hangReceiptId is written
     * into the row, so passing another receipt's id moves the item to that receipt. It leaves the
     * same four columns untouched as updateProducts.
     */
    public synchronized void updateProduct(long hangReceiptId, Product product) {
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("hangReceiptUid", hangReceiptId);
        localContentValues.put("productUid", product.getSdkProduct().getUid());
        localContentValues.put("manualDiscount", DecimalUtils.decimalToString(product.getManualDiscount()));
        localContentValues.put("qty", DecimalUtils.decimalToString(product.getQty()));
        localContentValues.put("remarks", product.getRemarks());
        String tagsStr = gson.toJson(product.getTags());
        localContentValues.put("tags", tagsStr);
        localContentValues.put("flag", product.getFlag() != null ? product.getFlag() : 0);
        String servingTime = product.getServingTime();
        if (servingTime == null) {
            servingTime = DateUtil.getDateTimeStr();
        }
        localContentValues.put("servingTime", servingTime);
        localContentValues.put("uid", product.getHangItemUid());
        localContentValues.put("amount", DecimalUtils.decimalToString(product.getAmount()));
        localContentValues.put("specifiedPrice", DecimalUtils.decimalToString(product.getSdkProduct().getSellPrice()));
        localContentValues.put("giftParentProductUid", product.getGiftParentProductUid());
        db.update("hangOrderItem", localContentValues, "uid=?", new String[]{"" + product.getHangItemUid()});
    }

    /**
     * Rebuilds Product objects, in cursor order, for rows matching the caller's WHERE clause; a
     * null selection returns every row. Returns an empty list when nothing matches.
     */
    public List<Product> queryProducts(String selection, String[] selectionArgs) {
        List<Product> productList = new LinkedList<>();
        Cursor cursor = db.query("hangOrderItem", null, selection, selectionArgs, null, null, null);
        ProductDao.getInstance();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    cursor.getLong(0);
                    long hangReceiptUid = cursor.getLong(1);
                    long productUid = cursor.getLong(2);
                    // qty and manualDiscount must hold numeric strings, because new BigDecimal
                    // throws on null or non-numeric text.
                    BigDecimal qty = new BigDecimal(cursor.getString(3));
                    BigDecimal manualDiscount = new BigDecimal(cursor.getString(4));
                    String remarks = cursor.getString(5);
                    String tagsStr = cursor.getString(6);
                    int flag = cursor.getInt(7);
                    String servingTime = cursor.getString(8);
                    // 用itemId表示唯一性
                    long itemId = cursor.getLong(9);
                    BigDecimal amount = DecimalUtils.stringToDecimal(cursor.getString(10));
                    String specifiedPriceStr = cursor.getString(11);
                    AppLog.log("specifiedPriceStr = " + specifiedPriceStr);
                    long groupUid = cursor.getLong(12);
                    long groupBatchUid = cursor.getLong(13);
                    String packStr = cursor.getString(14);

                    String reminderStr = cursor.getString(15);
                    SdkNextConsumptionReminder ticketItemNextConsumptionReminder = null;
                    // A null or empty reminder string leaves the reminder null; otherwise it is
                    // parsed as a single SdkNextConsumptionReminder.
                    if (!TextUtils.isEmpty(reminderStr)) {
                        Type reminderType = new TypeToken<SdkNextConsumptionReminder>() {
                        }.getType();
                        ticketItemNextConsumptionReminder = GsonUtil.getGson().fromJson(reminderStr, reminderType);
                    }

                    TicketItemPackage ticketItemPackage = null;
                    if (packStr != null) {
                        ticketItemPackage = GsonUtil.getGson().fromJson(packStr, TicketItemPackage.class);
                    }

                    // Looks up the catalog entry by product uid. When one is found, a non-empty
                    // stored specifiedPrice replaces its sell price: a catalog price of 15 with a
                    // stored 12 yields an item priced at 12.
                    SdkProduct product = ProductDao.getInstance().searchOne("uid=?", new String[]{"" + productUid});
                    if (product != null) {
                        if (specifiedPriceStr != null && !specifiedPriceStr.equals("")) {
                            product.setSellPrice(new BigDecimal(specifiedPriceStr));
                        }
                    } else {
                        // The product is not in the catalog, so a placeholder is built from the
                        // stored uid and price, with buy price equal to sell price, an empty
                        // barcode and stock 1. On this path specifiedPriceStr must be non-null.
                        product = new SdkProduct(productUid);
                        // uid reserved for the seat fee item
                        if (productUid == 999912388869479999L) {
                            product.setName(ManagerApp.getInstance().getString(ResourceIds.StringIds.seat_fee_str));
                        } else {
                            product.setName(ManagerApp.getInstance().getString(ResourceIds.StringIds.no_code_product));
                        }
                        BigDecimal sellPrice = new BigDecimal(specifiedPriceStr);
                        product.setSellPrice(sellPrice);
                        product.setBuyPrice(sellPrice);
                        product.setBarcode("");
                        product.setIsPoint(0);
                        product.setStock(BigDecimal.ONE);
                    }
                    Product hangProduct = new Product(product, qty);
                    // The row's item uid becomes both the product uid and hangItemUid, so later
                    // updates and deletes find this row again.
                    hangProduct.setUid(itemId);
                    // Discounts are restored as non-negative; for example, a stored -0.5 comes
                    // back as 0.5.
                    if (manualDiscount.signum() < 0) {
                        manualDiscount = manualDiscount.negate();
                    }
                    hangProduct.setManualDiscount(manualDiscount);
                    hangProduct.setRemarks(remarks);
                    Type type = new TypeToken<ArrayList<SdkProductAttribute>>() {
                    }.getType();
                    // The tags JSON is parsed back as an ArrayList of SdkProductAttribute.
                    ArrayList<SdkProductAttribute> tags = gson.fromJson(tagsStr, type);
                    hangProduct.setTags(tags);
                    hangProduct.setFlag(flag);
                    hangProduct.setServingTime(servingTime);
                    hangProduct.setHangItemUid(itemId);
                    hangProduct.setHangReceiptUid(hangReceiptUid);
                    hangProduct.setAmount(amount);
                    hangProduct.setGroupUid(groupUid);
                    hangProduct.setGroupBatchUId(groupBatchUid);
                    hangProduct.setTicketItemPackage(ticketItemPackage);
                    hangProduct.setNextConsumptionReminder(ticketItemNextConsumptionReminder);
                    // giftParentProductUid is read last, at index 16, matching its position in the
                    // schema.
                    long giftParentProductUid = cursor.getLong(16);
                    hangProduct.setGiftParentProductUid(giftParentProductUid);
                    productList.add(hangProduct);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return productList;
    }
}
