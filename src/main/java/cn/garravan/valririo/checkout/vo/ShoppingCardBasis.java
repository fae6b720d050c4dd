package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.sync.entity.SyncShoppingCardBasis;

/**
 * 购物卡可用的商品类别 (the synced row as the checkout holds it)
 */
public class ShoppingCardBasis extends SyncShoppingCardBasis {
}
