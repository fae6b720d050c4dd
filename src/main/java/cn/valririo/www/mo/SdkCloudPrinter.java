/*
 * Describes one cloud printer record: a uid, a server name, id and secret key, a model and a card
 * number, and int fields for bind status, brand, print type and label width and height. Every
 * member is a plain getter or setter, with no logic linking one field to another.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkCloudPrinter implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String serverName;
    private String serverId;
    /**
     * Stored as a plain String and returned unchanged by its getter; as a non-transient field it
     * is written out whenever the object is serialized.
     */
    private String serverSecretKey;
    private String model;
    /**
     * These int codes default to 0 when unset, and no range is checked here.
     */
    private int bindStatus;
    private int brand;
    private String cardNo;
    private int printType;
    /**
     * Plain ints with no units given here; nothing checks that width or height is positive.
     */
    private int labelWidth;
    private int labelHeight;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerSecretKey() {
        return serverSecretKey;
    }

    public void setServerSecretKey(String serverSecretKey) {
        this.serverSecretKey = serverSecretKey;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getBrand() {
        return brand;
    }

    public void setBrand(int brand) {
        this.brand = brand;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }
}
