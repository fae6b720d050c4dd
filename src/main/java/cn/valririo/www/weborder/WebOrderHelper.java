/*
 * Turns web-shop and takeout orders (ProductOrderAndItems) into local tickets, print jobs, hang
 * receipts and order-service requests. Incoming orders either arrive as socket orders, which
 * convertSocketOrders maps into ProductOrderAndItems, or are saved by autoProcessOrders, which
 * also routes new orders to acceptance. The central path is buildTicket, which runs
 * expandOrderItems, buildTicketItem and buildPayments. createTicketFromOrder then adjusts takeout
 * amounts and saves the result, while dispatchOrderWithTables and submitOrderToServer only print.
 * Much of the work reads or writes shared static state in AppStatic and AppSettings: the daily SN
 * counter, the hang receipts with their table maps, the cart dining mode and the cached combo
 * groups. Ticket builds and hang-receipt adds are synchronized for that reason.
 */
package cn.valririo.www.weborder;

import android.content.Context;
import android.text.TextUtils;

import cn.garravan.valririo.checkout.discount.DiscountBasket;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.cart.DiscountCalculator;
import cn.valririo.www.database.CateTable;
import cn.valririo.www.database.CustomerDao;
import cn.valririo.www.database.HangReceiptDao;
import cn.valririo.www.database.InvoiceUserSettingDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.SelfServiceOrderDao;
import cn.valririo.www.database.SelfServiceOrderItemAttributeDao;
import cn.valririo.www.database.SelfServiceOrderItemDao;
import cn.valririo.www.database.TakeoutOrderDao;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.database.TicketItemDao;
import cn.valririo.www.database.UserBrandNoRuleDao;
import cn.valririo.www.helper.sale.SaleGuiderHelper;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.ApiJsonRequest;
import cn.valririo.www.http.request.ApiCallback;
import cn.valririo.www.http.request.RequestHelper;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.DraftReceipts;
import cn.valririo.www.manager.TicketSaver;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.prefs.SettingPrefs;
import cn.valririo.www.printer.PrintDispatcher;
import cn.valririo.www.print.template.ReceiptLabelJobTemplate;
import cn.valririo.www.print.template.OrderReceiptTemplate;
import cn.valririo.www.print.template.TicketPrintBuilder;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.service.hang.HangSocketClient;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.service.hang.PrinterRegistry;
import cn.valririo.www.takeout.WebOrderExecutor;
import cn.valririo.www.takeout.WebOrderVerificationAutoDispatcher;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.OrderCopyHelper;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.TicketConvertKt;
import cn.valririo.www.vo.Item;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.ProductOrderItemTakeawaySubItem;
import cn.valririo.www.vo.ProductOrderPayInfoRefundLog;
import cn.valririo.www.vo.QueryProductOrderRefundResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkSocketOrder;
import cn.valririo.www.vo.SdkSocketOrderItem;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUserLabelPrinter;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketItemPackage;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebOrderHelper {

    private static int pageSize = 100;

    /**
     * 申请接单
     *
     * @param orderNo
     * @param callback
     */
    public static void requestNewOrderReceived(String orderNo, Integer tag, ApiCallback callback) {
        // An empty or null order number sends no request at all, so the callback is never invoked.
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.posApiUrl + "pos/v1_02/order/NewOrderReceived";
            postOrderNoRequest(url, orderNo, tag, callback);
        }
    }

    /**
     * 订单配送
     *
     * @param orderNo
     * @param callback
     */
    public static void requestOrderShipping(String orderNo, Integer tag, ApiCallback callback) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.orderServiceUrl + "orderService/orderShipping";
            postOrderNoRequest(url, orderNo, tag, callback);
        }
    }

    /**
     * Shared helper for the endpoints that take only an order number; the reply is parsed as an
     * OrderStateResult and handed to the callback together with the caller's tag.
     */
    private static void postOrderNoRequest(String url, String orderNo, Integer tag, ApiCallback callback) {
        // Copies the common parameters into a fresh map so that putting orderNo does not change
        // the shared ApiConfig.commonParams.
        Map<String, Object> params = new HashMap<String, Object>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        RequestHelper.enqueue(url, ManagerApp.getContext(), params, OrderStateResult.class, tag, callback);
    }

    /**
     * 根据条码查询会员
     *
     * @param custodeCard
     * @param tag
     * @param callback
     */
    public static void queryCustomerByNumber(String custodeCard, Integer tag, ApiCallback callback) {
        // The reply is parsed as an SdkCustomer; attachCustomerToOrder calls this with tag 7 and
        // reads that customer from data.getResult().
        String url = ApiConfig.joinIfNotNull(ApiConfig.customerApiUrl, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> params = new HashMap<String, Object>(ApiConfig.commonParams);
        params.put("customerNumber", custodeCard);
        RequestHelper.enqueue(url, ManagerApp.getContext(), params, SdkCustomer.class, tag, callback);
    }


    /**
     * 设置标签打印机和打印小票
     *
     * @param productOrderAndItems
     * @param tag
     */
    public static void dispatchOrder(ProductOrderAndItems productOrderAndItems, int tag) {
        dispatchOrderWithTables(productOrderAndItems, tag, null);
    }

    /**
     * @param productOrderAndItems 网络订单详情
     * @param tag                  打印类型
     * @param rts                  桌台
     */
    public static void dispatchOrderWithTables(ProductOrderAndItems productOrderAndItems, int tag, List<SdkRestaurantTable> rts) {
        // The empty list is filled by buildTicketFromOrder with one SdkTicketItem per order item
        // whose state is not 2, so it ends up holding exactly what gets printed below.
        List<SdkTicketItem> items = new ArrayList<>();
        Ticket ticket = buildTicketFromOrder(productOrderAndItems, items);
        // Tables are set after the ticket is built; dispatchOrder passes null here, while
        // processHangOrders passes the matched table.
        ticket.setSdkRestaurantTables(rts);
        //标签打印
        if (tag == 0) {
            // Label printing runs only for tag 0, which is what dispatchOrder,
            // dispatchOrderDefault and dispatchOrderToTables use. notifyLabelPrinters may still
            // return early for self-service orders.
            notifyLabelPrinters(ticket, productOrderAndItems);
        }

        // Tag mapping as coded: tags 1 and 6 give printMode -1 and big 1, tag 3 gives printMode 0
        // and big 8, and every other tag, including 0, gives 0 and 0. For example, cancelWebOrder
        // passes 6, so it prints with -1/1.
        int printMode = 0;

        if (tag == 1) {
            printMode = -1;
        }
        if (tag == 6) {
            printMode = -1;
        }

        int big = 0;
        if (tag == 1 || tag == 6) {
            big = 1;
        } else if (tag == 3) {
            big = 8;
        }

        // When every order item has state 2, the list stays empty and no item print is dispatched,
        // although label jobs for tag 0 have already been submitted.
        if (ListUtils.isNotEmpty(items)) {
            PrintDispatcher.dispatchItemsPrint(ticket, items, printMode, big);
        }
    }

    /**
     * Shortcut for a tag 0 dispatch with no tables, which also prints labels.
     */
    public static void dispatchOrderDefault(ProductOrderAndItems productOrderAndItems) {
        dispatchOrder(productOrderAndItems, 0);
    }

    /**
     * Tag 0 dispatch that also carries the given tables onto the ticket; processHangOrders uses it
     * after a successful hang.
     */
    public static void dispatchOrderToTables(ProductOrderAndItems productOrderAndItems, List<SdkRestaurantTable> rts) {
        dispatchOrderWithTables(productOrderAndItems, 0, rts);
    }


    /**
     * Builds the takeout_order_from text used as the start of the ticket remark in buildTicket.
     * All seven source names are loaded up front, even though each call uses at most one.
     */
    public static String getOrderSourceLabel(String orderSource) {
        Context ctx = ManagerApp.getContext();
        String pos = ctx.getResources().getString(R.string.order_source_ziying);
        String ele = ctx.getResources().getString(R.string.order_source_ele);
        String mt = ctx.getResources().getString(R.string.order_source_meituan);
        String baidu = ctx.getResources().getString(R.string.order_source_baidu);
        String koubei = ctx.getResources().getString(R.string.order_source_koubei);
        String elebe = ctx.getResources().getString(R.string.order_source_eleBe);
        String platform = ctx.getResources().getString(R.string.order_source_ziying_platform);

        if ("BAIDU_WAIMAI".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.takeout_order_from, baidu);
        } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.takeout_order_from, mt);
        } else if ("ELEME_WAIMAI".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.takeout_order_from, ele);
        } else if ("KOUBEI_WAIMAI".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.takeout_order_from, koubei);
        } else if ("ELEBE_WAIMAI".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.takeout_order_from, elebe);
        } else if ("ZIYING_PLATFORM".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.takeout_order_from, platform);
        } else if ("ZIYING_MINIAPP".equals(orderSource)) {
            // Mini-app orders get an empty label, so their remark begins with the two separator
            // spaces added in buildTicket.
            return "";
        } else if ("ZIYING_WHOLESALE".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.order_from_whole);
        } else {
            // Null, unknown or ZIYING_WAIMAI sources, including the default set by
            // convertSocketOrders, fall through to the self-operated label.
            return ManagerApp.getContext().getString(R.string.takeout_order_from, pos);
        }
    }

    /**
     * Gives the plain source name. ZIYING_MINIAPP, ZIYING_WHOLESALE and unknown values all fall
     * through to the self-operated name, unlike getOrderSourceLabel.
     */
    public static String getOrderSourceName(String orderSource) {
        if ("BAIDU_WAIMAI".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.order_source_baidu);
        } else if ("MEITUAN_WAIMAI".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.order_source_meituan);
        } else if ("ELEME_WAIMAI".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.order_source_ele);
        } else if ("KOUBEI_WAIMAI".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.order_source_koubei);
        } else if ("ELEBE_WAIMAI".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.order_source_eleBe);
        } else if ("ZIYING_PLATFORM".equals(orderSource)) {
            return ManagerApp.getContext().getString(R.string.order_source_ziying_platform);
        } else {
            return ManagerApp.getContext().getString(R.string.order_source_ziying);
        }
    }

    /**
     * Builds tags in two parts: first one SdkProductAttribute per structured attribute, then one
     * per comma-separated entry of the item comment. Structured tags keep their uid and value, and
     * the original value is copied from the value.
     */
    private static List<SdkProductAttribute> buildProductAttributes(Item item) {
        List<ItemAttribute> attributeList = item.getAttributes();

        List<SdkProductAttribute> productAttributes = new ArrayList<SdkProductAttribute>();
        if (ListUtils.isNotEmpty(attributeList)) {
            for (ItemAttribute attribute : attributeList) {
                SdkProductAttribute pa = new SdkProductAttribute();
                pa.setUid(attribute.getProductAttributeUid());
                pa.setAttributeGroup(attribute.getAttributeGroup());
                pa.setAttributeName(attribute.getAttributeName());
                pa.setAttributeValue(attribute.getAttributeValue());
                pa.setOriginalAttributeValue(attribute.getAttributeValue());
                productAttributes.add(pa);
            }
        }

        String productComment = item.getComment();
        if (!TextUtils.isEmpty(productComment)) {
            // Each comment entry becomes a free-text tag with value "0". For example, a comment
            // "a,b" adds two tags named "a" and "b" after the structured ones.
            String[] attrs = productComment.split(",");
            for (int i = 0; i < attrs.length; i++) {
                SdkProductAttribute pa = new SdkProductAttribute();
                pa.setAttributeName(attrs[i]);
                pa.setAttributeValue("0");
                pa.setOriginalAttributeValue("0");
                productAttributes.add(pa);
            }
        }

        return productAttributes;
    }

    /**
     * Builds cart Product objects, rather than ticket items, from an order; processHangOrders uses
     * them as hang receipt lines and resolveRewardPoint uses them to compute points. It iterates
     * the expanded items, so combo and sub-item package data is already set.
     */
    public static List<Product> buildProducts(ProductOrderAndItems productOrderAndItems) {
        List<Product> products = new ArrayList<Product>();
        SdkProduct product;

        for (Item item : expandOrderItems(productOrderAndItems)) {
            // Items with state 2 are excluded here and in buildTicket, so hang receipts and point
            // calculations leave them out too.
            if (item.getState() == 2) {
                continue;
            }

            // The local product is matched by barcode. Only when none is found is a new SdkProduct
            // created with the order's product uid and the remote buy price.
            product = ProductDao.getInstance().searchOne("barcode=?", new String[]{"" + item.getProductBarcode()});
            if (product == null) {
                product = new SdkProduct(item.getProductUid());
                product.setBuyPrice(item.getProductBuyPrice());
            }
            product.setName(item.getProductName());
            product.setBarcode(item.getProductBarcode());

            product.setCustomerPrice(item.getCustomerPrice());
            // Order values replace the local product's name, barcode, customer price and discount
            // flag, so the product reflects the order rather than the catalogue.
            product.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);
            if (item.getCustomerPoint() != null) {
                product.setIsPoint(item.getCustomerPoint() ? 1 : 0);
            } else {
                // A missing customer-point flag is stored as null instead of 0, so "unknown" stays
                // distinct from "no points".
                product.setIsPoint(null);
            }

            BigDecimal productTotalAmount = item.getProductTotalAmount();
            BigDecimal qty = item.getProductQuantity();
            BigDecimal sellPrice;

            // For takeout sources the sell price is derived from the line total; for other sources
            // it is the e-shop price or the local catalogue price (see getOrderItemPrice).
            sellPrice = getOrderItemPrice(productOrderAndItems.getOrderSource(), item);
            product.setSellPrice(sellPrice);

            // With this flag on, the remote buy price replaces the catalogue buy price even for
            // products found locally.
            if (FeatureFlags.useRemoteBuyPrice()) {
                AppLog.trace("buyPrice......批发进货价使用接口返回的=" + item.getProductBuyPrice());
                product.setBuyPrice(item.getProductBuyPrice());
            }

            Product productVO = new Product(product, qty);
            productVO.setUid(item.getId());
            productVO.setAmount(productTotalAmount);
            if (item.getManualDiscount() != null) {
                productVO.setManualDiscount(item.getManualDiscount());
            }

            // The unit price after discounts is amount divided by quantity, at 2 decimals
            // half-even; for example, 10.00 for 3 gives 3.33. A zero quantity makes
            // BigDecimal.divide throw ArithmeticException.
            productVO.setDiscountedSellPrice(productVO.getAmount().divide(productVO.getQty(), 2, RoundingMode.HALF_EVEN));
            productVO.setProductUnitName(item.getUnit());
            productVO.setOrder(item.getOrderId());
            productVO.setTaxFee(BigDecimal.ZERO);
            productVO.setTags(buildProductAttributes(item));
            productVO.setSdkCustomerPassProductCost(buildCustomerPassProductCost(item));

            // discountTypes holds a JSON array of SdkDiscountDetail, which is parsed with Gson;
            // when it is null the product keeps no discount details.
            String discountTypes = item.getDiscountTypes();
            if (discountTypes != null) {
                Type listType = new TypeToken<List<SdkDiscountDetail>>() {
                }.getType();
                List<SdkDiscountDetail> discountDetails = GsonUtil.getGson().fromJson(discountTypes, listType);
                productVO.setDiscountDetails(discountDetails);
            }

            String sMarketingRuleUids = item.getSceneMarketingRule();

            // Scene marketing rules are parsed only when the JSON string is non-empty.
            if (!TextUtils.isEmpty(sMarketingRuleUids)) {
                ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = GsonUtil.getGson().fromJson(sMarketingRuleUids, new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
                }.getType());
                productVO.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
            }

            productVO.setGroupUid(item.getGroupUId());
            productVO.setGroupBatchUId(item.getGroupBatchUId());
            productVO.setTicketItemPackage(item.getTicketItemPackage());
            productVO.setCartId(item.getCartId());
            products.add(productVO);
        }

        return products;
    }

    /**
     * Turns the order's payment data into ticket payments. Takeout sources always yield exactly
     * one payment for the whole total. Other sources yield one per pay info, with duplicates
     * merged, or a single payment mapped from the payment method string when there are no pay
     * infos.
     */
    public static List<SdkTicketPayment> buildPayments(ProductOrderAndItems productOrderAndItems) {
        List<SdkTicketPayment> payments = new ArrayList<>(1);

        String orderSource = productOrderAndItems.getOrderSource();
        boolean isTakeout = isTakeoutSource(orderSource);

        if (isTakeout) {
            SdkTicketPayment paymentVO = new SdkTicketPayment();
            // A payType of 1 is cash on delivery; convertSocketOrders sets it for a "Cash" payment
            // method.
            if (productOrderAndItems.getPayType() == 1) {
                // 货到付款
                productOrderAndItems.setPaymentMethod("Cash");
                paymentVO.setPayMethod("货到付款");
                paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_ESHOP_CASH);
            } else if (TextUtils.isEmpty(productOrderAndItems.getPaymentMethod())) {
                //invalid pay method
                if ("MEITUAN_WAIMAI".equals(orderSource)) {
                    paymentVO.setPayMethod("美团外卖");
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_MEITUAN);
                } else if ("ELEME_WAIMAI".equals(orderSource)) {
                    paymentVO.setPayMethod("饿了么外卖");
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_ELEME);
                } else if ("KOUBEI_WAIMAI".equals(orderSource)) {
                    paymentVO.setPayMethod("口碑外卖");
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_KOUBEI);
                } else if ("ELEBE_WAIMAI".equals(orderSource)) {
                    paymentVO.setPayMethod("饿百零售");
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_ELEBE);
                } else {
                    // Among the sources that isTakeoutSource accepts, only BAIDU_WAIMAI reaches
                    // this fallback.
                    paymentVO.setPayMethod("百度外卖");
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_BAIDU);
                }
            } else {
                paymentVO.setPayMethod("在线支付");
                paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_TAKEOUT_ORDER);
            }

            // The takeout payment carries the order total as it stands now; createTicketFromOrder
            // later overwrites it with the adjusted total.
            paymentVO.setAmount(productOrderAndItems.getTotalAmount());
            payments.add(paymentVO);
        } else {
            // 自营商城
            List<OrderPayInfo> orderPayinfos = productOrderAndItems.getOrderPayinfos();
            if (ListUtils.isNotEmpty(orderPayinfos)) {
                for (OrderPayInfo payInfo : orderPayinfos) {
                    SdkTicketPayment paymentVO = new SdkTicketPayment();
                    paymentVO.setAmount(payInfo.getPayAmount());

                    paymentVO.setPayMethodCode(payInfo.getPayMethodCode());
                    // A pay info without a method name is recorded as platform online payment, and
                    // its own code is replaced by CODE_ZIYING_PLATFORM.
                    if (payInfo.getPayMethodName() == null) {
                        paymentVO.setPayMethod("在线支付");
                        paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_ZIYING_PLATFORM);
                    } else {
                        paymentVO.setName(payInfo.getPayMethodName());
                        paymentVO.setPayMethod(payInfo.getPayMethodName());
                    }

                    paymentVO.setCouponFee(payInfo.getCouponFee());

                    // Merging depends on SdkTicketPayment.equals. A matching entry already in the
                    // list gets this pay amount added, and this pay info's coupon fee and name are
                    // dropped.
                    if (payments.contains(paymentVO)) {
                        SdkTicketPayment existedPayment = payments.get(payments.indexOf(paymentVO));
                        existedPayment.setAmount(existedPayment.getAmount().add(payInfo.getPayAmount()));
                    } else {
                        payments.add(paymentVO);
                    }
                }
            } else {
                String paymentMethod = productOrderAndItems.getPaymentMethod();
                SdkTicketPayment paymentVO = new SdkTicketPayment();

                // The method strings are compared case-insensitively, so "wxpay" and "Wxpay" map
                // to the same code.
                if ("Cash".equalsIgnoreCase(paymentMethod)) {
                    paymentVO.setPayMethod("货到付款");
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_ESHOP_CASH);
                } else if ("CustomerBalance".equalsIgnoreCase(paymentMethod)) {
                    paymentVO.setPayMethod("网店会员储值");
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_ESHOP_CUSTOMER);
                } else if ("AliPay".equalsIgnoreCase(paymentMethod) || "FastAliPay".equalsIgnoreCase(paymentMethod)) {
                    paymentVO.setPayMethod("网店支付宝");
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_ESHOP_ALIPAY);
                } else if ("Wxpay".equalsIgnoreCase(paymentMethod)) {
                    paymentVO.setPayMethod("网店微信");
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_ESHOP_WEIXIN);
                } else if ("购物卡".equalsIgnoreCase(paymentMethod)) {
                    paymentVO.setPayMethod(ManagerApp.getContext().getString(R.string.pay_type_shopping_card));
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_SHOPPING_CARD);
                } else {
                    // Any other method string is kept as the label under CODE_NET_ORDER, and an
                    // empty one is shown as the net-shop online default.
                    paymentVO.setPayMethod(paymentMethod);
                    if (TextUtils.isEmpty(paymentMethod)) {
                        paymentVO.setPayMethod("网店在线支付");
                    }
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_NET_ORDER);
                }

                // Checked after the mapping above, so an empty method on a ZIYING_PLATFORM order
                // overrides the CODE_NET_ORDER default set just before.
                if (TextUtils.isEmpty(paymentMethod) && "ZIYING_PLATFORM".equals(productOrderAndItems.getOrderSource())) {
                    paymentVO.setPayMethod(ManagerApp.getContext().getString(R.string.order_source_ziying_platform_pay));
                    paymentVO.setPayMethodCode(SdkCustomerPayMethod.CODE_ZIYING_PLATFORM);
                }

                paymentVO.setAmount(productOrderAndItems.getTotalAmount());
                payments.add(paymentVO);
            }
        }

        return payments;
    }

    /**
     * Builds a ticket for printing only: isSaveAttach is false, so no SN is allocated, the
     * customer comes from the order fields, and nothing is saved. The class lock serializes it
     * with createTicketFromOrder.
     */
    public synchronized static Ticket buildTicketFromOrder(ProductOrderAndItems productOrderAndItems, List<SdkTicketItem> items) {
        List<SdkTicketPayment> payments = buildPayments(productOrderAndItems);
        return buildTicket(productOrderAndItems, payments, items, false, null, null);
    }

    /**
     * A reward point sent with the order is used as is. Only when it is null are points recomputed
     * locally from the order's products.
     */
    private static BigDecimal resolveRewardPoint(ProductOrderAndItems productOrderAndItems) {
        AppLog.error("dev", "productOrderAndItem.getRewardPoint()1 == " + productOrderAndItems.getRewardPoint());
        BigDecimal rewardPoint;
        if (productOrderAndItems.getRewardPoint() != null) {
            rewardPoint = productOrderAndItems.getRewardPoint();
        } else {
            List<Product> products = buildProducts(productOrderAndItems);
            rewardPoint = calcRewardPoint(productOrderAndItems, products);
        }

        return rewardPoint;
    }

    /**
     * The customer is the first TicketCustomer stored under this order number, or null when there
     * is none. Calculator mode 3 then prices the products for that customer and returns the
     * basket's reward points.
     */
    private static BigDecimal calcRewardPoint(ProductOrderAndItems productOrderAndItems, List<Product> products) {
        AppLog.error("dev", "productOrderAndItem.getRewardPoint()2 == " + productOrderAndItems.getRewardPoint());
        BigDecimal rewardPoint;
        if (productOrderAndItems.getRewardPoint() != null) {
            rewardPoint = productOrderAndItems.getRewardPoint();
        } else {
            // 查找会员
            List<TicketCustomer> ticketCustomers = CustomerDao.getInstance().query("sn=?", new String[]{productOrderAndItems.getOrderNo()});
            AppLog.error("dev", ">>>>>>>>>>>>>ticketCustomers size >>>>> " + ticketCustomers.size());
            SdkCustomer sdkCustomer = null;
            if (ticketCustomers.size() > 0) {
                sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
            }
            // This call runs before createTicketFromOrder deletes the stored TicketCustomer rows,
            // which is why resolveRewardPoint is called ahead of that cleanup.
            DiscountBasket basket = DiscountCalculator.forMode(3).calculate(products, sdkCustomer, false
            );
            rewardPoint = basket.getCustomerRewardPoint();
            AppLog.error("dev", "会员积分 == " + DecimalUtils.formatDecimal(basket.getCustomerRewardPoint()));

        }

        return rewardPoint;
    }

    public static void submitOrder(final ProductOrderAndItems productOrderAndItems) {
        submitOrderToServer(productOrderAndItems, 0);
    }

    /**
     * Despite the name, this only builds an unsaved ticket and submits an OrderReceiptTemplate
     * print job; tag selects the template's print type.
     */
    public static void submitOrderToServer(final ProductOrderAndItems productOrderAndItems, int tag) {
        final List<SdkTicketPayment> payments = buildPayments(productOrderAndItems);
        final List<SdkTicketItem> items = new ArrayList<SdkTicketItem>();

        final Ticket ticket = buildTicket(productOrderAndItems, payments, items, false, null, null);

        final PrinterRegistry registry = PrinterRegistry.getInstance();
        OrderReceiptTemplate orderReceiptTemplate = new OrderReceiptTemplate(ticket, items, tag);

        // Detailed lines are printed only for takeout sources, and only when the first invoice
        // user setting enables third-party order invoices.
        if (WebOrderHelper.isTakeoutSource(productOrderAndItems.getOrderSource())) {
            orderReceiptTemplate.setPrintDetail(WebOrderHelper.isThirdOrderInvoiceEnabled());
        } else {
            orderReceiptTemplate.setPrintDetail(false);
        }

        registry.submitJob(orderReceiptTemplate);
    }


    /**
     * Saves a ticket for the order with the logged-in cashier, because the cashier is passed as
     * null.
     */
    public static Ticket createTicketWithReceipt(ProductOrderAndItems productOrderAndItems, List<SdkTicketItem> items, HangReceipt receipt) {
        return createTicketFromOrder(productOrderAndItems, items, receipt, null);
    }

    //帮手专用
    public synchronized static Ticket createTicketFromOrder(ProductOrderAndItems productOrderAndItems, List<SdkTicketItem> items, HangReceipt receipt, SdkCashier cashier) {
        // Guards against saving the same web order twice; callers get null and must handle it. The
        // check and the save sit under the same class lock, so two threads cannot both pass it.
        if (TicketDao.getInstance().isWebOrderExist(productOrderAndItems.getOrderNo())) {
            LogFileWriter.getInstance().enqueueLog("网单收银：订单已收银过，orderNo=" + productOrderAndItems.getOrderNo());
            return null;
        }

        List<SdkTicketPayment> payments = buildPayments(productOrderAndItems);
        if (items == null) {
            items = new ArrayList<>();
        }
        // isSaveAttach true makes buildTicket allocate a daily SN, take the customer from the
        // stored TicketCustomer for this order, and stamp the current time.
        Ticket ticket = buildTicket(productOrderAndItems, payments, items, true, receipt, cashier);

        BigDecimal totalAmount = productOrderAndItems.getTotalAmount();
        if (isTakeoutSource(productOrderAndItems.getOrderSource())) {
            //第三方外卖，金额信息要进行总单调整
            BigDecimal oriAmount = BigDecimal.ZERO;
            // oriAmount sums every original order line, including state-2 lines and unsplit combo
            // parents, whereas the ticket items cover only the expanded, non-state-2 lines.
            List<Item> tempItems = productOrderAndItems.getOrderItems();
            if (ListUtils.isNotEmpty(tempItems)) {
                for (Item oItem : tempItems) {
                    oriAmount = oriAmount.add(oItem.getProductTotalAmount());
                }
            }

            BigDecimal discount = BigDecimal.ZERO;

            // 设置折扣总单
            if (AppSettings.takeoutDiscountRate != null) {
                // The configured rate is a percentage; for example, oriAmount 100.00 at rate 90
                // gives a total of 90.00, and 90 is recorded as the discount.
                totalAmount = oriAmount.multiply(AppSettings.takeoutDiscountRate).divide(DecimalUtils.HUNDRED);
                discount = AppSettings.takeoutDiscountRate;
            } else {
                // Without a rate, the amount mode decides the total: "1" gives the store's receipt
                // plus the absolute service fee, for example 80 + 5 = 85; "2" gives the receipt
                // alone; any other value gives the original sum.
                if (AppSettings.takeoutAmountMode.equals("1")) {
                    totalAmount = productOrderAndItems.getPoiReceive().add(productOrderAndItems.getServiceFee().abs());
                } else if (AppSettings.takeoutAmountMode.equals("2")) {
                    totalAmount = productOrderAndItems.getPoiReceive();
                } else {
                    totalAmount = oriAmount;
                }
                // The discount percentage is derived back from the chosen total; for example, 85 /
                // 100 at 5 decimals HALF_UP is 0.85000, times 100 gives 85.00000. An oriAmount of
                // zero throws ArithmeticException here.
                discount = totalAmount.divide(oriAmount, 5, RoundingMode.HALF_UP).multiply(DecimalUtils.HUNDRED);
            }
            // buildPayments returns exactly one payment for takeout sources, so index 0 is the
            // only payment and now carries the adjusted total.
            payments.get(0).setAmount(totalAmount);
            ticket.setTakeMoney(totalAmount);

            // The order object itself is updated, and saveReceiptData below reads the same
            // adjusted total.
            productOrderAndItems.setTotalAmount(totalAmount);

            //初始化利润
            BigDecimal totalItemProfit = BigDecimal.ZERO;
            BigDecimal tempTotalAmount = BigDecimal.ZERO;
            //更新折扣
            for (int i = 0; i < items.size(); i++) {
                SdkTicketItem item = items.get(i);

                item.setDiscount(discount);
                // Items that already have discount details from the order keep them. Only the
                // others get one ENTIRE_DISCOUNT detail, for example a line of 30.00 for 2 at 90
                // saves 3.00 in total, or 1.50 per unit.
                if (item.getDiscountDetails() == null) {
                    SdkDiscountDetail discountDetail = new SdkDiscountDetail();
                    discountDetail.setDiscountRate(discount);
                    discountDetail.setDiscountType(DiscountType.ENTIRE_DISCOUNT.name());
                    //计算折扣节省金额
                    BigDecimal amountAfterDiscount = item.getTotalAmount().multiply(discount).divide(DecimalUtils.HUNDRED, 2, RoundingMode.HALF_EVEN);
                    BigDecimal discountAmount = item.getTotalAmount().subtract(amountAfterDiscount);
                    discountDetail.setDiscountTotalAmount(discountAmount);
                    discountDetail.setDiscountAmount(discountAmount.divide(item.getQuantity(), 2, RoundingMode.HALF_EVEN));

                    List<SdkDiscountDetail> discountDetails = new ArrayList<>(1);
                    discountDetails.add(discountDetail);
                    item.setDiscountDetails(discountDetails);
                }

                //total amount
                if (i < items.size() - 1) {
                    // Every line except the last is scaled by the discount and rounded to 2
                    // places, and the last one takes the remainder. For example, three lines of
                    // 10.00 with total 20 and discount 66.667 become 6.67, 6.67 and 6.66.
                    BigDecimal discountedTotalAmount = item.getTotalAmount().multiply(discount).divide(DecimalUtils.HUNDRED, 2, BigDecimal.ROUND_HALF_EVEN);
                    item.setTotalAmount(discountedTotalAmount);
                    tempTotalAmount = tempTotalAmount.add(discountedTotalAmount);
                } else {
                    // Giving the rounding remainder to the last line keeps the line totals equal
                    // to the adjusted order total.
                    item.setTotalAmount(totalAmount.subtract(tempTotalAmount));
                }
                //order item profit
                BigDecimal itemProfitSum = item.getBuyPrice().multiply(item.getQuantity());
                item.setTotalProfit(item.getTotalAmount().subtract(itemProfitSum));
                //折扣价.
                item.setDiscountedSellPrice(item.getTotalAmount().divide(item.getQuantity(), 2, RoundingMode.HALF_EVEN));
                totalItemProfit = totalItemProfit.add(itemProfitSum);
            }

            //update order info
            SdkTicket order = ticket.getSdkTicket();
            //折扣
            order.setTotalAmount(totalAmount);
            order.setDiscount(discount);
            //利润
            order.setTotalProfit(totalAmount.subtract(totalItemProfit));
            //默认设置服务费
            order.setServiceFee(BigDecimal.ZERO);
        }

        // Records the receipt in the cashier data with the adjusted total for takeout orders, or
        // the order's total otherwise, using the same payment list as the ticket.
        AppStatic.cashierData.saveReceiptData(false, false, totalAmount, payments, productOrderAndItems.getOrderNo(), BigDecimal.ZERO, BigDecimal.ZERO, null, 0L);

        // buildTicket leaves the reward point at zero; it is set here just before saving, and
        // reads the TicketCustomer rows before they are deleted below.
        BigDecimal rewardPoint = resolveRewardPoint(productOrderAndItems);
        ticket.setCustomerRewardPoint(rewardPoint);

        //保存ticket
        TicketSaver.saveTicket(ticket, items, null);
        TicketSaver.saveTicketItems(items, true);

        // Once saved, the TicketCustomer rows stored under this order number are deleted, but only
        // when the order carries a customer number.
        if (!TextUtil.isBlank(productOrderAndItems.getCustomerNumber())) {
            List<TicketCustomer> customerList = CustomerDao.getInstance().query("sn=?", new String[]{productOrderAndItems.getOrderNo()});
            if (customerList.size() > 0) {
                for (TicketCustomer customer : customerList) {
                    CustomerDao.getInstance().delete(customer);
                }
            }
        }

        return ticket;
    }


    /**
     * Assembles an unsaved Ticket: it appends one SdkTicketItem per expanded, non-state-2 order
     * item to the caller's items list and links each to the new SdkTicket. The payments list is
     * attached as given. A null order returns null without touching items.
     */
    public static Ticket buildTicket(ProductOrderAndItems productOrderAndItems, List<SdkTicketPayment> payments, List<SdkTicketItem> items, boolean isSaveAttach, HangReceipt receipt, SdkCashier cashier) {
        if (productOrderAndItems == null) {
            return null;
        }

        List<SdkGuider> guiders = new ArrayList<>(1);
        Long guiderUid = productOrderAndItems.getGuiderUid();
        // Looks up the order's guider among the loaded guiders by uid; a null or 0 uid skips the
        // lookup.
        if (guiderUid != null && guiderUid != 0) {
            for (SdkGuider guider : AppStatic.sdkGuiders) {
                if (guider.getUid() == guiderUid) {
                    guiders.add(guider);
                    break;
                }
            }
        }

        //开启了导购功能，但是未选中导购的，默认取收银默认导购
        if (guiders.size() == 0) {
            // With guiders disabled, a placeholder guider with uid 0 and an epoch creation time is
            // used, so guiders.get(0) below always has an element.
            if (!AppSettings.guiderEnabled) {
                SdkGuider guider = new SdkGuider(0L);
                guider.setCreatedDatetime("1970-01-01 00:00:00");
                guiders.add(guider);
            } else {
                guiders.add(AppStatic.sdkData.cartState.guider);
            }
        }

        BigDecimal totalProfit = BigDecimal.ZERO;

        List<Item> oItems = expandOrderItems(productOrderAndItems);
        for (Item item : oItems) {
            if (item.getState() == 2) {
                continue;
            }

            SdkTicketItem ticketItem = buildTicketItem(productOrderAndItems, item, guiders);
            // A pass product applied in the order wins. Otherwise, only orders with a customer id
            // look up a local pass product, and 0 comes back when none matches.
            if (item.getAppliedCustomerPassProductUid() > 0) {
                ticketItem.setPromotionPassProductUid(item.getAppliedCustomerPassProductUid());
            } else {
                if (productOrderAndItems.getCustomerId() != null) {
                    ticketItem.setPromotionPassProductUid(getPromotionPassProductUid(item.getProductUid()));
                }
            }

            totalProfit = totalProfit.add(ticketItem.getTotalProfit());
            items.add(ticketItem);
        }

        // The ticket uid is derived from the order number (see getWebOrderTicketUid), so the same
        // order always maps to the same uid when it has a number.
        SdkTicket sdkTicket = new SdkTicket(getWebOrderTicketUid(productOrderAndItems.getOrderNo()));

        if (cashier == null) {
            cashier = AppStatic.cashierData.getLoginCashier();
        }

        // The cashier object returned by deepCopy has its auth list replaced with an empty one
        // before it goes on the ticket.
        if (cashier != null) {
            cashier = cashier.deepCopy();
            cashier.setSdkCashierAuths(new ArrayList<>());
            sdkTicket.setSdkCashier(cashier);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        if (isSaveAttach) {
            // 查找会员
            List<TicketCustomer> ticketCustomers = CustomerDao.getInstance().query("sn=?", new String[]{productOrderAndItems.getOrderNo()});
            SdkCustomer sdkCustomer = null;
            if (ticketCustomers.size() > 0) {
                sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
            }

            // Without a stored customer, a placeholder with uid 0 and an epoch created date is
            // set, so the ticket always has a customer.
            if (sdkCustomer != null) {
                sdkTicket.setSdkCustomer(sdkCustomer);
            } else {
                sdkCustomer = new SdkCustomer(0L);
                sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
                sdkTicket.setSdkCustomer(sdkCustomer);
            }
            sdkTicket.setDatetime(DateUtil.getNowDatetime());
        } else {
            // For unsaved tickets the customer is built from the order fields, with a null id
            // becoming 0. The ticket time is the order time, and stays unset when the order has
            // none.
            SdkCustomer customer = new SdkCustomer(productOrderAndItems.getCustomerId() == null ? 0L : productOrderAndItems.getCustomerId());
            customer.setNumber(productOrderAndItems.getCustomerNumber());
            customer.setName(productOrderAndItems.getCustomerName());
            customer.setTel(productOrderAndItems.getCustomerTel());
            customer.setMoney(productOrderAndItems.getCustomerMoneyAfterPayment());
            sdkTicket.setSdkCustomer(customer);

            if (productOrderAndItems.getDatetime() != null) {
                sdkTicket.setDatetime(sdf.format(productOrderAndItems.getDatetime()));
            }
        }
        sdkTicket.setDiscount(productOrderAndItems.getDiscount());
        sdkTicket.setLocked(0);
        sdkTicket.setRefund(0);
        sdkTicket.setReversed(0);
        sdkTicket.setWebOrderNo(productOrderAndItems.getOrderNo());
        sdkTicket.setOrderId(productOrderAndItems.getId());
        sdkTicket.setTotalAmount(productOrderAndItems.getTotalAmount());
        sdkTicket.setRounding(new BigDecimal(0));
        sdkTicket.setTotalProfit(totalProfit);
        sdkTicket.setSpendOutStore(1);

        // The shipping fee is copied only for non-takeout sources.
        if (!isTakeoutSource(productOrderAndItems.getOrderSource())) {
            sdkTicket.setShippingFee(productOrderAndItems.getShippingFee());
        }

        String productComment = "";
        if (isSaveAttach) {
            // posCompany holds the date of the last SN. On a new day, or when it is unset, the
            // counter restarts at 1 and the holder code is refreshed; otherwise the counter is
            // incremented.
            if (AppStatic.posCompany == null || !DateUtil.getTodayDate().equals(AppStatic.posCompany)) {
                AppStatic.posNumber = 1;
                AppStatic.posCompany = DateUtil.getTodayDate();
                AppStatic.posType = TokenStore.getHolderCode();
            } else {
                AppStatic.posNumber++;
            }

            // The counter is zero-padded to four digits after the date prefix, for example 7
            // becomes "0007"; values above 9999 print in full.
            DecimalFormat decimalFormat = new DecimalFormat("0000");
            sdkTicket.setSn(DateUtil.getSnPrefix() + decimalFormat.format(AppStatic.posNumber));
        } else {
            sdkTicket.setSn("");
        }
        // Wholesale orders use the web order number as their SN, replacing the daily number or the
        // empty value set above.
        if ("ZIYING_WHOLESALE".equals(productOrderAndItems.getOrderSource())) {
            sdkTicket.setSn(productOrderAndItems.getOrderNo());
        }
        sdkTicket.setPayMethod(productOrderAndItems.getPaymentMethod());

        for (SdkTicketItem item : items) {
            item.setSdkTicket(sdkTicket);
        }
        String markNO;
        // The mark shown on the ticket is area.table when both names are present, the bare table
        // name for ZIYING_PLATFORM, and otherwise the display order number from daySeq, which can
        // be null.
        if (productOrderAndItems.getRestaurantAreaName() != null && productOrderAndItems.getRestaurantTableName() != null) {
            markNO = productOrderAndItems.getRestaurantAreaName() + "." + productOrderAndItems.getRestaurantTableName();
        } else if (!TextUtils.isEmpty(productOrderAndItems.getRestaurantTableName()) && "ZIYING_PLATFORM".equals(productOrderAndItems.getOrderSource())) {
            markNO = productOrderAndItems.getRestaurantTableName();
        } else {
            markNO = buildDisplayOrderNo(productOrderAndItems.getDaySeq(), productOrderAndItems.getOrderNo(), false);
        }

        String orderSource = productOrderAndItems.getOrderSource();

        // KOUBEI_WAIMAI gets its own delivery type, the other takeout sources share TAKEOUT_ORDER,
        // and non-takeout orders map their numeric delivery type through toDeliveryType.
        if (isTakeoutSource(orderSource)) {
            if ("KOUBEI_WAIMAI".equals(orderSource)) {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.KOUBEI_ORDER.getSdkTicketDeliveryType());
            } else {
                sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.TAKEOUT_ORDER.getSdkTicketDeliveryType());
            }
        } else {
            sdkTicket.setSdkTicketDeliveryType(toDeliveryType(productOrderAndItems.getDeliveryType()));
        }

        if (receipt != null) {
            sdkTicket.setPeopleNum(receipt.getCnt());
        }

        // The ticket starts with its take amount equal to the order total; createTicketFromOrder
        // later replaces it for takeout orders.
        Ticket ticket = new Ticket(
                sdkTicket,
                sdkTicket.getTotalAmount(),
                new BigDecimal(0),
                new BigDecimal(0),
                new BigDecimal(0),
                1,
                -999
        );

        TicketConvertKt.attachTakeoutOrder(ticket, productOrderAndItems, isSaveAttach);

        ticket.setMarkNO(markNO);

        ticket.setPaymentMethod(productOrderAndItems.getPaymentMethod());

        ticket.setSdkTicketpayments(payments);

        // Reward points start at zero here; only createTicketFromOrder fills in the real value.
        ticket.setCustomerRewardPoint(BigDecimal.ZERO);

        // The remark is the source label, two spaces, then the order comment, or an empty string
        // when there is no comment.
        ticket.setRemark(getOrderSourceLabel(productOrderAndItems.getOrderSource()) + "  " + (productOrderAndItems.getComment() == null ? productComment : productOrderAndItems.getComment()));

        ticket.setSdkGuider(guiders.get(0));
        ticket.setSaleGuiderList(SaleGuiderHelper.fromGuiders(guiders));

        attachCardCosts(ticket, productOrderAndItems.getOrderPayinfos());

        attachSubsidies(ticket, productOrderAndItems);

        return ticket;
    }

    /**
     * Builds one ticket line from an order item. It mirrors buildProducts, but sets explicit
     * discount, profit and guider data, and also writes the cart's dining mode as a side effect.
     */
    private static SdkTicketItem buildTicketItem(ProductOrderAndItems productOrderAndItems, Item item, List<SdkGuider> guiders) {
        String orderSource = productOrderAndItems.getOrderSource();
        SdkProduct sdkProduct = ProductDao.getInstance().searchOne("barcode=?", new String[]{"" + item.getProductBarcode()});
        // When no local product has this barcode, a product uid of 0 is replaced by a freshly
        // generated uid.
        if (sdkProduct == null) {
            long uid = item.getProductUid();
            if (uid == 0) {
                uid = DecimalUtils.generateUid();
            }
            sdkProduct = new SdkProduct(uid);
            sdkProduct.setBuyPrice(item.getProductBuyPrice());
        }

        BigDecimal sellPrice = getOrderItemPrice(orderSource, item);

        sdkProduct.setName(item.getProductName());
        sdkProduct.setBarcode(item.getProductBarcode());
        sdkProduct.setSellPrice(sellPrice);
        sdkProduct.setCustomerPrice(item.getCustomerPrice());
        sdkProduct.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);

        if (item.getCustomerPoint() != null) {
            sdkProduct.setIsPoint(item.getCustomerPoint() ? 1 : 0);
        }

        SdkTicketItem ticketItem = new SdkTicketItem(DecimalUtils.generateUid());
        ticketItem.setKitchenOrderItemUid(item.getId());
        ticketItem.setBuyPrice(sdkProduct.getBuyPrice());
        ticketItem.setName(sdkProduct.getName());
        ticketItem.setCustomerDiscount(item.getCustomerDiscount());
        ticketItem.setCustomerPrice(item.getCustomerPrice());


        // A missing item discount is recorded as 100.
        ticketItem.setDiscount(item.getProductDiscount() == null ? new BigDecimal(100) : item.getProductDiscount());
        ticketItem.setIsCustomerDiscount(item.getIsCustomerDiscount() ? 1 : 0);

        if (item.getCustomerPoint() != null) {
            ticketItem.setIsCustomerPoint(item.getCustomerPoint() ? 1 : 0);
        }

        ticketItem.setQuantity(item.getProductQuantity());
        ticketItem.setSdkProduct(sdkProduct);
        ticketItem.setSellPrice(sellPrice);
        // Same per-unit division as in buildProducts: 2 places, half-even, and a zero quantity
        // throws.
        ticketItem.setDiscountedSellPrice(item.getProductTotalAmount().divide(item.getProductQuantity(), 2, RoundingMode.HALF_EVEN));
        ticketItem.setTotalAmount(item.getProductTotalAmount());

        ticketItem.setTotalProfit(item.getProductTotalProfit());

        if (AppSettings.guiderEnabled) {
            // 设置购物项导购
            Product basicProduct = new Product(sdkProduct, item.getProductQuantity());
            basicProduct.setUid(item.getId());
            // With guiders enabled the line gets sale-guider records built from the ticket's
            // guider list; otherwise it gets the guider list itself.
            ticketItem.setSdkSaleGuiders(SaleGuiderHelper.fromGuiders(guiders));
        } else {
            ticketItem.setSdkGuiders(guiders);
        }

        ticketItem.setProductAttribute1(sdkProduct.getAttribute1());
        ticketItem.setProductAttribute2(sdkProduct.getAttribute2());
        ticketItem.setSdkProductAttributes(buildProductAttributes(item));

        ticketItem.setTaxFee(BigDecimal.ZERO);
        ticketItem.setServiceFee(BigDecimal.ZERO);

        String discountTypes = item.getDiscountTypes();
        if (discountTypes != null) {
            Type listType = new TypeToken<List<SdkDiscountDetail>>() {
            }.getType();
            List<SdkDiscountDetail> discountDetails = GsonUtil.getGson().fromJson(discountTypes, listType);
            ticketItem.setDiscountDetails(discountDetails);
        }

        ticketItem.setProductionDate(sdkProduct.getProductionDate());
        ticketItem.setShelfLife(sdkProduct.getShelfLife());
        ticketItem.setSdkCustomerPassProductCost(buildCustomerPassProductCost(item));

        ticketItem.setProductOrderItemId(item.getId());

        // Unlike buildProducts, this parses without an emptiness check; Gson returns null for a
        // null input, which leaves the rule list null.
        ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = GsonUtil.getGson().fromJson(item.getSceneMarketingRule(), new TypeToken<ArrayList<MatchSceneMarketingRule>>() {
        }.getType());
        ticketItem.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);

        ticketItem.setGroupUId(item.getGroupUId());
        ticketItem.setGroupBatchUId(item.getGroupBatchUId());
        ticketItem.setTicketItemPackage(item.getTicketItemPackage());
        ticketItem.setCartId(item.getCartId());
        // Sets the shared cart dining mode from the order's delivery type: 1→1, 2→2, 0 and 4→3,
        // and any other type leaves it unchanged. The line itself takes the product's own dining
        // mode.
        if (AppStatic.sdkData != null && AppStatic.sdkData.cartState != null) {
            // 收银界面就餐方式
            int deliveryType = productOrderAndItems.getDeliveryType();
            switch (deliveryType) {
                case 1:
                    AppStatic.sdkData.cartState.caseProductDiningMode = 1;
                    break;
                case 2:
                    AppStatic.sdkData.cartState.caseProductDiningMode = 2;
                    break;
                case 4:
                    AppStatic.sdkData.cartState.caseProductDiningMode = 3;
                    break;
                case 0:
                    AppStatic.sdkData.cartState.caseProductDiningMode = 3;
                    break;
            }
            ticketItem.setCaseProductDiningMode(sdkProduct.getCaseProductDiningMode());
        }
        return ticketItem;
    }

    /**
     * Returns null when no pass product was applied, which means an applied uid of 0.
     */
    private static SdkCustomerPassProductCost buildCustomerPassProductCost(Item item) {
        SdkCustomerPassProductCost cost = null;

        long uid = item.getAppliedCustomerPassProductUid();
        if (uid != 0) {
            cost = new SdkCustomerPassProductCost();
            cost.setUid(uid);

            // Items outside a combo use up one use per unit of quantity, truncated to int (2.5
            // gives 2). Combo items, which have a package number, always count one use.
            if (TextUtil.isBlank(item.getPackageNo())) {
                cost.setUseTime(item.getProductQuantity().intValue());
            } else {
                cost.setUseTime(1);
            }
        }
        return cost;
    }

    /**
     * Maps socket-pushed orders into ProductOrderAndItems with state 1. A null or empty input
     * returns null rather than an empty list.
     */
    public static List<ProductOrderAndItems> convertSocketOrders(List<SdkSocketOrder> socketOrders) {
        if (ListUtils.isNotEmpty(socketOrders)) {
            List<ProductOrderAndItems> productOrderAndItemses = new ArrayList<>(socketOrders.size());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (SdkSocketOrder sof : socketOrders) {
                ProductOrderAndItems item = new ProductOrderAndItems();
                item.setId(sof.getId());

                // Dates may arrive with slashes, which are turned into dashes before parsing. On a
                // parse error the stack trace is printed and a later date in the same block is not
                // parsed.
                try {
                    if (!TextUtils.isEmpty(sof.getDatetime())) {
                        item.setDatetime(sdf.parse(sof.getDatetime().replace("/", "-")));
                    }
                    if (!TextUtils.isEmpty(sof.getReservationTime())) {
                        item.setReservationTime(sdf.parse(sof.getReservationTime().replace("/", "-")));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                item.setCustomerName(sof.getCustomerName());
                item.setCustomerNumber(sof.getCustomerNumber());
                // A missing customer uid becomes 0; buildTicket later uses the id's presence to
                // decide on pass-product lookups.
                item.setCustomerId(sof.getCustomerUid() == null ? 0L : sof.getCustomerUid());
                item.setCustomerTel(sof.getCustomerTel());
                item.setCustomerAddress(sof.getCustomerAddress());
                item.setDiscount(DecimalUtils.parseDecimal(sof.getDiscount()));
                item.setTotalAmount(DecimalUtils.parseDecimal(sof.getTotalAmount()));
                item.setTotalProfit(DecimalUtils.parseDecimal(sof.getTotalProfit()));
                item.setTotalQuantity(DecimalUtils.parseDecimal(sof.getTotalQuantity()));
                item.setOrderNo(sof.getOrderNo());
                item.setPaymentMethod(sof.getPaymentMethod());
                item.setComment(sof.getComment());
                item.setDeliveryType(sof.getDeliveryType());
                item.setState(1);

                // An empty source defaults to ZIYING_WAIMAI, which is not a takeout source for
                // isTakeoutSource.
                if (!TextUtils.isEmpty(sof.getOrderSource())) {
                    item.setOrderSource(sof.getOrderSource());
                } else {
                    item.setOrderSource("ZIYING_WAIMAI");
                }
                item.setOrderSourceKey(sof.getOrderSourceKey());
                item.setTaxFee(sof.getTaxFee());
                item.setServiceFee(sof.getServiceFee());
                item.setShippingFee(sof.getShippingFee());
                item.setRestaurantAreaName(sof.getRestaurantAreaName());
                item.setRestaurantTableName(sof.getRestaurantTableName());
                item.setStockFlowType(sof.getStockFlowType());
                item.setWarehouseUserName(sof.getWarehouseUserName() == null ? "" : sof.getWarehouseUserName());
                item.setWarehouseUserId(sof.getWarehouseUserId());
                item.setGuiderUid(sof.getGuiderUid());
                item.setDeliveryTime(sof.getDeliveryTime());
                item.setUsedPoint(sof.getUsedPoint());
                item.setPointToMoney(sof.getPointToMoney());
                // The pay type is 1 only for an exact, case-sensitive "Cash" and 2 otherwise;
                // buildPayments reads this for takeout orders.
                if ("Cash".equals(sof.getPaymentMethod())) {
                    item.setPayType(1);
                } else {
                    item.setPayType(2);
                }
                item.setDaySeq(sof.getDaySeq());
                item.setWebOrderNo(sof.getWebOrderNo());
                item.setOrderPayinfos(sof.getOrderPayinfos());

                item.setRewardPoint(sof.getRewardPoint());
                item.setDiscountInfo(sof.getDiscountInfo());

                item.setShippingtemplateUid(sof.getShippingtemplateUid());
                item.setSendWord(sof.getSendWord());


                List<SdkSocketOrderItem> sdkSocketOrderItems = sof.getSdkSocketOrderItems();
                if (ListUtils.isNotEmpty(sdkSocketOrderItems)) {
                    List<Item> orderItems = new ArrayList<>();
                    for (SdkSocketOrderItem sooi : sdkSocketOrderItems) {
                        Item productOrderItem = new Item();
                        productOrderItem.setId(sooi.getId());
                        productOrderItem.setOrderId(item.getId());
                        productOrderItem.setProductName(sooi.getProductName());
                        productOrderItem.setProductBarcode(sooi.getProductBarcode());
                        productOrderItem.setProductUid(sooi.getProductUid());
                        // The single socket price fills both the product price and the sell price.
                        productOrderItem.setProductPrice(DecimalUtils.parseDecimal(sooi.getProductPrice()));
                        productOrderItem.setProductSellPrice(DecimalUtils.parseDecimal(sooi.getProductPrice()));
                        productOrderItem.setProductQuantity(DecimalUtils.parseDecimal(sooi.getProductQuantity()));
                        // The socket's product discount is also stored as the manual discount,
                        // which buildProducts copies onto the product when it is non-null.
                        productOrderItem.setProductDiscount(DecimalUtils.parseDecimal(sooi.getProductDiscount()));
                        productOrderItem.setManualDiscount(DecimalUtils.parseDecimal(sooi.getProductDiscount()));
                        productOrderItem.setProductTotalAmount(DecimalUtils.parseDecimal(sooi.getProductTotalAmount()));
                        productOrderItem.setProductTotalProfit(DecimalUtils.parseDecimal(sooi.getProductTotalProfit()));
                        productOrderItem.setIsCustomerDiscount(sooi.getIsCustomerDiscount());
                        productOrderItem.setCustomerDiscount(sooi.getCustomerDiscount());
                        productOrderItem.setCustomerPrice(sooi.getCustomerPrice());
                        productOrderItem.setPromotionRuleUid(sooi.getPromotionRuleUid());
                        productOrderItem.setCustomerPoint(sooi.getIsCustomerPoint());

                        productOrderItem.setProductBuyPrice(sooi.getProductBuyPrice());

                        productOrderItem.setDiscountTypes(sooi.getDiscountTypes());

                        productOrderItem.setEshopSellPrice(sooi.getEshopSellPrice());
                        productOrderItem.setProductEShopSellPrice(sooi.getProductEShopSellPrice());

                        if (ListUtils.isNotEmpty(sooi.getSdkProductAttributes())) {
                            List<ItemAttribute> attributes = new ArrayList<>();
                            for (SdkProductAttribute sdkProductAttribute : sooi.getSdkProductAttributes()) {
                                ItemAttribute attribute = new ItemAttribute();
                                attribute.setUid(sdkProductAttribute.getUid());
                                attribute.setProductAttributeUid(sdkProductAttribute.getUid());
                                attribute.setAttributeGroup(sdkProductAttribute.getAttributeGroup());
                                attribute.setAttributeName(sdkProductAttribute.getAttributeName());
                                attribute.setAttributeValue(sdkProductAttribute.getAttributeValue());

                                attribute.setProductOrderItemId(productOrderItem.getId());

                                attributes.add(attribute);
                            }
                            productOrderItem.setAttributes(attributes);
                        }

                        productOrderItem.setPackageNo(sooi.getPackageNo());
                        productOrderItem.setAppliedCustomerPassProductUid(sooi.getAppliedCustomerPassProductUid());

                        productOrderItem.setSceneMarketingRule(sooi.getSceneMarketingRule());
                        productOrderItem.setComment(sooi.getComment());
                        //组合购买数量
                        productOrderItem.setPackageCount(sooi.getPackageCount());
                        productOrderItem.setPackageComboGroupUid(sooi.getPackageComboGroupUid());
                        productOrderItem.setPackageUid(sooi.getPackageUid());

                        orderItems.add(productOrderItem);
                    }
                    item.setOrderItems(orderItems);
                }

                // The package fee is the sum of the package totals, and is set only when packages
                // exist.
                List<SdkProductOrderPackage> orderPackages = sof.getOrderPackages();
                item.setOrderPackages(orderPackages);
                if (ListUtils.isNotEmpty(orderPackages)) {
                    BigDecimal packageFee = BigDecimal.ZERO;
                    for (SdkProductOrderPackage orderPackage : orderPackages) {
                        packageFee = packageFee.add(orderPackage.getProductTotalAmount());
                    }
                    item.setPackageFee(packageFee);
                }

                productOrderAndItemses.add(item);
            }

            return productOrderAndItemses;
        } else {
            return null;
        }
    }

    /**
     * Submits a standard label job for the whole order, then one extra job per label printer named
     * by the product categories. Self-service orders are skipped only when all four conditions
     * hold: no reservation time, terminal mode, the check not skipped, and the SELF_ORDER delivery
     * type.
     */
    private static void notifyLabelPrinters(Ticket ticket, ProductOrderAndItems productOrderAndItems) {
        if (productOrderAndItems.getReservationTime() == null) {
            if (AppSettings.isTerminalMode()) {
                if (!AppSettings.skipSelfServiceCheck) {
                    SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
                    //自助订单不打印标签
                    if (sdkTicketDeliveryType != null && sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType())) {
                        return;
                    }
                }
            }
        }

        // The standard label job uses printer uid 0 and the expanded items, so combo and sub-item
        // lines appear as split.
        List<Item> orderItems = expandOrderItems(productOrderAndItems);

        PrinterRegistry registry = PrinterRegistry.getInstance();
        ReceiptLabelJobTemplate standardLabelJob = new ReceiptLabelJobTemplate(ticket, orderItems, productOrderAndItems, 0L);
        registry.submitJob(standardLabelJob);

        CateTable cateTable = CateTable.getInstance();
        HashMap<Long, List<Item>> spitLabelItem = new HashMap<>();
        // Category routing walks the unexpanded order items and looks up each product's
        // categories. Every comma-separated printer uid on a category adds the item to that
        // printer's list; a non-numeric uid makes Long.parseLong throw.
        for (Item item : productOrderAndItems.getOrderItems()) {
            List<SyncCate> cates = cateTable.queryCates("productUid=?", new String[]{"" + item.getProductUid()});
            if (cates.size() > 0) {
                for (SyncCate cate : cates) {
                    String cateLabelPrinters = cate.getLabelPrinterUids();
                    if (!TextUtils.isEmpty(cateLabelPrinters)) {
                        String[] arrayLabelPrinter = cateLabelPrinters.split(",");
                        for (int i = 0; i < arrayLabelPrinter.length; i++) {
                            long labeprinterUId = Long.parseLong(arrayLabelPrinter[i]);
                            List<Item> perLabelItems = spitLabelItem.get(labeprinterUId);
                            if (perLabelItems == null) {
                                perLabelItems = new ArrayList<>(5);
                            }
                            perLabelItems.add(item);
                            spitLabelItem.put(labeprinterUId, perLabelItems);
                        }
                    }
                }
            }
        }

        //类别标签打印
        for (Long printerUid : spitLabelItem.keySet()) {
            List<Item> singlePrinterItems = spitLabelItem.get(printerUid);
            if (singlePrinterItems == null || singlePrinterItems.size() == 0) {
                continue;
            }
            // Jobs are sent only to printer uids that appear in the loaded label printers; uids
            // with no match are silently dropped.
            for (SdkUserLabelPrinter targetPrinter : AppStatic.userLabelPrinters) {
                long printerId = targetPrinter.getUid();
                if (printerId == printerUid) {
                    ReceiptLabelJobTemplate catLabelJob = new ReceiptLabelJobTemplate(ticket, singlePrinterItems, productOrderAndItems, printerId);
                    registry.submitJob(catLabelJob, printerId);
                    break;
                }
            }
        }
    }

    /**
     * Maps 1 to SELF_ORDER, 2 to INSTORE_ORDER and 3 to SUBSCRIBE_ORDER; null, 0 and any other
     * value, including 4, map to WEB_ORDER.
     */
    public static SdkTicketDeliveryType toDeliveryType(Integer deliveryType) {
        return deliveryType == null || deliveryType == 0 ? SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType() :
                deliveryType == 1 ?
                        SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType() :
                        deliveryType == 2 ?
                                SdkTicketDeliveryTypeEnum.INSTORE_ORDER.getSdkTicketDeliveryType() :
                                deliveryType == 3 ?
                                        SdkTicketDeliveryTypeEnum.SUBSCRIBE_ORDER.getSdkTicketDeliveryType() :
                                        SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType();
    }

    /**
     * Hangs dine-in orders onto their tables in local hang mode (hangReceiptMode 0). It does
     * nothing when guiders are enabled.
     */
    public static void processHangOrders(List<ProductOrderAndItems> orders) {
        if (AppSettings.hangReceiptMode != 0 || AppSettings.guiderEnabled) {
            return;
        }
        // hangFlagEnabled holds only when auto accept, auto print and the hang flag are all on.
        // The pay-only flag is consulted only in that case.
        boolean hangFlagEnabled = TokenStore.isOrderAutoAcceptEnabled();
        if (hangFlagEnabled) {
            hangFlagEnabled = TokenStore.isOrderAutoPrintEnabled();
        }
        if (hangFlagEnabled) {
            hangFlagEnabled = TokenStore.isHangFlagEnabled();
        }
        boolean onlyHangOnlineFlagEnabled = false;
        if (hangFlagEnabled) {
            onlyHangOnlineFlagEnabled = TokenStore.isHangPayFlagEnabled();
        }

        // allStandby means auto accept and auto print are both on; in that case hanging does not
        // print here.
        boolean allStandby = TokenStore.isOrderAutoAcceptEnabled() && TokenStore.isOrderAutoPrintEnabled();
        if (ListUtils.isNotEmpty(orders)) {
            for (ProductOrderAndItems order : orders) {
                // Orders with state 3 or 4 are never hung.
                if (order.getState() == 3 || order.getState() == 4) {
                    continue;
                }

                // With the hang flag and the pay-only flag on, orders with payType 2 are skipped.
                if (hangFlagEnabled && (onlyHangOnlineFlagEnabled && order.getPayType() == 2)) {
                    continue;
                }

                List<SdkRestaurantTable> sdkRestaurantTableses = new ArrayList<>(orders.size());
                // Only delivery type 1 is processed; orders of other types pass through the loop
                // unchanged.
                if (order.getDeliveryType() == 1) {
                    sdkRestaurantTableses.clear();
                    List<SdkRestaurantArea> areas = findRestaurantAreas(order.getRestaurantAreaName());
                    SdkRestaurantTable sdkRestaurantTable = findRestaurantTable(order.getRestaurantTableName(), areas);
                    if (sdkRestaurantTable != null) {
                        int showState = sdkRestaurantTable.getShowState();
                        // The table must exist and have showState 0 or 5; any other state skips
                        // the order. addHangReceipt treats those same two states as free and
                        // already occupied.
                        if (showState == 0 || showState == 5) {
                            sdkRestaurantTableses.add(sdkRestaurantTable);
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    // Each hang line gets a fresh hang item uid so that it is distinct inside the
                    // receipt.
                    List<Product> products = buildProducts(order);
                    for (Product p : products) {
                        p.setHangItemUid(DecimalUtils.generateUid());
                    }

                    HangReceipt hangReceipt = buildHangReceipt(order, sdkRestaurantTableses, products);
                    boolean hangSuccess = addHangReceipt(hangReceipt);

                    int creatorType = order.getPayType();
                    // Prints only for a newly added hang with payType 2 while auto accept and auto
                    // print are not both on; for example, auto accept on and auto print off prints
                    // here.
                    if (!allStandby && hangSuccess && creatorType == 2) {
                        dispatchOrderToTables(order, sdkRestaurantTableses);
                    }
                }
            }
        }
    }

    /**
     * Builds a flag-0 hang receipt for the order: the current time at creation, the order total,
     * the current cart guider and the logged-in cashier when available, and a customer copied from
     * the order.
     */
    private static HangReceipt buildHangReceipt(ProductOrderAndItems order, List<SdkRestaurantTable> tables, List<Product> products) {
        String datetime = DateUtil.getNowDatetime();
        String addInfo = "";
        HangReceipt hangReceipt = new HangReceipt(DecimalUtils.generateUid(), datetime, addInfo, products, null, tables);
        hangReceipt.setAmount(order.getTotalAmount());
        // sameId is a fresh uid; addHangReceipt uses it as the key in sameIdMap and tableUidMap,
        // and deleteHangReceiptRemote sends it for deletion.
        hangReceipt.setSameId(DecimalUtils.generateUid());
        hangReceipt.setSdkRestaurantTables(tables);

        if (AppStatic.sdkData != null && AppStatic.sdkData.cartState != null) {
            hangReceipt.setSdkGuider(AppStatic.sdkData.cartState.guider);
        }
        hangReceipt.setFlag(0);
        if (AppStatic.cashierData != null && AppStatic.cashierData.getLoginCashier() != null) {
            hangReceipt.setCashierUid(AppStatic.cashierData.getLoginCashier().getUid());
        }
        hangReceipt.setRemark(order.getComment());
        hangReceipt.setWebOrderNo(order.getOrderNo());
        // A guest order polled from the cloud has no customer id (pushed orders get 0).
        SdkCustomer hangCustomer = new SdkCustomer(order.getCustomerId() == null ? 0L : order.getCustomerId());
        hangCustomer.setName(order.getCustomerName());
        hangCustomer.setAddress(order.getCustomerAddress());
        hangCustomer.setNumber(order.getCustomerNumber());
        hangCustomer.setTel(order.getCustomerTel());
        hangReceipt.setSdkCustomer(hangCustomer);

        hangReceipt.setDatetime(DateUtil.formatDatetime(order.getDatetime()));
        hangReceipt.setDeliverType(order.getDeliveryType());
        hangReceipt.setReservationTime(order.getReservationTimeStr());

        return hangReceipt;
    }

    /**
     * Returns every loaded area whose name equals the given one; an empty name or no loaded areas
     * gives an empty list.
     */
    public static List<SdkRestaurantArea> findRestaurantAreas(String restaurantAreaName) {
        List<SdkRestaurantArea> areas = new ArrayList<>(1);

        if (!TextUtils.isEmpty(restaurantAreaName) && ListUtils.isNotEmpty(AppStatic.sdkRestaurantAreas)) {
            for (SdkRestaurantArea area : AppStatic.sdkRestaurantAreas) {
                if (restaurantAreaName.equals(area.getName())) {
                    areas.add(area);
                }
            }
        }

        return areas;
    }

    /**
     * Returns the first table with that name across the given areas in list order, or null.
     */
    public static SdkRestaurantTable findRestaurantTable(String restaurantTableName, List<SdkRestaurantArea> areas) {
        if (!TextUtils.isEmpty(restaurantTableName) && ListUtils.isNotEmpty(areas)) {
            for (SdkRestaurantArea area : areas) {
                List<SdkRestaurantTable> tables = area.getSdkRestaurantTables();
                if (ListUtils.isNotEmpty(tables)) {
                    for (SdkRestaurantTable table : tables) {
                        if (restaurantTableName.equals(table.getName())) {
                            return table;
                        }
                    }
                }
            }
        }

        return null;
    }

    private synchronized static boolean addHangReceipt(HangReceipt hangReceipt) {
        // Only one in-memory hang receipt is kept per web order number. A repeat returns false
        // before anything is stored or added to its table.
        boolean existSameOrderNo = false;
        for (HangReceipt item : AppStatic.hangReceipts) {
            if (hangReceipt.getWebOrderNo().equals(item.getWebOrderNo())) {
                existSameOrderNo = true;
                break;
            }
        }

        if (existSameOrderNo) {
            return false;
        }

        // The receipt is inserted into the database before any table bookkeeping, and the
        // in-memory maps are filled only when areas are loaded.
        HangReceiptDao.getInstance().insert(hangReceipt);

        List<SdkRestaurantTable> sdkRestaurantTableList = hangReceipt.getSdkRestaurantTables();
        int productSize = hangReceipt.getCnt();
        String dateTime = hangReceipt.getDatetime();
        long sameId = hangReceipt.getSameId();
        SdkRestaurantArea sdkRestaurantArea = null;
        if (ListUtils.isNotEmpty(AppStatic.sdkRestaurantAreas)) {
            List<HangReceipt> hangReceipts2 = new ArrayList<>();
            hangReceipts2.add(hangReceipt);
            AppStatic.sameIdMap.put(sameId, hangReceipts2);

            if (ListUtils.isNotEmpty(sdkRestaurantTableList)) {
                SdkRestaurantTable targetTable = sdkRestaurantTableList.get(0);
                // All tables of one receipt share a single sameId list, created on first use. When
                // the first table already has a list, only that list is extended.
                List<Long> sameIds = AppStatic.tableUidMap.get(targetTable.getUid());
                if (sameIds == null) {
                    sameIds = new ArrayList<>();
                    sameIds.add(sameId);
                    for (SdkRestaurantTable table : sdkRestaurantTableList) {
                        AppStatic.tableUidMap.put(table.getUid(), sameIds);
                    }
                } else {
                    sameIds.add(sameId);
                }

                for (SdkRestaurantArea ra : AppStatic.sdkRestaurantAreas) {
                    if (ra.getUid() == targetTable.getRestaurantAreaUid()) {
                        sdkRestaurantArea = ra;
                        break;
                    }
                }

                // When no loaded area owns the first table, the method returns false, and the
                // receipt is not added to AppStatic.hangReceipts.
                if (sdkRestaurantArea == null) {
                    return false;
                }

                List<SdkRestaurantTable> restaurantTables = sdkRestaurantArea.getSdkRestaurantTables();
                // The table's display state is updated only when the receipt sits on a single
                // table.
                if (sdkRestaurantTableList.size() == 1) {
                    for (SdkRestaurantTable table : restaurantTables) {
                        if (table.getUid() == targetTable.getUid()) {
                            // A free table (showState 0) becomes occupied (5) with this receipt's
                            // count, amount and time.
                            if (table.getShowState() == 0) {
                                table.setShowState(5);
                                table.setCnt(productSize);
                                table.setAmount(hangReceipt.getAmount());
                                table.setDatetime(dateTime);
                                table.setSameId(DecimalUtils.generateUid());
                            } else if (table.getShowState() == 5) {
                                table.setShowState(5);
                                table.setCnt(productSize + table.getCnt());
                                table.setAmount(hangReceipt.getAmount().add(table.getAmount()));
                                table.setDatetime(dateTime);
                                table.setSameId(DecimalUtils.generateUid());
                            }
                            // serviceState 2 is set on the matched table whatever its show state
                            // was.
                            table.setServiceState(2);
                            break;
                        }
                    }
                }
            }
        }

        AppStatic.hangReceipts.add(hangReceipt);
        return true;
    }


    /**
     * Acts only when orderSource is 1 and state is 3 or 4, and only on a hang receipt already in
     * memory for that order number.
     */
    public static void deleteWebHangReceipt(int orderSource, int state, String orderNo) {
        if (orderSource == 1
                && (state == 3
                || state == 4)) {
            AppLog.error("dev", "deleteHangeWebReceipt == " + orderNo);
            if (!TextUtils.isEmpty(orderNo)) {
                HangReceipt hangReceipt = null;

                for (HangReceipt item : AppStatic.hangReceipts) {
                    if (orderNo.equals(item.getWebOrderNo())) {
                        hangReceipt = item;
                        break;
                    }
                }

                if (hangReceipt == null) {
                    return;
                }

                // Mode 0 removes the receipt locally; mode 1 asks the hang server to delete it;
                // other modes do nothing.
                if (AppSettings.hangReceiptMode == 0) {
                    removeHangReceiptLocal(hangReceipt);
                } else if (AppSettings.hangReceiptMode == 1) {
                    deleteHangReceiptRemote(hangReceipt);
                }
            }
        }
    }

    /**
     * Removes the receipt from the in-memory drafts, then deletes its database row.
     */
    public static void removeHangReceiptLocal(HangReceipt hangReceipt) {
        List<HangReceipt> hangReceipts = new ArrayList<>();
        hangReceipts.add(hangReceipt);
        // With restaurant areas loaded, the table-aware local deletion is used; otherwise the
        // plain draft deletion runs with its flag set to true.
        if (AppStatic.sdkRestaurantAreas != null && AppStatic.sdkRestaurantAreas.size() > 0) {
            DraftReceipts.deleteLocalReceipts(hangReceipts);
        } else {
            DraftReceipts.deleteReceipts(hangReceipts, true);
        }
        HangReceiptDao.getInstance().delete(hangReceipt);
    }

    /**
     * 删除挂单
     */
    public static void deleteHangReceiptRemote(HangReceipt hangReceipt) {
        // Sends the receipt's sameId to the hang server with kitchen printing not suppressed;
        // nothing is deleted locally here.
        HangOrderDel hangOrderDel = new HangOrderDel();
        hangOrderDel.setIsNotKitchenPrint(false);
        List<Long> deleteUids = new ArrayList<>(1);
        deleteUids.add(hangReceipt.getSameId());
        hangOrderDel.setDeleteReceiptUids(deleteUids);
        HangSocketClient.sendOrderDelete(hangOrderDel);
    }

    /**
     * The five third-party takeout sources; every ZIYING_* value, null and unknown strings are not
     * takeout.
     */
    public static boolean isTakeoutSource(String orderSource) {
        return "BAIDU_WAIMAI".equals(orderSource)
                || "ELEME_WAIMAI".equals(orderSource)
                || "MEITUAN_WAIMAI".equals(orderSource)
                || "KOUBEI_WAIMAI".equals(orderSource)
                || "ELEBE_WAIMAI".equals(orderSource);
    }

    /**
     * Only cancelled takeout orders (state 3) are handled. The first unreversed ticket saved for
     * the order is reversed with a customer-cancel remark, and tag 6 slips are printed.
     */
    public static void cancelWebOrder(ProductOrderAndItems productOrderAndItem) {
        if (WebOrderHelper.isTakeoutSource(productOrderAndItem.getOrderSource()) && productOrderAndItem.getState().equals(3)) {
            // When no saved ticket exists yet, nothing happens, so no cancel slip is printed.
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("reversed=? AND webOrderNo=?", new String[]{"0", productOrderAndItem.getOrderNo()});
            if (tickets.size() > 0) {
                Ticket unlockTicket = tickets.get(0);
                List<SdkTicketItem> ticketItems = TicketItemDao.getInstance().queryItems("ticketUid=?", new String[]{"" + unlockTicket.getSdkTicket().getUid()});
                unlockTicket.setReverRemark(ManagerApp.getContext().getString(R.string.customer_cancel_web_order));
                AppStatic.sdkData.reverseTicket(unlockTicket, ticketItems);
                TicketPrintBuilder customerCanceledTicketBuilder = new TicketPrintBuilder(unlockTicket, ticketItems, 6, null);
                PrinterRegistry.getInstance().submitJob(customerCanceledTicketBuilder);
                // A tag 6 dispatch prints items with printMode -1 and big 1, and skips label
                // printing.
                WebOrderHelper.dispatchOrder(productOrderAndItem, 6);
            }
        }
    }

    /**
     * Saves each order and sorts it by the save result: 1 means a new order to auto-process, 0
     * means one for the cancel path, and other results are ignored. The new orders go to exactly
     * one of the queue executor, the verification dispatcher or direct acceptance, and are
     * returned.
     */
    public static synchronized List<ProductOrderAndItems> autoProcessOrders(List<ProductOrderAndItems> allOrders, List<ProductOrderAndItems> cancelAndComplete, final List<ProductOrderAndItems> needCancel) {
        final List<ProductOrderAndItems> autoOrderList = new ArrayList<>();
        for (final ProductOrderAndItems order : allOrders) {
            // TakeoutOrderDao.save returns 1 or 0 in the cases used below; any other value leaves
            // the order out of every output list.
            int result = TakeoutOrderDao.getInstance().save(order);

            if (result == 1) {
                autoOrderList.add(order);
                //查看是不是需要查询下会员
                attachCustomerToOrder(order);

            } else if (result == 0) {
                if (needCancel != null) {
                    needCancel.add(order);
                }

                if (WebOrderHelper.isTakeoutSource(order.getOrderSource()) && order.getState().equals(3)) {
                    if (cancelAndComplete != null) {
                        cancelAndComplete.add(order);
                    }
                }
                cancelWebOrder(order);
            }
        }

        AppLog.error("dev", "OrderAutoProcessHelper autoOrderList size >>>>>>>>>> " + autoOrderList.size());
        // The queue setting takes precedence over the verification dispatch setting, and only when
        // both are off are orders acknowledged directly.
        if (TokenStore.isWebOrderQueueEnabled()) {
            WebOrderExecutor.getInstance().addOrders(autoOrderList);
        } else if (SettingPrefs.isVerificationDispatchEnabled()) {
            WebOrderVerificationAutoDispatcher.getInstance().addOrders(autoOrderList);
        } else {
            signOrdersReceived(autoOrderList);
        }

        return autoOrderList;
    }

    /**
     * Only member search mode 3 triggers a lookup, and only for orders carrying a customer number.
     */
    public static void attachCustomerToOrder(final ProductOrderAndItems order) {
        if (AppSettings.memberSearchMode != 3) {
            return;
        }

        final String number = order.getCustomerNumber();
        if (!TextUtils.isEmpty(number)) {
            // The comment is updated only in the callback. Orders handed on by autoProcessOrders
            // may still hold the old comment when they are processed.
            queryCustomerByNumber(number, Integer.valueOf(7), new ApiCallback() {
                @Override
                public void success(ApiRespondData data) {
                    SdkCustomer sdkCustomer = (SdkCustomer) data.getResult();
                    if (sdkCustomer != null) {
                        TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, order.getOrderNo());
                        // When the member's name differs from the order's customer name, the
                        // member name, phone and delivery time are appended to the comment and
                        // written to the database.
                        if (!ticketCustomer.getSdkCustomer().getName().equals(order.getCustomerName())) {
                            String comment = order.getComment();
                            String customer = comment == null ? "" : comment;
                            customer += " " + ManagerApp.getContext().getString(R.string.web_order_customer) + ticketCustomer.getSdkCustomer().getName() + " " + ticketCustomer.getSdkCustomer().getTel();

                            if (order.getDeliveryTime() != null) {
                                customer += " " + ManagerApp.getContext().getString(R.string.web_order_delivery_time) + DateUtil.formatDatetime(order.getDeliveryTime());
                            }

                            order.setComment(customer);
                            TakeoutOrderDao.getInstance().updateComment(order.getId(), customer);
                        }
                    } else {
                        ManagerApp.getInstance().showToast("查找不到会员");
                    }
                }

                @Override
                public void error(ApiRespondData data) {
                    String[] msgGroup = data.getMessages();
                    if (msgGroup != null && msgGroup.length > 0) {
                        ManagerApp.getInstance().showToast(msgGroup[0]);
                    }
                }
            });
        }
    }

    /**
     * Only orders in state 0 are acknowledged. On success the server's returned state replaces the
     * stored state for that order number; errors are only logged.
     */
    protected static void signOrdersReceived(List<ProductOrderAndItems> orders) {
        for (ProductOrderAndItems order : orders) {
            if (order.getState() == 0) {
                final String orderNo = order.getOrderNo();
                WebOrderHelper.requestNewOrderReceived(orderNo, null, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        OrderStateResult result = (OrderStateResult) data.getResult();
                        if (result != null) {
                            int state = result.getState();
                            AppLog.error("dev", "signOrderReceived state = " + state);
                            TakeoutOrderDao.getInstance().updateStateByOrderNo(orderNo, state);
                        }
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        AppLog.error("dev", "received error");
                    }
                });
            }
        }
    }

    /**
     * Deletes children first: each item's attributes, then the item, then the order itself. A null
     * order is ignored.
     */
    public static void deleteSelfServiceOrder(SyncSelfServiceOrder selfOrder) {
        if (selfOrder != null) {
            List<SyncSelfServiceOrderItem> syncSelfServiceOrderItemList = SelfServiceOrderItemDao.getInstance().query("orderNo=?", new String[]{selfOrder.getOrderNo()});
            for (SyncSelfServiceOrderItem syncSelfServiceOrderItem : syncSelfServiceOrderItemList) {
                SelfServiceOrderItemAttributeDao.getInstance().deleteByItemId(syncSelfServiceOrderItem.getId());
                SelfServiceOrderItemDao.getInstance().delete(syncSelfServiceOrderItem);
            }
            SelfServiceOrderDao.getInstance().delete(selfOrder);
        }
    }

    // 以去掉末三位的订单号作为 ticketUid，无订单号时生成新的 uid
    public static long getWebOrderTicketUid(String orderNo) {
        long uid = DecimalUtils.generateUid();
        AppLog.error("dev", "getWebOrderTicketUid orderNo === " + orderNo);
        if (!TextUtils.isEmpty(orderNo)) {
            // For example, "123456789" gives 123456. A number with fewer than 3 characters or any
            // non-digit left over makes this throw.
            uid = Long.parseLong(orderNo.substring(0, orderNo.length() - 3));
            AppLog.error("dev", "getWebOrderTicketUid uid === " + uid);
        }
        return uid;
    }

    /**
     * Maps delivery types 0 to 6 to courier names; any other value keeps the self-delivery name.
     */
    public static String getDeliverName(int deliverType) {
        String deliverName = ManagerApp.getContext().getString(R.string.deliver_self);

        switch (deliverType) {
            case 0:
                deliverName = ManagerApp.getContext().getString(R.string.deliver_self);
                break;
            case 1:
                deliverName = ManagerApp.getContext().getString(R.string.deliver_dada);
                break;
            case 2:
                deliverName = ManagerApp.getContext().getString(R.string.deliver_fengniao);
                break;
            case 3:
                deliverName = ManagerApp.getContext().getString(R.string.deliver_kfw);
                break;
            case 4:
                deliverName = ManagerApp.getContext().getString(R.string.deliver_sf);
                break;
            case 5:
                deliverName = ManagerApp.getContext().getString(R.string.deliver_fnpt);
                break;
            case 6:
                deliverName = ManagerApp.getContext().getString(R.string.deliver_platform);
                break;
        }

        return deliverName;
    }

    /**
     * Auto-acceptance needs more than one deliverer entry, a delivery type of 0 or 4, and an
     * allowed source. A null delivery type makes the unboxing comparison throw.
     */
    public static boolean isAutoAcceptable(ProductOrderAndItems order) {
        if (AppStatic.deliverBeans.size() == 1) {
            return false;
        }

        boolean acceptableType = false;
        Integer deliveryType = order.getDeliveryType();
        if (deliveryType == 0
                || deliveryType == 4) {
            acceptableType = true;
        }

        if (!acceptableType) {
            return false;
        }

        String source = order.getOrderSource();
        boolean autoAccept = false;
        // Without language codes, empty, ZIYING_*, MEITUAN_WAIMAI, ELEME_WAIMAI and ELEBE_WAIMAI
        // sources are accepted. With codes, each source group needs its own code: "0", "1", or "2"
        // for the two ELE sources.
        if (AppStatic.languageCodes == null) {
            if (TextUtils.isEmpty(source)
                    || source.contains("ZIYING_")
                    || "MEITUAN_WAIMAI".equals(source)
                    || "ELEME_WAIMAI".equals(source)
                    || "ELEBE_WAIMAI".equals(source)) {
                autoAccept = true;
            }
        } else {
            if (TextUtils.isEmpty(source) || source.contains("ZIYING_")) {
                for (String code : AppStatic.languageCodes) {
                    if ("0".equals(code)) {
                        autoAccept = true;
                        break;
                    }
                }
            } else if ("MEITUAN_WAIMAI".equals(source)) {
                for (String code : AppStatic.languageCodes) {
                    if ("1".equals(code)) {
                        autoAccept = true;
                        break;
                    }
                }
            } else if ("ELEME_WAIMAI".equals(source) || "ELEBE_WAIMAI".equals(source)) {
                for (String code : AppStatic.languageCodes) {
                    if ("2".equals(code)) {
                        autoAccept = true;
                        break;
                    }
                }
            }
        }

        return autoAccept;
    }

    private static void attachCardCosts(Ticket ticket, List<OrderPayInfo> payInfos) {
        if (ListUtils.isNotEmpty(payInfos)) {
            List<ShoppingCardCost> shoppingCardCostList = new ArrayList<>();
            List<PrepaidCardCost> prepaidCardCostList = new ArrayList<>();
            for (OrderPayInfo orderPayInfo : payInfos) {
                //补上购物卡
                if (orderPayInfo.getShoppingCardUid() > 0) {
                    ShoppingCardCost cost = new ShoppingCardCost();
                    cost.setUid(orderPayInfo.getShoppingCardUid());
                    cost.setTicketUid(ticket.getSdkTicket().getUid());
                    cost.setAmount(orderPayInfo.getPayAmount());
                    shoppingCardCostList.add(cost);
                }

                // The shopping-card and prepaid-card checks are independent, so one pay info can
                // produce entries in both lists. The prepaid entry records the ticket SN, which is
                // empty for unsaved tickets.
                if (orderPayInfo.getPayMethodCode() == SdkCustomerPayMethod.CODE_PREPAID_CARD) {
                    //补上储值卡
                    PrepaidCardCost cost = new PrepaidCardCost();
                    cost.setUid(orderPayInfo.getPrePayCardUid());
                    cost.setAmount(orderPayInfo.getPayAmount());
                    cost.setBalance(orderPayInfo.getAfterPayBalance());
                    cost.setSn(ticket.getSdkTicket().getSn());
                    prepaidCardCostList.add(cost);
                }
            }

            if (shoppingCardCostList.size() > 0) {
                ticket.setShoppingCardCostList(shoppingCardCostList);
            }

            if (prepaidCardCostList.size() > 0) {
                ticket.setPrepaidCardCostList(prepaidCardCostList);
            }
        }
    }

    /**
     * Copies every subsidy from every pay info onto the ticket, stamping each with the ticket uid
     * and its pay time. These are the same objects as in the order, so the order's subsidies are
     * stamped too.
     */
    private static void attachSubsidies(Ticket ticket, ProductOrderAndItems productOrderAndItem) {
        if (ListUtils.isNotEmpty(productOrderAndItem.getOrderPayinfos())) {
            List<SubsidyAmount> subsidyAmountList = new ArrayList<>();
            for (OrderPayInfo orderPayInfo : productOrderAndItem.getOrderPayinfos()) {
                List<SubsidyAmount> subsidyAmounts = orderPayInfo.getSubsidys();
                if (ListUtils.isNotEmpty(subsidyAmounts)) {
                    for (SubsidyAmount subsidyAmount : subsidyAmounts) {
                        subsidyAmount.setTicketUid(ticket.getSdkTicket().getUid());
                        subsidyAmount.setSubsidyDateTime(orderPayInfo.getDatetime());
                        subsidyAmountList.add(subsidyAmount);
                    }
                }
            }
            ticket.setSubsidyAmoutList(subsidyAmountList);
        }
    }

    /**
     * For takeout sources the price is line total divided by quantity, rounded half-up to 2
     * places; for example, 25.00 for 3 gives 8.33. Otherwise the item's e-shop price is used, or
     * the local catalogue price when it is null.
     */
    public static BigDecimal getOrderItemPrice(String orderSource, Item orderItem) {
        BigDecimal sellPrice;
        if (WebOrderHelper.isTakeoutSource(orderSource)) {
            sellPrice = orderItem.getProductTotalAmount().divide(orderItem.getProductQuantity(), 2, RoundingMode.HALF_UP);
        } else {
            if (orderItem.getProductEShopSellPrice() != null) {
                sellPrice = orderItem.getProductEShopSellPrice();
            } else {
                sellPrice = ProductDao.getInstance().findSellPrice(orderItem.getProductUid());
            }
        }
        return sellPrice;
    }

    /**
     * Each takeout source has its own switch. Non-takeout sources and BAIDU_WAIMAI, which has no
     * case of its own, use the default setting.
     */
    public static boolean isOrderSourceEnabled(String orderSource) {
        boolean enabled = false;
        if (WebOrderHelper.isTakeoutSource(orderSource)) {
            switch (orderSource) {
                case "MEITUAN_WAIMAI":
                    //美团
                    enabled = TokenStore.isMeituanEnabled();
                    break;
                case "ELEME_WAIMAI":
                    //饿了么
                    enabled = TokenStore.isElemeEnabled();
                    break;
                case "KOUBEI_WAIMAI":
                    //口碑
                    enabled = TokenStore.isKoubeiEnabled();
                    break;
                case "ELEBE_WAIMAI":
                    //饿百零售
                    enabled = TokenStore.isEleBeEnabled();
                    break;
                default:
                    enabled = TokenStore.isOrderSourceDefaultEnabled();
                    break;
            }
        } else {
            enabled = TokenStore.isOrderSourceDefaultEnabled();
        }
        return enabled;
    }

    /**
     * Returns the pass-product uid of the first loaded pass product with this product uid, or 0.
     */
    public static long getPromotionPassProductUid(long productUid) {
        if (AppStatic.sdkData != null && ListUtils.isNotEmpty(AppStatic.sdkData.passProducts)) {
            for (Product product : AppStatic.sdkData.passProducts) {
                if (product.getSdkProduct().getUid() == productUid) {
                    return product.getPromotionPassProductUid();
                }
            }
        }

        return 0;
    }

    /**
     * ELEME_WAIMAI and MEITUAN_WAIMAI default to "E" and "M", overridden by the first type-2 brand
     * rule's non-empty prefix; KOUBEI_WAIMAI is "K" and everything else gets "".
     */
    public static String getOrderNoPrefix(String orderSource, String orderNo) {
        String prefix = "";
        if (TextUtil.isUsable(orderSource) && TextUtil.isUsable(orderSource)) {
            SyncUserBrandNoRule type2Rule = UserBrandNoRuleDao.getInstance().queryFirstRuleType2();
            switch (orderSource) {
                case "ELEME_WAIMAI":
                    prefix = "E";
                    if (type2Rule != null && !TextUtils.isEmpty(type2Rule.getElemePrefix())) {
                        prefix = type2Rule.getElemePrefix();
                    }
                    break;
                case "MEITUAN_WAIMAI":
                    prefix = "M";
                    if (type2Rule != null && !TextUtils.isEmpty(type2Rule.getMeituanPrefix())) {
                        prefix = type2Rule.getMeituanPrefix();
                    }
                    break;
                case "KOUBEI_WAIMAI":
                    prefix = "K";
                    break;
            }
        }
        return prefix;
    }

    /**
     * Turns a day sequence into the display number shown as the ticket mark. A null daySeq returns
     * null.
     */
    public static String buildDisplayOrderNo(String daySeq, String webOrderNo, boolean forHangOrder) {
        if (daySeq == null) {
            return null;
        }

        String orderNoPrefix;
        // With any day-sequence prefix flag on, no configured prefix, and not for a hang order,
        // the prefix comes from the stored order's source, or "P" when there is no web order
        // number. Otherwise the configured prefix is used, for example "A" with daySeq "12" gives
        // "A12".
        if (FeatureFlags.isDaySeqPrefixEnabled() || FeatureFlags.isDaySeqSourcePrefixEnabled() || FeatureFlags.isDaySeqPlatformPrefixEnabled()) {
            if (TextUtil.isBlank(AppSettings.orderNoPrefix) && !forHangOrder) {
                if (!TextUtil.isBlank(webOrderNo)) {
                    String[] info = TakeoutOrderDao.getInstance().getSourceAndDaySeq(webOrderNo);
                    orderNoPrefix = WebOrderHelper.getOrderNoPrefix(info[0], info[1]);
                    orderNoPrefix += daySeq;
                } else {
                    orderNoPrefix = "P" + daySeq;
                }
            } else {
                orderNoPrefix = AppSettings.orderNoPrefix + daySeq;
            }
        } else {
            orderNoPrefix = AppSettings.orderNoPrefix + daySeq;
        }

        return orderNoPrefix;
    }

    /**
     * Queues a refund-info query and returns the request object; the string tag is passed to the
     * request unchanged.
     */
    public static ApiJsonRequest<QueryProductOrderRefundResult> queryProductOrderRefund(String tag, String orderNo) {
        String url = ApiConfig.joinIfNotNull(ApiConfig.orderServiceUrl, "orderService/queryProductOrderInfoForClient");
        Map<String, Object> params = new HashMap<String, Object>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        ApiJsonRequest<QueryProductOrderRefundResult> request = new ApiJsonRequest<QueryProductOrderRefundResult>(url, params, QueryProductOrderRefundResult.class, tag);
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * Applies a refund reply to the stored order and returns it. It returns null when the reply or
     * its order is null, or when no stored order has that id.
     */
    public static ProductOrderAndItems applyRefundResult(QueryProductOrderRefundResult result) {
        if (result != null && result.getProductOrder() != null) {
            ProductOrderAndItems order = TakeoutOrderDao.getInstance().getById(result.getProductOrder().getId());

            List<Item> refundItems = new ArrayList<>();

            if (order != null) {
                // Matches by int value of the id and copies over the new state. Items that turn
                // state 2 are collected for the refund slip as the stored line stood before (the
                // reply holds only id and state, and prints leave state-2 lines out).
                for (Item newItem : result.getProductOrderItemList()) {
                    for (Item oldItem : order.getOrderItems()) {
                        if (newItem.getId().intValue() == oldItem.getId().intValue()) {
                            if (newItem.getState() == 2) {
                                refundItems.add(GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(oldItem), Item.class));
                            }
                            oldItem.setState(newItem.getState());
                            break;
                        }
                    }
                }

                // Stored refund logs are replaced only when the reply has some; an empty list
                // keeps the previous ones.
                List<ProductOrderPayInfoRefundLog> refundLogList = result.getProductOrderPayInfoRefundLogList();
                if (ListUtils.isNotEmpty(refundLogList)) {
                    order.setProductOrderPayInfoRefundLogList(refundLogList);
                }
                TakeoutOrderDao.getInstance().updateOrderItems(order.getId(), order.getOrderItems(), order.getProductOrderPayInfoRefundLogList());

                // A refund slip is printed only for orders in state 100 that had a line turn to
                // state 2. It uses a copy of the order holding just those lines and tag 1
                // (printMode -1, big 1).
                if (ListUtils.isNotEmpty(refundItems) && order.getState().intValue() == 100) {
                    ProductOrderAndItems refundOrder = OrderCopyHelper.copyOrder(order);
                    refundOrder.setOrderItems(refundItems);
                    dispatchOrder(refundOrder, 1);
                }

                return order;
            }
        }

        return null;
    }

    /**
     * Delivery types 1 and 2 use the pickup setting; all others use the normal delivery setting.
     */
    public static boolean isDeliveryConfigEnabled(int deliveryType) {
        return (deliveryType == 2 || deliveryType == 1) ? TokenStore.isPickupDeliveryEnabled() : TokenStore.isNormalDeliveryEnabled();
    }

    /**
     * A non-positive scheduledMinutes, or an order with neither time set, counts as due at once.
     * Otherwise the reservation time takes precedence over the delivery time.
     */
    public static boolean isScheduledOrderDue(ProductOrderAndItems paItem) {
        if (AppSettings.scheduledMinutes <= 0) {
            return true;
        }
        boolean isScheduledOrder = paItem.getReservationTime() != null || paItem.getDeliveryTime() != null;
        if (isScheduledOrder) {
            // The order is due when less than scheduledMinutes remain, and past times count as due
            // too. For example, with 30 minutes, a reservation 45 minutes away is not due, but one
            // 20 minutes away is.
            long limitTime = AppSettings.scheduledMinutes * 60 * 1000L;
            if (paItem.getReservationTime() != null) {
                return (paItem.getReservationTime().getTime() - System.currentTimeMillis()) < limitTime;
            } else if (paItem.getDeliveryTime() != null) {
                return (paItem.getDeliveryTime().getTime() - System.currentTimeMillis()) < limitTime;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * 第三方外卖按设置拆分套餐子项
     * 其余订单为组合购买的条目设置套餐信息
     */
    private static List<Item> expandOrderItems(ProductOrderAndItems productOrderAndItems) {
        List<Item> orderItems = new ArrayList<Item>();
        // Takeout orders with sub-item splitting replace each parent line by new sub-item lines.
        // Other orders keep their own Item objects and mark combo members in place, so the order's
        // items are changed.
        if (isTakeoutSource(productOrderAndItems.getOrderSource())) {
            if (AppSettings.splitTakeoutSubItems) {
                for (Item orderItem : productOrderAndItems.getOrderItems()) {
                    List<ProductOrderItemTakeawaySubItem> subItems = orderItem.getOrderItemTakeawaySubItems();
                    if (ListUtils.isNotEmpty(subItems)) {
                        // All sub-items of one parent share a single fresh uid as both group and
                        // batch uid, so they group as one package.
                        long cartItemUid = DecimalUtils.generateUid();
                        for (ProductOrderItemTakeawaySubItem subItem : subItems) {
                            Item item = convertTakeawaySubItem(subItem);
                            item.setGroupUId(cartItemUid);
                            item.setGroupBatchUId(cartItemUid);

                            // The package carries the parent's quantity, total and name, while
                            // each sub-item keeps its own amount.
                            TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(
                                    0L,
                                    0L,
                                    orderItem.getProductQuantity()
                            );
                            ticketItemPackage.setPrice(orderItem.getProductTotalAmount());
                            ticketItemPackage.setName(orderItem.getProductName());
                            item.setTicketItemPackage(ticketItemPackage);

                            orderItems.add(item);
                        }
                    } else {
                        orderItems.add(orderItem);
                    }
                }
            } else {
                orderItems.addAll(productOrderAndItems.getOrderItems());
            }
        } else {
            // First pass: sums the line totals per package number for combo members, meaning lines
            // with a package number, a non-zero combo group and a positive package uid. For
            // example, lines of 10 and 15 under package "555" give a package price of 25.
            HashMap<String, BigDecimal> groupTotalMap = new HashMap<>();
            for (Item orderItem : productOrderAndItems.getOrderItems()) {
                if (!(TextUtils.isEmpty(orderItem.getPackageNo())
                        || orderItem.getPackageComboGroupUid() == 0
                        || orderItem.getPackageUid() <= 0)) {
                    BigDecimal totalAmount = groupTotalMap.get(orderItem.getPackageNo());
                    if (totalAmount == null) {
                        groupTotalMap.put(orderItem.getPackageNo(), orderItem.getProductTotalAmount());
                    } else {
                        totalAmount = totalAmount.add(orderItem.getProductTotalAmount());
                        groupTotalMap.put(orderItem.getPackageNo(), totalAmount);
                    }
                }
            }
            HashMap<String, String> comboMap = new HashMap<>();

            //自己封装 套餐组合订单 对 GroupUId BatchUid 赋值
            for (Item orderItem : productOrderAndItems.getOrderItems()) {
                if (!(TextUtils.isEmpty(orderItem.getPackageNo())
                        || orderItem.getPackageComboGroupUid() == 0
                        || orderItem.getPackageUid() <= 0)) {
                    orderItem.setGroupUId(orderItem.getPackageComboGroupUid());
                    long batchUId = orderItem.getPackageComboGroupUid();
                    // The batch uid is the package number parsed as a long; when that fails, it
                    // stays equal to the combo group uid.
                    try {
                        batchUId = Long.parseLong(orderItem.getPackageNo());
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                    orderItem.setGroupBatchUId(batchUId);

                    // Combo names are cached per package number; the first lookup scans the loaded
                    // combo groups for the matching uid.
                    String comboName = comboMap.get(orderItem.getPackageNo());
                    if (comboName == null) {
                        for (SdkPromotionComboGroup group : AppStatic.sdkData.comboGroups) {
                            if (group.getUid() == orderItem.getPackageComboGroupUid()) {
                                comboName = group.getComboName();
                                comboMap.put(orderItem.getPackageNo(), comboName);
                                break;
                            }
                        }
                    }

                    // When no loaded group matches, the generic unknown-combo text is shown.
                    if (comboName == null) {
                        comboName = ManagerApp.getContext().getString(R.string.unknow_combo);
                    }

                    TicketItemPackage ticketItemPackage = TicketItemPackage.createTicketItemPackage(
                            orderItem.getPackageUid(),
                            orderItem.getPackageComboGroupUid(),
                            orderItem.getPackageCount());
                    ticketItemPackage.setPrice(groupTotalMap.get(orderItem.getPackageNo()));
                    ticketItemPackage.setName(comboName);
                    orderItem.setTicketItemPackage(ticketItemPackage);
                }


                // Every line, combo member or not, is kept in the original order.
                orderItems.add(orderItem);
            }
        }

        return orderItems;
    }

    /**
     * Builds an Item from a takeout sub-item. Attributes, state and package fields are not copied,
     * so tags come only from the comment, and the state stays at whatever the Item defaults to.
     */
    private static Item convertTakeawaySubItem(ProductOrderItemTakeawaySubItem subItem) {
        Item orderItem = new Item();

        orderItem.setId(subItem.getId());
        orderItem.setOrderId(subItem.getProductOrderId());
        orderItem.setProductName(subItem.getProductName());
        orderItem.setProductUid(subItem.getProductUid());
        orderItem.setProductBarcode(subItem.getProductBarcode());
        orderItem.setComment(subItem.getComment());
        orderItem.setEshopSellPrice(subItem.geteShopSellPrice());
        orderItem.setProductEShopSellPrice(subItem.getProductEShopSellPrice());
        orderItem.setProductBuyPrice(subItem.getProductBuyPrice());
        orderItem.setProductTotalAmount(subItem.getProductTotalAmount());
        orderItem.setProductTotalProfit(subItem.getProductTotalProfit());
        orderItem.setProductQuantity(subItem.getProductQuantity());
        orderItem.setManualDiscount(subItem.getManualDiscount());
        orderItem.setDiscountTypes(subItem.getDiscountTypes());

        return orderItem;
    }

    /**
     * Reads only the first stored invoice user setting; the result is true only when its
     * third-party order invoice flag equals 1.
     */
    public static boolean isThirdOrderInvoiceEnabled() {
        boolean rlt = false;

        ArrayList<SyncInvoiceUserSetting> userSettings = InvoiceUserSettingDao.getInstance().queryUserSettings(null, null);
        if (ListUtils.isNotEmpty(userSettings)) {
            Integer thirdOrderInvoiceEnable = userSettings.get(0).getThirdOrderInvoiceEnable();
            if (thirdOrderInvoiceEnable != null && thirdOrderInvoiceEnable == 1) {
                rlt = true;
            }
        }

        return rlt;
    }

}
