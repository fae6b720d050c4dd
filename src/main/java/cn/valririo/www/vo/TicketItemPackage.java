/*
 * Describes a combo package line on a ticket, mapped to and from JSON by Gson through
 * SerializedName keys, with two factory methods and a deepCopy. The first factory fills every
 * field from an SdkPromotionComboGroup; the second sets only the rule id, group id and quantity.
 */
package cn.valririo.www.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class TicketItemPackage implements Serializable {
    private static final long serialVersionUID = -3004825562160939571L;

    /**
     * Gson reads and writes this field under the key Id rather than its Java name.
     * thirdPartySkuCode has no annotation, so Gson uses that field's own name.
     */
    @SerializedName("Id")
    private long groupPromotionRuleUid;

    @SerializedName("PromotionComboGroupUId")
    private long promotionComboGroupUId;

    @SerializedName("Uid")
    private String uid;

    @SerializedName("Name")
    private String name;

    @SerializedName("Qty")
    private BigDecimal qty;

    @SerializedName("Price")
    private BigDecimal price;

    @SerializedName("SellPrice")
    private BigDecimal sellPrice;

    private String thirdPartySkuCode;

    /**
     * The only constructor takes qty, so every instance built in code starts with a quantity; the
     * other fields stay 0 or null until set.
     */
    public TicketItemPackage(BigDecimal qty) {
        this.qty = qty;
    }

    public long getGroupPromotionRuleUid() {
        return groupPromotionRuleUid;
    }

    public void setGroupPromotionRuleUid(long groupPromotionRuleUid) {
        this.groupPromotionRuleUid = groupPromotionRuleUid;
    }

    public long getPromotionComboGroupUId() {
        return promotionComboGroupUId;
    }

    public void setPromotionComboGroupUId(long promotionComboGroupUId) {
        this.promotionComboGroupUId = promotionComboGroupUId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }

    /**
     * Reads the rule uid through the group's SdkPromotionRule, so a group without a rule throws
     * NullPointerException. Price and sellPrice both receive the sellPrice argument, so 12.50
     * gives 12.50 for each.
     */
    public static TicketItemPackage createTicketItemPackage(SdkPromotionComboGroup comboGroup, BigDecimal qty, String uid, BigDecimal sellPrice) {
        long ruleUid = comboGroup.getSdkPromotionRule().getUid();
        long groupUid = comboGroup.getUid();
        String groupName = comboGroup.getComboName();
        TicketItemPackage ticketItemPackage = new TicketItemPackage(qty);
        ticketItemPackage.setGroupPromotionRuleUid(ruleUid);
        ticketItemPackage.setPromotionComboGroupUId(groupUid);
        ticketItemPackage.setName(groupName);
        ticketItemPackage.setSellPrice(sellPrice);
        ticketItemPackage.setPrice(sellPrice);
        ticketItemPackage.setUid(uid);
        ticketItemPackage.setThirdPartySkuCode(comboGroup.getThirdPartySkuCode());
        return ticketItemPackage;
    }

    /**
     * Leaves uid, name, price, sellPrice and thirdPartySkuCode null; callers that need them must
     * set them afterwards.
     */
    public static TicketItemPackage createTicketItemPackage(long groupPromotionRuleUid, long promotionComboGroupUId, BigDecimal qty) {
        TicketItemPackage ticketItemPackage = new TicketItemPackage(qty);
        ticketItemPackage.setGroupPromotionRuleUid(groupPromotionRuleUid);
        ticketItemPackage.setPromotionComboGroupUId(promotionComboGroupUId);
        return ticketItemPackage;
    }

    /**
     * Copies all eight fields. Each value is a primitive, String or BigDecimal, all immutable, so
     * the copy can be changed without affecting the original.
     */
    public TicketItemPackage deepCopy() {
        TicketItemPackage copy = new TicketItemPackage(qty);
        copy.setUid(uid);
        copy.setPromotionComboGroupUId(promotionComboGroupUId);
        copy.setGroupPromotionRuleUid(getGroupPromotionRuleUid());
        copy.setName(name);
        copy.setPrice(price);
        copy.setSellPrice(sellPrice);
        copy.setThirdPartySkuCode(thirdPartySkuCode);
        return copy;
    }
}
