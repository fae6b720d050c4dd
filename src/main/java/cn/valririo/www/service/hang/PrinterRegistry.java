package cn.valririo.www.service.hang;

import cn.valririo.www.log.AppLog;
import cn.valririo.www.print.template.BasePrintTemplate;
import cn.valririo.www.printer.BasePrinter;
import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.printer.PrintJobKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes print jobs: every registered printer whose filters hold (job class, index) gets a copy
 * of the job in its queue, and each printer prints its queue on its own thread.
 */
public class PrinterRegistry {
    /** Serial Port Profile, the RFCOMM service of Bluetooth receipt printers. */
    public static final UUID DEFAULT_BT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static PrinterRegistry instance;

    private final List<BasePrinter2> printers = new CopyOnWriteArrayList<>();
    private BasePrinter2 currentPrinter;

    public static synchronized PrinterRegistry getInstance() {
        if (instance == null) {
            instance = new PrinterRegistry();
        }
        return instance;
    }

    /**
     * Adds a printer (a printer equal to one already registered replaces it), sets up its filters
     * and starts its print thread.
     */
    public void register(BasePrinter2 printer) {
        for (BasePrinter2 old : printers) {
            if (old.equals(printer) && old != printer) {
                unregister(old);
            }
        }
        if (!printers.contains(printer)) {
            printers.add(printer);
        }
        if (printer instanceof BasePrinter) {
            BasePrinter basePrinter = (BasePrinter) printer;
            basePrinter.prepare();
            basePrinter.start();
        }
        AppLog.log("PrinterRegistry register " + printer);
    }

    public void unregister(BasePrinter2 printer) {
        printers.remove(printer);
        if (currentPrinter == printer) {
            currentPrinter = null;
        }
        printer.shutdown();
    }

    public List<BasePrinter2> getPrinters() {
        return new ArrayList<>(printers);
    }

    public BasePrinter2 getCurrentPrinter() {
        return currentPrinter;
    }

    /**
     * The receipt printer in use (e.g. the USB printer just plugged in).
     */
    public void setCurrentPrinter(BasePrinter2 printer) {
        this.currentPrinter = printer;
    }

    /**
     * Whether some printer takes jobs of that key.
     */
    public boolean hasRoute(PrintJobKey key) {
        for (BasePrinter2 printer : printers) {
            if (printer.getFilters().contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues the job at index 0 (receipt jobs).
     */
    public void submitJob(BasePrintTemplate job) {
        submitJob(job, 0L);
    }

    /**
     * Queues a copy of the job on every printer whose filters hold (job class, index).
     */
    public void submitJob(BasePrintTemplate job, long index) {
        if (job == null) {
            return;
        }
        for (BasePrinter2 printer : printers) {
            printer.submitJob(job, index);
        }
    }
}
