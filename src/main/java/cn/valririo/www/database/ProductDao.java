/*
 * Keeps the local product table in step with product objects and reads it back for the sales
 * screens, as one shared instance on one database handle. Writes turn an SdkProduct into
 * ContentValues and can also rewrite its image rows through ProductImageDao. Reads rebuild objects
 * by fixed column position in readProduct, which must match the column order set in createTable,
 * and fetch each product's category from CategoryDao. The list queries join productoption,
 * productcommonattribute or promotion tables to choose which products are visible, and
 * fillDisplayProduct turns optional extra columns into display data. The write methods are
 * synchronized on the instance, while the reads and the stock writes are not.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.valririo.www.app.AppConstants;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.cart.ShoppingCart;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkSupplier;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品存储表
 */
public class ProductDao {
    /**
     * Handle for every statement except queryPassProductCursor, which fetches its own; set in the
     * constructor and fetched again by createTable.
     */
    private SQLiteDatabase database;
    /**
     * Created on first call to getInstance and then shared by all callers.
     */
    private static ProductDao instance;
    /**
     * Used unqualified where only the product table is queried; findByUid prefixes it with
     * "product." because its query also joins category.
     */
    public static String defaultOrder = "createdDatetime";
    /**
     * Products with no productoption row, or a null productOrder, map to 9999999 and so sort after
     * every ordered product, with ties broken by creation time: order 3 comes before order 12, and
     * both come before an unordered product. Any query using this must join productoption.
     */
    public static String productOrderSql = "IFNULL(productoption.productOrder,9999999), " + defaultOrder;
    /**
     * Taken once when the singleton is built; readProduct uses it for every category lookup.
     */
    CategoryDao categoryDao = CategoryDao.getInstance();

    private ProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Static synchronization stops two threads from both seeing null and creating two instances
     * with separate category caches.
     */
    public synchronized static ProductDao getInstance() {
        if (instance == null) {
            instance = new ProductDao();
        }
        return instance;
    }

    /**
     * Left join that gives one enabled batch row per product, matched only when pca.enableBatch=1,
     * so the query that adds it must define the alias pca.
     */
    private String batchJoinSql = " LEFT JOIN (SELECT productUid AS batchProductUid, batchNo FROM productBatch WHERE enabled=1 GROUP BY batchProductUid) ON (pca.enableBatch=1 AND product.uid=batchProductUid) ";

    /**
     * Safe to call repeatedly because every statement uses IF NOT EXISTS, but it never adds
     * columns to a table that already exists. It returns true in every case; a failing statement
     * throws from execSQL instead.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Column order is a contract: readProduct and searchOne read id at 0, uid at 25,
        // categoryUid at 26 and attribute10 at 37. A new column must go at the end and be read at
        // the next position. UNIQUE(uid) stops a second row with the same uid.
        String sql = "CREATE TABLE IF NOT EXISTS product (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,name TEXT,barcode TEXT,buyPrice decimal(10,5),sellPrice decimal(10,5),stock decimal(10,5),maxStock decimal(10,5),minStock decimal(10,5),pinyin TEXT,sellPrice2 decimal(10,5),customerPrice TEXT,productionDate TEXT,shelfLife INTEGER,attribute1 TEXT,attribute2 TEXT,attribute3 TEXT,attribute4 TEXT,isPoint INTEGER,isCustomerDiscount INTEGER,enable INTEGER,description TEXT,createdDatetime TEXT,updatedDatetime TEXT,isGift INTEGER,uid INTEGER,categoryUid INTEGER,supplierUid INTEGER,productOrder INTEGER default 9999999,iscaseproduct INTEGER default 0,quickTick INTEGER default 0,noStock INTEGER default 0,attribute5 TEXT,attribute6 TEXT,attribute7 TEXT,attribute8 TEXT,attribute9 TEXT,attribute10 TEXT,UNIQUE(uid));";
        database.execSQL(sql);

        // Indexes cover columns used as filters or sort keys in this class: categoryUid in the
        // category queries, barcode in the lookups, and pinyin and attribute4 in sortClause.
        String indexSql = "CREATE INDEX IF NOT EXISTS `categoryUidIdx` ON `product` (`categoryUid`);";
        database.execSQL(indexSql);

        indexSql = "CREATE INDEX IF NOT EXISTS `nameIdx` ON `product` (`name`);";
        database.execSQL(indexSql);

        indexSql = "CREATE INDEX IF NOT EXISTS `barcodeIdx` ON `product` (`barcode`);";
        database.execSQL(indexSql);

        indexSql = "CREATE INDEX IF NOT EXISTS `pinyinIdx` ON `product` (`pinyin`);";
        database.execSQL(indexSql);

        indexSql = "CREATE INDEX IF NOT EXISTS `attribute4Idx` ON `product` (`attribute4`);";
        database.execSQL(indexSql);

        return true;
    }

    /**
     * 插入一条商品记录
     *
     * @param sdkProduct 商品信息
     * @param searchType 查询条件类型
     */
    synchronized public void insertProduct(SdkProduct sdkProduct, int searchType, boolean saveImage) {
        // Entry point for both plain inserts and insertProductWithImages. A uid of 0 means no
        // product and nothing is written, not even images.
        if (sdkProduct.getUid() == 0) {
            //商品id为0忽略商品
            return;
        }

        List<SdkProduct> cachedProducts;
        // searchType 0 skips the insert if the uid is present and 1 skips it if the barcode is
        // present; any other value performs no check. With searchType 1, a new barcode on an
        // existing uid passes the check and then hits the UNIQUE(uid) constraint, so no row is
        // added.
        if (searchType == 0) {
            cachedProducts = queryProducts("uid=?", new String[]{"" + sdkProduct.getUid()});
            if (cachedProducts.size() > 0) {
                //商品已存在
                return;
            }
        } else if (searchType == 1) {
            cachedProducts = queryProducts("barcode=?", new String[]{sdkProduct.getBarcode()});
            if (cachedProducts.size() > 0) {
                //商品已存在
                return;
            }
        }

        ContentValues cv = new ContentValues();
        // userId is always stored as 0, whatever the source object holds.
        cv.put("userId", 0);
        cv.put("name", sdkProduct.getName());

        AppLog.log("KKKKK barcode = " + sdkProduct.getBarcode());
        cv.put("barcode", sdkProduct.getBarcode());

        // Prices and bounds go through formatDecimal and stock through formatStock, so the stored
        // text follows DecimalUtils' formatting and not the BigDecimal scale.
        cv.put("buyPrice", DecimalUtils.formatDecimal(sdkProduct.getBuyPrice()));
        cv.put("sellPrice", DecimalUtils.formatDecimal(sdkProduct.getSellPrice()));
        cv.put("stock", DecimalUtils.formatStock(sdkProduct.getStock()));
        cv.put("maxStock", DecimalUtils.formatDecimal(sdkProduct.getMaxStock()));
        cv.put("minStock", DecimalUtils.formatDecimal(sdkProduct.getMinStock()));
        cv.put("pinyin", sdkProduct.getPinyin());
        cv.put("sellPrice2", DecimalUtils.formatDecimal(sdkProduct.getSellPrice2()));
        cv.put("customerPrice", DecimalUtils.formatDecimal(sdkProduct.getCustomerPrice()));
        cv.put("productionDate", sdkProduct.getProductionDate());
        cv.put("shelfLife", sdkProduct.getShelfLife());
        cv.put("attribute1", sdkProduct.getAttribute1());
        cv.put("attribute2", sdkProduct.getAttribute2());
        cv.put("attribute3", sdkProduct.getAttribute3());
        cv.put("attribute4", sdkProduct.getAttribute4());
        cv.put("isPoint", sdkProduct.getIsPoint());
        cv.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        cv.put("enable", sdkProduct.getEnable());
        cv.put("description", sdkProduct.getDescription());
        cv.put("createdDatetime", sdkProduct.getCreatedDatetime());
        cv.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        cv.put("isGift", sdkProduct.getIsGift());
        cv.put("uid", sdkProduct.getUid());

        // An attached SdkCategory takes precedence over the bare categoryUid field, so the two can
        // disagree only in favour of the object.
        cv.put("categoryUid", sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid());
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
        // A missing supplier is stored as 0, which readProduct turns back into a null supplier.
        cv.put("supplierUid", sdkSupplier != null ? sdkSupplier.getUid() : 0L);

        //附加属性
        cv.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        cv.put("quickTick", sdkProduct.getQuickTick());
        cv.put("noStock", sdkProduct.getNoStock());

        cv.put("attribute5", sdkProduct.getAttribute5());
        cv.put("attribute6", sdkProduct.getAttribute6());
        cv.put("attribute7", sdkProduct.getAttribute7());
        cv.put("attribute8", sdkProduct.getAttribute8());
        cv.put("attribute9", sdkProduct.getAttribute9());
        cv.put("attribute10", sdkProduct.getAttribute10());

        // productOrder is not in the values, so a new row gets the column default 9999999 and
        // sorts last under productOrderSql. The insert result is not checked.
        database.insert("product", null, cv);

        // Image rows are replaced, not merged: every stored image for this uid is deleted first. A
        // null or empty incoming list therefore leaves the product with no images. This step runs
        // even when the insert above added no row.
        if (saveImage) {
            ProductImageDao productImageDao = ProductImageDao.getInstance();
            List<SdkProductImage> currentSdkProductImages = productImageDao.query("productUid=?", new String[]{"" + sdkProduct.getUid()});
            for (SdkProductImage productImage : currentSdkProductImages) {
                productImageDao.delete(productImage);
            }

            List<SdkProductImage> sdkProductImages = sdkProduct.getSdkProductImages();
            AppLog.log("QQQQQQQ sdkProductImages = " + sdkProductImages);
            if (sdkProductImages != null && sdkProductImages.size() > 0) {
                for (SdkProductImage sdkProductImage : sdkProductImages) {
                    // Each image is linked back to its product before saving.
                    sdkProductImage.setSdkProduct(sdkProduct);
                    productImageDao.save(sdkProductImage);
                }
            }
        }
    }

