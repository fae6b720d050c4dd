/*
 * Mutable event made of three fields: type holds one of the TYPE_ codes, resultType one of the
 * RESULT_TYPE_ codes, and data a String payload. A new event starts as TYPE_SCANNER (0) with
 * RESULT_TYPE_GEN (0) and null data, so a sender only has to set the fields that differ from these
 * defaults. No field is checked, so any int can be stored in either code field.
 */
package cn.valririo.www.otto;

public class InputEvent {
    public static final int TYPE_IC = 1;
    public static final int TYPE_ID = 2;
    public static final int TYPE_KEYBOARD = 3;
    public static final int TYPE_DF_KEYBOARD = 4;
    public static final int TYPE_MAGCARD = 5;
    public static final int TYPE_PASSWORD_KEYBOARD = 6;
    public static final int TYPE_QRCODE = 7;
    public static final int TYPE_CUSTOMER_UID = 8;
    public static final int TYPE_RFID = 9;
    public static final int TYPE_PHONE_MD5 = 10;
    /**
     * Group-buy voucher input
     */
    public static final int TYPE_TUANGOU = 11;
    /**
     * The RESULT_TYPE_ codes reuse the numbers of the TYPE_ codes (2 is both TYPE_ID and
     * RESULT_TYPE_CHECKOUT), so a value only has meaning next to the field it was read from.
     */
    public static final int RESULT_TYPE_CHECKOUT = 2;

    public static final int RESULT_TYPE_GEN = 0;

    public static final int RESULT_TYPE_HANG_RECEIPT = 1;
    public static final int RESULT_TYPE_COUPON = 3;
    /**
     * Redemption (write-off) lookup
     */
    public static final int RESULT_TYPE_HEXIAO = 5;

    public static final int RESULT_TYPE_LABEL_PRINT = 6;

    public static final int RESULT_TYPE_WEBORDER = 4;
    public static final int RESULT_TYPE_COUPON_SALE = 8;
    public static final int RESULT_TYPE_CUSTOMER = 7;
    public static final int RESULT_TYPE_WEIGHT_SEARCH = 9;

    public static final int RESULT_TYPE_SN_SEARCH = 10;
    public static final int RESULT_TYPE_TRACE_CODE_SCAN = 11;

    /**
     * The initialiser may refer to TYPE_SCANNER even though it is declared further down, because
     * that field is a static constant; the default is therefore 0.
     */
    private int type = TYPE_SCANNER;
    private int resultType = RESULT_TYPE_GEN;
    /**
     * Null until setData is called.
     */
    private String data;
    public static final int TYPE_SCANNER = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
