/*
 * Rebuilds cart products from stored pending order lines and turns a full pending order into a
 * hang receipt. toProduct starts from the local product record, or from a bare one, and copies
 * prices, discounts, the guider, discount details and combo data from the line. toHangReceipt maps
 * every line, tags each product with the first line's batch uid and looks up the order's table in
 * AppStatic's areas. It fills the rest of the receipt from the order and the logged-in cashier.
 * Guider data in both places is parsed from JSON held in serialNo.
 */
package cn.valririo.www.pendingorder

import cn.valririo.www.app.AppStatic
import cn.valririo.www.database.ProductDao
import cn.valririo.www.guider.util.GuiderConverter
import cn.valririo.www.order.OrderDetail
import cn.valririo.www.order.OrderItem
import cn.valririo.www.mo.HangReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.SdkDiscountDetail
import cn.valririo.www.mo.SdkSaleGuider
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtils
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkRestaurantTable
import cn.valririo.www.vo.TicketItemPackage
import com.google.gson.reflect.TypeToken

class PendingOrderMapperImpl : PendingOrderMapper {
    override fun toProduct(pendingOrderItem: OrderItem): Product {
        // In both branches the barcode and prices below overwrite the record's values, so the
        // product carries the line's stored values.
        var sdkProduct: SdkProduct? = ProductDao.getInstance().findByUid(pendingOrderItem.productUid)
        if (sdkProduct == null) {
            sdkProduct = SdkProduct()
            sdkProduct.uid = pendingOrderItem.productUid
            sdkProduct.name = pendingOrderItem.productName
        }
        sdkProduct.barcode = pendingOrderItem.barcode
        sdkProduct.buyPrice = pendingOrderItem.buyPrice
        sdkProduct.sellPrice = pendingOrderItem.sellPrice
        sdkProduct.customerPrice = pendingOrderItem.customerPrice
        if (sdkProduct.uid == 999912388869479999L) {
            // 该uid的商品，名称直接取挂单明细中的名称
            sdkProduct.name = pendingOrderItem.productName
        }
        val product = Product(sdkProduct, pendingOrderItem.quantity)
        // product.uid takes the line's uid, while the catalogue uid stays on sdkProduct.
        product.uid = pendingOrderItem.uid
        product.remarks = pendingOrderItem.remark
        product.subTotal = pendingOrderItem.subTotal
        product.tags = pendingOrderItem.attributes
        product.orderBatchUid = pendingOrderItem.orderBatchUid
        // Like a stored hang line, the product takes its line's uid as its hang item uid.
        product.hangItemUid = pendingOrderItem.uid
        product.amount = pendingOrderItem.subTotal
        product.manualDiscount = pendingOrderItem.manualDiscount
        product.promotionDiscount = pendingOrderItem.promotionDiscount
        // 根据本地sdkProduct是否忽略合并，设置后续的订单商品是否可以合并
        product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0
        // 商品营业员
        val guider = resolveGuider(pendingOrderItem.serialNo)
        // A blank serialNo or an empty guider list leaves sdkGuiders untouched.
        if (guider != null) {
            val guiderList = ArrayList<SdkGuider>(1)
            guiderList.add(guider)
            product.sdkGuiders = guiderList
        }
        // 商品折扣明细
        val discountDetails = pendingOrderItem.discountDetails
        if (TextUtil.isUsable(discountDetails)) {
            // The TypeToken keeps the element type at runtime, so Gson builds SdkDiscountDetail
            // objects and not generic maps.
            val discountDetailsType = object : TypeToken<MutableList<out SdkDiscountDetail?>?>() {}.type
            product.discountDetails =
                GsonUtil.getGson().fromJson<MutableList<SdkDiscountDetail>?>(discountDetails, discountDetailsType)
        }
        // Only a positive combo group uid attaches package data. The package takes its uid, rule
        // uid, sell price and price from the line's unitName, productBatchUid, ticketDiscount and
        // comboAmount.
        if (pendingOrderItem.promotionComboGroupUid > 0) {
            val ticketItemPackage = TicketItemPackage(pendingOrderItem.promotionComboGroupQuantity)
            ticketItemPackage.uid = pendingOrderItem.unitName
            ticketItemPackage.promotionComboGroupUId = pendingOrderItem.promotionComboGroupUid
            ticketItemPackage.groupPromotionRuleUid = pendingOrderItem.productBatchUid
            ticketItemPackage.name = pendingOrderItem.promotionComboGroupName
            ticketItemPackage.sellPrice = pendingOrderItem.ticketDiscount
            ticketItemPackage.price = pendingOrderItem.comboAmount
            product.ticketItemPackage = ticketItemPackage
            product.groupUid = pendingOrderItem.promotionComboGroupUid
            product.groupBatchUId = pendingOrderItem.orderBatchUid
        }
        product.giftReason = pendingOrderItem.specification
        return product
    }

