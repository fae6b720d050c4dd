/*
 * Creates and reads the clientPrintTemplate table through the shared instance. createTable must
 * run before query, because query reads each column by its fixed position and so depends on the
 * column order declared there. Each row becomes one SyncClientPrintTemplate, with the
 * autoincrement id dropped. UNIQUE(uid) keeps one row per template uid.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Receipt/kitchen print templates synced from the server (SyncClientPrintTemplate); columns carry
 * the entity's field names.
 */
public class ClientPrintTemplateTable {
    /**
     * Single shared instance; the private constructor keeps other code from making more.
     */
    public static final ClientPrintTemplateTable instance = new ClientPrintTemplateTable();

    private ClientPrintTemplateTable() {
    }

    public boolean createTable() {
        // IF NOT EXISTS makes repeated calls harmless, but an existing table keeps its old
        // columns, so a changed column list here is not applied to it. UNIQUE(uid) rejects a
        // second row with the same uid.
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS clientPrintTemplate (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,userId INTEGER,templateType SMALLINT(2),templateSize SMALLINT(2),name VARCHAR(64),"
                + "metaData TEXT,jsonData TEXT,isSystemDefault SMALLINT(2),systemTemplateFlag VARCHAR(64),"
                + "thumbnailUrl VARCHAR(256),enable SMALLINT(2),createDatetime CHAR(19),sysUpdateDatetime CHAR(19),"
                + "UNIQUE(uid));");
        return true;
    }

    public List<SyncClientPrintTemplate> query(String selection, String[] selectionArgs) {
        List<SyncClientPrintTemplate> templates = new ArrayList<>();
        // A null projection returns all columns in declared order, which the getX(1..13) index
        // reads below depend on. A null selection returns every row, in no set order.
        Cursor cursor = DatabaseHelper.getDatabase().query("clientPrintTemplate", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is the autoincrement id.
                SyncClientPrintTemplate template = new SyncClientPrintTemplate();
                template.setUid(cursor.getLong(1));
                template.setUserId(cursor.getLong(2));
                template.setTemplateType(cursor.getShort(3));
                template.setTemplateSize(cursor.getShort(4));
                template.setName(cursor.getString(5));
                template.setMetaData(cursor.getString(6));
                template.setJsonData(cursor.getString(7));
                template.setIsSystemDefault(cursor.getShort(8));
                template.setSystemTemplateFlag(cursor.getString(9));
                template.setThumbnailUrl(cursor.getString(10));
                template.setEnable(cursor.getShort(11));
                template.setCreateDatetime(cursor.getString(12));
                template.setSysUpdateDatetime(cursor.getString(13));
                templates.add(template);
            }
            // Closed after the last row is read; with no matching row the list returned is empty.
            cursor.close();
        }
        return templates;
    }
}
