/*
 * Empty class implementing Listener, adding no fields or behavior.
 */
package cn.valririo.www.hardware.listener;

public class NullListener implements Listener {
}
