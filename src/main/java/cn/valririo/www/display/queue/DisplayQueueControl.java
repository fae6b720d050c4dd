/*
 * Declares the stop and clear operations that a display queue exposes.
 */
package cn.valririo.www.display.queue;

public interface DisplayQueueControl {

    void stop();

    void clear();
}
