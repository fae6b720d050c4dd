/*
 * Sorts products by promotion uid, largest first; equal uids compare equal.
 */
package cn.valririo.www.print.template

import cn.valririo.www.mo.Product

/**
 * 类名：PromotionUidComparator
 * 说明：商品促销排序比较器
 */
internal class PromotionUidComparator : Comparator<Product?> {
  override fun compare(o1: Product?, o2: Product?): Int {
    return comparePromotionUid(o1!!, o2!!)
  }

  fun comparePromotionUid(o1: Product, o2: Product): Int {
    // Example: uids 5 and 3 give -1, so the product with 5 comes first.
    if (o2.getPromotionUid() > o1.getPromotionUid()) {
      return 1
    } else if (o2.getPromotionUid() == o1.getPromotionUid()) {
      return 0
    } else {
      return -1
    }
  }
}