    synchronized public void insertProductWithImages(SdkProduct sdkProduct, int searchType) {
        // Always asks insertProduct to write images as well.
        insertProduct(sdkProduct, searchType, true);
    }

    /**
     * 切换商品启用状态
     */
    synchronized public void toggleEnable(SdkProduct sdkProduct, int searchType) {
        // The searchType argument is not used; the row is always found and then updated by uid.
        // Does nothing for uid 0 or for an unknown uid.
        if (sdkProduct.getUid() == 0) {
            //商品id为0忽略商品
            return;
        }

        List<SdkProduct> cachedProducts = queryProducts("uid=?", new String[]{"" + sdkProduct.getUid()});
        if (cachedProducts.size() == 0) {
            //商品不存在
            return;
        }

        SdkProduct cachedProduct = cachedProducts.get(0);
        // Only -1 counts as disabled: -1 becomes 1, and any other value, including 0, becomes -1.
        // For example, 0 turns into -1, not 1.
        cachedProduct.setEnable(cachedProduct.getEnable() == -1 ? 1 : -1);
        // This path writes the stored row back with only enable changed and leaves image rows
        // untouched.
        updateProductWithImages(cachedProduct, 0);
    }

    /**
     * 更新单条商品记录
     *
     * @param sdkProduct 商品信息
     * @param searchType 查询条件类型
     */
    public synchronized void updateProductWithImages(SdkProduct sdkProduct, int searchType) {
        // Passes saveImage=false, so only the product row is written and image rows stay as they
        // are.
        updateProduct(sdkProduct, searchType, false);
    }

