/*
 * Reads second-screen advertisements from the secondscreenad table into SyncSecondScreenAD
 * objects, sorted by orderIndex. createTable defines the table with one row per pair of userId and
 * uid. query turns each row into an object and parses the date columns through DateUtil.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.TextUtil;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;

public class SecondScreenAdDao {
	private static SecondScreenAdDao instance = null;
	private SQLiteDatabase database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

	private SecondScreenAdDao() {
	}

	public static synchronized SecondScreenAdDao getInstance() {
		if (instance == null) {
			instance = new SecondScreenAdDao();
		}

		return instance;
	}

	public boolean createTable() {
		String createTableSql;

		database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

		// UNIQUE(userId, uid) lets the same uid exist under different userIds. The DATETIME
		// columns are read back as text, which query parses with DateUtil.parseDateTime.
		createTableSql = "CREATE TABLE IF NOT EXISTS secondscreenad (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10) NOT NULL,uid BIGINT(19) NOT NULL,title VARCHAR(32) NOT NULL,adType INT(2) NOT NULL,fileUrl VARCHAR(255) NOT NULL,orderIndex INT(2) NULL DEFAULT NULL,enabled INT(2) NOT NULL,createdDateTime DATETIME NOT NULL,rangeType INT(2) NOT NULL,startDateTime DATETIME NULL DEFAULT NULL,endDateTime DATETIME NULL DEFAULT NULL,UNIQUE(userId, uid));";

		database.execSQL(createTableSql);

		return true;
	}

	/**
	 * searchKeywords is a selection whose ? marks are bound from values; a null selection returns
	 * every row. Results come back in ascending orderIndex.
	 */
	public ArrayList<SyncSecondScreenAD> query(String searchKeywords, String[] values) {
		ArrayList<SyncSecondScreenAD> list = new ArrayList<SyncSecondScreenAD>();

		AppLog.print("GGG database = " + database + ", tbname = secondscreenad, searchKeywords = " + searchKeywords
				+ ", values = " + values);

		Cursor cursor = database.query("secondscreenad", null, searchKeywords, values, null, null, "orderIndex ASC"); // MODIFY_DATABASE

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {
					// Column 0, id, is skipped. Columns 1 to 8 are read by position, so they
					// depend on the column order in createTable.
					int userId = cursor.getInt(1);
					long uid = cursor.getLong(2);
					String title = cursor.getString(3);
					int adType = cursor.getInt(4);
					String fileUrl = cursor.getString(5);
					int orderIndex = cursor.getInt(6);
					int enabled = cursor.getInt(7);

					Date createdDateTime = null;
					// A blank createdDateTime is not parsed, and the field stays null.
					if(!TextUtil.isBlank(cursor.getString(8))) {
						createdDateTime = DateUtil.parseDateTime(cursor.getString(8));
					}
					// The range columns are read by name. Start and end are parsed only when they
					// are not NULL; otherwise they are left unset on the object.
					int rangeType = cursor.getInt(cursor.getColumnIndex("rangeType"));
					String startDateStr = cursor.getString(cursor.getColumnIndex("startDateTime"));
					String endDateStr = cursor.getString(cursor.getColumnIndex("endDateTime"));

					SyncSecondScreenAD myBanner = new SyncSecondScreenAD();
					myBanner.setUserId(userId);
					myBanner.setUid(uid);
					myBanner.setTitle(title);
					myBanner.setAdType(adType);
					myBanner.setFileUrl(fileUrl);
					myBanner.setOrderIndex(orderIndex);
					myBanner.setEnabled(enabled);
					myBanner.setCreatedDateTime(createdDateTime);
					myBanner.setRangeType(rangeType);
					if(startDateStr != null) {
						myBanner.setStartDateTime(DateUtil.parseDateTime(startDateStr));
					}

					if(endDateStr != null) {
						myBanner.setEndDateTime(DateUtil.parseDateTime(endDateStr));
					}

					list.add(myBanner);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return list;
	}

}
