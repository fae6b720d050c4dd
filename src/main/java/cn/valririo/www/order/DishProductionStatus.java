/*
 * Maps dish production states to integer codes 0 to 4, each tagged for Gson with its code as text.
 * getStatus reads a constant's code, and getDishesStatus turns a code back into a constant.
 */
package cn.valririo.www.order;

import com.google.gson.annotations.SerializedName;

public enum DishProductionStatus {
    @SerializedName("0")
    Normal(0),
    @SerializedName("1")
    DelayedProduction(1),
    @SerializedName("2")
    UrgentProduction(2),
    @SerializedName("3")
    InProduction(3),
    @SerializedName("4")
    ServeOfFood(4);

    int status;

    DishProductionStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any code outside 0 to 4 falls back to Normal, so getDishesStatus(9) and getDishesStatus(0)
     * both return Normal.
     */
    public static DishProductionStatus getDishesStatus(int status) {
        switch (status) {
            case 0:
                return Normal;
            case 1:
                return DelayedProduction;
            case 2:
                return UrgentProduction;
            case 3:
                return InProduction;
            case 4:
                return ServeOfFood;
            default:
                return Normal;
        }
    }
}