    /**
     * Overwrites every column except id, uid and productOrder on the rows found by uid (searchType
     * 0) or barcode (1). Matching by barcode updates every row sharing that barcode. For other
     * searchType values no update statement runs, although images are still saved when saveImage
     * is set.
     */
    public synchronized void updateProduct(SdkProduct sdkProduct, int searchType, boolean saveImage) {
        if (sdkProduct.getUid() == 0) {
            //商品id为0忽略商品
            return;
        }

        List<SdkProduct> cachedProducts;
        if (searchType == 0) {
            cachedProducts = queryProducts("uid=?", new String[]{"" + sdkProduct.getUid()});
            // An unknown uid or barcode returns before anything is written, images included.
            if (cachedProducts.size() == 0) {
                //商品不存在
                return;
            }
        } else if (searchType == 1) {
            cachedProducts = queryProducts("barcode=?", new String[]{sdkProduct.getBarcode()});
            if (cachedProducts.size() == 0) {
                //商品不存在
                return;
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("name", sdkProduct.getName());
        cv.put("barcode", sdkProduct.getBarcode());
        cv.put("buyPrice", DecimalUtils.formatDecimal(sdkProduct.getBuyPrice()));
        cv.put("sellPrice", DecimalUtils.formatDecimal(sdkProduct.getSellPrice()));
        cv.put("stock", DecimalUtils.formatStock(sdkProduct.getStock()));
        cv.put("maxStock", DecimalUtils.formatDecimal(sdkProduct.getMaxStock()));
        cv.put("minStock", DecimalUtils.formatDecimal(sdkProduct.getMinStock()));
        cv.put("pinyin", sdkProduct.getPinyin());
        cv.put("sellPrice2", DecimalUtils.formatDecimal(sdkProduct.getSellPrice2()));
        cv.put("customerPrice", DecimalUtils.formatDecimal(sdkProduct.getCustomerPrice()));
        cv.put("productionDate", sdkProduct.getProductionDate());
        cv.put("shelfLife", sdkProduct.getShelfLife());
        cv.put("attribute1", sdkProduct.getAttribute1());
        cv.put("attribute2", sdkProduct.getAttribute2());
        cv.put("attribute3", sdkProduct.getAttribute3());
        cv.put("attribute4", sdkProduct.getAttribute4());
        cv.put("isPoint", sdkProduct.getIsPoint());
        cv.put("isCustomerDiscount", sdkProduct.getIsCustomerDiscount());
        cv.put("enable", sdkProduct.getEnable());
        cv.put("description", sdkProduct.getDescription());
        cv.put("createdDatetime", sdkProduct.getCreatedDatetime());
        cv.put("updatedDatetime", sdkProduct.getUpdatedDatetime());
        cv.put("isGift", sdkProduct.getIsGift());

        cv.put("categoryUid", sdkProduct.getSdkCategory() == null ? sdkProduct.getCategoryUid() : sdkProduct.getSdkCategory().getUid());
        SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
        cv.put("supplierUid", sdkSupplier != null ? sdkSupplier.getUid() : 0L);

        //附加属性
        cv.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        cv.put("quickTick", sdkProduct.getQuickTick());
        cv.put("noStock", sdkProduct.getNoStock());

        cv.put("attribute5", sdkProduct.getAttribute5());
        cv.put("attribute6", sdkProduct.getAttribute6());
        cv.put("attribute7", sdkProduct.getAttribute7());
        cv.put("attribute8", sdkProduct.getAttribute8());
        cv.put("attribute9", sdkProduct.getAttribute9());
        cv.put("attribute10", sdkProduct.getAttribute10());

        AppLog.log("FFFFFF222 getIsCaseProduct = " + sdkProduct.getIsCaseProduct());

        if (searchType == 0) {
            AppLog.log("DDDDDD SEARCH_TYPE_UID = " + sdkProduct.getUid());
            // The product's own uid picks the row; the uid column itself is never changed by an
            // update.
            database.update("product", cv, "uid=?", new String[]{"" + sdkProduct.getUid()});
        } else if (searchType == 1) {
            AppLog.log("DDDDDD SEARCH_TYPE_BARCODE = " + sdkProduct.getBarcode());
            database.update("product", cv, "barcode=?", new String[]{sdkProduct.getBarcode()});
        }

        // Unlike insertProduct, existing image rows are not deleted first; each incoming image is
        // passed to ProductImageDao.save.
        if (saveImage) {
            ProductImageDao productImageDao = ProductImageDao.getInstance();
            List<SdkProductImage> sdkProductImages = sdkProduct.getSdkProductImages();
            AppLog.log("QQQQQQQ sdkProductImages = " + sdkProductImages);
            if (sdkProductImages != null && sdkProductImages.size() > 0) {
                for (SdkProductImage sdkProductImage : sdkProductImages) {
                    sdkProductImage.setSdkProduct(sdkProduct);
                    productImageDao.save(sdkProductImage);
                }
            }
        }
    }

    /**
     * One-entry category cache for readProduct. It is shared instance state outside any lock, and
     * readProductList clears it after each list.
     */
    private SdkCategory cachedCategory = null;

    /**
     * 从查询结果中构造商品对象
     */
    public SdkProduct readProduct(Cursor cursor, boolean isCache) {
        // Requires the cursor's first 38 columns to be the product table in createTable order, as
        // with null projections, "product.*" first, or SELECT * with product first in FROM. NULL
        // numeric columns read as 0 through getFloat and getInt, so a NULL price becomes
        // BigDecimal 0.0.
        long userId = cursor.getLong(1);
        String name = cursor.getString(2);
        String barcode = cursor.getString(3);
        // Amounts pass through float and its string form before becoming BigDecimal, so precision
        // follows float, not the stored text.
        BigDecimal buyPrice = new BigDecimal("" + cursor.getFloat(4));
        BigDecimal sellPrice = new BigDecimal("" + cursor.getFloat(5));
        BigDecimal stock = new BigDecimal("" + cursor.getFloat(6));

        BigDecimal maxStock = null;
        // maxStock and minStock stay null for NULL columns instead of becoming zero, so callers
        // can tell an unset bound from 0.
        if (!cursor.isNull(7)) {
            maxStock = new BigDecimal("" + cursor.getFloat(7));
        }

        BigDecimal minStock = null;
        if (!cursor.isNull(8)) {
            minStock = new BigDecimal("" + cursor.getFloat(8));
        }

        String pinyin = cursor.getString(9);
        BigDecimal sellPrice2 = new BigDecimal("" + cursor.getFloat(10));
        BigDecimal customerPrice = new BigDecimal("" + cursor.getFloat(11));
        String productionDate = cursor.getString(12);
        int shelfLife = cursor.getInt(13);
        String attribute1 = cursor.getString(14);
        String attribute2 = cursor.getString(15);
        String attribute3 = cursor.getString(16);
        String attribute4 = cursor.getString(17);

        // isPoint keeps NULL as null; the other flags read NULL as 0.
        Integer isPoint = null;
        if (!cursor.isNull(18)) {
            isPoint = cursor.getInt(18);
        }

        int isCustomerDiscount = cursor.getInt(19);
        int enable = cursor.getInt(20);
        // A NULL description becomes an empty string.
        String description = cursor.getString(21) == null ? "" : cursor.getString(21);
        String createdDatetime = cursor.getString(22);
        String updatedDatetime = cursor.getString(23);
        int isGift = cursor.getInt(24);
        long uid = cursor.getLong(25);
        long productCategoryUid = cursor.getLong(26);
        long productSupplierUid = cursor.getLong(27);
        int productOrder = cursor.getInt(28);
        int isCaseProduct = cursor.getInt(29);
        int quickTick = cursor.getInt(30);
        int noStock = cursor.getInt(31);

        String attribute5 = cursor.getString(32);
        String attribute6 = cursor.getString(33);
        String attribute7 = cursor.getString(34);
        String attribute8 = cursor.getString(35);
        String attribute9 = cursor.getString(36);
        String attribute10 = cursor.getString(37);

        // brandUid exists only when the query supplies it. getColumnIndex returns -1 when the
        // column is absent, and the >0 check also rejects position 0, which is always a product
        // column here.
        int brandPosition = cursor.getColumnIndex("brandUid");
        Long brandUid = null;
        if (brandPosition > 0) {
            brandUid = cursor.getLong(brandPosition);
        }

        SdkCategory sdkCategory = null;

        // With isCache set, consecutive rows of the same category share one lookup. Fifty rows of
        // category 7 in a row cost one CategoryDao query, but rows alternating between 7 and 8
        // cost one query each, because only the last category is kept.
        if (isCache && cachedCategory != null && cachedCategory.getUid() == productCategoryUid) {
            sdkCategory = cachedCategory;
        } else {
            List<SdkCategory> sdkCategories = categoryDao.queryCategories("uid=?", new String[]{"" + productCategoryUid});

            if (sdkCategories.size() > 0) {
                sdkCategory = sdkCategories.get(0);
            } else {
                // When the category row is missing, an empty category carrying the same uid is
                // used, so the product still reports its category uid.
                sdkCategory = AppConstants.createEmptyCategory();
                sdkCategory.setUid(productCategoryUid);
            }
            // Stored even when isCache is false, so a non-cached read still replaces what a later
            // cached read may reuse.
            cachedCategory = sdkCategory;
        }

        SdkSupplier sdkSupplier = null;
        // Supplier uid 0 means no supplier, the reverse of what insertProduct writes.
        if (productSupplierUid != 0) {
            sdkSupplier = new SdkSupplier(productSupplierUid);
        }

        SdkProduct sdkProduct = new SdkProduct(uid, sdkCategory, sdkSupplier, null, name, barcode, buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2, customerPrice, productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4, isPoint, isCustomerDiscount, isGift, description, enable, createdDatetime, updatedDatetime);
        // categoryUid is also set directly, so it survives callers that later drop the category
        // object, as getPassProducts does.
        sdkProduct.setCategoryUid(productCategoryUid);
        sdkProduct.setIsCaseProduct(isCaseProduct);
        sdkProduct.setQuickTick(quickTick);
        sdkProduct.setNoStock(noStock);
        sdkProduct.setAttribute5(attribute5);
        sdkProduct.setAttribute6(attribute6);
        sdkProduct.setAttribute7(attribute7);
        sdkProduct.setAttribute8(attribute8);
        sdkProduct.setAttribute9(attribute9);
        sdkProduct.setAttribute10(attribute10);
        sdkProduct.setBrandUid(brandUid);
        return sdkProduct;
    }

    /**
     * 读取查询结果
     */
    public List<SdkProduct> readProductList(Cursor cursor, boolean isCache) {
        // A null cursor gives an empty list. A non-null cursor is always closed here, so callers
        // must not use it afterwards.
        List<SdkProduct> sdkProducts = new LinkedList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SdkProduct sdkProduct = readProduct(cursor, isCache);
                    sdkProducts.add(sdkProduct);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // Clearing the cache after every list means a category changed between two queries is
        // fetched again and not reused from the previous list.
        cachedCategory = null;
        return sdkProducts;
    }

    /**
     * 根据条件查询商品，会初始化商品的分类信息
     */
    public List<SdkProduct> queryProducts(String selection, String[] selectionArgs) {
        // A null projection returns all product columns in table order, as readProduct expects.
        // Caching is off, so every row makes its own category query.
        Cursor cursor = database.query("product", null, selection, selectionArgs, null, null, defaultOrder);
        return readProductList(cursor, false);
    }

    /**
     * Returns enabled products from the given categories, filtered by visibility flags that depend
     * on the cart mode and shop settings. Selecting "product.*" keeps readProduct's column
     * positions valid across the joins.
     */
    public List<SdkProduct> queryProductsByCategory(int cartSaleMode, boolean filterNoStockProduct, long... productCategoryUids) {
        StringBuilder productCategoryUidsSql = new StringBuilder(64);
        // The uids are inlined as quoted literals: 3 and 15 give '3','15', which SQLite's integer
        // affinity on categoryUid still matches. With no uids the list stays empty, and SQLite's
        // empty IN list matches no rows.
        for (long productCategoryUid : productCategoryUids) {
            productCategoryUidsSql.append("'").append(productCategoryUid).append("',");
        }
        if (productCategoryUidsSql.length() > 0) {
            productCategoryUidsSql.deleteCharAt(productCategoryUidsSql.length() - 1);
        }

        String order = sortClause();
        // Sale mode hides products flagged hideFromEShop. Other modes join productcommonattribute
        // and hide timed products (isTiming=1). Products without an option or attribute row have
        // NULLs from the left join and pass both tests.
        boolean isSaleMode = ShoppingCart.isSaleModeType(cartSaleMode);

        // The e-shop branch builds the same query as the final else branch, so with eShopEnabled
        // set, shopMode 4 does not add the hideFromSelfService filter.
        if (AppSettings.eShopEnabled) {
            // productcommonattribute is joined only outside sale mode, where isTiming is read.
            String tableName = "product LEFT JOIN productoption ON product.uid=productoption.productUid"
                    + (isSaleMode ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ");

            Cursor cursor = database.query(
                    tableName,
                    new String[]{"product.*"},
                    "product.categoryUid IN (" + productCategoryUidsSql + ")" +
                            " AND product.enable=1" +
                            (isSaleMode ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : " AND (isTiming IS NULL OR isTiming=0) ") +
                            (filterNoStockProduct ? " AND (product.noStock=0 OR product.noStock is null)" : ""),
                    new String[]{},
                    null, null, order);
            return readProductList(cursor, true);
        } else {
            String productCommonAttributeTableSql = isSaleMode ? "" : " LEFT JOIN productcommonattribute ON product.uid=productcommonattribute.productUid ";

            Cursor cursor = null;
            // Shop mode 4 also hides products flagged hideFromSelfService; a missing option row
            // again counts as visible.
            if (AppSettings.shopMode == 4) {
                cursor = database.query(
                        "product LEFT JOIN productoption ON product.uid=productoption.productUid" + productCommonAttributeTableSql,
                        new String[]{"product.*"},
                        "product.categoryUid IN (" + productCategoryUidsSql + ")" +
                                " AND product.enable=1" +
                                " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)" +
                                (isSaleMode ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : " AND (isTiming IS NULL OR isTiming=0) ") +
                                (filterNoStockProduct ? " AND (product.noStock=0 OR product.noStock is null)" : ""),
                        new String[]{},
                        null, null, order);
            } else {
                cursor = database.query(
                        "product LEFT JOIN productoption ON product.uid=productoption.productUid" + productCommonAttributeTableSql,
                        new String[]{"product.*"},
                        "product.categoryUid IN (" + productCategoryUidsSql + ")" +
                                " AND product.enable=1" +
                                (isSaleMode ? " AND (productoption.hideFromEShop IS NULL OR productoption.hideFromEShop=0) " : " AND (isTiming IS NULL OR isTiming=0) ") +
                                (filterNoStockProduct ? " AND (product.noStock=0 OR product.noStock is null)" : ""),
                        new String[]{},
                        null, null, order);
            }

            return readProductList(cursor, true);
        }
    }

    /**
     * Maps AppSettings.productOrder to an ORDER BY expression: 1 uses attribute4 and falls back to
     * attribute5 when it is NULL, 2 uses lower-case pinyin, 3 uses sell price, 4 uses barcode. Any
     * other value uses productOrderSql, which needs productoption joined; queryProductsByCategory,
     * its caller here, always joins it.
     */
    public String sortClause() {
        String order;
        switch (AppSettings.productOrder) {
            case 1:
                order = "IFNULL(product.attribute4,product.attribute5)";
                break;
            case 2:
                order = "LOWER(product.pinyin)";
                break;
            case 3:
                order = "product.sellPrice";
                break;
            case 4:
                order = "product.barcode";
                break;
            default:
                order = productOrderSql;
        }
        return order;
    }

    /**
     * Builds a single product by its own parsing instead of readProduct. Decimals come from the
     * stored text through DecimalUtils.parseDecimal, not through float. categoryUid and brandUid
     * are not set, and the category cache is neither used nor changed. Returns null when no row
     * matches.
     */
    public SdkProduct searchOne(String selectionSql, String[] selectionArgs) {
        SdkProduct sdkProduct = null;

        // The limit of "1" with the creation-time order returns the oldest matching row.
        Cursor cursor = database.query("product", null,
                selectionSql, selectionArgs,
                null, null, defaultOrder, "1");

        AppLog.log("searchOneData cursor = " + cursor);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                CategoryDao categoryDao = CategoryDao.getInstance();

                if (!cursor.isAfterLast()) {
                    long userId = cursor.getLong(1);
                    String name = cursor.getString(2);
                    String barcode = cursor.getString(3);
                    BigDecimal buyPrice = DecimalUtils.parseDecimal(cursor.getString(4));
                    BigDecimal sellPrice = DecimalUtils.parseDecimal(cursor.getString(5));
                    BigDecimal stock = DecimalUtils.parseDecimal(cursor.getString(6));
                    BigDecimal maxStock = DecimalUtils.parseDecimal(cursor.getString(7));
                    BigDecimal minStock = DecimalUtils.parseDecimal(cursor.getString(8));
                    String pinyin = cursor.getString(9);
                    BigDecimal sellPrice2 = DecimalUtils.parseDecimal(cursor.getString(10));
                    BigDecimal customerPrice = DecimalUtils.parseDecimal(cursor.getString(11));
                    String productionDate = cursor.getString(12);
                    int shelfLife = cursor.getInt(13);
                    String attribute1 = cursor.getString(14);
                    String attribute2 = cursor.getString(15);
                    String attribute3 = cursor.getString(16);
                    String attribute4 = cursor.getString(17);
                    Integer isPoint = null;
                    if (!cursor.isNull(18)) {
                        isPoint = cursor.getInt(18);
                    }

                    int isCustomerDiscount = cursor.getInt(19);
                    int enable = cursor.getInt(20);
                    String description = cursor.getString(21) == null ? "" : cursor.getString(21);
                    String createdDatetime = cursor.getString(22);
                    String updatedDatetime = cursor.getString(23);
                    int isGift = cursor.getInt(24);
                    long uid = cursor.getLong(25);
                    long productCategoryUid = cursor.getLong(26);
                    long productSupplierUid = cursor.getLong(27);
                    int productOrder = cursor.getInt(28);
                    int isCaseProduct = cursor.getInt(29);
                    int quickTick = cursor.getInt(30);
                    int noStock = cursor.getInt(31);

                    String attribute5 = cursor.getString(32);
                    String attribute6 = cursor.getString(33);
                    String attribute7 = cursor.getString(34);
                    String attribute8 = cursor.getString(35);
                    String attribute9 = cursor.getString(36);
                    String attribute10 = cursor.getString(37);

                    AppLog.log("searchOneData name = " + name);

                    SdkCategory sdkCategory = null;

                    List<SdkCategory> sdkCategories = categoryDao.queryCategories("uid=?", new String[]{"" + productCategoryUid});
                    AppLog.log("searchOneData sdkCategories.size = " + sdkCategories.size());
                    if (sdkCategories.size() > 0) {
                        sdkCategory = sdkCategories.get(0);
                    } else {
                        sdkCategory = AppConstants.createEmptyCategory();
                        sdkCategory.setUid(productCategoryUid);
                    }

                    // The supplier object is built even for uid 0, unlike in readProduct.
                    SdkSupplier sdkSupplier = new SdkSupplier(productSupplierUid);

                    SdkProduct newProduct = new SdkProduct(uid, sdkCategory, sdkSupplier, null, name, barcode, buyPrice, sellPrice, stock, maxStock, minStock, pinyin, sellPrice2, customerPrice, productionDate, shelfLife, attribute1, attribute2, attribute3, attribute4, isPoint, isCustomerDiscount, isGift, description, enable, createdDatetime, updatedDatetime);

                    newProduct.setIsCaseProduct(isCaseProduct);
                    newProduct.setQuickTick(quickTick);
                    newProduct.setNoStock(noStock);
                    newProduct.setAttribute5(attribute5);
                    newProduct.setAttribute6(attribute6);
                    newProduct.setAttribute7(attribute7);
                    newProduct.setAttribute8(attribute8);
                    newProduct.setAttribute9(attribute9);
                    newProduct.setAttribute10(attribute10);

                    sdkProduct = newProduct;
                    cursor.moveToNext();
                }
            } else {
                AppLog.log("searchOneData cursor.getCount() = 0");
            }
            cursor.close();
        } else {
            AppLog.log("searchOneData cursor = null");
        }
        return sdkProduct;
    }

    /**
     * Finds only enabled products. SELECT * over the join puts all product columns before the
     * category columns, so readProduct's positions still hold. A disabled or unknown uid gives
     * null.
     */
    public SdkProduct findByUid(long productUid) {
        List<SdkProduct> products = readProductList(database.query("product LEFT JOIN category ON product.categoryUid=category.uid "
                , null, "product.enable=1 AND product.uid=?", new String[]{"" + productUid}, null, null, "product." + defaultOrder, "1")
                , false);

        if (products.size() > 0) {
            return products.get(0);
        } else {
            return null;
        }
    }

    /**
     * Upsert by uid. The update path adds images without removing old ones, while the insert path
     * replaces them. uid 0 is ignored.
     */
    public synchronized void saveProduct(SdkProduct sdkProduct) {
        if (sdkProduct.getUid() == 0) {
            return;
        }

        List<SdkProduct> products = queryProducts("uid=?", new String[]{"" + sdkProduct.getUid()});

        if (products.size() > 0) {
            updateProduct(sdkProduct, 0, true);
        } else {
            insertProductWithImages(sdkProduct, 0);
        }
    }

    /**
     * Returns -1 when the uid has no row, otherwise the count from update, which is normally 1
     * because uid is unique. Only the stock column is written.
     */
    public synchronized int updateStock(long productUid, BigDecimal stock) {
        List<SdkProduct> products = queryProducts("uid=?", new String[]{"" + productUid});

        if (products.size() == 0) {
            return -1;
        }

        ContentValues cv = new ContentValues();
        cv.put("stock", DecimalUtils.formatStock(stock));

        return database.update("product", cv,
                "uid=?",
                new String[]{"" + productUid});
    }

    /**
     * Formats ids as quoted SQL literals: [4, 9] becomes '4','9', and an empty list gives an empty
     * builder, so the caller's IN list is empty.
     */
    private StringBuilder idsToCsv(List<Long> ids) {
        StringBuilder idBuilder = new StringBuilder(64);
        for (long uid : ids) {
            idBuilder.append("'").append(uid).append("',");
        }
        if (idBuilder.length() > 0) {
            idBuilder.deleteCharAt(idBuilder.length() - 1);
        }
        return idBuilder;
    }

    /**
     * product.* comes first so readProduct can parse these rows. The _id alias is the column name
     * Android cursor adapters look for. prebarcode is INSTR's 1-based position of '-' in the
     * barcode, or 0 when there is none. lowPrice and highPrice hold the same cast price here.
     */
    public String selectColumns() {
        return "product.*,product.uid _id,INSTR(barcode, '-') prebarcode,"
                + castSellPriceColumn() + " lowPrice, "
                + castSellPriceColumn() + " highPrice";
    }

    /**
     * Uses the category cache but does not clear it, so a category can carry over from earlier
     * reads until the next readProductList.
     */
    public Product readDisplayProduct(Cursor cursor) {
        SdkProduct sdkProduct = readProduct(cursor, true);
        BigDecimal quantity = AppStatic.getProductSaleQuantity(sdkProduct);
        return fillDisplayProduct(cursor, sdkProduct, quantity);
    }

    /**
     * Each optional column is applied only when the cursor has it (index > -1), so one method
     * serves the category cursor, the pass-product cursor and richer joins. hasMore needs itemCnt
     * above 1, and transfer needs a non-null hkPluCode.
     */
    private Product fillDisplayProduct(Cursor cursor, SdkProduct sdkProduct, BigDecimal quantity) {
        Product product = new Product(sdkProduct, quantity);

        int lowPricePosition = cursor.getColumnIndex("lowPrice");
        if (lowPricePosition > -1) {
            product.setShowMinPrice(DecimalUtils.parseDecimal(cursor.getString(lowPricePosition)));
        }

        int highPricePosition = cursor.getColumnIndex("highPrice");
        if (highPricePosition > -1) {
            product.setShowMaxPrice(DecimalUtils.parseDecimal(cursor.getString(highPricePosition)));
        }

        int itemCntPosition = cursor.getColumnIndex("itemCnt");
        if (itemCntPosition > -1) {
            product.setHasMore(cursor.getInt(itemCntPosition) > 1);
        }

        int passProductPosition = cursor.getColumnIndex("passProductUid");
        if (passProductPosition > -1) {
            product.setPromotionPassProductUid(cursor.getLong(passProductPosition));
        }

        int pluCodePosition = cursor.getColumnIndex("pluCode");
        int isCountingPosition = cursor.getColumnIndex("isCounting");
        int keyPosition = cursor.getColumnIndex("key");
        int transferPosition = cursor.getColumnIndex("hkPluCode");

        if (pluCodePosition > -1) {
            product.setPluCode(cursor.getString(pluCodePosition));
        }

        if (isCountingPosition > -1) {
            product.setIsCounting(cursor.getInt(isCountingPosition));
        }

        if (keyPosition > -1) {
            product.setHotKey(cursor.getInt(keyPosition));
        }

        if (transferPosition > -1 && cursor.getString(transferPosition) != null) {
            product.setTransfer(true);
        }

        String barcode = sdkProduct.getBarcode();
        // A product with several variants shows only the shared barcode prefix through the dash:
        // "1001-RED" shows "1001-". Without a dash, attribute5 is shown when set; otherwise the
        // full barcode is shown.
        if (product.isHasMore() && barcode.contains("-")) {
            //多规格商品只显示条码前缀
            product.setShowBarcode(barcode.substring(0, barcode.indexOf("-") + 1));
        } else if (product.isHasMore() && !TextUtils.isEmpty(sdkProduct.getAttribute5())) {
            product.setShowBarcode(sdkProduct.getAttribute5());
        } else {
            product.setShowBarcode(barcode);
        }
        return product;
    }

    /**
     * Finds only enabled rows. There is no ORDER BY, so when several enabled rows share a barcode,
     * which one is returned is not fixed.
     */
    public SdkProduct findByBarcode(String barcode) {
        List<SdkProduct> products = readProductList(database.query(
                "product"
                , null, "enable=1 AND barcode=?", new String[]{barcode}, null, null, null, "1")
                , false);

        if (products.size() > 0) {
            return products.get(0);
        } else {
            return null;
        }
    }

    /**
     * Ignores the enable flag. Returns ZERO when the uid is missing or the cursor is null.
     */
    public BigDecimal queryStockByUid(long productUid) {
        Cursor cursor = database.query("product",
                new String[]{"stock"},
                "uid=?",
                new String[]{"" + productUid},
                null, null, null);
        BigDecimal result = BigDecimal.ZERO;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = DecimalUtils.parseDecimal(cursor.getString(0));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Reads the feature flag on every call, so selectColumns follows the current setting. The TEXT
     * cast lets fillDisplayProduct parse the price from its string form.
     */
    private static String castSellPriceColumn() {
        return "CAST(" + (FeatureFlags.useSecondSellPrice() ? "product.sellPrice2" : "product.sellPrice") + " AS TEXT)";
    }

    public void loadStock(Product product) {
        // Replaces only the in-memory stock of the wrapped product with the stored value; nothing
        // is written.
        product.getSdkProduct().setStock(queryStockByUid(product.getSdkProduct().getUid()));
    }

    public void refreshStock(SdkProduct sdkProduct) {
        // Same as loadStock, for a bare SdkProduct.
        sdkProduct.setStock(queryStockByUid(sdkProduct.getUid()));
    }

    /**
     * 向下递归收集所有子分类 UID。
     *
     * @param categoryUid 父分类 UID
     * @return 全部下级分类 UID 的列表（不含父分类）
     */
    public List<Long> collectCategoryUids(long categoryUid) {
        // Depth-first: each child is followed by all of its descendants before the next sibling.
        // With 1→{2,3} and 2→{4}, calling it for 1 gives [2, 4, 3].
        List<Long> categoryUidList = new ArrayList<>();
        for (SdkCategoryOption child : CategoryDao.getInstance().getChildCategoryOptionsDefault(categoryUid)) {
            long childUid = child.getSdkCategory().getUid();
            categoryUidList.add(childUid);
            categoryUidList.addAll(collectCategoryUids(childUid));
        }
        return categoryUidList;
    }

    /**
     * 按分类 UID 列表查询自助端可见的已启用商品。
     *
     * @param uids 需要查询的分类 UID 列表
     * @return 商品查询游标
     */
    public Cursor queryByCategoryIds(List<Long> uids) {
        // Returns an open cursor shaped by selectColumns, for readDisplayProduct; the caller must
        // close it. Only enabled products not hidden from self-service are included, in
        // productOrderSql order.
        StringBuilder idBuilder = idsToCsv(uids);
        return database.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid",
                new String[]{selectColumns()},
                "product.categoryUid IN (" + idBuilder + ")"
                        + " AND product.enable=1"
                        + " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)",
                new String[0],
                null, null, productOrderSql);
    }

    /**
     * The join condition only selects the setting's relation rows; the WHERE clause ties each row
     * to its product, so the result works like an inner join. The result holds enabled,
     * self-service-visible products linked to the setting, in productOrderSql order.
     */
    public List<SyncQueueNumberTypeSettingRelateProduct> queryRelateProducts(long queueNumberTypeSettingUid) {
        List<SyncQueueNumberTypeSettingRelateProduct> relateProducts = new ArrayList<>();
        Cursor cursor = database.query(
                "product LEFT JOIN productoption ON product.uid=productoption.productUid LEFT JOIN queuenumbertypesettingrelateproduct ON (queueNumberTypeSettingUid = " + queueNumberTypeSettingUid + ")",
                new String[]{"queuenumbertypesettingrelateproduct.*,product.name,product.sellPrice,product.categoryUid"},
                "queuenumbertypesettingrelateproduct.productUid = product.uid"
                        + " AND product.enable=1"
                        + " AND (productoption.hideFromSelfService=0 OR productoption.hideFromSelfService is null)",
                new String[0],
                null, null, productOrderSql);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Positions 1 to 4 come from the relation table and 5 to 7 from product, so
                    // the relation table must yield exactly five columns for product.name to land
                    // at 5.
                    int userId = cursor.getInt(1);
                    long queueNumberTypeSettingUid2 = cursor.getLong(2);
                    long productUid = cursor.getLong(3);
                    int projectTime = cursor.getInt(4);
                    String productName = cursor.getString(5);
                    BigDecimal sellPrice = DecimalUtils.parseDecimal(cursor.getString(6));
                    long categoryUid = cursor.getLong(7);

                    SyncQueueNumberTypeSettingRelateProduct relateProduct = new SyncQueueNumberTypeSettingRelateProduct();
                    relateProduct.setUserId(userId);
                    relateProduct.setQueueNumberTypeSettingUid(queueNumberTypeSettingUid2);
                    relateProduct.setProductUid(productUid);
                    relateProduct.setProjectTime(projectTime);
                    relateProduct.setProductName(productName);
                    relateProduct.setSellPrice(sellPrice);
                    relateProduct.setCategoryUid(categoryUid);
                    relateProducts.add(relateProduct);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return relateProducts;
    }

    /**
     * Wraps one or two filtered selects in an outer query so LIMIT and OFFSET apply to the
     * combined rows. Every id is bound as a parameter, and params follow the order in which
     * placeholders are appended.
     */
    public List<SdkProduct> queryPage(int offset, int limit, List<Long> productUids, List<Long> categoryUids) {
        StringBuffer sb = new StringBuffer();
        List<String> params = new ArrayList<>();

        sb.append("select t.* from (");

        if (productUids.isEmpty() && categoryUids.isEmpty()) {
            // 未指定分类或商品时，直接返回全部商品
            appendBaseSelect(sb, params);
        } else if (!productUids.isEmpty() && !categoryUids.isEmpty()) {
            // 既有指定分类又有指定商品时，取两个结果的并集
            appendProductFilter(sb, params, productUids);
            sb.append(" UNION ");
            appendCategoryFilter(sb, params, categoryUids);
        } else {
            if (!productUids.isEmpty()) {
                appendProductFilter(sb, params, productUids);
            } else {
                appendCategoryFilter(sb, params, categoryUids);
            }
        }

        sb.append(") t ");
        // limit and offset are ints written directly; offset 40 and limit 20 return rows 41 to 60
        // of the combined set.
        sb.append("limit " + limit + " offset " + offset);

        Cursor cursor = database.rawQuery(sb.toString(), params.toArray(new String[params.size()]));
        // p.* keeps the table's column order, so readProductList can parse the rows.
        return readProductList(cursor, false);
    }

    /**
     * Adds one placeholder per category uid. queryPage calls it only with a non-empty list, so the
     * IN list is never empty.
     */
    private void appendCategoryFilter(StringBuffer sql, List<String> params, List<Long> categoryUids) {
        appendBaseSelect(sql, params);
        sql.append(" and p.categoryUid in (");
        int size = categoryUids.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sql.append(",");
            }
            sql.append("?");
            params.add(categoryUids.get(i).toString());
        }
        sql.append(")");
    }

    /**
     * Same pattern as appendCategoryFilter, matching product uids.
     */
    private void appendProductFilter(StringBuffer sql, List<String> params, List<Long> productUids) {
        appendBaseSelect(sql, params);
        sql.append(" and p.uid in (");
        int size = productUids.size();
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sql.append(",");
            }
            sql.append("?");
            params.add(productUids.get(i).toString());
        }
        sql.append(")");
    }

    /**
     * Adds no parameters. The trailing space lets the filters append " and ..." directly.
     */
    private void appendBaseSelect(StringBuffer sql, List<String> params) {
        sql.append("select p.* from product p ");
        sql.append("where p.enable=1 ");
    }

    /**
     * Lists enabled products linked to an enabled pass promotion whose pass is shown (NULL counts
     * as shown) and not expired. The end time is compared as text against DateUtil's current time,
     * so both must use the same fixed-width format. The caller must close the returned cursor.
     */
    public Cursor queryPassProductCursor() {
        final String SQL_GET_PASS_PRODUCTS =
                "select product.*, product.uid _id, product.sellPrice lowPrice, product.sellPrice highPrice, passProductPromotion.passProductUid from passProductPromotion"
                        + " INNER JOIN passproduct ON passProductPromotion.passProductUid=passproduct.uid"
                        + " INNER JOIN product ON product.uid=passProductPromotion.productUid"
                        + " where passProductPromotion.enable=1 AND (passproduct.showInRshop IS NULL OR passproduct.showInRshop=1)"
                        + " AND product.enable=1"
                        + " AND (passproduct.limitEndDateTime IS NULL OR passproduct.limitEndDateTime>'" + DateUtil.getCurrentDateTime() + "')";

        // Fetches its own handle from DatabaseHelper instead of using the field.
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        return database.rawQuery(SQL_GET_PASS_PRODUCTS, null);
    }

    /**
     * Turns each promotion row into a display Product. A product in several promotions appears
     * once per promotion, each with its own passProductUid.
     */
    public List<Product> getPassProducts() {
        List<Product> productList = new ArrayList<>();

        Cursor cursor = queryPassProductCursor();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SdkProduct sdkProduct = ProductDao.getInstance().readProduct(cursor, false);
                    long passProductUid = cursor.getLong(cursor.getColumnIndex("passProductUid"));

                    if (sdkProduct != null) {
                        // readProduct has already looked up the category; it is dropped here,
                        // while the categoryUid set by readProduct remains.
                        sdkProduct.setSdkCategory(null);

                        // Quantity is fixed at one and both shown prices equal the plain sell
                        // price, unlike fillDisplayProduct, which can use sellPrice2.
                        Product product = new Product(sdkProduct, BigDecimal.ONE);

                        BigDecimal sellPrice = sdkProduct.getSellPrice();
                        product.setShowMinPrice(sellPrice);
                        product.setShowMaxPrice(sellPrice);
                        product.setShowBarcode(sdkProduct.getBarcode());
                        product.setHasMore(false);
                        product.setPromotionPassProductUid(passProductUid);
                        productList.add(product);
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return productList;
    }

    /**
     * Writes only the stock column by uid. There is no existence check and no result; an unknown
     * uid changes nothing.
     */
    public void saveStock(SdkProduct sdkProduct) {
        ContentValues cv = new ContentValues();
        cv.put("stock", DecimalUtils.formatStock(sdkProduct.getStock()));
        database.update("product", cv, "uid=?",
                new String[]{"" + sdkProduct.getUid()});
    }

    /**
     * Returns null when the product is missing or disabled, or when the stored text is NULL or
     * empty, so callers can tell "no customer price" from zero.
     */
    public BigDecimal findCustomerPrice(long productUid) {
        String[] fields = new String[]{"customerPrice"};
        String selection = "product.enable=1 AND product.uid=?";
        String[] selectionArgs = new String[]{"" + productUid};

        Cursor cursor = database.query(
                "product",
                fields,
                selection,
                selectionArgs,
                null, null,
                defaultOrder, "1");

        BigDecimal customerPrice = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                if (!TextUtils.isEmpty(cursor.getString(0))) {
                    customerPrice = DecimalUtils.parseDecimal(cursor.getString(0));
                }
            }
            cursor.close();
        }

        return customerPrice;
    }

    /**
     * Returns ZERO when the product is missing or disabled. The cursor is closed on both the found
     * and not-found paths.
     */
    public BigDecimal findSellPrice(long productUid) {
        String[] fields = new String[]{"sellPrice"};
        String selection = "product.enable=1 AND product.uid=?";
        String[] selectionArgs = new String[]{"" + productUid};

        Cursor cursor = database.query(
                "product",
                fields,
                selection,
                selectionArgs,
                null, null,
                null, "1");

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                BigDecimal sellPrice = DecimalUtils.parseDecimal(cursor.getString(0));
                cursor.close();
                return sellPrice;
            }
            cursor.close();
        }

        return BigDecimal.ZERO;
    }

    /**
     * All updates share one transaction: if any update throws, endTransaction runs without
     * setTransactionSuccessful, so none of the new stocks are kept. An empty list returns without
     * starting a transaction.
     */
    public void batchUpdateStock(List<ProductStock> productStocks) {
        if (!ListUtils.isNotEmpty(productStocks)) {
            return;
        }
        try {
            database.beginTransaction();
            for (ProductStock stock : productStocks) {
                ContentValues cv = new ContentValues();
                cv.put("stock", DecimalUtils.formatStock(stock.getStock()));
                // An unknown productUid updates no row and does not stop the batch.
                database.update("product", cv, "uid=?",
                        new String[]{"" + stock.getProductUid()});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Like saveProduct, with the searchType passed on to the update or insert.
     */
    public synchronized void insertOrUpdate(SdkProduct sdkProduct, int searchType) {
        // Existence is always checked by uid, but searchType is passed on. With searchType 1 and
        // an existing uid whose stored barcode differs from the incoming one, updateProduct finds
        // no barcode match and writes nothing.
        if (sdkProduct.getUid() == 0) {
            return;
        }

        List<SdkProduct> products = queryProducts("uid=?", new String[]{"" + sdkProduct.getUid()});
        if (products.size() > 0) {
            updateProduct(sdkProduct, searchType, true);
        } else {
            insertProductWithImages(sdkProduct, searchType);
        }
    }

    public SdkProduct queryByUid(long productUid) {
        // Same lookup as findByUid, so disabled products give null.
        return findByUid(productUid);
    }
}
