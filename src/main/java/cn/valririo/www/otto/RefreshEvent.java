/*
 * Mutable event whose int type holds one of the TYPE_ codes below, with optional payload fields
 * beside it. These are lists of uids, products, categories and product options, a delete flag, an
 * order count, text content, an Android Intent, a scale product, an order with its items and an
 * appointment. Nothing in this class ties a payload to a type, so the sender and each listener
 * must agree on which fields are filled for a given code. Unset fields stay null, false or 0.
 */
package cn.valririo.www.otto;

import android.content.Intent;

import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

public class RefreshEvent {

    public static final String INTENT_ID = "id";

    /**
     * The transient modifier has no effect on these static constants, because serialization only
     * ever skips instance fields and static fields are never serialized; they behave as ordinary
     * compile-time int constants.
     */
    public static final transient int TYPE_CTG = 10;
    public static final transient int TYPE_PRODUCT = 11;
    public static final transient int TYPE_COMBO = 12;
    public static final transient int TYPE_GUIDER = 13;
    public static final transient int TYPE_TAG = 14;
    public static final transient int TYPE_CASHIER = 15;
    public static final transient int TYPE_PRODUCT_OPTION = 16;
    public static final transient int TYPE_CTG_OPTION = 17;
    public static final transient int TYPE_CUSTOMER_PAYMETHOD = 18;
    public static final transient int TYPE_MAIN_SHOWED = 19;
    public static final transient int TYPE_CATE = 20;
    public static final transient int TYPE_SELL_CACULATED = 21;
    public static final transient int TYPE_USER_OPTION = 22;

    /**
     * 背景图片
     */
    public static final transient int TYPE_BG_IMAGE = 23;

    public static final transient int TYPE_MODE_TYPE = 24;
    public static final transient int TYPE_TABLE = 25;
    public static final transient int TYPE_AREA_DOMAIN_CONFIG = 26;
    public static final transient int TYPE_CTG_ADD = 27;
    public static final transient int TYPE_AD = 28;
    public static final transient int TYPE_AD_DOWNLOAD_OK = 29;
    public static final transient int TYPE_REFRESH_ALL_TAB = 30;
    public static final transient int TYPE_REFRESH_TYPE_SETTING = 31;
    public static final transient int TYPE_REFRESH_SELF_ORDER = 32;
    public static final transient int TYPE_REFRESH_SELF_ORDER_HANG = 33;
    public static final transient int TYPE_REFRESH_SETTING = 34;
    public static final transient int TYPE_CALL_NUMBER = 35;
    public static final transient int TYPE_PLAY_SYSTEM_BROADCAST = 36;
    public static final transient int TYPE_DELIVER_CANCELED = 37;
    public static final transient int TYPE_DELIVER_COMPLETE = 38;
    public static final transient int TYPE_DELIVER_GOODS_SELECT = 39;
    public static final transient int TYPE_DELIVER_TYPE_SELECT = 40;
    public static final transient int TYPE_UPDATE_TFLITE = 41;
    public static final transient int TYPE_STORE_NOTIFICATION = 42;
    /**
     * The codes are not declared in numeric order: 59 and 60 sit among the forties and 61 to 63
     * come later. Together the block uses every value from 10 to 63 plus 101, so the next unused
     * code below 101 is 64.
     */
    public static final transient int TYPE_UPDATE_PAY_DATA = 59;
    public static final transient int TYPE_DELIVER_PACKAGE = 43;
    public static final transient int TYPE_SCALE_PRODUCT = 44;
    public static final transient int TYPE_UPDATE_PRODUCT_ORDER_REFUND_RESULT = 45;
    public static final transient int TYPE_CONNECT_HOST_FAIL = 60;
    public static final transient int TYPE_SELF_ORDER_AUTO_HANG_FAIL = 46;
    public static final transient int TYPE_SELF_ORDER_AUTO_HANG_SUCCESS = 47;
    public static final transient int TYPE_NEW_WHOLESALE_WEB_ORDER = 61;
    public static final transient int TYPE_HOLILAND_MESSAGE_COMING = 62;

