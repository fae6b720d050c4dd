package cn.valririo.www.printer;

/**
 * Marker for printers that keep a print history row for each routed kitchen job.
 */
public interface HistoryTrackedPrinter {
}
