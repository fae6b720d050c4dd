/*
 * Builds weighing-scale barcodes and converts or trims weighed quantities by unit. A unit name
 * becomes a grams-per-unit string through unitToGrams, or defaultGrams when no name is given.
 * convertWeight divides a gram value by that figure, after scaling it by a factor chosen from the
 * weight-unit indexes in AppSettings. roundWeight and formatWeight then cut or render the result
 * for a few units. buildBarcode pads a product's barcode, appends five-digit fields through
 * appendPadded for a layout from getPrintFormats, and ends with ean13CheckDigit or
 * weightCheckDigit. All state read is static configuration in AppSettings and AppStatic.
 */
package cn.valririo.www.util;

import android.text.TextUtils;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.cart.ShoppingCart;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.constant.ResourceIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 电子秤称重工具类
 */

public class ScaleUtil {
    /**
     * 称编码单位别称
     */
    public static List<String> unitAliases = new ArrayList<String>(
            Arrays.asList("g", "克", "500g", "斤", "50g", "两", "兩", "kg", "公斤", "千克", "磅", "lbs", "pound", "pounds", "司馬斤", "司马斤", "安士"));

    /**
     * 称编码格式
     */
    public static String[] getPrintFormats() {
        // Both arrays share their first five entries: index 0 is the localized null_str resource,
        // and only the last entry depends on whether AppSettings.company is aiselfHelpWeighing. In
        // buildBarcode, E runs hold the amount, N runs the quantity, P the sell price and C the
        // check digit.
        return "aiselfHelpWeighing".equals(AppSettings.company) ? new String[] { ManagerApp.getInstance().getString(ResourceIds.string.null_str), "FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWNNNNNEEEEEC", "FFWWWWWEEEEENNNNNC", "FFWWWWWNNNNNPPPPPC" }
                : new String[] { ManagerApp.getInstance().getString(ResourceIds.string.null_str), "FFWWWWWEEEEEC", "FFWWWWWNNNNNC", "FFWWWWWNNNNNEEEEEC", "FFWWWWWEEEEENNNNNC", "FFWWWWWEEEE.EC" };
    }

    /**
     * 按单位换算重量；usePrivateTime 为 true 时使用自定义称重单位设置，否则使用称重单位设置
     */
    public static BigDecimal convertWeight(String unitN, BigDecimal gram, boolean usePrivateTime) {
        // Either branch may yield null (defaultGrams can return null), and then the gram value
        // passes through unconverted.
        String unit = null;
        if (!TextUtils.isEmpty(unitN)) {
            unit = unitToGrams(unitN);
        } else {
            unit = defaultGrams();
        }
        if (!TextUtils.isEmpty(unit)) {
            // This is the BigDecimal rounding mode passed to divide, not a scale: 4 is
            // ROUND_HALF_UP and 1 (company uepay) is ROUND_DOWN, while the result scale is fixed
            // at 3 decimals.
            int scale = 4;
            if (AppSettings.company.equals("uepay")) {
                scale = 1;
            }
            // -1 means no conversion. The custom index is one-based with 0 as unset, so it is
            // shifted to match the zero-based weightUnitIndex; customWeightUnitIndex 2 selects
            // branch 1.
            int weightUnitIndex = -1;
            if (usePrivateTime) {
                if (AppSettings.customWeightUnitIndex > 0) {
                    weightUnitIndex = AppSettings.customWeightUnitIndex - 1;
                }
            } else {
                weightUnitIndex = AppSettings.weightUnitIndex;
            }

            // Each branch multiplies by a factor from DecimalUtils and divides by grams per source
            // unit; unit kg gives divisor 1000, so gram times the factor is divided by 1000 to
            // three decimals. Indexes outside 0-2 leave gram unchanged.
            if (weightUnitIndex == 0) {
                gram = gram.multiply(DecimalUtils.PRIMARY_FACTOR).divide(new BigDecimal(unit), 3, scale);
            } else if (weightUnitIndex == 1) {
                gram = gram.multiply(DecimalUtils.SECONDARY_FACTOR).divide(new BigDecimal(unit), 3, scale);
            } else if (weightUnitIndex == 2) {
                gram = gram.multiply(DecimalUtils.TERTIARY_FACTOR).divide(new BigDecimal(unit), 3, scale);
            }
        }

        // For uepay the value is further cut by roundWeight, keyed on the original unitN name.
        if (AppSettings.company.equals("uepay")) {
            return roundWeight(unitN, gram);
        }

        return gram;
    }

