/*
 * Keeps one process-wide table of discount rules keyed by model type, optionally scoped to a root
 * user, and turns those rules into the ordered entry lists a DiscountCalculator runs. register
 * files each rule under its type-only key, and getRules prefers a root-user key before falling
 * back to that one. createSummary assembles a head, promotion and tail group in fixed order. Each
 * group comes from buildApplications, which drops model types excluded in pass-product-only
 * checkouts and wraps each rule according to its kind. DiscountInfo records from
 * CheckoutQueryHolder can narrow and reorder the promotion group.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.promotion.DiscountInfo;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 促销/折扣规则注册表。<br/>
 * <br/>
 * 按 {@link DiscountModelType} 保存规则,并据此生成折扣汇总器。<br/>
 * <br/>
 * 查找顺序(按 rootUserId + modelType):<br/>
 *   - 先查 rootUserId + modelType 键;<br/>
 *   - 否则回退到只按 modelType 的键;<br/>
 *   - 都没有则返回空列表。
 */
public class DiscountRuleRegistry {
    /** 全局单例。 */
    private static DiscountRuleRegistry instance = new DiscountRuleRegistry();

    static {
        // 创建内置规则实例
        new cn.garravan.valririo.checkout.discount.customer.CustomerPassProductDiscount();
        // These constructions run when the class loads. Static initializers run in textual order,
        // so instance is already assigned and anything these constructors reach through
        // getInstance() sees the registry.
        new cn.garravan.valririo.checkout.discount.customer.EntireDiscountStrategy();
        new cn.garravan.valririo.checkout.discount.customer.CustomerDiscountRule();
        new cn.garravan.valririo.checkout.discount.redemption.ComboDiscount();
        new cn.garravan.valririo.checkout.discount.redemption.PromotionGiftDiscount();
        new cn.garravan.valririo.checkout.discount.redemption.SecondHalfPriceDiscount();
        new cn.garravan.valririo.checkout.discount.redemption.PromotionProductDiscount();
        new cn.garravan.valririo.checkout.discount.redemption.GradientDiscountRule();
        new cn.garravan.valririo.checkout.discount.redemption.ProductRedemptionDiscount();
        new cn.garravan.valririo.checkout.discount.redemption.ProductRedemptionDiscount2();
        new cn.garravan.valririo.checkout.discount.redemption.PromotionCashBackProcessor();
    }

    public static DiscountRuleRegistry getInstance() {
        return instance;
    }

    private DiscountRuleRegistry() {
    }

    /**
     * 按规则自身的 modelType 注册一条默认规则。
     */
    public void register(cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider rule) {
        // Writes only the type-only key, so every rule added here is a default shared by all root
        // users. Several rules may share a type and keep their insertion order.
        addRuleToKey(typeKey(rule.getDiscountModelType()), rule);
    }

    // ---- 两种注册键 ----------------------------------------------------------------

    /** 全局:只按 modelType 分类。优先级低于 rootUserId 键。 */
    private String typeKey(DiscountModelType type) {
        // Example: if type.toString() gives PROMOTION_GIFT, this key is 0_PROMOTION_GIFT, while
        // the root-user form for user 42 is 1_42_PROMOTION_GIFT. The different prefixes keep the
        // two key families apart.
        return "0_" + type.toString();
    }

    /** 按 rootUserId 区分:同一个 modelType 针对不同商家可注册不同规则。 */
    private String rootUserTypeKey(int rootUserId, DiscountModelType type) {
        return "1_" + rootUserId + "_" + type.toString();
    }

    private void addRuleToKey(String key, cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider rule) {
        // The list is created on first use and then appended to. Duplicates are not checked, so
        // registering one rule twice lists it twice.
        List<cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider> list = rulesByKey.get(key);
        if (list == null) {
            list = new ArrayList<>();
            rulesByKey.put(key, list);
        }
        list.add(rule);
    }

    // map: 注册键 → 规则列表
    private Map<String, List<cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider>> rulesByKey = new HashMap();

    /**
     * 按 ctx.getRootUserId() 查规则。优先级:rootUserId 键 > modelType 键 > 空列表。<br/>
     * <br/>
     * 调用方注意:返回的是注册表内部列表,不要修改。
     */
    public List<cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider> getRules(DiscountContext ctx, DiscountModelType type) {
        // ctx.getRootUserId() must be non-null, since it is unboxed with intValue. A root-user
        // list, once present, replaces the defaults entirely; the two are never combined.
        String key = rootUserTypeKey(ctx.getRootUserId().intValue(), type);
        List<cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider> list = rulesByKey.get(key);
        if (list != null) {
            return list;
        } else {
            String typeOnlyKey = typeKey(type);
            List<cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider> defaults = rulesByKey.get(typeOnlyKey);
            // A miss returns a new empty list that is not stored, so writing to it leaves the
            // registry unchanged.
            return defaults != null ? defaults : new ArrayList();
        }
    }

