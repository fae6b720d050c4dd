package cn.valririo.www.print.template

import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.log.AppLog
import cn.valririo.www.mo.Product

/**
 * 类名：CategoryProductComparator
 * 说明：商品分类比较器
 */
object CategoryProductComparator : Comparator<Product?> {
  override fun compare(o1: Product?, o2: Product?): Int {
    // Null elements throw here through !!.
    return compareByCategory(o1!!, o2!!)
  }

  fun compareByCategory(o1: Product, o2: Product): Int {
    // Promotion combo products sort before all others and compare equal to each other. A stable
    // sort then keeps combo products in their incoming order.
    val c1 = o1.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO)
    val c2 = o2.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO)
    if (c1 || c2) {
      return c2.compareTo(c1)
    }

    if (o1.getSdkProduct() != null && o2.getSdkProduct() != null) {
      if (o1.getSdkProduct().getSdkCategory() == null || o2.getSdkProduct().getSdkCategory() == null) {
        // A missing category orders first; two missing categories compare equal.
        return (if (o1.getSdkProduct().getSdkCategory() == null) 0 else 1) - (if (o2.getSdkProduct().getSdkCategory() == null) 0 else 1)
      }
      // String.compareTo is case-sensitive and orders by UTF-16 code units, not by locale.
      val num = o1.getSdkProduct().getSdkCategory().getName().compareTo(o2.getSdkProduct().getSdkCategory().getName())
      AppLog.debug("numnum....." + o1.getSdkProduct().getSdkCategory().getName() + "-" + o2.getSdkProduct().getSdkCategory().getName() + "=" + num)
      return num
    }

    return (if (o1.getSdkProduct() == null) 0 else 1) - (if (o2.getSdkProduct() == null) 0 else 1)
  }
}
