/*
 * Moves queued takeout orders through their server-side state steps on a background thread. run
 * takes each order from the shared blocking queue and passes it to dispatchByState, which picks a
 * request based on the order's current state. On success, the handlers store the state the server
 * returns, post an event on the main thread and call dispatchByState again, so one order advances
 * step by step within a single take. The chain stops at a state with no case, a failed or null
 * reply, a logistics order or a checkout. Each request blocks this thread on a Volley future until
 * the reply arrives, and quit sets a flag and interrupts so the loop ends after its current order.
 */
package cn.valririo.www.takeout;

import android.text.TextUtils;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.CustomerDao;
import cn.valririo.www.database.TakeoutOrderDao;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.SignedJsonRequest;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.print.template.TicketPrintBuilder;
import cn.valririo.www.android_phone_queue.foodTv.R;
import cn.valririo.www.service.hang.PrinterRegistry;
import cn.valririo.www.util.DecimalUtils;
import cn.valririo.www.util.TextUtil;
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

public class WebOrderVerificationThread extends Thread {
    /**
     * Shared with the code that builds this thread, which keeps adding orders while run takes
     * them.
     */
    private LinkedBlockingQueue<ProductOrderAndItems> queue;
    /**
     * Cashier fixed at construction and used for every checkout ticket this thread creates; it may
     * be null when no cashier data was loaded.
     */
    private SdkCashier sdkCashier;
    /**
     * Volatile so that a flag set by quit from another thread is seen by the run loop without
     * locking.
     */
    private volatile boolean mQuit;

    public WebOrderVerificationThread(LinkedBlockingQueue<ProductOrderAndItems> queue, SdkCashier sdkCashier) {
        this.queue = queue;
        this.sdkCashier = sdkCashier;
    }

