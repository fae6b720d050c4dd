/*
 * Keeps one lazily created serial printer whose port path is read from TokenStore in the
 * constructor and logged.
 */
package app.printer.inner;

import cn.valririo.www.printer.BasePrinter2;
import cn.valririo.www.hardware.printer.SerialPrinter;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.manager.TokenStore;

public class InnerPrinter extends SerialPrinter {
    private static InnerPrinter ins;

    private InnerPrinter() {
        serialPath = TokenStore.getSerialPath();
        AppLog.log("InnerPrinter serialPath = " + serialPath);
    }

    public final static BasePrinter2 getInstance() {

        AppLog.log("InnerPrinter getInstance = " + ins);
        if (ins == null) {
            ins = new InnerPrinter();
        }
        return ins;
    }

    @Override
    public void closeConnection() {
        AppLog.log("InnerPrinter closePrinter");
        super.closeConnection();
        // Clearing the instance after closing makes the next getInstance call build a new printer,
        // which reads the serial path again.
        ins = null;
    }
}
