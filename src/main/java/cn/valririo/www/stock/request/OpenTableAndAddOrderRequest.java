/*
 * Serializable pair that nests an OpenTableRequest and an OpenTableOrderRequestModel, so a table
 * can be opened and an order hung on it in one request.
 */
package cn.valririo.www.stock.request;

import java.io.Serializable;

/**
 * 开台并下单请求: the table to open and the pending order to hang on it.
 */
public class OpenTableAndAddOrderRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Renaming either field changes its serialized name, so data written under the old name would
     * no longer fill it.
     */
    private OpenTableRequest kaiTaiRequestModel;
    private OpenTableOrderRequestModel addPendingOrderRequestModel;

    public OpenTableRequest getKaiTaiRequestModel() {
        return kaiTaiRequestModel;
    }

    public void setKaiTaiRequestModel(OpenTableRequest kaiTaiRequestModel) {
        this.kaiTaiRequestModel = kaiTaiRequestModel;
    }

    public OpenTableOrderRequestModel getAddPendingOrderRequestModel() {
        return addPendingOrderRequestModel;
    }

    public void setAddPendingOrderRequestModel(OpenTableOrderRequestModel addPendingOrderRequestModel) {
        this.addPendingOrderRequestModel = addPendingOrderRequestModel;
    }
}