    /**
     * 把该 modelType 对应的规则全部包装成 DiscountEntry 列表。<br/>
     * <br/>
     * 只处理 ConditionalDiscountRule 和 PromotionFilter 两类规则,其他类型跳过。<br/>
     * isApplicable 过滤:ctx.isOnlyPassProduct() 为 true 时只允许
     * CUSTOMER_PASS_PRODUCT_DISCOUNT / PROMOTION_COMBO / CUSTOMER_DISCOUNT 进入,其他返回空列表。
     */
    public List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> buildApplications(DiscountContext ctx, DiscountModelType type) {
        List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> result = new ArrayList();
        // Example: in a pass-product-only checkout, PAYMENT_DISCOUNT returns an empty list here,
        // while CUSTOMER_DISCOUNT goes on to rule lookup.
        if (!isApplicable(ctx, type)) {
            return result;
        }
        List<cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider> rules = getRules(ctx, type);
        for (cn.garravan.valririo.checkout.discount.customer.DiscountModelTypeProvider rule : rules) {
            // ConditionalDiscountRule is tested first, so a rule that is also a PromotionFilter
            // becomes a SimpleDiscount, and any other provider is left out. Entries keep the
            // rules' registration order.
            if (rule instanceof cn.garravan.valririo.checkout.discount.customer.ConditionalDiscountRule) {
                result.add(new cn.garravan.valririo.checkout.discount.wrapper.SimpleDiscount(ctx, rule));
            } else if (rule instanceof cn.garravan.valririo.checkout.discount.filter.PromotionFilter) {
                result.add(new cn.garravan.valririo.checkout.discount.wrapper.MultiPromotionDiscount(ctx, rule));
            }
        }
        return result;
    }

    /**
     * 过滤 isOnlyPassProduct 场景下的非法 modelType。<br/>
     * 放行集合:CUSTOMER_PASS_PRODUCT_DISCOUNT / PROMOTION_COMBO / CUSTOMER_DISCOUNT。
     */
    private boolean isApplicable(DiscountContext ctx, DiscountModelType type) {
        // Allows every type whenever the context is not pass-product-only.
        return !ctx.isOnlyPassProduct() || type == DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT
                || type == DiscountModelType.PROMOTION_COMBO || type == DiscountModelType.CUSTOMER_DISCOUNT;
    }

    /**
     * 收集头部、促销、尾部三组条目,生成并初始化 DiscountCalculator。
     */
    public cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator createSummary(DiscountContext ctx) {
        // initialize(ctx) runs only after the head, promotion and tail lists are all set. Each
        // list is built afresh through buildApplications, so every summary gets new entry objects.
        cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator summary = new cn.garravan.valririo.checkout.discount.wrapper.DiscountCalculator();
        summary.setHeadDiscounts(collectProductApplications(ctx));
        summary.setPromotionEntries(collectCustomerApplications(ctx));
        summary.setTailDiscounts(collectPaymentApplications(ctx));
        summary.initialize(ctx);
        return summary;
    }

    /**
     * 头部 4 组规则。<br/>
     * 顺序:积分兑换商品/金额→人工折扣→积分兑换商品→次卡折扣。
     */
    public List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> collectProductApplications(DiscountContext ctx) {
        List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> list = new ArrayList();
        // In a pass-product-only checkout the first three calls return empty lists, leaving only
        // pass-product entries in the head group.
        list.addAll(buildApplications(ctx, DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY));
        list.addAll(buildApplications(ctx, DiscountModelType.MANUAL_DISCOUNT));
        list.addAll(buildApplications(ctx, DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT));
        list.addAll(buildApplications(ctx, DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT));
        return list;
    }

    /**
     * 尾部 3 组。<br/>
     * 顺序:支付折扣→整单折扣→积分兑换现金。
     */
    public List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> collectPaymentApplications(DiscountContext ctx) {
        List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> list = new ArrayList();
        // None of the three tail types passes isApplicable in a pass-product-only checkout, so the
        // tail group is empty then.
        list.addAll(buildApplications(ctx, DiscountModelType.PAYMENT_DISCOUNT));
        list.addAll(buildApplications(ctx, DiscountModelType.ENTIRE_DISCOUNT));
        list.addAll(buildApplications(ctx, DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY));
        return list;
    }

