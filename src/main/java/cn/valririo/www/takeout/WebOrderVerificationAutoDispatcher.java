package cn.valririo.www.takeout;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.vo.ProductOrderAndItems;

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

    public void stop() {
        AppLog.error("chl", "WebOrderVerificationAutoDispatcher Stop");
        if (worker != null) {
            worker.quit();
        }
        // Cleared after quit() so no pending order is taken again. An order already being
        // processed still finishes.
        queue.clear();
    }

}
