/*
 * Shared Boolean and String constants; DEFAULT_DISABLED and DEFAULT_ENABLED reuse FALSE_VALUE and
 * TRUE_VALUE, and NULL_TEXT is null.
 */
package cn.valririo.www.constant;

/**
 * Shared Boolean flag values.
 */
public final class FlagConstants {

    public static final Boolean TRUE_VALUE = true;
    
    public static final Boolean FALSE_VALUE = false;

    public static final String NULL_TEXT = null;

    public static final Boolean DEFAULT_DISABLED = FALSE_VALUE;

    public static final Boolean DEFAULT_ENABLED = TRUE_VALUE;
}
