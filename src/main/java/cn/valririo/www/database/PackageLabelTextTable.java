/*
 * Stores the text fields of package label templates in packageLabelText, one row per field, each
 * tied to a template by modeIndex, the index_ of its packageLabelMode row. insertText writes a
 * field under a given mode, and queryTexts reads matching rows back by column position.
 * PackageLabelModeTable calls insertText when seeding presets and queryTexts when loading modes.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PackageLabelText;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class PackageLabelTextTable {

    private SQLiteDatabase database;
    private static PackageLabelTextTable instance;

    private PackageLabelTextTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static PackageLabelTextTable getInstance() {
        if (instance == null) {
            instance = new PackageLabelTextTable();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql;
        // There is no unique constraint or foreign key, so a mode can hold any number of rows,
        // including repeated parameters. Flags are stored as 1 or 0, and height may be NULL.
        sql = "CREATE TABLE IF NOT EXISTS packageLabelText (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",modeIndex INT NOT NULL" +
                ",parameter VARCHAR(32) NOT NULL" +
                ",prefix VARCHAR(8) DEFAULT NULL" +
                ",suffix VARCHAR(8) DEFAULT NULL" +
                ",extText VARCHAR(32) DEFAULT NULL" +
                ",x INT NOT NULL" +
                ",y INT NOT NULL" +
                ",isDoubleWidth TINYINT(4) NOT NULL" +
                ",isDoubleHeight TINYINT(4) NOT NULL" +
                ",width INT NOT NULL" +
                ",height INT DEFAULT NULL" +//当前文本域的高度, 与二维码\条形码有关
                ",enable TINY(2) DEFAULT 1" +
                ");";
        database.execSQL(sql);
        return true;
    }

    /**
     * Only getIndex is read from the mode, to fill modeIndex. Every column including enable is
     * written explicitly, so enable's DEFAULT 1 matters only for rows written by other statements.
     * Booleans are stored as 1 or 0.
     */
    synchronized public void insertText(PackageLabelMode labelMode, PackageLabelText packageLabelText) {
        ContentValues values = new ContentValues();
        values.put("modeIndex", labelMode.getIndex());
        values.put("parameter", packageLabelText.getParameter());
        values.put("prefix", packageLabelText.getPrefix());
        values.put("suffix", packageLabelText.getSuffix());
        values.put("extText", packageLabelText.getExtText());
        values.put("x", packageLabelText.getX());
        values.put("y", packageLabelText.getY());
        values.put("isDoubleWidth", packageLabelText.isDoubleWidth() ? 1 : 0);
        values.put("isDoubleHeight", packageLabelText.isDoubleHeight() ? 1 : 0);
        values.put("width", packageLabelText.getWidth());
        values.put("height", packageLabelText.getHeight());
        values.put("enable", packageLabelText.getEnable() ? 1 : 0);
        database.insert("packageLabelText", null, values);
    }

    /**
     * Reads positions 2 to 12 in table order. id and modeIndex at positions 0 and 1 are skipped,
     * so returned texts carry neither. A flag counts as true only when it is stored as 1.
     */
    public ArrayList<PackageLabelText> queryTexts(String searchKeywords, String[] values) {
        ArrayList<PackageLabelText> texts = new ArrayList<>();
        AppLog.debug("GGG database = " + database + ", tbname = packageLabelText, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("packageLabelText", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String parameter = cursor.getString(2);
                    String prefix = cursor.getString(3);
                    String suffix = cursor.getString(4);
                    String extText = cursor.getString(5);
                    int x = cursor.getInt(6);
                    int y = cursor.getInt(7);
                    boolean isDoubleWidth = cursor.getInt(8) == 1 ? true : false;
                    boolean isDoubleHeight = cursor.getInt(9) == 1 ? true : false;
                    int width = cursor.getInt(10);
                    int height = cursor.getInt(11);
                    int enable = cursor.getInt(12);
                    PackageLabelText text = new PackageLabelText();
                    text.setParameter(parameter);
                    text.setPrefix(prefix);
                    text.setSuffix(suffix);
                    text.setExtText(extText);
                    text.setX(x);
                    text.setY(y);
                    text.setDoubleWidth(isDoubleWidth);
                    text.setDoubleHeight(isDoubleHeight);
                    text.setWidth(width);
                    text.setHeight(height);
                    text.setEnable(enable == 1 ? true : false);
                    texts.add(text);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return texts;
    }
}
