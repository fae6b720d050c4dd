/*
 * Lists host commands, each paired with a numeric code in blocks by leading digit: 1001–1005,
 * 2001–2011, 3001, 4001–4004 and 5001–5003.
 */
package cn.valririo.www.host.command;

public enum CommandType {
    KaiTai(1001),CheTai(1002),HuanTai(1003),LianTai(1004),ModifyTableStatus(1005),
    AddPendingOrder(2001), ModifyPendingOrder(2002), ModifyDishesStatus(2003),
    LockPendingOrderState(2004), UnLockPendingOrderState(2005),DeletePendingOrder(2006), ConfirmPendingOrder(2007),
    ZhuanCai(2008), KaiTaiAndAddPendingOrder(2009),HuanTaiAndModifyPendingOrder(2010), AddPendingOrderByAppointment(2011),
    RefreshAction(3001),
    SelfServiceOrderPendingOnEmptyTable(4001), SelfServiceOrderPendingOnTable(4002),SelfServiceOrderAppending(4003), SelfServicePrePayOrderPendingAction(4004),
    ProductStockOccupation(5001),ProductStock(5002),ProductStockRefreshAction(5003);

    int type;

    CommandType(int type){
        this.type = type;
    }

    /**
     * Returns the paired code, not the position; KaiTai has ordinal() 0 but getType() 1001, so
     * numeric comparisons must use this.
     */
    public int getType(){
        return type;
    }
}
