/*
 * Event whose int type is fixed at construction, with five TYPE_ codes from 0 to 4 defined for it.
 * A Product can be attached later through setProduct, and getProduct returns null until that
 * setter has been called.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.Product;

public class AiWeightEvent {
    public static final int TYPE_UPLOAD_PICTURE = 0;
    public static final int TYPE_REFRESH_PICTURE = 1;
    public static final int TYPE_REFRESH_RESIZE = 2;
    public static final int TYPE_ADD_CART = 3;
    public static final int TYPE_REFRESH_SUCCESS = 4;


    private int type;
    private Product product;

    public AiWeightEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
