/*
 * Caches ticket customers in the customer table, one row per sn, through a lazily created
 * singleton. insert, update and delete each call query with sn=? first: insert skips when a row
 * already exists, and update and delete skip when none does. That check is what keeps sn unique,
 * since the table declares no constraint on it. Customer decimals are stored as text through
 * DecimalUtils.toDbValue and the category as Gson JSON, and query reverses both to rebuild
 * SdkCustomer and TicketCustomer objects.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CustomerDao {
    private static CustomerDao instance;
    /**
     * Set by the constructor and replaced by each createTable call with the current DatabaseHelper
     * handle.
     */
    private SQLiteDatabase database;

    private CustomerDao() {
        database = DatabaseHelper.getDatabase();
    }

    public synchronized static CustomerDao getInstance() {
        if (instance == null) {
            instance = new CustomerDao();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        StringBuilder sbSql = new StringBuilder();
        // point, discount, money and subsidyBalance hold decimal strings that query parses back
        // with new BigDecimal; sdkCustomerCategory holds the category as JSON text, and neither
        // uid nor sn carries a UNIQUE constraint.
        sbSql.append("CREATE TABLE IF NOT EXISTS customer (")
                .append("id INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId INTEGER,")
                .append("number TEXT,")
                .append("name TEXT,")
                .append("point TEXT,")
                .append("discount TEXT,")
                .append("money TEXT,")
                .append("tel TEXT,")
                .append("birthday TEXT,")
                .append("qq TEXT,")
                .append("email TEXT,")
                .append("remarks TEXT,")
                .append("createdDate TEXT,")
                .append("credit INTEGER,")
                .append("enable IINTEGER,")
                .append("account TEXT,")
                .append("password TEXT,")
                .append("active INTEGER DEFAULT 0,")
                .append("uid INTEGER,")
                .append("customerCategoryUid INTEGER,")
                .append("sn TEXT,")
                .append("expiryDate TEXT DEFAULT '',")
                .append("sdkCustomerCategory TEXT DEFAULT NULL,")
                .append("subsidyBalance decimal(10,2) DEFAULT 0")
                .append(");");
        database.execSQL(sbSql.toString());

        return false;
    }

    /**
     * Synchronized together with update and delete, so the existence check and the write run
     * without another of these calls interleaving on this instance. A customer whose sn is already
     * stored is left unchanged rather than refreshed.
     */
    public synchronized void insert(TicketCustomer ticketCustomer) {
        AppLog.logDebug("KKKKKK TableCustomer insertData = " + ticketCustomer.getSn());
        List<TicketCustomer> ticketCustomers = query("sn=?", new String[]{ticketCustomer.getSn()});
        if (ticketCustomers.size() > 0) {
            return;
        }

        SdkCustomer sdkCustomer = ticketCustomer.getSdkCustomer();
        // discount starts at 100 and is replaced by the category's discount when a category with a
        // nonzero uid is present, otherwise by the customer's own. For example, a category with
        // uid 7 and discount 90 on a customer whose own discount is 95 stores 90; a category uid
        // of 0 stores 95.
        BigDecimal discount = new BigDecimal(100);
        SdkCustomerCategory sdkCustomerCategory = null;
        if (sdkCustomer != null) {
            sdkCustomerCategory = sdkCustomer.getSdkCustomerCategory();
            if (sdkCustomerCategory != null && sdkCustomerCategory.getUid() != 0) {
                discount = sdkCustomerCategory.getDiscount();
            } else {
                discount = sdkCustomer.getDiscount();
            }
        }

        ContentValues values = new ContentValues();
        // userId is always written as 0.
        values.put("userId", 0);
        values.put("number", sdkCustomer.getNumber());
        values.put("name", sdkCustomer.getName());
        values.put("point", DecimalUtils.toDbValue(sdkCustomer.getPoint()));
        values.put("discount", DecimalUtils.toDbValue(discount));
        values.put("money", DecimalUtils.toDbValue(sdkCustomer.getMoney()));
        values.put("tel", sdkCustomer.getTel());
        values.put("birthday", sdkCustomer.getBirthday());
        values.put("qq", sdkCustomer.getQq());
        values.put("email", sdkCustomer.getEmail());
        values.put("remarks", sdkCustomer.getRemarks());
        values.put("createdDate", sdkCustomer.getCreatedDate());
        values.put("credit", sdkCustomer.getCredit());
        values.put("enable", sdkCustomer.getEnable());
        values.put("account", sdkCustomer.getAccount());
        values.put("password", sdkCustomer.getPassword());
        values.put("active", sdkCustomer.getActive());
        values.put("uid", sdkCustomer.getUid());
        // Without a category, 0 is stored as its uid and NULL as its JSON, which query treats as
        // no category.
        values.put("customerCategoryUid", sdkCustomerCategory != null ? sdkCustomerCategory.getUid() : 0);
        values.put("sn", ticketCustomer.getSn());
        values.put("expiryDate", sdkCustomer.getExpiryDate());
        // Gson serializes the whole category object, its discount included, so query can restore
        // it without another lookup.
        values.put("sdkCustomerCategory", sdkCustomerCategory != null ? GsonUtil.getGson().toJson(sdkCustomerCategory) : null);
        values.put("subsidyBalance", DecimalUtils.toDbValue(sdkCustomer.getSubsidyBalance()));

        database.insert("customer", null, values);
    }

    /**
     * Removes every row with the given sn; when none exists, the method returns without touching
     * the table.
     */
    public synchronized void delete(TicketCustomer ticketCustomer) {
        List<TicketCustomer> ticketCustomers = query("sn=?", new String[]{"" + ticketCustomer.getSn()});

        if (ticketCustomers.size() == 0) {
            return;
        }

        database.delete("customer", "sn=?", new String[]{"" + ticketCustomer.getSn()});
    }

    /**
     * Rewrites every column of the rows matching the sn, using the same discount and category
     * rules as insert. Nothing is written when no row has that sn, so update never creates a
     * customer.
     */
    public synchronized void update(TicketCustomer ticketCustomer) {
        AppLog.logDebug("KKKKKK TableCustomer editData = " + ticketCustomer.getSn());
        List<TicketCustomer> ticketCustomers = query("sn=?", new String[]{"" + ticketCustomer.getSn()});

        if (ticketCustomers.size() == 0) {
            return;
        }

        SdkCustomer sdkCustomer = ticketCustomer.getSdkCustomer();
        BigDecimal discount = new BigDecimal(100);
        SdkCustomerCategory sdkCustomerCategory = null;
        if (sdkCustomer != null) {
            sdkCustomerCategory = sdkCustomer.getSdkCustomerCategory();
            if (sdkCustomerCategory != null && sdkCustomerCategory.getUid() != 0) {
                discount = sdkCustomerCategory.getDiscount();
            } else {
                discount = sdkCustomer.getDiscount();
            }
        }

        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("number", sdkCustomer.getNumber());
        values.put("name", sdkCustomer.getName());
        values.put("point", DecimalUtils.toDbValue(sdkCustomer.getPoint()));
        values.put("discount", DecimalUtils.toDbValue(discount));
        values.put("money", DecimalUtils.toDbValue(sdkCustomer.getMoney()));
        values.put("tel", sdkCustomer.getTel());
        values.put("birthday", sdkCustomer.getBirthday());
        values.put("qq", sdkCustomer.getQq());
        values.put("email", sdkCustomer.getEmail());
        values.put("remarks", sdkCustomer.getRemarks());
        values.put("createdDate", sdkCustomer.getCreatedDate());
        values.put("credit", sdkCustomer.getCredit());
        values.put("enable", sdkCustomer.getEnable());
        values.put("account", sdkCustomer.getAccount());
        values.put("password", sdkCustomer.getPassword());
        values.put("active", sdkCustomer.getActive());
        values.put("uid", sdkCustomer.getUid());
        values.put("customerCategoryUid", sdkCustomerCategory != null ? sdkCustomerCategory.getUid() : 0);
        values.put("sn", ticketCustomer.getSn());
        values.put("expiryDate", sdkCustomer.getExpiryDate());
        values.put("sdkCustomerCategory", sdkCustomerCategory != null ? GsonUtil.getGson().toJson(sdkCustomerCategory) : null);
        values.put("subsidyBalance", DecimalUtils.toDbValue(sdkCustomer.getSubsidyBalance()));

        database.update("customer", values, "sn=?", new String[]{"" + ticketCustomer.getSn()});
    }

    /**
     * condition is a WHERE clause whose ? placeholders are filled from args, and a null condition
     * returns every customer. Rows come back in database order in a LinkedList, and no match gives
     * an empty list.
     */
    public List<TicketCustomer> query(String condition, String[] args) {
        AppLog.logDebug("KKKKKK TableCustomer searchKeywords = " + condition);
        LinkedList<TicketCustomer> ret = new LinkedList<>();

        Cursor cursor = database.query("customer", null, condition, args, null, null, null);
        if (cursor != null) {
            AppLog.logDebug("KKKKK TableCustomer cursor != null");
            AppLog.logDebug("KKKKK TableCustomer cursor.cnt = " + cursor.getCount());
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Indexes 1 to 23 follow the createTable column order after the autoincrement
                    // id at index 0, which is skipped.
                    long userId = cursor.getLong(1);
                    String number = cursor.getString(2);
                    String name = cursor.getString(3);
                    // new BigDecimal needs a parseable decimal string here: it throws
                    // NumberFormatException for non-numeric text and NullPointerException for
                    // NULL, so these four columns must always hold numbers.
                    BigDecimal point = new BigDecimal(cursor.getString(4));
                    BigDecimal discount = new BigDecimal(cursor.getString(5));
                    BigDecimal money = new BigDecimal(cursor.getString(6));
                    String tel = cursor.getString(7);
                    String birthday = cursor.getString(8);
                    String qq = cursor.getString(9);
                    String email = cursor.getString(10);
                    String remarks = cursor.getString(11);
                    String createdDate = cursor.getString(12);
                    int credit = cursor.getInt(13);
                    int enable = cursor.getInt(14);
                    String account = cursor.getString(15);
                    String password = cursor.getString(16);
                    int active = cursor.getInt(17);
                    long uid = cursor.getLong(18);
                    long customerCategoryUid = cursor.getLong(19);
                    String sn = cursor.getString(20);
                    String expiryDate = cursor.getString(21);
                    String sdkCustomerCategoryJson = cursor.getString(22);
                    BigDecimal subsidyBalance = new BigDecimal(cursor.getString(23));


                    SdkCustomer sdkCustomer = new SdkCustomer(0);
                    sdkCustomer.setNumber(number);
                    sdkCustomer.setName(name);
                    sdkCustomer.setPoint(point);
                    sdkCustomer.setDiscount(discount);
                    sdkCustomer.setMoney(money);
                    sdkCustomer.setTel(tel);
                    sdkCustomer.setBirthday(birthday);
                    sdkCustomer.setQq(qq);
                    sdkCustomer.setEmail(email);
                    sdkCustomer.setRemarks(remarks);
                    sdkCustomer.setCreatedDate(createdDate);
                    sdkCustomer.setCredit(credit);
                    sdkCustomer.setEnable(enable);
                    sdkCustomer.setAccount(account);
                    sdkCustomer.setPassword(password);
                    // active is stored as an INTEGER and narrowed to a byte for SdkCustomer.
                    sdkCustomer.setActive((byte) active);
                    sdkCustomer.setUid(uid);
                    sdkCustomer.setCustomerCategoryUid(customerCategoryUid);
                    sdkCustomer.setExpiryDate(expiryDate);
                    // The category is restored only when TextUtil.isEmpty reports the JSON text as
                    // not empty, so rows written without a category leave it unset.
                    if (!TextUtil.isEmpty(sdkCustomerCategoryJson)) {
                        sdkCustomer.setSdkCustomerCategory(GsonUtil.getGson().fromJson(sdkCustomerCategoryJson, SdkCustomerCategory.class));
                    }
                    sdkCustomer.setSubsidyBalance(subsidyBalance);

                    // sn is kept on the TicketCustomer wrapper rather than on SdkCustomer,
                    // matching how insert and update read it from ticketCustomer.getSn().
                    TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, sn);

                    ret.add(ticketCustomer);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        AppLog.logDebug("DDDDD TableCustomer getMembers.size = " + ret.size());
        return ret;
    }
}
