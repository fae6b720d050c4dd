/*
 * Worker thread that takes web orders one at a time from a blocking queue and moves each order
 * through a numeric state machine. Each step blocks on a signed server request, writes the
 * server's answer to the local takeout order table, and posts a TakeOutOrderAutoEvent. A
 * successful step in applyOrderState sleeps briefly and calls dispatchOrder again with the new
 * state. The chain stops at a state with no case, at a guard that returns, or after a checkout.
 * The TokenStore switches decide which steps run on their own; other steps are handed to the UI
 * through RefreshEvents or toasts.
 */
package cn.valririo.www.takeout;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.manager.ErrorReporter;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.database.CustomerDao;
import cn.valririo.www.database.TakeoutOrderDao;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.SignedJsonRequest;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.print.template.TicketPrintBuilder;
import cn.valririo.www.constant.ResourceIds;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.service.hang.PrinterRegistry;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.FeatureFlags;
import cn.valririo.www.vo.Item;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.ProductOrderAddItem;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.weborder.WebOrderHelper;

import com.android.volley.toolbox.RequestFuture;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;

public class WebOrderDispatcher extends Thread {

    /**
     * The order most recently taken from the queue. It is kept after its dispatch ends, until the
     * next take, and WebOrderExecutor reads it to avoid queueing an order twice.
     */
    private ProductOrderAndItems currentOrder;

    /**
     * Shared with WebOrderExecutor, which fills it. take() blocks this thread while the queue is
     * empty.
     */
    private LinkedBlockingQueue<ProductOrderAndItems> orderQueue;

    /**
     * Passed to ticket creation when an order is checked out. The executor may pass null when
     * there is no login data.
     */
    private SdkCashier sdkCashier;
    /**
     * Volatile so that a quit() from another thread is seen by the loop in run().
     */
    private volatile boolean mQuit;
    /**
     * Order number of the last order this instance checked out. It blocks a repeated checkout of
     * the same dirty order. A new dispatcher instance starts with it null.
     */
    private String lastCheckoutOrderNo;

    public WebOrderDispatcher(LinkedBlockingQueue<ProductOrderAndItems> orderQueue, SdkCashier sdkCashier) {
        this.orderQueue = orderQueue;
        this.sdkCashier = sdkCashier;
    }

    public ProductOrderAndItems getCurrentOrder() {
        return currentOrder;
    }

