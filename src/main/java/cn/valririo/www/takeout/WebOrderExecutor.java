/*
 * Singleton that owns the queue of web orders and the one WebOrderDispatcher thread that drains
 * it. addOrders queues a batch and starts a new worker if none is running. When every automatic
 * switch was on at construction, it also queues today's unfinished orders from the local table.
 * stop() ends the worker and clears the queue. Both methods are synchronized on the instance.
 */
package cn.valririo.www.takeout;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.database.TakeoutOrderDao;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.service.hang.LogFileWriter;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.SdkCashier;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class WebOrderExecutor {

    /**
     * This one queue instance is handed to every dispatcher, and stop() only empties it.
     */
    private final LinkedBlockingQueue<ProductOrderAndItems> pendingOrders = new LinkedBlockingQueue<>();
    private WebOrderDispatcher dispatcher;
    /**
     * Read once at construction, so later changes to the four switches do not affect this flag.
     */
    private boolean autoDispatchEnabled;

    public static WebOrderExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private WebOrderExecutor() {
        autoDispatchEnabled = TokenStore.isWebOrderEnabled() && TokenStore.isAutoDispatchEnabled() && TokenStore.isAutoAcceptEnabled() && TokenStore.isAutoShippingEnabled();
    }

    public synchronized void stop() {
        AppLog.error("chl", "WebOrderAutoExecutor Stop");
        if (dispatcher != null) {
            dispatcher.quit();
            dispatcher = null;
        }
        // Clearing the queue means a dispatcher started later does not pick up orders queued
        // before the stop.
        pendingOrders.clear();
    }

    public synchronized void addOrders(List<ProductOrderAndItems> orders) {
        if (ListUtils.isNotEmpty(orders)) {
            // The batch is queued first, so the scan below skips these orders through
            // orders.contains.
            pendingOrders.addAll(orders);

            enqueueUnfinishedOrders(orders);

            startDispatcherIfNeeded();
        }
    }

    /**
     * Starts the worker on the first batch, and again after stop(), even while the stopped one
     * still finishes its order. It takes the cashier logged in at that moment.
     */
    private void startDispatcherIfNeeded() {
        if (dispatcher == null || !dispatcher.isAlive()) {
            SdkCashier cashier = AppStatic.cashierData == null ? null : AppStatic.cashierData.getLoginCashier();
            dispatcher = new WebOrderDispatcher(pendingOrders, cashier);
            dispatcher.start();
        }
    }

    private void enqueueUnfinishedOrders(List<ProductOrderAndItems> orders) {
        if (autoDispatchEnabled) {
            long todayTime = DateUtil.getTodayStartMillis();
            AppLog.log("chlll", "===todayTime == ", todayTime);
            // Loads today's local orders whose state is neither 3 nor 4. The datetime is compared
            // against the start of today in milliseconds.
            List<ProductOrderAndItems> unCompletedOrders = TakeoutOrderDao.getInstance().queryList("state!=? and state!=? and datetime>?", new String[]{"4", "3", todayTime + ""}, 5);
            AppLog.log("chlll", "===unCompletedOrders== ", unCompletedOrders.size());
            if (ListUtils.isNotEmpty(unCompletedOrders)) {
                for (ProductOrderAndItems curOrder : unCompletedOrders) {
                    // Scheduled orders are re-queued only when scheduled handling is on, and
                    // without a log entry. Either way, they never fall through to the branch
                    // below.
                    if (curOrder.getReservationTime() != null || curOrder.getDeliveryTime() != null) {
                        if (TokenStore.isScheduledEnabled() && !orders.contains(curOrder) && !isQueued(curOrder)) {
                            pendingOrders.add(curOrder);
                        }

                        continue;
                    }

                    // Duplicates are judged by equals against the new batch, the queue and the
                    // dispatcher's current order.
                    if (!orders.contains(curOrder) && !isQueued(curOrder)) {
                        LogFileWriter.getInstance().enqueueLog("本地未完成订单继续收银，orderNo：" + curOrder.getOrderNo());
                        pendingOrders.add(curOrder);
                    }
                }
            }
        }
    }

    /**
     * getCurrentOrder may be an order whose dispatch has already finished, since it is replaced
     * only when the next order is taken.
     */
    private boolean isQueued(ProductOrderAndItems order) {
        if (pendingOrders.contains(order)) {
            return true;
        }
        if (dispatcher != null && order.equals(dispatcher.getCurrentOrder())) {
            return true;
        }

        return false;
    }

    /**
     * The instance is created on the first getInstance call. JVM class initialization makes it a
     * single instance.
     */
    private static class InstanceHolder {
        private static final WebOrderExecutor INSTANCE = new WebOrderExecutor();
    }
}
