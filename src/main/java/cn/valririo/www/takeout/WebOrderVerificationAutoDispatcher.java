package cn.valririo.www.takeout;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.ProductOrderAndItems;
import cn.valririo.www.vo.SdkCashier;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class WebOrderVerificationAutoDispatcher {

    /**
     * Orders left here by stop() are dropped, not handed to the worker.
     */
    private final LinkedBlockingQueue<ProductOrderAndItems> queue = new LinkedBlockingQueue<>();
    private WebOrderVerificationThread worker;

    /**
     * The holder class defers creation until the first getInstance() and relies on class
     * initialisation for thread safety.
     */
    private static final class SingletonHolder {
        private static final WebOrderVerificationAutoDispatcher INSTANCE = new WebOrderVerificationAutoDispatcher();
    }

    private WebOrderVerificationAutoDispatcher() {
    }

    public static WebOrderVerificationAutoDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Queues the orders and starts the worker on the first batch, and again after stop(), even
     * while the stopped one still finishes its order. The worker takes the cashier logged in at
     * that moment.
     */
    public synchronized void addOrders(List<ProductOrderAndItems> orders) {
        if (ListUtils.isNotEmpty(orders)) {
            queue.addAll(orders);

            if (worker == null || !worker.isAlive()) {
                SdkCashier cashier = AppStatic.cashierData == null ? null : AppStatic.cashierData.getLoginCashier();
                worker = new WebOrderVerificationThread(queue, cashier);
                worker.start();
            }
        }
    }

    public synchronized void stop() {
        AppLog.error("chl", "WebOrderVerificationAutoDispatcher Stop");
        if (worker != null) {
            worker.quit();
            worker = null;
        }
        // Cleared after quit() so no pending order is taken again. An order already being
        // processed still finishes.
        queue.clear();
    }

}
