/*
 * Ties a product to one nutrient through productUid and nutrientUid. It carries the nutrient's
 * name and unit name beside the amounts, so a reader can show them without a second lookup. All
 * values are set independently through setters, and nothing here keeps them consistent with each
 * other.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductNutrient implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private int userId;
    private long uid;
    private long productUid;
    private long nutrientUid;
    /**
     * Both quantities are BigDecimal and start as null. Calling arithmetic on an unset one, such
     * as quantity.add(x), throws NullPointerException.
     */
    private BigDecimal quantity;
    private BigDecimal standardQuantity;
    /**
     * Plain text, not resolved from nutrientUid here. If the two are set separately they can
     * disagree.
     */
    private String nutrientName;
    private String nutrientUnitName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getNutrientUid() {
        return nutrientUid;
    }

    public void setNutrientUid(long nutrientUid) {
        this.nutrientUid = nutrientUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getStandardQuantity() {
        return standardQuantity;
    }

    public void setStandardQuantity(BigDecimal standardQuantity) {
        this.standardQuantity = standardQuantity;
    }

    public String getNutrientName() {
        return nutrientName;
    }

    public void setNutrientName(String nutrientName) {
        this.nutrientName = nutrientName;
    }

    public String getNutrientUnitName() {
        return nutrientUnitName;
    }

    public void setNutrientUnitName(String nutrientUnitName) {
        this.nutrientUnitName = nutrientUnitName;
    }
}
