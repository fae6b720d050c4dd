/*
 * Stores cashier authorization links in the cashierauth table, one row per uid, and writes and
 * reads the linked SdkAuth through AuthDao. save is the entry point: it looks up the uid with
 * query and calls insert for a new uid or update for a known one. Each of those repeats the lookup
 * and returns without writing if the result disagrees. A row carries only the cashier and auth
 * uids, so query rebuilds the auth from AuthDao but leaves the cashier reference null.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CashierAuthDao {
	private static CashierAuthDao instance = null;
	private SQLiteDatabase database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

	private CashierAuthDao() {
	}

	public static synchronized CashierAuthDao getInstance() {
		if (instance == null) {
			instance = new CashierAuthDao();
		}

		return instance;
	}

	public boolean createTable() {
		String createTableSql;

		database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

		// IF NOT EXISTS makes repeat calls harmless but leaves the columns of an existing table
		// unchanged; UNIQUE(uid) makes a second row with the same uid fail to insert.
		createTableSql = "CREATE TABLE IF NOT EXISTS cashierauth (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"uid INTEGER," +
				"userId INTEGER," +
				"cashierUid INTEGER," +
				"authUid INTEGER," +
				"enable INTEGER," +
				"createdDatetime TEXT," +
				"updatedDatetime TEXT," +
				"UNIQUE(uid));";

		database.execSQL(createTableSql);

		return true;
	}

	/**
	 * Does nothing when the uid is already stored, or when the item has no cashier or no auth,
	 * because the row needs both of their uids; nothing is written in those cases.
	 */
	public synchronized void insert(SdkCashierAuth cashierAuth) {
		ArrayList<SdkCashierAuth> list = query("uid=?", new String[] { cashierAuth.getUid() + "" });
		if(list.size() > 0) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("uid", cashierAuth.getUid());
		values.put("userId", 0);
		if(cashierAuth.getSdkCashier() == null) {
			return;
		}
		values.put("cashierUid", cashierAuth.getSdkCashier().getUid());
		if(cashierAuth.getSdkAuth() == null) {
			return;
		}
		values.put("authUid", cashierAuth.getSdkAuth().getUid());
		values.put("enable", cashierAuth.getEnable());
		values.put("createdDatetime", cashierAuth.getCreatedDatetime());
		values.put("updatedDatetime", cashierAuth.getUpdatedDatetime());

		// MODIFY_DATABASE_START
		database.insert("cashierauth", null, values);
		// MODIFY_DATABASE_END

		// auth save.
		if(cashierAuth.getSdkAuth() != null) {
			// The auth itself is upserted through AuthDao after the row is written, so query can
			// later find it by authUid.
			AuthDao authDao = AuthDao.getInstance();
			authDao.save(cashierAuth.getSdkAuth());
		}
	}

	/**
	 * Only rewrites a uid that already exists. Like insert, it returns without writing when the
	 * cashier or auth is missing. It rewrites every column, createdDatetime included, from the
	 * passed object.
	 */
	public synchronized void update(SdkCashierAuth cashierAuth) {
		ArrayList<SdkCashierAuth> list = query("uid=?", new String[] { cashierAuth.getUid() + "" });
		if(list.size() == 0) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("uid", cashierAuth.getUid());
		values.put("userId", 0);
		if(cashierAuth.getSdkCashier() == null) {
			return;
		}
		values.put("cashierUid", cashierAuth.getSdkCashier().getUid());
		if(cashierAuth.getSdkAuth() == null) {
			return;
		}
		values.put("authUid", cashierAuth.getSdkAuth().getUid());
		values.put("enable", cashierAuth.getEnable());
		values.put("createdDatetime", cashierAuth.getCreatedDatetime());
		values.put("updatedDatetime", cashierAuth.getUpdatedDatetime());

		database.update("cashierauth", values, "uid=?", new String[] { cashierAuth.getUid() + ""});

		// auth save.
		AuthDao authDao = AuthDao.getInstance();
		if(cashierAuth.getSdkAuth() != null) {
			authDao.save(cashierAuth.getSdkAuth());
		}
	}

	/**
	 * searchKeywords is an SQL selection whose ? marks are bound in order to values. Columns are
	 * read by position, so their order must match createTable. Returns an empty list when nothing
	 * matches.
	 */
	public ArrayList<SdkCashierAuth> query(String searchKeywords, String[] values) {
		ArrayList<SdkCashierAuth> list = new ArrayList<SdkCashierAuth>();

		Cursor cursor = database.query("cashierauth", null, searchKeywords, values, null, null, null); // MODIFY_DATABASE

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				AuthDao authDao = AuthDao.getInstance();

				while (!cursor.isAfterLast()) {
					long id = cursor.getLong(0);
					long uid = cursor.getLong(1);
					long userId = cursor.getLong(2);
					long cashierUid = cursor.getLong(3);
					long authUid = cursor.getLong(4);
					int enable = cursor.getInt(5);
					String createdDatetime = cursor.getString(6);
					String updatedDatetime = cursor.getString(7);

					// Makes one AuthDao lookup per row; when the auth is not stored, a bare
					// SdkAuth carrying only authUid is used instead.
					List<SdkAuth> authList = authDao.query("uid=?", new String[] { authUid + ""});
					SdkAuth auth = null;
					if(authList.size() > 0) {
						auth = authList.get(0);
					} else {
						auth = new SdkAuth(authUid);
					}

					SdkCashierAuth cashierAuth = new SdkCashierAuth(uid, null, auth, enable, createdDatetime, updatedDatetime);

					list.add(cashierAuth);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return list;
	}

	public synchronized void save(SdkCashierAuth cashierAuth) {
		ArrayList<SdkCashierAuth> list = query("uid=?", new String[] { cashierAuth.getUid() + "" });
		if(list.size() == 0) {
			insert(cashierAuth);
		} else {
			update(cashierAuth);
		}
	}
}
