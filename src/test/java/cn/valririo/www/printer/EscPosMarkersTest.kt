/*
 * Prints jobs through a SerialPrinter whose serial path is a temp file, so every byte the ESC/POS
 * engine writes can be read back from disk. printLines wraps raw lines in a PrintJobHolder;
 * barcode, QR and scale markers must turn into GS v 0 raster images, which decodeRasters finds and
 * reads with ZXing. The drawer test prints a pre-receipt and sale receipts with the drawer
 * settings on and off and searches for the drawer pulse bytes. tearDown closes the port, turns
 * both drawer settings off and deletes the file.
 */
package cn.valririo.www.printer

import cn.valririo.www.app.AppSettings
import cn.valririo.www.app.AppStatic
import cn.valririo.www.hardware.printer.SerialPrinter
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkPrinterJob
import cn.valririo.www.mo.Ticket
import cn.valririo.www.print.template.PreTicketJob
import cn.valririo.www.print.template.PrintJobHolder
import cn.valririo.www.print.template.TicketPrintBuilder
import cn.valririo.www.print.template.openShop
import cn.valririo.www.mo.SdkCloudPrinter
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkTicket
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.math.BigDecimal
import java.nio.charset.Charset

/** What the ESC/POS engine makes of the lines: init, text, barcode and QR rasters from the markers, drawer, feed, cut. */
@RunWith(RobolectricTestRunner::class)
class EscPosMarkersTest {
    private val device = File.createTempFile("ttyS", ".dev")
    /**
     * The anonymous subclass points the serial path at the temp file before setUp opens it.
     */
    private val printer = object : SerialPrinter() { init { serialPath = device.path } }

    @Before fun setUp() {
        openShop()
        // The print templates are loaded once the shop is signed in.
        AppSettings.loadPrintTemplates()
        assertTrue(printer.open())
    }

    @After fun tearDown() {
        printer.closeConnection()
        AppSettings.cashDrawerEnabled = false
        AppSettings.cashBoxAutoOpen = false
        device.delete()
    }

    private fun printLines(vararg lines: String): ByteArray {
        assertTrue(printer.print(PrintJobHolder(SdkPrinterJob().apply { job = lines.toList() })))
        return device.readBytes()
    }

    private fun ByteArray.indexOf(vararg part: Int, from: Int = 0): Int {
        val b = ByteArray(part.size) { part[it].toByte() }
        // Returns the first offset at or after from where the sequence starts, or -1.
        return (from..size - b.size).firstOrNull { i -> b.indices.all { this[i + it] == b[it] } } ?: -1
    }

