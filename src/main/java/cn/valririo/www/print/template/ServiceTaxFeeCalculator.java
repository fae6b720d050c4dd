/*
 * Adds one item's amounts into the tax maps of a TicketPrintTemplate. applyServiceTaxFee
 * normalises each rate with rateKey and accumulates through add. The maps therefore grow across
 * calls and hold the ticket's running totals by rate.
 */
package cn.valririo.www.print.template;

import java.math.BigDecimal;
import java.util.Map;

import cn.valririo.www.vo.SdkProduct;

/**
 * Adds one item line to the tax summary of a ticket (#{整单税控}). Both maps of the template are
 * keyed by tax rate at scale 2: taxFeeByPrice sums the amount taxed at that rate and
 * serviceFeeByPrice the tax on it. The item's amount goes under the product's own rate with its
 * tax fee; a service fee goes under the store rate (template.taxFeeRate) with its service tax.
 */
public final class ServiceTaxFeeCalculator {

    private ServiceTaxFeeCalculator() {
    }

    public static void applyServiceTaxFee(TicketPrintTemplate template, SdkProduct product, BigDecimal taxFee,
                                          BigDecimal amount, BigDecimal serviceFee, BigDecimal serviceTaxFee) {
        // With no product, or no product rate, the amount is booked under the zero rate.
        BigDecimal productRate = rateKey(product == null ? null : product.getTaxFeeRate());
        add(template.taxFeeByPrice, productRate, amount);
        add(template.serviceFeeByPrice, productRate, taxFee);

        // A null or zero service fee adds nothing under the store rate.
        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal serviceRate = rateKey(template.getTaxFeeRate());
            add(template.taxFeeByPrice, serviceRate, serviceFee);
            add(template.serviceFeeByPrice, serviceRate, serviceTaxFee);
        }
    }

    /** A missing rate counts as the zero rate. */
    static BigDecimal rateKey(BigDecimal rate) {
        // Scale 2 makes equal rates share one key, e.g. 0.05 and 0.050 both become 0.05.
        // BigDecimal equality would otherwise keep them apart because it compares scale.
        return (rate == null ? BigDecimal.ZERO : rate).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private static void add(Map<BigDecimal, BigDecimal> map, BigDecimal key, BigDecimal value) {
        BigDecimal old = map.get(key);
        if (old == null) {
            old = BigDecimal.ZERO;
        }
        // A null value still creates the key with zero, so the rate appears in the map even
        // without an amount.
        map.put(key, value == null ? old : old.add(value));
    }
}
