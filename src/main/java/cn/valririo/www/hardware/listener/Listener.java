/*
 * Declares Listener, an empty marker interface with no methods.
 */
package cn.valririo.www.hardware.listener;

public interface Listener {

}
