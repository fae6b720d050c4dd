/*
 * Maps brands 1 to 3 to one shared CloudPrintApi each, created once; any other brand gives null.
 */
package cn.valririo.www.printer.cloud

import java.util.HashMap

object PrinterRegistry {
    private val printers = HashMap<Int, CloudPrintApi>()
    init {
        printers[1] = CloudPrinterBrand1()
        printers[2] = CloudPrinterBrand2()
        printers[3] = EchasePrinter()
    }

    fun getPrinter(brand: Int): CloudPrintApi? {
        return printers[brand]
    }
}
