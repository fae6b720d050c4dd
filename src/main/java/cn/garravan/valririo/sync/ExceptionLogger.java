/*
 * Single-method callback for reporting an exception; SyncConfigurationContainer holds the
 * configured instance.
 */
package cn.garravan.valririo.sync;

public interface ExceptionLogger {


    public void logError(Exception exception);
}
