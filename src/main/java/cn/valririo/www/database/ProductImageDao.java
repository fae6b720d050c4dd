/*
 * Stores product image records in the productimage table, one row per uid. insert, update and
 * delete each query by uid first and do nothing when the row already exists (insert) or is absent
 * (update, delete). save chooses insert or update from the same check. The write methods are
 * synchronized on the single instance, and Java monitors are reentrant, so save can call insert or
 * update while already holding the lock. query maps rows back to SdkProductImage by column
 * position.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkProductImage;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

/**
 * 商品图片表
 */
public class ProductImageDao {
    /**
     * Handle from DatabaseHelper, refreshed by createTable and used by every query and write in
     * this class.
     */
    private SQLiteDatabase database;
    private static ProductImageDao dao;

    private ProductImageDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductImageDao getInstance() {
        if (dao == null) {
            dao = new ProductImageDao();
        }
        return dao;
    }

    /**
     * IF NOT EXISTS lets this run on every start. UNIQUE(uid) keeps one row per image uid, which
     * matches the lookups the write methods make.
     */
    public boolean createTable() {

        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productimage ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "productName TEXT,"
                + "barcode TEXT,"
                + "isReview INTEGER,"
                + "isCover INTEGER,"
                + "path TEXT,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "productUid INTEGER,"
                + "UNIQUE(uid)"
                + ");");

        return false;
    }

    public synchronized void insert(SdkProductImage sdkProductImage) {
        AppLog.debug("QQQQQQQ sdkProductImages insertData = ");
        // Duplicates are skipped by uid here rather than left to the UNIQUE constraint to reject.
        List<SdkProductImage> sdkProductImages = query("uid=?", new String[]{sdkProductImage.getUid() + ""});
        if (sdkProductImages.size() > 0) {
            return;
        }

        ContentValues contentValues = new ContentValues();

        // userId is always written as 0. productUid comes from getSdkProduct(), so the image
        // passed in must carry a product or this call throws.
        contentValues.put("userId", 0);
        contentValues.put("uid", sdkProductImage.getUid());
        contentValues.put("productName", sdkProductImage.getProductName());
        contentValues.put("barcode", sdkProductImage.getBarcode());
        contentValues.put("isReview", sdkProductImage.getIsReview());
        contentValues.put("isCover", sdkProductImage.getIsCover());
        contentValues.put("path", sdkProductImage.getPath());
        contentValues.put("createdDatetime", sdkProductImage.getCreatedDatetime());
        contentValues.put("updatedDatetime", sdkProductImage.getUpdatedDatetime());
        contentValues.put("productUid", sdkProductImage.getSdkProduct().getUid());

        long insertID = database.insert("productimage", null, contentValues);
        AppLog.error("dev", "insert====" + insertID);
    }

    /**
     * Overwrites every column of the row with this uid, uid and userId included, and userId again
     * becomes 0. If the uid is absent, nothing changes.
     */
    public synchronized void update(SdkProductImage sdkProductImage) {
        AppLog.debug("QQQQQQQ sdkProductImages editData = ");
        List<SdkProductImage> sdkProductImages = query("uid=?", new String[]{sdkProductImage.getUid() + ""});
        if (sdkProductImages.size() == 0) {
            return;
        }

        ContentValues contentValues = new ContentValues();

        contentValues.put("userId", 0);
        contentValues.put("uid", sdkProductImage.getUid());
        contentValues.put("productName", sdkProductImage.getProductName());
        contentValues.put("barcode", sdkProductImage.getBarcode());
        contentValues.put("isReview", sdkProductImage.getIsReview());
        contentValues.put("isCover", sdkProductImage.getIsCover());
        contentValues.put("path", sdkProductImage.getPath());
        contentValues.put("createdDatetime", sdkProductImage.getCreatedDatetime());
        contentValues.put("updatedDatetime", sdkProductImage.getUpdatedDatetime());
        contentValues.put("productUid", sdkProductImage.getSdkProduct().getUid());

        database.update("productimage", contentValues, "uid=?", new String[]{sdkProductImage.getUid() + ""});
    }

    /**
     * Deletes by uid only after confirming a row exists, then logs the number of rows removed.
     */
    public synchronized void delete(SdkProductImage sdkProductImage) {
        List<SdkProductImage> sdkProductImages = query("uid=?", new String[]{sdkProductImage.getUid() + ""});
        if (sdkProductImages.size() == 0) {
            return;
        }

        int deleteID = database.delete("productimage", "uid=?", new String[]{sdkProductImage.getUid() + ""});
        AppLog.error("dev", "del====" + deleteID);
    }

    /**
     * Returns an empty LinkedList when nothing matches; selection is passed through exactly as
     * given.
     */
    public List<SdkProductImage> query(String selection, String[] selectionArgs) {
        List<SdkProductImage> sdkProductImages = new LinkedList<>();
        Cursor cursor = database.query("productimage", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Columns 0 to 10 are read in createTable's order. id and userId are read but
                    // not passed on, the second constructor argument is null, and productUid is
                    // set separately after construction.
                    long id = cursor.getLong(0);
                    long userId = cursor.getLong(1);
                    long uid = cursor.getLong(2);
                    String productName = cursor.getString(3);
                    String barcode = cursor.getString(4);
                    int isReview = cursor.getInt(5);
                    int isCover = cursor.getInt(6);
                    String path = cursor.getString(7);
                    String createdDatetime = cursor.getString(8);
                    String updatedDatetime = cursor.getString(9);
                    long productUid = cursor.getLong(10);
                    SdkProductImage sdkProductImage = new SdkProductImage(uid, null, productName, barcode, path, isCover, isReview, createdDatetime, updatedDatetime);
                    sdkProductImage.setProductUid(productUid);
                    sdkProductImages.add(sdkProductImage);
                    cursor.moveToNext();
                }

            }

            cursor.close();
        }
        return sdkProductImages;
    }

    /**
     * The existence check and the chosen write both run under this instance's lock, so no other
     * synchronized writer can slip in between them. insert and update then repeat the check
     * themselves.
     */
    public synchronized void save(SdkProductImage sdkProductImage) {

        List<SdkProductImage> sdkProductImages = query("uid=?", new String[]{sdkProductImage.getUid() + ""});
        if (sdkProductImages.size() == 0) {
            AppLog.debug("QQQQDDD insertData");
            insert(sdkProductImage);
        } else {
            AppLog.debug("QQQQDDD editData");
            update(sdkProductImage);
        }
    }
}
