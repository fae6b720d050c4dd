/*
 * Republishes selected R.id values in two nested holders, so screens refer to ids through
 * ResourceIds.ViewIds or ResourceIds.Id instead of through R. The nested ViewIds is a different
 * class from the top-level ViewIds in the same package, so the import decides which one a screen
 * gets.
 */
package cn.valririo.www.android_phone_queue;

import cn.valririo.www.android_phone_queue.foodTv.R;

/**
 * View ids under the names the screens use; each one is the app's R.id of the same name.
 */
public final class ResourceIds {
    /**
     * The private constructors mark these as constant holders that are never instantiated.
     */
    private ResourceIds() {
    }

    /** Ids of the cashier sign-in screen and the product selector. */
    public static final class ViewIds {
        private ViewIds() {
        }

        /**
         * Each constant copies an R.id value, so every name here must exist as a view id in the
         * app's resources or this class will not compile.
         */
        public static final int jobNumberEd = R.id.jobNumberEd;
        public static final int jobPasswordEd = R.id.jobPasswordEd;
        public static final int btnLogin = R.id.btnLogin;
        public static final int cb_show_password = R.id.cb_show_password;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_right = R.id.tv_right;
        public static final int ll_back = R.id.ll_back;
        public static final int product_ls = R.id.product_ls;
        public static final int ctg_ls = R.id.ctg_ls;
        public static final int product_ls_header_tv = R.id.product_ls_header_tv;
    }

    /** Ids of the queue ticket detail screen. */
    public static final class Id {
        private Id() {
        }

        /**
         * The detail screen ids follow the same rule: every name must be defined as a view id in
         * the app's layouts.
         */
        public static final int tv_shop = R.id.tv_shop;
        public static final int tv_table_number = R.id.tv_table_number;
        public static final int tv_customer_tel = R.id.tv_customer_tel;
        public static final int tv_pick_time = R.id.tv_pick_time;
        public static final int tv_tel = R.id.tv_tel;
        public static final int tv_eating_number = R.id.tv_eating_number;
        public static final int tv_total_amount = R.id.tv_total_amount;
        public static final int tv_pay_amount = R.id.tv_pay_amount;
        public static final int tv_pay_status = R.id.tv_pay_status;
        public static final int tv_welcome = R.id.tv_welcome;
        public static final int tv_project = R.id.tv_project;
        public static final int tv_remark = R.id.tv_remark;
        public static final int btn_know = R.id.btn_know;
        public static final int btn_print = R.id.btn_print;
    }
}
