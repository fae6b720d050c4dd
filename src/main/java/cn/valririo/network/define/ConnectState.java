/*
 * Connection milestones plus the bad-user outcome, kept as plain constants without values.
 */
package cn.valririo.network.define;

/**
 * States reported to the notify link's ResponseCallback.
 */
public enum ConnectState {
    CONNECT,
    LOGIN,
    ERROR_USER
}
