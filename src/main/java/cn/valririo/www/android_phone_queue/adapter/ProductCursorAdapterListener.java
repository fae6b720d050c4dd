package cn.valririo.www.android_phone_queue.adapter;

/** What the product list reports about a row. */
public abstract class ProductCursorAdapterListener {

    /** The remove button of a picked product was pressed. */
    public void onRemoveClick(long productUid) {
    }
}
