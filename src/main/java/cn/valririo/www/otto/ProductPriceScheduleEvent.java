package cn.valririo.www.otto;

/**
 * Posted when scheduled product price changes were synced.
 */
public class ProductPriceScheduleEvent {
}
