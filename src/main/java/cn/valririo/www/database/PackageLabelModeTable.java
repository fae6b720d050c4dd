/*
 * Stores package label templates in the packageLabelMode table and seeds two preset templates.
 * Each mode row is keyed by a unique index_, and its text fields live in packageLabelText rows
 * carrying the same value as modeIndex; queryModes joins them by querying PackageLabelTextTable
 * once per mode. initPresetModes picks a large or small pair of presets from
 * FeatureFlags.useLargePresets(). Each preset builder first checks modeExists, so repeated
 * start-ups add neither the mode nor its texts again. The builders reuse one PackageLabelText
 * object, so any field not reset between inserts carries over into the next text row.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.vo.PackageLabelMode;
import cn.valririo.www.vo.PackageLabelText;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class PackageLabelModeTable {

    private SQLiteDatabase database;
    private static PackageLabelModeTable instance;

    private PackageLabelModeTable() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static PackageLabelModeTable getInstance() {
        if (instance == null) {
            instance = new PackageLabelModeTable();
        }
        return instance;
    }

    /**
     * UNIQUE(index_) allows one mode per index, so a second insert with a stored index does not
     * add a row. reverse holds 1 or 0. Returns true whenever execSQL does not throw.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String sql;
        sql = "CREATE TABLE IF NOT EXISTS packageLabelMode (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",index_ INT NOT NULL" +
                ",name VARCHAR(32) NOT NULL" +
                ",width INT NOT NULL" +
                ",height INT NOT NULL" +
                ",gap INT NOT NULL" +
                ",margin INT NOT NULL" +
                ",reverse TINYINT(4) NOT NULL" +//TRUE:反转, FALSE:正常
                ",UNIQUE(index_));";
        database.execSQL(sql);
        return true;
    }

    /**
     * Writes only the mode row, with id left to AUTOINCREMENT and the reverse flag stored as 1 for
     * true or 0 for false. Text fields must be added separately through
     * PackageLabelTextTable.insertText using the same index. Synchronized on this table instance.
     */
    synchronized public void insertMode(PackageLabelMode packageLabelMode) {
        ContentValues values = new ContentValues();
        values.put("index_", packageLabelMode.getIndex());
        values.put("name", packageLabelMode.getName());
        values.put("width", packageLabelMode.getWidth());
        values.put("height", packageLabelMode.getHeight());
        values.put("gap", packageLabelMode.getGap());
        values.put("margin", packageLabelMode.getMargin());
        values.put("reverse", packageLabelMode.getReverse() ? 1 : 0);
        database.insert("packageLabelMode", null, values);
    }

    /**
     * Null columns return all of them in table order, so position 1 is index_ and 7 is reverse.
     * The id at position 0 is not read, so returned modes carry no id. The result is an empty list
     * when nothing matches.
     */
    public ArrayList<PackageLabelMode> queryModes(String searchKeywords, String[] values) {
        ArrayList<PackageLabelMode> modes = new ArrayList<>();
        AppLog.debug("GGG database = " + database + ", tbname = packageLabelMode, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("packageLabelMode", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int index = cursor.getInt(1);
                    String name = cursor.getString(2);
                    int width = cursor.getInt(3);
                    int height = cursor.getInt(4);
                    int gap = cursor.getInt(5);
                    int margin = cursor.getInt(6);
                    int reverse = cursor.getInt(7);
                    PackageLabelMode mode = new PackageLabelMode();
                    mode.setIndex(index);
                    mode.setName(name);
                    mode.setWidth(width);
                    mode.setHeight(height);
                    mode.setGap(gap);
                    mode.setMargin(margin);
                    // Only a stored 1 counts as reversed; any other value reads as false.
                    mode.setReverse(reverse == 1 ? true : false);
                    // Each mode costs one extra query to load its texts by modeIndex, so loading n
                    // modes takes n + 1 queries.
                    mode.setPackageLabelTexts(PackageLabelTextTable.getInstance().queryTexts("modeIndex=?", new String[]{String.valueOf(mode.getIndex())}));
                    modes.add(mode);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return modes;
    }

    /**
     * These are the index values given to the two presets and the keys that modeExists and the
     * text rows' modeIndex use. They are public and mutable, so changing them before
     * initPresetModes changes which indexes are checked and seeded.
     */
    public int presetIndex1 = 0;
    public int presetIndex2 = 1;

    /**
     * Both branches seed presetIndex1 and presetIndex2, so the flag picks the layouts only while
     * those indexes are absent. Once a preset exists, flipping the flag later leaves the stored
     * template unchanged.
     */
    public void initPresetModes() {
        if (FeatureFlags.useLargePresets()) {
            insertPreset1Large();
            insertPreset2Large();
        } else {
            insertPreset1Small();
            insertPreset2Small();
        }
    }

    /**
     * Large preset 1 is a 40 by 30 mode with five text rows down the left edge at x 16: the
     * product name at double size, then weight, unit price, total and the scale barcode.
     */
    private void insertPreset1Large() {
        if (modeExists(presetIndex1)) {
            return;
        }
        PackageLabelTextTable packageLabelTextTable = PackageLabelTextTable.getInstance();
        PackageLabelMode packageLabelMode = new PackageLabelMode();
        PackageLabelText packageLabelText = new PackageLabelText();
        packageLabelMode.setName("系统推荐模板1");
        packageLabelMode.setIndex(presetIndex1);
        packageLabelMode.setWidth(40);
        packageLabelMode.setHeight(30);
        packageLabelMode.setGap(2);
        packageLabelMode.setMargin(1);
        packageLabelMode.setReverse(false);
        // The mode row is written now. From here on the object only supplies its index to
        // insertText, which reads nothing else from it, so the gap and margin changes below do not
        // reach the stored mode.
        insertMode(packageLabelMode);

        packageLabelMode.setGap(0);
        packageLabelMode.setMargin(0);

        packageLabelText.setParameter("#{品名}");
        packageLabelText.setX(16);
        packageLabelText.setY(1);
        packageLabelText.setWidth(288);
        // Double width and height apply to the name row only and are switched off right after its
        // insert, because the same text object is reused for every row.
        packageLabelText.setDoubleWidth(true);
        packageLabelText.setDoubleHeight(true);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);
        packageLabelText.setDoubleWidth(false);
        packageLabelText.setDoubleHeight(false);

        // Prefix and suffix persist on the reused object. The blank set here is replaced two lines
        // down, giving the weight row the "重量：" prefix and the "kg" suffix.
        packageLabelText.setPrefix("");
        packageLabelText.setParameter("#{重量}");
        packageLabelText.setPrefix("重量：");
        packageLabelText.setSuffix("kg");
        packageLabelText.setX(16);
        // Rows below the double-height name start at y 56 and step by 30: 56 for weight, 86 for
        // unit price, 116 for total and 146 for the barcode.
        packageLabelText.setY(56);
        packageLabelText.setWidth(288);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        // The suffix must be cleared here; otherwise the unit price and every later row would also
        // end in kg.
        packageLabelText.setSuffix("");
        packageLabelText.setParameter("#{单价}");
        packageLabelText.setPrefix("单价：");
        // x is not set here and stays 16 from the weight row.
        packageLabelText.setY(86);
        packageLabelText.setWidth(288);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        packageLabelText.setParameter("#{总额}");
        packageLabelText.setPrefix("总额：");
        packageLabelText.setX(16);
        packageLabelText.setY(116);
        packageLabelText.setWidth(288);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        packageLabelText.setParameter("#{电子秤条码}");
        packageLabelText.setX(16);
        packageLabelText.setY(146);
        packageLabelText.setWidth(244);
        // Height 56 is set for the barcode field only and reset to 0 after its insert. Starting at
        // y 146, the barcode reaches y 202.
        packageLabelText.setHeight(56);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);
        packageLabelText.setHeight(0);
    }

    /**
     * Large preset 2 is a 60 by 40 mode with the same five rows. After the name at y 8, the rows
     * are spaced 35 apart (63, 98, 133, 168), and a shop-name row sits at y 253 below the barcode.
     */
    private void insertPreset2Large() {
        if (modeExists(presetIndex2)) {
            return;
        }
        PackageLabelTextTable packageLabelTextTable = PackageLabelTextTable.getInstance();
        PackageLabelMode packageLabelMode = new PackageLabelMode();
        PackageLabelText packageLabelText = new PackageLabelText();
        packageLabelMode.setName("系统推荐模板2");
        packageLabelMode.setIndex(presetIndex2);
        packageLabelMode.setWidth(60);
        packageLabelMode.setHeight(40);
        packageLabelMode.setGap(2);
        packageLabelMode.setMargin(1);
        packageLabelMode.setReverse(false);
        insertMode(packageLabelMode);

        packageLabelMode.setGap(0);
        packageLabelMode.setMargin(0);

        packageLabelText.setParameter("#{品名}");
        packageLabelText.setX(16);
        packageLabelText.setY(8);
        packageLabelText.setWidth(288);
        packageLabelText.setDoubleWidth(true);
        packageLabelText.setDoubleHeight(true);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);
        packageLabelText.setDoubleWidth(false);
        packageLabelText.setDoubleHeight(false);

        packageLabelText.setPrefix("");
        packageLabelText.setParameter("#{重量}");
        packageLabelText.setPrefix("重量：");
        packageLabelText.setSuffix("kg");
        packageLabelText.setX(16);
        packageLabelText.setY(63);
        packageLabelText.setWidth(288);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        packageLabelText.setSuffix("");
        packageLabelText.setParameter("#{单价}");
        packageLabelText.setPrefix("单价：");
        packageLabelText.setY(98);
        packageLabelText.setWidth(288);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        packageLabelText.setParameter("#{总额}");
        packageLabelText.setPrefix("总额：");
        packageLabelText.setX(16);
        packageLabelText.setY(133);
        packageLabelText.setWidth(288);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        packageLabelText.setParameter("#{电子秤条码}");
        packageLabelText.setX(16);
        packageLabelText.setY(168);
        packageLabelText.setWidth(244);
        packageLabelText.setHeight(56);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);
        // Height is reset before the shop-name row so that row is stored with height 0, not the
        // barcode's 56. The barcode, starting at y 168, ends at y 224.
        packageLabelText.setHeight(0);

        // This row inherits an empty prefix, an empty suffix and single-size text from the earlier
        // resets.
        packageLabelText.setParameter("#{店名}");
        packageLabelText.setX(16);
        packageLabelText.setY(253);
        packageLabelText.setWidth(288);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);
    }

    /**
     * Small preset 2 is a 40 by 30 mode. It is headed by the shop name at x 80, then has single
     * rows for name and total, two-column rows for spec and unit and for the two custom fields
     * labelled origin and grade, and finally the barcode at y 158.
     */
    private void insertPreset2Small() {
        if (modeExists(presetIndex2)) {
            return;
        }
        PackageLabelTextTable packageLabelTextTable = PackageLabelTextTable.getInstance();
        PackageLabelMode packageLabelMode = new PackageLabelMode();
        packageLabelMode.setName("系统推荐模板2");
        packageLabelMode.setIndex(presetIndex2);
        packageLabelMode.setWidth(40);
        packageLabelMode.setHeight(30);
        packageLabelMode.setGap(2);
        packageLabelMode.setMargin(1);
        packageLabelMode.setReverse(false);
        insertMode(packageLabelMode);

        packageLabelMode.setGap(0);
        packageLabelMode.setMargin(0);

        PackageLabelText packageLabelText = new PackageLabelText();
        // The first row sets no prefix or suffix, so it stores whatever a new PackageLabelText
        // starts with.
        packageLabelText.setParameter("#{店名}");
        packageLabelText.setX(80);
        packageLabelText.setY(8);
        packageLabelText.setWidth(136);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setParameter("#{品名}");
        packageLabelText.setPrefix("品名 ");
        packageLabelText.setX(16);
        packageLabelText.setY(38);
        packageLabelText.setWidth(288);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        packageLabelText.setParameter("#{总额}");
        packageLabelText.setPrefix("总额 ");
        packageLabelText.setX(16);
        packageLabelText.setY(68);
        packageLabelText.setWidth(288);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        // Two-column rows put the left field at x 16 and the right at x 160, each 160 wide,
        // sharing one y: 98 for this pair and 128 for the next.
        packageLabelText.setParameter("#{规格}");
        packageLabelText.setPrefix("规格 ");
        packageLabelText.setX(16);
        packageLabelText.setY(98);
        packageLabelText.setWidth(160);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        packageLabelText.setParameter("#{单位}");
        packageLabelText.setPrefix("单位 ");
        packageLabelText.setX(160);
        packageLabelText.setY(98);
        packageLabelText.setWidth(160);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        packageLabelText.setParameter("#{自定义1}");
        // The first custom parameter is printed with an origin label, and the next row prints the
        // second custom field with a grade label.
        packageLabelText.setPrefix("产地 ");
        packageLabelText.setX(16);
        packageLabelText.setY(128);
        packageLabelText.setWidth(160);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        packageLabelText.setParameter("#{自定义2}");
        packageLabelText.setPrefix("等级 ");
        packageLabelText.setX(160);
        packageLabelText.setY(128);
        packageLabelText.setWidth(160);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setPrefix("");
        packageLabelText.setParameter("#{电子秤条码}");
        packageLabelText.setX(24);
        packageLabelText.setY(158);
        packageLabelText.setWidth(244);
        packageLabelText.setHeight(56);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);
        packageLabelText.setHeight(0);
    }

    /**
     * Small preset 1 is a 70 by 38 mode with gap 6, margin 2 and reverse true, so its mode row
     * stores reverse as 1. None of its text rows sets a prefix.
     */
    private void insertPreset1Small() {
        if (modeExists(presetIndex1)) {
            return;
        }
        PackageLabelTextTable packageLabelTextTable = PackageLabelTextTable.getInstance();
        PackageLabelMode packageLabelMode = new PackageLabelMode();
        packageLabelMode.setName("系统推荐模板1");
        packageLabelMode.setIndex(presetIndex1);
        packageLabelMode.setWidth(70);
        packageLabelMode.setHeight(38);
        packageLabelMode.setGap(6);
        packageLabelMode.setMargin(2);
        packageLabelMode.setReverse(true);
        insertMode(packageLabelMode);

        packageLabelMode.setGap(0);
        // Changing gap and reverse on the object after insertMode leaves the stored row at gap 6
        // and reverse 1.
        packageLabelMode.setReverse(false);

        PackageLabelText packageLabelText = new PackageLabelText();
        packageLabelText.setParameter("#{店名}");
        packageLabelText.setX(256);
        packageLabelText.setY(24);
        packageLabelText.setWidth(280);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setParameter("#{品名}");
        packageLabelText.setX(104);
        packageLabelText.setY(78);
        packageLabelText.setWidth(432);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        // The total is the only double-size field here; the flags are cleared right after its
        // insert so later rows print at normal size.
        packageLabelText.setParameter("#{总额}");
        packageLabelText.setX(336);
        packageLabelText.setY(164);
        packageLabelText.setWidth(200);
        packageLabelText.setDoubleWidth(true);
        packageLabelText.setDoubleHeight(true);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);
        packageLabelText.setDoubleWidth(false);
        packageLabelText.setDoubleHeight(false);

        packageLabelText.setParameter("#{自定义1}");
        packageLabelText.setX(72);
        packageLabelText.setY(128);
        packageLabelText.setWidth(84);
        // Both custom fields are stored disabled. enable is set back to true after each of those
        // inserts so the unit and spec rows stay enabled.
        packageLabelText.setEnable(false);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);
        packageLabelText.setEnable(true);

        packageLabelText.setParameter("#{单位}");
        packageLabelText.setX(208);
        packageLabelText.setY(128);
        packageLabelText.setWidth(84);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setParameter("#{规格}");
        packageLabelText.setX(72);
        packageLabelText.setY(160);
        packageLabelText.setWidth(84);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);

        packageLabelText.setParameter("#{自定义2}");
        packageLabelText.setX(208);
        packageLabelText.setY(160);
        packageLabelText.setWidth(84);
        packageLabelText.setEnable(false);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);
        packageLabelText.setEnable(true);

        packageLabelText.setParameter("#{电子秤条码}");
        packageLabelText.setX(72);
        packageLabelText.setY(200);
        packageLabelText.setWidth(240);
        // The barcode sits at x 72, y 200, 240 wide and 56 high, reaching y 256. Its height goes
        // back to 0 afterwards.
        packageLabelText.setHeight(56);
        packageLabelTextTable.insertText(packageLabelMode, packageLabelText);
        packageLabelText.setHeight(0);
    }

    /**
     * Reports whether any row has the given index_. A null cursor counts as not existing, which
     * lets the calling preset builder go on to insert.
     */
    private boolean modeExists(int index) {
        Cursor cursor = database.query("packageLabelMode", null, "index_=?", new String[]{index + ""}, null, null, null);
        if (cursor != null) {
            boolean existed = cursor.getCount() > 0;
            cursor.close();
            return existed;
        }
        return false;
    }

}