    /** Every GS v 0 raster image in the bytes, decoded back into its text. */
    private fun decodeRasters(bytes: ByteArray): List<String> {
        val found = ArrayList<String>()
        var i = bytes.indexOf(0x1D, 0x76, 0x30, 0x00)
        while (i >= 0) {
            // Bytes per row and height in dots follow the 4-byte header as 16-bit little-endian
            // values, low byte first: 0x30, 0x00 gives 48 bytes, that is 384 dots per row.
            val rowBytes = (bytes[i + 4].toInt() and 0xFF) or ((bytes[i + 5].toInt() and 0xFF) shl 8)
            val h = (bytes[i + 6].toInt() and 0xFF) or ((bytes[i + 7].toInt() and 0xFF) shl 8)
            val w = rowBytes * 8
            // A white border of 40 pixels round the image gives ZXing the quiet zone it needs to
            // find the code; -1 is opaque white in ARGB.
            val margin = 40
            val pixels = IntArray((w + 2 * margin) * (h + 2 * margin)) { -1 }
            for (y in 0 until h) for (x in 0 until w) {
                // Each byte holds 8 pixels with the leftmost in the high bit: x = 10 reads byte 1
                // of the row with mask 0x80 shr 2 = 0x20.
                val bit = bytes[i + 8 + y * rowBytes + x / 8].toInt() and (0x80 shr (x % 8))
                if (bit != 0) pixels[(y + margin) * (w + 2 * margin) + x + margin] = 0xFF000000.toInt()
            }
            val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w + 2 * margin, h + 2 * margin, pixels)))
            found.add(MultiFormatReader().decode(bitmap, mapOf(DecodeHintType.TRY_HARDER to true)).text)
            // The next search starts past this image's data: 8 header bytes plus rowBytes × h.
            i = bytes.indexOf(0x1D, 0x76, 0x30, 0x00, from = i + 8 + rowBytes * h)
        }
        return found
    }

    @Test fun markersPrintAsScannableCodesAndTheJobIsFramedByInitFeedAndCut() {
        val bytes = printLines("Garden Cafe\r\n", "####ABCD6901234DCBA####\r\n", "#QR{https://shop.test/t/880001}\r\n",
            "BR###6902###", "SCALE$$2110023006007$\$SCALE", "finish")
        // The init command comes at offset 0.
        assertEquals(0, bytes.indexOf(0x1B, 0x40))
        // Four rasters in job order; the 13 scale digits decode unchanged.
        assertEquals(listOf("6901234", "https://shop.test/t/880001", "6902", "2110023006007"), decodeRasters(bytes))
        val text = String(bytes, Charset.forName("GB18030"))
        assertTrue(text.contains("Garden Cafe\r\n"))
        // Markers and the finish line never reach the paper as text.
        assertFalse(text, text.contains("ABCD") || text.contains("#QR") || text.contains("BR###") || text.contains("SCALE") || text.contains("finish"))
        // the code is printed under its barcode
        assertTrue(text.contains("6901234\r\n"))
        // The cut command takes the last three bytes.
        assertEquals(bytes.size - 3, bytes.indexOf(0x1D, 0x56, 0x00))
    }

    private fun ticket() = Ticket(SdkTicket(880004).apply { sn = "T880004"; totalAmount = BigDecimal("18"); datetime = "2024-05-01 12:30:00"; sdkCashier = AppStatic.cashierData.loginCashier },
        BigDecimal("20"), BigDecimal("2"), null, null, 0, 0)

    private fun cart() = listOf(Product(SdkProduct(501).apply { name = "Beef noodles"; barcode = "6901"; sellPrice = BigDecimal("18") }, BigDecimal.ONE).apply { amount = BigDecimal("18") })

    @Test fun theDrawerOpensForASaleReceiptOnlyAndKeepsItsPulseWhenACloudPrinterExists() {
        AppStatic.sdkData = cn.valririo.www.cart.ShoppingCart()
        AppSettings.cashDrawerEnabled = true
        AppSettings.cashBoxAutoOpen = true
        // A cloud printer object exists while the serial printer prints; the pulse must still be
        // sent and no <PLUGIN> tag may appear in the bytes.
        PluginCloudPrinter(0, SdkCloudPrinter().apply { uid = 5; brand = 1; serverId = "DEV1" })

        assertTrue(printer.print(PreTicketJob(ticket(), cart())))
        // A pre-receipt never opens the drawer.
        assertEquals(-1, device.readBytes().indexOf(0x1B, 0x70, 0x00, 0x7F, 0xFF))

        assertTrue(printer.print(TicketPrintBuilder(ticket(), cart(), 0, null)))
        val bytes = device.readBytes()
        // Greater than 0, since init comes first.
        assertTrue(bytes.indexOf(0x1B, 0x70, 0x00, 0x7F, 0xFF) > 0)
        assertFalse(String(bytes, Charsets.ISO_8859_1).contains("<PLUGIN>"))

        AppSettings.cashBoxAutoOpen = false
        // Empties the file so only this print's bytes are searched.
        device.writeBytes(ByteArray(0))
        assertTrue(printer.print(TicketPrintBuilder(ticket(), cart(), 0, null)))
        // With auto-open off the sale receipt carries no pulse.
        assertEquals(-1, device.readBytes().indexOf(0x1B, 0x70, 0x00, 0x7F, 0xFF))
    }
}
