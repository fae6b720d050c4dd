/*
 * Static store, locked on the class, for editing which products a queue project setting relates
 * to. loadRelateData fills the saved and temp layers from the database. addRelateProduct and the
 * two getters serve the product selector, and removeRelateProduct keeps the working and temp
 * layers in step. Within a layer, put and remove always change the product map and the category
 * count map together. projectSettingList is a live view over the database rather than a stored
 * copy.
 */
package cn.valririo.www.android_phone_queue.data;

import java.util.AbstractList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.QueueNumberTypeSettingDao;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;
import cn.valririo.www.queue.SyncQueueNumberTypeSettingRelateProduct;

/**
 * In-memory state of the related-products editor, in three layers keyed the same way:
 * <ul>
 * <li>saved: what the database holds for the setting being edited (loadRelateData);</li>
 * <li>working (categoryCountMap, relateProductMap): what the related-products screen shows and
 * submits;</li>
 * <li>temp: the product selector's pending picks, copied into the working layer on confirm.</li>
 * </ul>
 * Category count maps hold, per category uid, the uids of its related products; product maps hold
 * the relation per product uid.
 */
public final class RamData {

    /**
     * LinkedHashMap keeps categories in first-seen order; each TreeSet keeps product uids sorted
     * and free of duplicates.
     */
    public static final Map<Long, TreeSet<Long>> savedCategoryCountMap = new LinkedHashMap<>();
    public static final Map<Long, TreeSet<Long>> categoryCountMap = new LinkedHashMap<>();
    public static final Map<Long, TreeSet<Long>> tempCategoryCountMap = new LinkedHashMap<>();

    /**
     * The relation rows per product uid, one map for each of the saved, working and temp layers.
     */
    public static final Map<Long, SyncQueueNumberTypeSettingRelateProduct> savedRelateProductMap = new LinkedHashMap<>();
    public static final Map<Long, SyncQueueNumberTypeSettingRelateProduct> relateProductMap = new LinkedHashMap<>();
    public static final Map<Long, SyncQueueNumberTypeSettingRelateProduct> tempRelateProductMap = new LinkedHashMap<>();

    /**
     * The stored queue project settings of the current industry, read from the database on each
     * access, in the order the project settings screen lists them.
     */
    public static final List<SyncQueueNumberTypeSetting> projectSettingList = new AbstractList<SyncQueueNumberTypeSetting>() {
        // Every get and size call runs the full query, so a loop over n items reads the database
        // about n times.
        @Override
        public SyncQueueNumberTypeSetting get(int index) {
            return query().get(index);
        }

        @Override
        public int size() {
            return query().size();
        }

        private List<SyncQueueNumberTypeSetting> query() {
            // Matches the type column against the current industryCode as text, so a change of
            // industry shows up on the next access without a reload.
            return QueueNumberTypeSettingDao.getInstance().queryList(
                    "type=?", new String[]{String.valueOf(AppSettings.industryCode)});
        }
    };

    private RamData() {
    }

    /**
     * Reads the products related to one queue project setting into the saved layer and starts the
     * selector's temp layer from the same rows.
     */
    public static synchronized void loadRelateData(long settingUid) {
        // Only the saved and temp layers are cleared; the working layer keeps its contents.
        savedCategoryCountMap.clear();
        savedRelateProductMap.clear();
        tempCategoryCountMap.clear();
        tempRelateProductMap.clear();
        List<SyncQueueNumberTypeSettingRelateProduct> rows = ProductDao.getInstance().queryRelateProducts(settingUid);
        for (SyncQueueNumberTypeSettingRelateProduct row : rows) {
            put(savedCategoryCountMap, savedRelateProductMap, row);
            // The temp row is a deep copy, so changing a pick in the selector does not reach the
            // saved row.
            put(tempCategoryCountMap, tempRelateProductMap, row.deepCopy());
        }
    }

    /** Adds a pick to the selector's temp layer; a product already there is replaced. */
    public static synchronized void addRelateProduct(SyncQueueNumberTypeSettingRelateProduct relateProduct) {
        put(tempCategoryCountMap, tempRelateProductMap, relateProduct);
    }

    /** Removes a product from the working and temp layers, keeping both in step. */
    public static synchronized void removeRelateProduct(long productUid, long categoryUid) {
        // The saved layer is left alone, so it still holds what the database read gave.
        remove(categoryCountMap, relateProductMap, productUid, categoryUid);
        remove(tempCategoryCountMap, tempRelateProductMap, productUid, categoryUid);
    }

    /** How many products of the category the selector has picked. */
    public static synchronized int getTempCategoryCount(long categoryUid) {
        TreeSet<Long> set = tempCategoryCountMap.get(categoryUid);
        return set == null ? 0 : set.size();
    }

    /** Whether the selector has the product picked. */
    public static synchronized boolean isTempRelated(long productUid) {
        return tempRelateProductMap.containsKey(productUid);
    }

    private static void put(Map<Long, TreeSet<Long>> countMap,
                            Map<Long, SyncQueueNumberTypeSettingRelateProduct> productMap,
                            SyncQueueNumberTypeSettingRelateProduct relateProduct) {
        // Example: product 7 in category 3 gives productMap {7: row} and countMap {3: {7}}. Adding
        // product 9 in category 3 makes it {3: {7, 9}}, a count of 2. Adding 7 again leaves the
        // count at 2.
        long productUid = relateProduct.getProductUid();
        long categoryUid = relateProduct.getCategoryUid();
        productMap.put(productUid, relateProduct);
        TreeSet<Long> set = countMap.get(categoryUid);
        if (set == null) {
            set = new TreeSet<>();
            countMap.put(categoryUid, set);
        }
        set.add(productUid);
    }

    private static void remove(Map<Long, TreeSet<Long>> countMap,
                               Map<Long, SyncQueueNumberTypeSettingRelateProduct> productMap,
                               long productUid, long categoryUid) {
        // A category whose set empties is dropped from the map, and its count then reads 0 through
        // the null path.
        productMap.remove(productUid);
        TreeSet<Long> set = countMap.get(categoryUid);
        if (set != null) {
            set.remove(productUid);
            if (set.isEmpty()) {
                countMap.remove(categoryUid);
            }
        }
    }
}
