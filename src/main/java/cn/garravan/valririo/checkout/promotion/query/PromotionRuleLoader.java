/*
 * Declares a cursor mapper subclass with no members of its own.
 */
package cn.garravan.valririo.checkout.promotion.query;

public class PromotionRuleLoader extends CursorMapper {
}
