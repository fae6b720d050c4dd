/*
 * Lists order sources with integer codes 0 to 3, each tagged for Gson with its code as text.
 * getType gives the code, and getPendingOrderSourceType maps a code back.
 */
package cn.valririo.www.order;

import com.google.gson.annotations.SerializedName;

public enum OrderSourceType {
    /**
     * normal
     */
    @SerializedName("0")
    Normal(0),
    /**
     * self-service
     */
    @SerializedName("1")
    SelfServiceOrder(1),
    /**
     * appointment
     */
    @SerializedName("2")
    Appointment(2),

    @SerializedName("3")
    SelfServicePrePayOrder(3);

    int type;

    OrderSourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Codes outside 0 to 3 return Normal, so getPendingOrderSourceType(7) equals
     * getPendingOrderSourceType(0).
     */
    public static OrderSourceType getPendingOrderSourceType(int type) {
        switch (type) {
            case 0:
                return Normal;
            case 1:
                return SelfServiceOrder;
            case 2:
                return Appointment;
            case 3:
                return SelfServicePrePayOrder;
            default:
                return Normal;
        }
    }
}
