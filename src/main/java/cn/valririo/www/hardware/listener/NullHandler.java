/*
 * Empty class implementing Handler2, adding no fields or behavior.
 */
package cn.valririo.www.hardware.listener;

public class NullHandler implements Handler2 {
}
