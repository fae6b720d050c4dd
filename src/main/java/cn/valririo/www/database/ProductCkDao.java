/*
 * Stores per-sync product snapshots in product_ck. Each row copies a product together with its
 * counted stock, actual quantity and gift quantities, and the Java methods look rows up by syncUid
 * plus barcode. save runs query for that key and hands off to insert or update. Each of those
 * repeats the lookup and returns early if the row already exists or is missing; insert also
 * replaces the product's images through ProductImageDao. query rebuilds SdkProductCK objects by
 * reading every column by position, so the column order in createTable and the indexes used in
 * query must change together.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.app.AppConstants;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class ProductCkDao {
    private SQLiteDatabase db;
    private static ProductCkDao instance;

    private ProductCkDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductCkDao getInstance() {
        if (instance == null) {
            instance = new ProductCkDao();
        }

        return instance;
    }


    /**
     * The column order here is the contract for query, which reads positions 0 to 43, so a new
     * column must be appended at the end and read at the matching index. UNIQUE(syncUid, uid) is a
     * different key from the syncUid plus barcode pair the Java methods check. Two barcodes for
     * one uid in the same sync therefore fail the table constraint rather than insert's check.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        db.execSQL("CREATE TABLE IF NOT EXISTS product_ck (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "name TEXT," +
                "barcode TEXT," +
                "buyPrice decimal(10,5)," +
                "sellPrice decimal(10,5)," +
                "stock decimal(10,5)," +
                "maxStock decimal(10,5)," +
                "minStock decimal(10,5)," +
                "pinyin TEXT," +
                "sellPrice2 decimal(10,5)," +
                "customerPrice TEXT," +
                "productionDate TEXT," +
                "shelfLife INTEGER," +
                "attribute1 TEXT," +
                "attribute2 TEXT," +
                "attribute3 TEXT," +
                "attribute4 TEXT," +
                "isPoint INTEGER," +
                "isCustomerDiscount INTEGER," +
                "enable INTEGER," +
                "description TEXT," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "isGift INTEGER," +
                "uid INTEGER," +
                "categoryUid INTEGER," +
                "supplierUid INTEGER," +
                "syncUid INTEGER," +
                "updateStock TEXT," +
                "remarks TEXT," +
                "iscaseproduct INTEGER," +
                "updateUnitName TEXT," +
                "varianceConfirmation INTEGER DEFAULT NULL," +
                "actualQuantity TEXT," +
                "productUnitUid INTEGER,"+
                "giftQuantity TEXT," +
                "actualGiftQuantity TEXT,"+
                "attribute5 TEXT," +
                "attribute6 TEXT," +
                "attribute7 TEXT," +
                "attribute8 TEXT," +
                "attribute9 TEXT," +
                "attribute10 TEXT," +
                "UNIQUE(syncUid, uid));"
        );

        db.execSQL("CREATE INDEX IF NOT EXISTS `productCkUidIdx` ON `product_ck` (`uid`);");
        return false;
    }

    /**
     * Does nothing when a row with the same syncUid and barcode already exists, so a repeated call
     * is harmless; save turns that case into an update. userId is written as 0, and a missing
     * category or supplier is stored as uid 0.
     */
    public synchronized void insert(SdkProductCK sdkProductCK) {
        List<SdkProductCK> sdkProductCKs = query("syncUid=? AND barcode=?", new String[]{sdkProductCK.getSyncUid() + "",
                sdkProductCK.getSdkProduct().getBarcode()});
        if (sdkProductCKs.size() > 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        SdkProduct sdkProduct = sdkProductCK.getSdkProduct();
        cv.put("userId", 0);
        cv.put("name", sdkProduct.getName());
        cv.put("barcode", sdkProduct.getBarcode());
        // Decimals are stored as strings from DecimalUtils.format. query parses them back with new
        // BigDecimal, so each value written here must be a numeric string or reading the row will
        // throw.
        cv.put("buyPrice", DecimalUtils.format(sdkProduct.getBuyPrice()));
        cv.put("sellPrice", DecimalUtils.format(sdkProduct.getSellPrice()));
        cv.put("stock", DecimalUtils.format(sdkProduct.getStock()));
        cv.put("maxStock", DecimalUtils.format(sdkProduct.getMaxStock()));
        cv.put("minStock", DecimalUtils.format(sdkProduct.getMinStock()));
        cv.put("pinyin", sdkProduct.getPinyin());
        cv.put("sellPrice2", DecimalUtils.format(sdkProduct.getSellPrice2()));
        cv.put("customerPrice", DecimalUtils.format(sdkProduct.getCustomerPrice()));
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
        cv.put("categoryUid", sdkProduct.getSdkCategory() == null ? 0 : sdkProduct.getSdkCategory().getUid());
        cv.put("supplierUid", sdkProduct.getSdkSupplier() == null ? 0 : sdkProduct.getSdkSupplier().getUid());
        cv.put("syncUid", sdkProductCK.getSyncUid());
        cv.put("updateStock", DecimalUtils.format(sdkProductCK.getUpdateStock()));
        cv.put("remarks", sdkProductCK.getRemarks());
        cv.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        cv.put("updateUnitName", sdkProductCK.getUpdateUnitName());
        // varianceConfirmation may be null. The column defaults to NULL, and query keeps null
        // distinct from 0 when reading it back.
        cv.put("varianceConfirmation", sdkProductCK.getVarianceConfirmation());
        // 实盘数量
        cv.put("actualQuantity", DecimalUtils.formatRaw(sdkProductCK.getActualQuantity()));
        cv.put("productUnitUid", sdkProductCK.getProductUnitUid());

        // The gift quantity uses format while both actual quantities use formatRaw. query parses
        // all three with new BigDecimal.
        cv.put("giftQuantity", DecimalUtils.format(sdkProductCK.getGiftQuantity()));
        // 实盘赠品数量
        cv.put("actualGiftQuantity", DecimalUtils.formatRaw(sdkProductCK.getActualGiftQuantity()));

        cv.put("attribute5", sdkProduct.getAttribute5());
        cv.put("attribute6", sdkProduct.getAttribute6());
        cv.put("attribute7", sdkProduct.getAttribute7());
        cv.put("attribute8", sdkProduct.getAttribute8());
        cv.put("attribute9", sdkProduct.getAttribute9());
        cv.put("attribute10", sdkProduct.getAttribute10());


        db.insert("product_ck", null, cv);

        // 图片
        ProductImageDao productImageDao = ProductImageDao.getInstance();

        // 先删除旧图片
        List<SdkProductImage> oldSdkProductImages = productImageDao.query("productUid=?",
                new String[]{sdkProduct.getUid() + ""});
        // Deletes all stored images matching this product uid, not just those for this sync, so
        // images are shared by every sync of the product. When the incoming list is null or empty,
        // the product is left with no images.
        for (SdkProductImage sdkProductImage : oldSdkProductImages) {
            productImageDao.delete(sdkProductImage);
        }

        // 插入新图片
        List<SdkProductImage> sdkProductImages = sdkProduct.getSdkProductImages();
        AppLog.print("QQQQQQQ sdkProductImages = " + sdkProductImages);
        if (sdkProductImages != null && sdkProductImages.size() > 0) {
            for (SdkProductImage sdkProductImage : sdkProductImages) {
                // Links each image back to its product before it is saved.
                sdkProductImage.setSdkProduct(sdkProduct);
                productImageDao.save(sdkProductImage);
            }
        }
    }


    /**
     * Mirrors insert for an existing row. It returns without writing when nothing matches syncUid
     * and barcode, then overwrites every column. Unlike insert, a null category falls back to the
     * product's own categoryUid instead of 0, and images are left untouched.
     */
    public synchronized void update(SdkProductCK sdkProductCK) {
        List<SdkProductCK> sdkProductCKs = query("syncUid=? AND barcode=?", new String[]{sdkProductCK.getSyncUid() + "",
                sdkProductCK.getSdkProduct().getBarcode()});
        if (sdkProductCKs.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        SdkProduct sdkProduct = sdkProductCK.getSdkProduct();
        cv.put("userId", 0);
        cv.put("name", sdkProduct.getName());
        cv.put("barcode", sdkProduct.getBarcode());
        cv.put("buyPrice", DecimalUtils.format(sdkProduct.getBuyPrice()));
        cv.put("sellPrice", DecimalUtils.format(sdkProduct.getSellPrice()));
        cv.put("stock", DecimalUtils.format(sdkProduct.getStock()));
        cv.put("maxStock", DecimalUtils.format(sdkProduct.getMaxStock()));
        cv.put("minStock", DecimalUtils.format(sdkProduct.getMinStock()));
        cv.put("pinyin", sdkProduct.getPinyin());
        cv.put("sellPrice2", DecimalUtils.format(sdkProduct.getSellPrice2()));
        cv.put("customerPrice", DecimalUtils.format(sdkProduct.getCustomerPrice()));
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
        SdkCategory sdkCategory = sdkProduct.getSdkCategory();
        cv.put("categoryUid", sdkCategory == null ? sdkProduct.getCategoryUid() : sdkCategory.getUid());
        cv.put("supplierUid", sdkProduct.getSdkSupplier() == null ? 0 : sdkProduct.getSdkSupplier().getUid());
        cv.put("syncUid", sdkProductCK.getSyncUid());
        cv.put("updateStock", DecimalUtils.format(sdkProductCK.getUpdateStock()));
        cv.put("remarks", sdkProductCK.getRemarks());
        cv.put("iscaseproduct", sdkProduct.getIsCaseProduct());
        cv.put("updateUnitName", sdkProductCK.getUpdateUnitName());
        cv.put("varianceConfirmation", sdkProductCK.getVarianceConfirmation());
        // 实盘数量
        cv.put("actualQuantity", DecimalUtils.formatRaw(sdkProductCK.getActualQuantity()));
        cv.put("productUnitUid", sdkProductCK.getProductUnitUid());

        cv.put("giftQuantity", DecimalUtils.format(sdkProductCK.getGiftQuantity()));
        // 实盘赠品数量
        cv.put("actualGiftQuantity", DecimalUtils.formatRaw(sdkProductCK.getActualGiftQuantity()));

        cv.put("attribute5", sdkProduct.getAttribute5());
        cv.put("attribute6", sdkProduct.getAttribute6());
        cv.put("attribute7", sdkProduct.getAttribute7());
        cv.put("attribute8", sdkProduct.getAttribute8());
        cv.put("attribute9", sdkProduct.getAttribute9());
        cv.put("attribute10", sdkProduct.getAttribute10());

        // The key is syncUid plus barcode rather than the uid in the table constraint, so every
        // row sharing that sync and barcode is overwritten together.
        db.update("product_ck", cv, "syncUid=? AND barcode=?", new String[]{sdkProductCK.getSyncUid() + "",
                sdkProductCK.getSdkProduct().getBarcode()});
    }

    /**
     * Returns matching rows ordered by id as a new list, which is empty when nothing matches.
     * selection and selectionArgs pass straight to the database, so a null selection returns all
     * rows. A null column list returns every column in table order, which the positional reads
     * below depend on.
     */
    public List<SdkProductCK> query(String selection, String[] selectionArgs) {
        List<SdkProductCK> rtnList = new LinkedList<SdkProductCK>();

        Cursor cursor = db.query("product_ck", null, selection, selectionArgs, null, null, "id");
        if (cursor == null) {
            return rtnList;
        }

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            CategoryDao categoryDao = CategoryDao.getInstance();

            while (!cursor.isAfterLast()) {
                long id = cursor.getLong(0);
                long userId = cursor.getLong(1);
                String name = cursor.getString(2);
                String barcode = cursor.getString(3);
                // These columns must hold numeric strings. A NULL hands new BigDecimal a null, and
                // non-numeric text throws NumberFormatException; either one ends the whole query.
                BigDecimal buyPrice = new BigDecimal(cursor.getString(4));
                BigDecimal sellPrice = new BigDecimal(cursor.getString(5));
                BigDecimal stock = new BigDecimal(cursor.getString(6));
                BigDecimal maxStock = new BigDecimal(cursor.getString(7));
                BigDecimal minStock = new BigDecimal(cursor.getString(8));
                String pinyin = cursor.getString(9);
                BigDecimal sellPrice2 = new BigDecimal(cursor.getString(10));
                BigDecimal customerPrice = new BigDecimal(cursor.getString(11));
                String productionDate = cursor.getString(12);
                int shelfLife = cursor.getInt(13);
                String attribute1 = cursor.getString(14);
                String attribute2 = cursor.getString(15);
                String attribute3 = cursor.getString(16);
                String attribute4 = cursor.getString(17);
                int isPoint = cursor.getInt(18);
                int isCustomerDiscount = cursor.getInt(19);
                int enable = cursor.getInt(20);
                String description = cursor.getString(21);
                String createdDatetime = cursor.getString(22);
                String updatedDatetime = cursor.getString(23);
                int isGift = cursor.getInt(24);
                long uid = cursor.getLong(25);
                long categoryUid = cursor.getLong(26);
                long supplierUid = cursor.getLong(27);
                long syncUid = cursor.getLong(28);
                String updateStock = cursor.getString(29);
                BigDecimal updateStockBigDecimal = new BigDecimal(updateStock);
                String remarks = cursor.getString(30);
                int isCaseProduct = cursor.getInt(31);
                String updateUnitName = cursor.getString(32);

                Integer varianceConfirmation = null;
                // isNull is checked first so a stored NULL stays null instead of reading as 0.
                if (!cursor.isNull(33)) {
                    varianceConfirmation = cursor.getInt(33);
                }

                String actualQuantity = cursor.getString(34);
                Long productUnitUid = cursor.getLong(35);

                // Like the prices, the gift quantities and the actualQuantity string read at index
                // 34 must parse as numbers.
                BigDecimal giftQuantity = new BigDecimal(cursor.getString(36));
                BigDecimal actualGiftQuantity = new BigDecimal(cursor.getString(37));

                BigDecimal actualQuantityBigDecimal = new BigDecimal(actualQuantity);

                String attribute5 = cursor.getString(38);
                String attribute6 = cursor.getString(39);
                String attribute7 = cursor.getString(40);
                String attribute8 = cursor.getString(41);
                String attribute9 = cursor.getString(42);
                String attribute10 = cursor.getString(43);


                // Runs one category lookup per row. When the uid matches no category, the default
                // category is used with its uid overwritten by the stored categoryUid, so the
                // product still reports its original category uid.
                List<SdkCategory> sdkCategories = categoryDao.queryCategories("uid=?", new String[]{categoryUid + ""});
                SdkCategory sdkCategory;
                if (sdkCategories.size() > 0) {
                    sdkCategory = sdkCategories.get(0);
                } else {
                    sdkCategory = AppConstants.getDefaultCategory();
                    sdkCategory.setUid(categoryUid);
                }

                // The constructor takes no attribute5 to attribute10, case flag or categoryUid, so
                // those are set below. The supplierUid read above is not passed to the product.
                SdkProduct sdkProduct = new SdkProduct(uid, sdkCategory, null, null, name, barcode, buyPrice, sellPrice,
                        stock, maxStock, minStock, pinyin, sellPrice2, customerPrice, productionDate,
                        shelfLife, attribute1, attribute2, attribute3, attribute4, isPoint, isCustomerDiscount, isGift, description, enable, createdDatetime, updatedDatetime);

                // 商品通用属性
                sdkProduct.getProductCommonAttribute();
                // Set explicitly so the stored value survives even when the default category was
                // substituted.
                sdkProduct.setCategoryUid(categoryUid);
                sdkProduct.setIsCaseProduct(isCaseProduct);

                sdkProduct.setAttribute5(attribute5);
                sdkProduct.setAttribute6(attribute6);
                sdkProduct.setAttribute7(attribute7);
                sdkProduct.setAttribute8(attribute8);
                sdkProduct.setAttribute9(attribute9);
                sdkProduct.setAttribute10(attribute10);


                // Wraps the product with its syncUid, then copies over the per-sync counting
                // fields that the SdkProductCK constructor does not take.
                SdkProductCK sdkProductCK = new SdkProductCK(sdkProduct, syncUid);
                sdkProductCK.setUpdateStock(updateStockBigDecimal);
                sdkProductCK.setRemarks(remarks);
                sdkProductCK.setUpdateUnitName(updateUnitName);
                sdkProductCK.setVarianceConfirmation(varianceConfirmation);
                sdkProductCK.setActualQuantity(actualQuantityBigDecimal);
                sdkProductCK.setProductUnitUid(productUnitUid);

                sdkProductCK.setGiftQuantity(giftQuantity);
                sdkProductCK.setActualGiftQuantity(actualGiftQuantity);

                rtnList.add(sdkProductCK);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return rtnList;
    }

    /**
     * 如果存在则进行更新
     */
    public synchronized void save(SdkProductCK sdkProductCK) {
        // Chooses update or insert using the same syncUid plus barcode key, and both callees
        // repeat this lookup. All three methods synchronize on the singleton, which Java lets the
        // same thread re-enter, so no other writer in this class can change the row between the
        // check and the write.
        List<SdkProductCK> sdkProductCks = query("syncUid=? AND barcode=?", new String[]{sdkProductCK.getSyncUid() + "",
                sdkProductCK.getSdkProduct().getBarcode()});
        if (sdkProductCks.size() > 0) {
            update(sdkProductCK);
        } else {
            insert(sdkProductCK);
        }
    }

}
