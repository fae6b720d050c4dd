/*
 * Keeps a local promotionCoupon table of coupon definitions, one row per uid, and converts between
 * its rows and SdkPromotionCoupon objects. A single lazily created instance holds the database
 * handle, and createTable refreshes that handle from DatabaseHelper before it creates the table.
 * insert and update each run query on the uid first, so insert only adds unseen uids and update
 * only rewrites existing ones. insertOrUpdate picks between them while holding the instance lock.
 * Decimal fields pass through DecimalUtils as strings in both directions, and query reads columns
 * by position, so the column order in createTable must match the indices it uses.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.vo.SdkPromotionCoupon;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * Table: promotionCoupon
 */
public class PromotionCouponDao {
    /**
     * Handle taken from DatabaseHelper when the instance is built and replaced each time
     * createTable runs; every read and write here goes through it.
     */
    private SQLiteDatabase database;
    /**
     * Lazily created single instance; only getInstance assigns it, and the private constructor
     * keeps other code from making more.
     */
    private static PromotionCouponDao instance;

    private PromotionCouponDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized on the class, so two first callers cannot both see null and build two
     * instances; every later call returns the same object.
     */
    public synchronized static PromotionCouponDao getInstance() {
        if (instance == null) {
            instance = new PromotionCouponDao();
        }
        return instance;
    }

