/*
 * Groups the basket lines bound to one expected match, keyed by batch uid so each batch appears
 * once, together with a match count and a property bag. Adding a line for a batch already present
 * adds its quantity to the stored entry. A string key built from each entry's formatted quantity
 * and batch uid identifies the binding. containBasketItems checks whether a real basket still
 * covers every bound quantity.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.util.DiscountCalculator;
import cn.garravan.valririo.checkout.util.DiscountMath;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * @description: 预期算力绑定项
 */
public class ExpectedMatchingBindItem {

    public ExpectedMatchingBindItem(){}

    /**
     * Items go through addBasketItem, so two lines for batch 9 with quantities 1 and 2 yield one
     * entry of quantity 3.
     */
    public ExpectedMatchingBindItem(int matchCount,List<ExpectedMatchingBasketItem> basketItems){
        this.matchCount = matchCount;
        for (ExpectedMatchingBasketItem basketItem : basketItems) {
            this.addBasketItem(basketItem);
        }
    }

    /**
     * 分配成功后，生成的字符串表达的key
     */
    private String matchKey;

    /**
     * 分配商品
     */
    private SortData<Long, ExpectedMatchingBasketItem> basketItems = new SortData<>();

    /**
     * 匹配项数量
     */
    private int matchCount;

    /**
     * 附加属性
     */
    private PropertyBag propertyBag = new PropertyBag();

    /**
     * Call this after adding or changing items: getMatchKey keeps the first key it built, and
     * addBasketItem does not clear that key.
     */
    public void refreshMatchKey(){
        this.matchKey=this.buildMatchKey();
    }

    public String getMatchKey(){
        if(this.matchKey == null){
            this.matchKey=this.buildMatchKey();
        }
        return this.matchKey;
    }

    /**
     * Appends "quantity;batchUid;" per entry in the order getDatas returns, with each quantity
     * formatted by DiscountMath.format. A binding with no entries gives an empty string.
     */
    private String buildMatchKey(){
        StringBuilder builder = new StringBuilder();
        for (ExpectedMatchingBasketItem basketItem : this.basketItems.getDatas()) {
            builder.append(DiscountMath.format(basketItem.getQuantity()));
            builder.append(";");
            builder.append(basketItem.getBatchUid());
            builder.append(";");
        }
        return builder.toString();
    }

    public void addBasketItem(ExpectedMatchingBasketItem basketItem){
        ExpectedMatchingBasketItem private_basketItem = this.basketItems.getData(basketItem.getBatchUid());
        if(private_basketItem!=null){
            private_basketItem.setQuantity(private_basketItem.getQuantity().add(basketItem.getQuantity()));
        }
        else{
            this.basketItems.addData(basketItem.getBatchUid(),basketItem);
        }
    }

    /**
     * Maps the given basket lines to a quantity per batch, then requires every bound batch to be
     * present with at least its bound quantity. Bound 2 of batch 7 passes against a basket
     * quantity of 3 and fails against 1. A binding with no entries returns true.
     */
    public boolean containBasketItems(List<BasketItem> basketItems){
        Map<Long,BigDecimal> dict = DiscountCalculator.getBatchQuantityMap(basketItems);
        for (ExpectedMatchingBasketItem bindBasketItem : this.basketItems.getDatas()) {
            BigDecimal basketQuantity = dict.get(bindBasketItem.getBatchUid());
            if(basketQuantity==null){
                return false;
            }
            if(basketQuantity.compareTo(bindBasketItem.getQuantity())<0){
                return false;
            }
        }
        return true;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public SortData<Long, ExpectedMatchingBasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(SortData<Long, ExpectedMatchingBasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public void setPropertyBag(PropertyBag propertyBag) {
        this.propertyBag = propertyBag;
    }
}
