/*
 * StockCounter that passes every query, with the product and channel uids unchanged, to one
 * StockCostServiceImpl created with the counter.
 */
package cn.valririo.www.service.stock;

import cn.valririo.www.pendingorder.StockCostService;
import cn.valririo.www.pendingorder.StockCostServiceImpl;

import java.math.BigDecimal;

/**
 * Occupied quantities from the pending-order stock occupation records.
 */
public class DefaultStockCounter implements StockCounter {

    private final StockCostService stockCostService = new StockCostServiceImpl();

    @Override
    public BigDecimal calculateInventoryCost(long productUid, long channelUid) {
        return stockCostService.calculateInventoryCost(productUid, channelUid);
    }
}
