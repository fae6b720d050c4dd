/*
 * Persists cashiers in the cashier table, keyed by uid, and keeps their authorization links in
 * step through CashierAuthDao. Reads join cashierExt to pick up the employee role, and each
 * cashier that is read loads its authorizations with a further query on cashierUid. save calls
 * insert or update depending on whether the uid is already stored. Both then attach the cashier to
 * each of its authorizations and upsert them, while toggleEnable changes only the enable column.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CashierDao {
	private static CashierDao instance = null;
	private SQLiteDatabase database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

	private CashierDao() {
	}

	public static synchronized CashierDao getInstance() {
		if (instance == null) {
			instance = new CashierDao();
		}

		return instance;
	}

	public boolean createTable() {
		String createTableSql;

		database = DatabaseHelper.getDatabase(); // MODIFY_DATABASE

		// toCashierList reads the columns from id through uid by position, so new columns belong
		// after them; limitProductAuth and the joined role are read by name.
		createTableSql = "CREATE TABLE IF NOT EXISTS cashier (" +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"userId INTEGER," +
				"jobNumber TEXT," +
				"name TEXT," +
				"password TEXT," +
				"tel TEXT," +
				"enable INTEGER," +
				"authFrontend INTEGER," +
				"authBackend INTEGER," +
				"createdDatetime TEXT," +
				"updatedDatetime TEXT," +
				"uid INTEGER," +
				"limitProductAuth INTEGER," +
				"UNIQUE(uid));";

		database.execSQL(createTableSql);
		return false;
	}

	/**
	 * Skips a uid that is already stored. The authorizations are saved after the cashier row, and
	 * each one gets the cashier set first, because CashierAuthDao.insert and update write nothing
	 * for an item without one.
	 */
	public synchronized void insert(SdkCashier cashier) {
		ArrayList<SdkCashier> list = query("uid=?", new String[] { cashier.getUid() + "" });
		if(list.size() > 0) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("userId", 0);
		values.put("jobNumber", cashier.getJobNumber());
		values.put("name", cashier.getName());
		values.put("password", cashier.getPassword());
		values.put("tel", cashier.getTel());
		values.put("enable", cashier.getEnable());
		values.put("authFrontend", cashier.getAuthFrontend());
		values.put("authBackend", cashier.getAuthBackend());
		values.put("createdDatetime", cashier.getCreatedDatetime());
		values.put("updatedDatetime", cashier.getUpdatedDatetime());
		values.put("uid", cashier.getUid());
		values.put("limitProductAuth", cashier.getLimitProductAuth());

		// MODIFY_DATABASE_START
		database.insert("cashier", null, values);
		// MODIFY_DATABASE_END

		// cashier auth save.
		CashierAuthDao cashierAuthDao = CashierAuthDao.getInstance();
		List<SdkCashierAuth> sdkCashierAuths = cashier.getSdkCashierAuths();
		if(sdkCashierAuths != null) {
			for(SdkCashierAuth a : sdkCashierAuths) {
				a.setSdkCashier(cashier);
				cashierAuthDao.save(a);
			}
		}
	}

	/**
	 * Decides from the stored value, not the value on the passed object: a stored -1 becomes 1,
	 * and any other value, such as 1 or 0, becomes -1. Does nothing for an unknown uid.
	 */
	public synchronized void toggleEnable(SdkCashier cashier) {
		ArrayList<SdkCashier> list = query("uid=?", new String[] { cashier.getUid() + ""});
		if(list.size() == 0) {
			return;
		}

		int enable = 1;
		if(list.get(0).getEnable() != -1) {
			enable = -1;
		}

		ContentValues values = new ContentValues();
		values.put("enable", enable);

		database.update("cashier", values, "uid=?", new String[] { list.get(0).getUid() + "" });
	}

	/**
	 * Overwrites every column of an existing row from the passed object and ignores unknown uids.
	 * Only the listed authorizations are upserted; authorizations missing from the cashier's list
	 * are left in place.
	 */
	public synchronized void update(SdkCashier cashier) {
		ArrayList<SdkCashier> list = query("uid=?", new String[] { cashier.getUid() + "" });
		if(list.size() == 0) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("userId", 0);
		values.put("jobNumber", cashier.getJobNumber());
		values.put("name", cashier.getName());
		values.put("password", cashier.getPassword());
		values.put("tel", cashier.getTel());
		values.put("enable", cashier.getEnable());
		values.put("authFrontend", cashier.getAuthFrontend());
		values.put("authBackend", cashier.getAuthBackend());
		values.put("createdDatetime", cashier.getCreatedDatetime());
		values.put("updatedDatetime", cashier.getUpdatedDatetime());
		values.put("uid", cashier.getUid());
		values.put("limitProductAuth", cashier.getLimitProductAuth());

		database.update("cashier", values, "uid=?", new String[] { cashier.getUid() + "" });

		// cashier auth save.
		CashierAuthDao cashierAuthDao = CashierAuthDao.getInstance();
		List<SdkCashierAuth> sdkCashierAuths = cashier.getSdkCashierAuths();
		if(sdkCashierAuths != null) {
			for(SdkCashierAuth a : sdkCashierAuths) {
				a.setSdkCashier(cashier);
				cashierAuthDao.save(a);
			}
		}
	}

	/**
	 * The LEFT JOIN keeps cashiers that have no cashierExt row, and a cashier with several
	 * matching cashierExt rows comes back once per row. The selection can name columns of either
	 * table.
	 */
	public ArrayList<SdkCashier> query(String searchKeywords, String[] values) {
		return toCashierList(
		        database.query("cashier LEFT JOIN cashierExt ON cashier.uid=cashierExt.cashierUid",
                        new String[]{"cashier.*, cashierExt.employeeRoleUid"}, searchKeywords, values, null, null, null));
	}

	/**
	 * Builds one SdkCashier per cursor row and then closes the cursor; an empty or null cursor
	 * gives an empty list.
	 */
	private ArrayList<SdkCashier> toCashierList(Cursor cursor) {
		ArrayList<SdkCashier> list = new ArrayList<SdkCashier>();
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				CashierAuthDao cashierAuthDao = CashierAuthDao.getInstance();

				while (!cursor.isAfterLast()) {
					long id = cursor.getLong(0);
					long userId = cursor.getLong(1);
					String jobNumber = cursor.getString(2);
					String name = cursor.getString(3);
					String password = cursor.getString(4);
					String tel = cursor.getString(5);
					int enable = cursor.getInt(6);
					int authFrontend= cursor.getInt(7);
					int authBackend = cursor.getInt(8);
					String createdDatetime = cursor.getString(9);
					String updatedDatetime = cursor.getString(10);
					long uid = cursor.getLong(11);
					long employeeRoleUid = 0L;
					Integer limitProductAuth = null;

					// These columns are looked up by name because their positions are not fixed;
					// when one is absent from the result, the defaults set above are kept (role 0,
					// limit null).
					if(cursor.getColumnIndex("employeeRoleUid") != -1){
                        employeeRoleUid = cursor.getLong(cursor.getColumnIndex("employeeRoleUid"));
                        AppLog.printAll("employeeRoleUid==",employeeRoleUid);
                    }

					if(cursor.getColumnIndex("limitProductAuth") != -1){
                        limitProductAuth = cursor.getInt(cursor.getColumnIndex("limitProductAuth"));
                        AppLog.printAll("limitProductAuth==",limitProductAuth);
                    }

					// Runs one extra query per cashier for the cashierauth rows whose cashierUid
					// equals this cashier's uid.
					ArrayList<SdkCashierAuth> cashierAuths = cashierAuthDao.query("cashierUid=?", new String[] { uid + ""});

					SdkCashier cashier = new SdkCashier(uid, cashierAuths, jobNumber, password, name, tel, authFrontend, authBackend, enable, createdDatetime, updatedDatetime);
                    cashier.setRoleUid(employeeRoleUid);
                    cashier.setLimitProductAuth(limitProductAuth);
					list.add(cashier);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Upsert keyed by uid; the lookup here and the one repeated inside insert or update run as
	 * separate queries.
	 */
	public void save(SdkCashier cashier) {
		ArrayList<SdkCashier> list = query("uid=?", new String[] { cashier.getUid() + "" });
		if(list.size() == 0) {
			insert(cashier);
		} else {
			update(cashier);
		}
	}

}
