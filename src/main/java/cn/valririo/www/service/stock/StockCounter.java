/*
 * Contract for reading, as a BigDecimal, how much of a product pending orders occupy in one stock
 * channel.
 */
package cn.valririo.www.service.stock;

import java.math.BigDecimal;

/**
 * Reports the quantity of a product already occupied (by pending orders) in a stock channel.
 */
public interface StockCounter {

    BigDecimal calculateInventoryCost(long productUid, long channelUid);
}
