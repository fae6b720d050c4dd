/*
 * Reads the package participation rules and their linked promotion rule uids, and merges them into
 * one PackagePartRule per package. queryPackageRuleMap collapses the joined rows into one
 * PackageRuleRecord per rule uid and collects that rule's promotion rule uids. groupByPackage then
 * folds those records into per-package include and exclude flags and uid lists, split into primary
 * and secondary by promotionType.
 */
package cn.garravan.valririo.checkout.promotion.query;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.PackagePartRule;
import cn.garravan.valririo.checkout.promotion.PackageRuleRecord;
import cn.garravan.valririo.checkout.query.DatabaseHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageRuleDao extends CursorMapper {

    /**
     * Runs the query without filters or arguments, so every stored rule is read.
     */
    public List<PackagePartRule> queryPackageRules(Integer scope) {
        String sql = "";
        sql += "select ar.uid,ar.packageUid,ar.promotionType,ar.includeType ";
        sql += ",ari.promotionRuleUid ";
        // The left join means a rule with no items still gives one row, with a null
        // promotionRuleUid.
        sql += "from productattributepackagepaticipaterule ar left join productattributepackagepaticipateruleitem ari on ar.uid = ari.ruleUid and ar.userId = ari.ruleUserId ";
        Map<Long, PackageRuleRecord> rows = queryPackageRuleMap(sql, new ArrayList<String>());
        return groupByPackage(rows);
    }

    // Merges the rule records into one PackagePartRule per package
    private List<PackagePartRule> groupByPackage(Map<Long, PackageRuleRecord> queryPackageRuleMap) {
        // The input is a HashMap, so the order of the returned list follows hash iteration, not
        // database order.
        Map<Long, PackagePartRule> map = new HashMap<>();
        List<PackagePartRule> rules = new ArrayList<>();
        PackageRuleRecord record;
        for (Map.Entry<Long, PackageRuleRecord> entry : queryPackageRuleMap.entrySet()) {
            record = entry.getValue();

            long packageUid = record.getPackageUid();
            PackagePartRule rule = map.get(packageUid);
            if (rule == null) {
                rule = new PackagePartRule();
                rule.setPackageUid(packageUid);
                map.put(packageUid, rule);
                rules.add(rule);
            }

            int promotionType = record.getPromotionType();
            int includeType = record.getIncludeType();

            // promotionType 1 fills the primary settings and 2 fills the secondary ones. Any other
            // value leaves the package rule empty. For includeType, 1 and 2 set include-all and
            // exclude-all, 3 adds the listed uids as included, and any other value adds them as
            // excluded. Records for the same package add to the results and never reset them.
            if (promotionType == 1) {
                if (includeType == 1) {
                    rule.setPrimaryIncludeAll(true);
                } else if (includeType == 2) {
                    rule.setPrimaryExcludeAll(true);
                } else if (includeType == 3) {
                    rule.getPrimaryIncludedRuleUids().addAll(record.getPromotionRuleUids());
                } else {
                    rule.getPrimaryExcludedRuleUids().addAll(record.getPromotionRuleUids());
                }
            } else if (promotionType == 2) {
                if (includeType == 1) {
                    rule.setSecondaryIncludeAll(true);
                } else if (includeType == 2) {
                    rule.setSecondaryExcludeAll(true);
                } else if (includeType == 3) {
                    rule.getSecondaryIncludedRuleUids().addAll(record.getPromotionRuleUids());
                } else {
                    rule.getSecondaryExcludedRuleUids().addAll(record.getPromotionRuleUids());
                }
            }
        }
        return rules;
    }

    /**
     * Returns an empty map when rawQuery gives a null cursor. Several joined rows with the same
     * rule uid share one record, and their scalar fields are taken from the first of those rows.
     */
    private Map<Long, PackageRuleRecord> queryPackageRuleMap(String sql, List<String> args) {
        Cursor cursor = DatabaseHolder.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
        Map<Long, PackageRuleRecord> map = new HashMap<Long, PackageRuleRecord>();
        if (cursor == null) {
            return map;
        }
        Map<String, Integer> columnIndexesCache = getColumnIndexes("productAttrPackPartRule", cursor);

        while (cursor.moveToNext()) {
            long ruleUid = getLong(columnIndexesCache, cursor, "uid");
            PackageRuleRecord row = map.get(ruleUid);
            if (row == null) {
                row = new PackageRuleRecord();
                row.setUid(ruleUid);
                row.setPackageUid(getLong(columnIndexesCache, cursor, "packageUid"));
                row.setPromotionType(getInt(columnIndexesCache, cursor, "promotionType"));
                row.setIncludeType(getInt(columnIndexesCache, cursor, "includeType"));
                map.put(ruleUid, row);
            }
            // A null item uid from the left join reads as 0 and is not added.
            long ruleUid1 = getLongOrDefault(columnIndexesCache, cursor, "promotionRuleUid", 0L);
            if (ruleUid1 > 0) {
                row.getPromotionRuleUids().add(ruleUid1);
            }
        }
        cursor.close();
        return map;
    }
}
