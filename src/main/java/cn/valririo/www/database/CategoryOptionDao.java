/*
 * Stores per-category options (discount, e-shop display name, visibility flags, order) in
 * categoryOption, at most one row per category uid. saveOption looks the uid up and then inserts
 * or updates; insertOption does nothing when a row exists, and updateOption does nothing when none
 * does. queryOptions rebuilds each option and attaches its SdkCategory through CategoryDao, which
 * costs one extra category query per row.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CategoryOptionDao {
    private static CategoryOptionDao instance;

    private SQLiteDatabase database;

    private CategoryOptionDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static CategoryOptionDao getInstance() {
        if (instance == null) {
            instance = new CategoryOptionDao();
        }

        return instance;
    }

    /**
     * The column order fixes the indexes queryOptions reads, from sdkCategoryUid at 1 to
     * hideFromClient at 6. The hideFromClient default of 0 matches the IS NULL OR =0 visibility
     * checks in CategoryDao.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS categoryOption ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sdkCategoryUid INTEGER,"
                + "discount TEXT,"
                + "eShopDisplayName TEXT,"
                + "hideFromEShop INTEGER,"
                + "categoryOrder INTEGER DEFAULT 0,"
                + "hideFromClient INTEGER DEFAULT 0,"
                + "UNIQUE(sdkCategoryUid));";
        database.execSQL(sql);

        return true;
    }

    /**
     * Keys on option.getSdkCategory().getUid(), so the option must carry a category. The discount
     * is stored as the text DecimalUtils.formatDiscount returns when given "100" as its second
     * argument.
     */
    public synchronized void insertOption(SdkCategoryOption option) {
        List<SdkCategoryOption> list = queryOptions("sdkCategoryUid=?",
                new String[]{option.getSdkCategory().getUid() + ""});
        if (list.size() > 0) {
            return;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("sdkCategoryUid", option.getSdkCategory().getUid());
        initialValues.put("discount", DecimalUtils.formatDiscount(option.getDiscount(), "100"));
        initialValues.put("eShopDisplayName", option.geteShopDisplayName());
        initialValues.put("hideFromEShop", option.getHideFromEShop());
        initialValues.put("categoryOrder", option.getCategoryOrder());
        initialValues.put("hideFromClient", option.getHideFromClient());

        database.insert("categoryOption", null, initialValues);
    }

    /**
     * Rewrites every column of the row for the option's category uid with the same values
     * insertOption writes; a missing row is not created.
     */
    public synchronized void updateOption(SdkCategoryOption option) {
        List<SdkCategoryOption> list = queryOptions("sdkCategoryUid=?", new String[]{option.getSdkCategory().getUid() + ""});
        if (list.size() == 0) {
            return;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put("sdkCategoryUid", option.getSdkCategory().getUid());
        initialValues.put("discount", DecimalUtils.formatDiscount(option.getDiscount(), "100"));
        initialValues.put("eShopDisplayName", option.geteShopDisplayName());
        initialValues.put("hideFromEShop", option.getHideFromEShop());
        initialValues.put("categoryOrder", option.getCategoryOrder());
        initialValues.put("hideFromClient", option.getHideFromClient());

        database.update("categoryOption", initialValues, "sdkCategoryUid=?", new String[]{option.getSdkCategory().getUid() + ""});
    }

    /**
     * Each flag is true only when the stored value is exactly 1. If no category has the stored
     * uid, the option gets a null category and categoryUid 0. The cursor is closed before
     * returning.
     */
    public List<SdkCategoryOption> queryOptions(String selection, String[] selectionArgs) {
        List<SdkCategoryOption> list = new LinkedList<SdkCategoryOption>();

        Cursor cursor = database.query("categoryOption", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    long uid = cursor.getLong(1);
                    String discount = cursor.getString(2);
                    String eShopDisplayName = cursor.getString(3);
                    int hideFromEShop = cursor.getInt(4);
                    int categoryOrder = cursor.getInt(5);
                    int hideFromClient = cursor.getInt(6);

                    // new BigDecimal throws on a null or empty string, so such values fall back to
                    // "100".
                    if (discount == null || discount.equals("")) {
                        discount = "100";
                    }

                    SdkCategoryOption option = new SdkCategoryOption();
                    option.setDiscount(new BigDecimal(discount));
                    option.seteShopDisplayName(eShopDisplayName);
                    option.setHideFromEShop(hideFromEShop == 1);
                    option.setCategoryOrder(categoryOrder);
                    option.setHideFromClient(hideFromClient == 1);

                    List<SdkCategory> categories = CategoryDao.getInstance().queryCategories("uid=?", new String[]{uid + ""});
                    SdkCategory category = null;
                    if (categories.size() > 0) {
                        category = categories.get(0);
                    }

                    option.setSdkCategory(category);
                    if (category != null) {
                        option.setCategoryUid(category.getUid());
                    } else {
                        option.setCategoryUid(0);
                    }

                    list.add(option);
                }
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Upsert by category uid; the nested insertOption and updateOption repeat the lookup while
     * this instance stays locked.
     */
    public synchronized void saveOption(SdkCategoryOption option) {
        List<SdkCategoryOption> options = queryOptions("sdkCategoryUid=?", new String[]{option.getSdkCategory().getUid() + ""});
        if (options.size() == 0) {
            insertOption(option);
        } else {
            updateOption(option);
        }
    }
}
