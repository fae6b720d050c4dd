/*
 * The two modes differ only by constant name, since the enum carries no values.
 */
package cn.valririo.network.define;

/**
 * How the notify link logs in; sent as ManualAuthRequest.Mode.
 */
public enum LoginMode {
    MANUAL,
    AUTO
}
