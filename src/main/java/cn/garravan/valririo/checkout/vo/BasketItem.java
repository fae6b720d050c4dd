/*
 * Models one checkout line as an abstract base: quantity and usable quantity, price and tax
 * settings, product identity and flags, and an ordered list of DiscountComposite entries that tie
 * the line to promotion groups. Subclasses supply the raw totals (getTotalMoney, getTotalPrice and
 * their original-price forms), initDiscounted, addDiscountComposite and the match key. The tax,
 * usable-quantity and discount-sum methods here build on those totals together with taxFeeRate.
 * Merging and splitting by quantity detach the composite list, call initDiscounted, then re-attach
 * each composite through addDiscountComposite, so those steps must keep that order. The master
 * composite group picked from the list decides the item's grouping key.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.DiscountMath;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 收银的产品单元
 */
public abstract class BasketItem implements Serializable, Cloneable {

    /**
     * Full line quantity: mergeByQuantity adds to it, splitByQuantity moves part of it to the
     * copy, and getTotalTaxMoney multiplies by it, so it must be non-null for all of these.
     */
    protected BigDecimal quantity;
    /**
     * Part of quantity that may be used; isUseAll compares it with quantity by value, and the
     * usable-money methods scale by it when the two differ.
     */
    protected BigDecimal usableQuantity; // 可用数量
    /**
     * Read as a percentage: every tax formula below divides it by DiscountMath.PERCENT_BASE; null
     * means no tax is added, carved out or reported.
     */
    protected BigDecimal taxFeeRate; // 税率百分比
    protected BigDecimal customerPrice; // 会员价
    protected BigDecimal customerDiscount; // 会员折扣
    protected BigDecimal rewardPoint; // 奖励积分
    protected BigDecimal rewardPointType; // 奖励积分类型
    protected PropertyBag propertyBag = new PropertyBag();
    /**
     * Batch uids of items folded into this one; containBatchUid checks them alongside batchUid.
     */
    protected List<Long> mergeBatchUids = new ArrayList<>();
    protected long batchUid;
    protected String baseMatchKey;
    protected String barcode;
    protected BigDecimal manualDiscount;
    protected BigDecimal manualPrice;
    protected Integer isPoint;
    protected Integer disableMergeAndSplit;
    protected Boolean isGift;
    protected Long productUid;
    protected Long categoryUid;
    protected String name;
    protected List<Long> productTagUids = new ArrayList<>();
    protected List<Long> productBrandUids = new ArrayList<>(); // 品牌ID集合
    protected BigDecimal retailPrice; // 零售价
    /**
     * Sets the direction of tax handling: false means tax is added on top (needCollectTax), true
     * means tax is carved out in the WithoutTax methods. Starts false; the tax conditions unbox
     * it.
     */
    protected Boolean sellPriceContainsTaxFee = false; // 售卖价是否含税
    protected boolean fixPrice = false; // 是否定价销售
    protected boolean manualRecoveryPrice = false; //是否人工恢复原价
    protected boolean virtualFixPrice = false; // 是否虚拟定价

    protected boolean isScaleWeighing = false; // 是否通过电子秤称重获取数量


    /**
     * Ordered promotion applications; order matters for removeDiscountComposites, which cuts from
     * the tail, and for getMasterDiscountCompositeGroup, which takes the first qualifying entry in
     * each pass.
     */
    protected List<DiscountComposite> discountComposites = new ArrayList<>();

    public long getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(long batchUid) {
        this.batchUid = batchUid;
    }

    public List<Long> getMergeBatchUids() {
        return mergeBatchUids;
    }

