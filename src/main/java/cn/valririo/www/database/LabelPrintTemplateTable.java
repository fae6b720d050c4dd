/*
 * Stores label print templates in the labelPrintTemplate table and reads them back as
 * SdkLabelPrintingTemplate objects. createTable builds the table if it is absent and then calls
 * insertDefaultTemplates. That method is gated by a feature flag and adds each of three built-in
 * templates only when its uid is not yet stored. queryTemplates maps rows by column position, so
 * the CREATE statement's column order and the read order must stay aligned. All methods work
 * through the database handle held by the single lazily created instance, and the two write paths
 * that change rows are synchronized on it.
 */
package cn.valririo.www.database;

import android.content.ContentValues;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class LabelPrintTemplateTable {
    /**
     * Created on the first getInstance call and kept for the life of the process, so every caller
     * shares one database field.
     */
    private static LabelPrintTemplateTable instance;
    /**
     * Taken from DatabaseHelper when the instance is built, and replaced each time createTable
     * runs.
     */
    private SQLiteDatabase database = DatabaseHelper.getDatabase();
    
    private LabelPrintTemplateTable() {
    }
    
    /**
     * Returns the shared instance, building it on the first call only.
     */
    public static LabelPrintTemplateTable getInstance() {
        if (instance == null) {
            instance = new LabelPrintTemplateTable();
        }
        return instance;
    }
    
    public boolean createTable() {
        // Fetches the handle again, so table creation and every later query use whatever database
        // DatabaseHelper returns at this moment.
        database = DatabaseHelper.getDatabase();
        // IF NOT EXISTS makes repeated calls leave an existing table and its rows alone.
        // UNIQUE(uid) lets each template uid occur once, and the insert path checks existsByUid
        // first so a duplicate is skipped rather than attempted.
        database.execSQL("CREATE TABLE IF NOT EXISTS labelPrintTemplate("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "userId INTEGER,"
                + "uid INTEGER,"//标签模版id
                + "labelType INTEGER,"//标签类型
                + "specType INTEGER,"//标签尺寸类型
                + "title TEXT,"//标签模版名称
                + "template TEXT,"
                + "isDefault INTEGER DEFAULT 0,"//是否默认
                + "specTypeValue VARCHAR(50),"//标签尺寸值
                + "templateJson VARCHAR," //标签模版指定属性Json
                + "UNIQUE(uid)" +
                ");");

        //插入指定模板
        insertDefaultTemplates();

        // Reached only if execSQL and the seeding return without throwing, so callers always see
        // true here.
        return true;
    }

    /**
     * Copies only the isDefault flag from the given template onto the stored row with the same
     * uid, and every other column keeps its stored value. The uid goes in as text, so uid 1000001
     * is matched with the argument "1000001".
     */
    public synchronized void updateIsDefault(SdkLabelPrintingTemplate printingTemplate) {
        ArrayList<SdkLabelPrintingTemplate> printingTemplates = queryTemplates("uid=?", new String[]{printingTemplate.getUid() + ""});
        // When no row has this uid, nothing is written: this method never inserts a missing
        // template.
        if (printingTemplates.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("isDefault", printingTemplate.getIsDefault());
        // The UNIQUE(uid) constraint limits this update to at most one row.
        database.update("labelPrintTemplate", values, "uid=?", new String[]{printingTemplate.getUid() + ""});
    }

    /**
     * Returns the matching rows sorted by id ascending, which is their insertion order. A null
     * selection returns every row. When nothing matches or the cursor is null, the result is an
     * empty list, never null.
     */
    public ArrayList<SdkLabelPrintingTemplate> queryTemplates(String selection, String[] selectionArgs) {
        ArrayList<SdkLabelPrintingTemplate> entities = new ArrayList<>();
        // A null column list selects all columns in table order, which the positional reads below
        // depend on.
        Cursor cursor = database.query("labelPrintTemplate", null, selection, selectionArgs, null, null, "id ASC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // i restarts at 0 for each row and advances once per read, giving 0 id, 1
                    // userId, 2 uid, up to 9 templateJson. A column added in the middle of the
                    // CREATE statement would shift every later read.
                    int i = 0;
                    int id = cursor.getInt(i++);
                    int userId = cursor.getInt(i++);
                    // uid is the only column read as a long, matching the long values used for the
                    // built-in template uids.
                    long uid = cursor.getLong(i++);
                    int labelType = cursor.getInt(i++);
                    int specType = cursor.getInt(i++);
                    String title = cursor.getString(i++);
                    String template = cursor.getString(i++);
                    int isDefault = cursor.getInt(i++);
                    String specTypeValue = cursor.getString(i++);
                    String templateJson = cursor.getString(i++);

                    SdkLabelPrintingTemplate sdkLabelPrintingTemplate = new SdkLabelPrintingTemplate();
                    sdkLabelPrintingTemplate.setId(id);
                    sdkLabelPrintingTemplate.setUserId(userId);
                    sdkLabelPrintingTemplate.setUid(uid);
                    sdkLabelPrintingTemplate.setLabelType(labelType);
                    sdkLabelPrintingTemplate.setSpecType(specType);
                    sdkLabelPrintingTemplate.setTitle(title);
                    sdkLabelPrintingTemplate.setTemplate(template);
                    sdkLabelPrintingTemplate.setIsDefault(isDefault);
                    sdkLabelPrintingTemplate.setSpecTypeValue(specTypeValue);
                    sdkLabelPrintingTemplate.setTemplateJson(templateJson);
                    entities.add(sdkLabelPrintingTemplate);
                    cursor.moveToNext();
                }
            }
            // The cursor is closed whether or not any rows were read. A cursor with a count of 0
            // is closed without being moved.
            cursor.close();
        }
        return entities;
    }



    /**
     * Reserved uids for the built-in templates. Index 0, 1 and 2 go to the 40*30, 56*30 and 56*40
     * templates seeded below.
     */
    private long[] defaultTemplateUids = new long[]{1000001,1000002,1000003};

    /**
     * Each built-in template is added only if its uid is missing. Calling this again therefore
     * restores a deleted default without duplicating the others. All three get labelType 5,
     * specType 10000 and isDefault 1. They differ in title, size string and widget layout. userId
     * and template are never set here.
     */
    public void insertDefaultTemplates(){
        // With the flag off, nothing is seeded and rows already stored stay as they are.
        if (!FeatureFlags.isDefaultLabelTemplateEnabled()) {
            return;
        }
        if (!existsByUid(defaultTemplateUids[0])) {
            SdkLabelPrintingTemplate sdkLabelPrintingTemplate1 = new SdkLabelPrintingTemplate();
            sdkLabelPrintingTemplate1.setUid(defaultTemplateUids[0]);
            sdkLabelPrintingTemplate1.setLabelType(5);
            sdkLabelPrintingTemplate1.setSpecType(10000);
            sdkLabelPrintingTemplate1.setTitle("默认模版1");
            sdkLabelPrintingTemplate1.setIsDefault(1);
            sdkLabelPrintingTemplate1.setSpecTypeValue("40*30");
            // templateJson is a JSON array of six widget objects. Each has a ShowText with #{...}
            // placeholders, a Key, an X/Y position, a Width/Height, font settings and a CSS-style
            // Transform rotation. The barcode widget also carries CodeType.
            sdkLabelPrintingTemplate1.setTemplateJson("[{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{店名}\",\"Text\":\"店名\",\"X\":\"13.5\",\"Y\":\"23.5\",\"Width\":\"28\",\"Height\":\"2.8\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"0123456789\",\"Text\":\"预包装条形码\",\"X\":\"1.1\",\"Y\":\"28.8\",\"Width\":\"28\",\"Height\":\"14.8\",\"Key\":\"#{预包装条形码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"center\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(-90deg)\",\"CodeType\":\"1\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"重量：#{数量} #{单位}\",\"Text\":\"单价\",\"X\":\"13.5\",\"Y\":\"10\",\"Width\":\"28\",\"Height\":\"2.8\",\"Key\":\"#{单价}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"单价：#{单价}/#{单位}\",\"Text\":\"店名\",\"X\":\"13.5\",\"Y\":\"13.5\",\"Width\":\"29.7\",\"Height\":\"2.8\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{商品名称}\",\"Text\":\"商品名称\",\"X\":\"13.5\",\"Y\":\"3.8\",\"Width\":\"27\",\"Height\":\"4\",\"Key\":\"#{商品名称}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.23\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"总价：#{总价}\",\"Text\":\"店名\",\"X\":\"13.5\",\"Y\":\"17.5\",\"Width\":\"28\",\"Height\":\"3.8\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"3.53\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"}]");
            // insertTemplate repeats the uid check under the instance lock before writing.
            insertTemplate(sdkLabelPrintingTemplate1);
        }

        if (!existsByUid(defaultTemplateUids[1])) {
            SdkLabelPrintingTemplate sdkLabelPrintingTemplate2 = new SdkLabelPrintingTemplate();
            sdkLabelPrintingTemplate2.setUid(defaultTemplateUids[1]);
            sdkLabelPrintingTemplate2.setLabelType(5);
            sdkLabelPrintingTemplate2.setSpecType(10000);
            sdkLabelPrintingTemplate2.setTitle("默认模版2");
            sdkLabelPrintingTemplate2.setIsDefault(1);
            sdkLabelPrintingTemplate2.setSpecTypeValue("56*30");
            // Same widget structure as the first template, six widgets laid out for the 56*30
            // size.
            sdkLabelPrintingTemplate2.setTemplateJson("[{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{商品名称}\",\"Text\":\"商品名称\",\"X\":\"15\",\"Y\":\"2.5\",\"Width\":\"37.7\",\"Height\":\"4.8\",\"Key\":\"#{商品名称}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.23\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"单价：#{单价}/#{单位}\",\"Text\":\"单位\",\"X\":\"15\",\"Y\":\"13\",\"Width\":\"33\",\"Height\":\"2.8\",\"Key\":\"#{单位}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"总价：#{总价}\",\"Text\":\"特价\",\"X\":\"15\",\"Y\":\"17\",\"Width\":\"34.8\",\"Height\":\"5.2\",\"Key\":\"#{特价}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.59\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"重量：#{数量} #{单位}\",\"Text\":\"会员价（多级）\",\"X\":\"14.9\",\"Y\":\"9\",\"Width\":\"31.4\",\"Height\":\"2.8\",\"Key\":\"#{会员价（多级）}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{店名}\",\"Text\":\"店名\",\"X\":\"15\",\"Y\":\"23\",\"Width\":\"39.2\",\"Height\":\"4.6\",\"Key\":\"#{店名}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"3.53\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"0123456789\",\"Text\":\"预包装条形码\",\"X\":\"2\",\"Y\":\"29\",\"Width\":\"28\",\"Height\":\"12\",\"Key\":\"#{预包装条形码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"center\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(630deg)\",\"CodeType\":\"1\"}]");
            insertTemplate(sdkLabelPrintingTemplate2);
        }

        if (!existsByUid(defaultTemplateUids[2])) {
            SdkLabelPrintingTemplate sdkLabelPrintingTemplate3 = new SdkLabelPrintingTemplate();
            sdkLabelPrintingTemplate3.setUid(defaultTemplateUids[2]);
            sdkLabelPrintingTemplate3.setLabelType(5);
            sdkLabelPrintingTemplate3.setSpecType(10000);
            sdkLabelPrintingTemplate3.setTitle("默认模版3");
            sdkLabelPrintingTemplate3.setIsDefault(1);
            sdkLabelPrintingTemplate3.setSpecTypeValue("56*40");
            // Seven widgets, one more than the other two templates, laid out for the 56*40 size.
            sdkLabelPrintingTemplate3.setTemplateJson("[{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"0123456789\",\"Text\":\"预包装条形码\",\"X\":\"2\",\"Y\":\"37.7\",\"Width\":\"36.7\",\"Height\":\"12\",\"Key\":\"#{预包装条形码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"center\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(-450deg)\",\"CodeType\":\"1\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"单价：#{单价}/#{单位}\",\"Text\":\"商品名称\",\"X\":\"15\",\"Y\":\"13\",\"Width\":\"31\",\"Height\":\"3\",\"Key\":\"#{商品名称}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"重量：#{数量} #{单位}\",\"Text\":\"单位\",\"X\":\"15\",\"Y\":\"9\",\"Width\":\"31\",\"Height\":\"3\",\"Key\":\"#{单位}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{商品名称}\",\"Text\":\"单价\",\"X\":\"14.5\",\"Y\":\"2.5\",\"Width\":\"40.5\",\"Height\":\"5\",\"Key\":\"#{单价}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.23\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"总价：#{总价}\",\"Text\":\"会员价（多级）\",\"X\":\"15\",\"Y\":\"17\",\"Width\":\"39.5\",\"Height\":\"5\",\"Key\":\"#{会员价（多级）}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"4.59\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"#{店名}\",\"Text\":\"条码\",\"X\":\"15\",\"Y\":\"24\",\"Width\":\"38\",\"Height\":\"5\",\"Key\":\"#{条码}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"bold\",\"FontSize\":\"3.53\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"},"
                    + "{\"WidgetType\":\"yb-tag-param\",\"ShowText\":\"称重时间：#{打印日期}\",\"Text\":\"新保质期\",\"X\":\"15.1\",\"Y\":\"32\",\"Width\":\"40.5\",\"Height\":\"2.8\",\"Key\":\"#{新保质期}\",\"FontFamily\":\"SimHei\",\"FontWeight\":\"normal\",\"FontSize\":\"2.82\",\"FontStyle\":\"normal\",\"TexAlign\":\"left\",\"TextDecoration\":\"none\",\"Color\":\"#000000\",\"Transform\":\"rotate(0deg)\"}]");
            insertTemplate(sdkLabelPrintingTemplate3);
        }
   }

    /**
     * True when at least one row has this uid. The cursor is closed on both paths, and a null
     * cursor counts as not found.
     */
    public boolean existsByUid(long uid) {
        Cursor cursor = database.query("labelPrintTemplate", null, "uid=?",
                new String[]{uid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }


    /**
     * Returns early if the uid is already stored, so two calls with the same template store one
     * row. Every column except id and userId is written. AUTOINCREMENT assigns id, and userId
     * stays null because it has no default.
     */
    private synchronized void insertTemplate(SdkLabelPrintingTemplate printingTemplate) {
        if (existsByUid(printingTemplate.getUid())) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", printingTemplate.getUid());
        values.put("labelType", printingTemplate.getLabelType());
        values.put("specType", printingTemplate.getSpecType());
        values.put("title", printingTemplate.getTitle());
        values.put("template", printingTemplate.getTemplate());
        values.put("isDefault", printingTemplate.getIsDefault());
        values.put("specTypeValue", printingTemplate.getSpecTypeValue());
        values.put("templateJson", printingTemplate.getTemplateJson());
        // Logs the full widget JSON for each template actually inserted, not for ones skipped
        // above.
        AppLog.log("dev----->插入模版：" + printingTemplate.getTemplateJson());

        // Passing null as the null-column hack is allowed here because values always holds
        // entries.
        database.insert("labelPrintTemplate", null, values);
    }

}
