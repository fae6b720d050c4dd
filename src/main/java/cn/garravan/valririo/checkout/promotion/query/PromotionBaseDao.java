/*
 * Declares no members of its own and inherits everything from CursorMapper.
 */
package cn.garravan.valririo.checkout.promotion.query;

public class PromotionBaseDao extends CursorMapper {
}
