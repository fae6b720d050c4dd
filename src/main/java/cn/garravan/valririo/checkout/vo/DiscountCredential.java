/*
 * Holds the coupons, cash coupons, stored-value cards, prepaid cards and privilege cards chosen
 * for one checkout, each kind in its own list that starts empty. Coupons and cash coupons are
 * built by the add methods from a rule uid, a code and an expiry date. Cards are added as the
 * objects given. Every add method returns this, so calls can be chained. Lookups scan the lists
 * linearly: the card getters return the first card with a given uid, the rule-uid methods map each
 * list to its rule uids, and the size methods count entries per rule. Two separate flags record
 * whether cash coupons and stored-value cards are to be applied; no method here ties these flags
 * to the lists.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @description: 优惠凭证，包含选择的各类券和卡
 */
public class DiscountCredential {

    //促销优惠券券码
    private List<Coupon> coupons = new ArrayList<>();

    //代金券卡券码
    private List<CashCoupon> cashCoupons = new ArrayList<>();

    //是否应用代金券
    private boolean applyCashCoupon = false;

    //储值卡
    private List<ShoppingCard> shoppingCards = new ArrayList<>();

    //是否应用储值卡
    private  boolean applyShoppingCard = false;

    private  List<PrepaidCard> prepaidCards = new ArrayList<>();

    private  List<CustomerPrivilegeCard> customerPrivilegeCards = new ArrayList<>();


