/*
 * Turns a raw USB interface class number into a named constant, so device-matching code can test
 * for the vendor class by name instead of by number. getValue returns the number back.
 */
package cn.valririo.www.ai;

/**
 * USB interface class codes (libusb's libusb_class_code). The compute stick's interface reports
 * the vendor-specific class, named here for the stick.
 */
enum UsbClassCode {
    LIBUSB_CLASS_PER_INTERFACE(0x00),
    LIBUSB_CLASS_AUDIO(0x01),
    LIBUSB_CLASS_COMM(0x02),
    LIBUSB_CLASS_HID(0x03),
    LIBUSB_CLASS_PHYSICAL(0x05),
    LIBUSB_CLASS_IMAGE(0x06),
    LIBUSB_CLASS_PRINTER(0x07),
    LIBUSB_CLASS_MASS_STORAGE(0x08),
    LIBUSB_CLASS_HUB(0x09),
    LIBUSB_CLASS_DATA(0x0a),
    LIBUSB_CLASS_SMART_CARD(0x0b),
    LIBUSB_CLASS_CONTENT_SECURITY(0x0d),
    LIBUSB_CLASS_VIDEO(0x0e),
    LIBUSB_CLASS_PERSONAL_HEALTHCARE(0x0f),
    LIBUSB_CLASS_DIAGNOSTIC_DEVICE(0xdc),
    LIBUSB_CLASS_WIRELESS(0xe0),
    LIBUSB_CLASS_APPLICATION(0xfe),
    /** Vendor-specific class (0xff), as the 1808 NPU compute stick reports it. */
    LIBUSB_CLASS_1808_NPU(0xff),
    /** Any class not listed above. */
    LIBUSB_CLASS_UNKNOWN(-1);

    private final int value;

    UsbClassCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The entry for an interface class; never null (unlisted classes give LIBUSB_CLASS_UNKNOWN). */
    public static UsbClassCode getCode(int value) {
        // A linear scan where the first match wins; a class that is not listed falls through, so
        // getCode(0xff) gives LIBUSB_CLASS_1808_NPU and getCode(0x04) gives LIBUSB_CLASS_UNKNOWN,
        // since 0x04 is not listed.
        for (UsbClassCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return LIBUSB_CLASS_UNKNOWN;
    }
}
