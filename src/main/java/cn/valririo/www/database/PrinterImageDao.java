/*
 * Defines the printerImage table and reads its rows back as SdkPrinterImage objects through a
 * lazily created singleton. query simply forwards to queryPrinterImages with the caller's
 * selection and arguments.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.vo.SdkPrinterImage;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

public class PrinterImageDao {
    private static PrinterImageDao instance;
    private SQLiteDatabase database;

    private PrinterImageDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static PrinterImageDao getInstance() {
        if (instance == null) {
            instance = new PrinterImageDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The table keeps its own row key in _id, so id is an ordinary column copied from the
        // image record; uid is unique.
        String sql = "CREATE TABLE IF NOT EXISTS printerImage (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id INTEGER," +
                "userId INTEGER," +
                "uid INTEGER," +
                "imageName TEXT," +
                "imagePath TEXT," +
                "datetime TEXT," +
                "localImagePath TEXT," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
        return false;
    }

    public List<SdkPrinterImage> queryPrinterImages(String searchKeywords, String[] value) {

        List<SdkPrinterImage> spiList = new LinkedList<>();

        Cursor cursor;
        cursor = database.query("printerImage", null, searchKeywords, value, null, null, null);
        if (cursor != null) {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 0 is _id and is skipped, and the reads follow createTable's column
                    // order. localImagePath at index 7 is not read, so it never reaches the
                    // returned objects.
                    int id = cursor.getInt(1);
                    int userId = cursor.getInt(2);
                    long uid = cursor.getLong(3);
                    String imageName = cursor.getString(4);
                    String imagePath = cursor.getString(5);
                    String datetime = cursor.getString(6);

                    SdkPrinterImage sdkPrinterImage = new SdkPrinterImage(id, userId, uid, imageName, imagePath, datetime);
                    spiList.add(sdkPrinterImage);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        // The list is empty, not null, when nothing matches or the cursor is null.
        return spiList;
    }

    public List<SdkPrinterImage> query(String searchKeywords, String[] value) {
        return queryPrinterImages(searchKeywords, value);
    }
}
