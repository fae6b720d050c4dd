/*
 * Describes one printer configured for a user, holding its identity, name, print type code, area
 * list and kitchen and KDS options as a bean with plain getters and setters. Numeric codes are
 * primitive ints, so an unset printType reads 0, which matches none of the codes listed on that
 * field.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserPrinter extends Entity  {
    /**
     * If instances are Java-serialized, this fixed id must stay unchanged for existing serialized
     * data to remain readable.
     */
    private static final long serialVersionUID = -371743882084864685L;

	private int userId;

    /**
     * A long identifier kept apart from the int userId.
     */
    private long uid;

    private String name;

    // 1：餐厅打印机;2：酒吧普通打印机;3：酒吧点单打印机;4：吧台打印机;5:强制打印到全部;6:仅打印厨房标签;7强制打印
    private int printType;

    // 打印区域       0,0;0,1;0,2;;0,3;2,0;2,1;2,2;
    private String restaurantArea;

    // 厨房部分打印和打印但不下单具体规则
    private String orderPrintTypeRule;

    // 厨房单是否使用收银机小票打印机    0收银机厨房打印机，1收银小票打印机
    private int kitchenUseReceiptPrinter;

    //	厨显是否显示菜品规格 0：不显示，1：显示
    private int kdsShowMaterial;

    //	暂只厨显展示用
    private String bakeKds;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    /**
     * Returns the area string unparsed, exactly as it was set.
     */
    public String getRestaurantArea() {
        return restaurantArea;
    }
    public void setRestaurantArea(String restaurantArea) {
        this.restaurantArea = restaurantArea;
    }

    public String getOrderPrintTypeRule() {
        return orderPrintTypeRule;
    }

    public void setOrderPrintTypeRule(String orderPrintTypeRule) {
        this.orderPrintTypeRule = orderPrintTypeRule;
    }

    public int getKitchenUseReceiptPrinter() {
        return kitchenUseReceiptPrinter;
    }

    public void setKitchenUseReceiptPrinter(int kitchenUseReceiptPrinter) {
        this.kitchenUseReceiptPrinter = kitchenUseReceiptPrinter;
    }

    public int getKdsShowMaterial() {
        return kdsShowMaterial;
    }

    public void setKdsShowMaterial(int kdsShowMaterial) {
        this.kdsShowMaterial = kdsShowMaterial;
    }

    /**
     * Returned as stored, with no parsing or default applied.
     */
    public String getBakeKds() {
        return bakeKds;
    }

    public void setBakeKds(String bakeKds) {
        this.bakeKds = bakeKds;
    }
}