    /**
     * Keeps the input order and makes one product per line, so an empty input gives an empty list.
     */
    override fun toProducts(pendingOrderItems: List<OrderItem>): List<Product> {
        val products = ArrayList<Product>(pendingOrderItems.size)
        for (pendingOrderItem in pendingOrderItems){
            products.add(toProduct(pendingOrderItem))
        }
        return products
    }

    override fun toHangReceipt(pendingOrderExtend: OrderDetail): HangReceipt {
        val pendingOrder = pendingOrderExtend.order
        val pendingOrderItems = pendingOrderExtend.orderItems
        val products = toProducts(pendingOrderItems)
        val hangReceiptProducts = ArrayList<Product>()
        // Needs at least one line, because an empty item list throws IndexOutOfBoundsException
        // here. The first line's orderBatchUid becomes both the receipt id and every product's
        // hang receipt uid.
        val orderBatchUid = pendingOrderItems[0].orderBatchUid
        for (product in products) {
            product.hangReceiptUid = orderBatchUid
            hangReceiptProducts.add(product)
        }
        val datetime = DateUtil.getDateTimeStr()
        val dateInt = pendingOrder.uid
        var sdkRestaurantTable: SdkRestaurantTable? = null
        // break leaves only the inner loop, so all areas are still scanned, and a match in a later
        // area replaces an earlier one.
        for (sdkRestaurantArea in AppStatic.sdkRestaurantAreas) {
            for (table in sdkRestaurantArea.sdkRestaurantTables) {
                if (table.uid == pendingOrder.tableUid) {
                    sdkRestaurantTable = table.deepCopy()
                    break
                }
            }
        }
        // Stays empty when no table matches, which gives a receipt with no tables.
        val tables = ArrayList<SdkRestaurantTable>(1)
        if (sdkRestaurantTable != null) {
            tables.add(sdkRestaurantTable)
        }
        val receipt = HangReceipt(
            orderBatchUid,
            datetime,
            "",
            hangReceiptProducts,
            null,
            tables
        )
        receipt.amount = pendingOrder.totalAmount
        receipt.cnt = pendingOrder.personCount
        receipt.sameId = dateInt
        receipt.sdkRestaurantTables = tables
        val cashierData = AppStatic.cashierData
        val loginCashier = cashierData.loginCashier
        // The cashier uid comes from whoever is logged in when mapping runs, not from the stored
        // order.
        receipt.cashierUid = loginCashier.getUid()
        receipt.remark = pendingOrder.remark
        receipt.sdkGuider = resolveGuider(pendingOrder.serialNo)
        receipt.taxFee = pendingOrder.taxAmount
        receipt.serviceFee = pendingOrder.serviceFee
        receipt.selfOrderNo = pendingOrder.tableNo
        receipt.flag = 0
        receipt.status = 0
        receipt.discount = pendingOrder.discount

        // serialNo is parsed twice: once above for the single receipt guider, and once here for
        // the full list.
        receipt.saleGuiderList = resolveSaleGuiders(pendingOrder.serialNo)
        return receipt
    }

    /**
     * Parses json as a list of SdkSaleGuider and converts only the first entry, so a two-guider
     * list yields the first guider. Blank json or an empty list gives null.
     */
    fun resolveGuider(json: String?): SdkGuider? {
        if (TextUtil.isBlank(json)) {
            return null
        }
        val sdkSaleGuiderType = object : TypeToken<MutableList<out SdkSaleGuider?>?>() {}.type
        val pendingOrderGuiderList = GsonUtil.getGson()
            .fromJson<MutableList<SdkSaleGuider?>?>(
                json,
                sdkSaleGuiderType
            )
        return if (ListUtils.isNotEmpty(pendingOrderGuiderList)) {
            GuiderConverter.toSdkGuider(
                pendingOrderGuiderList?.first()
            )
        } else {
            null
        }
    }

    /**
     * Same parse as resolveGuider, but returns the whole list unchanged, and blank json gives
     * null.
     */
    fun resolveSaleGuiders(json: String?): MutableList<SdkSaleGuider?>? {
        if (TextUtil.isBlank(json)) {
            return null
        }
        val sdkSaleGuiderType = object : TypeToken<MutableList<out SdkSaleGuider?>?>() {}.type
        val pendingOrderGuiderList = GsonUtil.getGson()
            .fromJson<MutableList<SdkSaleGuider?>?>(
                json,
                sdkSaleGuiderType
            )
        return pendingOrderGuiderList
    }
}
