/*
 * Copies chosen R.string ids into three nested holders, read as ResourceIds.StringIds.x,
 * ResourceIds.string.x or ResourceIds.stringIds.x. Each field is only the id; the text is resolved
 * later with getString, in the current locale. The three holders have different members: null_str
 * is only in string, customer_remarks_str only in stringIds, and product_name and qty are in all
 * three. Every entry names an existing string resource, so renaming or removing a resource breaks
 * the build here until the entry changes too.
 */
package cn.valririo.www.constant;

import cn.valririo.www.android_phone_queue.foodTv.R;

/**
 * String resource ids under the names the code uses; each one is the app's R.string id of the same
 * name. StringIds, string and stringIds are three spellings of the same set.
 */
public final class ResourceIds {
    /**
     * Private constructors here and in each nested class leave the static fields as the only
     * members to use.
     */
    private ResourceIds() {
    }

    /**
     * The largest holder, with entries sorted by name in ASCII order. An underscore sorts before
     * letters, so cash_sale comes before cashbox_money, and a name that is a prefix of another
     * comes first, as end does before end_time_str.
     */
    public static final class StringIds {
        private StringIds() {
        }

        /**
         * Each value is R.string's id for the same name, whether the compiler inlines it or it is
         * read when the class initializes.
         */
        public static final int account_check_error = R.string.account_check_error;
        /**
         * addr_str, name_str and tel_str are also in stringIds. cashier_str, coupon, end,
         * mark_str, money, product_name, qty and start are also in string. Each duplicate holds
         * the same id, so the holder used makes no difference to the text shown.
         */
        public static final int addr_str = R.string.addr_str;
        public static final int alipay = R.string.alipay;
        public static final int all_amount = R.string.all_amount;
        public static final int all_flow_in = R.string.all_flow_in;
        public static final int all_flow_out = R.string.all_flow_out;
        public static final int all_gift_print_count = R.string.all_gift_print_count;
        public static final int all_money_str = R.string.all_money_str;
        public static final int all_odd = R.string.all_odd;
        public static final int amount = R.string.amount;
        public static final int art_no = R.string.art_no;
        public static final int bank_card = R.string.bank_card;
        public static final int business_actual_customer_recharge = R.string.business_actual_customer_recharge;
        public static final int business_actual_other = R.string.business_actual_other;
        public static final int business_actual_pass_product = R.string.business_actual_pass_product;
        public static final int business_actual_product = R.string.business_actual_product;
        public static final int business_actual_total = R.string.business_actual_total;
        public static final int buy_count_cnt = R.string.buy_count_cnt;
        public static final int buy_gift_package = R.string.buy_gift_package;
        public static final int buy_pass_product = R.string.buy_pass_product;
        /**
         * calcualte_rods_unsupport keeps the resource's own spelling, which differs from
         * calculate_rods_is_disconnected below. Field and resource names must match letter for
         * letter, or the reference does not compile.
         */
        public static final int calcualte_rods_unsupport = R.string.calcualte_rods_unsupport;
        public static final int calculate_rods_is_disconnected = R.string.calculate_rods_is_disconnected;
        public static final int calculate_starting = R.string.calculate_starting;
        public static final int calculate_time_out = R.string.calculate_time_out;
        public static final int car_id = R.string.car_id;
        public static final int cash = R.string.cash;
        public static final int cash_income_expense = R.string.cash_income_expense;
        public static final int cash_sale = R.string.cash_sale;
        public static final int cashbox_money = R.string.cashbox_money;
        public static final int cashier_real_cash = R.string.cashier_real_cash;
        public static final int cashier_str = R.string.cashier_str;
        public static final int category_name = R.string.category_name;
        public static final int cnt_fen = R.string.cnt_fen;
        public static final int combo_ctg = R.string.combo_ctg;
        public static final int connect_host_fail = R.string.connect_host_fail;
        public static final int connection_channel_opened_failed = R.string.connection_channel_opened_failed;
        public static final int coupon = R.string.coupon;
        public static final int coupon_name = R.string.coupon_name;
        public static final int customer_card = R.string.customer_card;
        public static final int customer_history_order = R.string.customer_history_order;
        public static final int customer_pass_product_available_times = R.string.customer_pass_product_available_times;
        public static final int customer_pass_product_cost_desc = R.string.customer_pass_product_cost_desc;
        public static final int customer_pass_product_cost_log_title = R.string.customer_pass_product_cost_log_title;
        public static final int customer_pay_upgrade = R.string.customer_pay_upgrade;
        public static final int customer_recharge = R.string.customer_recharge;
        public static final int customer_reverse_recharge = R.string.customer_reverse_recharge;
        public static final int customer_str = R.string.customer_str;
        public static final int del_receipt_amount = R.string.del_receipt_amount;
        public static final int del_receipt_cnt = R.string.del_receipt_cnt;
        public static final int delivery_self = R.string.delivery_self;
        public static final int delivery_subscribe = R.string.delivery_subscribe;
        public static final int delivery_takeout_order = R.string.delivery_takeout_order;
        public static final int delivery_type_current = R.string.delivery_type_current;
        public static final int delivery_type_get_hang = R.string.delivery_type_get_hang;
        public static final int delivery_type_send = R.string.delivery_type_send;
        public static final int delivery_type_take = R.string.delivery_type_take;
        public static final int delivery_type_web_order = R.string.delivery_type_web_order;
        public static final int deposit_print_product_name = R.string.deposit_print_product_name;
        public static final int discount_money = R.string.discount_money;
        public static final int discount_summary_sum = R.string.discount_summary_sum;
        public static final int end = R.string.end;
        public static final int end_time_str = R.string.end_time_str;
        public static final int flow_data_done = R.string.flow_data_done;
        public static final int flow_data_undo = R.string.flow_data_undo;
        public static final int flow_in = R.string.flow_in;
        public static final int flow_out = R.string.flow_out;
        public static final int flow_out_1_str = R.string.flow_out_1_str;
        public static final int flow_request_all_buyprice = R.string.flow_request_all_buyprice;
        public static final int flow_request_all_sellingprice = R.string.flow_request_all_sellingprice;
        public static final int flow_request_reject = R.string.flow_request_reject;
        public static final int gift_money = R.string.gift_money;
        public static final int gift_money_str = R.string.gift_money_str;
        public static final int guider_null = R.string.guider_null;
        public static final int handover_after_crash = R.string.handover_after_crash;
        public static final int handover_data = R.string.handover_data;
        public static final int handover_net_amount = R.string.handover_net_amount;
        public static final int handover_pass_product = R.string.handover_pass_product;
        public static final int hang_receipt_not_paid_amount = R.string.hang_receipt_not_paid_amount;
        public static final int hang_receipt_not_paid_count = R.string.hang_receipt_not_paid_count;
        public static final int history_handover = R.string.history_handover;
        public static final int instore = R.string.instore;
        public static final int interface_can_not_found = R.string.interface_can_not_found;
        public static final int jdpay = R.string.jdpay;
        public static final int koubei_order = R.string.koubei_order;
        public static final int mark_str = R.string.mark_str;
        /**
         * The three matching_algorithm entries sort by spelling (one, three, two), not by number.
         */
        public static final int matching_algorithm_one = R.string.matching_algorithm_one;
        public static final int matching_algorithm_three = R.string.matching_algorithm_three;
        public static final int matching_algorithm_two = R.string.matching_algorithm_two;
        public static final int minute = R.string.minute;
        public static final int money = R.string.money;
        public static final int name_str = R.string.name_str;
        public static final int no_code_product = R.string.no_code_product;
        public static final int not_contain_return_amount = R.string.not_contain_return_amount;
        public static final int not_found_related_product = R.string.not_found_related_product;
        public static final int not_limit_times = R.string.not_limit_times;
        public static final int order_source_meituan = R.string.order_source_meituan;
        public static final int other = R.string.other;
        public static final int outbound_receipt = R.string.outbound_receipt;
        public static final int paihao_str = R.string.paihao_str;
        /**
         * The pay_type_ names appear only in this holder; neither string nor stringIds has any of
         * them.
         */
        public static final int pay_type_koolpos = R.string.pay_type_koolpos;
        public static final int pay_type_pass_product = R.string.pay_type_pass_product;
        public static final int pay_type_prepaidcard = R.string.pay_type_prepaidcard;
        public static final int pin_print_total_amount = R.string.pin_print_total_amount;
        public static final int prepay_amount = R.string.prepay_amount;
        public static final int prepay_amount_income = R.string.prepay_amount_income;
        public static final int prepay_amount_pay = R.string.prepay_amount_pay;
        public static final int printer_name_bluetooth = R.string.printer_name_bluetooth;
        public static final int printer_not_found = R.string.printer_not_found;
        /**
         * printer_permise_fail and printer_permise_success keep their resources' spelling as well.
         */
        public static final int printer_permise_fail = R.string.printer_permise_fail;
        public static final int printer_permise_success = R.string.printer_permise_success;
        public static final int product_name = R.string.product_name;
        public static final int promotion_type = R.string.promotion_type;
        public static final int qty = R.string.qty;
        /**
         * The recognition_mode_ names form one run; calculate_rods_1, _2 and _fresh_2 come first
         * because digits sort before letters.
         */
        public static final int recognition_mode_calculate_rods_1 = R.string.recognition_mode_calculate_rods_1;
        public static final int recognition_mode_calculate_rods_2 = R.string.recognition_mode_calculate_rods_2;
        public static final int recognition_mode_calculate_rods_fresh_2 = R.string.recognition_mode_calculate_rods_fresh_2;
        public static final int recognition_mode_close = R.string.recognition_mode_close;
        public static final int recognition_mode_local_android = R.string.recognition_mode_local_android;
        public static final int recognition_mode_local_host = R.string.recognition_mode_local_host;
        public static final int recognition_mode_natural_collect = R.string.recognition_mode_natural_collect;
        public static final int recognition_mode_quick_collect = R.string.recognition_mode_quick_collect;
        public static final int recognition_mode_tflite = R.string.recognition_mode_tflite;
        public static final int remark = R.string.remark;
        public static final int remark_of_reverse_receipt = R.string.remark_of_reverse_receipt;
        public static final int request_parameter_error = R.string.request_parameter_error;
        public static final int resolve_money = R.string.resolve_money;
        public static final int return_goods = R.string.return_goods;
        public static final int return_money = R.string.return_money;
        public static final int sales_promotion_str = R.string.sales_promotion_str;
        public static final int scan_feedback = R.string.scan_feedback;
        public static final int seat_fee_str = R.string.seat_fee_str;
        public static final int service_amount = R.string.service_amount;
        public static final int start = R.string.start;
        public static final int start_time_str = R.string.start_time_str;
        public static final int store_name_str = R.string.store_name_str;
        /**
         * The summaries_ names also form one run; summaries_receipt_cnt comes before its _in_store
         * and _out_store forms because a shorter prefix sorts first.
         */
        public static final int summaries_amount = R.string.summaries_amount;
        public static final int summaries_amount_in_store = R.string.summaries_amount_in_store;
        public static final int summaries_avg_in_store = R.string.summaries_avg_in_store;
        public static final int summaries_category_sale_summary = R.string.summaries_category_sale_summary;
        public static final int summaries_customer_recharge = R.string.summaries_customer_recharge;
        public static final int summaries_pass_product = R.string.summaries_pass_product;
        public static final int summaries_payments = R.string.summaries_payments;
        public static final int summaries_people_in_store = R.string.summaries_people_in_store;
        public static final int summaries_profit = R.string.summaries_profit;
        public static final int summaries_promotions = R.string.summaries_promotions;
        public static final int summaries_receipt_cnt = R.string.summaries_receipt_cnt;
        public static final int summaries_receipt_cnt_in_store = R.string.summaries_receipt_cnt_in_store;
        public static final int summaries_receipt_cnt_out_store = R.string.summaries_receipt_cnt_out_store;
        public static final int summaries_report = R.string.summaries_report;
        public static final int table_num = R.string.table_num;
        public static final int table_receipt_dayseq = R.string.table_receipt_dayseq;
        public static final int takeout_order_earning = R.string.takeout_order_earning;
        public static final int takeout_order_have_checkouted = R.string.takeout_order_have_checkouted;
        public static final int takeout_order_no = R.string.takeout_order_no;
        public static final int takeout_source_name = R.string.takeout_source_name;
        public static final int tax_amount = R.string.tax_amount;
        public static final int tel_str = R.string.tel_str;
        public static final int time_str = R.string.time_str;
        public static final int type_str = R.string.type_str;
        public static final int web_order_earning = R.string.web_order_earning;
        public static final int wxpay = R.string.wxpay;
    }

