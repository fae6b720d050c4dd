/*
 * Lists table statuses with integer codes, each tagged for Gson with its code as text. getStatus
 * gives the code, and getTableInStatus maps a code back. The codes are not contiguous: 0 to 5,
 * plus 999 for AllStatus and 1000 for SelfOrder.
 */
package cn.valririo.www.order;

import com.google.gson.annotations.SerializedName;

/**
 * table status
 */
public enum TableStatus {
    @SerializedName("999")
    AllStatus(999),
    /**
     * available
     */
    @SerializedName("0")
    Normal(0),
    /**
     * reservation
     */
    @SerializedName("1")
    BookedUp(1),
    /**
     * have ordered
     */
    @SerializedName("2")
    Ordered(2),
    /**
     * have paid
     */
    @SerializedName("3")
    Paid(3),
    /**
     * partially paid
     */
    @SerializedName("4")
    PartialPaid(4),
    /**
     * 	to be cleared
     */
    @SerializedName("5")
    ToBeCleared(5),
    @SerializedName("1000")
    SelfOrder(1000);

    int status;

    TableStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Every listed code has its own case, including 999 and 1000; anything else, such as 6 or -1,
     * returns Normal, the same as 0.
     */
    public static TableStatus getTableInStatus(int status) {
        switch (status) {
            case 999:
                return AllStatus;
            case 0:
                return Normal;
            case 1:
                return BookedUp;
            case 2:
                return Ordered;
            case 3:
                return Paid;
            case 4:
                return PartialPaid;
            case 5:
                return ToBeCleared;
            case 1000:
                return SelfOrder;
            default:
                return Normal;
        }
    }
}