    /**
     * Websocket连接
     */
    public static final transient int TYPE_HOLILAND_WEB_SOCKET_CLOSE = 48;
    public static final transient int TYPE_HOLILAND_WEB_SOCKET_EXCEPTION = 49;
    public static final transient int TYPE_HOLILAND_WEB_SOCKET_OPEN = 63;
    public static final transient int TYPE_PET_TYPE = 50;

    public static final transient int TYPE_PASS_PRODUCT = 51;
    public static final transient int TYPE_APPOINT_ORDER_SYNC = 52;

    public static final transient int TYPE_GO_PAY_CHECK_FAILS = 53;

    /**
     * 队列叫号数据
     */
    public static final transient int TYPE_REFRESH_QUEUE_DETAIL = 54;
    /**
     * 队列叫号清空号码
     */
    public static final transient int TYPE_REFRESH_QUEUE_EMPTY_TABLE = 55;
    /**
     * 队列叫号重置窗口界面
     */
    public static final transient int TYPE_REFRESH_QUEUE_CLEAR_DETAIL = 56;

    /**
     * 队列叫号的号码通知
     */
    public static final transient int TYPE_REFRESH_QUEUE_CALL_NUMBER = 57;

    /**
     * 队列叫号的TAB通知
     */
    public static final transient int TYPE_REFRESH_QUEUE_TAB = 58;


    /**
     * 品牌数据
     */
    public static final transient int TYPE_BRAND = 101;

    /**
     * Starts at 0, which equals none of the TYPE_ codes (the lowest is 10), so an event posted
     * without setType matches no defined code.
     */
    private int type;
    /**
     * Defaults to false and is read through getIsDelete.
     */
    private boolean isDelete = false;
    /**
     * Boxed Long ids, stored as given, so null, an empty list and a filled list stay distinct for
     * the listener.
     */
    private List<Long> uids;
    private List<SdkProduct> sdkProducts;
    private List<SdkCategory> sdkCategories;
    private List<SyncProductOption> syncProductOptions;
    /**
     * Stays 0 until setSelfServiceOrderCnt is called.
     */
    private int selfServiceOrderCnt;
    private String content;
    /**
     * Holds an Android Intent reference; this class only stores and returns it and never starts or
     * inspects it.
     */
    private Intent data;
    /**
     * This payload and the two below it are single objects rather than lists, and each stays null
     * until its setter is called.
     */
    private Product scaleProduct;
    private ProductOrderAndItems productOrderAndItems;
    private Appointment appointment;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Long> getUids() {
        return uids;
    }

    public void setUids(List<Long> uids) {
        this.uids = uids;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public List<SdkProduct> getSdkProducts() {
        return sdkProducts;
    }

    public void setSdkProducts(List<SdkProduct> sdkProducts) {
        this.sdkProducts = sdkProducts;
    }

    public List<SdkCategory> getSdkCategories() {
        return sdkCategories;
    }

    public void setSdkCategories(List<SdkCategory> sdkCategories) {
        this.sdkCategories = sdkCategories;
    }

    public List<SyncProductOption> getSyncProductOptions() {
        return syncProductOptions;
    }

    public void setSyncProductOptions(List<SyncProductOption> syncProductOptions) {
        this.syncProductOptions = syncProductOptions;
    }

    public int getSelfServiceOrderCnt() {
        return selfServiceOrderCnt;
    }

    public void setSelfServiceOrderCnt(int selfServiceOrderCnt) {
        this.selfServiceOrderCnt = selfServiceOrderCnt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    public Product getScaleProduct() {
        return scaleProduct;
    }

    public void setScaleProduct(Product scaleProduct) {
        this.scaleProduct = scaleProduct;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public void setProductOrderAndItems(ProductOrderAndItems productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }
}
