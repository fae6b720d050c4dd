/*
 * Copies uid, name and job number from each store guider into a new sale guider, keeping list
 * order. The returned list is always a new ArrayList that the caller may change, and it is empty
 * for null input.
 */
package cn.valririo.www.helper.sale;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.vo.SdkGuider;

/**
 * Sale guiders of a ticket item built from the store's guiders.
 */
public class SaleGuiderHelper {
    /** One sale guider (uid, name, job number) per guider, in order; null gives an empty list. */
    public static List<SdkSaleGuider> fromGuiders(List<SdkGuider> guiders) {
        List<SdkSaleGuider> result = new ArrayList<>();
        if (guiders == null) {
            return result;
        }
        for (SdkGuider guider : guiders) {
            // A null element inside guiders throws a NullPointerException at the getters below.
            SdkSaleGuider saleGuider = new SdkSaleGuider();
            saleGuider.setGuiderUid(guider.getUid());
            saleGuider.setGuiderName(guider.getName());
            saleGuider.setGuiderJobNumber(guider.getJobNumber());
            result.add(saleGuider);
        }
        return result;
    }
}
