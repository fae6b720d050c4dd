/*
 * Carries one batch-stock row of a product in a stock-taking plan, with no logic of its own.
 * Lombok's @Getter and @Setter generate an accessor pair for every field.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * Batch stock of a product in a stock-taking plan: the columns of table StockTakingPlanProductBatchStockItem.
 */
@Getter
@Setter
public class SyncStockTakingPlanProductBatchStockItem extends Entity {
    private Integer userId;
    private Long stockTakingPlanUid;
    private Long participantUid;
    private Long productUid;
    private String productBatchNo;
    /**
     * Stock amounts are BigDecimal, so counts keep exact decimals, while the two time fields are
     * plain text.
     */
    private BigDecimal baseUnitStock;
    private BigDecimal takingStock;
    private Long takingStockUnitUid;
    private String submitTime;
    private Integer adjustType;
    private BigDecimal oldStock;
    private BigDecimal newStock;
    private BigDecimal preNewStock;
    private String updatedDatetime;
}
