/*
 * Mutable record of the customer point settings: reward and exchange switches, amount and point
 * ratios, limits, and an optional date restriction. Lombok generates the accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SyncCustomerPointRule extends Entity{
    private long uid;
    private int userId;
    private Integer enablePointReward;
    /**
     * The type fields are primitives and read 0 when unset. The enable flags are wrappers, so they
     * can be null.
     */
    private int pointRewardType;
    private BigDecimal pointRewardRequiredAmount;
    private BigDecimal amountExchangePoint;
    private Integer enablePointExchange;
    private int pointExchangeType;
    private BigDecimal pointExchangeAmount;
    private BigDecimal amountToExchange;
    private BigDecimal pointExchangeOneProduct;
    private int barcodeProductPoint;
    private Integer discountNoPoint;
    private Integer shortfallExchangeable;
    private Integer amountExchangeMode;
    private BigDecimal maxPercentage;
    private Integer vipPriceNotPoint;
    private Integer calculateRule;
    private BigDecimal maxExchangePointOnce;
    private Integer enableLimitDate;
    private Integer limitDateType;
    /**
     * Both the date limit and the payment methods are held as unparsed strings.
     */
    private String limitDate;
    private String paymethods;
}
