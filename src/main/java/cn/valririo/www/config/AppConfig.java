package cn.valririo.www.config;

/**
 * Build switches.
 */
public class AppConfig {
    /** The local database is encrypted (DatabaseHelper opens it with its key). */
    public static final boolean TRUE_VALUE = true;
}
