/*
 * Lists pending order states with codes -1 to 4, each tagged for Gson with its code as text;
 * getPendingOrderState converts codes back.
 */
package cn.valririo.www.order;

import com.google.gson.annotations.SerializedName;

public enum PendingOrderState {
    @SerializedName("-1")
    Unknown(-1),
    @SerializedName("0")
    Unpaid(0),
    @SerializedName("1")
    Paying(1),
    @SerializedName("2")
    Paid(2),
    @SerializedName("3")
    Modify(3),
    @SerializedName("4")
    Finish(4);

    int state;

    PendingOrderState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Unmatched codes give Unknown. -1 has no case of its own and reaches Unknown through default,
     * so it still round-trips.
     */
    public static PendingOrderState getPendingOrderState(int state) {
        switch (state) {
            case 0:
                return Unpaid;
            case 1:
                return Paying;
            case 2:
                return Paid;
            case 3:
                return Modify;
            case 4:
                return Finish;
            default:
                return Unknown;
        }
    }
}