    /**
     * 强制退出
     */
    public void quit() {
        // The flag is set before the interrupt, so the InterruptedException handler in run() sees
        // it and returns.
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!mQuit) {
            try {
                AppLog.error("chl", "queue Take！！！！！！！！！！！！！");

                currentOrder = orderQueue.take();

                // SystemClock.sleep does not throw on interrupt. A quit during this pause takes
                // effect once this order's dispatch returns.
                SystemClock.sleep(300);

            } catch (InterruptedException e1) {
                e1.printStackTrace();

                AppLog.error("chl", "InterruptedException!!!!!!!!!!!!!!!");

                // We may have been interrupted because it was time to quit.
                if (mQuit) {
                    return;
                }
                // An interrupt that is not a quit simply goes back to waiting for the next order.
                continue;
            }

            // An interrupt during a network wait makes that request return null, and the dispatch
            // then ends without another step. The loop condition then ends the thread if quit was
            // requested.
            dispatchOrder(currentOrder);
        }
    }

    /**
     * Every server step passes through applyOrderState, which calls back here with the state the
     * server returned. For example, an order in state 1 calls orderReceived; if the server answers
     * 2, case 2 runs next in the same call stack. A null response, from an empty order number or a
     * failed request, ends the chain silently.
     */
    private void dispatchOrder(ProductOrderAndItems order) {
        if (order == null) {
            return;
        }

        int state = order.getState();
        AppLog.error("chl", "一键设置  state  = " + state);
        String orderNo = order.getOrderNo();
        long orderId = order.getId();

        // An order counts as scheduled when either the reservation time or the delivery time is
        // set.
        boolean isScheduled = order.getReservationTime() != null || order.getDeliveryTime() != null;
        ApiRespondData<OrderStateResult> resp;
        switch (state) {
            case 0:
                resp = queryNewOrderReceived(orderNo);
                if (resp != null) {
                    if (resp.isSuccess()) {
                        applyOrderState(order, resp, false, false);
                    } else {
                        handleOrderStateError(order, resp, false);
                    }
                }

                break;
            case 1:
                // Only this state checks the web order switch before calling the server.
                if (!TokenStore.isWebOrderEnabled()) {
                    return;
                }

                resp = queryOrderReceived(orderNo);
                if (resp != null) {
                    if (resp.isSuccess()) {
                        applyOrderState(order, resp, false, false);

                        // Runs only after the whole recursive chain started by applyOrderState has
                        // returned. By then the order has usually moved past state 2.
                        if (TokenStore.isAutoSubmitEnabled()) {
                            WebOrderHelper.submitOrderToServer(currentOrder, 2);
                        }
                    } else {
                        handleOrderStateError(order, resp, false);
                    }
                }

                break;
            case 2:

                // With auto shipping off, state 2 is left for manual handling.
                if (TokenStore.isAutoShippingEnabled()) {
                    if (!WebOrderHelper.isScheduledOrderDue(order)) {
                        return;
                    }

                    // Downgraded orders, and orders whose payType is not 2, are not completed
                    // automatically.
                    if (order.getDowngraded() == 1 || order.getPayType() != 2) {
                        return;
                    }

                    SystemClock.sleep(1000L);
                    String customerNumber = order.getCustomerNumber();
                    // With a customer number, the order is completed only when the customer lookup
                    // succeeds. A successful lookup with no customer still completes the order but
                    // stores no TicketCustomer. A failed lookup stops here.
                    if (!TextUtils.isEmpty(customerNumber)) {
                        ApiRespondData<SdkCustomer> customerResp = queryCustomerByNumber(customerNumber);
                        if (customerResp != null) {
                            if (customerResp.isSuccess()) {
                                SdkCustomer customer = customerResp.getResult();
                                if (customer != null) {
                                    // Links the customer to the order number so the checkout
                                    // ticket can find it.
                                    TicketCustomer ticketCustomer = new TicketCustomer(customer, order.getOrderNo());
                                    CustomerDao.getInstance().insert(ticketCustomer);
                                }

                                resp = queryOrderComplete(orderNo);
                                if (resp != null) {
                                    if (resp.isSuccess()) {
                                        // isRemote is true, so applyOrderState checks out and
                                        // prints instead of recursing.
                                        applyOrderState(order, resp, false, true);
                                    } else {
                                        // isCheckout is true, so a server answer of state 4 still
                                        // checks out at the returned dirty level.
                                        handleOrderStateError(order, resp, true);
                                    }
                                }
                            }
                        }
                    } else {
                        resp = queryOrderComplete(orderNo);
                        if (resp != null) {
                            if (resp.isSuccess()) {
                                applyOrderState(order, resp, false, true);
                            } else {
                                handleOrderStateError(order, resp, true);
                            }
                        }
                    }
                }
                break;
            case 100:

                // Without auto accept, auto shipping jumps straight to state 2, unless the order
                // is scheduled and scheduled orders are switched off. With both switches off,
                // nothing happens.
                if (!TokenStore.isAutoAcceptEnabled()) {
                    if (TokenStore.isAutoShippingEnabled()) {
                        if (isScheduled && !TokenStore.isScheduledEnabled()) {
                            return;
                        }
                        order.setState(2);
                        dispatchOrder(order);
                    }
                } else {
                    if (!WebOrderHelper.isScheduledOrderDue(order)) {
                        return;
                    }

                    if (WebOrderHelper.isAutoAcceptable(order)) {
                        // A single delivery option, or an order that already has a shipping
                        // template, goes straight to orderShipping. Two options branch on the
                        // typeId of the second one. Zero options, or three or more, ask the UI to
                        // choose a delivery type.
                        if (AppStatic.deliverBeans.size() == 1 || order.getShippingtemplateUid() > 0) {
                            ApiRespondData<OrderStateResult> orderResp = queryOrderShipping(orderNo);
                            if (orderResp != null) {
                                if (orderResp.isSuccess()) {
                                    applyOrderState(order, orderResp, true, false);
                                } else {
                                    handleOrderStateError(order, orderResp, false);
                                }
                            }
                        } else if (AppStatic.deliverBeans.size() == 2) {
                            int id = AppStatic.deliverBeans.get(1).getTypeId();
                            switch (id) {
                                case 2:
                                case 5:
                                    // The event is posted through the app handler, not from this
                                    // thread. The chosen typeId is carried as the "id" extra of an
                                    // Intent attached to the event.
                                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RefreshEvent mRefreshEvent = new RefreshEvent();
                                            mRefreshEvent.setType(RefreshEvent.TYPE_DELIVER_PACKAGE);
                                            mRefreshEvent.setContent(order.getOrderNo());
                                            Intent intent = new Intent();
                                            intent.putExtra("id", id);
                                            mRefreshEvent.setData(intent);
                                            BusProvider.getInstance().post(mRefreshEvent);
                                        }
                                    });
                                    break;
                                case 4:
                                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RefreshEvent mRefreshEvent = new RefreshEvent();
                                            mRefreshEvent.setType(RefreshEvent.TYPE_DELIVER_GOODS_SELECT);
                                            mRefreshEvent.setContent(order.getOrderNo());
                                            BusProvider.getInstance().post(mRefreshEvent);
                                        }
                                    });
                                    break;
                                default:
                                    // Any other typeId for the second option creates a logistics
                                    // order without asking the UI.
                                    createLogisticsOrder(order);
                                    break;
                            }

                        } else {
                            ManagerApp.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    RefreshEvent mRefreshEvent = new RefreshEvent();
                                    mRefreshEvent.setType(RefreshEvent.TYPE_DELIVER_TYPE_SELECT);
                                    mRefreshEvent.setContent(order.getOrderNo());
                                    BusProvider.getInstance().post(mRefreshEvent);
                                }
                            });
                        }
                    } else {
                        // Orders that are not auto acceptable skip the delivery choice and go
                        // straight to orderShipping.
                        resp = queryOrderShipping(orderNo);
                        if (resp != null) {
                            if (resp.isSuccess()) {
                                applyOrderState(order, resp, true, false);
                            } else {
                                handleOrderStateError(order, resp, false);
                            }
                        }
                    }
                }
                break;
            case 5:
            case 8:
                // With auto dispatch off, the order is rerouted instead. It goes to state 100 when
                // auto accept is on, otherwise to state 2 when auto shipping is on. Orders with
                // delivery type 0 from the checked source are left as they are. Scheduled orders
                // stop here when scheduled handling is off.
                if (!TokenStore.isAutoDispatchEnabled()) {//不自动分配
                    if (order.getDeliveryType() == 0 && "MEITUAN_WAIMAI".equals(order.getOrderSource())) {
                        break;
                    }
                    if (TokenStore.isAutoAcceptEnabled()) {
                        if (isScheduled && !TokenStore.isScheduledEnabled()) {
                            return;
                        }
                        order.setState(100);
                        dispatchOrder(order);
                    } else if (TokenStore.isAutoShippingEnabled()) {
                        if (isScheduled && !TokenStore.isScheduledEnabled()) {
                            return;
                        }
                        order.setState(2);
                        dispatchOrder(order);
                    }
                    return;
                }

                // Delivery type 3 gets the same rerouting when the dispatch mode is not 1 and
                // shipping is either not allowed or the delivery feature is off. Only otherwise
                // does it reach the default dispatch below.
                if (order.getDeliveryType() == 3) {
                    if (AppSettings.takeoutDispatchMode != 1) {
                        if (!AppSettings.takeoutShipAllowed || !FeatureFlags.isDeliveryOn()) {
                            if (order.getDeliveryType() == 0 && "MEITUAN_WAIMAI".equals(order.getOrderSource())) {
                                break;
                            }
                            if (TokenStore.isAutoAcceptEnabled()) {
                                if (isScheduled && !TokenStore.isScheduledEnabled()) {
                                    return;
                                }
                                order.setState(100);
                                dispatchOrder(order);
                            } else if (TokenStore.isAutoShippingEnabled()) {
                                if (isScheduled && !TokenStore.isScheduledEnabled()) {
                                    return;
                                }
                                order.setState(2);
                                dispatchOrder(order);
                            }
                            return;
                        }
                    }
                }

                if (isScheduled && !TokenStore.isScheduledEnabled()) {
                    return;
                }

                if (!WebOrderHelper.isScheduledOrderDue(order)) {
                    return;
                }

                // After the default dispatch, the local state becomes 100 in both the object and
                // the database. An event is posted before the order goes on to the acceptance
                // step.
                WebOrderHelper.dispatchOrderDefault(order);

                order.setState(100);
                TakeoutOrderDao.getInstance().updateState(orderId, 100);

                postEvent(new TakeOutOrderAutoEvent(orderNo, 100));

                // AppLog.tag holds this order number for a 100 ms pause and is then cleared.
                AppLog.tag = order.getOrderNo();
                SystemClock.sleep(100);
                AppLog.tag = null;

                // For this source with delivery type 0, processing stops at state 100 without the
                // acceptance step.
                if (order.getDeliveryType() == 0 && "MEITUAN_WAIMAI".equals(order.getOrderSource())) {
                    break;
                }

                // If the order's state changed during the steps above, a report is sent with the
                // order number and state. The state is then forced back to 100, so the next call
                // runs case 100.
                if (order.getState() != 100) {
                    ErrorReporter.reportError("网络订单状态被修改，单号：" + order.getOrderNo() + "，状态:" + order.getState());
                    order.setState(100);
                }

                dispatchOrder(order);

                break;
            case 102:
                // State 102 creates a logistics order directly. A successful creation moves the
                // order to 101, which has no case, so the chain ends there.
                createLogisticsOrder(order);

                break;
            case 103:
                resp = queryOrderShipping(orderNo);
                if (resp != null) {
                    if (resp.isSuccess()) {
                        applyOrderState(order, resp, true, false);
                    } else {
                        handleOrderStateError(order, resp, false);
                    }
                }
                break;
            default:
                break;
        }
    }

    //创建物流订单
    private void createLogisticsOrder(final ProductOrderAndItems order) {
        // The logistics id is generated on this device and sent with the request. It is stored on
        // the order only when the server accepts it.
        long logisticsOrderUid = DecimalUtils.generateLongId();
        ApiRespondData<TakeoutDeliverOrder> deliverResponse = requestLogisticsOrder(order, logisticsOrderUid, order.getCargoType());
        if (deliverResponse != null) {
            if (deliverResponse.isSuccess()) {
                onLogisticsOrderCreated(order, logisticsOrderUid, deliverResponse);
            } else {
                AppLog.error("chl", "data status ==== " + deliverResponse.getStatus());
                // A rejected request shows the first server message, if there is one. A null
                // response, from a failed request, shows nothing.
                final String[] messages = deliverResponse.getMessages();
                if (messages != null && messages.length > 0) {
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ManagerApp.getInstance().showToast(messages[0]);
                        }
                    });
                }
            }
        }
    }

    private void onLogisticsOrderCreated(ProductOrderAndItems order, long logisticsOrderUid, ApiRespondData<TakeoutDeliverOrder> response) {
        TakeoutDeliverOrder logisticsOrder = response.getResult();

        // State 101 and the logistics fields are saved with a full row update, not only the state
        // column. The event then carries the logistics id and the platform.
        order.setState(101);
        order.setLogisticsOrderUid(logisticsOrderUid);
        order.setLogisticsOrderType(0);
        order.setLogisticsPlatform(logisticsOrder.getLogisticsPlatform());
        TakeoutOrderDao.getInstance().update(order);

        postEvent(new TakeOutOrderAutoEvent(order.getOrderNo(), order.getState(), order.getLogisticsOrderUid(),
                order.getLogisticsPlatform()));

        dispatchDelivery(order);
    }

    /**
     * The server's state is written to the database and to the object before the event is posted,
     * so subscribers and the next dispatch see the same value. isDelivery sends deliveries and
     * then recurses. isRemote checks out and never recurses. With both false, the call only
     * recurses.
     */
    private void applyOrderState(ProductOrderAndItems currentOrder, ApiRespondData<OrderStateResult> resp,
                                 boolean isDelivery, boolean isRemote) {
        OrderStateResult orderResult = resp.getResult();
        long orderId = currentOrder.getId();
        int state = orderResult.getState();
        int isDirty = orderResult.getIsDirty();

        TakeoutOrderDao.getInstance().updateState(orderId, state);
        currentOrder.setState(state);

        postEvent(new TakeOutOrderAutoEvent(currentOrder.getOrderNo(), state));

        if (isDelivery) {
            dispatchDelivery(currentOrder);
        } else if (isRemote) {
            // Checkout runs unless the server flags the order dirty and it matches the last one
            // checked out. Example: last "A", order "A", isDirty 1 is skipped and logged; isDirty
            // 0 prints again; another order with isDirty 1 shows the already-checked-out toast.
            if (isDirty == 0 || lastCheckoutOrderNo == null || !lastCheckoutOrderNo.equals(currentOrder.getOrderNo())) {
                lastCheckoutOrderNo = currentOrder.getOrderNo();
                checkoutOrder(currentOrder, isDirty);

                // The hang receipt is removed only after a checkout has run, using the state the
                // server returned.
                WebOrderHelper.deleteWebHangReceipt(currentOrder.getDeliveryType(), state, currentOrder.getOrderNo());
            } else {
                LogFileWriter.getInstance().enqueueLog("WebOrderAutoDispatcher lastCheckoutOrderNo：" + lastCheckoutOrderNo + ", curOrderNo：" + currentOrder.getOrderNo());
                return;
            }

        }

        // The 100 ms pause comes before each recursive step. Without this call, an accepted order
        // would stop at its new state until it is queued again.
        if (!isRemote) {
            SystemClock.sleep(100);

            dispatchOrder(currentOrder);
        }
    }

    private void dispatchDelivery(ProductOrderAndItems order) {
        // Only delivery types 0 and 4 are submitted. Other types end here with no action.
        if (order.getDeliveryType() == 0 || order.getDeliveryType() == 4) {
            WebOrderHelper.submitOrder(order);
        }
    }

    private void checkoutOrder(ProductOrderAndItems currentOrder, int level) {
        // Level 0 builds the products and ticket and prints them. Printing needs a ticket and an
        // enabled delivery config for the order's delivery type. Any other level shows the already
        // checked out toast instead.
        if (level == 0) {
            List<Product> products = WebOrderHelper.buildProducts(currentOrder);
            Ticket ticket = WebOrderHelper.createTicketFromOrder(currentOrder, null, null, sdkCashier);
            if (ticket != null && WebOrderHelper.isDeliveryConfigEnabled(currentOrder.getDeliveryType())) {
                PrinterRegistry.getInstance().submitJob(
                        new TicketPrintBuilder(ticket, products, 0, null));
            }
        } else {
            ManagerApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ManagerApp.getInstance().showToast(ResourceIds.StringIds.takeout_order_have_checkouted);
                }
            });
        }
    }

    /**
     * Even on a failed request, a result present in the response updates the local table and
     * removes the hang receipt. Only the database row gets the state; the in-memory order keeps
     * its old state.
     */
    private void handleOrderStateError(ProductOrderAndItems currentOrder, ApiRespondData<OrderStateResult> resp,
                                       boolean isCheckout) {
        int checkoutErrorLevel = -1;
        if (resp.getResult() != null) {
            OrderStateResult orderStateResult = resp.getResult();
            if (orderStateResult != null) {
                int state = orderStateResult.getState();
                // During completion, a server answer of state 4 still checks out and prints at the
                // returned dirty level. This also keeps the server message toast from showing.
                if (isCheckout && state == 4) {
                    checkoutErrorLevel = orderStateResult.getIsDirty();
                    checkoutOrder(currentOrder, checkoutErrorLevel);
                }
                TakeoutOrderDao.getInstance().updateState(currentOrder.getId(), state);

                WebOrderHelper.deleteWebHangReceipt(currentOrder.getDeliveryType(), state, currentOrder.getOrderNo());
            }
        }

        // When no checkout was attempted, the first server message, if there is one, is shown as a
        // toast.
        if (checkoutErrorLevel == -1) {
            final String[] messages = resp.getMessages();
            if (messages != null && messages.length > 0) {
                ManagerApp.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ManagerApp.getInstance().showToast(messages[0]);
                    }
                });
            }
        }
    }

    private ApiRespondData<OrderStateResult> queryNewOrderReceived(String orderNo) {
        // An empty order number returns null without a request, so the caller takes no step.
        if (!TextUtils.isEmpty(orderNo)) {
            return requestOrderState(ApiConfig.storeApiUrl + "pos/v1_02/order/NewOrderReceived", orderNo);
        }

        return null;
    }

    private ApiRespondData<OrderStateResult> queryOrderReceived(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            // This state endpoint, and the orderShipping and orderComplete ones below, use the
            // order service base URL. NewOrderReceived uses the store API base URL.
            return requestOrderState(ApiConfig.orderServiceApiUrl + "orderService/orderReceived", orderNo);
        }

        return null;
    }

    private ApiRespondData<TakeoutDeliverOrder> requestLogisticsOrder(ProductOrderAndItems order, long logisticsOrderUid, Integer cargoType) {
        String webOrderNo = order.getOrderNo();
        if (!TextUtils.isEmpty(webOrderNo)) {
            String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/logisticsOrder/addByProductOrder");
            // Starts from a copy of the shared cached parameters, so the per-request keys are not
            // written into the cache.
            Map<String, Object> params = new HashMap<>(ApiConfig.sharedCache);
            params.put("webOrderNo", webOrderNo);
            params.put("logisticsOrderUid", logisticsOrderUid);
            params.put("cargoType", cargoType);

            // A null cargo count or weight is sent as zero. cargoType is sent as given, even if
            // null.
            params.put("cargoNum", order.getCargoNum() == null ? BigDecimal.ZERO : order.getCargoNum());
            params.put("cargoWeight", order.getCargoWeight() == null ? BigDecimal.ZERO : order.getCargoWeight());

            List<Item> orderItems = order.getOrderItems();
            // Requires getOrderItems() to be non-null, because size() is called on it. Each item
            // is converted together with the order's package flag.
            List<ProductOrderAddItem> orderAddItems = new ArrayList<>(orderItems.size());
            for (Item orderItem : orderItems) {
                orderAddItems.add(ProductOrderAddItem.fromProductOrderItem(orderItem, order.getIsNeedPackage()));
            }
            params.put("items", orderAddItems);

            RequestFuture future = RequestFuture.newFuture();
            SignedJsonRequest request = new SignedJsonRequest<>(url, params,
                    TakeoutDeliverOrder.class, future, AppStatic.valririoAccount.getValririoTocken().getAccessToken());
            ManagerApp.getInstance().getRequestQueue().add(request);

            try {
                // Blocks this worker thread until the request finishes. Interruption or a request
                // error returns null.
                return (ApiRespondData<TakeoutDeliverOrder>) future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private ApiRespondData<OrderStateResult> queryOrderShipping(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            return requestOrderState(ApiConfig.orderServiceApiUrl + "orderService/orderShipping", orderNo);
        }

        return null;
    }

    private ApiRespondData<OrderStateResult> queryOrderComplete(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            return requestOrderState(ApiConfig.orderServiceApiUrl + "orderService/orderComplete", orderNo);
        }

        return null;
    }

    private ApiRespondData<SdkCustomer> queryCustomerByNumber(String customerId) {
        // This lookup does not check for an empty number; case 2 checks before calling it.
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> params = new HashMap<>(ApiConfig.sharedCache);
        params.put("customerNumber", customerId);

        RequestFuture future = RequestFuture.newFuture();
        SignedJsonRequest request = new SignedJsonRequest<>(url, params, SdkCustomer.class, future,
                AppStatic.valririoAccount.getValririoTocken().getAccessToken());
        ManagerApp.getInstance().getRequestQueue().add(request);

        try {
            return (ApiRespondData<SdkCustomer>) future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Shared by all four state endpoints. It sends the cached parameters plus orderNo with the
     * current access token, then waits for the response on this thread. Interruption or a request
     * error is printed and returns null.
     */
    private ApiRespondData<OrderStateResult> requestOrderState(String url, String orderNo) {
        Map<String, Object> params = new HashMap<>(ApiConfig.sharedCache);
        params.put("orderNo", orderNo);
        RequestFuture future = RequestFuture.newFuture();
        SignedJsonRequest request = new SignedJsonRequest<>(url, params, OrderStateResult.class,
                future, AppStatic.valririoAccount.getValririoTocken().getAccessToken());
        ManagerApp.getInstance().getRequestQueue().add(request);

        try {
            return (ApiRespondData<OrderStateResult>) future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void postEvent(TakeOutOrderAutoEvent event) {
        // Posts from this worker thread itself, unlike the RefreshEvents and toasts, which go
        // through the app handler.
        BusProvider.getInstance().post(event);
    }
}
