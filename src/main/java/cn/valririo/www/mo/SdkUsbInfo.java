/*
 * Describes a USB device by vendor and product ids, names and type codes, and matches it against a
 * live Android UsbDevice through isSameDeviceWithoutSerial. That match requires equal ids, and it
 * compares names only when this object holds them and the platform can report them. The
 * eight-argument constructor sets every field except serialNumber, which stays null until
 * setSerialNumber is called. toString also leaves serialNumber out.
 */
package cn.valririo.www.mo;

import android.hardware.usb.UsbDevice;
import android.os.Build;

import java.io.Serializable;

public class SdkUsbInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int vendorId;
    private int productId;
    private String deviceName;
    private int protocolType;
    private int type;
    private int extraType;
    private String vendorName;
    private String productName;
    /**
     * Not used by the matching method.
     */
    private String serialNumber;

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * All ints start at 0 and all strings at null. With null names, a match depends on the two ids
     * alone.
     */
    public SdkUsbInfo() {
    }

    public SdkUsbInfo(int vendorId, int productId, String deviceName, int protocolType, int type, int extraType,
                      String vendorName, String productName) {
        this.vendorId = vendorId;
        this.productId = productId;
        this.deviceName = deviceName;
        this.protocolType = protocolType;
        this.type = type;
        this.extraType = extraType;
        this.vendorName = vendorName;
        this.productName = productName;
    }

    /**
     * True when the device has this vendor and product id and, where set and readable (API 21 and
     * later), this vendor and product name. The serial number is not compared.
     */
    public boolean isSameDeviceWithoutSerial(UsbDevice device) {
        // A null device or any id mismatch returns false at once, before any name is read.
        // Example: stored vendorId 1234 and productId 5678 against a device that reports 1234 and
        // 5679 gives false.
        if (device == null || device.getVendorId() != vendorId || device.getProductId() != productId) {
            return false;
        }
        // getManufacturerName and getProductName exist from API 21 (LOLLIPOP). On older releases
        // the name checks are skipped and the ids alone decide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A null stored name accepts any device name. A set name must equal the device's name
            // exactly and case-sensitively, and if the device reports null, equals returns false
            // and the match fails.
            if (vendorName != null && !vendorName.equals(device.getManufacturerName())) {
                return false;
            }
            // Follows the same rule for the product name: null accepts anything, otherwise an
            // exact match is required.
            if (productName != null && !productName.equals(device.getProductName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Builds a one-line description of the fields, without serialNumber.
        return "SdkUsbInfo{vendorId=" + vendorId + ", productId=" + productId + ", deviceName=" + deviceName
                + ", protocolType=" + protocolType + ", type=" + type + ", extraType=" + extraType
                + ", vendorName=" + vendorName + ", productName=" + productName + "}";
    }
}
