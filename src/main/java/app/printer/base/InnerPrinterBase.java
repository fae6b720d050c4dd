/*
 * Empty subclass of PrinterConfig that adds no fields or behaviour.
 */
package app.printer.base;

import cn.valririo.www.hardware.config.PrinterConfig;

public class InnerPrinterBase extends PrinterConfig {


}
