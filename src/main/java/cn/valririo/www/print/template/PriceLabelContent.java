/*
 * Fills a price label for one cart product from the price label template in AppSettings.
 * toPrintStrings first sets the label size. For spec type 10001 it runs the raw template text
 * through a chain of placeholder replacements and returns the built label content followed by a
 * "finish" entry. For any other spec type it parses the template into PriceLabelPrintItem objects,
 * sets each item's text from the product and returns null, leaving the items readable through
 * getPrintItems. Prices of weighed products are scaled through ScaleUtil by the base unit, and
 * most spacing getters read AppSettings.
 */
package cn.valririo.www.print.template;

import android.text.TextUtils;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.cart.ShoppingCart;
import cn.valririo.www.database.ProductBrandDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.LabelSizeCalc;
import cn.valririo.www.util.ScaleUtil;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.vo.SdkProduct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品价签模板内容
 */
public class PriceLabelContent extends BaseProductTemplate {
    /**
     * Cart line being labelled; quantity and special price come from it, while the other fields
     * come from its SdkProduct.
     */
    private Product product;

    /**
     * Read from product once at construction, so a later change to product's SdkProduct reference
     * is not picked up here.
     */
    private SdkProduct sdkProduct;

    /**
     * Set only by fillPrintItems and stays null until toPrintStrings runs on a template whose spec
     * type is not 10001.
     */
    private List<PriceLabelPrintItem> printItems;

    /**
     * product must not be null, since its SdkProduct is read straight away.
     */
    public PriceLabelContent(Product product) {
        this.product = product;
        this.sdkProduct = product.getSdkProduct();
    }

    @Override
    public boolean getReversePrint() {
        return AppSettings.labelReversePrint;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter2 printer) {
        // With no template configured nothing is computed and the method returns null.
        if (AppSettings.priceLabelTemplate != null) {
            // Width comes from index 0 and height from index 1, stored in the inherited label
            // fields before either branch so both paths carry the size.
            int[] size = LabelSizeCalc.getLabelSize(AppSettings.priceLabelTemplate);
            labelWidth = size[0];
            labelHeight = size[1];

            String templateData = AppSettings.priceLabelTemplate.getTemplateJson();
            // Spec type 10001 is filled by text substitution on the raw template; because
            // replaceQuantityAndPrices runs first, #{会员价（多级）} is already filled before
            // formatPrices could reach it.
            if (AppSettings.priceLabelTemplate.getSpecType() == 10001) {
                printType = 1;
                List<String> list = new LinkedList<>();
                templateData = replaceQuantityAndPrices(templateData);
                templateData = commonReplace(templateData);
                templateData = webOrderClear(templateData);
                templateData = extraReplace(templateData);
                // Runs only when the feature flag is on, writing DecimalUtils.formatPrice output
                // into the price placeholders still present.
                if (FeatureFlags.useFormattedPrices()) {
                    templateData = formatPrices(templateData);
                }

                templateData = productReplace(product, templateData);
                templateData = sdkProductReplace(sdkProduct, templateData);
                list.add(buildLabelContent(templateData));
                // The list holds exactly two entries: the built label content, then the literal
                // "finish".
                list.add("finish");

                return list;
            }

            // Other spec types are parsed into printItems instead, and the method falls through to
            // return null.
            fillPrintItems(templateData);
        }

        return null;
    }

    /**
     * 格式化价格
     */
    private String formatPrices(String str) {
        str = str.replace("#{单价}", DecimalUtils.formatPrice(sdkProduct.getSellPrice()));
        // Member price is formatted once and used for both member price placeholders; the special
        // price is taken from product, not sdkProduct.
        String customerPriceFormat = DecimalUtils.formatPrice(sdkProduct.getCustomerPrice());
        str = str.replace("#{会员价（多级）}", customerPriceFormat);
        str = str.replace("#{会员价}", customerPriceFormat);
        str = str.replace("#{批发价}", DecimalUtils.formatPrice(sdkProduct.getSellPrice2()));
        str = str.replace("#{特价}", DecimalUtils.formatPrice(product.getSpecialPrice()));

        return str;
    }