    /**
     * The flag is set before the interrupt so that a take() woken by it finds mQuit true and
     * returns. If the interrupt lands during a request or a sleep, that catch absorbs it, the
     * order's handling goes on, and the loop exits at its next flag check.
     */
    public void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!mQuit) {
            try {
                AppLog.error("chl", "queue Take！！！！！！！！！！！！！");
                // Blocks until an order is available; an interrupt here throws and is handled
                // below.
                ProductOrderAndItems vo = queue.take();
                dispatchByState(vo);

            } catch (InterruptedException e) {
                e.printStackTrace();
                AppLog.error("chl", "InterruptedException!!!!!!!!!!!!!!!");
                // An interrupt that does not come from quit leaves the flag false, so the loop
                // goes back to waiting on the queue.
                if (mQuit) {
                    return;
                }
            }
        }
    }

    // The order's current state decides which server step runs next.
    private void dispatchByState(ProductOrderAndItems vo) {
        if (vo == null) {
            return;
        }

        // Only the states with a case below do anything; an order in any other state is dropped
        // with no request.
        int state = vo.getState();
        AppLog.error("chl", "一键设置  state  = " + state);

        String orderNo = vo.getOrderNo();
        long orderId = vo.getId();

        ApiRespondData<OrderStateResult> apiRespondData;
        switch (state) {
            // For a new order, the server is told it was received. On success the state in the
            // reply decides the next step, so a reply of 1 leads straight into case 1. A null
            // reply, from an empty order number or a failed request, ends the chain silently.
            case 0:
                apiRespondData = requestNewOrderReceived(orderNo);
                if (apiRespondData != null) {
                    if (apiRespondData.isSuccess()) {
                        onOrderStateUpdated(vo, apiRespondData, false, false);
                    } else {
                        onOrderStateError(vo, apiRespondData, false);
                    }
                }
                break;
            case 1:
                apiRespondData = requestOrderReceived(orderNo);
                if (apiRespondData != null) {
                    if (apiRespondData.isSuccess()) {
                        onOrderStateUpdated(vo, apiRespondData, false, false);
                    } else {
                        onOrderStateError(vo, apiRespondData, false);
                    }
                }
                break;
            // These two states need no server call. The order is moved to 100 in memory and in the
            // database, the UI is notified and the default dispatch runs. After a short pause the
            // recursive call handles the order as state 100.
            case 5:
            case 8: {
                // Moves the order locally to state 100 and continues from there
                vo.setState(100);
                TakeoutOrderDao.getInstance().updateState(orderId, 100);
                postStateEvent(orderNo, 100);

                WebOrderHelper.dispatchOrderDefault(vo);

                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                dispatchByState(vo);
                break;
            }
            // Only payType 2 is completed automatically; any other pay type ends the chain here.
            // When the order has a customer number, the customer is looked up first and stored
            // against the order number. If that lookup fails, completion is not requested at all.
            case 100: {
                int payType = vo.getPayType();
                if (payType == 2) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    String customerNumber = vo.getCustomerNumber();
                    if (TextUtils.isEmpty(customerNumber)) {
                        apiRespondData = requestOrderComplete(orderNo);
                        if (apiRespondData != null) {
                            if (apiRespondData.isSuccess()) {
                                // needCheckout true makes onOrderStateUpdated check out the order
                                // and end the chain instead of dispatching again.
                                onOrderStateUpdated(vo, apiRespondData, false, true);

                            } else {
                                onOrderStateError(vo, apiRespondData, true);
                            }
                        }
                    } else {
                        ApiRespondData<SdkCustomer> customerRespondData = requestCustomerByNumber(customerNumber);
                        if (customerRespondData != null && customerRespondData.isSuccess()) {
                            SdkCustomer customer = customerRespondData.getResult();
                            if (customer != null) {
                                TicketCustomer ticketCustomer = new TicketCustomer(customer, vo.getOrderNo());
                                CustomerDao.getInstance().insert(ticketCustomer);
                            }

                            apiRespondData = requestOrderComplete(orderNo);
                            if (apiRespondData != null) {
                                if (apiRespondData.isSuccess()) {
                                    onOrderStateUpdated(vo, apiRespondData, false, true);
                                } else {
                                    onOrderStateError(vo, apiRespondData, true);
                                }
                            }
                        }
                    }
                }
                break;
            }
            // Shipping success passes isShip true, which submits delivery types 0 and 4 before
            // dispatching on the returned state.
            case 103:
                apiRespondData = requestOrderShipping(orderNo);
                if (apiRespondData != null) {
                    if (apiRespondData.isSuccess()) {
                        onOrderStateUpdated(vo, apiRespondData, true, false);
                    } else {
                        onOrderStateError(vo, apiRespondData, false);
                    }
                }
                break;
            case 102:
                submitLogisticsOrder(vo);
                break;
        }
    }

    /**
     * The uid is made here so the same value is sent to the server and stored on the order after
     * success. This step never dispatches again: the chain ends at state 101. A failure shows only
     * the first server message as a toast, and a null reply shows nothing.
     */
    private void submitLogisticsOrder(final ProductOrderAndItems vo) {
        final long logisticsOrderUid = DecimalUtils.generateUid();
        final ApiRespondData data = requestLogisticsOrder(vo, logisticsOrderUid, vo.getCargoType());
        if (data != null) {
            if (data.isSuccess()) {
                onLogisticsOrderCreated(vo, logisticsOrderUid, data);
            } else {
                AppLog.error("chl", "data status ==== " + data.getStatus());
                final String[] msg = data.getMessages();
                if (msg != null && msg.length > 0) {
                    ManagerApp.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ManagerApp.getInstance().showToast(msg[0]);
                        }
                    });
                }
            }
        }
    }

    /**
     * Unlike the state steps, this writes the whole order record, because the logistics uid, type
     * and platform change together with the state.
     */
    private void onLogisticsOrderCreated(ProductOrderAndItems vo, long logisticsOrderUid, ApiRespondData<TakeoutDeliverOrder> data) {
        TakeoutDeliverOrder result = data.getResult();

        vo.setState(101);
        vo.setLogisticsOrderUid(logisticsOrderUid);
        vo.setLogisticsOrderType(0);
        vo.setLogisticsPlatform(result.getLogisticsPlatform());

        TakeoutOrderDao.getInstance().update(vo);
        postStateEvent(vo.getOrderNo(), vo.getState());

        if (vo.getDeliveryType() == 0 ||
            vo.getDeliveryType() == 4) {
            WebOrderHelper.submitOrder(vo);
        }
    }

    /**
     * The state in the server's reply, not the step that was requested, is stored and drives the
     * next dispatch. For example, if the received step returns 103, the recursion sends the
     * shipping request, and if it returns 102, it creates a logistics order.
     */
    private void onOrderStateUpdated(ProductOrderAndItems vo, ApiRespondData<OrderStateResult> apiRespondData, boolean isShip, boolean needCheckout) {
        OrderStateResult result = apiRespondData.getResult();
        long orderId = vo.getId();
        int state = result.getState();
        int isDirty = result.getIsDirty();
        TakeoutOrderDao.getInstance().updateState(orderId, state);
        vo.setState(state);

        postStateEvent(vo.getOrderNo(), state);
        if (isShip) {
            if (vo.getDeliveryType() == 0 ||
                vo.getDeliveryType() == 4) {
                WebOrderHelper.submitOrder(vo);
            }
        } else if (needCheckout) {
            checkoutOrder(vo, isDirty);
            WebOrderHelper.deleteWebHangReceipt(vo.getDeliveryType(), state, vo.getOrderNo());
            postStateEvent(vo.getOrderNo(), 543133);

        }

        // Only non-checkout steps recurse, so a completed order leaves the loop and run goes back
        // to the queue.
        if (!needCheckout) {
            dispatchByState(vo);

        }
    }

    /**
     * When isDirty is 0, a ticket is built from the order with this thread's cashier and printed
     * if the order's delivery type is enabled in the delivery config. A null ticket prints
     * nothing. Any other isDirty value only shows the already-checked-out message.
     */
    private void checkoutOrder(final ProductOrderAndItems vo, int isDirty) {
        if (isDirty == 0) {
            List<Product> products = WebOrderHelper.buildProducts(vo);
            Ticket ticket = WebOrderHelper.createTicketFromOrder(vo, null, null, sdkCashier);
            if (ticket == null) {
                return;
            }
            if (WebOrderHelper.isDeliveryConfigEnabled((int) vo.getDeliveryType())) {
                TicketPrintBuilder builder = new TicketPrintBuilder(ticket, products, 0, null);
                PrinterRegistry.getInstance().submitJob(builder);
            }
        } else {
            ManagerApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ManagerApp.getInstance().showToast(R.string.takeout_order_have_checkouted);
                }
            });
        }
    }

    /**
     * When the error reply carries a result, its state is written to the database and the hang
     * receipt is removed, but the in-memory order keeps its old state and no further dispatch
     * happens. A completion step that reports state 4 is still checked out. The 43821 event with
     * the error message is posted in every case.
     */
    private void onOrderStateError(final ProductOrderAndItems vo, ApiRespondData<OrderStateResult> data, boolean needCheckout) {
        AppLog.error("chl", "data status ==== " + data.getStatus());
        OrderStateResult result;
        int isDirty = -1;
        if (data.getResult() != null) {
            result = data.getResult();
            if (result != null) {
                int state = result.getState();
                if (needCheckout && state == 4) {
                    isDirty = result.getIsDirty();
                    checkoutOrder(vo, isDirty);
                }

                TakeoutOrderDao.getInstance().updateState(vo.getId(), state);
                WebOrderHelper.deleteWebHangReceipt(vo.getDeliveryType(), state, vo.getOrderNo());
            }
        }
        final String msg = data.getVolleyErrorMessage();
        // isDirty stays -1 unless the checkout branch ran, so the error toast is normally skipped
        // after a checkout attempt.
        if (isDirty == -1 && TextUtil.isUsable(msg)) {
            ManagerApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    ManagerApp.getInstance().showToast(msg);
                }
            });
        }
        postStateEventWithMsg(vo.getOrderNo(), 43821, msg);
    }

    /****** 服务器 *******/

    private ApiRespondData<OrderStateResult> requestNewOrderReceived(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.storeApiUrl + "pos/v1_02/order/NewOrderReceived";
            return requestOrderState(url, orderNo);
        }

        return null;
    }

    private ApiRespondData<OrderStateResult> requestOrderReceived(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.orderServiceUrl + "orderService/orderReceived";
            return requestOrderState(url, orderNo);
        }

        return null;
    }

    /**
     * The body starts as a copy of the shared parameters, so the per-order keys never go into the
     * shared map. A missing cargo number or weight is sent as zero.
     */
    private ApiRespondData<TakeoutDeliverOrder> requestLogisticsOrder(ProductOrderAndItems vo, long logisticsOrderUid, Integer cargoType) {
        String url;
        String orderNo = vo.getOrderNo();
        if (!TextUtils.isEmpty(orderNo)) {
            url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/logisticsOrder/addByProductOrder");
            Map<String, Object> map = new HashMap<>(ApiConfig.sharedCache);
            map.put("webOrderNo", orderNo);
            map.put("logisticsOrderUid", logisticsOrderUid);
            map.put("cargoType", cargoType);
            BigDecimal cargoNum = vo.getCargoNum();
            map.put("cargoNum", cargoNum == null ? BigDecimal.ZERO : cargoNum);
            BigDecimal cargoWeight = vo.getCargoWeight();
            map.put("cargoWeight", cargoWeight == null ? BigDecimal.ZERO : cargoWeight);

            List<Item> orderItems = vo.getOrderItems();
            // getOrderItems must not be null here, because its size is read before the loop.
            List<ProductOrderAddItem> addItems = new ArrayList<>(orderItems.size());
            for (Item item : orderItems) {
                // Each order item is converted with the order's packaging flag.
                addItems.add(ProductOrderAddItem.fromProductOrderItem(item, vo.getIsNeedPackage()));
            }

            map.put("items", addItems);
            Class<TakeoutDeliverOrder> clz = TakeoutDeliverOrder.class;
            RequestFuture<ApiRespondData<TakeoutDeliverOrder>> requestFuture = RequestFuture.newFuture();

            SignedJsonRequest request = new SignedJsonRequest<>(url,
                    map,
                    clz,
                    requestFuture,
                    AppStatic.valririoAccount.getValririoTocken().getAccessToken());

            // The request is queued and then waited on, on this thread. An interrupt or an
            // execution failure ends in the final return null.
            ManagerApp.getRequestQueue().add(request);

            try {
                return requestFuture.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private ApiRespondData<OrderStateResult> requestOrderShipping(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.orderServiceUrl + "orderService/orderShipping";
            return requestOrderState(url, orderNo);
        }

        return null;
    }

    private ApiRespondData<OrderStateResult> requestOrderComplete(String orderNo) {
        if (!TextUtils.isEmpty(orderNo)) {
            String url = ApiConfig.orderServiceUrl + "orderService/orderComplete";
            return requestOrderState(url, orderNo);
        }

        return null;
    }

    /**
     * There is no empty check here; the only caller passes a non-empty customer number.
     */
    private ApiRespondData<SdkCustomer> requestCustomerByNumber(String customerNumber) {
        String url = ApiConfig.joinIfNotNull(ApiConfig.apiV2Url, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> map = new HashMap<>(ApiConfig.sharedCache);
        map.put("customerNumber", customerNumber);
        Class<SdkCustomer> clz = SdkCustomer.class;
        RequestFuture<ApiRespondData<SdkCustomer>> requestFuture = RequestFuture
                .newFuture();

        SignedJsonRequest request = new SignedJsonRequest<>(url,
                map,
                clz,
                requestFuture,
                AppStatic.valririoAccount.getValririoTocken().getAccessToken());

        ManagerApp.getRequestQueue().add(request);

        try {
            return requestFuture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Shared by the four state steps: it sends the shared parameters plus the order number, signs
     * the request with the current account's access token and waits for the reply.
     */
    private ApiRespondData<OrderStateResult> requestOrderState(String url, String orderNo) {
        Map<String, Object> map = new HashMap<>(ApiConfig.sharedCache);
        map.put("orderNo", orderNo);
        Class<OrderStateResult> clz = OrderStateResult.class;
        RequestFuture<ApiRespondData<OrderStateResult>> requestFuture = RequestFuture
                .newFuture();

        SignedJsonRequest request = new SignedJsonRequest<>(url,
                map,
                clz,
                requestFuture,
                AppStatic.valririoAccount.getValririoTocken().getAccessToken());

        ManagerApp.getRequestQueue().add(request);

        try {
            return requestFuture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Both caught failures end here, so callers cannot tell a network error from an empty
        // order number.
        return null;
    }

    /**
     * Events go to the main thread's handler and are posted to the bus there. Because this is
     * asynchronous, subscribers may receive them after later database writes on this thread.
     */
    private void postStateEvent(final String orderNo, final int state) {
        ManagerApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TakeOutOrderAutoEvent orderAutoEvent = new TakeOutOrderAutoEvent(orderNo, state);
                BusProvider.getInstance().post(orderAutoEvent);
            }
        });
    }

    /**
     * Same as postStateEvent, with the error message attached for subscribers to show.
     */
    private void postStateEventWithMsg(final String orderNo, final int state, final String msg) {
        ManagerApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TakeOutOrderAutoEvent orderAutoEvent = new TakeOutOrderAutoEvent(orderNo, state);
                orderAutoEvent.setMsg(msg);
                BusProvider.getInstance().post(orderAutoEvent);
            }
        });
    }
}
