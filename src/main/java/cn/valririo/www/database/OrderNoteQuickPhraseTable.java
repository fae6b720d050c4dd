/*
 * Defines the orderNoteQuickPhrases table of quick phrases for order notes on top of DbTable,
 * filling in its tableName and database fields.
 */
package cn.valririo.www.database;

public class OrderNoteQuickPhraseTable extends DbTable {
	private static OrderNoteQuickPhraseTable instance;

	private OrderNoteQuickPhraseTable() {
		tableName = "orderNoteQuickPhrases";
	}

	public static OrderNoteQuickPhraseTable getInstance() {
		if (null == instance) {
			instance = new OrderNoteQuickPhraseTable();
		}
		return instance;
	}

	@Override
	public boolean createTable() {
		// The handle is read at creation time, since the constructor only sets tableName.
		database = DatabaseHelper.getDatabase();
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
				"`id` INTEGER PRIMARY KEY AUTOINCREMENT," +
				"`userId` INT(10)," +
				"`uid` BIGINT(19) NOT NULL," +
				"`contentType` INT(10) NOT NULL," +
				"`content` VARCHAR(256) NOT NULL," +
				"`createdDatetime` CHAR(19) NOT NULL," +
				"UNIQUE(uid));";
		database.execSQL(sql);
		return true;
	}
}
