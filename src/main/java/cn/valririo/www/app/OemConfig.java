/*
 * Holds maker-specific settings that other code reads: the pay-method position string, the maker's
 * pay methods and three USB device lists. Every field starts non-null, as an empty string or an
 * empty list. The setters accept any value, null included. The getters return the live lists, so a
 * caller that edits a returned list edits this config.
 */
package cn.valririo.www.app;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * What a device maker's build changes: its own pay methods and where they go in the pay-method
 * list ("0" or "1", as AppStatic.reloadPayMethods reads it; anything else leaves them out), and
 * which USB devices it adds to or removes from the known list, and its built-in printers, which
 * are never registered as USB printers.
 */
public class OemConfig {
    /**
     * Empty by default, which is neither "0" nor "1", so the maker's pay methods stay out of the
     * list until a position is set.
     */
    private String oemPayMethodPosition = "";
    private List<SdkCustomerPayMethod> oemPayMethods = new ArrayList<>();
    private List<SdkUsbInfo> defaultUsbInfos = new ArrayList<>();
    private List<SdkUsbInfo> removedUsbInfos = new ArrayList<>();
    private List<SdkUsbInfo> excludePrinters = new ArrayList<>();

    public String getOemPayMethodPosition() {
        return oemPayMethodPosition;
    }

    public void setOemPayMethodPosition(String oemPayMethodPosition) {
        this.oemPayMethodPosition = oemPayMethodPosition;
    }

    public List<SdkCustomerPayMethod> getOemPayMethods() {
        return oemPayMethods;
    }

    public void setOemPayMethods(List<SdkCustomerPayMethod> oemPayMethods) {
        this.oemPayMethods = oemPayMethods;
    }

    public List<SdkUsbInfo> getDefaultUsbInfos() {
        return defaultUsbInfos;
    }

    public void setDefaultUsbInfos(List<SdkUsbInfo> defaultUsbInfos) {
        this.defaultUsbInfos = defaultUsbInfos;
    }

    public List<SdkUsbInfo> getRemovedUsbInfos() {
        return removedUsbInfos;
    }

    public void setRemovedUsbInfos(List<SdkUsbInfo> removedUsbInfos) {
        this.removedUsbInfos = removedUsbInfos;
    }

    public List<SdkUsbInfo> getExcludePrinters() {
        return excludePrinters;
    }

    public void setExcludePrinters(List<SdkUsbInfo> excludePrinters) {
        this.excludePrinters = excludePrinters;
    }
}
