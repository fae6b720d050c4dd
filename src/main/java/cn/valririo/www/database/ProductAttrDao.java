/*
 * Stores product attributes in the productAttr table, keyed by a unique uid, and maps rows to
 * SdkProductAttribute objects. insertAttribute adds a row only when the uid is new,
 * updateAttribute rewrites a row only when it exists, and save checks first and picks one of them.
 * queryAttributes serves all three checks as well as outside callers. Writes are synchronized on
 * the lazily created singleton, and createTable must have set up the table first.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkProductAttribute;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductAttrDao {

    private static ProductAttrDao instance;
    private SQLiteDatabase database;

    private ProductAttrDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static ProductAttrDao getInstance() {
        if (instance == null) {
            instance = new ProductAttrDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS productAttr (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "attributeGroup TEXT," +
                "attributeName TEXT," +
                "attributeValue TEXT," +
                "packageUid INTEGER," +
                "isDefault INT(2) DEFAULT 0," +
                "sortValue INTEGER," +
                "UNIQUE(uid)" +
                ");";
        database.execSQL(sql);
        return true;
    }

    public synchronized void insertAttribute(SdkProductAttribute sdkProductAttribute) {

        // Checks by uid first, so inserting an existing attribute does nothing instead of running
        // into the UNIQUE(uid) constraint.
        ArrayList<SdkProductAttribute> nilList = queryAttributes("uid=?", new String[]{sdkProductAttribute.getUid() + ""});

        if (nilList.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("uid", sdkProductAttribute.getUid());
        cv.put("attributeGroup", sdkProductAttribute.getAttributeGroup());
        cv.put("attributeName", sdkProductAttribute.getAttributeName());
        cv.put("attributeValue", sdkProductAttribute.getAttributeValue());
        cv.put("packageUid", sdkProductAttribute.getPackageUid());
        cv.put("isDefault", sdkProductAttribute.getIsDefault());
        cv.put("sortValue", sdkProductAttribute.getSortValue());

        database.insert("productAttr", null, cv);
    }

    public synchronized void deleteAttribute(SdkProductAttribute sdkProductAttribute) {
        database.delete("productAttr", "uid=?", new String[]{sdkProductAttribute.getUid() + ""});
    }

    /**
     * Clears every attribute row.
     */
    public synchronized void deleteAllData() {
        database.delete("productAttr", null, null);
    }

    public synchronized void updateAttribute(SdkProductAttribute sdkProductAttribute) {

        ArrayList<SdkProductAttribute> nilList = queryAttributes("uid=?", new String[]{sdkProductAttribute.getUid() + ""});

        // A uid with no row is ignored, because updates never create rows; new attributes must go
        // through insertAttribute or save.
        if (nilList.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("uid", sdkProductAttribute.getUid());
        cv.put("attributeGroup", sdkProductAttribute.getAttributeGroup());
        cv.put("attributeName", sdkProductAttribute.getAttributeName());
        cv.put("attributeValue", sdkProductAttribute.getAttributeValue());
        cv.put("packageUid", sdkProductAttribute.getPackageUid());
        cv.put("isDefault", sdkProductAttribute.getIsDefault());
        cv.put("sortValue", sdkProductAttribute.getSortValue());

        // All seven columns, including uid, are replaced with the object's current values, not
        // only the ones that changed.
        database.update("productAttr", cv, "uid=?", new String[]{sdkProductAttribute.getUid() + ""});
    }

    public ArrayList<SdkProductAttribute> queryAttributes(String searchKeywords, String[] values) {
        ArrayList<SdkProductAttribute> result = new ArrayList<>();
        Cursor cursor;
        cursor = database.query("productAttr", null, searchKeywords, values, null, null, null);

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    // Column 0 is the id and is skipped. The reads follow createTable's column
                    // order, so changing that order shifts these indexes.
                    long uid = cursor.getLong(1);
                    String attributeGroup = cursor.getString(2);
                    String attributeName = cursor.getString(3);
                    String attributeValue = cursor.getString(4);
                    long packageUid = cursor.getLong(5);
                    int isDefault = cursor.getInt(6);
                    int sortValue = cursor.getInt(7);

                    SdkProductAttribute sdkProductAttribute = new SdkProductAttribute();
                    sdkProductAttribute.setUid(uid);
                    sdkProductAttribute.setAttributeGroup(attributeGroup);
                    sdkProductAttribute.setAttributeName(attributeName);
                    sdkProductAttribute.setAttributeValue(attributeValue);
                    sdkProductAttribute.setPackageUid(packageUid);
                    sdkProductAttribute.setIsDefault(isDefault);
                    sdkProductAttribute.setSortValue(sortValue);
                    // 方便设置商品原属性值
                    sdkProductAttribute.setOriginalAttributeValue(attributeValue);

                    result.add(sdkProductAttribute);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    public void save(SdkProductAttribute sdkProductAttribute) {
        // save runs one query, and insertAttribute or updateAttribute runs the same query again
        // under the instance lock. If the row appears or disappears in between, the chosen call
        // does nothing.
        if (queryAttributes("uid=?", new String[]{sdkProductAttribute.getUid() + ""}).size() == 0) {
            // insert
            insertAttribute(sdkProductAttribute);
        } else {
            // update
            updateAttribute(sdkProductAttribute);
        }
    }
}
