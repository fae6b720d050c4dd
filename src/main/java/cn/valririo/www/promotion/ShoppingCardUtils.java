/*
 * Reads shopping card rule data from the local DAOs and copies it into the checkout library's
 * value objects: the covered categories as ShoppingCardBasis rows and the product selection as
 * include and except uid lists. isAvailable decides whether a card can be offered at all. Every
 * call queries the database anew by rule uid and nothing is cached, so results follow the latest
 * synced rows.
 */
package cn.valririo.www.promotion;

import cn.garravan.valririo.checkout.vo.ShoppingCardBasis;
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule;
import cn.garravan.valririo.sync.entity.SyncShoppingCardBasis;
import cn.valririo.www.database.ShoppingCardBasisDao;
import cn.valririo.www.database.ShoppingCardProductSelectionRuleDao;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRuleItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a customer's shopping cards and their rules from the local database into the checkout
 * library's card data.
 */
public class ShoppingCardUtils {

    /**
     * A card can pay when it belongs to a rule and has a positive balance.
     */
    public static boolean isAvailable(SdkShoppingCard card) {
        // A rule uid of 0 or below means no rule; a null, zero or negative balance also fails, and
        // compareTo ignores scale, so 0.00 counts as zero.
        return card.getShoppingCardRuleUid() > 0
                && card.getBalance() != null
                && card.getBalance().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * The product categories the card rule covers.
     */
    public static List<ShoppingCardBasis> getShoppingCardBasis(long shoppingCardRuleUid) {
        List<ShoppingCardBasis> list = new ArrayList<>();
        // One basis per row of the rule, copying four fields; a rule with no rows gives an empty
        // list, not null.
        for (SyncShoppingCardBasis syncBasis : ShoppingCardBasisDao.getInstance().query("shoppingCardRuleUid=?", new String[]{String.valueOf(shoppingCardRuleUid)})) {
            ShoppingCardBasis basis = new ShoppingCardBasis();
            basis.setUid(syncBasis.getUid());
            basis.setShoppingCardRuleUserId(syncBasis.getShoppingCardRuleUserId());
            basis.setShoppingCardRuleUid(syncBasis.getShoppingCardRuleUid());
            basis.setCategoryUid(syncBasis.getCategoryUid());
            list.add(basis);
        }
        return list;
    }

    /**
     * The product selection of the card rule, or null when the rule has none. Items with include
     * type 1 include their entity, others except it; the entity type names a product, category,
     * brand or tag.
     */
    public static ShoppingCardProductSelectionRule getSelectionRule(long shoppingCardRuleUid) {
        List<SdkShoppingCardProductSelectionRule> rules = ShoppingCardProductSelectionRuleDao.getInstance()
                .query("shoppingCardRuleUid=?", new String[]{String.valueOf(shoppingCardRuleUid)});
        if (rules.isEmpty()) {
            return null;
        }
        // When several rows match, only the first one returned is used.
        SdkShoppingCardProductSelectionRule sdkRule = rules.get(0);
        ShoppingCardProductSelectionRule rule = new ShoppingCardProductSelectionRule();
        rule.setUid(sdkRule.getUid());
        // Only the value 1 means include all; any other value is false.
        rule.setIncludeAll(sdkRule.getIsIncludeAll() == 1);
        if (sdkRule.getItems() != null) {
            for (SdkShoppingCardProductSelectionRuleItem item : sdkRule.getItems()) {
                // Any include type other than 1 puts the entity on an except list.
                boolean include = item.getIncludeType() == 1;
                // Matched case-insensitively by substring, in the order category, brand, tag; a
                // null or unmatched type falls to products. "ProductCategory" lowercases to
                // "productcategory" and goes to categories, since category is checked first.
                String entityType = item.getEntityType() == null ? "" : item.getEntityType().toLowerCase();
                List<Long> target;
                if (entityType.contains("category")) {
                    target = include ? rule.getIncludeCategoryUids() : rule.getExceptCategoryUids();
                } else if (entityType.contains("brand")) {
                    target = include ? rule.getIncludeBrandUids() : rule.getExceptBrandUids();
                } else if (entityType.contains("tag")) {
                    target = include ? rule.getIncludeTagUids() : rule.getExceptTagUids();
                } else {
                    target = include ? rule.getIncludeProductUids() : rule.getExceptProductUids();
                }
                // Adds to the list the rule's getter returns, so this depends on the getter
                // handing back the rule's own list; repeated keys are kept.
                target.add(item.getEntityKey());
            }
        }
        return rule;
    }
}
