/*
 * Shared constant defaults: boxed true and false flags, DEFAULT_FLAG pointing at the true value,
 * and two separate empty int arrays.
 */
package cn.valririo.www.android_phone_queue;

public final class QueueDefaults {

    public static final Boolean DEFAULT_TRUE = true;
    public static final Boolean DEFAULT_FALSE = false;
    public static final Boolean DEFAULT_FLAG = QueueDefaults.DEFAULT_TRUE;

    public static final int[] EMPTY_INTS_FIRST = new int[]{};
    public static final int[] EMPTY_INTS_SECOND = new int[]{};
}
