/*
 * Maps Android database cursor rows to typed values for the promotion query classes. A subclass
 * runs a raw query and calls getColumnIndexes once per cursor to get a map from column name to
 * index. It then passes that map, the cursor and a column name to the typed getters for each row.
 * Column indexes are cached per instance, under a name the caller chooses. toInClause builds the
 * parenthesised id list used when a follow-up query selects rows by many ids.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.util.DateFormatUtil;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class CursorMapper {

    /**
     * Keyed by the caller's chosen name, not by the SQL text. The first cursor seen for a key
     * fixes the indexes for every later call with that key. So a key must only be used with
     * queries whose column list and order never change. The outer map is replaced, never mutated
     * once published, and volatile makes the new reference visible to the unlocked readers in
     * getColumnIndexes.
     */
    private volatile Map<String,Map<String, Integer>> columnIndexCache = new HashMap<String,Map<String, Integer>>();

    /**
     * Synchronized and re-checks the cache, because another thread may have loaded the same key
     * while this one waited. If the cursor has duplicate column names, the later index overwrites
     * the earlier one.
     */
    private synchronized Map<String, Integer>  loadColumnIndexes(String tableName, Cursor cursor) {
        Map<String, Integer> resultColumnIndexCache = columnIndexCache.get(tableName);
        if (resultColumnIndexCache != null) {
            return resultColumnIndexCache;
        }

        String[] columnNames = cursor.getColumnNames();
        int capacity = columnNames.length;
        // Exact capacity with load factor 1.0, so filling n entries never triggers a rehash.
        resultColumnIndexCache = new HashMap<String, Integer>(capacity,1.0f);
        for (int i = 0; i < capacity; i++) {
            String fieldName = columnNames[i];
            resultColumnIndexCache.put(fieldName, i);
        }

        // Copy-on-write: a new outer map is built and only then swapped in, so a reader never sees
        // a HashMap in the middle of an insert.
        Map<String, Map<String, Integer>> columnIndexCacheTmp = new HashMap<String,Map<String, Integer>>(columnIndexCache);
        columnIndexCacheTmp.put(tableName, resultColumnIndexCache);
        columnIndexCache = columnIndexCacheTmp;
        return resultColumnIndexCache;
    }

    /**
     * Lock-free fast path; only a miss takes the synchronized load.
     */
    public Map<String, Integer>  getColumnIndexes(String tableName,Cursor cursor) {
        Map<String, Integer> resultColumnIndexCache = columnIndexCache.get(tableName);
        if (resultColumnIndexCache != null) {
            return resultColumnIndexCache;
        }else{
            return  loadColumnIndexes(tableName,cursor);
        }
    }

    /**
     * The column name must be a key of columnResult, otherwise unboxing the null index throws
     * NullPointerException. getBigDecimal, getDate, getDateTime and getTimestamp treat a null
     * return from here as a missing value.
     */
    public  String getString(Map<String,Integer> columnResult,Cursor cursor,String columnName){
        return  cursor.getString(columnResult.get(columnName));
    }

    public  String getStringOrDefault(Map<String,Integer> columnResult,Cursor cursor,String columnName,String defaultValue){
        int columnIndex = columnResult.get(columnName);
        // Checking isNull first makes SQL NULL yield defaultValue rather than whatever the cursor
        // would return for a null cell.
        if (cursor.isNull(columnIndex)){
            return defaultValue;
        }else{
           return cursor.getString(columnIndex);
        }
    }

    public long getLong(Map<String,Integer> columnResult,Cursor cursor,String columnName){
        return cursor.getLong(columnResult.get(columnName));
    }

    /**
     * Returns a boxed Long so that callers may pass null or 0l as the default.
     */
    public Long getLongOrDefault(Map<String,Integer> columnResult,Cursor cursor,String columnName,Long defaultValue){
        int columnIndex = columnResult.get(columnName);
        if (cursor.isNull(columnIndex)){
            return defaultValue;
        }else {
            return cursor.getLong(columnIndex);
        }
    }

    public int getInt(Map<String,Integer> columnResult,Cursor cursor,String columnName){
        return cursor.getInt(columnResult.get(columnName));
    }

    /**
     * Boxed, so a null default passes straight through; the callers rely on this for optional
     * columns.
     */
    public Integer getIntOrDefault(Map<String,Integer> columnResult,Cursor cursor,String columnName  ,Integer defaultValue){

        int columnIndex = columnResult.get(columnName);
        if (cursor.isNull(columnIndex)){
            return defaultValue;
        }else {
            return  cursor.getInt(columnIndex);
        }
    }

    public BigDecimal getBigDecimal(Map<String,Integer> columnResult,Cursor cursor,String columnName,BigDecimal defaultValue){
        String resultStr = getString(columnResult,cursor,columnName);
        if (resultStr == null){
            return  defaultValue;
        }
        // Parses the column's text form; text that is not a number throws NumberFormatException.
        return new BigDecimal(resultStr);
    }

    public Date getDate(Map<String,Integer> resultColumns,Cursor cursor,String columnName,Date defaultValue){
        String dateStr = getString(resultColumns,cursor,columnName);
        if (dateStr ==null){
            return  defaultValue;
        }else{
            try {
                return  DateFormatUtil.parseDate(dateStr);
            } catch (ParseException e) {
                // Wrapped unchecked, so one unparsable value aborts the caller's whole row loop.
                throw new RuntimeException(e);
            }
        }
    }

    public Date getDateTime(Map<String,Integer> resultColumns,Cursor cursor,String columnName,Date defaultValue){
        String dateStr = getString(resultColumns,cursor,columnName);
        if (dateStr ==null){
            return  defaultValue;
        }else{
            try {
                // Same flow as getDate, but uses the date-time parser.
                return  DateFormatUtil.parseDateTime(dateStr);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public Timestamp getTimestamp(Map<String,Integer> resultColumns,Cursor cursor,String columnName,Timestamp defaultValue){
        String timestampStr = getString(resultColumns,cursor,columnName);
        if (timestampStr == null){
            return defaultValue;
        }else{
            // Timestamp.valueOf needs the yyyy-[m]m-[d]d hh:mm:ss[.f...] layout and throws
            // IllegalArgumentException for anything else.
            return Timestamp.valueOf(timestampStr);
        }

    }

    /**
     * Example: [3, 7] becomes "(3,7)". An empty list returns an empty string, so callers must not
     * build an IN clause from it.
     */
    public String toInClause(List<Long> uids){
        StringBuilder sb = new StringBuilder();
        if (uids.size() > 0){
            sb.append("(");
            for (int i = 0; i < uids.size(); i++){
                sb.append(uids.get(i));
                sb.append(",");
            }
            // Drops the trailing comma left after the last id.
            sb.deleteCharAt(sb.length()-1);
            sb.append(")");
        }
        return  sb.toString();
    }

}
