/*
 * Stores broadcast voice messages keyed by voiceId and reads them back as BroadCastVoiceEntity
 * objects. saveVoice and updateVoice both first call queryVoices to check for an existing row,
 * then insert or update. Because both are synchronized on the single instance, the check and the
 * write are not split by the other write method.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.queue.BroadCastVoiceEntity;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 广播语音
 *
 */

public class BroadcastVoiceTable {
    private static BroadcastVoiceTable instance;

    private SQLiteDatabase database;

    private BroadcastVoiceTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized BroadcastVoiceTable getInstance() {
        if (instance == null) {
            instance = new BroadcastVoiceTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Column order matters because queryVoices reads voiceId at 1 through type at 5.
        // UNIQUE(voiceId) also blocks duplicates at the database level, not only through the check
        // in saveVoice.
        String tableSql = "CREATE TABLE IF NOT EXISTS broadcastvoice ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                // 广播语音标识
                + "voiceId INTEGER,"
                // 创建日期
                + "addTime TEXT,"
                // 广播内容
                + "content TEXT,"
                // 是否选中0 否 1是
                + "isSelect INTEGER,"
                // 类型
                + "type INT(1),"

                + "UNIQUE(voiceId)"

                + ");";

        database.execSQL(tableSql);

        return true;
    }

    /**
     * 插入广播语音
     *
     * @param voice
     */
    public synchronized void saveVoice(BroadCastVoiceEntity voice) {
        // A voiceId of 0 is treated as having no identity and is never stored.
        if (voice.getVoiceId() == 0) {
            return;
        }

        // An existing row makes this a no-op, so saving the same voiceId twice leaves the first
        // content unchanged. Use updateVoice to change a stored voice.
        List<BroadCastVoiceEntity> voices = queryVoices("voiceId=?", new String[]{voice.getVoiceId() + ""});
        if (voices.size() > 0) {

            return;
        }

        ContentValues values = new ContentValues();
        values.put("voiceId", voice.getVoiceId());
        values.put("addTime", voice.getAddTime());
        values.put("content", voice.getContent());
        values.put("isSelect", voice.isSelect());
        values.put("type", voice.getType());

        database.insert("broadcastvoice", null, values);
    }

    /**
     * 更新广播语音
     */
    public synchronized void updateVoice(BroadCastVoiceEntity voice) {
        // Updates only a voice that already exists. A missing voiceId is logged and skipped, not
        // inserted.
        List<BroadCastVoiceEntity> voices = queryVoices("voiceId=?", new String[]{voice.getVoiceId() + ""});
        if (voices.size() == 0) {
            AppLog.print("xxx 该条数据不存在," + voice.getVoiceId());

            return;
        }

        ContentValues values = new ContentValues();
        values.put("voiceId", voice.getVoiceId());
        values.put("addTime", voice.getAddTime());
        values.put("content", voice.getContent());
        values.put("isSelect", voice.isSelect());
        values.put("type", voice.getType());

        // All five fields are rewritten, including voiceId with its own value, for the row matched
        // by voiceId.
        database.update("broadcastvoice", values, "voiceId=?", new String[]{voice.getVoiceId() + ""});
    }

    /**
     * 查询广播语音
     */
    public ArrayList<BroadCastVoiceEntity> queryVoices(String where, String[] args) {
        // Returns an empty list, never null, when nothing matches or the cursor is null. The size
        // checks in saveVoice and updateVoice depend on that.
        ArrayList<BroadCastVoiceEntity> items = new ArrayList<>();
        Cursor cursor = database.query("broadcastvoice", null, where, args, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // The id at index 0 is skipped, and isSelect is read as an int for setSelect.
                    long voiceId = cursor.getLong(1);
                    String addTime = cursor.getString(2);
                    String content = cursor.getString(3);
                    int isSelect = cursor.getInt(4);
                    int type = cursor.getInt(5);

                    BroadCastVoiceEntity item = new BroadCastVoiceEntity();
                    item.setVoiceId(voiceId);
                    item.setAddTime(addTime);
                    item.setContent(content);
                    item.setSelect(isSelect);
                    item.setType(type);

                    items.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return items;
    }
}
