/*
 * Maps products to tags in the producttagmapping table and answers lookups in both directions.
 * createTable defines the schema, with one row per product and tag pair. queryMappings builds full
 * SdkProductTagMapping objects from any selection. getTagName joins against the producttag table
 * to get a product's tag name within a tag group. The two find methods turn lists of uids into IN
 * clauses with one bound placeholder per element. Every reader returns an empty list or an empty
 * string, never null, when nothing matches.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.vo.SdkProductTagMapping;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品标签映射操作类。
 *
 */
public class ProductTagMappingDao {
    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static ProductTagMappingDao instance = null;

    /**
     * 数据库对象
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();

    private ProductTagMappingDao() {
    }

    public static synchronized ProductTagMappingDao getInstance() {
        if (null == instance) {
            instance = new ProductTagMappingDao();
        }

        return instance;
    }

    public boolean createTable() {
        // UNIQUE(productUid, productTagUid) rejects a second identical pair, while one product may
        // still carry many different tags.
        String productTagMapping = "CREATE TABLE IF NOT EXISTS producttagmapping (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,productUid LONG,productTagUid LONG,createdDateTime TEXT,UNIQUE(productUid, productTagUid));";
        String sql = productTagMapping;

        database = DatabaseHelper.getDatabase();
        database.execSQL(sql);

        return true;
    }

    /**
     * 查询商品标签映射数据
     *
     * @param searchKeywords 查询条件
     * @param values         条件值
     * @return 查询结果列表
     */
    public ArrayList<SdkProductTagMapping> queryMappings(String searchKeywords, String[] values) {
        ArrayList<SdkProductTagMapping> mappings = new ArrayList<>();

        Cursor cursor = database.query(
                "producttagmapping",
                null,
                searchKeywords,
                values,
                null,
                null,
                null
        );

        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int _userId = cursor.getInt(1);
                    long _productUid = cursor.getLong(2);
                    long _productTagUid = cursor.getLong(3);
                    String _createdDateTime = cursor.getString(4);

                    SdkProductTagMapping mapping = new SdkProductTagMapping(_userId, _productUid, _productTagUid, _createdDateTime);
                    mappings.add(mapping);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return mappings;
    }

    /**
     * Returns the name of a tag in the given group that is attached to the product, or an empty
     * string when none exists. The two uids are appended as numbers into the SQL. Because of LIMIT
     * 1, the loop and the list hold at most one name.
     */
    public String getTagName(long productUid, long groupUid) {
        List<String> result = new ArrayList<>();

        StringBuilder selectSql = new StringBuilder("select pt.name from producttagmapping ptm inner join producttag pt on ptm.productTagUid=pt.uid where ptm.productUid=")
                .append(productUid)
                .append(" AND pt.groupUid=")
                .append(groupUid)
                .append(" LIMIT 1");

        String sql = selectSql.toString();
        Cursor cursor = database.rawQuery(sql, null);

        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    result.add(cursor.getString(0));

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        if (result.size() > 0) {
            return result.get(0);
        }

        return "";
    }

    /**
     * Returns each distinct productUid that has at least one of the given tags. For tagUids [5, 9]
     * the SQL ends in "in (?,?)" with args "5" and "9". Null or empty input returns an empty list
     * without touching the database.
     */
    public List<Long> findProductUidsByTagUids(List<Long> tagUids) {
        if (tagUids == null || tagUids.isEmpty()) {
            return new ArrayList<>();
        }
        List<Long> productUids = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct ptm.productUid from producttagmapping ptm ")
                .append("where ptm.productTagUid in (");
        List<String> args = new ArrayList<>();
        // A comma goes before every placeholder except the first, so the number of ? marks always
        // equals the size of args.
        for (int i = 0, len = tagUids.size(); i < len; ++i) {
            if (i > 0) {
                sql.append(",");
            }
            sql.append("?");
            args.add(tagUids.get(i).toString());
        }
        sql.append(") ");
        Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    productUids.add(cursor.getLong(0));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return productUids;
    }

    /**
     * 根据商品UID列表查询对应的标签映射
     *
     * @param productUids 商品UID列表
     * @return 商品标签映射列表
     */
    public List<SdkProductTagMapping> findMappingsByProductUids(List<Long> productUids) {
        if (productUids == null || productUids.isEmpty()) {
            return new ArrayList<>();
        }
        List<SdkProductTagMapping> mappings = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append("select ptm.productUid, ptm.productTagUid from producttagmapping ptm ")
                .append("where ptm.productUid in (");
        List<String> args = new ArrayList<>();
        for (int i = 0, len = productUids.size(); i < len; ++i) {
            if (i > 0) {
                sql.append(",");
            }
            sql.append("?");
            args.add(productUids.get(i).toString());
        }
        sql.append(") ");
        Cursor cursor = database.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    SdkProductTagMapping mapping = new SdkProductTagMapping();
                    mapping.setProductUid(cursor.getLong(0));
                    mapping.setProductTagUid(cursor.getLong(1));
                    mappings.add(mapping);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return mappings;
    }
}
