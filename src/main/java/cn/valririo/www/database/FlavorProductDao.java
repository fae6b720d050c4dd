/*
 * Keeps one shared DAO object for the flavorproduct table. createTable makes the table and
 * refreshes the database handle. query reads each row by position into an SdkFlavorProduct. This
 * DAO reads rows through WCDB's own Cursor type.
 */
package cn.valririo.www.database;

import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkFlavorProduct;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class FlavorProductDao {
    private static FlavorProductDao instance;
    private SQLiteDatabase database;

    private FlavorProductDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static FlavorProductDao getInstance() {
        if (instance == null) {
            instance = new FlavorProductDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(productattributeUid) allows at most one row per attribute uid. Each row ties that
        // attribute to a product, a unit and a quantity.
        String sql = "CREATE TABLE IF NOT EXISTS flavorproduct (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT(10)," +
                "productattributeUid INT(19)," +
                "productUid INT(19)," +
                "productUnitUid INT(19)," +
                "productQuantity DECIMAL(10,2)," + "UNIQUE(productattributeUid)"+ ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Takes a SQL selection with ? placeholders and its arguments. Returns an empty list when
     * nothing matches, and every row when the selection is null.
     */
    public ArrayList<SdkFlavorProduct> query(String selection,String[] selectionArgs){
        ArrayList<SdkFlavorProduct> flavorProducts = new ArrayList<>();
        Cursor c = database.query("flavorproduct",null,selection,selectionArgs,null,null,null);
        if (c != null) {
            if (c.getCount() > 0){
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Positions follow the CREATE order, from userId at 1 to productQuantity at 5.
                    // id at 0 is not read. productQuantity is read as text and parsed into a
                    // decimal.
                    int userId = c.getInt(1);
                    long productattributeUid = c.getLong(2);
                    long productUid = c.getLong(3);
                    long productUnitUid = c.getLong(4);
                    String productQuantity = c.getString(5);

                    SdkFlavorProduct flavorProduct = new SdkFlavorProduct();
                    flavorProduct.setUserId(userId);
                    flavorProduct.setProductattributeUid(productattributeUid);
                    flavorProduct.setProductUid(productUid);
                    flavorProduct.setProductUnitUid(productUnitUid);
                    flavorProduct.setProductQuantity(DecimalUtils.parseDecimal(productQuantity));
                    flavorProducts.add(flavorProduct);
                    c.moveToNext();
                }
            }
            c.close();
        }
        return flavorProducts;
    }
}