    /**
     * Returns one promotion coupon rule uid per coupon, in list order. Two codes under the same
     * rule give that rule uid twice, and an empty list gives an empty result.
     */
    public List<Long> getCouponUids() {
        List<Long> uids = new ArrayList<>();
        for (Coupon coupon : coupons) {
            uids.add(coupon.getPromotionCouponUid());
        }
        return uids;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    /**
     * Replaces the list reference outright; a null argument would make the add, remove and lookup
     * methods throw when they use it.
     */
    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    /**
     * Appends without checking for an existing entry, so the same rule uid and code can be added
     * twice and getCouponSize then counts both.
     */
    public DiscountCredential addCouponCode(long couponRuleUId,String couponCode,Date expiredDate){
        Coupon codeInfo = new Coupon();
        codeInfo.setCode(couponCode);
        codeInfo.setPromotionCouponUid(couponRuleUId);
        codeInfo.setExpiredDate(expiredDate);
        this.coupons.add(codeInfo);
        return this;
    }



    /**
     * Removes only the first coupon whose rule uid and code both match. Breaking right after
     * remove stops the for-each from advancing its iterator over the changed list. No match leaves
     * the list unchanged.
     */
    public DiscountCredential removeCouponCode(long couponRuleUId,String couponCode){
        for (Coupon i : coupons) {
            // The stored code's equals is called, so a coupon held with a null code throws here.
            if(i.getPromotionCouponUid()==couponRuleUId&&i.getCode().equals(couponCode)){
                coupons.remove(i);
                break;
            }
        }
        return this;
    }

    public List<CashCoupon> getCashCoupons() {
        return cashCoupons;
    }

    public void setCashCoupons(List<CashCoupon> cashCoupons) {
        this.cashCoupons = cashCoupons;
    }

    /**
     * Same shape as addCouponCode: appends a new cash coupon even when an identical rule uid and
     * code are already present.
     */
    public DiscountCredential addCashCouponCode(long cashCouponRuleUId,String couponCode, Date expiredDate){
        CashCoupon couponInfo = new CashCoupon();
        couponInfo.setCode(couponCode);
        couponInfo.setCashCouponRuleUid(cashCouponRuleUId);
        couponInfo.setExpiredDate(expiredDate);
        this.cashCoupons.add(couponInfo);
        return this;
    }

    /**
     * Mirrors removeCouponCode for cash coupons: removes the first match on rule uid and code,
     * then stops.
     */
    public DiscountCredential removeCashCouponCode(long cashCouponRuleUId,String couponCode){
        for (CashCoupon i : cashCoupons) {
            if(i.getCashCouponRuleUid()==cashCouponRuleUId&&i.getCode().equals(couponCode)){
                cashCoupons.remove(i);
                break;
            }
        }
        return this;
    }

    public boolean isApplyCashCoupon() {
        return applyCashCoupon;
    }

    public void setApplyCashCoupon(boolean applyCashCoupon) {
        this.applyCashCoupon = applyCashCoupon;
    }

    public DiscountCredential addShoppingCard(ShoppingCard shoppingCard){
        this.shoppingCards.add(shoppingCard);
        return this;
    }

    public List<ShoppingCard> getShoppingCards() {
        return shoppingCards;
    }

    public void setShoppingCards(List<ShoppingCard> shoppingCards) {
        this.shoppingCards = shoppingCards;
    }

    /**
     * Scans by card uid, not by rule uid, and returns the first match or null when none exists, so
     * callers must check for null.
     */
    public ShoppingCard getShoppingCard(long uid){
        for (ShoppingCard card : shoppingCards) {
            if(card.getUid()==uid){
                return card;
            }
        }
        return null;
    }

    /**
     * One rule uid per stored-value card, with duplicates kept, in list order.
     */
    public List<Long> getShoppingCardRuleUids(){
        List<Long> uids = new ArrayList<>();
        for (ShoppingCard card : shoppingCards) {
            uids.add(card.getShoppingCardRuleUid());
        }
        return uids;
    }

    public List<Long> getCashCouponRuleUids(){
        List<Long> uids = new ArrayList<>();
        for (CashCoupon card : cashCoupons) {
            uids.add(card.getCashCouponRuleUid());
        }
        return uids;
    }

    public boolean isApplyShoppingCard() {
        return applyShoppingCard;
    }

    public void setApplyShoppingCard(boolean applyShoppingCard) {
        this.applyShoppingCard = applyShoppingCard;
    }

    public DiscountCredential addPrepaidCard(PrepaidCard prepaidCard){
        this.prepaidCards.add(prepaidCard);
        return this;
    }

    public List<PrepaidCard> getPrepaidCards() {
        return prepaidCards;
    }

    public void setPrepaidCards(List<PrepaidCard> prepaidCards) {
        this.prepaidCards = prepaidCards;
    }

    public PrepaidCard getPrepaidCard(long uid){
        for (PrepaidCard card : prepaidCards) {
            if(card.getUid()==uid){
                return card;
            }
        }
        return null;
    }

    public List<Long> getPrepaidCardRuleUids(){
        List<Long> uids = new ArrayList<>();
        for (PrepaidCard card : prepaidCards) {
            uids.add(card.getRuleUid());
        }
        return uids;
    }

    public DiscountCredential addCustomerPrivilegeCard(CustomerPrivilegeCard customerPrivilegeCard){
        this.customerPrivilegeCards.add(customerPrivilegeCard);
        return this;
    }

    public List<CustomerPrivilegeCard> getCustomerPrivilegeCards() {
        return customerPrivilegeCards;
    }

    public void setCustomerPrivilegeCards(List<CustomerPrivilegeCard> customerPrivilegeCards) {
        this.customerPrivilegeCards = customerPrivilegeCards;
    }

    public CustomerPrivilegeCard getCustomerPrivilegeCard(long uid){
        for (CustomerPrivilegeCard card : customerPrivilegeCards) {
            if(card.getUid()==uid){
                return card;
            }
        }
        return null;
    }

    /**
     * Counts the coupons whose promotion coupon rule uid equals the argument: with coupons under
     * rules 5, 5 and 8, getCouponSize(5L) gives 2.
     */
    public int getCouponSize(Long couponRuleUid){
        int size = 0;
        for (Coupon coupon : coupons) {
            if(couponRuleUid==coupon.getPromotionCouponUid()){
                size++;
            }
        }
        return size;
    }

    /**
     * Counts cash coupons per cash coupon rule uid in the same way.
     */
    public int getCashCouponSize(Long cashCouponRuleUid){
        int size = 0;
        for (CashCoupon couponInfo : cashCoupons) {
            if(cashCouponRuleUid==couponInfo.getCashCouponRuleUid()){
                size++;
            }
        }
        return size;
    }

}
