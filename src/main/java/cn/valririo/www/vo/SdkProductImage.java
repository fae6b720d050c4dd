/*
 * Holds one image row of a product: its identity, the owning product both as an object and as a
 * uid, the image path, two int flags and timestamps kept as text. The constructor fills every
 * field except productUid, which stays 0 until setProductUid is called. sdkProduct and productUid
 * are independent fields, so changing one never updates the other. Nothing here checks or parses
 * the values, and because the class is Serializable a referenced SdkProduct is written along with
 * the image.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductImage implements Serializable {
    private static final long serialVersionUID = 565567037904581036L;

    private long uid;
    private SdkProduct sdkProduct;
    private String productName;
    private String barcode;
    private String path;
    /**
     * isCover and isReview are stored as given; no range is checked, so any int is accepted.
     */
    private int isCover;
    private int isReview;
    /**
     * Timestamps are kept as strings exactly as received; no format is checked or parsed here.
     */
    private String createdDatetime;
    private String updatedDatetime;
    /**
     * Not set by the constructor; it defaults to 0 and is filled only through setProductUid.
     */
    private long productUid;

    public SdkProductImage(long uid, SdkProduct sdkProduct, String productName, String barcode, String path, int isCover, int isReview, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkProduct = sdkProduct;
        this.productName = productName;
        this.barcode = barcode;
        this.path = path;
        this.isCover = isCover;
        this.isReview = isReview;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

    public int getIsReview() {
        return isReview;
    }

    public void setIsReview(int isReview) {
        this.isReview = isReview;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
