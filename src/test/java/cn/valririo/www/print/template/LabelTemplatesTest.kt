package cn.valririo.www.print.template

import cn.valririo.www.app.AppSettings
import cn.valririo.www.database.DatabaseHelper
import cn.valririo.www.hardware.printer.SerialPrinter
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.Ticket
import cn.valririo.www.vo.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** Product labels of a sale or web order, the single product / weighing label and the shelf price tag. */
@RunWith(RobolectricTestRunner::class)
class LabelTemplatesTest {
    private lateinit var cashier: SdkCashier

    @Before fun setUp() {
        cashier = openShop()
    }

    @After fun tearDown() {
        AppSettings.itemLabelTemplate = null
        AppSettings.priceLabelTemplate = null
        AppSettings.scaleBarcodeSetting = null
        AppSettings.printUnmatchedProductLabel = false
    }

    private fun ticket() = Ticket(SdkTicket(880002).apply { sn = "T880002"; datetime = "2024-05-01 12:30:00"; sdkCashier = cashier },
        BigDecimal("20"), BigDecimal.ZERO, null, null, 0, 0)

    private fun textLabel(template: String) = SdkLabelPrintingTemplate().apply { specType = 1; this.template = template }

    @Test fun saleLabelsComeOnePerPieceNumberedAndOnlyForLabelledProducts() {
        AppSettings.itemLabelTemplate = textLabel("#{店名}\n[[#{商品名称}]]\n#{单价}\n#{页码}")
        val tea = Product(SdkProduct(502).apply { name = "Milk tea"; barcode = "6902"; attribute1 = "y"; sellPrice = BigDecimal("6") }, BigDecimal("2"))
        val noodles = Product(SdkProduct(501).apply { name = "Beef noodles"; barcode = "6901"; sellPrice = BigDecimal("8") }, BigDecimal.ONE)
        val job = ReceiptLabelJobTemplate(ticket(), listOf(tea, noodles), 0L).apply { setReceiptType(8) }
        val printer = SerialPrinter()
        val lines = render(job, printer)

        assertEquals(2, lines.count { it == "finish" })
        assertEquals("finish", lines.last())
        assertFalse(lines.text().contains("Beef noodles"))
        assertEquals(listOf("1/2", "2/2"), lines.filter { it.contains("/2") })
        assertEquals(2, lines.count { it == "Reprint" })
        assertTrue(lines.contains(printer.doubleHeightOnTag + "Milk tea" + printer.fontResetText2))
        assertTrue(lines.contains("Garden Cafe"))
    }

    @Test fun webOrderLabelsCarryTheOrderFieldsAndUnknownItemsOnlyWhenAllowed() {
        AppSettings.itemLabelTemplate = textLabel("#{商品名称}\n#{条码}\n#{口味}")
        val order = ProductOrderAndItems().apply { orderNo = "W90"; daySeq = "17"; orderSource = "MEITUAN_WAIMAI"; datetime = java.util.Date() }
        val item = Item().apply { productName = "Fruit tea"; productBarcode = "7700"; productQuantity = BigDecimal.ONE; comment = "less ice" }
        assertTrue(render(ReceiptLabelJobTemplate(ticket(), listOf(item), order, 0L)).isEmpty())

        AppSettings.printUnmatchedProductLabel = true
        val lines = render(ReceiptLabelJobTemplate(ticket(), listOf(item), order, 0L))
        assertEquals(listOf("Fruit tea", "7700"), lines.take(2))
        assertTrue(lines[2], lines[2].startsWith("less ice"))
        assertEquals("finish", lines.last())
    }

    @Test fun weighingLabelHoldsTheScaleBarcodeWeightAndAmount() {
        DatabaseHelper.getDatabase().execSQL("insert into cate(userId, productUid, isWeighing) values (1, 701, 1)")
        AppSettings.scaleBarcodeSetting = "FFWWWWWEEEEEC"
        AppSettings.scalePrefix = "21"
        val apples = Product(SdkProduct(701).apply { name = "Apples"; barcode = "10023"; sellPrice = BigDecimal("12.00") }, BigDecimal("0.500"))
        val lines = render(ProductLabelTemplate(apples, "#{店名}\n#{商品名称}\n#{重量}\n#{总计}\n#{称重条形码}", null))

        assertEquals(listOf("finish"), lines.drop(1))
        val label = lines[0].split("\n")
        assertEquals("Garden Cafe", label[0])
        assertEquals("Apples", label[1])
        assertTrue(label[2], label[2].startsWith("0.5"))
        assertEquals("6", label[3].trimEnd('0').trimEnd('.'))
        // goods code 0010023 with its first two digits made the prefix 21, amount 00600, EAN-13 check digit
        assertEquals("SCALE$$" + "211002300600" + checkDigit("211002300600") + "$\$SCALE", label[4])
    }

    @Test fun twoFieldScaleBarcodeCarriesAValidCheckDigit() {
        DatabaseHelper.getDatabase().execSQL("insert into cate(userId, productUid, isWeighing) values (1, 702, 1)")
        AppSettings.scaleBarcodeSetting = "FFWWWWWNNNNNEEEEEC"
        AppSettings.scalePrefix = "29"
        val beef = Product(SdkProduct(702).apply { name = "Beef"; barcode = "98765"; sellPrice = BigDecimal("78.00") }, BigDecimal("1.250"))
        val code = render(ProductLabelTemplate(beef, "#{称重条形码}", null))[0].removePrefix("SCALE$$").removeSuffix("$\$SCALE")
        assertEquals(code, 18, code.length)
        // an even count of digits, so the check digit is worked out from the right as for EAN-13
        assertEquals(checkDigit("0" + code.dropLast(1)), code.last() - '0')
    }

    private fun checkDigit(s: String): Int {
        val sum = s.mapIndexed { i, c -> (c - '0') * if (i % 2 == 1) 3 else 1 }.sum()
        return (10 - sum % 10) % 10
    }

    @Test fun shelfTagAsTextLabelOrAsItemsToDraw() {
        val rice = Product(SdkProduct(801).apply { name = "Jasmine rice"; barcode = "6901234"; sellPrice = BigDecimal("25.8"); attribute6 = "5kg" }, BigDecimal.ONE)
        AppSettings.priceLabelTemplate = SdkLabelPrintingTemplate().apply { specType = 10001; specTypeValue = "60*40"; templateJson = "#{商品名称}\n#{售价}\n#{规格}" }
        val tag = PriceLabelContent(rice)
        val lines = render(tag)
        assertEquals(listOf("Jasmine rice\n25.8\n5kg", "finish"), lines)
        assertEquals(60, tag.labelWidth)
        assertEquals(40, tag.labelHeight)

        AppSettings.priceLabelTemplate = SdkLabelPrintingTemplate().apply {
            specType = 10002
            templateJson = """[{"key":"storeName","text":"Shop"},{"key":"productName","text":""},{"key":"barcode","text":""},{"key":"sellPrice","text":""},{"key":"specialPrice","text":"x"}]"""
        }
        val items = PriceLabelContent(rice)
        assertNull(items.toPrintStrings(SerialPrinter()))
        assertEquals(listOf("Garden Cafe", "Jasmine rice", "BR###6901234###", "25.8", ""), items.printItems.map { it.text })
    }
}
