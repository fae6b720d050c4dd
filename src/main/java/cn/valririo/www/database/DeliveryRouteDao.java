/*
 * Keeps one shared DAO object for the deliveryRoute table. createTable makes the table and
 * refreshes the database handle. query reads each row by column position into a SyncDeliveryRoute.
 * queryById narrows query to one id and returns the first result or null.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncDeliveryRoute;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class DeliveryRouteDao {
    private static DeliveryRouteDao instance;
    private SQLiteDatabase database;

    private DeliveryRouteDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized DeliveryRouteDao getInstance() {
        if (instance == null) {
            instance = new DeliveryRouteDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) allows one row per route uid, while id is the local autoincrement key that
        // queryById looks up.
        String sql = "CREATE TABLE IF NOT EXISTS deliveryRoute (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid INTEGER," +
                "routeNumber TEXT," +
                "routeName TEXT," +
                "enable INTEGER," +
                "UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }

    public ArrayList<SyncDeliveryRoute> query(String searchKeywords, String[] values) {
        ArrayList<SyncDeliveryRoute> entities = new ArrayList();
        AppLog.verbose("GGG database = " + this.database + ", tbname = deliveryRoute, searchKeywords = " + searchKeywords + ", values = " + values);

        // All columns are selected in table order, and a null selection returns all routes; with
        // no match, the method returns an empty list.
        Cursor cursor = this.database.query("deliveryRoute", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Unlike most DAOs here, this one also copies id and userId into the entity.
                    // enable is read as a short from column 5.
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String routeNumber = cursor.getString(3);
                    String routeName = cursor.getString(4);
                    short enable = cursor.getShort(5);


                    SyncDeliveryRoute route = new SyncDeliveryRoute();
                    route.setId(id);
                    route.setUserId(userId);
                    route.setUid(uid);
                    route.setRouteNumber(routeNumber);
                    route.setRouteName(routeName);
                    route.setEnable(enable);

                    entities.add(route);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return entities;
    }

    /**
     * Because id is the primary key, at most one row can match. ListUtils decides whether the list
     * is empty; an id with no row gives null.
     */
    public SyncDeliveryRoute queryById(int id) {
        // The id becomes the single selection argument; for example, 7 becomes "7" bound to
        // "id=?".
        ArrayList<SyncDeliveryRoute> routes = getInstance().query("id=?", new String[]{id + ""});
        if (ListUtils.isNotEmpty(routes)) {
            return routes.get(0);
        } else {
            return null;
        }
    }
}
