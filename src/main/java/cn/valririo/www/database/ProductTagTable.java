/*
 * Creates the producttag table and turns its rows into SdkProductTag objects. query fetches all
 * columns with an optional filter and passes the cursor to readList, which maps columns by
 * position and closes it. getTagsByGroups loads every tag through query and keeps those that
 * belong to the given groups.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkProductTagGroup;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductTagTable {
    private static ProductTagTable instance;
    private SQLiteDatabase database;

    private ProductTagTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ProductTagTable getInstance() {
        if (instance == null) {
            instance = new ProductTagTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // SQLite accepts LONG only as a type name, giving uid numeric affinity.
        database.execSQL("CREATE TABLE IF NOT EXISTS producttag ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "userId INTEGER,"
            + "uid LONG,"
            + "name TEXT,"
            + "orderIndex INTEGER,"
            + "groupUid BIGINT(19),"
            + "UNIQUE(uid)"
            + ");");
        return true;
    }

    public ArrayList<SdkProductTag> query(String searchKeywords, String[] values) {
        Cursor cursor = database.query("producttag", null, searchKeywords, values, null, null, null);
        return readList(cursor);
    }

    /**
     * Reads columns 1 to 5 in declaration order and skips id, so it depends on the column order in
     * createTable; a null or empty cursor gives an empty list.
     */
    private ArrayList<SdkProductTag> readList(Cursor cursor) {
        ArrayList<SdkProductTag> tags = new ArrayList<>();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int orderIndex = cursor.getInt(4);
                    long groupUid = cursor.getLong(5);

                    SdkProductTag tag = new SdkProductTag(userId, uid, name, orderIndex, groupUid);
                    tags.add(tag);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return tags;
    }

    /**
     * Loads all tags once, then for each group in the given order appends the tags whose groupUid
     * equals that group's uid, so results are ordered by group first; a group listed twice adds
     * its tags twice, and no groups gives an empty result.
     */
    public List<SdkProductTag> getTagsByGroups(List<SdkProductTagGroup> groups){
        List<SdkProductTag> tags = query(null,null);
        List<SdkProductTag> groupTags = new ArrayList<>();
        if (ListUtils.isNotEmpty(groups)) {
            for (SdkProductTagGroup group : groups) {
                for (SdkProductTag tag : tags) {
                    if (group.getUid() == tag.getGroupUid()) {
                        groupTags.add(tag);
                    }
                }
            }
        }

        return groupTags;
    }
}
