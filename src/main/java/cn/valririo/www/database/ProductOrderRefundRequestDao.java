/*
 * Creates the productOrderRefundRequest table and reads refund requests back as
 * SyncProductOrderRefundRequest objects. queryRequests runs the caller's selection sorted newest
 * first, with a limit of one. parseRequests converts the cursor by column position and closes it.
 * The single instance is created lazily and shares a handle that createTable refreshes.
 */
package cn.valririo.www.database;

import cn.valririo.www.vo.SyncProductOrderRefundRequest;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ProductOrderRefundRequestDao {
    private SQLiteDatabase database;
    private static ProductOrderRefundRequestDao dao;

    private ProductOrderRefundRequestDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static ProductOrderRefundRequestDao getInstance() {
        if (dao == null) {
            dao = new ProductOrderRefundRequestDao();
        }
        return dao;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) gives one row per request uid, and state defaults to 0. This column order is
        // what parseRequests reads by position.
        database.execSQL("CREATE TABLE IF NOT EXISTS productOrderRefundRequest ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid bigint(19),"

                + "productOrderId int(10) NOT NULL,"
                + "productOrderUserId int(10) NOT NULL,"

                + "state smallint(1) NOT NULL DEFAULT '0',"

                + "comment varchar(250) DEFAULT NULL,"

                + "createDateTime datetime NOT NULL,"
                + "updateDateTime datetime NOT NULL,"
                + "UNIQUE(uid)"
                + ");");

        return true;
    }

    /**
     * Because of the limit of 1, the list holds at most one request: the one whose createDateTime
     * sorts highest among the matches. An empty list means nothing matched.
     */
    public List<SyncProductOrderRefundRequest> queryRequests(String selection, String[] selectionArgs) {
        Cursor cursor = database.query(
                "productOrderRefundRequest",
                null,
                selection,
                selectionArgs,
                null,
                null,
                "createDateTime desc",
                "1");

        return parseRequests(cursor);
    }

    private List<SyncProductOrderRefundRequest> parseRequests(Cursor cursor) {
        List<SyncProductOrderRefundRequest> refundRequests = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // index starts on id (column 0), which is skipped. Pre-increment then reads
                    // uid at 1 through updateDateTime at 7, following createTable's order.
                    int index = 0;
                    long uid = cursor.getLong(++index);
                    long productOrderId = cursor.getLong(++index);
                    long productOrderUserId = cursor.getLong(++index);
                    int state = cursor.getInt(++index);
                    String comment = cursor.getString(++index);
                    String createDateTime = cursor.getString(++index);
                    String updateDateTime = cursor.getString(++index);

                    SyncProductOrderRefundRequest refundRequest = new SyncProductOrderRefundRequest();
                    refundRequest.setUid(uid);
                    refundRequest.setProductOrderId(productOrderId);
                    refundRequest.setProductOrderUserId(productOrderUserId);
                    refundRequest.setState(state);
                    refundRequest.setComment(comment);
                    refundRequest.setCreateDateTime(createDateTime);
                    refundRequest.setUpdateDateTime(updateDateTime);
                    refundRequests.add(refundRequest);
                    cursor.moveToNext();
                }
            }
            // A null cursor yields an empty list. Otherwise the cursor is closed here, so callers
            // must not reuse it.
            cursor.close();
        }
        return refundRequests;
    }
}
