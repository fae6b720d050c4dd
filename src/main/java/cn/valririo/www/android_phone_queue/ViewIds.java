/*
 * Top-level holder of four TV queue and banner view ids; it is separate from ResourceIds.ViewIds
 * despite the shared name.
 */
package cn.valririo.www.android_phone_queue;

import cn.valririo.www.android_phone_queue.foodTv.R;

/**
 * View ids of the TV queue area and banner layouts; each one is the app's R.id of the same name.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int banner_iv = R.id.banner_iv;
    public static final int queue_name_tv = R.id.queue_name_tv;
    public static final int number_rv = R.id.number_rv;
    public static final int current_call_number_tv = R.id.current_call_number_tv;
}