    /**
     * 将单位转为对应的克
     */
    private static String unitToGrams(String unitStr) {
        // 两 and 兩 keep this 50 unless AppStatic.isMemberPriceEnabled, which makes them 37.8.
        String unit = "50";
        // Lower-casing lets KG, LBS or Pounds match. Every entry of unitAliases has a case below;
        // any other name falls to defaultGrams.
        String comp = unitStr.toLowerCase();
        switch (comp) {
        case "g":
        case "克":
            unit = "1";
            break;
        case "500g":
        case "斤":
            unit = "500";
            break;
        case "50g":
            unit = "50";
            break;
        case "两":
        case "兩":
            if (AppStatic.isMemberPriceEnabled) {
                unit = "37.8";
            }
            break;
        case "kg":
        case "公斤":
        case "千克":
            unit = "1000";
            break;
        case "磅":
        case "lbs":
        case "pound":
        case "pounds":
            unit = "453.59237";
            break;
        case "司马斤":
        case "司馬斤":
            unit = "604.8";
            break;
        case "安士":
            unit = "28.3";
            break;
        default:
            unit = defaultGrams();
        }
        return unit;
    }

    /**
     * 取默认称编码单位
     */
    private static String defaultGrams() {
        // Setting 0 defers to weightUnitIndex but covers only indexes 0-2; any other index, like
        // any unlisted defaultWeightUnit, reaches the null return.
        switch (AppSettings.defaultWeightUnit) {
        case 0:
            switch (AppSettings.weightUnitIndex) {
            case 0:
                return "1000";
            case 1:
                return "500";
            case 2:
                return "453.59237";
            }
            break;
        case 1:
            return "1000";
        case 2:
            return "500";
        case 3:
            return "453.59237";
        case 5:
            return "37.8";
        case 4:
            return "604.8";
        case 6:
            return "28.3";
        }
        return null;
    }

    /**
     * 称编码校验位
     */
    public static int weightCheckDigit(StringBuilder code) {
        // Weights digits at even indexes (0, 2, 4...) by three and the rest by one; characters are
        // assumed to be 0-9.
        int odd = 0;
        int even = 0;
        for (int i = 0; i < code.length(); i++) {
            if (i % 2 == 0) { // 下标为偶数的位(从第1位开始)
                even += (code.charAt(i) - '0');
            } else { // 下标为奇数的位(从第2位开始)
                odd += (code.charAt(i) - '0');
            }
        }
        int check = odd + even * 3;
        // For example, odd=20 and even=15 give 65, which becomes 10-5=5, so the digit is 5. A
        // sum above 100, such as 103, is handled the same way and gives 7.
        check = 10 - check % 10;
        // Maps the 10 that a sum ending in 0 produces back to 0.
        return check % 10;
    }

    /**
     * 由12位编码生成校验位
     */
    public static int ean13CheckDigit(String code) {
        // Only the first 12 characters are read; a shorter string throws
        // StringIndexOutOfBoundsException. Here odd indexes carry weight three: for 123456789012
        // the even-index sum is 26, the odd sum 22×3 = 66, 92 mod 10 is 2, and the digit is 8.
        int check = 0;
        int[] odd = new int[12];
        for (int i = 0; i < 12; i++) {
            odd[i] = code.charAt(i) - '0';
        }
        int sum = (odd[0] + odd[2] + odd[4] + odd[6] + odd[8] + odd[10] + (odd[1] + odd[3] + odd[5] + odd[7] + odd[9] + odd[11]) * 3) % 10;
        check = (sum == 0 ? 0 : 10 - sum);
        AppLog.log("jcs---->ENA13CheckNum " + 12 + "位原始 = " + code);
        AppLog.log("jcs---->ENA13CheckNum = " + check);
        return check;
    }

