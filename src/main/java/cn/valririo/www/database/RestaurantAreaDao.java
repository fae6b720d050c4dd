/*
 * Stores restaurant areas in the restaurantArea table, unique by uid, and keeps each area's tables
 * in step through RestaurantTableDao. queryList builds every SdkRestaurantArea with its tables
 * loaded by restaurantAreaUid and stamped with the area name, and save picks insert or update from
 * that lookup. insert passes each table to the table DAO's save, and delete passes each table
 * listed on the given object to its delete. update replaces the stored tables: it deletes those
 * found under the area uid, then inserts the object's list.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RestaurantAreaDao {
    private static RestaurantAreaDao instance;
    private SQLiteDatabase db = DatabaseHelper.getDatabase();

    private RestaurantAreaDao() {
    }

    public static synchronized RestaurantAreaDao getInstance() {
        if (instance == null) {
            instance = new RestaurantAreaDao();
        }

        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS restaurantArea (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "name TEXT," +
                "userId INTEGER," +
                "areaType INTEGER," +
                "UNIQUE(uid)" +
                ");";

        db.execSQL(sql);

        return true;
    }

    public synchronized void insert(SdkRestaurantArea restaurantArea) {
        // Skips both the area and its tables when the uid is already stored, so a repeated insert
        // changes nothing.
        List<SdkRestaurantArea> restaurantAreaList = queryList("uid=?", new String[]{restaurantArea.getUid() + ""});
        if (restaurantAreaList.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", restaurantArea.getUid());
        values.put("name", restaurantArea.getName());
        values.put("userId", restaurantArea.getUserId());
        values.put("areaType", restaurantArea.getAreaType());

        db.insert("restaurantArea", null, values);
        // Tables are written only after the area row; a null or empty list writes none.
        List<SdkRestaurantTable> sdkRestaurantTables = restaurantArea.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
            for (SdkRestaurantTable restaurantTable : sdkRestaurantTables) {
                restaurantTableDao.save(restaurantTable);
            }
        }
    }

    public synchronized void delete(SdkRestaurantArea restaurantArea) {
        List<SdkRestaurantArea> restaurantAreaList = queryList("uid=?", new String[]{restaurantArea.getUid() + ""});
        if (restaurantAreaList.size() == 0) {
            return;
        }

        // Only the tables carried on the passed object are deleted, not whatever is stored under
        // this uid, so an area passed without its table list leaves those rows in place.
        db.delete("restaurantArea", "uid=?", new String[]{restaurantArea.getUid() + ""});
        List<SdkRestaurantTable> sdkRestaurantTables = restaurantArea.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
            for (SdkRestaurantTable restaurantTable : sdkRestaurantTables) {
                restaurantTableDao.delete(restaurantTable);
            }
        }
    }

    public synchronized void update(SdkRestaurantArea restaurantArea) {
        List<SdkRestaurantArea> restaurantAreaList = queryList("uid=?", new String[]{restaurantArea.getUid() + ""});
        if (restaurantAreaList.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", restaurantArea.getUid());
        values.put("name", restaurantArea.getName());
        values.put("userId", restaurantArea.getUserId());
        values.put("areaType", restaurantArea.getAreaType());

        db.update("restaurantArea", values, "uid=?", new String[]{restaurantArea.getUid() + ""});

        RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
        // Stored tables are looked up by area uid and deleted one by one before the new list is
        // inserted, so the result matches the object's list; for example, stored tables A and B
        // with a new list of B and C leave B and C.
        List<SdkRestaurantTable> restaurantTableList = restaurantTableDao.query("restaurantAreaUid=?", new String[]{restaurantArea.getUid() + ""});
        if (restaurantTableList != null && restaurantTableList.size() > 0) {
            for (SdkRestaurantTable restaurantTable : restaurantTableList) {
                restaurantTableDao.delete(restaurantTable);
            }
        }

        List<SdkRestaurantTable> sdkRestaurantTables = restaurantArea.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable restaurantTable : sdkRestaurantTables) {
                // insert is used rather than save because the old rows for this area were just
                // removed.
                restaurantTableDao.insert(restaurantTable);
            }
        }
    }

    /**
     * Positions 1 to 4 follow the CREATE TABLE order, with id at index 0. Each area row runs one
     * more query for its tables, so n areas cost n extra queries. Returns an empty list, not null,
     * when nothing matches.
     */
    public ArrayList<SdkRestaurantArea> queryList(String selection, String[] selectionArgs) {
        ArrayList<SdkRestaurantArea> restaurantAreaArrayList = new ArrayList<>();

        Cursor cursor = db.query("restaurantArea", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();

                while (!cursor.isAfterLast()) {
                    cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    String name = cursor.getString(2);
                    long userId = cursor.getLong(3);
                    int areaType = cursor.getInt(4);

                    List<SdkRestaurantTable> sdkRestaurantTables = restaurantTableDao.query("restaurantAreaUid=?", new String[]{uid + ""});
                    // Each loaded table is given this area's name before the area object is built.
                    for (SdkRestaurantTable item : sdkRestaurantTables) {
                        item.setRestaurantAreaName(name);
                    }

                    SdkRestaurantArea restaurantArea = new SdkRestaurantArea(uid, name, userId, areaType, sdkRestaurantTables);
                    restaurantAreaArrayList.add(restaurantArea);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return restaurantAreaArrayList;
    }

    /**
     * Not synchronized itself; insert and update each take the lock and repeat the uid lookup, so
     * a row that appears between this check and the call makes that call return early.
     */
    public void save(SdkRestaurantArea restaurantArea) {
        List<SdkRestaurantArea> restaurantAreaList = queryList("uid=?", new String[]{restaurantArea.getUid() + ""});
        if (restaurantAreaList.size() == 0) {
            insert(restaurantArea);
        } else {
            update(restaurantArea);
        }
    }

    /**
     * Returns the same result as queryList: areas with their tables attached.
     */
    public ArrayList<SdkRestaurantArea> query(String selection, String[] selectionArgs) {
        return queryList(selection, selectionArgs);
    }
}
