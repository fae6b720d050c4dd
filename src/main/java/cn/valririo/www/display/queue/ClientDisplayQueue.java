/*
 * Holds a queue of pending client display events, static so every instance shares it, and a
 * running flag that stop() sets false.
 */
package cn.valririo.www.display.queue;

import cn.valririo.www.otto.ClientDisplayEvent;

import java.util.ArrayDeque;
import java.util.Queue;

public class ClientDisplayQueue implements DisplayQueueControl {
    protected static Queue<ClientDisplayEvent> pendingEvents = new ArrayDeque<>();

    protected boolean isRunning = true;
    @Override
    public void stop() {
        isRunning = false;
    }

    @Override
    public void clear() {

    }
}