    /**
     * 按单位格式化称重商品数量（司马斤、磅的小数部分按十六分制显示，两保留一位小数）
     */
    public static String formatWeight(String s, BigDecimal qty) {
        // Matching is exact and case-sensitive, so lbs or pound get no sixteenths form; other or
        // unusable names use plain formatDecimal.
        if (TextUtil.isUsable(s)) {
            StringBuffer result = new StringBuffer(16);
            if (s.equals("司马斤") || s.equals("司馬斤")) {
                // intValue truncates toward zero, and the fraction times 16 follows a dot; 1.25
                // gives 1 and 4.0, producing 1.4.0.
                return result.append(qty.intValue()).append('.').append(qty.subtract(new BigDecimal(qty.intValue())).multiply(new BigDecimal(16)).setScale(1, BigDecimal.ROUND_DOWN)).toString();
            } else if (s.equals("磅")) {
                // Same layout with two decimals; 2.5 gives 2.8.00.
                return result.append(qty.intValue()).append('.').append(qty.subtract(new BigDecimal(qty.intValue())).multiply(new BigDecimal(16)).setScale(2, BigDecimal.ROUND_DOWN)).toString();
            } else if (s.equals("两") || s.equals("兩")) {
                return DecimalUtils.formatDecimal(qty.setScale(1, BigDecimal.ROUND_DOWN));
            }
        }

        return DecimalUtils.formatDecimal(qty);
    }

    /**
     * 按单位对称重商品数量取舍（司马斤、磅的小数部分按十六分制截取，两保留一位小数）
     */
    public static BigDecimal roundWeight(String s, BigDecimal qty) {
        // The fraction is scaled by OUNCE_FACTOR, truncated to one (司马斤) or two (磅) decimals,
        // divided back at scale 4 half-up, then added to the integer part.
        if (TextUtil.isUsable(s)) {
            if (s.equals("司马斤") || s.equals("司馬斤")) {
                BigDecimal integer = new BigDecimal(qty.intValue());
                return integer.add(qty.subtract(integer).multiply(DecimalUtils.OUNCE_FACTOR).setScale(1, BigDecimal.ROUND_DOWN).divide(DecimalUtils.OUNCE_FACTOR, 4, BigDecimal.ROUND_HALF_UP));
            } else if (s.equals("磅")) {
                BigDecimal integer = new BigDecimal(qty.intValue());
                return integer.add(qty.subtract(integer).multiply(DecimalUtils.OUNCE_FACTOR).setScale(2, BigDecimal.ROUND_DOWN).divide(DecimalUtils.OUNCE_FACTOR, 4, BigDecimal.ROUND_HALF_UP));
            } else if (s.equals("两") || s.equals("兩")) {
                // 1.29 becomes 1.2.
                return qty.setScale(1, BigDecimal.ROUND_DOWN);
            }
        }
        return qty;
    }

    /**
     * 根据秤码单位将对应的克转化为单位
     */
    public static BigDecimal multiplyByUnit(String weightUnit, BigDecimal quantity) {
        // Converts one source unit with the custom-unit setting to get a per-unit factor; when the
        // unit or custom index can't be resolved the factor is numerically 1 and quantity keeps
        // its value.
        return quantity.multiply(convertWeight(weightUnit, BigDecimal.ONE, true));
    }

    /**
     * 将秤码前后添加标识
     */
    public static String wrapScale(String code) {
        return "SCALE$$" + code + "$$SCALE";
    }

