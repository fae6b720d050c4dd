/*
 * Maps numeric ticket delivery type codes 1 through 10 to shared SdkTicketDeliveryType values.
 * Each value is built once from its code, its localized label and the string resource id that
 * label came from. The NULL constant wraps no value, so looking up an unknown code yields null
 * instead of throwing. Callers either read a constant's value directly or go through the static
 * int lookup.
 */
package cn.valririo.www.mo;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.constant.ResourceIds.StringIds;
import cn.valririo.www.vo.SdkTicketDeliveryType;

/**
 * Each label is looked up once, when the enum is first used. ManagerApp.getContext() must be ready by
 * then, and later string changes are not picked up.
 */
public enum  SdkTicketDeliveryTypeEnum {

    SEND(new SdkTicketDeliveryType(1L, ManagerApp.getContext().getString(StringIds.delivery_type_send), StringIds.delivery_type_send)),
    TAKE(new SdkTicketDeliveryType(2L, ManagerApp.getContext().getString(StringIds.delivery_type_take), StringIds.delivery_type_take)),
    CURRENT(new SdkTicketDeliveryType(3L, ManagerApp.getContext().getString(StringIds.delivery_type_current), StringIds.delivery_type_current)),
    HANG(new SdkTicketDeliveryType(4L, ManagerApp.getContext().getString(StringIds.delivery_type_get_hang), StringIds.delivery_type_get_hang)),
    WEB_ORDER(new SdkTicketDeliveryType(5L, ManagerApp.getContext().getString(StringIds.delivery_type_web_order), StringIds.delivery_type_web_order)),
    TAKEOUT_ORDER(new SdkTicketDeliveryType(6L, ManagerApp.getContext().getString(StringIds.delivery_takeout_order), StringIds.delivery_takeout_order)),
    SELF_ORDER(new SdkTicketDeliveryType(7L, ManagerApp.getContext().getString(StringIds.delivery_self), StringIds.delivery_self)),
    SUBSCRIBE_ORDER(new SdkTicketDeliveryType(8L, ManagerApp.getContext().getString(StringIds.delivery_subscribe), StringIds.delivery_subscribe)),
    INSTORE_ORDER(new SdkTicketDeliveryType(9L, ManagerApp.getContext().getString(StringIds.instore), StringIds.instore)),
    KOUBEI_ORDER(new SdkTicketDeliveryType(10L, ManagerApp.getContext().getString(StringIds.koubei_order), StringIds.koubei_order)),
    /**
     * Holds null, so getSdkTicketDeliveryType() on NULL returns null and callers must check for
     * it.
     */
    NULL(null);

    /**
     * Each constant keeps one instance here and hands that same instance to every caller.
     */
    SdkTicketDeliveryType sdkTicketDeliveryType;

    SdkTicketDeliveryTypeEnum(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    /**
     * Switches on the code and returns the matching constant's value. The numbers match the ids
     * passed to the constructors, e.g. 4 gives HANG's value, whose id is 4L. Any other code, such
     * as 0 or 11, falls to default and returns null through NULL.
     */
    public static SdkTicketDeliveryType getSdkTicketDeliveryType(int deliveryType) {
        switch (deliveryType) {
            case 1:
                return SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType();
            case 2:
                return SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
            case 3:
                return SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
            case 4:
                return SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType();
            case 5:
                return SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType();
            case 6:
                return SdkTicketDeliveryTypeEnum.TAKEOUT_ORDER.getSdkTicketDeliveryType();
            case 7:
                return SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType();
            case 8:
                return SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType();
            case 9:
                return SdkTicketDeliveryTypeEnum.INSTORE_ORDER.getSdkTicketDeliveryType();
            case 10:
                return SdkTicketDeliveryTypeEnum.KOUBEI_ORDER.getSdkTicketDeliveryType();
            default:
                return SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
        }
    }
}
