/*
 * Fetches a customer's usable pass products in two queries and can narrow them with a
 * PromotionFilter. loadCustomerPassProducts joins each purchase to its pass product definition,
 * keeping only usable rows with the oldest purchase first. attachPassProductItems then reads item
 * rows and hangs each on its parent through a map keyed by customerPassProductUid. The filter is
 * state set through setFilter and applied last.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.CustomerPassProduct2;
import cn.garravan.valririo.checkout.promotion.CustomerPassProductItem;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户过次商品 DAO
 */
public class CustomerPassProductDao extends CursorMapper {

    /**
     * Optional; when it is null, queryCustomerPassProducts returns the loaded list unchanged.
     */
    private PromotionFilter filter;

    public List<CustomerPassProduct2> queryCustomerPassProducts(long customerUid) {
        List<CustomerPassProduct2> list = loadCustomerPassProducts(customerUid);

        // Items are attached before the filter runs, so the filter receives products whose item
        // lists are already filled.
        attachPassProductItems(list);

        return filter != null ? filter.filter(list) : list;
    }

    private void attachPassProductItems(List<CustomerPassProduct2> list) {
        // With no parents loaded, no item could be attached, so the item query is skipped.
        if (list.isEmpty()) {
            return;
        }

        Map<Long, CustomerPassProduct2> map = new HashMap<>();

        for (CustomerPassProduct2 po : list) {
            map.put(po.getCustomerPassProductUid(), po);
        }

        // This query is not restricted to this customer; rows whose parent uid is absent from the
        // map are dropped in the loop below.
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(
                "SELECT c.* FROM customerpassproductitem c WHERE c.availableTimes > 0",
                null);

        if (cursor == null) {
            return;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("customerPassProductItem", cursor);

        while (cursor.moveToNext()) {
            CustomerPassProductItem po = new CustomerPassProductItem();
            po.setUid(getLong(columnIndexes, cursor, "uid"));
            po.setCustomerPassProductUid(getLong(columnIndexes, cursor, "customerPassProductUid"));
            po.setProductUid(getLong(columnIndexes, cursor, "productUid"));
            // times comes from buyAvailableTimes, while availableTimes and remainingTimes both
            // start from the availableTimes column; for example, 10 bought and 4 left gives times
            // 10, available 4 and remaining 4.
            po.setTimes(getInt(columnIndexes, cursor, "buyAvailableTimes"));
            po.setAvailableTimes(getInt(columnIndexes, cursor, "availableTimes"));
            po.setRemainingTimes(getInt(columnIndexes, cursor, "availableTimes"));

            CustomerPassProduct2 customerPassProduct = map.get(po.getCustomerPassProductUid());

            if (customerPassProduct != null) {
                customerPassProduct.getItems().add(po);
            }
        }

        cursor.close();
    }

    private List<CustomerPassProduct2> loadCustomerPassProducts(long customerUid) {
        String sql = "";

        sql += "SELECT c.availableTimes,c.uid as customerPassProductUid,c.buyPrice,c.validStartTime,c.buyAvailableTimes ";
        sql += ",p.description,p.enable,p.price,p.productUid,p.times,p.uid,p.usageLimitType,p.promotionRuleUid,p.timeLimitType,p.limitBeginDateTime,p.limitEndDateTime,p.durationInDays ";
        sql += "FROM customerPassProduct c ";
        // Each row pairs one purchase c with its pass product p; c.uid is aliased to
        // customerPassProductUid so it does not collide with p.uid, which is read below as uid.
        sql += "INNER JOIN passproduct p ON c.[passProductUid]=p.[uid] ";
        // 最小加载：只加载未过期、有效时间已到、available_times>0 的记录
        sql += "WHERE c.[customerUid] = ? AND c.availableTimes > 0 ";
        // expireDate must be strictly after the current local time, so a pass expiring exactly now
        // is excluded, while validStartTime may equal now; both treat null as unbounded.
        sql += "AND (c.expireDate is null OR c.expireDate > datetime('now', 'localtime')) ";
        sql += "AND (c.validStartTime is null OR c.validStartTime <= datetime('now', 'localtime')) ";
        // Ascending buyDate puts the oldest purchase first in the returned list.
        sql += "order by c.buyDate asc ";

        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(
                sql,
                new String[]{customerUid + ""});

        List<CustomerPassProduct2> list = new ArrayList<>();

        if (cursor == null) {
            return list;
        }

        Map<String, Integer> columnIndexes = getColumnIndexes("customerPassProduct", cursor);

        while (cursor.moveToNext()) {
            CustomerPassProduct2 po = new CustomerPassProduct2();
            po.setAvailableTimes(getIntOrDefault(columnIndexes, cursor, "availableTimes", 0));
            po.setRemainingTimes(getIntOrDefault(columnIndexes, cursor, "availableTimes", 0));
            po.setDescription(getString(columnIndexes, cursor, "description"));
            po.setEnable(getIntOrDefault(columnIndexes, cursor, "enable", 0));
            po.setPrice(getBigDecimal(columnIndexes, cursor, "price", null));
            po.setProductUid(getLongOrDefault(columnIndexes, cursor, "productUid", 0L));

            Integer buyAvailableTimes = getIntOrDefault(columnIndexes, cursor, "buyAvailableTimes", null);
            Integer originalTimes = getIntOrDefault(columnIndexes, cursor, "times", null);

            // The purchase's buyAvailableTimes takes precedence over the product's default times;
            // for example, 10 bought on a 12-time product gives 10, and with both null setTimes is
            // never called.
            if (buyAvailableTimes != null) {
                po.setTimes(buyAvailableTimes);
            } else if (originalTimes != null) {
                po.setTimes(originalTimes);
            }

            po.setUid(getLongOrDefault(columnIndexes, cursor, "uid", 0L));
            po.setCustomerPassProductUid(getLongOrDefault(columnIndexes, cursor, "customerPassProductUid", 0L));
            po.setUsageLimitType(getIntOrDefault(columnIndexes, cursor, "usageLimitType", null));
            po.setPromotionRuleUid(getLongOrDefault(columnIndexes, cursor, "promotionRuleUid", null));
            po.setActualPrice(getBigDecimal(columnIndexes, cursor, "buyPrice", null));
            po.setTimeLimitType(getIntOrDefault(columnIndexes, cursor, "timeLimitType", null));
            po.setLimitBeginDateTime(getTimestamp(columnIndexes, cursor, "limitBeginDateTime", null));
            po.setLimitEndDateTime(getTimestamp(columnIndexes, cursor, "limitEndDateTime", null));
            po.setDurationInDays(getIntOrDefault(columnIndexes, cursor, "durationInDays", null));
            // validStartTime is kept as the raw column string and is not parsed into a date.
            po.setValidStartTime(getString(columnIndexes, cursor, "validStartTime"));

            list.add(po);
        }

        cursor.close();

        return list;
    }

    public void setFilter(PromotionFilter filter) {
        this.filter = filter;
    }

}
