/*
 * Holds default device settings: a payment-method list, a USB printer list and a register URL,
 * plus lifecycle hooks and capability queries. In this base class the hooks do nothing and the
 * queries report null, false or empty. The getters return the live lists, so callers that change
 * them change this config.
 */
package cn.valririo.www.hardware.config;

import cn.garravan.valririo.sync.entity.Entity;
import cn.valririo.www.constant.FlagConstants;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的设备配置，具体配置由子类覆盖
 */
public class PrinterConfig {
    /**
     * Starts empty with capacity 4; getPayMethods returns this same list object, not a copy.
     */
    protected List<SdkCustomerPayMethod> payMethods = new ArrayList<>(4);
    /**
     * Starts empty; getUsbPrinters returns this list object itself, so it is shared with callers.
     */
    protected List<SdkUsbInfo> usbPrinters = new ArrayList<>();
    /**
     * Defaults to FlagConstants.NULL_TEXT rather than a Java null.
     */
    protected String registerUrl = FlagConstants.NULL_TEXT;

    /**
     * Static table of known USB printers, one SdkUsbInfo per model label. Several labels share the
     * same leading pair of hex values, such as 0x0483/0x5720 for two models.
     */
    public static final SdkUsbInfo[] KNOWN_USB_PRINTERS = {
            new SdkUsbInfo(0x0483, 0x5720, "JDD-0602-TL54U", 0, 2, 0x0, "Spirit", "SPRT Printer"),
            new SdkUsbInfo(0x0483, 0x5720, "SP-POS587U", 0, 2, 0x0, "Spirit", "SPRT Printer"),
            new SdkUsbInfo(0x0471, 0x0055, "GP-3150TIN", 1, 2, 0, "ZHU HAI SUNCSW Receipt Printer Co.,Ltd.", "Gprinter USB Printer"),
            new SdkUsbInfo(0x0471, 0x0055, "GP-3120TI", 1, 2, 0x0, "Zhuhai Howbest Label Printer Co.,Ltd.", "Gprinter USB Printer Printer Co.,Ltd."),
            new SdkUsbInfo(0x4348, 0x5584, "HTP58B", 0, 2, 0x0, null, "HTP58B Printer "),
            new SdkUsbInfo(0x0fe6, 0x811e, "Receipt Printer", 0, 2, 0x0, "GigaDevice", "GD32 USB Printer in FS Mode"),
            new SdkUsbInfo(0x0fe6, 0x811e, "RP80USE", 0, 2, 0x0, null, "\u001cNX"),
            new SdkUsbInfo(0x0471, 0x0050, "Elite", 0, 2, 0x0, null, null),
            new SdkUsbInfo(0x6969, 0x0004, "恒讯", 0x0, 2, 0, null, null),
            new SdkUsbInfo(0x0bda, 0x8152, "德沃", 0x0, 2, 0, null, null),
            new SdkUsbInfo(0x28e9, 0x0289, "微领地", 0x0, 2, 0, null, null),
            new SdkUsbInfo(0x6868, 0x0200, "恒讯", 0x0, 2, 0, null, null),
            new SdkUsbInfo(0x0519, 0x2013, "升腾", 0x0, 2, 0, null, null),
            new SdkUsbInfo(0x0416, 0x7540, "中科英泰", 0x0, 2, 0, null, null),
            new SdkUsbInfo(0x0483, 0x7540, "中科英泰2", 0x0, 2, 0, null, null)
    };

    /**
     * The lifecycle hooks onInit, onStart, onStop and exit are all empty in the base class.
     */
    public void onInit() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void exit() {

    }

    public List<SdkCustomerPayMethod> getPayMethods() {
        return payMethods;
    }

    public List<SdkUsbInfo> getUsbPrinters() {
        return usbPrinters;
    }

    /**
     * Base capability answers are null for entity classes and vendor name, and false for enabled
     * and supported.
     */
    public List<Class<? extends Entity>> getEntityClasses() {
        return null;
    }

    public String getVendorName() {
        return null;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isSupported() {
        return false;
    }

    public String getDefaultCode() {
        return "0";
    }

    /**
     * Returns a new empty array on each call, not KNOWN_USB_PRINTERS.
     */
    public SdkUsbInfo[] getDefaultUsbPrinters() {
        return new SdkUsbInfo[0];
    }
}
