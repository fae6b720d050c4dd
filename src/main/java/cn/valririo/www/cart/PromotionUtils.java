/*
 * Provides two stateless static helpers for promotion handling. One decides whether an error
 * message is promotion-related by substring matching. The other turns ticket items into
 * pass-product promotion data.
 */
package cn.valririo.www.cart;

import android.text.TextUtils;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

public class PromotionUtils {
    /**
     * 判断是否是活动异常的提醒
     */
    public static boolean isPromotionErrorMessage(String errorMessage) {
        // A null or empty message returns false here, so the substring tests below never run on
        // null.
        if (TextUtils.isEmpty(errorMessage)) {
            return false;
        }

        // A match anywhere in the message counts, so a longer message that embeds a phrase still
        // qualifies. For example, "提交失败：优惠券失效" returns true because it contains "优惠券失效".
        return errorMessage.equals("")
                || errorMessage.contains("订单重复")
                || errorMessage.contains("优惠券失效")
                || errorMessage.contains("优惠券已停用")
                || errorMessage.contains("优惠券号不足")
                || errorMessage.contains("优惠券号已经存在");
    }

    /**
     * 将 SdkTicketItem 转化为 次卡参加活动的数据 PromotionPassProductData
     */
    public static List<PromotionPassProductData> toPromotionPassProducts(List<SdkTicketItem> sdkTicketItems) {
        // Null or empty input returns null, not an empty list. A non-empty input whose items all
        // have uid 0 yields an empty list, so callers must handle both results.
        if (ListUtils.isNotEmpty(sdkTicketItems)) {
            // Sized to the input, but the result can be shorter because items are filtered.
            List<PromotionPassProductData> passProducts = new ArrayList<>(sdkTicketItems.size());
            for (SdkTicketItem sti : sdkTicketItems) {
                // Logs each item's uid before the filter, including items that are then skipped.
                AppLog.error("chl",">>>>>> SdkTicketItem promotionpassProductUid == " + sti.getPromotionPassProductUid());
                // Items with a pass-product uid of 0 are dropped.
                if (sti.getPromotionPassProductUid() != 0) {
                    PromotionPassProductData passProductData = new PromotionPassProductData();
                    // Only the quantity and the total amount are copied into the new data object.
                    passProductData.totalQty = sti.getQuantity();
                    passProductData.totalAmount = sti.getTotalAmount();
                    passProducts.add(passProductData);
                }
            }

            return passProducts;
        } else {
            return null;
        }
    }
}
