/*
 * Stores appointment orders with one row per uid and rebuilds them as Appointment objects.
 * queryByUid reads the row by column position, parses the two amount columns into BigDecimal and
 * parses the JSON payments list. The schema in createTable and the indexes in queryByUid must stay
 * in the same order. All access goes through the single instance and its cached handle.
 */
package cn.valririo.www.database;

import android.database.Cursor;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.vo.AppointmentPayment;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TextUtil;

/**
 * 预约单表
 *
 */

public class AppointmentTable2 {
    private static AppointmentTable2 instance;

    private SQLiteDatabase database;

    private AppointmentTable2() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized AppointmentTable2 getInstance() {
        if (instance == null) {
            instance = new AppointmentTable2();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Columns are read by position with id at 0, so new columns belong at the end. The
        // decimal(10,5) columns get NUMERIC affinity in SQLite, and the precision is not enforced.
        // payments stores a JSON array of AppointmentPayment objects. UNIQUE(uid) keeps one row
        // per appointment.
        String customSql = "CREATE TABLE IF NOT EXISTS appointment ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "status INTEGER,"
                + "beReservedorUid INTEGER,"
                + "beginDateTime TEXT,"
                + "endDateTime TEXT,"
                + "customerUid INTEGER,"
                + "customerName TEXT,"
                + "customerTel TEXT,"
                + "remarks TEXT,"
                + "createdDatetime TEXT,"
                + "updateDateTime TEXT,"
                + "prepayAount decimal(10,5),"
                + "appointAmount decimal(10,5),"
                + "payMethodCode INTEGER,"
                + "payMethod TEXT,"
                + "pickupType INTEGER,"
                + "appointmentType INTEGER,"
                + "areaNumber INTEGER,"
                + "markNumber INTEGER,"
                + "serviceObjectName TEXT,"
                + "serviceObjectSex INTEGER,"
                + "serviceObjectTypeName TEXT,"
                + "serviceObjectEntityKey INTEGER,"
                + "payments TEXT,"

                + "UNIQUE(uid)"

                + ");";
        database.execSQL(customSql);
        return true;
    }


    /**
     * Returns a list even though UNIQUE(uid) allows at most one match: one element when found, and
     * an empty list, not null, when no row matches or the cursor is null.
     */
    public List<Appointment> queryByUid(long uid) {
        List<Appointment> entities = new ArrayList<Appointment>();
        Cursor cursor = database.query("appointment", null, "uid=?", new String[]{uid + ""}, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Appointment appointment = new Appointment();

                    // Each index is the column position from createTable: uid is 1, status 2, and
                    // so on up to payments at 24.
                    long appointmentUid = cursor.getLong(1);
                    int status = cursor.getInt(2);
                    long beReservedorUid = cursor.getLong(3);
                    String beginDateTime = cursor.getString(4);
                    String endDateTime = cursor.getString(5);
                    long customerUid = cursor.getLong(6);
                    String customerName = cursor.getString(7);
                    String customerTel = cursor.getString(8);
                    String remarks = cursor.getString(9);
                    String createdDatetime = cursor.getString(10);
                    String updateDateTime = cursor.getString(11);
                    // Both amounts are parsed from the column's text, so they must hold a numeric
                    // string such as "12.5", which gives new BigDecimal("12.5"). The value keeps
                    // the digits SQLite returns, not a fixed scale of 5.
                    BigDecimal prepayAount = new BigDecimal(cursor.getString(12));
                    BigDecimal appointAmount = new BigDecimal(cursor.getString(13));
                    int payMethodCode = cursor.getInt(14);
                    String payMethod = cursor.getString(15);
                    int pickupType = cursor.getInt(16);
                    int appointmentType = cursor.getInt(17);
                    long areaNumber = cursor.getLong(18);
                    long markNumber = cursor.getLong(19);
                    String serviceObjectName = cursor.getString(20);
                    int serviceObjectSex = cursor.getInt(21);
                    String serviceObjectTypeName = cursor.getString(22);
                    long serviceObjectEntityKey = cursor.getLong(23);
                    String payments = cursor.getString(24);

                    appointment.setUid(appointmentUid);
                    appointment.setStatus(status);
                    appointment.setBeReservedorUid(beReservedorUid);
                    appointment.setBeginDateTime(beginDateTime);
                    appointment.setEndDateTime(endDateTime);
                    appointment.setCustomerUid(customerUid);
                    appointment.setCustomerName(customerName);
                    appointment.setCustomerTel(customerTel);
                    appointment.setRemarks(remarks);
                    appointment.setCreatedDatetime(createdDatetime);
                    appointment.setUpdateDateTime(updateDateTime);
                    appointment.setPrepayAount(prepayAount);
                    appointment.setAppointAmount(appointAmount);
                    appointment.setPayMethodCode(payMethodCode);
                    appointment.setPayMethod(payMethod);
                    appointment.setPickupType(pickupType);
                    appointment.setAppointmentType(appointmentType);
                    appointment.setAreaNumber(areaNumber);
                    appointment.setMarkNumber(markNumber);
                    appointment.setServiceObjectName(serviceObjectName);
                    appointment.setServiceObjectSex(serviceObjectSex);
                    appointment.setServiceObjectTypeName(serviceObjectTypeName);
                    appointment.setServiceObjectEntityKey(serviceObjectEntityKey);

                    // The payments list is set only when the JSON text passes TextUtil.isUsable.
                    // Otherwise the appointment's payments stay at whatever the Appointment class
                    // gives by default.
                    if (TextUtil.isUsable(payments)) {
                        appointment.setPayments(GsonUtil.getGson().fromJson(payments, new TypeToken<List<AppointmentPayment>>() {
                        }.getType()));
                    }

                    entities.add(appointment);

                    cursor.moveToNext();
                }
            }

            // The cursor is closed after all rows are read, and also when there are none.
            cursor.close();
        }

        return entities;
    }
}