    public void setMergeBatchUids(List<Long> mergeBatchUids) {
        this.mergeBatchUids = mergeBatchUids;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getManualPrice() {
        return manualPrice;
    }

    public void setManualPrice(BigDecimal manualPrice) {
        this.manualPrice = manualPrice;
    }

    public abstract boolean isOpenCustomerDiscount();

    public abstract boolean isOpenManualDiscount();

    public abstract boolean isOpenCustomerPrice();

    public abstract boolean isOpenManualPrice();

    /**
     * Called after the composite list is detached in merge and split, and after composites are
     * unbound in removeDiscountComposites.
     */
    public abstract void initDiscounted();

    public abstract void shareDiscount(DiscountModel currentDiscountModel,
                                       DiscountMode discountMode,
                                       SubjectType subjectType,
                                       BigDecimal customerDiscount2,
                                       BigDecimal manualDiscount2);

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public void setPropertyBag(PropertyBag propertyBag) {
        this.propertyBag = propertyBag;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Integer getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(Integer isPoint) {
        this.isPoint = isPoint;
    }

    public int getDisableMergeAndSplit() {
        return disableMergeAndSplit;
    }

    public void setDisableMergeAndSplit(int disableMergeAndSplit) {
        this.disableMergeAndSplit = disableMergeAndSplit;
    }

    public boolean isGift() {
        return isGift;
    }

    public void setGift(boolean isGift) {
        this.isGift = isGift;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Long> getProductTagUids() {
        return productTagUids;
    }

    public void setProductTagUids(List<Long> productTagUids) {
        this.productTagUids = productTagUids;
    }

    public List<Long> getProductBrandUids() {
        return productBrandUids;
    }

    public void setProductBrandUids(List<Long> productBrandUids) {
        this.productBrandUids = productBrandUids;
    }

    public Boolean getSellPriceContainsTaxFee() {
        return sellPriceContainsTaxFee;
    }

    public void setSellPriceContainsTaxFee(Boolean sellPriceContainsTaxFee) {
        this.sellPriceContainsTaxFee = sellPriceContainsTaxFee;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public BigDecimal getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(BigDecimal retailPrice) {
        this.retailPrice = retailPrice;
    }

    public BigDecimal getRewardPointType() {
        return rewardPointType;
    }

    public void setRewardPointType(BigDecimal rewardPointType) {
        this.rewardPointType = rewardPointType;
    }

    public boolean isFixPrice() {
        return fixPrice;
    }

    public void setFixPrice(boolean fixPrice) {
        this.fixPrice = fixPrice;
    }

    public boolean isManualRecoveryPrice() {
        return manualRecoveryPrice;
    }

    public void setManualRecoveryPrice(boolean manualRecoveryPrice) {
        this.manualRecoveryPrice = manualRecoveryPrice;
    }

    public boolean isVirtualFixPrice() {
        return virtualFixPrice;
    }

    public void setVirtualFixPrice(boolean virtualFixPrice) {
        this.virtualFixPrice = virtualFixPrice;
    }

    public boolean isScaleWeighing() {
        return isScaleWeighing;
    }

    public void setScaleWeighing(boolean scaleWeighing) {
        isScaleWeighing = scaleWeighing;
    }

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public void setDiscountComposites(List<DiscountComposite> discountComposites) {
        this.discountComposites = discountComposites;
    }

    public String getBaseMatchKey() {
        return baseMatchKey;
    }

    public void setBaseMatchKey(String baseMatchKey) {
        this.baseMatchKey = baseMatchKey;
    }

    public BigDecimal getUsableQuantity() {
        return usableQuantity;
    }

    public void setUsableQuantity(BigDecimal usableQuantity) {
        this.usableQuantity = usableQuantity;
    }

    /**
     * 是否包含该batchUid（自身或已合并的batchUid）
     */
    public boolean containBatchUid(long batchUid) {
        // The long argument is boxed to Long for contains, so it matches stored uids by value;
        // true for the item's own batch uid or any merged one.
        return this.batchUid == batchUid || mergeBatchUids.contains(batchUid);
    }

    // 从末尾开始解绑composite，直到越过该促销的composite为止
    public void removeDiscountComposites(DiscountModel discountModel) {
        // The argument's match type is switched to 2 for the hasDiscountModel and isMatch checks
        // below and put back at the end, also when the model is not found.
        int defaultMatchType = discountModel.getMatchType();
        discountModel.setMatchType(2);

        if (hasDiscountModel(discountModel)) {

            int cutDiscountCompositeIndex = -1;
            boolean cutAll = false;

            // Walks from the tail, unbinding each composite, and stops at the first non-matching
            // composite met after at least one match. Example with [A, P, B, P, C] where P
            // matches: C is unbound (no match seen yet), the P at index 3 is unbound, then B sets
            // cutAll and the loop breaks, so B, A and the P at index 1 stay bound.
            for (int i = this.discountComposites.size() - 1; i >= 0; i--) {
                DiscountComposite discountComposite = this.discountComposites.get(i);

                if (discountComposite.getDiscountCompositeGroup().getDiscountModel().isMatch(discountModel)) {
                    cutDiscountCompositeIndex = i;
                } else if (cutDiscountCompositeIndex != -1) {
                    cutAll = true;
                }

                if (cutAll) {
                    break;
                }

                discountComposite.unbind();
            }

            // Runs only when some composite matched the model.
            initDiscounted();
        }
        discountModel.setMatchType(defaultMatchType);
    }

    /**
     * itemB即将合并到itemA，合并策略以itemA为基础
     *
     * @param itemB 传入新增的单元
     */
    public void mergeByQuantity(BasketItem itemB) {
        // itemB's quantity is added here but itemB keeps its own quantity; both must be non-null.
        this.quantity = this.quantity.add(itemB.quantity);

        // 拷贝现有的composite
        List<DiscountComposite> existsCompositeA = this.discountComposites;
        // The old list is detached and initDiscounted runs with the summed quantity before any
        // composite is re-attached through addDiscountComposite below.
        this.discountComposites = new ArrayList<>();
        initDiscounted();

        // 以itemA为基础
        for (DiscountComposite compositeA : existsCompositeA) {

            // Pairs compositeA with the first composite of itemB having an equal match key; later
            // ones with that key are not looked at.
            for (DiscountComposite compositeB : itemB.discountComposites) {
                if (!compositeA.getMatchKey().equals(compositeB.getMatchKey())) {
                    continue;
                }

                // Base composites (DiscountType.NONE) use mergeBaseByQuantity, promotion ones
                // mergeByQuantity; both receive this item, already holding the summed quantity.
                if (compositeA.getDiscountType() == DiscountType.NONE) {
                    compositeA.mergeBaseByQuantity(this, compositeB);
                } else {
                    compositeA.mergeByQuantity(this, compositeB);
                }

                // The absorbed composite of itemB is unbound; composites of itemB whose key
                // matches none in this item are not carried over.
                compositeB.unbind();
                break;
            }

            // 加入现有的composite
            addDiscountComposite(compositeA);
        }

        // 属性合并
        propertyBag.merge(itemB.propertyBag);
    }

    /**
     * mergeByQuantity and splitByQuantity use this to re-attach composites after initDiscounted.
     */
    public abstract void addDiscountComposite(DiscountComposite compositeA);

    /**
     * 根据数量拆分
     */
    public BasketItem splitByQuantity(BigDecimal currentMergeQuantity) {
        // Object.clone copies fields shallowly, so the copy shares propertyBag, mergeBatchUids and
        // the tag and brand lists with this item; only its composite list is replaced.
        BasketItem basketItem = clone();
        basketItem.setDiscountComposites(new ArrayList<>());

        // 修改拆分后的数量
        basketItem.quantity = currentMergeQuantity;
        // Example: quantity 5 split with 2 leaves 3 here and 2 on the copy; the argument is not
        // checked against quantity.
        this.quantity = this.quantity.subtract(currentMergeQuantity);

        // 独立composite
        List<DiscountComposite> currentComposites = this.discountComposites;
        this.discountComposites = new ArrayList<>();

        // Both items are reset after their quantities change and before any composite is re-added.
        basketItem.initDiscounted();
        this.initDiscounted();

        for (DiscountComposite discountComposite : currentComposites) {
            // Each composite splits itself between the copy and this item: the original stays here
            // and the returned one goes to the copy.
            DiscountComposite newDiscountComposite = discountComposite.splitByQuantity(basketItem, this);
            addDiscountComposite(discountComposite);

            basketItem.addDiscountComposite(newDiscountComposite);
        }

        return basketItem;
    }

    /**
     * 获取主折扣组:
     * 1. 顾客通票商品的折扣组
     * 2. 组合促销的折扣组
     * 3. 其他可作为主折扣的折扣组，返现促销仅在没有其他折扣组时使用
     */
    public DiscountCompositeGroup getMasterDiscountCompositeGroup() {
        // First pass: a group whose rule configuration marks a customer pass product wins over
        // every other group.
        for (DiscountComposite discountComposite : this.discountComposites) {
            DiscountCompositeGroup discountCompositeGroup = discountComposite.getDiscountCompositeGroup();
            if (discountCompositeGroup
                    .getDiscountModel()
                    .getPromotionRuleConfiguration()
                    .isCustomerPassProduct()) {
                return discountCompositeGroup;
            }
        }

        // Second pass: a combo promotion group, found by isMatch against a fresh DiscountModel of
        // type PROMOTION_COMBO.
        for (DiscountComposite discountComposite : this.discountComposites) {
            DiscountCompositeGroup discountCompositeGroup = discountComposite.getDiscountCompositeGroup();
            if (discountCompositeGroup
                    .getDiscountModel()
                    .isMatch(new DiscountModel(DiscountModelType.PROMOTION_COMBO))) {
                return discountCompositeGroup;
            }
        }

        DiscountCompositeGroup masterDiscountCompositeGroup = null;

        // Third pass: the first group allowed as master that is not cash-back is returned at once;
        // cash-back groups are only remembered, a later one overwriting an earlier one. Example:
        // [cash-back X, cash-back Y] gives Y, while [cash-back X, discount Z] gives Z.
        for (DiscountComposite discountComposite : this.discountComposites) {
            DiscountCompositeGroup discountCompositeGroup = discountComposite.getDiscountCompositeGroup();

            DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
            if (!discountModel.getPromotionRuleConfiguration().canBeMasterGroup()) {
                continue;
            }

            if (discountModel.isMatch(new DiscountModel(DiscountModelType.PROMOTION_CASH_BACK))) {
                masterDiscountCompositeGroup = discountCompositeGroup;
                continue;
            }

            return discountCompositeGroup;
        }

        if (masterDiscountCompositeGroup != null) {
            return masterDiscountCompositeGroup;
        }

        // An empty list or no allowed group gives null, which getGroupKey turns into the "0_" key.
        return null;
    }


    /**
     * Collapses composites sharing the same group instance (reference equality), discount type and
     * calculate type into one new composite per key, kept in first-seen order.
     */
    public List<DiscountComposite> groupDiscountComposites() {
        List<DiscountComposite> list = new ArrayList<>();
        for (DiscountComposite discountComposite : discountComposites) {
            DiscountComposite target = null;
            for (DiscountComposite discountComposite1 : list) {
                if (discountComposite1.getDiscountCompositeGroup() != discountComposite.getDiscountCompositeGroup()) {
                    continue;
                }

                if (discountComposite1.getDiscountType() != discountComposite.getDiscountType()) {
                    continue;
                }

                if (discountComposite1.getCalculateType() != discountComposite.getCalculateType()) {
                    continue;
                }

                target = discountComposite1;
            }

            if (target == null) {
                // A new aggregate copies quantity and discount from the first composite of its key
                // only; later ones add just the money, price and point fields below.
                target = new DiscountComposite(discountComposite.getDiscountCompositeGroup(), this);
                target.setDiscountType(discountComposite.getDiscountType());
                target.setCalculateType(discountComposite.getCalculateType());
                target.setQuantity(discountComposite.getQuantity());
                target.setDiscount(discountComposite.getDiscount());

                list.add(target);
            }

            // Amounts are added onto the new composite's own starting values, so two entries with
            // discountMoney 1.00 and 2.50 add 3.50 to it.
            target.setCredentialMoney(target.getCredentialMoney().add(discountComposite.getCredentialMoney()));
            target.setCredentialPrice(target.getCredentialPrice().add(discountComposite.getCredentialPrice()));
            target.setDiscountMoney(target.getDiscountMoney().add(discountComposite.getDiscountMoney()));
            target.setDiscountPrice(target.getDiscountPrice().add(discountComposite.getDiscountPrice()));

            target.setCustomerPoint(target.getCustomerPoint().add(discountComposite.getCustomerPoint()));
            target.setMoneyFromCustomerPoint(target.getMoneyFromCustomerPoint().add(discountComposite.getMoneyFromCustomerPoint()));
        }
        return list;
    }


    public BigDecimal getTotalMoneyWithTax(DiscountModel currentDiscountModel,
                                           DiscountMode discountMode,
                                           SubjectType subjectType) {
        // Tax is added only when needCollectTax is true, that is, a rate is set and prices exclude
        // tax.
        BigDecimal totalMoney = getTotalMoney(currentDiscountModel, discountMode, subjectType);

        // Tax is total times rate divided by PERCENT_BASE at PERCENT_SCALE with rounding mode 4
        // (ROUND_HALF_UP), then roundMoney; with a rate fraction of 0.13, 100.00 becomes 113.00.
        if (needCollectTax()) {
            // 计算需要收取的税金
            totalMoney = totalMoney.add(
                    DiscountMath.roundMoney(
                            totalMoney.multiply(this.taxFeeRate).divide(DiscountMath.PERCENT_BASE, DiscountMath.PERCENT_SCALE, 4)
                    )
            );
        }

        return totalMoney;
    }

    /**
     * 减去税金后的小计
     */
    public BigDecimal getTotalMoneyWithoutTax(DiscountModel currentDiscountModel,
                                              DiscountMode discountMode,
                                              SubjectType subjectType) {
        BigDecimal totalMoney = getTotalMoney(currentDiscountModel, discountMode, subjectType);

        // Only tax-inclusive prices have tax removed; otherwise the subtotal is returned
        // unchanged. The removed amount is getTotalTaxMoney, the tax from getTotalTaxPrice scaled
        // by quantity.
        if (this.taxFeeRate != null && this.sellPriceContainsTaxFee) {
            // 计算需要减去的税金
            totalMoney = totalMoney.subtract(getTotalTaxMoney(currentDiscountModel, discountMode, subjectType));
        }

        return totalMoney;
    }
    public abstract BigDecimal getTotalMoney(DiscountModel currentDiscountModel,
                                             DiscountMode discountMode,
                                             SubjectType subjectType);

    /**
     * 获取该单元的总售卖价
     */
    public BigDecimal getTotalPriceWithTax(DiscountModel currentDiscountModel,
                                           DiscountMode discountMode,
                                           SubjectType subjectType) {
        BigDecimal totalPrice = getTotalPrice(currentDiscountModel, discountMode, subjectType);

        // Same formula as the money form but rounded with roundPrice.
        if (needCollectTax()) {
            // 计算需要收取的售价税金
            totalPrice = totalPrice.add(
                    DiscountMath.roundPrice(
                            totalPrice.multiply(this.taxFeeRate).divide(DiscountMath.PERCENT_BASE, DiscountMath.PERCENT_SCALE, 4)
                    )
            );
        }

        return totalPrice;
    }

    /**
     * 获取该单元的总售卖价减去税金
     */
    public BigDecimal getTotalPriceWithoutTax(DiscountModel currentDiscountModel,
                                              DiscountMode discountMode,
                                              SubjectType subjectType) {
        BigDecimal totalPrice = getTotalPrice(currentDiscountModel, discountMode, subjectType);

        // Removes getTotalTaxPrice, which is not scaled by quantity, unlike the money form.
        if (this.taxFeeRate != null && this.sellPriceContainsTaxFee) {
            // 计算需要减去的售价税金
            totalPrice = totalPrice.subtract(getTotalTaxPrice(currentDiscountModel, discountMode, subjectType));
        }

        return totalPrice;
    }


    public abstract BigDecimal getTotalPrice(DiscountModel currentDiscountModel,
                                             DiscountMode discountMode,
                                             SubjectType subjectType);

    /**
     * 获取含税的原价小计
     */
    public BigDecimal getTotalOriginalMoneyWithTax(DiscountModel currentDiscountModel,
                                                   DiscountMode discountMode,
                                                   SubjectType subjectType) {
        BigDecimal totalOriginalMoney = getTotalOriginalMoney(currentDiscountModel, discountMode, subjectType);

        // Same as getTotalMoneyWithTax, applied to the original-price subtotal.
        if (needCollectTax()) {
            // 计算需要收取的税金
            totalOriginalMoney = totalOriginalMoney.add(
                    DiscountMath.roundMoney(
                            totalOriginalMoney
                                    .multiply(this.taxFeeRate)
                                    .divide(DiscountMath.PERCENT_BASE, DiscountMath.PERCENT_SCALE, 4)
                    )
            );
        }

        return totalOriginalMoney;
    }

    /**
     * 获取不含税的原价小计
     */
    public BigDecimal getTotalOriginalMoneyWithoutTax(DiscountModel currentDiscountModel,
                                                      DiscountMode discountMode,
                                                      SubjectType subjectType) {
        BigDecimal totalOriginalMoney = getTotalOriginalMoney(currentDiscountModel, discountMode, subjectType);

        // Removes getTotalOriginalTaxMoney, the original tax price times quantity.
        if (this.taxFeeRate != null && this.sellPriceContainsTaxFee) {
            // 计算需要减去的税金
            totalOriginalMoney = totalOriginalMoney.subtract(getTotalOriginalTaxMoney(currentDiscountModel, discountMode, subjectType));
        }

        return totalOriginalMoney;
    }


    public abstract BigDecimal getTotalOriginalMoney(DiscountModel currentDiscountModel,
                                                     DiscountMode discountMode,
                                                     SubjectType subjectType);

    /**
     * 获取含税的原价售卖价
     */
    public BigDecimal getTotalOriginalPriceWithTax(DiscountModel currentDiscountModel,
                                                   DiscountMode discountMode,
                                                   SubjectType subjectType) {
        BigDecimal totalOriginalPrice = getTotalOriginalPrice(currentDiscountModel, discountMode, subjectType);

        // Original-price tax rounded with roundPrice, matching getTotalPriceWithTax.
        if (needCollectTax()) {
            // 计算需要收取的售价税金
            totalOriginalPrice = totalOriginalPrice.add(
                    DiscountMath.roundPrice(
                            totalOriginalPrice
                                    .multiply(this.taxFeeRate)
                                    .divide(DiscountMath.PERCENT_BASE, DiscountMath.PERCENT_SCALE, 4)
                    )
            );
        }

        return totalOriginalPrice;
    }

    /**
     * 获取不含税的原价售卖价
     */
    public BigDecimal getTotalOriginalPriceWithoutTax(DiscountModel currentDiscountModel,
                                                      DiscountMode discountMode,
                                                      SubjectType subjectType) {
        BigDecimal totalOriginalPrice = getTotalOriginalPrice(currentDiscountModel, discountMode, subjectType);

        // Removes getTotalOriginalTaxPrice, not scaled by quantity.
        if (this.taxFeeRate != null && this.sellPriceContainsTaxFee) {
            // 计算需要减去的售价税金
            totalOriginalPrice = totalOriginalPrice.subtract(getTotalOriginalTaxPrice(currentDiscountModel, discountMode, subjectType));
        }

        return totalOriginalPrice;
    }


    public abstract BigDecimal getTotalOriginalPrice(DiscountModel currentDiscountModel,
                                                     DiscountMode discountMode,
                                                     SubjectType subjectType);

    /**
     * 获取总税金
     */
    public BigDecimal getTotalTaxMoney(DiscountModel currentDiscountModel,
                                       DiscountMode discountMode,
                                       SubjectType subjectType) {

        // Tax on the total price scaled by quantity, then roundMoney; e.g. tax price 1.30 and
        // quantity 3 give 3.90 before rounding.
        return DiscountMath.roundMoney(
                getTotalTaxPrice(currentDiscountModel, discountMode, subjectType)
                        .multiply(this.quantity)
        );
    }

    /**
     * 获取原价总税金
     */
    public BigDecimal getTotalOriginalTaxMoney(DiscountModel currentDiscountModel,
                                               DiscountMode discountMode,
                                               SubjectType subjectType) {

        // Same as getTotalTaxMoney but built on the original-price tax.
        return DiscountMath.roundMoney(
                getTotalOriginalTaxPrice(currentDiscountModel, discountMode, subjectType)
                        .multiply(this.quantity)
        );
    }

    /**
     * 获取售卖价税金
     */
    public BigDecimal getTotalTaxPrice(DiscountModel currentDiscountModel,
                                       DiscountMode discountMode,
                                       SubjectType subjectType) {

        // Without a rate the tax is zero in both inclusive and exclusive modes.
        if (this.taxFeeRate == null) { // 没有税率
            return BigDecimal.ZERO;
        }

        // Inclusive case: tax = P − P / (1 + f), with f = rate / PERCENT_BASE, divided at
        // PERCENT_SCALE half-up and then rounded with roundPrice; P = 113.00 and f = 0.13 give
        // 113.00 − 100.00 = 13.00. The exclusive case is P × f, so 100.00 gives 13.00.
        if (this.sellPriceContainsTaxFee) {// 售卖价包含税金
            // 计算总售卖价
            BigDecimal totalPrice = getTotalPrice(currentDiscountModel, discountMode, subjectType);

            // 计算其中的总税金
            return DiscountMath.roundPrice(
                    totalPrice.subtract(totalPrice.divide((this.taxFeeRate.divide(DiscountMath.PERCENT_BASE, DiscountMath.PERCENT_SCALE, 4)).add(BigDecimal.ONE), DiscountMath.PERCENT_SCALE, 4)));
        }

        // 售卖价不包含税金
        return DiscountMath.roundPrice(
                getTotalPrice(currentDiscountModel, discountMode, subjectType)
                        .multiply(this.taxFeeRate)
                        .divide(DiscountMath.PERCENT_BASE, DiscountMath.PERCENT_SCALE, 4)
        );

    }

    /**
     * 获取原价售卖价税金
     */
    public BigDecimal getTotalOriginalTaxPrice(DiscountModel currentDiscountModel,
                                               DiscountMode discountMode,
                                               SubjectType subjectType) {

        if (this.taxFeeRate == null) { // 没有税率
            return BigDecimal.ZERO;
        }

        // Same inclusive and exclusive formulas as getTotalTaxPrice, applied to the original
        // price.
        if (this.sellPriceContainsTaxFee) {// 售卖价包含税金
            // 计算总售卖价
            BigDecimal originalTotalPrice = getTotalOriginalPrice(currentDiscountModel, discountMode, subjectType);

            // 计算其中的总税金
            return DiscountMath.roundPrice(
                    originalTotalPrice.subtract(originalTotalPrice.divide((this.taxFeeRate.divide(DiscountMath.PERCENT_BASE, DiscountMath.PERCENT_SCALE, 4)).add(BigDecimal.ONE), DiscountMath.PERCENT_SCALE, 4)));
        }

        // 售卖价不包含税金
        return DiscountMath.roundPrice(
                getTotalOriginalPrice(currentDiscountModel, discountMode, subjectType)
                        .multiply(this.taxFeeRate)
                        .divide(DiscountMath.PERCENT_BASE, DiscountMath.PERCENT_SCALE, 4)
        );

    }

    /**
     * 是否需要收取税金
     */
    public boolean needCollectTax() {
        // True only when a rate is set and prices exclude tax; the WithTax methods add tax in this
        // case, while the WithoutTax methods act in the opposite case.
        if (this.taxFeeRate == null)
            return false;
        return !this.sellPriceContainsTaxFee;
    }

    /**
     * 获取总折扣金额
     */
    public BigDecimal getTotalDiscountMoney(DiscountModel currentDiscountModel,
                                            DiscountMode discountMode,
                                            SubjectType subjectType) {
        // Sums discountMoney of composites matching the given mode and subject type; zero when
        // none match or the list is empty.
        BigDecimal totalDiscountMoney = BigDecimal.ZERO;

        for (DiscountComposite discountComposite : this.discountComposites) {
            if (!discountComposite.match(discountMode, subjectType)) {
                continue;
            }

            totalDiscountMoney = totalDiscountMoney.add(discountComposite.getDiscountMoney());
        }

        return totalDiscountMoney;
    }

    /**
     * 获取总折扣价
     */
    public BigDecimal getTotalDiscountPrice(DiscountModel currentDiscountModel,
                                            DiscountMode discountMode,
                                            SubjectType subjectType) {
        // Sums discountPrice with the same mode and subject filter.
        BigDecimal totalDiscountPrice = BigDecimal.ZERO;

        for (DiscountComposite discountComposite : this.discountComposites) {

            if (!discountComposite.match(discountMode, subjectType)) {
                continue;
            }

            totalDiscountPrice = totalDiscountPrice.add(discountComposite.getDiscountPrice());
        }

        return totalDiscountPrice;
    }

    /**
     * 获取总冲减营收的值
     */
    public BigDecimal getTotalFinaOffsetMoney() {
        // Sums finaOffsetMoney over composites whose isOpenIncome is true; zero for an empty list.
        BigDecimal totalCost = BigDecimal.ZERO;

        for (DiscountComposite discountComposite : this.discountComposites) {
            if (!discountComposite.isOpenIncome()) {
                continue;
            }

            totalCost = totalCost.add(discountComposite.getFinaOffsetMoney());
        }

        return totalCost;
    }


    /**
     * 可用数量是否等于全部数量
     */
    public boolean isUseAll() {
        // compareTo ignores scale, so 2 and 2.00 count as equal; usableQuantity must be set before
        // this is called.
        return this.usableQuantity.compareTo(quantity) == 0;
    }

    /**
     * 获取可用数量对应的原价金额，非全部可用时按原价乘可用数量并取整
     */
    public BigDecimal getTotalOriginalUsableMoney(DiscountModel currentDiscountModel,
                                                  DiscountMode discountMode,
                                                  SubjectType subjectType) {

        // When all is usable the subclass's full total is returned as is; otherwise original price
        // times usableQuantity is rounded with roundUsableAmount, e.g. price 3.33 and usable 2
        // give 6.66 before rounding.
        if (isUseAll())
            return getTotalOriginalMoney(currentDiscountModel, discountMode, subjectType);

        return DiscountMath.roundUsableAmount(
                getTotalOriginalPrice(currentDiscountModel, discountMode, subjectType).multiply(this.usableQuantity)
        );
    }

    /**
     * 获取可用数量对应的金额，非全部可用时按售卖价乘可用数量并取整
     */
    public BigDecimal getTotalUsableMoney(DiscountModel currentDiscountModel,
                                          DiscountMode discountMode,
                                          SubjectType subjectType) {

        // Same rule on the current price: full total when all is usable, else price times
        // usableQuantity rounded with roundUsableAmount.
        if (isUseAll())
            return getTotalMoney(currentDiscountModel, discountMode, subjectType);

        return DiscountMath.roundUsableAmount(
                getTotalPrice(currentDiscountModel, discountMode, subjectType).multiply(this.usableQuantity)
        );
    }

    /**
     * 获取该产品单元命中的所有促销规则
     */
    public List<DiscountModelType> getDiscountModelTypes() {
        // Distinct model types in first-seen order; a type hit by several composites appears once.
        List<DiscountModelType> discountModelTypes = new ArrayList<>();

        for (DiscountComposite discountComposite : this.discountComposites) {
            DiscountModelType discountModelType = discountComposite
                    .getDiscountCompositeGroup()
                    .getDiscountModel()
                    .getDiscountModelType();

            if (!discountModelTypes.contains(discountModelType)) {
                discountModelTypes.add(discountModelType);
            }
        }
        return discountModelTypes;
    }

    /**
     * 是否包含该项促销规则
     */
    public boolean hasDiscountModel(DiscountModel discountModel) {
        // removeDiscountComposites sets the argument's match type before calling this, and the
        // isMatch call here sees that setting.
        for (DiscountComposite discountComposite : this.discountComposites) {
            if (discountComposite.getDiscountCompositeGroup().getDiscountModel().isMatch(discountModel)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasAnyDiscountModel() {
        // True once any composite is attached, whatever its type.
        return this.discountComposites.size() > 0;
    }


    public boolean hasDiscountType(DiscountType discountType) {

        for (DiscountComposite discountComposite : this.discountComposites) {
            if (discountComposite.getDiscountType() == discountType) {
                return true;
            }
        }
        return false;
    }

    public List<DiscountType> getDiscountTypes() {
        // One entry per composite, duplicates kept, unlike getDiscountModelTypes.
        List<DiscountType> discountTypes = new ArrayList<>();
        for (DiscountComposite discountComposite : this.discountComposites) {
            discountTypes.add(discountComposite.getDiscountType());
        }
        return discountTypes;
    }

    /**
     * The item's own key, used by getGroupKey; separate from the composite match keys compared in
     * mergeByQuantity.
     */
    public abstract String getMatchKey();

    @Override
    public BasketItem clone() {
        BasketItem newBasketItem = null;
        try {
            // The class implements Cloneable, so Object.clone does not throw here.
            newBasketItem = (BasketItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newBasketItem;
    }

    /**
     * 获取当前产品的分组KEY
     */
    public String getGroupKey() {

        // 以主折扣组的分组信息为准
        DiscountCompositeGroup discountCompositeGroup = getMasterDiscountCompositeGroup();
        // Without a master group the key is "0_" plus the match key, so such items group only with
        // the same match key.
        if (discountCompositeGroup == null) {
            return "0_" + getMatchKey(); // 以自身的matchKey为分组
        }
        DiscountModel compositeGroupDiscountModel = discountCompositeGroup.getDiscountModel();

        DiscountModelType discountModelType = compositeGroupDiscountModel.getDiscountModelType();
        // Every model type yields "1_" + model key + match key; e.g. model key K and match key M
        // give "1_KM".
        if (discountModelType == DiscountModelType.PROMOTION_PRODUCT_DISCOUNT) {
            return "1_" + compositeGroupDiscountModel.getModelKey() + getMatchKey();
        } else if (discountModelType == DiscountModelType.PROMOTION_GRADIENT_DISCOUNT) {
            return "1_" + compositeGroupDiscountModel.getModelKey() + getMatchKey();
        } else {
            return "1_" + compositeGroupDiscountModel.getModelKey() + getMatchKey();
        }

    }

    public BigDecimal getTaxFee() {
        // Passes null model, mode and subject type through to getTotalPrice, so the subclass total
        // must accept nulls; the result covers the whole quantity.
        return getTotalTaxMoney(null, null, null);
    }

    /**
     * 获取已应用的顾客通票折扣
     */
    public DiscountCompositeGroup getAppliedCustomerPassProductGroup() {
        // Same test as the first pass of getMasterDiscountCompositeGroup: the first customer-pass
        // group, or null.
        DiscountCompositeGroup matchedGroup = null;
        for (DiscountComposite discountComposite : this.discountComposites) {
            DiscountCompositeGroup discountCompositeGroup = discountComposite.getDiscountCompositeGroup();

            DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
            if (discountModel.getPromotionRuleConfiguration().isCustomerPassProduct()) {
                matchedGroup = discountCompositeGroup;
                break;
            }
        }

        return matchedGroup;
    }

}
