/*
 * Fills a product label template and returns it as one print string. The shop name, scale barcode,
 * amount, spec and weight placeholders are handled first. Then come the inherited common,
 * preprocess, product and sdk product replacements, and a postprocess step. The returned list
 * holds the label text followed by the literal string "finish".
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.cart.ShoppingCart;
import cn.valririo.www.mo.Product;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.TicketConvertKt;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品标签
 */

public class ProductLabelTemplate extends BaseProductTemplate {
    private String shopName;
    private Product product;
    private String template;

    /**
     * @param shopName printed for #{店名} instead of the store's company name when not empty
     */
    public ProductLabelTemplate(Product product, String template, String shopName) {
        this.product = product;
        this.template = template;
        this.shopName = shopName;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        List<String> result = new LinkedList<>();

        String printTemplate = template;
        if (printTemplate.contains("#{店名}")) {
            String company = AppStatic.sdkUser == null ? "" : AppStatic.sdkUser.getCompany();
            printTemplate = printTemplate.replace("#{店名}", TextUtils.isEmpty(shopName) ? company : shopName);
        }

        // One barcode is built from the product and the scale barcode settings, then wrapped by
        // ScaleUtil. That same value fills all three barcode placeholders.
        if (template.contains("#{预包装条形码}") || template.contains("#{称重条形码}") || template.contains("#{电子秤条码}")) {
            String barcode = ScaleUtil.buildBarcode(product, AppSettings.scaleBarcodeSetting);
            barcode = ScaleUtil.wrapScale(barcode);
            printTemplate = printTemplate.replace("#{预包装条形码}", barcode)
                    .replace("#{称重条形码}", barcode)
                    .replace("#{电子秤条码}", barcode);
        }

        // Every amount placeholder prints the rounded original amount except #{总计}. That one gets
        // the special price times quantity when a special price exists. For example, a special
        // price of 5 with quantity 2 rounds 10 by the configured mode.
        String original = DecimalUtils.formatDecimal(ShoppingCart.roundByMode(AppSettings.amountRoundMode, product.getOriginalAmount()));
        BigDecimal special = product.getSpecialPrice();
        String actual = original;
        if (special != null) {
            BigDecimal actualAmount = special.multiply(product.getQty());
            actual = DecimalUtils.formatDecimal(ShoppingCart.roundByMode(AppSettings.amountRoundMode, actualAmount));
        }

        if (template.contains("#{总额}")) {
            printTemplate = printTemplate.replace("#{总额}", original);
        }

        if (template.contains("#{总价}")) {
            printTemplate = printTemplate.replace("#{总价}", original);
        }

        if (template.contains("#{总计}")) {
            printTemplate = printTemplate.replace("#{总计}", actual);
        }

        if (template.contains("#{总售价}")) {
            printTemplate = printTemplate.replace("#{总售价}", original);
        }

        if (template.contains("#{规格}") && product != null) {
            printTemplate = printTemplate.replace("#{规格}", product.getSdkProduct().getAttribute6() == null ? "" : product.getSdkProduct().getAttribute6());
        }

        if (template.contains("#{重量}") && product != null) {
            String unit = "";
            SdkProduct sdkProduct = product.getSdkProduct();
            // A unit name is appended only for counting products whose base unit carries a sync
            // unit. Otherwise the weight prints with no unit.
            if (sdkProduct.isCounting() && sdkProduct.getBaseUnit() != null && sdkProduct.getBaseUnit().getSyncProductUnit() != null) {
                unit = sdkProduct.getBaseUnit().getSyncProductUnit().getName();
            }
            printTemplate = printTemplate.replace("#{重量}", TicketConvertKt.qtyToStringIfNeedWeight(product) + unit);
        }

        // The generic replacements run after the label-specific ones above, so those placeholders
        // are already filled before the common and product passes see the text.
        printTemplate = preprocessTemplate(commonReplace(printTemplate));

        printTemplate = productReplace(product, printTemplate);

        // 处理商品本身信息
        printTemplate = sdkProductReplace(product.getSdkProduct(), printTemplate);

        result.add(postprocessTemplate(printTemplate));

        // Added after the label text, as a separate second element.
        result.add("finish");
        return result;
    }


    /**
     * For weighed items the subtotal is the product amount, rounded by the configured amount mode
     * and formatted as money.
     */
    @Override
    protected String getWeightSubTotalStr(Product product) {
        return DecimalUtils.formatAmount(ShoppingCart.roundByMode(AppSettings.amountRoundMode, product.getAmount()));
    }
}
