package cn.valririo.www.otto;

/**
 * Posted when a push message arrived.
 */
public class NotifyEvent {
}
