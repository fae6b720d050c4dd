/*
 * Runs notify handling off the caller's thread. dispatch reads the current handler under the
 * object lock and queues the message on a single-thread executor, so messages are applied one at a
 * time in the order dispatch was called. The executor is created on the first dispatch and again
 * after stop, and stop drops whatever is still queued. Handler, mode and worker all share this
 * object's monitor.
 */
package cn.valririo.www.service.notify;

import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.log.AppLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands notify messages that carry a sub table to the handler one at a time, in arrival order, on
 * its own worker thread, so the socket reader is not held up while they are applied. The notify
 * mode tells which kind of message (IsNotify true or false) this dispatcher serves.
 */
public class NotifyDispatcher {

    private NotifyHandler handler;
    private boolean notifyMode;
    private ExecutorService worker;

    public synchronized void setHandler(NotifyHandler handler) {
        this.handler = handler;
    }

    public synchronized void setNotifyMode(boolean notifyMode) {
        this.notifyMode = notifyMode;
    }

    public synchronized boolean isNotifyMode() {
        return notifyMode;
    }

    public synchronized void dispatch(final NotifyMessage message) {
        if (message == null) {
            return;
        }
        // Read once under the lock, so a later setHandler does not change the target of a message
        // that is already queued.
        final NotifyHandler target = handler;
        if (target == null) {
            AppLog.error("NotifyDispatcher", "no handler, dropped type " + message.MessageType);
            return;
        }
        // A null worker (first use, or after stop) or a shut-down one is replaced by a fresh
        // single-thread executor.
        if (worker == null || worker.isShutdown()) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    target.handle(message);
                } catch (Exception e) {
                    AppLog.printException(e);
                }
            }
        });
    }

    /**
     * Stops the worker; messages still queued are dropped.
     */
    public synchronized void stop() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }
}
