/*
 * Reads the customer management settings as a single record: only the first row of its table is
 * mapped into a CustomerManagement, covering the customer day, its type, its point multiple and
 * the days string. Returns null if the cursor is null or the table is empty, and closes the cursor
 * otherwise.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.CustomerManagement;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.Map;

/**
 * 客户管理 DAO
 */
public class CustomerManagementDao extends CursorMapper {

    public CustomerManagement queryCustomerManagement() {
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery("select * from customermanagement", null);

        if (cursor == null) {
            return null;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("customerManagement", cursor);

        CustomerManagement po = null;

        if (cursor.moveToNext()) {
            po = new CustomerManagement();
            po.setCustomerDay(getIntOrDefault(columnIndexes, cursor, "customerDay", null));
            po.setCustomerDayPointMultiple(getBigDecimal(columnIndexes, cursor, "customerDayPointMultiple", null));
            po.setCustomerDayType(getIntOrDefault(columnIndexes, cursor, "customerDayType", null));
            po.setCustomerDays(getString(columnIndexes, cursor, "customerDays"));
        }

        cursor.close();

        return po;
    }

}