    /**
     * The lower-case class name makes uses read ResourceIds.string.x, the same shape as
     * R.string.x. Sorted like StringIds. The entries missing from StringIds are
     * appointment_pickup_self, appointment_pickup_send, kitchen_receipt_reprint,
     * kitchen_receipt_return, menu_appointment_bake, null_str, sale_product_table,
     * sell_print_amount, statistical_time and store_notification_sign.
     */
    public static final class string {
        private string() {
        }

        public static final int appointment_pickup_self = R.string.appointment_pickup_self;
        public static final int appointment_pickup_send = R.string.appointment_pickup_send;
        public static final int cashier_str = R.string.cashier_str;
        public static final int coupon = R.string.coupon;
        public static final int end = R.string.end;
        /**
         * kitchen_receipt_reprint and kitchen_receipt_return are also in stringIds, with the same
         * ids.
         */
        public static final int kitchen_receipt_reprint = R.string.kitchen_receipt_reprint;
        public static final int kitchen_receipt_return = R.string.kitchen_receipt_return;
        public static final int mark_str = R.string.mark_str;
        public static final int menu_appointment_bake = R.string.menu_appointment_bake;
        public static final int money = R.string.money;
        /**
         * null_str exists only in this holder.
         */
        public static final int null_str = R.string.null_str;
        public static final int product_name = R.string.product_name;
        public static final int qty = R.string.qty;
        public static final int sale_product_table = R.string.sale_product_table;
        public static final int sell_print_amount = R.string.sell_print_amount;
        public static final int start = R.string.start;
        public static final int statistical_time = R.string.statistical_time;
        public static final int store_notification_sign = R.string.store_notification_sign;
    }

