/*
 * Maps a sale guider's uid, name and job number onto a new SdkGuider; fields with no source keep
 * whatever the SdkGuider constructor gives them.
 */
package cn.valririo.www.guider.util;

import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.vo.SdkGuider;

/**
 * Converts the guider stored on a pending order into the catalogue guider.
 */
public class GuiderConverter {

    private GuiderConverter() {
    }

    /**
     * null for null.
     */
    public static SdkGuider toSdkGuider(SdkSaleGuider saleGuider) {
        if (saleGuider == null) {
            return null;
        }
        SdkGuider guider = new SdkGuider(saleGuider.getGuiderUid());
        guider.setName(saleGuider.getGuiderName());
        guider.setJobNumber(saleGuider.getGuiderJobNumber());
        return guider;
    }
}