    /**
     * 构建电子秤码
     */
    public static String buildBarcode(Product product, String format) {
        // Capacity 18 fits the longest layout: seven item chars, two five-digit fields and a check
        // digit.
        StringBuilder sb = new StringBuilder(18);
        String remoteGoodsCode = product.getSdkProduct().getBarcode();

        if (TextUtil.isUsable(format)) {
            // Forces the item part to seven chars: 1234 becomes 0001234, and longer barcodes keep
            // their last seven chars.
            if (remoteGoodsCode.length() == 7) {
                sb.append(remoteGoodsCode);
            } else if (remoteGoodsCode.length() < 7) {
                for (int i = 0; i < 7 - remoteGoodsCode.length(); i++) {
                    sb.append('0');
                }
                sb.append(remoteGoodsCode);
            } else {
                sb.append(remoteGoodsCode.substring(remoteGoodsCode.length() - 7));
            }

            // 替换前缀
            if (TextUtil.isUsable(AppSettings.scalePrefix)) {
                // Overwrites the first two chars; a prefix of another length changes the total
                // length and so which check-digit routine runs below.
                sb.replace(0, 2, AppSettings.scalePrefix);
            }

            // Rounding first means the encoded amount digits reflect the rounded value, not the
            // raw original amount.
            BigDecimal amount = ShoppingCart.roundByMode(AppSettings.roundingMode, product.getOriginalAmount());

            // A usable but unrecognised format appends no field, leaving seven chars before the
            // check digit.
            if ("FFWWWWWEEEEEC".equals(format)) {
                appendPadded(amount.multiply(DecimalUtils.PRICE_FACTOR), sb);
            } else if ("FFWWWWWEEEE.EC".equals(format)) {
                appendPadded(amount.multiply(DecimalUtils.PRICE_FACTOR_DECIMAL), sb);
            } else if ("FFWWWWWNNNNNC".equals(format)) {
                appendPadded(product.getQty().multiply(DecimalUtils.PRIMARY_FACTOR), sb);
            } else if ("FFWWWWWNNNNNEEEEEC".equals(format)) {
                appendPadded(product.getQty().multiply(DecimalUtils.PRIMARY_FACTOR), sb);
                appendPadded(amount.multiply(DecimalUtils.PRICE_FACTOR), sb);
            } else if ("FFWWWWWEEEEENNNNNC".equals(format)) {
                appendPadded(amount.multiply(DecimalUtils.PRICE_FACTOR), sb);
                appendPadded(product.getQty().multiply(DecimalUtils.PRIMARY_FACTOR), sb);
            } else if ("FFWWWWWNNNNNPPPPPC".equals(format)) {
                appendPadded(product.getQty().multiply(DecimalUtils.PRIMARY_FACTOR), sb);
                appendPadded(product.getSdkProduct().getSellPrice().multiply(DecimalUtils.PRICE_FACTOR), sb);
            }

            String substring = sb.toString();
            // One field gives 12 chars and an EAN-13 digit (13 total); two fields give 17 chars
            // and weightCheckDigit (18 total).
            if (substring.length() == 12) {
                sb.append(ean13CheckDigit(substring));
            } else {
                sb.append(weightCheckDigit(sb));
            }
        } else {
            // Without a usable format the barcode is returned with no padding, prefix or check
            // digit.
            sb.append(remoteGoodsCode);
        }

        return sb.toString();
    }

    /**
     * 补0
     */
    private static void appendPadded(BigDecimal x, StringBuilder sb) {
        // 123 becomes 00123; a longer string is appended whole, lengthening the code.
        String str = DecimalUtils.formatWithPad(x, "0", 0);
        if (str.length() < 5) {
            for (int i = 0; i < 5 - str.length(); i++) {
                sb.append('0');
            }
        }
        sb.append(str);
    }

    /**
     * 返回单位标识
     */
    public static String unitLabel(Integer unitType) {
        // null is tested first, so unboxing happens only on a present value; 1 or null gives kg,
        // any other value 斤.
        return unitType == null || unitType == 1 ? "kg" : "斤";
    }

}