    /**
     * 促销组条目。<br/>
     * <br/>
     * 若 CheckoutQueryHolder 为当前 userId 返回了 DiscountInfo 列表,则只保留列表中出现的 modelType:
     * PromotionRuleUid>0 的条目复制为 PromotionDiscount 并指定该 uid,否则直接按 modelType 匹配。
     * 列表为空时原样返回全部促销条目。
     */
    public List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> collectCustomerApplications(DiscountContext ctx) {
        List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> list = collectPromotionApplications(ctx);
        // getDiscountInfos must return a non-null list for this user, since its size is read
        // directly.
        List<DiscountInfo> extraDiscounts = cn.garravan.valririo.checkout.query.CheckoutQueryHolder.getInstance().getDiscountInfos(ctx.getUserId());
        if (extraDiscounts.size() <= 0) {
            return list;
        }
        // The result follows DiscountInfo order, not promotion order. Types no info names are
        // dropped, and two infos with the same type add matching entries twice. Example: infos for
        // CUSTOMER_DISCOUNT then PROMOTION_GIFT put customer-discount entries ahead of gift
        // entries.
        ArrayList<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> result = new ArrayList();
        for (DiscountInfo info : extraDiscounts) {
            if (info.getPromotionRuleUid() > 0L) {
                // 带 promotion uid:按 modelType 匹配,并复制成指向该 promotion 的 PromotionDiscount
                addPromotionCopies(result, info, list);
            } else {
                // 不带 promotion uid:直接按 modelType 精确匹配
                addByModelType(result, info, list);
            }
        }
        return result;
    }

    /** 按 modelType 精确匹配(无 promotion uid 时用)。 */
    private void addByModelType(List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> out,
                                DiscountInfo info, List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> allApps) {
        for (cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry app : allApps) {
            // Adds the original entry objects from allApps, so the same entry can appear in out
            // more than once.
            if (app.getDiscountRule().getDiscountModelType() == info.getDiscountModelType()) {
                out.add(app);
            }
        }
    }

    /**
     * 按 modelType 匹配——为每条命中产生一份 PromotionDiscount 副本并设置 promotion uid。
     */
    private void addPromotionCopies(List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> out,
                                    DiscountInfo info, List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> allApps) {
        for (cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry app : allApps) {
            if (app.getDiscountRule().getDiscountModelType() == info.getDiscountModelType()) {
                // A new PromotionDiscount is built from the entry's context and rule instead of
                // changing the entry, so each info carries its own uid. Example: two infos for one
                // type with uids 7 and 9 produce two copies set to 7 and 9.
                cn.garravan.valririo.checkout.discount.wrapper.PromotionDiscount copy =
                        new cn.garravan.valririo.checkout.discount.wrapper.PromotionDiscount(app.getContext(), app.getDiscountRule());
                copy.setPromotionUid(info.getPromotionRuleUid());
                out.add(copy);
            }
        }
    }

    /**
     * 全部促销类条目。<br/>
     * 顺序:combo→gift→half→discount→gradDiscount→redemption→cashback→shoppingCard→customerDiscount。
     */
    public List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> collectPromotionApplications(DiscountContext ctx) {
        List<cn.garravan.valririo.checkout.discount.wrapper.DiscountEntry> list = new ArrayList();
        list.addAll(buildApplications(ctx, DiscountModelType.PROMOTION_COMBO));
        list.addAll(buildApplications(ctx, DiscountModelType.PROMOTION_GIFT));
        list.addAll(buildApplications(ctx, DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
        list.addAll(buildApplications(ctx, DiscountModelType.PROMOTION_PRODUCT_DISCOUNT));
        list.addAll(buildApplications(ctx, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
        list.addAll(buildApplications(ctx, DiscountModelType.PROMOTION_PRODUCT_REDEMPTION));
        list.addAll(buildApplications(ctx, DiscountModelType.PROMOTION_CASH_BACK));
        // SHOPPING_CARD and CUSTOMER_DISCOUNT belong to this promotion group, so a DiscountInfo
        // filter in collectCustomerApplications can drop or reorder them as well.
        list.addAll(buildApplications(ctx, DiscountModelType.SHOPPING_CARD));
        list.addAll(buildApplications(ctx, DiscountModelType.CUSTOMER_DISCOUNT));
        return list;
    }
}
