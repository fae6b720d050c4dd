/*
 * Holds a pass/fail flag that the constructor sets and setResult can change later, plus a list
 * that callers fill through addCaseProduct. getCaseProducts returns that same list, not a copy, so
 * changes made through it show here.
 */
package cn.valririo.www.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of a stock check for adding a product to the cart: whether there is enough stock and,
 * for a case product, which component products fall short.
 */
public class ProductStockCheckResult {
    private boolean result;
    /**
     * Starts empty and is never null; because it is final, only its contents can change.
     */
    private final List<SdkProduct> caseProducts = new ArrayList<>();

    public ProductStockCheckResult(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Records a component product of a case product that does not have enough stock.
     */
    public void addCaseProduct(SdkProduct sdkProduct) {
        caseProducts.add(sdkProduct);
    }

    public List<SdkProduct> getCaseProducts() {
        return caseProducts;
    }
}
