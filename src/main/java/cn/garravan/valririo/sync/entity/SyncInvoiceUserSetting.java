/*
 * Mutable record of invoice settings, with enable flags, a payment-code exclusion string and a
 * print type. Lombok generates the accessors.
 */
package cn.garravan.valririo.sync.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SyncInvoiceUserSetting extends Entity{
    private Integer id;
    private Integer userId;
    private Long uid;
    private Integer invoiceEnable;
    private String notAllowPaymethodCode;
    private Integer placeOrderPrintType;
    private Integer thirdOrderInvoiceEnable;
    /**
     * An Integer, not a BigDecimal, so fractional amounts cannot be held.
     */
    private Integer thirdOrderInoviceAmount;
}