    /**
     * Differs from StringIds only in the case of its first letter, yet it is a separate class with
     * its own members: a name added to one holder cannot be read through either of the others.
     */
    public static final class stringIds {
        private stringIds() {
        }

        /**
         * customer_remarks_str, del_return_receipt, del_sale_receipt, dish_refund_receipt,
         * number_customers, pre_ticket_printer_template, return_receipt and table_info are found
         * only in this holder.
         */
        public static final int addr_str = R.string.addr_str;
        public static final int customer_remarks_str = R.string.customer_remarks_str;
        public static final int del_return_receipt = R.string.del_return_receipt;
        public static final int del_sale_receipt = R.string.del_sale_receipt;
        public static final int dish_refund_receipt = R.string.dish_refund_receipt;
        public static final int kitchen_receipt_reprint = R.string.kitchen_receipt_reprint;
        public static final int kitchen_receipt_return = R.string.kitchen_receipt_return;
        public static final int name_str = R.string.name_str;
        public static final int number_customers = R.string.number_customers;
        public static final int pre_ticket_printer_template = R.string.pre_ticket_printer_template;
        /**
         * product_name and qty are the only names present in all three holders.
         */
        public static final int product_name = R.string.product_name;
        public static final int qty = R.string.qty;
        public static final int return_receipt = R.string.return_receipt;
        public static final int table_info = R.string.table_info;
        public static final int tel_str = R.string.tel_str;
    }
}