    private String replaceQuantityAndPrices(String templateString) {
        // Quantity is passed through ScaleUtil.convertWeight with the product's unit name before
        // formatting.
        templateString = templateString.replace("#{数量}", DecimalUtils.formatDecimal(ScaleUtil.convertWeight(product.getProductUnitName(), product.getQty(), true)));
        // Weighed products use the configured weigh unit name when weighUnitIndex is above 0,
        // otherwise the base unit; e.g. weighUnitIndex 0 gives the base unit name. A null result
        // becomes an empty string so the placeholder is still removed.
        String unitName = sdkProduct.isWeighting()
                ? (AppSettings.weighUnitIndex > 0 ? AppSettings.weighUnitName : sdkProduct.getBaseUnitName())
                : sdkProduct.getBaseUnitName();
        templateString = templateString.replace("#{单位}", unitName == null ? "" : unitName);
        String priceFormat = DecimalUtils.formatDecimal(sdkProduct.getSellPrice());
        // For weighed products the price goes through multiplyByUnit with the base unit name and
        // then toPriceDecimal; other products use formatDecimal on the raw price. The member price
        // below follows the same rule.
        templateString = templateString.replace("#{售价}", sdkProduct.isWeighting() ? DecimalUtils.toPriceDecimal(ScaleUtil.multiplyByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString() : priceFormat);
        priceFormat = DecimalUtils.formatDecimal(sdkProduct.getCustomerPrice());
        templateString = templateString.replace("#{会员价（多级）}", sdkProduct.isWeighting() ? DecimalUtils.toPriceDecimal(ScaleUtil.multiplyByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString() : priceFormat);

        return templateString;
    }

    private void fillPrintItems(String templateData) {
        // The template must be a JSON array of PriceLabelPrintItem; each item's key picks the
        // product field written to its text, and items whose key is null or not listed keep their
        // template text.
        Gson gson = GsonUtil.getGson();
        Type checkoutType = new TypeToken<List<PriceLabelPrintItem>>() {
        }.getType();
        printItems = gson.fromJson(templateData, checkoutType);
        for (PriceLabelPrintItem item : printItems) {
            if (item.getKey() == null) {
                continue;
            }
            switch (item.getKey()) {
                case "storeName": //商家名称
                    // The company name replaces the text only when AppStatic.sdkUser is set and
                    // the name is non-empty; otherwise the template's own text stays.
                    String storeName = "";
                    if (AppStatic.sdkUser != null) {
                        storeName = AppStatic.sdkUser.getCompany();
                    }
                    if (!TextUtils.isEmpty(storeName)) {
                        item.setText(storeName);
                    }

                    break;
                case "productName": //产品名称
                    item.setText(sdkProduct.getName());
                    break;
                case "unit": //单位
                    if (sdkProduct.isWeighting()) {
                        if (AppSettings.weighUnitIndex > 0) {
                            item.setText(AppSettings.weighUnitName);
                        } else {
                            item.setText(sdkProduct.getBaseUnitName());
                        }
                    } else {
                        item.setText(sdkProduct.getBaseUnitName());
                    }
                    break;
                case "specifications":   //规格
                    item.setText(sdkProduct.getAttribute6()); // attribute6 holds the specification (see ShoppingCart.getAttributeText)
                    break;
                case "barcode": //条码
                    // The barcode value sits unchanged between fixed delimiter strings.
                    item.setText("BR###" + sdkProduct.getBarcode() + "###");
                    break;
                case "sellPrice": //售价
                    // Same weighed-product price rule as replaceQuantityAndPrices.
                    if (sdkProduct.isWeighting()) {
                        item.setText(DecimalUtils.toPriceDecimal(ScaleUtil.multiplyByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString());
                    } else {
                        item.setText(DecimalUtils.formatDecimal(sdkProduct.getSellPrice()));
                    }
                    break;
                case "customerPrice": //会员价
                    if (sdkProduct.isWeighting()) {
                        item.setText(DecimalUtils.toPriceDecimal(ScaleUtil.multiplyByUnit(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice())).toString());
                    } else {
                        item.setText(DecimalUtils.formatDecimal(sdkProduct.getCustomerPrice()));
                    }
                    break;
                case "attr1": //1备注
                    item.setText(sdkProduct.getAttribute1());
                    break;
                case "attr2": //2备注
                    item.setText(sdkProduct.getAttribute2());
                    break;
                case "attr3": //3备注
                    item.setText(sdkProduct.getAttribute3());
                    break;
                case "artNo": //货号
                    item.setText(sdkProduct.getAttribute4());
                    break;
                case "printeDate": //打印时间
                    item.setText(DateUtil.getDateTimeStr());
                    break;
                case "shelfLife": //保质期
                    // Concatenation with an empty string turns the shelf life into text whatever
                    // its type.
                    item.setText(sdkProduct.getShelfLife() + "");
                    break;
                case "productionDate": //生产日期
                    item.setText(sdkProduct.getProductionDate());
                    break;
                case "description": //商品描述
                    item.setText(sdkProduct.getDescription());
                    break;
                case "productBrand": //商品品牌
                    String productBrandName = "";
                    // A positive brand uid looks the brand up by uid and takes the first match; a
                    // null or non-positive uid falls back to a lookup by product uid. If neither
                    // finds a brand, the text becomes empty.
                    if (sdkProduct.getBrandUid() != null && sdkProduct.getBrandUid() > 0) {
                        List<SdkProductBrand> brands = ProductBrandDao.getInstance().queryBrands("uid=?", new String[]{sdkProduct.getBrandUid() + ""});
                        if (brands.size() > 0) {
                            productBrandName = brands.get(0).getName();
                        }
                    } else {
                        // 没有品牌uid时按商品uid查询品牌
                        SdkProductBrand bypassBrand = ProductBrandDao.getInstance().getBrandByProductUid(sdkProduct.getUid());
                        if (bypassBrand != null) {
                            productBrandName = bypassBrand.getName();
                        }
                    }
                    item.setText(productBrandName);
                    break;
                case "supplier": //商品供应商
                    String productSupplierName = "";
                    // With no supplier the text is set to an empty string.
                    if (sdkProduct.getSdkSupplier() != null) {
                        productSupplierName = sdkProduct.getSdkSupplier().getName();
                    }

                    item.setText(productSupplierName);
                    break;
                case "specialPrice": //特价
                    // A null special price clears the text rather than keeping the template value.
                    BigDecimal specialPrice = product.getSpecialPrice();
                    if (specialPrice == null) {
                        item.setText("");
                    } else {
                        item.setText(DecimalUtils.toPriceDecimal(specialPrice).toString());
                    }

                    break;
            }
        }
    }

    /**
     * Null until toPrintStrings has run on a template whose spec type is not 10001.
     */
    public List<PriceLabelPrintItem> getPrintItems() {
        return printItems;
    }

    @Override
    public int getLabelGap() {
        return AppSettings.labelGap;
    }

    @Override
    public boolean getLabelBline() {
        return AppSettings.labelBline;
    }

    @Override
    public int getLabelBlineHeight() {
        return AppSettings.labelBlineHeight;
    }

    @Override
    public int getLabelBlineMargin() {
        return AppSettings.labelBlineMargin;
    }

    @Override
    public int getLabelMargin() {
        // Fixed at 1, unlike the other spacing getters, which read AppSettings.
        return 1;
    }
}