    /**
     * Creates the table only when it is absent, so calling this on each start leaves existing rows
     * alone. It re-reads the handle first, so later calls use the handle DatabaseHelper currently
     * returns. The declared column order fixes the cursor positions used in query: id is 0, uid is
     * 1, and so on up to printingProductSelectionRuleUid at 27, so a column added anywhere but the
     * end shifts those indices. UNIQUE(uid) allows one row per uid. Returns false in every case;
     * errors from execSQL arrive as exceptions, not through the return value.
     */
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        String createSql = "CREATE TABLE IF NOT EXISTS promotionCoupon (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +// 缓存表中id
                "uid INTEGER," +  // id 编号
                "codeLength INTEGER," +  // 优惠券码字符长度
                "name TEXT," +  // 名称
                "startDate TEXT," +  // 开始日期
                "endDate TEXT," +  // 结束日期
                "avaliableBeginTime TEXT," +
                "avaliableEndTime TEXT," +
                "description TEXT," +  // 描述
                "avaliableQuantity INTEGER," +  // 可用数量
                "couponTemplate TEXT," +  // 打印小票模板
                "printingRequireCustomer INTEGER," +  // 是否打印客户信息
                "printingRequireAmount INTEGER," +  // 是否打印消费金额
                "requiredAmount DECIMAL(10,5)," +  // 消费满 元可购买该优惠券
                "enable INTEGER DEFAULT 1," + // 是否启用
                "canUseJustInTime INT(2) DEFAULT 0," + // 是否可即用即得
                "printable INT(2) DEFAULT 1," + // 是否可打印优惠券
                "usageLimitAmountType INT(2) DEFAULT 0," + // 限额类型
                "usageLimitAmount DECIMAL(10,5)," + // 最大限额
                "sellingPrice DECIMAL(10,5)," + // 售卖金额
                "clientSalable INT(2) DEFAULT 0," + // 是否用于手机端售卖
                "countAmountInUse INT(2) DEFAULT 0," + // 是否计算金额
                "couponIncomeValue DECIMAL(10,5)," + // 收入对应的金额
                "couponType INT(2)," +
                "couponIncomeCustomPaymethod VARCHAR(128) DEFAULT NULL," +  // 折线收入内容
                "makeStartDate TEXT," +
                "makeEndDate TEXT," +
                "printingProductSelectionRuleUid INTEGER," +// 打印优惠券时关联商品或分类的规则uid
                "UNIQUE(uid));";
        database.execSQL(createSql);
        return false;
    }


    // CRUD

    public void insert(SdkPromotionCoupon sdkPromotionCoupon) {
        // Looks the uid up first and returns without writing when a row already exists, so a
        // duplicate never reaches the UNIQUE(uid) constraint and the stored row stays as it was.
        // The uid becomes a string bind argument, e.g. uid 1024 is bound as "1024".
        List<SdkPromotionCoupon> sdkCoupons = query("uid=?", new String[]{sdkPromotionCoupon.getUid() + ""});
        if (sdkCoupons.size() > 0) {
            return;
        }
        // id is left out so SQLite assigns it through AUTOINCREMENT; every other column is filled
        // from the matching getter.
        ContentValues values = new ContentValues();
        values.put("uid", sdkPromotionCoupon.getUid());
        values.put("codeLength", sdkPromotionCoupon.getCodeLength());
        values.put("name", sdkPromotionCoupon.getName());
        values.put("startDate", sdkPromotionCoupon.getStartDate());
        values.put("endDate", sdkPromotionCoupon.getEndDate());
        values.put("avaliableBeginTime", sdkPromotionCoupon.getAvaliableBeginTime());
        values.put("avaliableEndTime", sdkPromotionCoupon.getAvaliableEndTime());
        values.put("description", sdkPromotionCoupon.getDescription());
        values.put("avaliableQuantity", sdkPromotionCoupon.getAvaliableQuantity());
        values.put("couponTemplate", sdkPromotionCoupon.getCouponTemplate());
        values.put("printingRequireCustomer", sdkPromotionCoupon.getPrintingRequireCustomer());
        values.put("printingRequireAmount", sdkPromotionCoupon.getPrintingRequireAmount());
        BigDecimal requiredAmount = sdkPromotionCoupon.getRequiredAmount();
        // A null requiredAmount is stored as "0" rather than NULL, so query later reads it back as
        // "0" and not as a missing value.
        values.put("requiredAmount", requiredAmount == null ? "0" : DecimalUtils.bigDecimalToString(requiredAmount));
        values.put("enable", sdkPromotionCoupon.getEnable());
        values.put("canUseJustInTime", sdkPromotionCoupon.getCanUseJustInTime());
        values.put("printable", sdkPromotionCoupon.getPrintable());
        values.put("usageLimitAmountType", sdkPromotionCoupon.getUsageLimitAmountType());
        BigDecimal usageLimitAmount = sdkPromotionCoupon.getUsageLimitAmount();
        // Same null-to-"0" substitution as requiredAmount, written with the condition reversed.
        values.put("usageLimitAmount", usageLimitAmount != null ? DecimalUtils.bigDecimalToString(usageLimitAmount) : "0");
        // sellingPrice and couponIncomeValue get no "0" substitute, so whatever
        // DecimalUtils.bigDecimalToString returns for them is stored as is.
        values.put("sellingPrice", DecimalUtils.bigDecimalToString(sdkPromotionCoupon.getSellingPrice()));
        values.put("clientSalable", sdkPromotionCoupon.getClientSalable());
        values.put("countAmountInUse", sdkPromotionCoupon.getCountAmountInUse());
        values.put("couponIncomeValue", DecimalUtils.bigDecimalToString(sdkPromotionCoupon.getCouponIncomeValue()));
        values.put("couponType", sdkPromotionCoupon.getCouponType());
        values.put("couponIncomeCustomPaymethod", sdkPromotionCoupon.getCouponIncomeCustomPaymethod());
        values.put("makeStartDate", sdkPromotionCoupon.getMakeStartDate());
        values.put("makeEndDate", sdkPromotionCoupon.getMakeEndDate());
        values.put("printingProductSelectionRuleUid", sdkPromotionCoupon.getPrintingProductSelectionRuleUid());
        // The second argument is the null-column hack, unused here because values always holds at
        // least uid.
        database.insert("promotionCoupon", null, values);
    }

    /**
     * Counterpart of insert: returns without writing when no row has this uid, so it never creates
     * a row. Otherwise every column, uid included, is overwritten from the object, with the same
     * "0" handling of null requiredAmount and usageLimitAmount.
     */
    public void update(SdkPromotionCoupon sdkPromotionCoupon) {
        List<SdkPromotionCoupon> sdkCoupons = query("uid=?", new String[]{sdkPromotionCoupon.getUid() + ""});
        if (sdkCoupons.size() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", sdkPromotionCoupon.getUid());
        values.put("codeLength", sdkPromotionCoupon.getCodeLength());
        values.put("name", sdkPromotionCoupon.getName());
        values.put("startDate", sdkPromotionCoupon.getStartDate());
        values.put("endDate", sdkPromotionCoupon.getEndDate());
        values.put("avaliableBeginTime", sdkPromotionCoupon.getAvaliableBeginTime());
        values.put("avaliableEndTime", sdkPromotionCoupon.getAvaliableEndTime());
        values.put("description", sdkPromotionCoupon.getDescription());
        values.put("avaliableQuantity", sdkPromotionCoupon.getAvaliableQuantity());
        values.put("couponTemplate", sdkPromotionCoupon.getCouponTemplate());
        values.put("printingRequireCustomer", sdkPromotionCoupon.getPrintingRequireCustomer());
        values.put("printingRequireAmount", sdkPromotionCoupon.getPrintingRequireAmount());
        BigDecimal requiredAmount = sdkPromotionCoupon.getRequiredAmount();
        values.put("requiredAmount", requiredAmount == null ? "0" : DecimalUtils.bigDecimalToString(requiredAmount));
        values.put("enable", sdkPromotionCoupon.getEnable());
        values.put("canUseJustInTime", sdkPromotionCoupon.getCanUseJustInTime());
        values.put("printable", sdkPromotionCoupon.getPrintable());
        values.put("usageLimitAmountType", sdkPromotionCoupon.getUsageLimitAmountType());
        BigDecimal usageLimitAmount = sdkPromotionCoupon.getUsageLimitAmount();
        values.put("usageLimitAmount", usageLimitAmount != null ? DecimalUtils.bigDecimalToString(usageLimitAmount) : "0");
        values.put("sellingPrice", DecimalUtils.bigDecimalToString(sdkPromotionCoupon.getSellingPrice()));
        values.put("clientSalable", sdkPromotionCoupon.getClientSalable());
        values.put("countAmountInUse", sdkPromotionCoupon.getCountAmountInUse());
        values.put("couponIncomeValue", DecimalUtils.bigDecimalToString(sdkPromotionCoupon.getCouponIncomeValue()));
        values.put("couponType", sdkPromotionCoupon.getCouponType());
        values.put("couponIncomeCustomPaymethod", sdkPromotionCoupon.getCouponIncomeCustomPaymethod());
        values.put("makeStartDate", sdkPromotionCoupon.getMakeStartDate());
        values.put("makeEndDate", sdkPromotionCoupon.getMakeEndDate());
        values.put("printingProductSelectionRuleUid", sdkPromotionCoupon.getPrintingProductSelectionRuleUid());
        // Matches on uid rather than id, so the row keeps its local id.
        database.update("promotionCoupon", values, "uid=?", new String[]{sdkPromotionCoupon.getUid() + ""});
    }

    /**
     * Queries the table with the caller's selection and bind arguments, e.g. ("uid=?", {"1024"});
     * a null selection returns every row. Each row becomes a new SdkPromotionCoupon, and the list
     * keeps cursor order. A null cursor or an empty result gives an empty list, never null.
     */
    public List<SdkPromotionCoupon> query(String searchKeywords, String[] values) {
        List<SdkPromotionCoupon> sdkPromotionCouponList = new LinkedList<>();
        // Passing null for columns returns every column in table order, which the fixed indices
        // below rely on.
        Cursor cursor = database.query("promotionCoupon", null, searchKeywords, values, null, null, null);
        if (cursor == null) {
            return sdkPromotionCouponList;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Index 0 holds the local id and is skipped; each later index follows the column
                // order in createTable.
                long uid = cursor.getLong(1);
                int codeLength = cursor.getInt(2);
                String name = cursor.getString(3);
                String startDate = cursor.getString(4);
                String endDate = cursor.getString(5);
                String avaliableBeginTime = cursor.getString(6);
                String avaliableEndTime = cursor.getString(7);
                String description = cursor.getString(8);
                int avaliableQuantity = cursor.getInt(9);
                String couponTemplate = cursor.getString(10);
                int printingRequireCustomer = cursor.getInt(11);
                int printingRequireAmount = cursor.getInt(12);
                // Decimal columns are read as text here and become BigDecimal through
                // DecimalUtils.stringToBigDecimal when the object is filled.
                String requiredAmount = cursor.getString(13);
                int enable = cursor.getInt(14);
                int canUseJustInTime = cursor.getInt(15);
                int printable = cursor.getInt(16);
                int usageLimitAmountType = cursor.getInt(17);
                String usageLimitAmount = cursor.getString(18);
                String sellingPrice = cursor.getString(19);
                int clientSalable = cursor.getInt(20);
                int countAmountInUse = cursor.getInt(21);
                String couponIncomeValue = cursor.getString(22);
                // couponType is checked with isNull, so a NULL column stays null instead of
                // becoming a number; the other integer columns are read with getInt directly.
                Integer couponType = cursor.isNull(23) ? null : cursor.getInt(23);
                String couponIncomeCustomPaymethod = cursor.getString(24);
                String makeStartDate = cursor.getString(25);
                String makeEndDate = cursor.getString(26);
                Long printingProductSelectionRuleUid = cursor.getLong(27);

                SdkPromotionCoupon coupon = new SdkPromotionCoupon();
                coupon.setUid(uid);
                coupon.setCodeLength(codeLength);
                coupon.setName(name);
                coupon.setStartDate(startDate);
                coupon.setEndDate(endDate);
                // The two time fields are set only when the column has a value, so a NULL leaves
                // the object's own default in place.
                if (avaliableBeginTime != null) {
                    coupon.setAvaliableBeginTime(avaliableBeginTime);
                }
                if (avaliableEndTime != null) {
                    coupon.setAvaliableEndTime(avaliableEndTime);
                }
                coupon.setDescription(description);
                coupon.setAvaliableQuantity(avaliableQuantity);
                coupon.setCouponTemplate(couponTemplate);
                coupon.setPrintingRequireCustomer(printingRequireCustomer);
                coupon.setPrintingRequireAmount(printingRequireAmount);
                coupon.setRequiredAmount(DecimalUtils.stringToBigDecimal(requiredAmount));
                coupon.setEnable(enable);
                coupon.setCanUseJustInTime(canUseJustInTime);
                coupon.setPrintable(printable);
                coupon.setUsageLimitAmountType(usageLimitAmountType);
                coupon.setUsageLimitAmount(DecimalUtils.stringToBigDecimal(usageLimitAmount));
                coupon.setSellingPrice(DecimalUtils.stringToBigDecimal(sellingPrice));
                coupon.setClientSalable(clientSalable);
                coupon.setCountAmountInUse(countAmountInUse);
                coupon.setCouponIncomeValue(DecimalUtils.stringToBigDecimal(couponIncomeValue));
                coupon.setCouponType(couponType);
                coupon.setCouponIncomeCustomPaymethod(couponIncomeCustomPaymethod);
                coupon.setMakeStartDate(makeStartDate);
                coupon.setMakeEndDate(makeEndDate);
                coupon.setPrintingProductSelectionRuleUid(printingProductSelectionRuleUid);

                sdkPromotionCouponList.add(coupon);
                cursor.moveToNext();
            }
        }
        // Reached only with a non-null cursor, since the null case returned earlier with nothing
        // to close.
        cursor.close();
        return sdkPromotionCouponList;
    }

    /**
     * Calls insert for an unseen uid and update otherwise. Being synchronized on the instance, two
     * calls here cannot interleave their check and write. insert and update are not synchronized
     * themselves, and each repeats the same uid query.
     */
    public synchronized void insertOrUpdate(SdkPromotionCoupon sdkPromotionCoupon) {
        List<SdkPromotionCoupon> sdkCoupons = query("uid=?", new String[]{sdkPromotionCoupon.getUid() + ""});
        if (sdkCoupons.size() == 0) {
            AppLog.log("GGGGG TablePromotionCoupon insertOrUpdateData insert");
            insert(sdkPromotionCoupon);
        } else {
            AppLog.log("GGGGG TablePromotionCoupon insertOrUpdateData edit");
            update(sdkPromotionCoupon);
        }
    }
}
