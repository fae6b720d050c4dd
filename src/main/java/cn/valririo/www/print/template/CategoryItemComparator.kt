/*
 * Orders ticket items for category-grouped printing: items without discounts or with a promotion
 * combo come first, then items with a missing product or category, then the rest by category name
 * in String order.
 */
package cn.valririo.www.print.template

import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.vo.SdkTicketItem
import cn.valririo.www.util.ListUtils

/**
 * 类名：CategoryItemComparator
 * 说明：商品小票商品分类比较器
 */
object CategoryItemComparator : Comparator<SdkTicketItem?> {
  override fun compare(o1: SdkTicketItem?, o2: SdkTicketItem?): Int {
    // Null elements are rejected with a NullPointerException by the non-null assertions.
    return compareItemByCategory(o1!!, o2!!)
  }

  fun compareItemByCategory(o1: SdkTicketItem, o2: SdkTicketItem): Int {
    // Items with no discount types, or with a promotion combo, sort before all others and compare equal to each other.
    val u1 = !ListUtils.hasItems(o1.getDiscountTypes()) || o1.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO.name)
    val u2 = !ListUtils.hasItems(o2.getDiscountTypes()) || o2.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO.name)
    if (u1 || u2) {
      return u2.compareTo(u1)
    }

    if (o1.getSdkProduct() != null && o2.getSdkProduct() != null) {
      if (o1.getSdkProduct().getSdkCategory() == null || o2.getSdkProduct().getSdkCategory() == null) {
        // False sorts before true, so the item with no category comes first, and two missing
        // categories compare equal.
        return (o2.getSdkProduct().getSdkCategory() == null).compareTo(o1.getSdkProduct().getSdkCategory() == null)
      }
      return o1.getSdkProduct().getSdkCategory().getName().compareTo(o2.getSdkProduct().getSdkCategory().getName())
    }

    // Reached only when a product is missing; the item without one sorts first.
    return (o2.getSdkProduct() == null).compareTo(o1.getSdkProduct() == null)
  }
}
