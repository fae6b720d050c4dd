/*
 * Keeps product categories in a local category table with a unique uid, and turns rows into
 * SdkCategory objects or SdkCategoryOption wrappers. Each write starts with a lookup by uid.
 * saveCategory then inserts or updates, while updateCategory and toggleCategoryEnable stop
 * silently when no row exists. Reads build SQL on category joined with categoryOption and product
 * (plus weighing tables in sale mode 10), parse each row by column position in parseCategory, and
 * wrap it with toCategoryOption. One shared instance holds the database handle, which createTable
 * refreshes; the mutating methods lock that instance.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.config.ConfigUtil;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CategoryDao {
    private static CategoryDao instance;

    /**
     * Taken from DatabaseHelper at construction and replaced by createTable; every query uses
     * whichever handle was assigned last.
     */
    private SQLiteDatabase database;

    private CategoryDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static CategoryDao getInstance() {
        if (instance == null) {
            instance = new CategoryDao();
        }

        return instance;
    }

    /**
     * Creates the table only if it is absent, so repeated calls keep existing rows. The column
     * order fixes the indexes parseCategory reads, from id at 0 and userId at 1 to updatedDatetime
     * at 9, so new columns belong at the end. UNIQUE(uid) makes a second insert of the same uid a
     * conflict.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS category ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "parentUid INTEGER,"
                + "categoryImageId INTEGER,"
                + "name TEXT,"
                + "enable INTEGER,"
                + "categoryOrder INTEGER DEFAULT 0,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    /**
     * userId, categoryImageId and categoryOrder are stored as 0 whatever the object holds. Returns
     * the row id reported by insert; callers that may meet an existing uid should use
     * saveCategory.
     */
    public synchronized long insertCategory(SdkCategory category) {
        ContentValues initialValues = new ContentValues();
        int userId = 0;
        initialValues.put("userId", userId);
        initialValues.put("uid", category.getUid());
        initialValues.put("parentUid", category.getParentUid());
        initialValues.put("categoryImageId", 0);
        initialValues.put("name", category.getName());
        initialValues.put("enable", category.getEnable());
        initialValues.put("categoryOrder", 0);
        initialValues.put("createdDatetime", category.getCreatedDatetime());
        initialValues.put("updatedDatetime", category.getUpdatedDatetime());

        return database.insert("category", null, initialValues);
    }

    /**
     * Flips the enable flag of the stored row found by the synced uid, not the flag on the synced
     * object. A stored -1 becomes 1, and any other value, such as 1 or 0, becomes -1.
     */
    public synchronized void toggleCategoryEnable(SyncCategory syncCategory) {
        List<SdkCategory> delSdkCategories = queryCategories("uid=?", new String[]{syncCategory.getUid() + ""});
        AppLog.print("XXXXXX delSdkCategories = " + delSdkCategories);
        if (delSdkCategories.size() == 0) {
            return;
        }

        SdkCategory delCategory = delSdkCategories.get(0);
        delCategory.setEnable(delCategory.getEnable() == -1 ? 1 : -1);
        updateCategory(delCategory);
    }

    /**
     * Rewrites every column of the row matching editData's uid and resets userId, categoryImageId
     * and categoryOrder to 0 as insertCategory does. With no matching row it returns without
     * inserting, so a category not yet stored is dropped.
     */
    public synchronized void updateCategory(SdkCategory editData) {
        AppLog.print("XXXXXX editData = " + editData.getEnable());

        List<SdkCategory> delSdkCategories = queryCategories("uid=?", new String[]{editData.getUid() + ""});
        if (delSdkCategories.size() == 0) {
            return;
        }

        AppLog.print("XXXXXX 2222 editData = " + editData);

        ContentValues cv2 = new ContentValues();
        int userId = 0;
        cv2.put("userId", userId);
        cv2.put("uid", editData.getUid());
        cv2.put("parentUid", editData.getParentUid());
        cv2.put("categoryImageId", 0);
        cv2.put("name", editData.getName());
        cv2.put("enable", editData.getEnable());
        cv2.put("categoryOrder", 0);
        cv2.put("createdDatetime", editData.getCreatedDatetime());
        cv2.put("updatedDatetime", editData.getUpdatedDatetime());

        database.update("category", cv2, "uid=?", new String[]{editData.getUid() + ""});
    }

    /**
     * Reads rows in cursor order and then closes the cursor, so callers must not reuse it. A null
     * or empty cursor gives an empty list. The list is linked, so the callers' get(i) loops walk
     * it from the start each time.
     */
    public static List<SdkCategory> parseCategories(Cursor cursor) {
        List<SdkCategory> list = new LinkedList<>();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                    SdkCategory category = parseCategory(cursor);

                    list.add(category);
                }
            }

            cursor.close();
        }

        return list;
    }

    /**
     * Reads by fixed index, so the cursor must sit on a row whose columns follow createTable
     * order, as SELECT *, ctg.* and c.* give; the id at index 0 is skipped.
     */
    public static SdkCategory parseCategory(Cursor cursor) {
        int userId = cursor.getInt(1);
        long uid = cursor.getLong(2);
        long parentUid = cursor.getLong(3);
        long categoryImageId = cursor.getLong(4);
        String name = cursor.getString(5);
        int enable = cursor.getInt(6);
        int categoryOrder = cursor.getInt(7);
        String createdDatetime = cursor.getString(8);
        String updatedDatetime = cursor.getString(9);

        SdkCategory category = new SdkCategory(uid);
        category.setUserId(userId);
        category.setUid(uid);
        category.setParentUid(parentUid);
        category.setName(name);
        category.setEnable(enable);
        category.setCategoryOrder(categoryOrder);
        category.setCreatedDatetime(createdDatetime);
        category.setUpdatedDatetime(updatedDatetime);

        return category;
    }

    // 根据条件查询类别
    public List<SdkCategory> queryCategories(String selection, String[] selectionArgs) {
        // Selection uses ? placeholders filled from selectionArgs; a null selection returns every
        // row, in no set order.
        Cursor cursor = database.query("category", null, selection, selectionArgs, null, null, null);
        return parseCategories(cursor);
    }

    // 查询所有顶级分类列表
    public List<SdkCategoryOption> getTopCategoryOptions(boolean includeHideFromClient, boolean hasAuth) {
        // Returns enabled top-level categories (parentUid 0) ordered by option order. In sale mode
        // 10 they are narrowed to the roots of categories holding an enabled weighed or
        // barcode-scale product. Otherwise, hasAuth limits a cashier whose limitProductAuth is
        // exactly 1 to the categories listed in cashierproductauth, and turns the hideFromClient
        // filter off.
        String sql;

        if (AppStatic.sdkData.saleMode == 10) {
            sql = "SELECT c.* FROM product" +
                    " LEFT JOIN cate ON cate.productUid=product.uid" +
                    " LEFT JOIN productcommonattribute pcb ON product.uid=pcb.productUid" +
                    " LEFT JOIN category c ON c.uid=product.categoryUid" +
                    " WHERE product.enable=1 AND (cate.isWeighing=1 OR pcb.isBarcodeScale=1) GROUP BY product.categoryUid";
            Cursor cursor = database.rawQuery(sql, null);
            List<SdkCategory> allCategory = parseCategories(cursor);
            List<SdkCategory> childCategory = new ArrayList<>();

            // Moves rows with a non-zero parent into childCategory, leaving top-level rows;
            // removing through the iterator is what lets the list change while it is walked.
            Iterator<SdkCategory> iter = allCategory.iterator();
            while (iter.hasNext()) {
                SdkCategory sdkCategory = iter.next();
                if (sdkCategory.getParentUid() != 0) {
                    childCategory.add(sdkCategory);
                    iter.remove();
                }
            }

            // Replaces each child by its top-level ancestor. For example, two children of root 5
            // add 5 twice, which is harmless since the list only feeds an IN clause. A null from a
            // broken chain is left out.
            for (SdkCategory cCategory : childCategory) {
                SdkCategory sdkCategory = findRootCategory(cCategory);
                if (sdkCategory != null) {
                    allCategory.add(sdkCategory);
                }
            }

            // Builds a quoted uid list: uids 5 and 7 give '5','7' once the trailing comma is
            // removed. With no matches the clause is IN (), which SQLite treats as matching
            // nothing, so the result is empty.
            StringBuilder builder = new StringBuilder();
            for (SdkCategory category : allCategory) {
                builder.append("'");
                builder.append(category.getUid());
                builder.append("',");
            }

            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }

            sql = " AND ctg.uid IN (" + builder.toString() + ")";
        } else {
            if (hasAuth) {
                sql = "";
                Integer limitProductAuth = cn.valririo.www.app.AppStatic.cashierData.getLoginCashier().getLimitProductAuth();
                if (limitProductAuth != null && limitProductAuth == 1) {
                    sql = " AND ctg.uid IN (select categoryUid from cashierproductauth where cashierUid =" + cn.valririo.www.app.AppStatic.cashierData.getLoginCashier().getUid() + ") ";
                }
                includeHideFromClient = false;
            } else {
                sql = "";
            }
        }

        // A category with no option row has co.hideFromClient NULL and counts as visible.
        // selectionArgs is empty because every value is already written into the SQL text.
        String selection = "ctg.enable=1 AND ctg.parentUid=0"
                + (includeHideFromClient ? " AND (co.hideFromClient IS NULL OR co.hideFromClient=0) " : " ")
                + sql;
        String[] selectionArgs = new String[]{};
        String orderBy = "co.categoryOrder";
        // The product and child-category joins add no conditions but repeat a category once per
        // match, so distinct ctg.* folds these back to one row. Categories with no option row sort
        // first, since SQLite puts NULL before other values in ascending order.
        Cursor cursor = database.query("category ctg" + " LEFT JOIN categoryOption co ON ctg.uid=co.sdkCategoryUid" + " LEFT JOIN product ON (product.categoryUid=ctg.uid AND product.enable=1)" + " LEFT JOIN category ctg2 ON (ctg2.parentUid=ctg.uid AND ctg2.enable=1)", new String[]{"distinct ctg.*"}, selection, selectionArgs, null, null, orderBy, null);
        List<SdkCategory> categories = parseCategories(cursor);

        int size = categories.size();
        List<SdkCategoryOption> categoryOptions = new LinkedList<SdkCategoryOption>();

        for (int i = 0; i < size; i++) {
            SdkCategory category = categories.get(i);
            AppLog.print("XXXXXX category 888 = " + category.getName());
            if (category == null) {
                continue;
            }

            SdkCategoryOption categoryOption = CategoryDao.toCategoryOption(category);
            categoryOptions.add(categoryOption);
        }

        return categoryOptions;
    }

    /**
     * 查找根产品分类
     */
    private SdkCategory findRootCategory(SdkCategory category) {
        // Walks parent links upward, one query per level, until a row has parentUid 0; a top-level
        // argument is returned as is, and a missing parent gives null. Example: category 9 with
        // parent 4, whose parent 2 has parentUid 0, returns 2 after two lookups.
        if (category.getParentUid() != 0L) {
            List<SdkCategory> categories = queryCategories("uid=?", new String[]{category.getParentUid() + ""});
            if (ListUtils.isNotEmpty(categories)) {
                SdkCategory c = categories.get(0);
                if (c.getParentUid() == 0L) {
                    return c;
                }

                return findRootCategory(c);
            }

            return null;
        }

        return category;
    }

    // 查询子分类列表
    public List<SdkCategoryOption> getChildCategoryOptions(long parentUid, boolean includeHideFromClient, boolean hasAuth) {
        // Lists enabled direct children of parentUid by option order. Unlike
        // getTopCategoryOptions, hasAuth adds the cashier restriction without turning off the
        // hideFromClient filter.
        String sql;
        if (includeHideFromClient) {
            sql = " AND (co.hideFromClient is null OR co.hideFromClient=0) ";
        } else {
            sql = "";
        }
        if (hasAuth) {
            Integer limitProductAuth = cn.valririo.www.app.AppStatic.cashierData.getLoginCashier().getLimitProductAuth();
            if (limitProductAuth != null && limitProductAuth == 1) {
                sql += " AND ctg.uid IN (select categoryUid from cashierproductauth where cashierUid =" + cn.valririo.www.app.AppStatic.cashierData.getLoginCashier().getUid() + ") ";
            }
        }
        String selection = "ctg.enable=1 AND ctg.parentUid=?" + sql;
        String[] selectionArgs = new String[]{parentUid + ""};
        String orderBy = "co.categoryOrder";
        // categoryOption allows one row per category, so this single join never repeats a category
        // and needs no DISTINCT.
        Cursor cursor = database.query("category ctg" + " LEFT JOIN categoryOption co " + "ON ctg.uid=co.sdkCategoryUid", new String[]{"ctg.*"}, selection, selectionArgs, null, null, orderBy);
        List<SdkCategory> categories = parseCategories(cursor);

        int size = categories.size();
        List<SdkCategoryOption> categoryOptions = new LinkedList<SdkCategoryOption>();

        for (int i = 0; i < size; i++) {
            SdkCategory category = categories.get(i);
            if (category == null) {
                continue;
            }

            SdkCategoryOption categoryOption = CategoryDao.toCategoryOption(category);
            categoryOptions.add(categoryOption);
        }

        return categoryOptions;
    }

    // 查询子分类列表
    public List<SdkCategoryOption> getChildCategoryOptionsDefault(long parentUid) {
        // Same query as getChildCategoryOptions without the cashier restriction, with the hide
        // setting taken from ConfigUtil.
        String sql;
        if (ConfigUtil.isHideFromClientEnabled()) {
            sql = " AND (co.hideFromClient is null OR co.hideFromClient=0) ";
        } else {
            sql = "";
        }
        String selection = "ctg.enable=1 AND ctg.parentUid=?" + sql;
        String[] selectionArgs = new String[]{parentUid + ""};
        String orderBy = "co.categoryOrder";
        Cursor cursor = database.query("category ctg" + " LEFT JOIN categoryOption co " + "ON ctg.uid=co.sdkCategoryUid", new String[]{"ctg.*"}, selection, selectionArgs, null, null, orderBy);
        List<SdkCategory> categories = parseCategories(cursor);

        int size = categories.size();
        List<SdkCategoryOption> categoryOptions = new LinkedList<SdkCategoryOption>();

        for (int i = 0; i < size; i++) {
            SdkCategory category = categories.get(i);
            AppLog.print("XXXXXX category 999 = " + category.getName());
            if (category == null) {
                continue;
            }

            SdkCategoryOption categoryOption = CategoryDao.toCategoryOption(category);
            categoryOptions.add(categoryOption);
        }

        return categoryOptions;
    }

    /**
     * Fills the option from the category alone, with the default discount, both hide flags false
     * and order -1. Stored categoryOption values are not read, so they are not carried over even
     * where the queries filtered and sorted on them.
     */
    public static SdkCategoryOption toCategoryOption(SdkCategory category) {
        SdkCategoryOption categoryOption = new SdkCategoryOption();
        categoryOption.setSdkCategory(category);
        categoryOption.setDiscount(DecimalUtils.DEFAULT_DISCOUNT);
        categoryOption.seteShopDisplayName(category.getName());
        categoryOption.setHideFromClient(false);
        categoryOption.setCategoryOrder(-1);
        categoryOption.setHideFromEShop(false);
        categoryOption.setCategoryUid(category.getUid());

        return categoryOption;
    }

    /**
     * Upsert by uid. The nested insertCategory and updateCategory lock the same instance again,
     * which Java allows for the thread already holding it.
     */
    public synchronized void saveCategory(SdkCategory category) {
        List<SdkCategory> sdkCategories = queryCategories("uid=?", new String[]{category.getUid() + ""});
        if (sdkCategories.size() == 0) {
            insertCategory(category);
        } else {
            updateCategory(category);
        }
    }
}
