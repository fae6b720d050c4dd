/*
 * Stores held receipts in two tables: the receipt itself as JSON in hangOrder, and its product
 * lines through HangOrderItemDao. insert and delete always touch both tables. query rebuilds each
 * receipt by parsing the JSON and fetching its lines by receipt uid. queryByWhere reads the same
 * rows as upload records, whose status and count are changed by markUploaded and markFailed.
 * Writers are synchronized on the singleton; readers are not.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.HangOrderRecord;

import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The hangOrder table: one row per held receipt (HangReceipt), whose lines live in hangOrderItem
 * (HangOrderItemDao). The same rows are the upload queue of hang orders (HangOrderRecord):
 * status 1 = uploaded, 2 = failed; uploadCount counts the attempts.
 */
public class HangOrderDao {
    private static HangOrderDao instance;

    /**
     * One Gson is used both to write and to read content, so both sides share its settings.
     */
    private final Gson gson = GsonUtil.getGson();

    private SQLiteDatabase database;

    /**
     * protected so that HangReceiptDao can extend it; the handle is taken here and again by
     * createTable.
     */
    protected HangOrderDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized HangOrderDao getInstance() {
        if (instance == null) {
            instance = new HangOrderDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // uid is unique, so the replace in insert overwrites the row of a receipt already held;
        // sameId and datetime are stored beside the JSON.
        database.execSQL("CREATE TABLE IF NOT EXISTS hangOrder (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,sameId INTEGER,datetime CHAR(19),content TEXT,"
                + "status INT DEFAULT 0,uploadCount INT DEFAULT 0,UNIQUE(uid));");
        return true;
    }

    /**
     * Stores the receipt (replacing a stored one with the same uid) and its lines.
     */
    public synchronized void insert(HangReceipt hangReceipt) {
        // The lines are kept in hangOrderItem, so they are left out of the stored JSON.
        List<Product> products = hangReceipt.getProducts();
        // The products are put back right after serializing, so the caller's receipt keeps its
        // lines.
        hangReceipt.setProducts(null);
        String content = gson.toJson(hangReceipt);
        hangReceipt.setProducts(products);

        ContentValues values = new ContentValues();
        values.put("uid", hangReceipt.getUid());
        values.put("sameId", hangReceipt.getSameId());
        values.put("datetime", hangReceipt.getDatetime());
        values.put("content", content);
        // Saving again resets status and uploadCount to 0, so a changed receipt is queued for
        // upload afresh.
        values.put("status", 0);
        values.put("uploadCount", 0);
        database.replace("hangOrder", null, values);

        // Old lines are deleted before the new ones are inserted, so a receipt saved twice does
        // not end up with its lines doubled.
        HangOrderItemDao.getInstance().deleteByReceipt(hangReceipt);
        HangOrderItemDao.getInstance().insertProducts(hangReceipt);
    }

    public synchronized void delete(HangReceipt hangReceipt) {
        // The receipt row goes first, then its lines; deleteByUid alone leaves the lines in
        // hangOrderItem.
        deleteByUid(hangReceipt.getUid());
        HangOrderItemDao.getInstance().deleteByReceipt(hangReceipt);
    }

    public synchronized void deleteByUid(long hangOrderUid) {
        database.delete("hangOrder", "uid=?", new String[]{hangOrderUid + ""});
    }

    /**
     * Receipts in the order they were stored, each with its lines.
     */
    public List<HangReceipt> query(String selection, String[] selectionArgs) {
        List<HangReceipt> receipts = new ArrayList<>();
        // Only content is read. The uid comes from inside the JSON and is then used to look up the
        // lines, which costs one extra query per receipt.
        Cursor cursor = database.query("hangOrder", new String[]{"content"}, selection, selectionArgs, null, null, "id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HangReceipt receipt = gson.fromJson(cursor.getString(0), HangReceipt.class);
                receipt.setProducts(HangOrderItemDao.getInstance().queryProducts("hangReceiptUid=?", new String[]{receipt.getUid() + ""}));
                receipts.add(receipt);
            }
            cursor.close();
        }
        return receipts;
    }

    /**
     * Upload records; limit is the LIMIT clause (null for none).
     */
    public ArrayList<HangOrderRecord> queryByWhere(String selection, String[] selectionArgs, String limit) {
        ArrayList<HangOrderRecord> records = new ArrayList<>();
        Cursor cursor = database.query("hangOrder", new String[]{"uid", "content", "status", "uploadCount"},
                selection, selectionArgs, null, null, "id", limit);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Record fields come from the receipt JSON first. uid, status and uploadCount are
                // then taken from the columns, overriding same-named values in the JSON.
                HangOrderRecord record = gson.fromJson(cursor.getString(1), HangOrderRecord.class);
                record.setUid(cursor.getLong(0));
                // Both uid and hangOrderUid are set to the hangOrder row's uid.
                record.setHangOrderUid(cursor.getLong(0));
                record.setStatus(cursor.getInt(2));
                record.setUploadCount(cursor.getInt(3));
                records.add(record);
            }
            cursor.close();
        }
        return records;
    }

    public synchronized void markUploaded(long uid, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        database.update("hangOrder", values, "uid=?", new String[]{uid + ""});
    }

    /**
     * The count is written as given, not incremented here, so the caller supplies the new value.
     */
    public synchronized void markFailed(long uid, int status, int uploadCount) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("uploadCount", uploadCount);
        database.update("hangOrder", values, "uid=?", new String[]{uid + ""});
    }
}
